/*
 * Binds a VideoToGifDialog's switch, size label and seek bar into its fields; unbind() nulls them
 * and may run only once.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvelio.kingofthefaceitem.R;

public class VideoToGifDialog_ViewBinding implements Unbinder {
    /**
     * Null after unbind(), which then throws on any further call.
     */
    private VideoToGifDialog target;

    @UiThread
    public VideoToGifDialog_ViewBinding(VideoToGifDialog target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing or the view has another type, so the layout must
        // provide all three.
        target.aSwitch = Utils.findRequiredViewAsType(source, R.id.switch1, "field 'aSwitch'", Switch.class);
        target.textWidthHeight = Utils.findRequiredViewAsType(source, R.id.textView_width_height, "field 'textWidthHeight'", TextView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoToGifDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.aSwitch = null;
        target.textWidthHeight = null;
        target.seekBar = null;
    }
}
