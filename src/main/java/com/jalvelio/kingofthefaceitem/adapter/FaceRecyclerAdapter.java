/*
 * Shows a RecyclerView grid of Face items by downloading each face's image into AppDirs.mateDir
 * through DownloadManager and loading the finished file with Glide. The item list holds Objects:
 * Face entries are view type 0, and any other entry becomes an ad cell of type 1. Each
 * FaceViewHolder is the download listener for the face it currently shows, so binding and
 * recycling detach it from the previous face's task. A click either opens a popup menu for editing
 * or saving, or, when the host FaceSetActivity's workMode is 1, returns the downloaded file to the
 * caller as the activity result.
 */
package com.jalvelio.kingofthefaceitem.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import app.http.FileCopyTask;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.activity.CreateFaceItemActivity;
import com.jalvelio.kingofthefaceitem.activity.FaceSetActivity;
import com.jalvelio.kingofthefaceitem.ad.ADs;
import com.jalvelio.kingofthefaceitem.dialog.DialogHelper;
import com.jalvelio.kingofthefaceitem.model.net.Face;
import com.jalvelio.kingofthefaceitem.model.net.ModelUtil;
import com.jalvelio.kingofthefaceitem.util.AppDirs;
import com.jalvelio.kingofthefaceitem.util.ContextUtil;
import com.jalvelio.kingofthefaceitem.util.download.DownloadListener2;
import com.jalvelio.kingofthefaceitem.util.download.DownloadManager;
import com.jalvelio.kingofthefaceitem.util.download.DownloadTask;
import com.evdetra.android.LibLog;
import com.evdetra.android.l.MapTask;
import com.evdetra.android.l.ResultTask;
import com.evdetra.android.l.TaskDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FaceRecyclerAdapter extends RecyclerView.Adapter<FaceRecyclerAdapter.FaceViewHolder> {

    /**
     * Holds Face entries and possibly ad entries; any element that is not a Face is treated as an
     * ad cell, and only View instances are actually attached to it.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private Activity activity;

    /**
     * The faces are added to the adapter's own list, so later changes to the caller's list are not
     * reflected here. Ad preparation runs only when ADs.ins.shouldShowAd() returns true.
     */
    public FaceRecyclerAdapter(ArrayList<Face> faces, Activity activity) {
        items.addAll(faces);
        this.activity = activity;

        showAdIfNeeded();
    }

    private void prepareAd() {
    }

    private void showAdIfNeeded() {
        if (ADs.ins.shouldShowAd()) {
            prepareAd();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a Face cell and everything else is type 1, which onCreateViewHolder inflates
        // with the ad layout.
        if (items.get(position) instanceof Face) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public FaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 0 or 1, but getItemViewType only produces those
        // two.
        FaceViewHolder holder = null;
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item, parent, false);
                holder = new FaceViewHolder(view);
                // Only face cells receive clicks, and the holder itself is the listener, acting on
                // whichever face it is bound to at click time.
                view.setOnClickListener(holder);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item_ad, parent, false);
                holder = new FaceViewHolder(view);
                LibLog.log("view1:" + view + ",adRoot:" + view.findViewById(R.id.ad_root));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(FaceViewHolder holder, int position) {
        final int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                // A reused holder still points at its previous face. That face's task is resumed
                // and loses this holder as its listener before holder.face and holder.file are
                // overwritten below.
                if (holder.face != null) {
                    DownloadTask task = DownloadManager.instance.obtainTask(holder.face.getUrl(), holder.file);
                    task.resume();
                    task.setListener(null);
                }
                // The loading drawable stays until this holder's onComplete loads the downloaded
                // file into the image.
                holder.image.setImageResource(R.drawable.loading);
                Face face = (Face) items.get(position);
                // The target path comes from the face through ModelUtil; this same url and file
                // pair is what onViewRecycled and the click handlers later pass to
                // DownloadManager.
                File file = new File(AppDirs.mateDir, ModelUtil.getFileNameWithFace(face));

                holder.face = face;
                holder.file = file;

                DownloadTask task = DownloadManager.instance.obtainTask(face.getUrl(), file);
                // Cancel, attach and start run in that order, so the start happens with this
                // holder already set as the listener and its onComplete fills this cell.
                task.cancel();
                task.setListener(holder);
                task.start();

                holder.titleText.setText(face.getTitle());
                break;
            case 1:
                Object o = items.get(position);
                if (o instanceof View) {
                    View value = (View) o;
                    // Clearing first keeps a reused ad cell from holding both its old and its new
                    // ad view.
                    holder.adRoot.removeAllViews();
                    holder.adRoot.addView(value);
                }
                break;
        }


    }

    @Override
    public void onViewRecycled(@NonNull FaceViewHolder holder) {
        super.onViewRecycled(holder);
        // adRoot comes from findViewById and is null when the inflated layout has no ad_root view.
        if (holder.adRoot != null) {
            holder.adRoot.removeAllViews();
        }
        // findTask only looks up an existing task, unlike obtainTask, so recycling never starts a
        // new download; the holder simply stops being that task's listener.
        if (holder.face != null && holder.file != null) {
            DownloadTask task = DownloadManager.instance.findTask(holder.face.getUrl(), holder.file.getPath());
            if (task != null) {
                task.resume();
                task.setListener(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }




    /**
     * Binds one grid cell and acts as the download, click and popup-menu listener for the face it
     * holds; face and file are reassigned on every bind.
     */
    public class FaceViewHolder extends RecyclerView.ViewHolder implements DownloadListener2,
            View.OnClickListener, PopupMenu.OnMenuItemClickListener {
        public ImageView image;
        public TextView titleText;
        public Face face;
        public File file;
        public ViewGroup adRoot;

        public FaceViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.imageView1);
            titleText = (TextView) view.findViewById(R.id.textView1);
            adRoot = (ViewGroup) view.findViewById(R.id.ad_root);
            LibLog.log("AdRoot:" + adRoot);
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onComplete(File downloaded) {
            // Completion can arrive after the activity is gone, so the Glide load runs only while
            // ContextUtil reports the activity alive.
            if (ContextUtil.isContextAlive(activity)) {
                RequestBuilder requestBuilder;
                // A URL ending in .gif is decoded as an animation; any other ending, such as .png
                // or .jpg, is loaded as a still bitmap.
                if (face.getUrl().endsWith(".gif")) {
                    requestBuilder = Glide.with(activity).asGif();
                } else {
                    requestBuilder = Glide.with(activity).asBitmap();
                }
                requestBuilder.load(downloaded);
                requestBuilder.apply(RequestOptions.placeholderOf(R.drawable.loading));
                requestBuilder.into(image);
            }
        }


        /**
         * Both the source path and the extension come from this.face, the holder's current face,
         * rather than from the face parameter. Once the cached download completes, the file is
         * copied into AppDirs.myfaceDir.
         */
        protected void saveImage(final String name, Face face) {
            File file = new File(AppDirs.mateDir, ModelUtil.getFileNameWithFace(this.face));
            DownloadTask task = DownloadManager.instance.obtainTask(this.face.getUrl(), file);
            task.setListener(new DownloadListener2() {
                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onComplete(final File downloaded) {
                    // Example: the name cat with a URL ending in .gif gives cat.gif, and any other
                    // URL gives cat.jpg, whatever the file's real format.
                    String target = name + (FaceViewHolder.this.face.getUrl().endsWith(".gif") ? ".gif" : ".jpg");
                    final File targetFile = new File(AppDirs.myfaceDir, target);
                    // The copy runs in the ResultTask and hands its boolean result through the
                    // shared map under the key out to the MapTask, which shows a success or
                    // failure toast.
                    TaskDispatcher.DEFAULT.runAll(new ResultTask() {
                        @Override
                        public void work(HashMap<String, Object> map) {
                            map.put("out", FileCopyTask.copyFile(downloaded, targetFile));
                        }
                    }, new MapTask() {
                        @Override
                        public void work(HashMap<String, Object> map) {
                            boolean copied = (boolean) map.get("out");
                            Toast.makeText(activity, copied ? "保存成功" : "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            });
            task.start();
        }

        @Override
        public void onClick(View v) {
            // Hosts other than FaceSetActivity always use mode 0, the popup menu.
            int workMode = 0;
            if (activity instanceof FaceSetActivity) {
                workMode = ((FaceSetActivity) activity).workMode;
            }
            switch (workMode) {
                case 0:
                    PopupMenu menu = new PopupMenu(v.getContext(), v);
                    activity.getMenuInflater().inflate(R.menu.activity_faceset_item, menu.getMenu());
                    menu.setOnMenuItemClickListener(this);
                    menu.show();
                    break;
                case 1:
                    // In mode 1 the face is picked: once its file is ready, the file URI and an
                    // ImageType extra of 201 for .gif or 202 otherwise go back as RESULT_OK, and
                    // the activity finishes.
                    File file = new File(AppDirs.mateDir, ModelUtil.getFileNameWithFace(face));
                    DownloadTask task = DownloadManager.instance.obtainTask(face.getUrl(), file);
                    task.setListener(new DownloadListener2() {
                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onComplete(File downloaded) {
                            Intent intent = new Intent();
                            Uri fileUri = Uri.fromFile(downloaded);
                            intent.setData(fileUri);
                            intent.putExtra("ImageType", face.getUrl().endsWith(".gif") ? 201 : 202);
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                        }
                    });
                    task.start();
                    break;
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_faceset_menu_edit:
                    File file = new File(AppDirs.mateDir, ModelUtil.getFileNameWithFace(face));
                    DownloadTask task = DownloadManager.instance.obtainTask(face.getUrl(), file);
                    task.setListener(new DownloadListener2() {
                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onComplete(File downloaded) {
                            Intent intent = new Intent(activity, CreateFaceItemActivity.class);

                            // startType is 202 for a .gif URL and 201 otherwise, with the file URI
                            // passed as a string extra.
                            intent.putExtra("startType", face.getUrl().endsWith(".gif") ? 202 : 201);
                            intent.putExtra("fileUri", Uri.fromFile(downloaded).toString());
                            activity.startActivity(intent);
                        }
                    });
                    task.start();
                    break;
                case R.id.action_faceset_menu_save:
                    //显示输入框让用户输入文件的名称
                    DialogHelper.showInputDialogWithEmpty(activity, activity.getString(R.string.save_file_title), activity.getString(R.string.edit_default_hint), InputType.TYPE_CLASS_TEXT, true, new DialogHelper.OnTextEnteredListener() {
                        @Override
                        public void onTextEntered(String text) {
                            // An empty entry falls back to img followed by
                            // System.currentTimeMillis(), so each unnamed save gets its own name.
                            String name = TextUtils.isEmpty(text) ? "img" + System.currentTimeMillis() : text;
                            saveImage(name, face);
                            AppDirs.clearFactory();
                        }
                    });
                    break;
            }
            // Returns true for every item id, including ids not handled above, so every menu click
            // counts as consumed.
            return true;
        }
    }
}
