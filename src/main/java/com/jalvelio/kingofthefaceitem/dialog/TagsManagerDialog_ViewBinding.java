/*
 * Binds a TagsManagerDialog's title text view and tag list into its fields; unbind() nulls them
 * and may run only once.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvelio.kingofthefaceitem.R;

public class TagsManagerDialog_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind(); a null means the bindings are already cleared, and a second unbind()
     * throws.
     */
    private TagsManagerDialog target;

    @UiThread
    public TagsManagerDialog_ViewBinding(TagsManagerDialog target, View source) {
        this.target = target;

        // No click listeners are wired here, so unbind() has only the fields to clear.
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'textTitle'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TagsManagerDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTitle = null;
        target.recyclerView = null;
    }
}
