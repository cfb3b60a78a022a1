/*
 * Bottom sheet that lists picture tags through AdapterForTagsManger, with a title that reports
 * which tags are shown. While the sheet is visible, the object is registered with
 * ToolFactory.primary, so its @MessageId methods can handle loading, title refresh, and adding,
 * deleting or recolouring a tag. The add, delete and colour steps are pushed as presenters onto
 * the TagEditorLauncher. Closing the sheet sends whether all tags are shown and unregisters the
 * object. Callers show it with showDialog() and call unbindViews() once when done.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.adapter.AdapterForTagsManger;
import com.jalvelio.kingofthefaceitem.database.DbHelper;
import com.jalvelio.kingofthefaceitem.database.entity.PicTag;
import com.jalvelio.kingofthefaceitem.dialog.presenter.AddTagPresenter;
import com.jalvelio.kingofthefaceitem.dialog.presenter.ColorPickerPresenter;
import com.jalvelio.kingofthefaceitem.dialog.presenter.DeleteTagPresenter;
import com.jalvelio.kingofthefaceitem.dialog.presenter.TagEditorLauncher;
import com.jalvelio.kingofthefaceitem.util.ImageTagUtil;
import com.jalvelio.kingofthefaceitem.util.ToolFactory;

import app.callback.Callback;
import app.json.model.JsonPoint;
import app.message.reflect.MessageId;

/**
 * 描述：标签编辑的Dialog
 */

public class TagsManagerDialog implements
        DialogInterface.OnClickListener,
        DialogInterface.OnShowListener,
        DialogInterface.OnDismissListener {

    /**
     * Filled by ButterKnife.bind in the constructor and cleared by unbindViews().
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.textView_title)
    TextView textTitle;

    private BottomSheetDialog dialog;
    private Activity activity;

    /**
     * unbindViews() calls unbind() on it; a second call throws, because the binding refuses to
     * clear twice.
     */
    private Unbinder unbinder;
    private AdapterForTagsManger adapter;
    /**
     * Receives each presenter pushed by the add, delete and colour handlers.
     */
    private TagEditorLauncher dialogHost;

    public TagsManagerDialog(Activity hostActivity, TagEditorLauncher launcher) {
        this.activity = hostActivity;
        this.dialogHost = launcher;

        View rootView = hostActivity.getLayoutInflater().inflate(R.layout.dialog_tags_manager, null, false);
        // Binding comes before the adapter setup below, which needs recyclerView to be non-null.
        unbinder = ButterKnife.bind(this, rootView);

        dialog = new BottomSheetDialog(hostActivity);
        dialog.setContentView(rootView);
        // setContentView placed rootView in the sheet's container, whose background is made
        // transparent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        parent.setBackgroundResource(android.R.color.transparent);

        // Registration with ToolFactory.primary happens in these callbacks, so the annotated
        // handlers are registered only between show and dismiss.
        dialog.setOnShowListener(this);
        dialog.setOnDismissListener(this);


        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false));
        adapter = new AdapterForTagsManger(hostActivity);
        recyclerView.setAdapter(adapter);
    }

    public void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    public void showDialog() {
        if (dialog != null)
            dialog.show();
    }

    public void unbindViews() {
        if (unbinder != null) {
            unbinder.unbind();
        }
    }


    @MessageId(what = 3)
    public void showAddDialog() {

        dialogHost.push(new AddTagPresenter(activity));
    }

    /**
     * Reloads the adapter's items, redraws the whole list, then rebuilds the title from the new
     * items.
     */
    @MessageId(what = 2)
    public void load() {

        adapter.reloadItems();
        adapter.notifyDataSetChanged();

        refreshText();
    }

    @MessageId(what = 5)
    public void refreshText() {

        // The title is the fixed prefix followed by either the all-tags label or the chosen tag
        // names. For items A (chosen), B (not) and C (chosen), the prefix is followed by "A,C"
        // once the trailing comma is dropped. With no chosen tag, only the prefix remains.
        StringBuffer buffer = new StringBuffer();
        buffer.append("显示：");

        if (ImageTagUtil.isAllTagsShow(activity)) {
            buffer.append("全部");
        } else {

            boolean has = false;
            // Items that are not PicTag are skipped.
            for (Object o : adapter.getItems()) {
                if (o instanceof PicTag) {
                    PicTag tag = (PicTag) o;
                    if (tag.isChoose) {
                        has = true;
                        buffer.append(tag.name + ",");
                    }
                }
            }

            // drop the trailing comma
            if (has) {
                buffer.deleteCharAt(buffer.length() - 1);
            }
        }
        String title = buffer.toString();
        textTitle.setText(title);
    }

    @MessageId(what = 8)
    public void delTag(final PicTag tag) {

        dialogHost.push(new DeleteTagPresenter(tag, activity));
    }

    @MessageId(what = 9)
    public void changeTagColor(final PicTag tag) {
        final TagsManagerDialog dialog = this;


        // Runs when the picker returns a colour: it sets the colour on the tag and writes the tag
        // back through the DAO.
        Callback<Integer> opt = new Callback<Integer>() {
            @Override
            public void apply(Integer color) {
                tag.color = color;
                DbHelper.getInstance(dialog.activity)
                        .tagDao()
                        .update(tag);
            }
        };
        // activity must be a FragmentActivity or this cast throws. The picker writes into a state of
        // its own, so the draft of the add-tag dialog keeps its colour.
        ColorPickerPresenter colorPicker = new ColorPickerPresenter((FragmentActivity) activity,
                JsonPoint.newObject(), opt);
        dialogHost.push(colorPicker);

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
    }

    /**
     * The title is refreshed from the adapter's current items each time the sheet appears.
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {

        ToolFactory.primary.registerAnnotated(this);
        refreshText();

    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

        // Sent before unregistering, carrying true when all tags are shown.
        ToolFactory.primary.sendTyped(4, ImageTagUtil.isAllTagsShow(activity));
        ToolFactory.primary.unregisterAnnotated(this);
    }

}
