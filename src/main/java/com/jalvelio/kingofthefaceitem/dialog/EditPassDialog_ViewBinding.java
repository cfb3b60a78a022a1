/*
 * Binds EditPassDialog's three password fields and its OK button from an inflated root, and routes
 * OK clicks through a debouncing listener to commit(). unbind is reached from the dialog's
 * onHostDestroy through the Unbinder that ButterKnife.bind returns. It nulls the fields and
 * detaches the listener. A second call throws IllegalStateException because the target reference
 * is cleared first.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvelio.kingofthefaceitem.R;

public class EditPassDialog_ViewBinding implements Unbinder {
    private EditPassDialog target;

    private View commitButton;

    @UiThread
    public EditPassDialog_ViewBinding(EditPassDialog target, View source) {
        this.target = target;

        target.editOldPass = Utils.findRequiredViewAsType(source, R.id.edit_old_pass, "field 'editOldPass'", EditText.class);
        target.editNewPass = Utils.findRequiredViewAsType(source, R.id.edit_new_pass, "field 'editNewPass'", EditText.class);
        target.editCommitPass = Utils.findRequiredViewAsType(source, R.id.edit_pass_commit, "field 'editCommitPass'", EditText.class);
        // The description string appears only in the exception thrown when the view id is missing
        // from the layout.
        View button_ok = Utils.findRequiredView(source, R.id.button_ok, "method 'commit'");
        commitButton = button_ok;
        button_ok.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.commit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EditPassDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editOldPass = null;
        target.editNewPass = null;
        target.editCommitPass = null;

        commitButton.setOnClickListener(null);
        commitButton = null;
    }
}
