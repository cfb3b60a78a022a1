/*
 * Binds HomeShareDialog's views in the ButterKnife style. The constructor looks up imageView and
 * the two buttons in the source view. It stores the buttons and attaches debounced listeners that
 * forward clicks to send and save. unbind reverses all of this exactly once.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvelio.kingofthefaceitem.R;

public class HomeShareDialog_ViewBinding implements Unbinder {
    private HomeShareDialog target;

    private View sendButton;
    private View saveButton;

    @UiThread
    public HomeShareDialog_ViewBinding(final HomeShareDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is absent or the view is not an ImageView, so
        // a layout mismatch fails at bind time.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.button_send, "method 'send'");
        sendButton = view;
        // DebouncingOnClickListener drops clicks that arrive before it re-enables itself, so a
        // quick double tap runs send once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.send(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.button_save, "method 'save'");
        saveButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.save(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeShareDialog target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;

        // Removing the listeners stops the buttons from holding the dialog through the anonymous
        // classes.
        sendButton.setOnClickListener(null);
        sendButton = null;
        saveButton.setOnClickListener(null);
        saveButton = null;
    }
}
