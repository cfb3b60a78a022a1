/*
 * Feeds a GridView with the image files of one directory together with their tags, which
 * ImageTagUtil delivers through a callback. Each PicFile cell shows a Glide thumbnail (animated
 * for .gif paths), the file name, and up to two tag labels tinted with each tag's colour. The list
 * starts empty and is replaced whenever a loadFiles callback runs, so calling loadFiles again
 * refreshes the grid.
 */
package com.jalvelio.kingofthefaceitem.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.database.entity.PicFile;
import com.jalvelio.kingofthefaceitem.database.entity.PicTag;
import com.jalvelio.kingofthefaceitem.util.ContextUtil;
import com.jalvelio.kingofthefaceitem.util.ImageTagUtil;
import com.evdetra.android.l.MapTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileGridAdapter extends BaseAdapter {

    private Context context;
    private File directory;
    private ArrayList<Object> files = new ArrayList<>();

    /**
     * The grid reports zero items until the callback started by loadFiles fills the list.
     */
    public FileGridAdapter(Context context, File directory) {
        this.context = context;
        this.directory = directory;
        loadFiles();
    }

    /**
     * 加入标签的文件
     */
    private void bindTags(PicFile file, FileItemHolder holder) {
        // Labels one and two show the first two tags' names and colours, while a third tag only
        // reveals tagText3 and does not set its text. Example: tags A, B and C show A, B and the
        // third label; a single tag A shows A and hides the second label.
        List<PicTag> tags = file.tags;
        if (tags != null) {
            if (tags.size() > 2) {

                holder.tagText1.setVisibility(View.VISIBLE);
                holder.tagText1.setText(tags.get(0).name);
                tintBackground(holder.tagText1, tags.get(0).color);

                holder.tagText2.setVisibility(View.VISIBLE);
                holder.tagText2.setText(tags.get(1).name);
                tintBackground(holder.tagText2, tags.get(1).color);

                holder.tagText3.setVisibility(View.VISIBLE);
                // The early return keeps the final line from hiding tagText3 again.
                return;
            } else if (tags.size() > 1) {
                holder.tagText1.setVisibility(View.VISIBLE);
                holder.tagText1.setText(tags.get(0).name);
                tintBackground(holder.tagText1, tags.get(0).color);
                holder.tagText2.setVisibility(View.VISIBLE);
                holder.tagText2.setText(tags.get(1).name);
                tintBackground(holder.tagText2, tags.get(1).color);
            } else if (tags.size() > 0){
                holder.tagText1.setVisibility(View.VISIBLE);
                holder.tagText1.setText(tags.get(0).name);
                tintBackground(holder.tagText1, tags.get(0).color);
                holder.tagText2.setVisibility(View.INVISIBLE);
            } else {
                holder.tagText1.setVisibility(View.INVISIBLE);
                holder.tagText2.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.tagText1.setVisibility(View.INVISIBLE);
            holder.tagText2.setVisibility(View.INVISIBLE);
        }
        // Reached only with two tags or fewer, so the third label is hidden in all of those cases.
        holder.tagText3.setVisibility(View.INVISIBLE);
    }

    /**
     * mutate() gives this view its own drawable state, so setting the colour does not recolour
     * other views that share the same background resource. A background that is not a
     * GradientDrawable keeps its colour.
     */
    private void tintBackground(View view, int color) {
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        }
    }

    /**
     * The list is replaced only when that call's callback runs, so the grid keeps showing the old
     * files in between.
     */
    public void loadFiles() {
        ImageTagUtil.loadTaggedFiles(context, directory, new MapTask() {
            @Override
            public void work(HashMap<String, Object> map) {
                List<PicFile> taggedFiles = (List<PicFile>) getResult();
                // The same list object is cleared and refilled before notifyDataSetChanged, so
                // getCount and getView keep reading one reference.
                files.clear();
                files.addAll(taggedFiles);
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every id is 0, so the grid cannot tell rows apart by id.
        return 0;
    }
    @Override
    public int getItemViewType(int position) {
        // loadFiles fills the list only from a List<PicFile>, so its entries take type 0.
        if (files.get(position) instanceof PicFile) {
            return 0;
        } else {
            return 1;
        }
    }
    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns, so the GridView keeps a separate recycle
        // pool per type.
        return 2;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                PicFile picFile = (PicFile) files.get(position);//当前文件
                // A recycled view already carries its FileItemHolder as its tag, so inflation and
                // view lookups happen once per view.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, parent, false);
                    FileItemHolder holder = new FileItemHolder();
                    holder.image = convertView.findViewById(R.id.imageView1);
                    holder.nameText = convertView.findViewById(R.id.textView1);
                    holder.tagText1 = convertView.findViewById(R.id.textView_tag1);
                    holder.tagText2 = convertView.findViewById(R.id.textView_tag2);
                    holder.tagText3 = convertView.findViewById(R.id.textView_tag3);
                    convertView.setTag(holder);
                }
                FileItemHolder holder = (FileItemHolder) convertView.getTag();
                bindTags(picFile, holder);
                holder.path = picFile.path;

                boolean isGif = picFile.path.endsWith(".gif");
                File file = new File(picFile.path);
                // When the context is no longer alive the Glide load is skipped, but the name text
                // is still set.
                if (ContextUtil.isContextAlive(context)) {
                    RequestBuilder requestBuilder;
                    if (isGif) {
                        requestBuilder = Glide.with(context).asGif();
                    } else {
                        requestBuilder = Glide.with(context).asBitmap();
                    }
                    requestBuilder.load(file);
                    requestBuilder.apply(RequestOptions.placeholderOf(R.drawable.loading));
                    requestBuilder.into(holder.image);
                }
                holder.nameText.setText(file.getName());
                break;
            case 1:
                convertView = null;
                break;
        }
        return convertView;
    }

    class FileItemHolder {
        ImageView image;
        TextView nameText;

        TextView tagText1;
        TextView tagText2;
        TextView tagText3;

        String path;
    }
}
