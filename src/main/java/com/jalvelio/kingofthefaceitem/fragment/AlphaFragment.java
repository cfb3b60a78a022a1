/*
 * Inflates the alpha-button layout and, when the host is a FrameEditActivity or
 * FramesEditActivity, stores the fab_alpha_color floating action button in that activity's public
 * fab field so the activity can work with it directly. The inflated view is kept in rootView and
 * returned as the fragment's content.
 */
package com.jalvelio.kingofthefaceitem.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flask.floatingactionmenu.FloatingActionButton;
import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.activity.FrameEditActivity;
import com.jalvelio.kingofthefaceitem.activity.FramesEditActivity;

public class AlphaFragment extends Fragment {
  private View rootView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
    // The layout is inflated with a null parent, so the container's layout params are not applied
    // here.
    rootView = inflater.inflate(R.layout.fragment_alphabuttons_ver3, null, false);

    FragmentActivity activity = getActivity();
    if (activity instanceof FrameEditActivity) {
      ((FrameEditActivity) activity).fab = (FloatingActionButton) rootView.findViewById(R.id.fab_alpha_color);
    }

    // These are two separate checks, not an else-if. A host that matches neither type gets no fab
    // reference.
    if (activity instanceof FramesEditActivity) {
      ((FramesEditActivity) activity).fab = (FloatingActionButton) rootView.findViewById(R.id.fab_alpha_color);
    }
    return rootView;
  }
}
