/*
 * Shows web images in a RecyclerView and lets each one be edited, shared or saved.
 * onBindViewHolder stores the ResModel on the holder and, for PNG, JPEG or GIF items, has Glide
 * load its URL into the row with a loading placeholder. A tap on the image opens a popup menu.
 * Every menu action first fetches the item's URL through DownloadManager into the cache directory,
 * under a name built from Md5Util.md5OfString of the URL, and then hands the finished file to an
 * action-specific callback. The one context is shared by loading, menus, intents and toasts.
 */
package com.jalvelio.kingofthefaceitem.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import app.callback.Callback;
import app.http.FileCopyTask;
import app.http.Md5Util;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.activity.CreateFaceItemActivity;
import com.jalvelio.kingofthefaceitem.util.AppDirs;
import com.jalvelio.kingofthefaceitem.util.ContextUtil;
import com.jalvelio.kingofthefaceitem.util.FileUriUtil;
import com.jalvelio.kingofthefaceitem.util.ShareUtil;
import com.jalvelio.kingofthefaceitem.util.ToolFactory;
import com.jalvelio.kingofthefaceitem.util.webres.ResModel;

import com.evdetra.android.download.DownloadManager;
import com.evdetra.android.l.MapTask;
import com.evdetra.android.l.ResultTask;
import com.evdetra.android.l.TaskDispatcher;

import java.io.File;
import java.util.HashMap;

import ui.list.DiffListAdapter;

public class AdapterForCatchRes extends DiffListAdapter<ResModel, AdapterForCatchRes.ViewHolder> {
    /**
     * Used for Glide, inflation, the popup menu and every intent or toast, so it must stay valid
     * while rows are visible; the action_qq_share branch also needs it to be an Activity.
     */
    private Context context;

    public AdapterForCatchRes(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public String getTag() {
        return "webResData";
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ResModel resModel = getItem(position);
        // Set before the liveness check so the menu actions still know this row's item even when
        // image loading is skipped.
        holder.item = resModel;
        if (!ContextUtil.isContextAlive(context)) {
            return;
        }
        RequestBuilder request;
        // Items that are neither PNG/JPEG nor GIF get no load at all and keep whatever image the
        // view already shows, which for a recycled holder is the loading drawable set by
        // resetImage.
        if (resModel.isPngOrJpeg()) {
            request = Glide.with(context).asBitmap();
        } else if (resModel.isGif()) {
            request = Glide.with(context).asGif();
        } else {
            return;
        }
        request.load(resModel.getUrl());
        request.apply(RequestOptions.placeholderOf(R.drawable.loading));
        request.into(holder.imageView);
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // Resetting after the base handling means a reused row never shows the previous item's
        // picture while its next load is pending or skipped.
        holder.resetImage();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.layout_catch_res_item, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Builds the cache name from the URL hash plus an extension. The GIF test runs last and wins,
     * so an item reporting GIF ends in ".gif", one reporting PNG ends in ".png", and anything else
     * ends in ".jpg". The same URL therefore always maps to the same file name.
     */
    private String buildFileName(ResModel resModel) {
        String ex;

        if (resModel.isPng()) {
            ex = ".png";
        } else {
            ex = ".jpg";
        }
        if (resModel.isGif()) {
            ex = ".gif";
        }
        return Md5Util.md5OfString(resModel.getUrl()) + ex;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageView)
        ImageView imageView;

        public ResModel item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Fetches the current item into its cache file. The callback runs only when the download
         * reports success and the file exists, so a failure produces neither a callback nor a
         * message.
         */
        private void loadFile(final Callback<File> callback) {
            // No item means the holder has not been bound yet.
            if (item == null) return;
            final File file = new File(AppDirs.cacheDir, buildFileName(item));

            DownloadManager.shared.download(item.getUrl(), file, null, new MapTask() {
                @Override
                public void work(HashMap<String, Object> map) {
                    if (isSuccess() && file.isFile()) {
                        callback.apply(file);
                    }
                }
            });
        }

        /**
         * Each menu choice triggers its own download before acting, so picking two actions fetches
         * the URL twice into the same cache path.
         */
        @OnClick(R.id.imageView)
        public void click(View view) {
            PopupMenu popupMenu = new PopupMenu(context, view);
            MenuInflater inflater = popupMenu.getMenuInflater();
            inflater.inflate(R.menu.menu_catch_res_item, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.action_edit:
                            loadFile(new Callback<File>() {
                                @Override
                                public void apply(File file) {
                                    Intent intent = new Intent(context, CreateFaceItemActivity.class);
                                    // The extension comes from buildFileName, so GIF items get 202
                                    // and all others get 201.
                                    intent.putExtra("startType", file.getName().endsWith(".gif") ? 202 : 201);
                                    intent.putExtra("fileUri", Uri.fromFile(file).toString());
                                    context.startActivity(intent);
                                }
                            });

                            break;
                        case R.id.action_wx_share:
                            loadFile(new Callback<File>() {
                                @Override
                                public void apply(File file) {
                                    ShareUtil.shareEmojiToWx(file, context);
                                }
                            });
                            break;
                        case R.id.action_qq_share:
                            loadFile(new Callback<File>() {
                                @Override
                                public void apply(File file) {
                                    // The cast throws if the adapter was built with a non-Activity
                                    // context.
                                    ShareUtil.shareToQq(file, (Activity) context);
                                }
                            });
                            break;
                        case R.id.action_share:
                            loadFile(new Callback<File>() {
                                @Override
                                public void apply(File file) {
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.putExtra(Intent.EXTRA_STREAM, FileUriUtil.getFileUri(context, file));
                                    intent.setType("image/*");
                                    // The receiving app can read the content URI from FileUriUtil
                                    // only because of these grant flags.
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    context.startActivity(intent);
                                }
                            });
                            break;
                        case R.id.action_save_file:
                            loadFile(new Callback<File>() {
                                @Override
                                public void apply(File file) {
                                    // Saving to the phone is delegated: the file is posted under
                                    // the "onResNeedSaveToPhone" tag for whatever listener handles
                                    // it.
                                    ToolFactory.secondary.sendTagWithObj("onResNeedSaveToPhone", file);
                                }
                            });
                            break;
                        case R.id.action_faceset_menu_save:

                            loadFile(new Callback<File>() {
                                @Override
                                public void apply(final File source) {
                                    // Copying runs as a dispatcher task, followed by a second task
                                    // whose isSuccess() picks the success or failure toast.
                                    TaskDispatcher.DEFAULT.runAll(new ResultTask() {
                                        @Override
                                        public void work(HashMap<String, Object> map) {
                                            // The copy keeps the hash-based name, so saving the
                                            // same URL again targets the same file in myfaceDir.
                                            File target = new File(AppDirs.myfaceDir, source.getName());
                                            setSuccess(FileCopyTask.copyFile(source, target));
                                        }
                                    }, new MapTask() {
                                        @Override
                                        public void work(HashMap<String, Object> map) {
                                            Toast.makeText(context, isSuccess() ? R.string.save_success : R.string.save_fail, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            });
                        default:
                            // Returning true marks the menu click as handled.
                            return true;
                    }
                    return true;
                }
            });
            popupMenu.show();
        }

        /**
         * Called from onViewRecycled; it shows the same drawable that Glide uses as a placeholder
         * while loading.
         */
        public void resetImage() {
            imageView.setImageResource(R.drawable.loading);
        }
    }

}
