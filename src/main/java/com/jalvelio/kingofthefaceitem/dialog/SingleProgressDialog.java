/*
 * Untitled dialog showing dialog_progress_single, whose text can be changed through setMessage.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.Window;
import android.widget.TextView;

import com.jalvelio.kingofthefaceitem.R;

/**
 * 一个单一进度创建的
 */

public class SingleProgressDialog extends AppCompatDialog {
    private TextView messageView;

    public SingleProgressDialog(Context context) {
        super(context);
        // The no-title feature must be requested before setContentView, since the window refuses
        // feature requests once content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress_single);
        messageView = (TextView) findViewById(R.id.textView2);
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
    }
}
