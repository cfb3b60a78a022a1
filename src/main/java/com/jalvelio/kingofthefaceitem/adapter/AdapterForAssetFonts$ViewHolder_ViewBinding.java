/*
 * Connects an AdapterForAssetFonts.ViewHolder to its item view. The image, root and text views are
 * looked up by ID and clicks on the root go to the holder's click method; unbind clears the fields
 * and the listener.
 */
package com.jalvelio.kingofthefaceitem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvelio.kingofthefaceitem.R;

public class AdapterForAssetFonts$ViewHolder_ViewBinding implements Unbinder {
  private AdapterForAssetFonts.ViewHolder target;

  private View rootView;

  @UiThread
  public AdapterForAssetFonts$ViewHolder_ViewBinding(final AdapterForAssetFonts.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    // Root is fetched once and used both for the root field and as the click source, so unbind can
    // later detach its listener.
    view = Utils.findRequiredView(source, R.id.layout_root, "field 'root' and method 'click'");
    target.root = Utils.castView(view, R.id.layout_root, "field 'root'", LinearLayout.class);
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click();
      }
    });
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdapterForAssetFonts.ViewHolder target = this.target;
    // Unbinding twice throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.root = null;
    target.textView = null;

    // Detaching the listener stops later clicks from reaching a holder whose fields are null.
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
