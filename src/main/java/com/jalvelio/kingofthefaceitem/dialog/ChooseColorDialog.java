/*
 * Bottom sheet for picking a color, with saturation and value bars on a color wheel and a preview
 * view that follows the current color. onStart loads the old color and the optional chosen and
 * dismiss callbacks from the arguments. right() passes the picked color to the chosen callback,
 * and each dismissal notifies the dismiss callback.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvelio.kingofthefaceitem.R;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

public class ChooseColorDialog extends BottomSheetDialogFragment {

    @BindView(R.id.picker)
    ColorPicker colorPicker;

    @BindView(R.id.saturationbar)
    SaturationBar saturationBar;

    @BindView(R.id.valuebar)
    ValueBar valueBar;

    @BindView(R.id.view_color)
    View viewColor;
    private View rootView;

    /**
     * Both listeners are read from the arguments in onStart and stay null when their keys are
     * absent.
     */
    private DialogHelper.OnColorChosenListener colorListener;
    private DialogHelper.OnDismissCallback dismissListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_color_picker2, container, false);
        ButterKnife.bind(this, rootView);

        // The saturation and value bars are attached to this picker, so they act on the color it
        // reports.
        colorPicker.addSaturationBar(saturationBar);
        colorPicker.addValueBar(valueBar);
        colorPicker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                viewColor.setBackgroundColor(color);
            }
        });
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs whenever the sheet closes, including through right() and wrong().
        super.onDismiss(dialog);
        if (dismissListener != null)
            dismissListener.onDismiss();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The listener holds its screen, which cannot be parcelled: it stays in its field, and a
        // sheet restored after the app was closed has none.
        getArguments().remove("onChooseColor");
        getArguments().remove("onDismiss");
    }

    @Override
    public void onStart() {
        super.onStart();
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).setBackgroundResource(android.R.color.transparent);
        }
        // The old color is shown in the picker's center; when the argument is missing,
        // Bundle.getInt supplies 0.
        colorPicker.setOldCenterColor(getArguments().getInt("oldColor"));
        // The preview starts from the picker's current color, not the old one.
        viewColor.setBackgroundColor(colorPicker.getColor());

        if (getArguments().containsKey("onChooseColor")) colorListener = (DialogHelper.OnColorChosenListener) getArguments().getSerializable("onChooseColor");
        if (getArguments().containsKey("onDismiss")) dismissListener = (DialogHelper.OnDismissCallback) getArguments().getSerializable("onDismiss");
    }

    @OnClick(R.id.imageView_right)
    public void right() {
        // With no chosen callback the confirm icon does nothing and the sheet stays open.
        if (colorListener != null) {
            int color = colorPicker.getColor();
            colorListener.onColorChosen(color);
            dismiss();
        }
    }

    @OnClick(R.id.imageView_wrong)
    public void wrong() {
        dismiss();
    }
}
