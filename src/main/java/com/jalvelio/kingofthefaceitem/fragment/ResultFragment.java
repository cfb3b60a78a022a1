/*
 * Shows a generated face image passed in through the fragment arguments, either as a still picture
 * or an animated GIF, and lets the user save or share it. onCreateView reads the type and URI,
 * inflates the matching layout and wires the floating buttons. Both the commit and share buttons
 * ask for a file name, and saveImage copies the URI's content into AppDirs.myfaceDir. shareResult
 * then reads the savedFile that saveImage leaves behind to hand the copy to a sharing target.
 * After saving, both paths clear AppDirs' factory and finish the host activity.
 */
package com.jalvelio.kingofthefaceitem.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.flask.floatingactionmenu.FloatingActionButton;
import com.flask.floatingactionmenu.FloatingActionToggleButton;
import com.flask.floatingactionmenu.OnToggleListener;
import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.activity.CreateFaceItemActivity;
import com.jalvelio.kingofthefaceitem.app.ActivityNavigator;
import com.jalvelio.kingofthefaceitem.dialog.DialogHelper;
import com.jalvelio.kingofthefaceitem.util.AppDirs;
import com.jalvelio.kingofthefaceitem.util.ContextUtil;
import com.jalvelio.kingofthefaceitem.util.FileUriUtil;
import com.jalvelio.kingofthefaceitem.util.Globals;
import com.jalvelio.kingofthefaceitem.util.ShareUtil;
import com.evdetra.android.LibLog;
import app.http.FileCopyTask;
import app.message.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Random;

public class ResultFragment extends Fragment implements View.OnClickListener, OnToggleListener {

    /**
     * These values must match the "result_type" integer put into the arguments; any other value
     * makes onCreateView return no view.
     */
    private static final int picType = 1;
    private static final int gifType = 2;

    private int resultType;
    private Uri resultUri;
    private ImageView resultImage;
    private FloatingActionButton commitButton;
    private FloatingActionButton shareButton;
    private FloatingActionToggleButton favToggleButton;
    /**
     * Set only inside saveImage and read by shareResult after a save, so it stays null until a
     * save reaches the copy step.
     */
    private File savedFile;
    /**
     * 为 true 时忽略下一次切换回调
     */
    private boolean suppressToggle = false;

    public ResultFragment() {
        new Random();
    }

