/*
 * Inflates fragment_buttons_magictext_colors with a null parent and returns it as this fragment's
 * view. The code attaches no listeners and keeps no state of its own.
 */
package com.jalvelio.kingofthefaceitem.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvelio.kingofthefaceitem.R;

public class MagicTextColorsFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_buttons_magictext_colors, null, false);

		
		return rootView;
	}
}
