/*
 * Binds ChooseColorDialog's picker, saturation bar, value bar and preview view to its fields, and
 * sends confirm and cancel clicks to right and wrong through debounced listeners. unbind nulls all
 * four fields, removes both listeners and throws on a second call, because the cleared target
 * marks the binder as already unbound.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvelio.kingofthefaceitem.R;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

public class ChooseColorDialog_ViewBinding implements Unbinder {
  private ChooseColorDialog target;

  private View viewRight;

  private View viewWrong;

  @UiThread
  public ChooseColorDialog_ViewBinding(final ChooseColorDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once if the layout lacks the id or holds another type, and the message
    // names the field.
    target.colorPicker = Utils.findRequiredViewAsType(source, R.id.picker, "field 'colorPicker'", ColorPicker.class);
    target.saturationBar = Utils.findRequiredViewAsType(source, R.id.saturationbar, "field 'saturationBar'", SaturationBar.class);
    target.valueBar = Utils.findRequiredViewAsType(source, R.id.valuebar, "field 'valueBar'", ValueBar.class);
    // The preview is bound as a plain View, as only its background color is set.
    target.viewColor = Utils.findRequiredView(source, R.id.view_color, "field 'viewColor'");
    view = Utils.findRequiredView(source, R.id.imageView_right, "method 'right'");
    viewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.right();
      }
    });
    // Kept so unbind can remove the listener; the target has no field for it.
    view = Utils.findRequiredView(source, R.id.imageView_wrong, "method 'wrong'");
    viewWrong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.wrong();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseColorDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colorPicker = null;
    target.saturationBar = null;
    target.valueBar = null;
    target.viewColor = null;

    viewRight.setOnClickListener(null);
    viewRight = null;
    viewWrong.setOnClickListener(null);
    viewWrong = null;
  }
}
