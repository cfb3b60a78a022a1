/*
 * Fills GetColorDialog's image and colour-swatch fields from the inflated root, and nulls them on
 * unbind, which GetColorDialog calls from onDismiss. The swatch is looked up as a plain View
 * without a type check, since only its background colour is set. A second unbind throws.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvelio.kingofthefaceitem.R;

public class GetColorDialog_ViewBinding implements Unbinder {
    private GetColorDialog target;

    @UiThread
    public GetColorDialog_ViewBinding(GetColorDialog target, View source) {
        this.target = target;

        target.imageContent = Utils.findRequiredViewAsType(source, R.id.imageView_content, "field 'imageContent'", ImageView.class);
        target.colorView = Utils.findRequiredView(source, R.id.color_display, "field 'colorView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        GetColorDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageContent = null;
        target.colorView = null;
    }
}
