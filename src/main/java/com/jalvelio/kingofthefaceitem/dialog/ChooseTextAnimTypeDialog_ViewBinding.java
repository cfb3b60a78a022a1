/*
 * Wires a ChooseTextAnimTypeDialog to its inflated layout. The list field is assigned from the
 * root, and the two image buttons get debouncing click listeners that call right() and wrong().
 * The button views are kept in fields so unbind can detach their listeners. unbind clears
 * everything and throws if it is called a second time.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvelio.kingofthefaceitem.R;

public class ChooseTextAnimTypeDialog_ViewBinding implements Unbinder {
    private ChooseTextAnimTypeDialog target;

    private View rightButton;

    private View wrongButton;

    @UiThread
    public ChooseTextAnimTypeDialog_ViewBinding(ChooseTextAnimTypeDialog target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        View imageView_right = Utils.findRequiredView(source, R.id.imageView_right, "method 'right'");
        rightButton = imageView_right;
        // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a
        // double tap runs right() only once.
        imageView_right.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.right();
            }
        });
        View imageView_wrong = Utils.findRequiredView(source, R.id.imageView_wrong, "method 'wrong'");
        wrongButton = imageView_wrong;
        imageView_wrong.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.wrong();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseTextAnimTypeDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;

        // Detaching the listeners stops the views from reaching the anonymous classes, which hold
        // the dialog.
        rightButton.setOnClickListener(null);
        rightButton = null;
        wrongButton.setOnClickListener(null);
        wrongButton = null;
    }
}
