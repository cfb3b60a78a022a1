/*
 * Lists face sets in a RecyclerView built on DiffListAdapter, with FaceSet items as view type 0
 * and any other item as an ad cell. An ad cell gets its view from the ad provider's object pool
 * and moves that view into the cell's ad_root. Binding the last position asks the activity's
 * faceLoader for more items, and each list update sends type 7 through ToolFactory.primary.
 * Tapping a set opens FaceSetActivity, either for preview or, in workMode 1, for a result.
 */
package com.jalvelio.kingofthefaceitem.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.activity.FaceSetActivity;
import com.jalvelio.kingofthefaceitem.activity.NetMateActivity;
import com.jalvelio.kingofthefaceitem.ad.ADObjectModel;
import com.jalvelio.kingofthefaceitem.ad.ADs;
import com.jalvelio.kingofthefaceitem.model.net.FaceSet;
import com.jalvelio.kingofthefaceitem.util.ToolFactory;
import com.evdetra.android.LibLog;
import com.jalvelio.evdetra.android.ZNetImageView;

import java.util.List;

import ui.list.DiffListAdapter;

public class NetMateAdapter extends DiffListAdapter<Object, NetMateAdapter.NetMateViewHolder> {
    public NetMateActivity activity;


    public NetMateAdapter(NetMateActivity activity) {
        this.activity = activity;
    }


    @Override
    public String getTag() {
        return "faceSet";
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) instanceof FaceSet) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onUpdated(List<Object> objects) {
        // super runs first, so the list is already updated when the notification is sent.
        super.onUpdated(objects);
        ToolFactory.primary.sendType(7);
    }

    @Override
    public void onBindViewHolder(@NonNull NetMateViewHolder holder, int position) {
        final int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                FaceSet faceSet = (FaceSet) getItem(position);
                holder.faceSet = faceSet;
                String iconurl = faceSet.getIconurl();
                holder.netImage.setVisibility(View.VISIBLE);

                holder.netImage.setImageUrl(iconurl);
                holder.textView.setText(faceSet.getText());
                holder.titleText.setText("" + faceSet.getTitle());
                break;
            case 1:
                Object item = getItem(position);
                if (item instanceof ADObjectModel) {
                    ADObjectModel objectModel = (ADObjectModel) item;
                    // The pool fills the model's value with the pooled ad view before it is
                    // attached.
                    ADs.ins.getAdProvider()
                            .getObjPool()
                            .getInjector()
                            .inject(objectModel);

                    Object value = objectModel.value;
                    if (value != null) {
                        View view = (View) value;
                        // Old content is cleared so the cell shows only the newly injected ad
                        // view.
                        if (holder.adRoot.getChildCount() != 0) {
                            holder.adRoot.removeAllViews();
                        }
                        // A pooled view may still sit in another cell, so it is detached from that
                        // parent first, because addView rejects a view that already has one.
                        if (view.getParent() != null) {
                            ViewParent parent = view.getParent();
                            if (parent instanceof ViewGroup) {
                                ((ViewGroup) parent).removeView(view);
                            }
                        }
                        holder.adRoot.addView(view);
                    }
                }

                break;
        }
        // Runs for every view type, so binding the last cell calls loadMore even when that cell is
        // an ad, and each rebind of it calls loadMore again.
        if (position == getItemCount() - 1) {
            LibLog.log("onTheBottom");
            activity.faceLoader.loadMore();
        }
    }

    @Override
    @NonNull
    public NetMateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        NetMateViewHolder holder = null;
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(activity).inflate(R.layout.listview_item_netmate, parent, false);
                holder = new NetMateViewHolder(view);
                view.setOnClickListener(holder);
                break;
            case 1:
                // The ad layout gets no click listener, and its holder's faceSet is never set.
                view = LayoutInflater.from(activity).inflate(R.layout.listview_item_ad, parent, false);
                holder = new NetMateViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onViewRecycled(@NonNull NetMateViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder.adRoot != null) {
            holder.adRoot.removeAllViews();
        }
    }

    public class NetMateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textView;
        public ZNetImageView netImage;
        public ViewGroup adRoot;
        public FaceSet faceSet;
        public TextView titleText;

        public NetMateViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.textView1);
            netImage = (ZNetImageView) view.findViewById(R.id.netImage);
            adRoot = (ViewGroup) view.findViewById(R.id.ad_root);
            titleText = (TextView) view.findViewById(R.id.textView_title);
        }



        @Override
        public void onClick(View view) {
            // faceSet is null for ad cells and for holders not yet bound, so such taps do nothing.
            if (faceSet != null) {
                int workMode = activity.workMode;
                switch (workMode) {
                    case 0://预览表情包
                        Intent intent = new Intent(view.getContext(), FaceSetActivity.class);
                        intent.putExtra("faceSet", faceSet);
                        view.getContext().startActivity(intent);
                        break;
                    case 1://返回并且使用表情
                        intent = new Intent(view.getContext(), FaceSetActivity.class);
                        intent.putExtra("faceSet", faceSet);
                        intent.putExtra("workMode",1);
                        // Started for a result with request code 10, so a face chosen in
                        // FaceSetActivity can come back to NetMateActivity.
                        activity.startActivityForResult(intent, 10);
                        break;
                }
            }
        }
    }
}
