/*
 * Binds a SimpleTextDialog's title and message text views into its fields and sends clicks on the
 * right image to right(); unbind() clears the fields and the listener.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvelio.kingofthefaceitem.R;

public class SimpleTextDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind(), which is how a repeated unbind() is detected and refused.
     */
    private SimpleTextDialog target;

    private View viewRight;

    @UiThread
    public SimpleTextDialog_ViewBinding(final SimpleTextDialog target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if its id is absent from source, so the layout must contain all three
        // ids.
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'textTitle'", TextView.class);
        target.textMsg = Utils.findRequiredViewAsType(source, R.id.textView_msg, "field 'textMsg'", TextView.class);
        view = Utils.findRequiredView(source, R.id.imageView_right, "method 'right'");
        viewRight = view;
        // Debounced, so a quick double tap calls right() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.right();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SimpleTextDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTitle = null;
        target.textMsg = null;

        // Detaching the listener means the view no longer references the dialog.
        viewRight.setOnClickListener(null);
        viewRight = null;
    }
}
