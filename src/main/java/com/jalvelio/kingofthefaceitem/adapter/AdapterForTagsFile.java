/*
 * Lists every tag from the database with a switch showing whether the PicFile passed to update
 * carries it. update stores that file as tagGroup, makes sure its tag list exists, broadcasts it
 * with type 6 and redraws all rows. Flipping a row's switch then adds or removes that row's tag in
 * the same list and broadcasts again. update must run before any switch changes, because onSwitch
 * reads tagGroup.tags directly.
 */
package com.jalvelio.kingofthefaceitem.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.database.DbHelper;
import com.jalvelio.kingofthefaceitem.database.entity.PicFile;
import com.jalvelio.kingofthefaceitem.database.entity.PicTag;
import com.jalvelio.kingofthefaceitem.util.ImageTagUtil;
import com.jalvelio.kingofthefaceitem.util.ToolFactory;

import com.evdetra.android.LibLog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AdapterForTagsFile extends RecyclerView.Adapter<AdapterForTagsFile.ViewHolder> {
    private Context context;
    private List<PicTag> tags = new ArrayList<>();
    private PicFile tagGroup;

    public AdapterForTagsFile(Context context) {
        this.context = context;
        // Tags are loaded in the constructor so getItemCount is correct before the list is
        // attached.
        reloadTags();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PicTag tag = tags.get(position);
        // Assigned before setChecked so that, if setting a recycled switch changes its state and
        // fires onSwitch, the change applies to this row's tag.
        holder.tag = tag;
        holder.textName.setText(tag.name);
        ColorDrawable drawable = new ColorDrawable(tag.color);
        holder.circleImageView.setImageDrawable(drawable);

        LibLog.log("switch:" + ImageTagUtil.containsTag(tag, tagGroup));

        holder.aSwitch.setChecked(ImageTagUtil.containsTag(tag, tagGroup));
    }

    @NonNull
    @Override
    public AdapterForTagsFile.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_file_tags_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Replaces the list contents in place without notifying observers.
     */
    public void reloadTags() {
        List<PicTag> allTags = DbHelper.getInstance(context).getFileTagDao().getAllTags();
        tags.clear();
        tags.addAll(allTags);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public void update(PicFile file) {
        tagGroup = file;
        // A file without tags gets an empty list so onSwitch can add to it.
        if (tagGroup.tags == null) {
            tagGroup.tags = new ArrayList<>();
        }
        ToolFactory.primary.sendTyped(6, tagGroup);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        PicTag tag;
        @BindView(R.id.textView_name)
        TextView textName;
        @BindView(R.id.imageView_color)
        CircleImageView circleImageView;
        @BindView(R.id.switch1)
        Switch aSwitch;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnCheckedChanged(R.id.switch1)
        public void onSwitch(boolean isOn) {
            if (isOn) {
                // The contains checks keep the list free of duplicates and make repeated toggles
                // harmless.
                if (!tagGroup.tags.contains(tag)) {
                    tagGroup.tags.add(tag);
                }
            } else {
                if (tagGroup.tags.contains(tag)) {
                    tagGroup.tags.remove(tag);
                }
            }
            // Sent on every call, even when the list did not change.
            ToolFactory.primary.sendTyped(6, tagGroup);
        }
    }
}
