/*
 * Bottom-anchored dialog built from dialog_bottom_choose; createView keeps the inflated view so
 * callers can fetch it through getContentView and attach their own click listeners.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.jalvelio.kingofthefaceitem.R;

/**
 * 底部选择对话框
 */

public class BottomChooseDialog extends BaseDialog {
    private View contentView;

    public BottomChooseDialog(Context activity) {
        super(activity, Gravity.BOTTOM);
    }

    @Override
    public View createView(Context activity) {
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_choose, null, false);
        return contentView;
    }

    /**
     * Null until createView has run; ImageSourceChooser reads it right after construction to wire
     * the four source options.
     */
    public View getContentView() {
        return contentView;
    }
}
