/*
 * Connects VideoToGifSetDialog's annotated fields and click methods to the views of its inflated
 * layout, and undoes this in unbind. The constructor looks up each required view by id, failing
 * with a message naming the field or method if one is missing, and its click listeners call right
 * and wrong on the target.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvelio.kingofthefaceitem.R;

public class VideoToGifSetDialog_ViewBinding implements Unbinder {
  private VideoToGifSetDialog target;

  private View viewRight;

  private View viewWrong;

  @UiThread
  public VideoToGifSetDialog_ViewBinding(VideoToGifSetDialog target, View source) {
    this.target = target;

    View view;
    target.aSwitch = Utils.findRequiredViewAsType(source, R.id.switch1, "field 'aSwitch'", SwitchCompat.class);
    target.textWidthHeight = Utils.findRequiredViewAsType(source, R.id.textView_width_height, "field 'textWidthHeight'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", AppCompatSeekBar.class);
    view = Utils.findRequiredView(source, R.id.imageView_wrong, "method 'wrong'");
    viewWrong = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has moved past the
    // first one, so a quick double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.wrong();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView_right, "method 'right'");
    viewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.right();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoToGifSetDialog target = this.target;
    // A second unbind throws, because target is cleared right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aSwitch = null;
    target.textWidthHeight = null;
    target.seekBar = null;

    // Listeners are removed so these views no longer hold a reference to the dialog.
    viewWrong.setOnClickListener(null);
    viewWrong = null;
    viewRight.setOnClickListener(null);
    viewRight = null;
  }
}
