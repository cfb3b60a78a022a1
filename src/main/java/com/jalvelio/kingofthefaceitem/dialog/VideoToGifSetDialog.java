/*
 * Bottom sheet for choosing GIF output settings: the width and height from its arguments are
 * shown, a seek bar scales them, and a switch sets antiAlias. Pressing the right button passes the
 * switch state and scale to the listener from the "result" argument and closes the sheet; the
 * wrong button only closes it. onStart reloads the size and listener from the arguments and resets
 * the scale to 1, so the displayed size starts at the full original.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvelio.kingofthefaceitem.R;

import java.io.Serializable;

public class VideoToGifSetDialog extends BottomSheetDialogFragment
        implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.switch1)
    SwitchCompat aSwitch;
    @BindView(R.id.textView_width_height)
    TextView textWidthHeight;
    @BindView(R.id.seekBar)
    AppCompatSeekBar seekBar;
    private View rootView;
    private int originalWidth;
    private int originalHeight;
    private boolean switchChecked;
    /**
     * Factor applied to the original size, from 0.1 to 1.0, where 1.0 means unscaled.
     */
    private float scale;
    /**
     * Null when the arguments lack "result"; right then only dismisses the sheet.
     */
    private GifSettingsListener resultListener;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switchChecked = isChecked;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Binding has to come before the listeners are set, since it is what fills seekBar and
        // aSwitch.
        rootView = inflater.inflate(R.layout.dialog_video_to_gif_set, container, false);
        ButterKnife.bind(this, rootView);
        seekBar.setOnSeekBarChangeListener(this);
        aSwitch.setOnCheckedChangeListener(this);
        return rootView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps progress 0 to 100 linearly onto 0.1 to 1.0, so the size never reaches zero:
        // progress 50 gives 0.5 * 0.9 + 0.1 = 0.55, and a 400 by 300 original shows as 220 by 165,
        // with fractions truncated by the int casts.
        float scale = progress / 100.0f * 0.9f + 0.1f;
        int width = (int) (originalWidth * scale);
        int height = (int) (originalHeight * scale);
        this.scale = scale;
        textWidthHeight.setText(String.format(getActivity().getResources().getString(R.string.width_height)
                , width + "", height + ""));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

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
        // The container holding rootView is made transparent so only the layout's own background
        // shows.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).setBackgroundResource(android.R.color.transparent);
        }
        originalWidth = getArguments().getInt("width");
        originalHeight = getArguments().getInt("height");
        // The listener is read only when its key is present, because onSaveInstanceState removes
        // it.
        if (getArguments().containsKey("result")) resultListener = (GifSettingsListener) getArguments().getSerializable("result");
        textWidthHeight.setText(String.format(getActivity().getResources().getString(R.string.width_height)
                , originalWidth + "", originalHeight + ""));
        // Scale restarts at 1.0 to match the full-size text just set.
        scale = 1.0f;
    }

    @OnClick(R.id.imageView_right)
    public void right() {
        if (resultListener != null) {
            // The switch state is passed as antiAlias, together with the current scale.
            resultListener.onGifSet(switchChecked, scale);
        }
        dismiss();
    }

    @OnClick(R.id.imageView_wrong)
    public void wrong() {
        dismiss();
    }

    public interface GifSettingsListener extends Serializable {
        void onGifSet(boolean antiAlias, float scale);
    }
}
