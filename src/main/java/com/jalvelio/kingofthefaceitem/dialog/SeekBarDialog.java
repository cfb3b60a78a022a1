/*
 * Lets the user pick an integer step on a slider in a bottom sheet. Every onStart re-reads the
 * title, the starting step and an optional listener from the arguments. Slider changes are
 * mirrored into textValue. The confirm button passes the current progress to the listener and
 * closes. The cancel button only closes.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvelio.kingofthefaceitem.R;

public class SeekBarDialog extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.textView_title)
    TextView textTitle;
    @BindView(R.id.textView_value)
    TextView textValue;
    @BindView(R.id.seekBar)
    SeekBar seekBar;

    private View rootView;
    private DialogHelper.OnStepChosenListener callback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_seekbar, container, false);
        ButterKnife.bind(this, rootView);
        // The listener is attached before onStart calls setProgress, so that call also updates
        // textValue whenever it changes the value.
        seekBar.setOnSeekBarChangeListener(this);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The listener holds its screen, which cannot be parcelled: it stays in its field, and a
        // sheet restored after the app was closed has none.
        getArguments().remove("result");
    }

    @Override
    public void onStart() {
        super.onStart();
        if (rootView != null)
            ((ViewGroup) rootView.getParent()).setBackgroundResource(android.R.color.transparent);
        textTitle.setText(getArguments().getString("title"));
        // An absent "step" reads as 0. SeekBar clamps the value to its own range.
        seekBar.setProgress(getArguments().getInt("step"));
        if (getArguments().containsKey("result")) callback = (DialogHelper.OnStepChosenListener) getArguments().getSerializable("result");
    }

    @OnClick(R.id.imageView_right)
    public void right() {
        // Without a listener, confirming only closes the sheet.
        if (callback != null)
            callback.onStepChosen(seekBar.getProgress());
        dismiss();
    }

    @OnClick(R.id.imageView_wrong)
    public void wrong() {
        dismiss();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: progress 37 shows as "37".
        textValue.setText(progress + "");
    }

    /**
     * This and the next callback are empty because only value changes matter here.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
