/*
 * Binds GetPicColorDialog's image view and colour swatch from the inflated root, and connects the
 * confirm button to right() through a debouncing listener. unbind nulls the fields and detaches
 * the listener, and throws if the bindings were already cleared.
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

public class GetPicColorDialog_ViewBinding implements Unbinder {
    private GetPicColorDialog target;

    private View rightButton;

    @UiThread
    public GetPicColorDialog_ViewBinding(GetPicColorDialog target, View source) {
        this.target = target;

        target.imageContent = Utils.findRequiredViewAsType(source, R.id.imageView_content, "field 'imageContent'", ImageView.class);
        target.colorView = Utils.findRequiredView(source, R.id.color_display, "field 'colorView'");
        // A missing confirm-button id throws here. The listener below uses the constructor
        // parameter target, so unbind has to detach it rather than rely on the nulled field.
        View imageView_right = Utils.findRequiredView(source, R.id.imageView_right, "method 'right'");
        rightButton = imageView_right;
        imageView_right.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.right();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GetPicColorDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageContent = null;
        target.colorView = null;

        rightButton.setOnClickListener(null);
        rightButton = null;
    }
}
