/*
 * While active, this Operation shows a color dialog starting at black. A pick writes the color
 * into the shared JsonPoint state under "color" and finishes the operation. Dismissing the dialog
 * without a pick finishes it too, so both outcomes end the operation.
 */
package com.jalvelio.kingofthefaceitem.dialog.presenter;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;

import com.jalvelio.kingofthefaceitem.dialog.ChooseColorDialog;
import com.jalvelio.kingofthefaceitem.dialog.DialogHelper;
import com.jalvelio.kingofthefaceitem.util.history.Operation;

import app.json.model.JsonPoint;

public class ChooseColorPresenter extends Operation {
    private FragmentActivity activity;
    private ChooseColorDialog dialog;
    private JsonPoint state;
    /**
     * Set on a pick so that a dismissal following that pick does not call finish a second time. It
     * is never reset, so on a later activation of the same instance a dismissal alone does not
     * finish.
     */
    private boolean colorPicked = false;

    public ChooseColorPresenter(FragmentActivity activity, JsonPoint state) {
        this.activity = activity;
        this.state = state;
    }

    @Override
    public void deactivate() {
        // The reference is kept after dismissal, which is harmless because activate always
        // replaces it with a new dialog.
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
                        // The key is written first and its number second, so the pair lands in the
                        // state as "color": the chosen value.
                        JsonPoint.Builder builder = state.builder;
                        builder.key("color");
                        builder.number(color);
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
