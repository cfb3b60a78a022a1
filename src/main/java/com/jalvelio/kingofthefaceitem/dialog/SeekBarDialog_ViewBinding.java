/*
 * Connects a SeekBarDialog to its inflated view. The constructor copies the title, value and seek
 * bar views into the target's fields and sends clicks on the right and wrong images to the
 * target's right() and wrong(). unbind() undoes all of it, and can run only once.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvelio.kingofthefaceitem.R;

public class SeekBarDialog_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind(), which uses the null as its already-cleared
     * marker.
     */
    private SeekBarDialog target;

    /**
     * Kept only so unbind() can detach the click listener set on each view.
     */
    private View viewRight;
    private View viewWrong;

    @UiThread
    public SeekBarDialog_ViewBinding(final SeekBarDialog target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing from source or the view has another type; the quoted text
        // names the member in that error.
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'textTitle'", TextView.class);
        target.textValue = Utils.findRequiredViewAsType(source, R.id.textView_value, "field 'textValue'", TextView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
        view = Utils.findRequiredView(source, R.id.imageView_right, "method 'right'");
        viewRight = view;
        // The debouncing listener drops a click that arrives too soon after another, so a double
        // tap runs right() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.right();
            }
        });
        view = Utils.findRequiredView(source, R.id.imageView_wrong, "method 'wrong'");
        viewWrong = view;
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
        SeekBarDialog target = this.target;
        // A second call throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTitle = null;
        target.textValue = null;
        target.seekBar = null;

        // Removing the listeners drops their references to the target, so the views no longer hold
        // it.
        viewRight.setOnClickListener(null);
        viewRight = null;
        viewWrong.setOnClickListener(null);
        viewWrong = null;
    }
}
