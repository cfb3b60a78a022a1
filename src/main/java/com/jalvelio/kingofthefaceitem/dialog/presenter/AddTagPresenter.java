/*
 * While active, this Operation shows an AddTagDialog. When deactivated, it dismisses the dialog
 * and drops its reference, so the next activation builds a fresh one and passes it this presenter.
 */
package com.jalvelio.kingofthefaceitem.dialog.presenter;

import android.app.Activity;
import android.content.Context;

import com.jalvelio.kingofthefaceitem.dialog.AddTagDialog;
import com.jalvelio.kingofthefaceitem.util.history.Operation;

public class AddTagPresenter extends Operation {
    private Context context;
    private AddTagDialog dialog;

    public AddTagPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void deactivate() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void activate() {
        if (dialog == null) {
            // The cast requires the context to be an Activity, otherwise a ClassCastException is
            // thrown here.
            dialog = new AddTagDialog((Activity)context, this);
        }

        dialog.show();
    }

}
