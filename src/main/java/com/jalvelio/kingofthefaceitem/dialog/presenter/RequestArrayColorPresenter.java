/*
 * While active, this Operation shows a RequestArrayColorDialog, building a new one on each
 * activation and giving it this presenter. When deactivated, it dismisses and drops the dialog.
 * getActivity returns the activity the presenter was built with.
 */
package com.jalvelio.kingofthefaceitem.dialog.presenter;

import android.support.v4.app.FragmentActivity;

import com.jalvelio.kingofthefaceitem.dialog.RequestArrayColorDialog;
import com.jalvelio.kingofthefaceitem.util.history.Operation;

public class RequestArrayColorPresenter extends Operation {
    private RequestArrayColorDialog dialog;
    private FragmentActivity activity;

    public RequestArrayColorPresenter(FragmentActivity activity) {
        this.activity = activity;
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
        dialog = new RequestArrayColorDialog(activity, this);
        dialog.show();
    }

    public FragmentActivity getActivity() {
        return activity;
    }
}
