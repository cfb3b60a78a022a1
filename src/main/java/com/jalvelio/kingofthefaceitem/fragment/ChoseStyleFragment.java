/*
 * Shows the style-choice screen with an options menu and a dismissible banner ad card. On each
 * resume it asks ADs.ins whether an ad is due and, if so, requests a banner; the callback attaches
 * the ad view to adContent and slides the card in. Leaving the screen hides the card again, and
 * bannerVisible records which of the two states the card is in. ButterKnife wires the close icon
 * to closeBanner in onCreateView, and that binding is released in onDestroyView.
 */
package com.jalvelio.kingofthefaceitem.fragment;

import android.arch.lifecycle.Lifecycle;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.ad.ADs;
import com.jalvelio.kingofthefaceitem.ad.OnBannerDone;
import com.jalvelio.kingofthefaceitem.app.ActivityNavigator;
import com.jalvelio.kingofthefaceitem.dialog.DialogHelper;
import com.jalvelio.kingofthefaceitem.util.ShareUtil;
import com.evdetra.android.LibLog;

public class ChoseStyleFragment extends Fragment {
    /**
     * Set to true by showBanner and to false by hideBanner. onPause reads it so the hide animation
     * runs only when the card is actually up.
     */
    private boolean bannerVisible = false;
    private LinearLayout adContent;
    private CardView adCard;
    private Unbinder unbinder;

    private void requestBanner() {
        ADs.ins.getAdProvider().loadBanner(getActivity(), new OnBannerDone() {
            @Override
            public void onViewReady(View adView) {
                // Only show the banner while the fragment is still in the foreground
                if (ChoseStyleFragment.this.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                    showBanner(adView);
                }
            }
        });
    }

    private void showBanner(View adView) {
        // Removes any ad view from an earlier resume, so a newly delivered banner replaces the old
        // one instead of stacking beside it.
        if (adContent.getChildCount() > 0) adContent.removeAllViews();
        adContent.addView(adView);
        adCard.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.adcard_anim_in);
        adCard.startAnimation(animation);
        bannerVisible = true;
    }

    @OnClick(R.id.imageView_close)
    public void closeBanner() {
        hideBanner();
    }

    public void hideBanner() {
        // INVISIBLE keeps the card's space in the layout, unlike GONE, so hiding the ad does not
        // shift the rest of the screen.
        adCard.setVisibility(View.INVISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.adcard_anim_out);
        adCard.startAnimation(animation);
        bannerVisible = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_choose_makefacestyle, null, false);

        // Below API level 14 (ICE_CREAM_SANDWICH) the GIF-from-video button is hidden but still
        // occupies its slot.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            View view = rootView.findViewById(R.id.button_gif_video);
            view.setVisibility(View.INVISIBLE);
        }

        // adCard and adContent are looked up by hand before ButterKnife binds. The binding itself
        // only connects the close icon to closeBanner.
        adCard = (CardView) rootView.findViewById(R.id.ad_cardview);
        adContent = (LinearLayout) rootView.findViewById(R.id.ad_content_root);
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the close-icon listener held by the binding. The null check covers the case where
        // bind never ran.
        if (unbinder != null) unbinder.unbind();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu id is sent to its helper, and every path, matched or not, ends at return
        // false.
        switch (item.getItemId()) {
            case R.id.action_share_app:
                ShareUtil.shareWebpageToWx(getActivity());
                break;
            case R.id.action_about:
                DialogHelper.showAbout(getActivity());
                break;
            case R.id.action_help:
                String title = getString(R.string.help_title_choose_style);
                String content = getString(R.string.help_content_choose_style);
                DialogHelper.showTextDialog(getActivity(), title, content);
                break;
            case R.id.action_settings:
                ActivityNavigator.openSettings(getActivity());
                break;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        LibLog.log("选择方式界面进入暂停");
        // Runs the out animation as the screen is left; the next onResume may request a fresh
        // banner.
        if (bannerVisible) hideBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new banner is requested on every resume that shouldShowAd allows, and showBanner then
        // swaps out the previous ad view.
        if (ADs.ins.shouldShowAd()) requestBanner();
    }
}
