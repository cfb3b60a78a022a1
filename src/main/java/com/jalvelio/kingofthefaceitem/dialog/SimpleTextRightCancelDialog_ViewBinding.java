/*
 * Binds a SimpleTextRightCancelDialog's title and message views into its fields and sends clicks
 * on the right and wrong images to right() and wrong(). unbind() clears the fields and both
 * listeners, and may run only once.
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

public class SimpleTextRightCancelDialog_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind(); a null here means the bindings are already gone.
     */
    private SimpleTextRightCancelDialog target;

    /**
     * The clicked views are kept only so unbind() can remove their listeners.
     */
    private View viewRight;
    private View viewWrong;

    @UiThread
    public SimpleTextRightCancelDialog_ViewBinding(final SimpleTextRightCancelDialog target, View source) {
        this.target = target;

        View view;
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'textTitle'", TextView.class);
        target.textMsg = Utils.findRequiredViewAsType(source, R.id.textView_msg, "field 'textMsg'", TextView.class);
        // This view is looked up only for its click; the lookup throws if the layout lacks the id.
        view = Utils.findRequiredView(source, R.id.imageView_right, "method 'right'");
        viewRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.right();
            }
        });
        view = Utils.findRequiredView(source, R.id.imageView_wrong, "method 'wrong'");
        viewWrong = view;
        // ButterKnife shares one debounce flag across these listeners, so a tap on one image right
        // after the other is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.wrong();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SimpleTextRightCancelDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTitle = null;
        target.textMsg = null;

        // Once the listeners are detached, the views hold no reference to the dialog.
        viewRight.setOnClickListener(null);
        viewRight = null;
        viewWrong.setOnClickListener(null);
        viewWrong = null;
    }
}
