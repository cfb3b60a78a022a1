/*
 * Sends clicks on the fab_tags view in the source to ShowDirImageActivity.tagsClick through a
 * debouncing listener, and keeps that view so unbind can remove the listener. unbind can run only
 * once: a second call finds target null and throws IllegalStateException.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvelio.kingofthefaceitem.R;

public class ShowDirImageActivity_ViewBinding implements Unbinder {
  private ShowDirImageActivity target;

  private View tagsClickView;

  @UiThread
  public ShowDirImageActivity_ViewBinding(final ShowDirImageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted method description if the layout has no fab_tags
    // view.
    view = Utils.findRequiredView(source, R.id.fab_tags, "method 'tagsClick'");
    tagsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.tagsClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowDirImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    tagsClickView.setOnClickListener(null);
    tagsClickView = null;
  }
}
