/*
 * Binds CatchResDialog's list and delete button. The constructor fills recyclerView from the
 * layout and sends clicks on the delete icon to del through a debounced listener; unbind clears
 * both and throws if called a second time.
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

public class CatchResDialog_ViewBinding implements Unbinder {
  private CatchResDialog target;

  private View viewDel;

  @UiThread
  public CatchResDialog_ViewBinding(final CatchResDialog target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The delete icon is held only by this binder, so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.iamgeView_del, "method 'del'");
    viewDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.del();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CatchResDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    viewDel.setOnClickListener(null);
    viewDel = null;
  }
}
