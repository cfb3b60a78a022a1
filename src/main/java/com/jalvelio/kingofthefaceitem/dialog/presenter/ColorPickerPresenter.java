/*
 * Works like a color chooser Operation: it shows a dialog starting at black and records a picked
 * color in the state under "color". It also passes the chosen color to an optional Callback before
 * finishing. Dismissing without a pick finishes the operation with nothing written and no
 * callback.
 */
package com.jalvelio.kingofthefaceitem.dialog.presenter;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;

import com.jalvelio.kingofthefaceitem.dialog.ChooseColorDialog;
import com.jalvelio.kingofthefaceitem.dialog.DialogHelper;
import com.jalvelio.kingofthefaceitem.util.history.Operation;

import app.callback.Callback;
import app.json.model.JsonPoint;

public class ColorPickerPresenter extends Operation {
    private FragmentActivity activity;
    private ChooseColorDialog dialog;
    private JsonPoint state;
    /**
     * Guards onDismiss so that a dismissal after a pick does not finish again. It is never
     * cleared, so later activations of this instance do not finish on a bare dismissal.
     */
    private boolean colorPicked = false;
    private Callback<Integer> callback;

    public ColorPickerPresenter(FragmentActivity activity, JsonPoint state, Callback<Integer> callback) {
        this.activity = activity;
        this.state = state;
        this.callback = callback;
    }

    @Override
    public void deactivate() {
        if(dialog != null)
            dialog.dismiss();
    }

    @Override
    public void activate() {

        dialog = DialogHelper.showColorDialog(activity,
                Color.BLACK,
                new DialogHelper.OnColorChosenListener() {
                    @Override
                    public void onColorChosen(int color) {
                        colorPicked = true;
                        JsonPoint.Builder builder = state.builder;
                        builder.key("color");
                        builder.number(color);
                        // The callback runs after the state write and before finish, so it can
                        // read the new "color" entry. A null callback is skipped.
                        if(callback!=null)callback.apply(color);

                        finish();
                    }
                },
                new DialogHelper.OnDismissCallback() {
                    @Override
                    public void onDismiss() {
                        if (!colorPicked) {
                            finish();
                        }
                    }
                });
    }
}
