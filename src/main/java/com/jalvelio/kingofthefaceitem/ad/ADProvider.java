/*
 * Contract for an ad backend: start it at app launch, load ad views asynchronously into the given
 * callbacks, and merge ad entries into a bound list through fillAds.
 */
package com.jalvelio.kingofthefaceitem.ad;

import android.app.Activity;
import android.content.Context;

import app.http.store.StoreBinding;
import b.d.a.storage.pool.ObjPool;

import java.util.ArrayList;

public interface ADProvider {
    void loadADItem(Activity activity, int max, OnADItemDone onADItemDone);
    void loadADItemRect(Activity activity, int max, OnADItemDone onADItemDone);
    void loadSingleADItem(Activity activity, OnSingleADItemDone onSingleADItemDone);
    void loadBanner(Activity activity,OnBannerDone onBannerDone);
    ObjPool getObjPool();
    void clearViews();
    void fillAds(StoreBinding<ArrayList> dataEditor, Activity activity);
    boolean isInitDone();
    void onAppInit(Context context);
}
