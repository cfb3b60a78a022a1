/*
 * Connects an AdapterForAnimTextType.ViewHolder to its item view. The constructor looks up the
 * image, text and root views by ID and sends clicks on the root to the holder's click method;
 * unbind reverses all of it.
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

public class AdapterForAnimTextType$ViewHolder_ViewBinding implements Unbinder {
  private AdapterForAnimTextType.ViewHolder target;

  private View rootView;

  @UiThread
  public AdapterForAnimTextType$ViewHolder_ViewBinding(final AdapterForAnimTextType.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    // The root lookup is held in a local because it serves both as the root field and as the click
    // source.
    view = Utils.findRequiredView(source, R.id.layout_root, "field 'root' and method 'click'");
    target.root = Utils.castView(view, R.id.layout_root, "field 'root'", LinearLayout.class);
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdapterForAnimTextType.ViewHolder target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textView = null;
    target.root = null;

    // Removing the listener stops the view from calling into a cleared holder.
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
