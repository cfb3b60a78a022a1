/*
 * Bottom sheet dialog that asks a yes-or-no question and shows the wrong image beside the right
 * one. A click on either image marks that an action was taken, reports true or false through
 * ResultCallback, then dismisses. The dismiss listener reports onDismiss only when the sheet
 * closed without such a click.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvelio.kingofthefaceitem.R;

import java.io.Serializable;

public class SimpleTextRightCancelDialog extends BottomSheetDialog implements DialogInterface.OnDismissListener {
    @BindView(R.id.textView_title)
    TextView textTitle;
    @BindView(R.id.textView_msg)
    TextView textMsg;

    private View rootView;

    /**
     * onResult reports a button choice; onDismiss reports a close with no choice.
     */
    public interface ResultCallback extends Serializable {
        void onResult(boolean confirmed);

        void onDismiss();
    }

    private ResultCallback callback;
    /**
     * Set before dismiss() so the dismiss listener, which runs afterwards, skips onDismiss.
     */
    private boolean actionTaken = false;

    public SimpleTextRightCancelDialog(@NonNull Context context, String title, String msg, ResultCallback callback) {
        super(context);

        this.callback = callback;

        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_simple_text, null, false);
        setContentView(rootView);
        // setContentView placed rootView inside the sheet's container, so getParent() is non-null
        // here and that container is made transparent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        parent.setBackgroundResource(android.R.color.transparent);

        // Must run before the text is set, since the fields stay null until bound.
        ButterKnife.bind(this, rootView);
        textTitle.setText(title);
        textMsg.setText(msg);
        rootView.findViewById(R.id.imageView_wrong).setVisibility(View.VISIBLE);
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!actionTaken && callback != null) {
            callback.onDismiss();
        }
    }

    @OnClick(R.id.imageView_right)
    public void right() {
        if (callback != null) {
            actionTaken = true;
            callback.onResult(true);
        }
        dismiss();
    }

    @OnClick(R.id.imageView_wrong)
    public void wrong() {
        if (callback != null) {
            actionTaken = true;
            callback.onResult(false);
        }
        dismiss();
    }
}
