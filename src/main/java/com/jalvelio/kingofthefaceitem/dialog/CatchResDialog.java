/*
 * Bottom-anchored dialog that shows an AdapterForCatchRes list in four columns, with a button that
 * clears the caches after confirmation. createView builds the list and its adapter. onHostResume
 * and onHostPause attach and detach that adapter from AppHelper.helper, so createView must run
 * before either host callback.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.adapter.AdapterForCatchRes;
import com.jalvelio.kingofthefaceitem.util.AppDirs;
import com.jalvelio.kingofthefaceitem.util.AppHelper;
import com.jalvelio.kingofthefaceitem.util.webres.WebResCache;
import com.evdetra.android.LibLog;

public class CatchResDialog extends BaseDialog {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Kept for building the confirmation dialog in del.
     */
    private Context context;
    private AdapterForCatchRes adapter;

    public CatchResDialog(Context context) {
        super(context, Gravity.BOTTOM);
        this.context = context;
    }

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_catch_res, null, false);
        ButterKnife.bind(this, view);

        // Typed as LinearLayoutManager, which GridLayoutManager extends; with vertical orientation
        // items fill rows of four, e.g. items 0 to 3 make the first row.
        LinearLayoutManager layoutManager = new GridLayoutManager(context, 4);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AdapterForCatchRes(context);
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Uses adapter, which only exists after createView has run.
     */
    @Override
    public void onHostPause() {
        LibLog.log("dialog...onPause!");
        // Paired with onHostResume, so the adapter is registered with AppHelper.helper only between
        // resume and pause.
        adapter.unregister(AppHelper.helper);
    }

    @Override
    public void onHostResume() {
        LibLog.log("dialog...onResume!");
        adapter.register(AppHelper.helper);
    }

    @OnClick(R.id.iamgeView_del)
    public void del() {
        // Nothing is cleared until the positive button is pressed; cancel leaves the caches as
        // they are.
        new AlertDialog.Builder(context)
                .setTitle(R.string.catch_res_del_title)
                .setMessage(R.string.catch_res_del_content)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears WebResCache.instance first, then the directories that
                        // AppDirs.clearCache handles.
                        WebResCache.instance.clear();
                        AppDirs.clearCache();
                    }
                })
                .setNegativeButton(R.string.cancel,null)
                .show();
    }

    @Override
    public void configureWindow(Window window) {
        super.configureWindow(window);
        // Full width, with the height fitting the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
