/*
 * Connects the close image in FaceSetActivity's layout to closeBanner through a debouncing click
 * listener, which ignores rapid repeat clicks. It keeps the view and the target so that unbind can
 * remove the listener. The target is cleared on the first unbind, so a second call throws
 * IllegalStateException.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvelio.kingofthefaceitem.R;

public class FaceSetActivity_ViewBinding implements Unbinder {
  private FaceSetActivity target;

  private View closeView;

  @UiThread
  public FaceSetActivity_ViewBinding(final FaceSetActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the description names the
    // bound method in the error message.
    view = Utils.findRequiredView(source, R.id.imageView_close, "method 'closeBanner'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeBanner();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
