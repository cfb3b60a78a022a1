/*
 * Connects a tag row holder to its layout. The name text, the color circle and the switch are
 * looked up as required views and stored in the holder, and every checked-state change of the
 * switch is forwarded to onSwitch. unbind clears those fields, detaches the listener and throws if
 * it is called a second time.
 */
package com.jalvelio.kingofthefaceitem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvelio.kingofthefaceitem.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AdapterForTagsFile$ViewHolder_ViewBinding implements Unbinder {
  private AdapterForTagsFile.ViewHolder target;

  private View viewSwitch;

  @UiThread
  public AdapterForTagsFile$ViewHolder_ViewBinding(final AdapterForTagsFile.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.textName = Utils.findRequiredViewAsType(source, R.id.textView_name, "field 'textName'", TextView.class);
    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.imageView_color, "field 'circleImageView'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.switch1, "field 'aSwitch' and method 'onSwitch'");
    target.aSwitch = Utils.castView(view, R.id.switch1, "field 'aSwitch'", Switch.class);
    viewSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Android calls this whenever the checked state changes, including through setChecked during
      // binding, not only on user taps.
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onSwitch(checked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdapterForTagsFile.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared before the stored switch loses its listener, so the holder keeps no
    // view references afterwards.
    target.textName = null;
    target.circleImageView = null;
    target.aSwitch = null;

    ((CompoundButton) viewSwitch).setOnCheckedChangeListener(null);
    viewSwitch = null;
  }
}
