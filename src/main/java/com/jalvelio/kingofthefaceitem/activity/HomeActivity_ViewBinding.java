/*
 * Wires the home screen's title image and menu icon to HomeActivity.gifTitle and slidingMenu
 * through debouncing click listeners. It keeps both views so that unbind can detach their
 * listeners and drop the references.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvelio.kingofthefaceitem.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  private View view2131296532;

  private View view2131296531;

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imageView_title, "method 'gifTitle'");
    view2131296532 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gifTitle();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView_sliding_menu, "method 'slidingMenu'");
    view2131296531 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.slidingMenu();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds target already null and throws, so bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296532.setOnClickListener(null);
    view2131296532 = null;
    view2131296531.setOnClickListener(null);
    view2131296531 = null;
  }
}
