/*
 * Shows a tag management list made of a show-all row, one row per stored tag and an add row.
 * reloadItems fills items with the string "all", every PicTag from the database and then the
 * string "add". getItemViewType maps these to 2, 0 and 1, which choose the layout in
 * onCreateViewHolder and what onBindViewHolder fills in. The holder turns switch changes into
 * database or preference writes and broadcasts type codes through ToolFactory.primary. Adding,
 * deleting and recoloring are left to whoever receives those codes.
 */
package com.jalvelio.kingofthefaceitem.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Optional;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.database.DbHelper;
import com.jalvelio.kingofthefaceitem.database.entity.PicTag;
import com.jalvelio.kingofthefaceitem.util.ImageTagUtil;
import com.jalvelio.kingofthefaceitem.util.ToolFactory;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AdapterForTagsManger extends RecyclerView.Adapter<AdapterForTagsManger.ViewHolder> {
    private ArrayList<Object> items = new ArrayList<>();
    private Context context;

    public AdapterForTagsManger(Context context) {
        this.context = context;
        reloadItems();
    }

    /**
     * Returns the live list, so a caller's changes alter what the adapter shows.
     */
    public ArrayList<Object> getItems() {
        return items;
    }

    /**
     * With three stored tags, items becomes "all", t1, t2, t3, "add", giving five rows of types 2,
     * 0, 0, 0, 1; no observers are notified.
     */
    public void reloadItems() {
        items.clear();
        List<PicTag> tags = DbHelper.getInstance(context).getFileTagDao().getAllTags();

        items.add("all");
        items.addAll(tags);
        items.add("add");
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);

        switch (itemViewType) {
            case 0:
                // The cast holds because type 0 is returned only for PicTag items.
                PicTag tag = (PicTag) items.get(position);
                // Assigned before setChecked so a state change on a recycled switch saves this
                // row's tag.
                holder.tag = tag;
                holder.textView.setText(tag.name);
                ColorDrawable drawable = new ColorDrawable(tag.color);
                holder.imageColor.setImageDrawable(drawable);
                holder.aSwitch.setChecked(tag.isChoose);
                break;
            case 2:
                // The show-all row's tag stays null; its switch follows the stored preference.
                holder.switchIsAll.setChecked(ImageTagUtil.isAllTagsShow(context));
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public AdapterForTagsManger.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType only yields 0, 1 or 2, so one of the cases always inflates a view.
        View view = null;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.recycler_tags_item_manager_add, parent, false);
                break;
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.recycler_tags_item_manager, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.recycler_tags_item_manager_all, parent, false);
                break;
        }

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof PicTag) {
            return 0;
        } else if ("add".equals(item)) {
            return 1;
        } else {
            return 2;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @Nullable
        @BindView(R.id.textView_name)
        TextView textView;
        @Nullable
        @BindView(R.id.imageView_color)
        CircleImageView imageColor;
        @Nullable
        @BindView(R.id.switch1)
        Switch aSwitch;
        @Nullable
        @BindView(R.id.switch_all)
        Switch switchIsAll;

        PicTag tag;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Optional
        @OnCheckedChanged(R.id.switch1)
        public void onSwitch(boolean ok) {
            // The tag object is changed in place and saved through the tag DAO, then type 5 is
            // broadcast.
            tag.isChoose = ok;
            DbHelper.getInstance(aSwitch.getContext()).getFileTagDao().updateTag(tag);
            ToolFactory.primary.sendType(5);
        }

        @Optional
        @OnCheckedChanged(R.id.switch_all)
        public void onAllSwitch(boolean ok) {
            // Stores the show-all choice that onBindViewHolder later reads back via isAllTagsShow.
            ImageTagUtil.setAllTagsShow(switchIsAll.getContext(), ok);
            ToolFactory.primary.sendType(5);
        }

        @Optional
        @OnClick(R.id.layout_add)
        public void add() {
            // Only broadcasts type 3; no tag is created in this adapter.
            ToolFactory.primary.sendType(3);
        }

        @Optional
        @OnClick(R.id.imageView_del)
        public void del(View view) {
            // Sends the row's tag with type 8; the list itself is not changed here.
            ToolFactory.primary.sendTyped(8, tag);
        }

        @Optional
        @OnClick(R.id.imageView_color)
        public void color(View view) {
            ToolFactory.primary.sendTyped(9, tag);
        }

        @Optional
        @OnClick(R.id.layout_root)
        public void rootClick() {
            // Flips relative to the saved flag rather than the switch; the resulting checked
            // change runs onSwitch, which saves it.
            aSwitch.setChecked(!tag.isChoose);
        }

        /**
         * Toggles the show-all switch.
         */
        @Optional
        @OnClick(R.id.layout_all_root)
        public void rootAllClick() {
            // The checked change reaches onAllSwitch through its listener, which saves the
            // preference and broadcasts.
            switchIsAll.setChecked(!switchIsAll.isChecked());
        }


    }
}
