/*
 * Shows a bottom sheet for editing one picture file's tags. update feeds a PicFile to the adapter
 * and the title. Confirming or dismissing writes that file's tags through DbHelper and sends
 * message type 4 on ToolFactory.primary. While the sheet is visible, the object is registered on
 * ToolFactory.primary so that @MessageId 6 messages refresh the title, and onDismiss unregisters
 * it. selectedTags holds the pending PicFile between update and the save, and is cleared after
 * saving so that one edit is written only once.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.adapter.AdapterForTagsFile;
import com.jalvelio.kingofthefaceitem.database.DbHelper;
import com.jalvelio.kingofthefaceitem.database.entity.PicFile;
import com.jalvelio.kingofthefaceitem.database.entity.PicTag;
import com.jalvelio.kingofthefaceitem.util.FileNameUtil;
import com.jalvelio.kingofthefaceitem.util.ToolFactory;
import com.evdetra.android.LibLog;
import app.message.reflect.MessageId;

public class FileTagsDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.textView_title)
    TextView textTitle;
    private BottomSheetDialog bottomSheet;

    private AdapterForTagsFile adapter;

    private PicFile selectedTags;
    private Activity activity;

    public FileTagsDialog(Activity activity) {
        this.activity = activity;
        View root = activity.getLayoutInflater().inflate(R.layout.dialog_filetags, null, false);
        ButterKnife.bind(this, root);

        bottomSheet = new BottomSheetDialog(activity);
        bottomSheet.setContentView(root);
        ((ViewGroup) root.getParent()).setBackgroundResource(android.R.color.transparent);
        bottomSheet.setOnDismissListener(this);
        bottomSheet.setOnShowListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        adapter = new AdapterForTagsFile(activity);
        recyclerView.setAdapter(adapter);
    }

    private void showTags(PicFile p) {
        // Builds the title from FileNameUtil's name for the path followed by each tag name in
        // brackets. For example, the name "a.png" with tags x and y gives "a.png [x][y]". An empty
        // tag list leaves just the name and a space.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(FileNameUtil.getFileName(p.path) + " ");
        for (PicTag tag: p.tags) {
            stringBuffer.append("[" + tag.name + "]");
        }
        textTitle.setText(stringBuffer.toString());
    }

    public void showDialog() {
        if (bottomSheet != null) {
            bottomSheet.show();
        }
    }

    /**
     * Asks the adapter to reload its tags; the sheet and selectedTags are left untouched.
     */
    public void clearAdapter() {
        if (adapter != null) {
            adapter.reloadTags();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A null selectedTags means nothing was updated or right() has already saved it, so
        // dismissing does no database write.
        if (selectedTags != null) {
            DbHelper helper = DbHelper.getInstance(activity);
            helper.getFileTagDao().updateFileTags(selectedTags);
            ToolFactory.primary.sendType(4);
        }
        ToolFactory.primary.unregisterAnnotated(this);
        selectedTags = null;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        ToolFactory.primary.registerAnnotated(this);
    }

    @MessageId(what = 6)
    public void onTagsChange(PicFile tags) {
        LibLog.verbose("tags:" + tags);
        showTags(tags);
    }

    @OnClick(R.id.imageView_right)
    public void right() {
        if (selectedTags != null) {
            DbHelper helper = DbHelper.getInstance(activity);
            helper.getFileTagDao().updateFileTags(selectedTags);
            ToolFactory.primary.sendType(4);
            // Saved here, so onDismiss has nothing left to save or announce.
            selectedTags = null;
        }
        // Dismissing also runs onDismiss, which unregisters this listener.
        bottomSheet.dismiss();
    }

    public void update(PicFile mTempSelectedTags) {

        // Replaces any earlier pending file; only the last one passed before dismissal is saved.
        selectedTags = mTempSelectedTags;
        if (adapter != null) {
            adapter.update(mTempSelectedTags);
        }
        showTags(selectedTags);
    }

    @OnClick(R.id.imageView_wrong)
    public void wrong() {
        bottomSheet.dismiss();
    }
}