    /**
     * A null or empty name falls back to "faceitem", and the extension follows resultType, so
     * "cat" with gifType becomes "cat.gif" inside AppDirs.myfaceDir.
     */
    public void saveImage(String saveFileName) {
        if (TextUtils.isEmpty(saveFileName))
            saveFileName = "faceitem";

        String fileName = saveFileName + (resultType == gifType ? ".gif" : ".png");
        try {
            // openInputStream is evaluated before savedFile is assigned, so a missing source
            // throws FileNotFoundException and leaves savedFile at its earlier value (null on a
            // first attempt).
            FileCopyTask.writeStream(getActivity().getContentResolver().openInputStream(resultUri), savedFile = new File(AppDirs.myfaceDir, fileName));
            Toast.makeText(getActivity(), "已保存", Toast.LENGTH_SHORT).show();
            // Message 101 goes out through Globals.holder only after the copy call returns, and
            // the toast is shown just before it.
            Globals.holder.dispatch(new Message(101));
            LibLog.log("fav:" + favToggleButton.isToggleOn());
            favToggleButton.isToggleOn();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Object resultHandler = getActivity() instanceof CreateFaceItemActivity ? ((CreateFaceItemActivity) getActivity()).resultHandler : null;
        Bundle args = getArguments();
        // getArguments must hold "result_type" and a parseable "result_data" string; a missing
        // bundle or string fails here before any view exists.
        resultType = args.getInt("result_type");
        resultUri = Uri.parse(args.getString("result_data"));

        View root;
        switch (resultType) {
            case picType:
                // Still pictures are decoded straight from the URI by the ImageView, with no Glide
                // request.
                root = inflater.inflate(R.layout.fragment_result_pic, null, false);
                ((ImageView) root.findViewById(R.id.result_image)).setImageURI(resultUri);
                break;
            case gifType:
                root = inflater.inflate(R.layout.fragment_result_gif, null, false);

                // resultImage is assigned only in the GIF branch.
                resultImage = (ImageView) root.findViewById(R.id.result_image);
                // Glide.with is reached only while the context is alive; otherwise the GIF layout
                // is shown with an empty image.
                if (ContextUtil.isContextAlive(getContext())) {
                    RequestBuilder<GifDrawable> requestBuilder = Glide.with(this)
                            .asGif();
                    // The memory cache is skipped and every result is kept on disk, so each
                    // display of the GIF decodes it again from the disk cache or the URI.
                    requestBuilder.apply(RequestOptions.skipMemoryCacheOf(true).diskCacheStrategy(DiskCacheStrategy.ALL));
                    requestBuilder.load(resultUri)
                            .into(resultImage);
                }
                break;
            default:
                root = null;
        }

        // With an unknown type root is null, so no buttons are looked up and onCreateView returns
        // null.
        if (root != null) {
            commitButton = (FloatingActionButton) root.findViewById(R.id.fab_activity_comit);
            shareButton = (FloatingActionButton) root.findViewById(R.id.fab_activity_share);
            favToggleButton = (FloatingActionToggleButton) root.findViewById(R.id.fab_toggle_fav);

            // Raised before the listener is attached so that onToggle ignores exactly one
            // callback, keeping the start-up toggling below from showing a toast.
            suppressToggle = true;
            favToggleButton.setOnToggleListener(this);
            commitButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);

            // init
            favToggleButton.toggle();
            // Ends the start-up sequence with the toggle in the on state, whatever state it had
            // before.
            favToggleButton.toggleOn();
        }

        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_help:
                DialogHelper.showTextDialog(getActivity(), getString(R.string.help_title_result),
                        getString(R.string.help_content_result));
                break;
            case R.id.action_about:
                DialogHelper.showAbout(getActivity());
                break;
            case R.id.action_settings:
                ActivityNavigator.openSettings(getActivity());
                break;
            case R.id.action_share_app:
                ShareUtil.shareWebpageToWx(getActivity());
                break;
        }
        // Handled items still fall through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_activity_comit:
                DialogHelper.showInputDialogWithEmpty(getContext(), getString(R.string.save_file_title), null, InputType.TYPE_CLASS_TEXT, true, new DialogHelper.OnTextEnteredListener() {
                    @Override
                    public void onTextEntered(String text) {
                        // An empty entry becomes "img" followed by the current milliseconds, so
                        // saveImage's own "faceitem" default is never used from this path.
                        if (TextUtils.isEmpty(text))
                            text = "img" + System.currentTimeMillis();
                        saveImage(text);

                        // The factory is cleared and the activity finished right after saveImage
                        // returns, even if the copy threw and saveImage printed the exception.
                        AppDirs.clearFactory();
                        getActivity().finish();
                    }
                });
                break;
            case R.id.fab_activity_share:
                PopupMenu popupMenu = new PopupMenu(getActivity(), shareButton);
                popupMenu.inflate(R.menu.activity_share_menu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each menu item id is passed on unchanged, and returning true marks the
                        // click as handled.
                        shareResult(item.getItemId());
                        return true;
                    }
                });
                popupMenu.show();
            default:
                break;
        }
    }

    /**
     * action is a menu item id from activity_share_menu. Ids other than the three handled cases
     * save the file and finish the activity without sharing.
     */
    protected void shareResult(final int action) {
        DialogHelper.showInputDialogWithEmpty(getContext(), getString(R.string.save_file_title), null, InputType.TYPE_CLASS_TEXT, true, new DialogHelper.OnTextEnteredListener() {
            @Override
            public void onTextEntered(String text) {
                if (TextUtils.isEmpty(text)) text = "img" + System.currentTimeMillis();
                saveImage(text);
                // The factory is cleared before the share starts, so the share relies only on the
                // copy in savedFile.
                AppDirs.clearFactory();
                // The null check stops sharing when no save has ever reached the copy step; in
                // that case the activity stays open and a toast is shown.
                if (savedFile != null) {
                    switch (action) {
                        case R.id.action_wx_share_friend:
                            ShareUtil.shareEmojiToWx(savedFile, getActivity());
                            break;
                        case R.id.action_qq_share_friend:
                            ShareUtil.shareToQq(savedFile, getActivity());
                            break;
                        case R.id.action_share_other:
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            // The file is passed as a URI from FileUriUtil rather than a raw path,
                            // and the wildcard image type covers both the PNG and GIF results.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, FileUriUtil.getFileUri(getActivity(), savedFile));
                            shareIntent.setType("image/*");
                            startActivity(shareIntent);
                            break;
                    }
                    // The activity finishes right after startActivity or the ShareUtil call
                    // returns, without waiting for the share to complete.
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), "无法找到保持的图片文件", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onToggle(boolean on) {
        // Consumes the one callback flagged in onCreateView and clears the flag, so every later
        // toggle reaches the toasts below.
        if (suppressToggle) {
            suppressToggle = false;
            return;
        }

        if (!on) {
            Toast.makeText(getActivity(), "保存相册", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "不保存相册", Toast.LENGTH_SHORT).show();
        }
    }
}
