/*
 * Shows a bottom sheet that previews an image file and lets the user save it to the gallery or
 * share it. The file arrives in the arguments under "file". It is read in onStart, and both button
 * handlers use it, so they rely on onStart having run first. The send button opens a popup with
 * three items whose ids pick the route. Ids 0 and 1 send a WeChat webpage message to a chat or to
 * the timeline, with a thumbnail read from the assets. Id 2 hands the file itself to the system
 * share chooser.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.http.StreamPump;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.app.AppConfig;
import com.jalvelio.kingofthefaceitem.app.AppInitializer;
import com.jalvelio.kingofthefaceitem.util.ContextUtil;
import com.jalvelio.kingofthefaceitem.util.FileUriUtil;
import com.jalvelio.kingofthefaceitem.util.ShareUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class HomeShareDialog extends BottomSheetDialogFragment {

    @BindView(R.id.imageView)
    ImageView imageView;

    /**
     * Filled on every onStart from the "file" argument. The cast requires that argument to hold a
     * File, or it throws ClassCastException.
     */
    private File shareFile;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_home_share, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The sheet's container is the inflated view's parent. Clearing its background leaves only
        // the layout's own drawing visible. The null check skips this when no view was created.
        if (rootView != null)
            ((ViewGroup) rootView.getParent()).setBackgroundResource(android.R.color.transparent);
        shareFile = (File) getArguments().getSerializable("file");
        // The preview loads only while ContextUtil.isContextAlive accepts the activity. Otherwise
        // the image view stays empty, but shareFile is still set.
        if (ContextUtil.isContextAlive(getActivity())) {
            // asBitmap makes Glide decode the file into a Bitmap before placing it in imageView.
            RequestBuilder<Bitmap> request = Glide.with(getActivity()).asBitmap();
            request.load(shareFile);
            request.into(imageView);
        }
    }

    @OnClick(R.id.button_save)
    public void save(View v) {
        // A toast appears only when saveToGallery returns true. A false result closes nothing and
        // shows nothing.
        if (ShareUtil.saveToGallery(shareFile, getActivity())) {
            Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.button_send)
    public void send(View v) {
        // The Uri is built before the menu opens, but only item 2 uses it.
        Uri fileUri = FileUriUtil.getFileUri(getActivity(), shareFile);
        PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
        Menu menu = popupMenu.getMenu();
        // The item ids 0, 1 and 2 are what the switch below dispatches on. The two WeChat items
        // reuse their id as the scene choice.
        menu.add(0, 0, 1, "分享到微信好友");
        menu.add(0, 1, 1, "分享到朋友圈");
        menu.add(0, 2, 1, "发送二维码图片");
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case 0:
                    case 1: {
                        // 0 selects WXSceneSession and 1 selects WXSceneTimeline (see the if
                        // below). Reordering the ids would swap the targets.
                        int scene = menuItem.getItemId();
                        IWXAPI wxAPI = AppInitializer.wxApi;
                        // The API object is read from AppInitializer at click time. When it is
                        // null or WeChat is missing, only a toast is shown.
                        if (wxAPI == null || !wxAPI.isWXAppInstalled()) {
                            Toast.makeText(getActivity(), "请安装微信", Toast.LENGTH_SHORT).show();
                        } else {
                            // If the asset read throws IOException, the stack trace is printed and
                            // thumbData stays null. The message is still sent, just without a
                            // thumbnail.
                            byte[] small_icon = null;
                            try {
                                InputStream inputStream = getActivity().getAssets().open("wx_small_icon.jpg");
                                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                                StreamPump streamPump = new StreamPump(inputStream, outputStream);
                                streamPump.copy();
                                small_icon = outputStream.toByteArray();
                                streamPump.closeStreams();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            WXWebpageObject webpage = new WXWebpageObject();
                            // The WeChat items share a link from AppConfig.wxShareUrl with a fixed
                            // title and description, not the image file.
                            webpage.webpageUrl = AppConfig.wxShareUrl;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.title = "GIF工厂";
                            msg.description = "动图制作很简单";
                            msg.thumbData = small_icon;

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = "webpage";
                            req.message = msg;

                            if (scene == 0) req.scene = SendMessageToWX.Req.WXSceneSession;
                            else req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            wxAPI.sendReq(req);
                        }
                    }
                    break;
                    case 2: {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_STREAM, fileUri);
                        share.setType("image/*");
                        // The grant flags let the app picked in the chooser open the content Uri
                        // that FileUriUtil produced.
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        getActivity().startActivity(Intent.createChooser(share, "选择分享方式"));
                    }
                    break;
                }
                // Returns true for every item, including ids the switch does not match, so each
                // click counts as handled.
                return true;
            }
        });
        popupMenu.show();
    }
}
