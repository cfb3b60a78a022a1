/*
 * Wires RegViewPart to its inflated layout. The constructor fills the three edit fields by id,
 * throwing if any is missing, and routes debounced clicks on the reg button to reg(); unbind
 * reverses this.
 */
package com.jalvelio.kingofthefaceitem.viewpart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvelio.kingofthefaceitem.R;

public class RegViewPart_ViewBinding implements Unbinder {
  private RegViewPart target;

  private View buttonReg;

  @UiThread
  public RegViewPart_ViewBinding(final RegViewPart target, View source) {
    this.target = target;

    View view;
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", EditText.class);
    target.editPass = Utils.findRequiredViewAsType(source, R.id.edit_pass, "field 'editPass'", EditText.class);
    target.editPassCommit = Utils.findRequiredViewAsType(source, R.id.edit_pass_commit, "field 'editPassCommit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button_reg, "method 'reg'");
    buttonReg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reg();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegViewPart target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields and removing the listener drops the references to target and its views,
    // so a destroyed part cannot be clicked into reg.
    target.editPhone = null;
    target.editPass = null;
    target.editPassCommit = null;

    buttonReg.setOnClickListener(null);
    buttonReg = null;
  }
}
