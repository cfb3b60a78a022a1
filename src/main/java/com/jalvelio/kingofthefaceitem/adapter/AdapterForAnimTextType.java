/*
 * Shows text-effect types as a selectable list. Each row reuses the font-item layout with the
 * image hidden and the name shown, and the chosen type gets the edit_back background. A tap
 * selects the effect by id in TextEffectList. It then stores the updated effect list under
 * "keyMagicTypes", the same key getTag returns.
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

import app.model.MagicTextType;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.util.AppHelper;
import com.jalvelio.kingofthefaceitem.util.TextEffectList;

import ui.list.DiffListAdapter;

public class AdapterForAnimTextType extends DiffListAdapter<MagicTextType,AdapterForAnimTextType.ViewHolder> {
    private Context context;

    public AdapterForAnimTextType(Context context) {
        this.context = context;
    }

    @Override
    public String getTag() {
        return "keyMagicTypes";
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_asset_font_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MagicTextType item = getItem(position);
        holder.item=item;
        holder.textView.setText(item.getName());
        // The background is set in both branches so that a reused row never keeps a stale
        // highlight.
        if (item.isChosen()) {
            holder.root.setBackgroundResource(R.drawable.edit_back);
        } else {
            holder.root.setBackground(null);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageView)
        ImageView imageView;
        @BindView(R.id.textView)
        TextView textView;
        @BindView(R.id.layout_root)
        LinearLayout root;

        /**
         * Set on every bind so that click acts on the row's current item.
         */
        MagicTextType item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // This adapter shows names only, so the shared layout's image is hidden once per
            // holder.
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }

        @OnClick(R.id.layout_root)
        public void click() {
            TextEffectList.instance.selectEffect(item.getId());
            // Stores the updated effect list under the same key that this adapter's getTag
            // returns.
            AppHelper.helper.putValue("keyMagicTypes",TextEffectList.instance.getEffects());
        }
    }
}
