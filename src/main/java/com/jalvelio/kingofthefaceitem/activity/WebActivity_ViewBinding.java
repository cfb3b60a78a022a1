/*
 * Wires WebActivity's fab_image view: the constructor requires the view, casts it into
 * target.fabImage, and sends its clicks through a debouncing listener to onImageClick. unbind
 * clears the field and the listener.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flask.floatingactionmenu.FloatingActionButton;
import com.jalvelio.kingofthefaceitem.R;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  private View fabClickView;

  @UiThread
  public WebActivity_ViewBinding(final WebActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fab_image, "field 'fabImage' and method 'onImageClick'");
    target.fabImage = Utils.castView(view, R.id.fab_image, "field 'fabImage'", FloatingActionButton.class);
    // Kept so unbind can detach the click listener from the same view later.
    fabClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebActivity target = this.target;
    // Nulling target makes unbind work only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fabImage = null;

    fabClickView.setOnClickListener(null);
    fabClickView = null;
  }
}
