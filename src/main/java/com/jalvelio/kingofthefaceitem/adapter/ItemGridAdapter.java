/*
 * Backs a GridView of images from a CachedImageList, each shown with Glide as a centre-cropped
 * bitmap together with its position, its cache duration and a pin checkbox. setCheckMode shows or
 * hides the checkboxes in every cell through notifyDataSetChanged. Toggling a checkbox writes
 * straight to that CachedImage's pinned flag, and getItems exposes the live list to callers.
 */
package com.jalvelio.kingofthefaceitem.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.util.ContextUtil;

import app.model.CachedImage;
import app.model.CachedImageList;

import java.util.ArrayList;

/**
 * Grid over the cached image list plus one trailing placeholder cell. A CachedImage entry is view
 * type 0; anything else, including the placeholder, is type 1.
 */
public class ItemGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Object> items;
    private boolean checkMode = false;

    public ItemGridAdapter(Context context, CachedImageList cachedImageList) {
        this.context = context;
        this.items = new ArrayList<>();
        items.addAll(cachedImageList.getImages());
        // trailing placeholder shown as the "add" cell
        items.add(new Object());
    }

    /**
     * Returns the adapter's own list, not a copy; a caller that edits it must call
     * notifyDataSetChanged before the grid shows the change.
     */
    public ArrayList<Object> getItems() {
        return items;
    }

    public void setCheckMode(boolean enabled) {
        checkMode = enabled;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof CachedImage) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int itemViewType = getItemViewType(position);
        // Inflation happens only without a recycled view, and because getViewTypeCount is 2 the
        // GridView hands back a view of the same type, so the holder from getTag matches the
        // layout.
        if (convertView == null) {
            GridItemHolder holder;
            switch (itemViewType) {
                case 0:
                    convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, parent, false);
                    holder = new GridItemHolder();
                    holder.image = convertView.findViewById(R.id.imageView1);
                    holder.text = convertView.findViewById(R.id.textView1);
                    holder.checkBox = convertView.findViewById(R.id.checkBox);
                    convertView.setTag(holder);
                    break;
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item_add, parent, false);
                    // The add layout's holder never gets a checkBox, and the type 1 bind branch
                    // below never uses one.
                    holder = new GridItemHolder();
                    holder.image = convertView.findViewById(R.id.imageView1);
                    holder.text = convertView.findViewById(R.id.textView1);
                    convertView.setTag(holder);
                    break;
            }
        }
        GridItemHolder holder = (GridItemHolder) convertView.getTag();
        holder.position = position;
        switch (itemViewType) {
            case 0:
                final CachedImage image = (CachedImage) items.get(position);
                try {
                    if (ContextUtil.isContextAlive(context)) {
                        RequestBuilder<Bitmap> glide = Glide.with(context)
                                .asBitmap();
                        glide.load(image.getFile());
                        // The memory cache is skipped while the disk cache keeps both the source
                        // and the transformed data, so thumbnails are decoded again from disk on
                        // each rebind.
                        glide.apply(RequestOptions.skipMemoryCacheOf(true)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop());
                        glide.into(holder.image);
                    }
                    // Example: position 3 with a cache duration of 120 reads 3,延时毫秒:120.
                    String text = position + "," +
                            "延时毫秒:" + image.getCacheDuration();
                    holder.text.setText(text);

                    // The old listener is removed before setChecked, so restoring a recycled box's
                    // state does not write into the image that box showed before.
                    holder.checkBox.setOnCheckedChangeListener(null);
                    holder.checkBox.setChecked(image.isPinned());
                    if (checkMode) {
                        holder.checkBox.setVisibility(View.VISIBLE);
                    } else {
                        holder.checkBox.setVisibility(View.GONE);
                    }
                    holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            image.setPinned(isChecked);
                        }
                    });
                } catch (Exception e) {
                    // Any exception while binding falls back to the floating_image drawable and an
                    // error label for that cell.
                    e.printStackTrace();
                    holder.image.setImageResource(R.drawable.floating_image);
                    holder.text.setText("加载错误");
                }
                break;
            case 1:
                break;
        }
        return convertView;
    }


    class GridItemHolder {
        ImageView image;
        TextView text;
        int position;

        AppCompatCheckBox checkBox;
    }
}
