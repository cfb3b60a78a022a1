/*
 * Connects a catch-result row holder to its layout. The constructor finds the required image view,
 * assigns it to the holder's imageView field and forwards debounced clicks on it to the holder's
 * click method. unbind clears that field and detaches the listener again.
 */
package com.jalvelio.kingofthefaceitem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvelio.kingofthefaceitem.R;

public class AdapterForCatchRes$ViewHolder_ViewBinding implements Unbinder {
  private AdapterForCatchRes.ViewHolder target;

  private View viewImage;

  @UiThread
  public AdapterForCatchRes$ViewHolder_ViewBinding(final AdapterForCatchRes.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imageView, "field 'imageView' and method 'click'");
    target.imageView = Utils.castView(view, R.id.imageView, "field 'imageView'", ImageView.class);
    viewImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdapterForCatchRes.ViewHolder target = this.target;
    // Target is nulled on the first unbind, so any second call fails here instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    viewImage.setOnClickListener(null);
    viewImage = null;
  }
}
