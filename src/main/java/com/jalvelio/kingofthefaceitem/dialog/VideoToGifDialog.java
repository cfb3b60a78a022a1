package com.jalvelio.kingofthefaceitem.dialog;

import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.jalvelio.kingofthefaceitem.R;

/**
 * Holds only the three views bound by id. VideoToGifDialog_ViewBinding fills them and its unbind
 * clears them.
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
}
