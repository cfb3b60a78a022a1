/*
 * Bottom-anchored dialog built from dialog_bottom_choose_for_edit; the inflated view is kept so
 * ImageSourceChooser.showEditChooser can attach one caller-supplied listener to both of its option
 * views.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.jalvelio.kingofthefaceitem.R;

/**
 * 某图片编辑
 */

public class BottomEditChooseDialog extends BaseDialog {
    private View contentView;

    public BottomEditChooseDialog(Context activity) {
        super(activity, Gravity.BOTTOM);
    }

    @Override
    public View createView(Context activity) {
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_choose_for_edit, null, false);
        return contentView;
    }

    /**
     * Returns the view stored by createView, or null if that has not run yet.
     */
    public View getContentView() {
        return contentView;
    }
}
