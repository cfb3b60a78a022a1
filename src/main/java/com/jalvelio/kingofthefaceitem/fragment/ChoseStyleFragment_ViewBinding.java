/*
 * Connects ChoseStyleFragment's imageView_close to closeBanner through a debouncing click
 * listener. It keeps the target and the view so that unbind can detach the listener and drop both
 * references. findRequiredView fails when the id is not in the source view. A second unbind throws
 * IllegalStateException because target is already null.
 */
package com.jalvelio.kingofthefaceitem.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvelio.kingofthefaceitem.R;

public class ChoseStyleFragment_ViewBinding implements Unbinder {
    private ChoseStyleFragment target;

    private View viewClose;

    @UiThread
    public ChoseStyleFragment_ViewBinding(final ChoseStyleFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.imageView_close, "method 'closeBanner'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.closeBanner();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // target doubles as the bound flag: it is non-null only between construction and the first
        // unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        viewClose.setOnClickListener(null);
        viewClose = null;
    }
}
