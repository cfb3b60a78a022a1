/*
 * Bottom sheet with a 0 to 100 seek bar for moving a frame to a new position. onStart reads
 * length, index and the optional result listener from the arguments, which must be set before the
 * sheet starts, and then places the bar. onProgressChanged shows the index that the current
 * progress maps to, and right() sends that same index to the listener before dismissing.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvelio.kingofthefaceitem.R;

import java.io.Serializable;

public class ChangeIndexDialog extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.seekBar)
    AppCompatSeekBar seekBar;

    @BindView(R.id.textView_index)
    TextView textView;

    /**
     * Frame count from the arguments; positions on this bar run from 0 to length - 2.
     */
    private int length;
    private int index;
    private View view;

    private IndexListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_change_index, container, false);
        ButterKnife.bind(this, view);
        seekBar.setOnSeekBarChangeListener(this);
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress p maps to (int)((length - 2) * p / 100), e.g. length 12 and progress 51 give 5;
        // right() uses the same formula, so the label and the result agree.
        float f = progress / 100f;
        int index = (int)((length-2) * f);
        textView.setText("新的帧位置：" + index);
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
        if (view != null)
            ((ViewGroup)view.getParent()).setBackgroundResource(android.R.color.transparent);
        length = getArguments().getInt("length");
        index = getArguments().getInt("index");
        if (getArguments().containsKey("result")) listener = (IndexListener) getArguments().getSerializable("result");

        // map the frame index onto the 0..100 seek bar range
        float f = index / (length - 2f);
        int i = (int) (f * 100);
        // The bar is set one step above i, so in the example above it sits at 51, which maps back
        // to index 5.
        seekBar.setProgress(i + 1);
        // When i is 0 the bar sits at 1, and the label is written here as 0.
        if (i == 0) {
            textView.setText("新的帧位置：0");
        }
    }

    @OnClick(R.id.imageView_right)
    public void right() {
        // Without a listener, for example after saving state removed it from the arguments,
        // confirming only closes the sheet.
        if (null != listener) {
            float p = seekBar.getProgress()/100f;
            int x = (int) ((length - 2) * p);
            listener.onIndexSelected(x);
        }
        dismiss();
    }

    @OnClick(R.id.imageView_wrong)
    public void wrong() {
        dismiss();
    }


    /**
     * Extends Serializable so it can be stored in the arguments under result.
     */
    public interface IndexListener extends Serializable {
        void onIndexSelected(int newIndex);
    }
}
