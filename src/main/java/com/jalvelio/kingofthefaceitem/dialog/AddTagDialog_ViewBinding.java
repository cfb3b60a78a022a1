/*
 * Binds AddTagDialog's views and click handlers. The constructor looks up each required view in
 * the inflated layout, assigns the two fields and installs debounced click listeners, and unbind
 * reverses all of it. Both the circle image and the color label route to chooseColor, while the
 * two icons call right and wrong.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvelio.kingofthefaceitem.R;

public class AddTagDialog_ViewBinding implements Unbinder {
  private AddTagDialog target;

  private View viewCircleImage;

  private View viewTagColor;

  private View viewRight;

  private View viewWrong;

  @UiThread
  public AddTagDialog_ViewBinding(final AddTagDialog target, View source) {
    this.target = target;

    View view;
    // The circle image is both a field and a click target, so one lookup fills the field and also
    // receives the listener.
    view = Utils.findRequiredView(source, R.id.circleImageView, "field 'circleImageView' and method 'chooseColor'");
    target.circleImageView = Utils.castView(view, R.id.circleImageView, "field 'circleImageView'", ImageView.class);
    viewCircleImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseColor();
      }
    });
    target.editName = Utils.findRequiredViewAsType(source, R.id.editText_name, "field 'editName'", EditText.class);
    // The color label is not kept as a field on the target; only this binder holds it, so unbind
    // can clear its listener.
    view = Utils.findRequiredView(source, R.id.textView_tag_color, "method 'chooseColor'");
    viewTagColor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseColor();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView_right, "method 'right'");
    viewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.right();
      }
    });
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
    AddTagDialog target = this.target;
    // target doubles as the bound marker: a second unbind finds it null and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circleImageView = null;
    target.editName = null;

    viewCircleImage.setOnClickListener(null);
    viewCircleImage = null;
    viewTagColor.setOnClickListener(null);
    viewTagColor = null;
    viewRight.setOnClickListener(null);
    viewRight = null;
    viewWrong.setOnClickListener(null);
    viewWrong = null;
  }
}
