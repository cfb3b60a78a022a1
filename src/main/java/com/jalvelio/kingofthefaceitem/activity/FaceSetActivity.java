/*
 * Shows the items of a FaceSet, passed in the intent, in a three-column grid, and finishes at once
 * if no set was given. An optional workMode extra is kept in a public field. A banner ad is
 * requested on each resume when ADs allows one. It is shown only if the activity is still resumed
 * when the ad arrives, and it is hidden on pause or when its close button is pressed.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.ad.ADs;
import com.jalvelio.kingofthefaceitem.ad.OnBannerDone;
import com.jalvelio.kingofthefaceitem.adapter.FaceRecyclerAdapter;
import com.jalvelio.kingofthefaceitem.app.ActivityNavigator;
import com.jalvelio.kingofthefaceitem.model.net.FaceSet;
import com.evdetra.android.LibLog;

public class FaceSetActivity extends AppCompatActivity {

    private FaceSet faceSet;
    private FaceRecyclerAdapter adapter;

    private LinearLayout adContent;
    private CardView adCard;

    private RecyclerView recyclerView;

    /**
     * Defaults to 0 and is replaced only when the intent carries a workMode extra.
     */
    public int workMode = 0;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_faceset);
        ButterKnife.bind(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar();

        adCard = (CardView) findViewById(R.id.ad_cardview);
        adContent = (LinearLayout) findViewById(R.id.ad_content_root);

        faceSet = (FaceSet) this.getIntent().getSerializableExtra("faceSet");
        // Finishing and returning here keeps the rest of setup from using a null set.
        if (faceSet == null) {
            this.finish();
            return;
        }

        recyclerView = (RecyclerView) this.findViewById(com.jalvelio.kingofthefaceitem.R.id.list);

        RecyclerView.LayoutManager recyLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(recyLayoutManager);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        // Changes to the adapter's contents do not change the RecyclerView's own size, so those
        // changes skip a full relayout.
        recyclerView.setHasFixedSize(true);

        adapter = new FaceRecyclerAdapter(faceSet.getItems(), this);
        recyclerView.setAdapter(adapter);

        Intent it = this.getIntent();
        if(it.hasExtra("workMode")) {
            workMode = it.getIntExtra("workMode",0);
            LibLog.log("FaceSetWorkMode:" + workMode);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mate, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, but only the help item takes an action.
        if(item.getItemId() == R.id.action_help)
            ActivityNavigator.openHelpPage(this);
        return true;
    }

    /**
     * Tracks whether the ad card is shown, so onPause only runs the exit animation when there is
     * something to hide.
     */
    private boolean bannerShown = false;



    @Override
    protected void onPause() {
        super.onPause();
        if(bannerShown)
            hideBanner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new banner is requested on every resume. showBanner replaces any earlier one.
        loadBanner();
    }

    private void loadBanner() {
        if (!ADs.ins.shouldShowAd()) {
            return;
        }
        ADs.ins.getAdProvider().loadBanner(this, new OnBannerDone() {
            @Override
            public void onViewReady(View view) {
                // only show the banner while the activity is still resumed
                if (FaceSetActivity.this.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                    showBanner(view);
                }
            }
        });
    }


    private void showBanner(View view) {
        // Clearing the container first keeps only one banner view inside the card.
        if (adContent.getChildCount() > 0) {
            adContent.removeAllViews();
        }
        adContent.addView(view);
        adCard.setVisibility(View.VISIBLE);

        Animation anim_in = AnimationUtils.loadAnimation(this, R.anim.adcard_anim_in);
        adCard.startAnimation(anim_in);

        bannerShown = true;
    }

    /**
     * Bound by the generated view binding, which calls this method through a debouncing listener.
     */
    @OnClick(R.id.imageView_close)
    public void closeBanner() {
        hideBanner();
    }

    /**
     * INVISIBLE hides the card but keeps its space in the layout. The exit animation plays on the
     * hidden card.
     */
    public void hideBanner() {
        adCard.setVisibility(View.INVISIBLE);

        Animation anim_out = AnimationUtils.loadAnimation(this, R.anim.adcard_anim_out);
        adCard.startAnimation(anim_out);

        bannerShown = false;
    }
}
