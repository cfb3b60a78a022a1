/*
 * Binds SettingActivity's adRoot and adCard fields from the source view and sends clicks on the
 * close icon to closeBanner through a debouncing listener. unbind clears those fields and the
 * listener. unbind can run only once: a second call finds target null and throws
 * IllegalStateException.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvelio.kingofthefaceitem.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View closeBannerView;

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails, using the quoted field description, when the id is missing or
    // the view has the wrong type.
    target.adRoot = Utils.findRequiredViewAsType(source, R.id.ad_content_root, "field 'adRoot'", LinearLayout.class);
    target.adCard = Utils.findRequiredViewAsType(source, R.id.ad_cardview, "field 'adCard'", CardView.class);
    view = Utils.findRequiredView(source, R.id.imageView_close, "method 'closeBanner'");
    closeBannerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.closeBanner();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adRoot = null;
    target.adCard = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    closeBannerView.setOnClickListener(null);
    closeBannerView = null;
  }
}
