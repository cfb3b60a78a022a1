/*
 * Connects a tag-manager holder to whichever of its three row layouts it was inflated with. Each
 * view is looked up without a requirement, and a listener is attached only when the layout
 * contains that view. Clicks go to color, add, del, rootClick and rootAllClick, and checked
 * changes go to onSwitch and onAllSwitch. Each attached view is remembered so that unbind can
 * detach exactly those listeners, null the holder's view fields and refuse a second call.
 */
package com.jalvelio.kingofthefaceitem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvelio.kingofthefaceitem.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AdapterForTagsManger$ViewHolder_ViewBinding implements Unbinder {
  private AdapterForTagsManger.ViewHolder target;

  /**
   * Each of these fields holds a view only if a listener was attached to it, and is kept solely
   * for unbind.
   */
  private View viewColor;

  private View viewSwitch;

  private View viewSwitchAll;

  private View viewAdd;

  private View viewDel;

  private View viewRoot;

  private View viewAllRoot;

  @UiThread
  public AdapterForTagsManger$ViewHolder_ViewBinding(final AdapterForTagsManger.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Looked up optionally, since not every row layout has a name text.
    target.textView = Utils.findOptionalViewAsType(source, R.id.textView_name, "field 'textView'", TextView.class);
    view = source.findViewById(R.id.imageView_color);
    target.imageColor = Utils.castView(view, R.id.imageView_color, "field 'imageColor'", CircleImageView.class);
    // Skipped when this layout lacks the color image, which leaves nothing to detach later.
    if (view != null) {
      viewColor = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.color(clicked);
        }
      });
    }
    view = source.findViewById(R.id.switch1);
    target.aSwitch = Utils.castView(view, R.id.switch1, "field 'aSwitch'", Switch.class);
    if (view != null) {
      viewSwitch = view;
      ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        // Fires on any checked-state change, including setChecked during binding and from
        // rootClick.
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
          target.onSwitch(checked);
        }
      });
    }
    view = source.findViewById(R.id.switch_all);
    target.switchIsAll = Utils.castView(view, R.id.switch_all, "field 'switchIsAll'", Switch.class);
    if (view != null) {
      viewSwitchAll = view;
      ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        // The same holds for the show-all switch, which rootAllClick also toggles through
        // setChecked.
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
          target.onAllSwitch(checked);
        }
      });
    }
    // The add area only gets a click listener; the holder keeps no field for it.
    view = source.findViewById(R.id.layout_add);
    if (view != null) {
      viewAdd = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.add();
        }
      });
    }
    view = source.findViewById(R.id.imageView_del);
    if (view != null) {
      viewDel = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.del(clicked);
        }
      });
    }
    // A tap on the row root reaches rootClick, which flips switch1 and thereby triggers onSwitch.
    view = source.findViewById(R.id.layout_root);
    if (view != null) {
      viewRoot = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.rootClick();
        }
      });
    }
    // The show-all root works the same way for the show-all switch.
    view = source.findViewById(R.id.layout_all_root);
    if (view != null) {
      viewAllRoot = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.rootAllClick();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    AdapterForTagsManger.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind fail at the check above.
    this.target = null;

    target.textView = null;
    target.imageColor = null;
    target.aSwitch = null;
    target.switchIsAll = null;

    // These null checks mirror the conditional attachment in the constructor.
    if (viewColor != null) {
      viewColor.setOnClickListener(null);
      viewColor = null;
    }
    if (viewSwitch != null) {
      ((CompoundButton) viewSwitch).setOnCheckedChangeListener(null);
      viewSwitch = null;
    }
    if (viewSwitchAll != null) {
      ((CompoundButton) viewSwitchAll).setOnCheckedChangeListener(null);
      viewSwitchAll = null;
    }
    if (viewAdd != null) {
      viewAdd.setOnClickListener(null);
      viewAdd = null;
    }
    if (viewDel != null) {
      viewDel.setOnClickListener(null);
      viewDel = null;
    }
    if (viewRoot != null) {
      viewRoot.setOnClickListener(null);
      viewRoot = null;
    }
    if (viewAllRoot != null) {
      viewAllRoot.setOnClickListener(null);
      viewAllRoot = null;
    }
  }
}
