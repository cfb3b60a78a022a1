/*
 * Binds FileTagsDialog's title text and tag list from the inflated root. It routes the two image
 * buttons to right() and wrong() through debouncing click listeners. unbind clears the fields and
 * detaches both listeners. A second call throws because the target is nulled first.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvelio.kingofthefaceitem.R;

public class FileTagsDialog_ViewBinding implements Unbinder {
    private FileTagsDialog target;

    private View rightButton;

    private View wrongButton;

    @UiThread
    public FileTagsDialog_ViewBinding(FileTagsDialog target, View source) {
        this.target = target;

        target.textTitle = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'textTitle'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        // A missing id throws at construction, so the layout must contain both buttons as well as
        // the title and the list.
        View imageView_right = Utils.findRequiredView(source, R.id.imageView_right, "method 'right'");
        rightButton = imageView_right;
        imageView_right.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The listener uses the constructor parameter target, so clicks would still reach
                // the dialog after unbind nulls the field. Detaching the listener in unbind is
                // what stops them.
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
        FileTagsDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTitle = null;
        target.recyclerView = null;

        rightButton.setOnClickListener(null);
        rightButton = null;
        wrongButton.setOnClickListener(null);
        wrongButton = null;
    }
}
