/*
 * Builds a bottom-sheet dialog for creating a tag. The constructor restores the color and draft
 * name from the presenter's manager state. chooseColor saves the typed name into that state and
 * hands off to a color-picker presenter, and right() stores a new PicTag through DbHelper. The
 * callbackEnabled flag is shared between chooseColor and the dismiss listener and decides whether
 * closing the sheet finishes the presenter. ButterKnife binds the views in the constructor, so the
 * bound fields are usable only after it.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.database.DbHelper;
import com.jalvelio.kingofthefaceitem.database.entity.PicTag;
import com.jalvelio.kingofthefaceitem.dialog.presenter.AddTagPresenter;
import com.jalvelio.kingofthefaceitem.dialog.presenter.ChooseColorPresenter;
import com.jalvelio.kingofthefaceitem.util.ToolFactory;
import com.evdetra.android.LibLog;

import b.d.a.json.impl.Codecs;
import app.json.model.JsonPoint;

public class AddTagDialog {
    private BottomSheetDialog dialog;
    private Activity activity;
    private AddTagPresenter callback;
    /**
     * Only chooseColor changes this, and only to false; nothing here sets it back, so once the
     * picker is opened every later dismissal of this instance skips addTagPresenter.finish().
     */
    private boolean callbackEnabled = true;

    @BindView(R.id.circleImageView)
    ImageView circleImageView;

    @BindView(R.id.editText_name)
    EditText editName;
    int color;

    public AddTagDialog(Activity activity, final AddTagPresenter addTagPresenter) {
        this.activity = activity;
        callback = addTagPresenter;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_tags_add2, null, false);
        ButterKnife.bind(this,view);

        // Reads the color stored in the shared state, passing Color.BLACK as asInt's default; the
        // same state object carries the draft name that chooseColor writes.
        color = addTagPresenter.getManager().getState().query.pointFor("color").query.asInt(Color.BLACK);
        LibLog.log("content:"+ Codecs.parser.toJson(addTagPresenter.getManager().getState()));
        String tagName = addTagPresenter.getManager().getState().query.pointFor("tagName").query.asString();
        // An empty or null draft name leaves the field as inflated.
        if (!TextUtils.isEmpty(tagName))
            editName.setText(tagName);

        ColorDrawable draw = new ColorDrawable(color);
        circleImageView.setImageDrawable(draw);

        dialog = new BottomSheetDialog(activity);
        // The inflated view is attached before its parent is read, since getParent() is only set
        // once setContentView has placed the view in the sheet's container.
        dialog.setContentView(view);
        ((ViewGroup) view.getParent()).setBackgroundResource(android.R.color.transparent);

        // Fires on every dismissal, including right() and wrong(), and finishes the presenter unless
        // chooseColor cleared callbackEnabled.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callbackEnabled)
                    addTagPresenter.finish();
            }
        });
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    public void show() {
        if (dialog != null)
            dialog.show();
    }

    @OnClick({R.id.textView_tag_color, R.id.circleImageView})
    public void chooseColor() {

        // The typed name is written into the shared state before the picker is pushed, so it is
        // there for the constructor's tagName lookup.
        JsonPoint.Builder builder = callback.getManager().getState().builder;
        builder.key("tagName");
        builder.string(editName.getText().toString());

        // the color picker takes over, so closing this sheet must not end the flow
        callbackEnabled = false;
        callback.push(new ChooseColorPresenter((FragmentActivity) activity, callback.getManager().getState()));
    }

    @OnClick(R.id.imageView_right)
    public void right() {
        String s = editName.getText().toString();
        // An empty name only shows a toast and keeps the sheet open; nothing is stored.
        if (TextUtils.isEmpty(s)) {
            Toast.makeText(activity, "标签名字不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // tagId is not set here and stays 0; isChoose starts false, and color is the value read in
        // the constructor.
        PicTag tag = new PicTag();
        tag.isChoose = false;
        tag.name = s;
        tag.color = color;

        DbHelper.getInstance(activity).getFileTagDao().insertTag(tag);

        Toast.makeText(activity,"添加完成",Toast.LENGTH_SHORT).show();

        ToolFactory.primary.sendType(2);
        // callbackEnabled is still true here, so this dismissal also finishes the presenter.
        dismiss();
    }

    @OnClick(R.id.imageView_wrong)
    public void wrong() {
        dismiss();
    }


}
