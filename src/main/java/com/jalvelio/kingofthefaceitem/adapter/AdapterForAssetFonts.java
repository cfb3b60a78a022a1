/*
 * Lists fonts for selection. Built-in fonts show as text and others as their example picture, with
 * edit_back marking the chosen one. A tap rewrites the chosen flag on every font in the list
 * stored under "keyAssetFonts", so only fonts equal to the tapped one stay chosen. The list is
 * then stored back under that key.
 */
package com.jalvelio.kingofthefaceitem.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.Callback;
import app.model.AssetFontModel;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.util.AppHelper;

import java.util.ArrayList;

import ui.list.DiffListAdapter;

public class AdapterForAssetFonts extends DiffListAdapter<AssetFontModel, AdapterForAssetFonts.ViewHolder> {
    private Context context;

    public AdapterForAssetFonts(Context context) {
        this.context = context;
    }

    @Override
    public String getTag() {
        return "keyAssetFonts";
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_asset_font_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears the highlight when a row is recycled; bind sets it again for the next item.
        holder.root.setBackground(null);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AssetFontModel item = getItem(position);
        holder.item = item;
        // Only one of image and text is visible per row. Both are set every time because holders
        // are reused across built-in and picture fonts.
        if (item.isBuiltin()) {
            holder.imageView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.GONE);
            holder.imageView.setImageResource(item.getExamplePic());
        }
        if (item.isChosen()) {
            holder.root.setBackgroundResource(R.drawable.edit_back);
        } else {
            holder.root.setBackground(null);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageView)
        ImageView imageView;
        @BindView(R.id.layout_root)
        LinearLayout root;
        @BindView(R.id.textView)
        TextView textView;

        public AssetFontModel item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.layout_root)
        public void click() {
            AppHelper.helper.ifPresent("keyAssetFonts", new Callback<ArrayList>() {
                @Override
                public void apply(ArrayList arrayList) {
                    // Every font is reset, not just the old choice: with fonts A, B and C and B
                    // tapped, A and C become unchosen and B chosen. Entries of other types are
                    // left alone.
                    for (Object o : arrayList) {
                        if (o instanceof AssetFontModel) {
                            ((AssetFontModel) o).setChosen(o.equals(item));
                        }
                    }
                    // The same list object, edited in place, is written back under the key.
                    AppHelper.helper.putValue("keyAssetFonts", arrayList);
                }
            });
        }
    }
}
