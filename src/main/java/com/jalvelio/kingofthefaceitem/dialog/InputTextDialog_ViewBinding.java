/*
 * Binds InputTextDialog's title and edit fields in the ButterKnife style. It also attaches
 * debounced listeners on the confirm and cancel images that call right and wrong. The two image
 * views are kept so unbind can detach their listeners and null the dialog's fields.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvelio.kingofthefaceitem.R;

public class InputTextDialog_ViewBinding implements Unbinder {
    private InputTextDialog target;

    private View rightButton;
    private View wrongButton;

    @UiThread
    public InputTextDialog_ViewBinding(final InputTextDialog target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the layout lacks the id or the view has another type.
        // Both fields are therefore non-null once the constructor returns.
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'textTitle'", TextView.class);
        target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.imageView_right, "method 'right'");
        rightButton = view;
        // The debounced listener ignores a second tap before it re-enables itself, so right cannot
        // submit twice from a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.right();
            }
        });
        view = Utils.findRequiredView(source, R.id.imageView_wrong, "method 'wrong'");
        wrongButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.wrong();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        InputTextDialog target = this.target;
        // Calling unbind twice throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTitle = null;
        target.editText = null;

        // Clearing the listeners breaks the link from the views back to the dialog.
        rightButton.setOnClickListener(null);
        rightButton = null;
        wrongButton.setOnClickListener(null);
        wrongButton = null;
    }
}
