/*
 * Wraps an AlertDialog whose seek bar sets a scale factor and whose switch sets anti-aliasing, and
 * shows the resulting output size as the bar moves. The constructor binds the views and installs
 * this object as the seek bar, switch, positive-button, show and dismiss listener. onShow prints
 * the original size and onProgressChanged recomputes the scale and the shown size. A positive
 * click passes the current values on, and dismissal unbinds the views.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalvelio.kingofthefaceitem.R;

/**
 * Alert dialog that picks the GIF scale and anti-aliasing; OK reports them to the listener.
 */
public class VideoToGifDialog implements
        DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener,
        SeekBar.OnSeekBarChangeListener,
        CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.textView_width_height)
    TextView textWidthHeight;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.switch1)
    Switch aSwitch;

    private AlertDialog dialog;
    private Unbinder unbinder;
    private Context context;
    /**
     * Source size in pixels, used only to show scaled dimensions.
     */
    private int originalWidth;
    private int originalHeight;
    /**
     * Holds the last state the switch reported; false until the switch first changes.
     */
    private boolean antiAlias;
    /**
     * Starts at 1.0, which matches the original size that onShow prints, until the bar moves.
     */
    private float scale = 1.0f;
    private VideoToGifSetDialog.GifSettingsListener listener;

    public VideoToGifDialog(Context context, int width, int height, VideoToGifSetDialog.GifSettingsListener listener) {
        this.context = context;
        this.originalWidth = width;
        this.originalHeight = height;
        this.listener = listener;
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_video_to_gif, null, false);
        unbinder = ButterKnife.bind(this, root);
        seekBar.setOnSeekBarChangeListener(this);
        aSwitch.setOnCheckedChangeListener(this);
        // Cancel gets no listener and only closes the dialog, while OK reports through onClick.
        dialog = new AlertDialog.Builder(context)
                .setView(root)
                .setPositiveButton(R.string.ok, this)
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.setOnShowListener(this);
        dialog.setOnDismissListener(this);
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // Any other button is ignored; the positive one reports the values current at the moment
        // of the click.
        if (which == DialogInterface.BUTTON_POSITIVE && listener != null) {
            listener.onGifSet(antiAlias, scale);
        }
    }

    @Override
    public void onShow(DialogInterface d) {
        textWidthHeight.setText(context.getString(R.string.width_height, originalWidth + "", originalHeight + ""));
    }

    @Override
    public void onDismiss(DialogInterface d) {
        // After this, the bound fields are null.
        unbinder.unbind();
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Same 0.1..1.0 range as VideoToGifSetDialog.
        scale = progress / 100.0f * 0.9f + 0.1f;
        // The int casts truncate: progress 0 gives scale 0.1, so a 640 x 360 source reads 64 x 36,
        // and progress 100 gives 1.0 and the full size.
        textWidthHeight.setText(context.getString(R.string.width_height,
                (int) (originalWidth * scale) + "", (int) (originalHeight * scale) + ""));
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        antiAlias = isChecked;
    }
}
