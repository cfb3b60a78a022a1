/*
 * Binds ChangeIndexDialog's seek bar, index label and two icons. The constructor assigns the two
 * fields from the layout and sends confirm and cancel clicks to right and wrong through debounced
 * listeners. unbind clears the fields and listeners and throws if the bindings were already
 * cleared, so it must run at most once per binder.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvelio.kingofthefaceitem.R;

public class ChangeIndexDialog_ViewBinding implements Unbinder {
  private ChangeIndexDialog target;

  private View viewRight;

  private View viewWrong;

  @UiThread
  public ChangeIndexDialog_ViewBinding(final ChangeIndexDialog target, View source) {
    this.target = target;

    View view;
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", AppCompatSeekBar.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView_index, "field 'textView'", TextView.class);
    // The icons are held only in this binder, not on the target, so unbind can detach their
    // listeners.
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
    ChangeIndexDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBar = null;
    target.textView = null;

    viewRight.setOnClickListener(null);
    viewRight = null;
    viewWrong.setOnClickListener(null);
    viewWrong = null;
  }
}
