/*
 * Binds LoginRegDialog in the ButterKnife style. Each tab view is both a field and a click target
 * that calls selectLogin or selectReg through a debounced listener. layoutRoot is bound as a plain
 * field. The two tab views are kept so unbind can detach their listeners and null the dialog's
 * three fields.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvelio.kingofthefaceitem.R;

public class LoginRegDialog_ViewBinding implements Unbinder {
    private LoginRegDialog target;

    private View loginView;
    private View regView;

    @UiThread
    public LoginRegDialog_ViewBinding(final LoginRegDialog target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the click. The message names both uses so a missing
        // id is reported for each.
        view = Utils.findRequiredView(source, R.id.textView_login, "field 'textTitleLogin' and method 'selectLogin'");
        // castView throws if the found view is not a TextView.
        target.textTitleLogin = Utils.castView(view, R.id.textView_login, "field 'textTitleLogin'", TextView.class);
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectLogin();
            }
        });
        view = Utils.findRequiredView(source, R.id.textView_reg, "field 'textTitleReg' and method 'selectReg'");
        target.textTitleReg = Utils.castView(view, R.id.textView_reg, "field 'textTitleReg'", TextView.class);
        regView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectReg();
            }
        });
        // layoutRoot gets no listener, so it is not kept for unbind.
        target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'layoutRoot'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginRegDialog target = this.target;
        // A second unbind throws, because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTitleLogin = null;
        target.textTitleReg = null;
        target.layoutRoot = null;

        // Clearing the listeners stops the tab views from holding the dialog after unbind.
        loginView.setOnClickListener(null);
        loginView = null;
        regView.setOnClickListener(null);
        regView = null;
    }
}
