/*
 * Shows a splash ad, then opens HomeActivity; when NetworkUtil.getNetworkType returns 0 or
 * AppConfig.showInfo is false it opens HomeActivity at once. SplashAD listener callbacks drive the
 * flow: onNoAD goes home directly, and onADDismissed goes through goHomeIfReady. goHomeIfReady
 * works with onPause, onResume and canGoHome so that the jump is put off while the activity is not
 * in the foreground.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.app.AppConfig;
import com.jalvelio.kingofthefaceitem.util.NetworkUtil;
import com.jalvelio.kingofthefaceitem.util.WindowHelper;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * QQ广告开屏页
 */
public class SplashActivity extends FragmentActivity  implements SplashADListener {
    private SplashAD splashAd;
    private final static String TAG = "AD_DEMO";

    private ViewGroup adContainer;
    private TextView skipView;
    private ImageView splashHolder;
    private ImageView splashIcon;

    private long startTime = 0;
    /**
     * Cleared in onPause and set in onResume. If the ad is clicked, onPause clears it; dismissal
     * then only sets it, and the next onResume calls goHomeIfReady, which starts HomeActivity.
     */
    public boolean canGoHome = false;

    /**
     * 当当前Activity finish()的时候，是否应该跳转到主页
     */
    private void goHomeIfReady() {
        if (canGoHome) {
            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
            finish();
        } else {
            //否者，在此刻表态，当这个Activity回到活动栈的时候，跳转
            canGoHome = true;
        }
    }

    private void fetchSplashAd(Activity activity, ViewGroup adContainer,
                                     View skipContainer, String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // splashAd keeps the instance built with skipContainer; fetchAndShowIn then shows it
        // inside adContainer and reports through adListener.
        this.splashAd = new SplashAD(activity, adContainer, appId, posId, adListener, fetchDelay);
        startTime = System.currentTimeMillis();
        this.splashAd = new SplashAD(activity, skipContainer, appId, posId, adListener, fetchDelay);
        this.splashAd.fetchAndShowIn(adContainer);
    }

    @Override
    public void onADClicked() {
        Log.i(TAG, "SplashADClicked");
    }

    /**
     * 开屏展示结束，跳转至主页
     */
    @Override
    public void onADDismissed() {
        Log.i(TAG, "SplashADDismissed");
        //此处表明，在这里准备好之后，要跳转到主页
        this.goHomeIfReady();
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADPresent() {
        Log.i(TAG, "SplashADPresent");
        splashHolder.setVisibility(View.INVISIBLE);// 广告展示后隐藏自己的logo
        splashIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i(TAG, "SplashADTick " + millisUntilFinished + "ms");
        // Rounds the remaining time to whole seconds, so 2600 ms shows as 3.
        skipView.setText(String.format("点击跳过 %d", Math.round(millisUntilFinished / 1000f)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowHelper.setupWindow(this);
        setContentView(R.layout.activity_splash);
        adContainer = (ViewGroup) this.findViewById(R.id.splash_container);
        skipView = (TextView) findViewById(R.id.skip_view);
        splashHolder = (ImageView) findViewById(R.id.splash_holder);
        splashIcon = (ImageView) findViewById(R.id.splash_icon);
        // With no ad fetched, no listener callback will come, so home is opened here directly.
        if (NetworkUtil.getNetworkType(this) == 0 || !AppConfig.showInfo) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            }
            this.fetchSplashAd(this, adContainer, skipView, "YOUR_APP_ID", "YOUR_POS_ID", this, 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home key events are consumed, so the splash cannot be left by these keys.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;   //屏蔽 按返回键
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 拉取开屏广告失败
     */
    @Override
    public void onNoAD(AdError error) {
        Log.i(TAG,
                String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
                        error.getErrorMsg()));
        /** 如果加载广告失败，则直接跳转 */
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        canGoHome = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //判断是否该跳转
        if (this.canGoHome) {
            this.goHomeIfReady();
        }
        this.canGoHome = true;
    }
}
