/*
 * Binds a ChooseFontDialog's list and switch to views found by id in a given root, and clears them
 * again on unbind. The constructor fills the target's fields, so it must run after the layout has
 * been inflated. unbind may run only once: a second call finds the target already null and throws.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvelio.kingofthefaceitem.R;

public class ChooseFontDialog_ViewBinding implements Unbinder {
    private ChooseFontDialog target;

    @UiThread
    public ChooseFontDialog_ViewBinding(ChooseFontDialog target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.switchCompat = Utils.findRequiredViewAsType(source, R.id.switch_is, "field 'switchCompat'", SwitchCompat.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseFontDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.switchCompat = null;
    }
}
