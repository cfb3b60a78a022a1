/*
 * Wires LoginViewPart to its inflated layout. The constructor looks up the two edit fields and two
 * buttons by id and routes button clicks to login and wxLogin; unbind reverses all of it.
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

public class LoginViewPart_ViewBinding implements Unbinder {
  private LoginViewPart target;

  private View buttonWxLogin;

  private View buttonLogin;

  @UiThread
  public LoginViewPart_ViewBinding(final LoginViewPart target, View source) {
    this.target = target;

    View view;
    // The findRequired* calls throw if the id is absent from source, naming the field or method
    // given in the description string.
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", EditText.class);
    target.editPass = Utils.findRequiredViewAsType(source, R.id.edit_pass, "field 'editPass'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button_wx_login, "method 'wxLogin'");
    buttonWxLogin = view;
    // The debouncing listener drops clicks that arrive before the next frame, so a quick double
    // tap makes a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.wxLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_login, "method 'login'");
    buttonLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginViewPart target = this.target;
    // Unbinding twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editPhone = null;
    target.editPass = null;

    buttonWxLogin.setOnClickListener(null);
    buttonWxLogin = null;
    buttonLogin.setOnClickListener(null);
    buttonLogin = null;
  }
}
