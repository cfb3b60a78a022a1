/*
 * Bottom-anchored dialog built from dialog_bottom_choose_pay, whose kept view lets
 * PayDialogHandler wire its two payment buttons to itself before showing it.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.jalvelio.kingofthefaceitem.R;

public class BottomPayChooseDialog extends BaseDialog {
    private View contentView;

    public BottomPayChooseDialog(Context activity) {
        super(activity, Gravity.BOTTOM);
    }

    @Override
    public View createView(Context activity) {
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_choose_pay, null, false);
        return contentView;
    }

    /**
     * Returns the view stored by createView; null before that runs.
     */
    public View getContentView() {
        return contentView;
    }
}
