/*
 * Backs ADProvider with the TTAdSdk ad library. onAppInit starts the SDK and records the outcome
 * in isInitDone. Each load method builds an AdSlot, requests express ads, renders them and passes
 * the views that rendered to the caller's callback. fillAds ties loading to a bound list: it asks
 * for three feed ads and wraps each view in an ADObjectModel whose key also names the view in
 * objPool. It then inserts those entries at fixed spacing and writes the list back. Every result
 * arrives through SDK callbacks, so no method here returns a view directly.
 */
package com.jalvelio.kingofthefaceitem.ad.bytedance;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.callback.Callback;
import app.http.store.StoreBinding;
import b.d.a.holder.IntHolder;
import b.d.a.storage.pool.ObjPool;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.ad.ADObjectModel;
import com.jalvelio.kingofthefaceitem.ad.ADProvider;
import com.jalvelio.kingofthefaceitem.ad.ADs;
import com.jalvelio.kingofthefaceitem.ad.OnADItemDone;
import com.jalvelio.kingofthefaceitem.ad.OnBannerDone;
import com.jalvelio.kingofthefaceitem.ad.OnSingleADItemDone;
import com.evdetra.android.LibLog;

import java.util.ArrayList;
import java.util.List;

public class ByteDanceProvider implements ADProvider {
    /**
     * Set only by the init callback: false until the SDK reports success, and false again after a
     * failure.
     */
    private boolean isInitDone=false;
    /**
     * Holds ad views by key so that list entries carry only the key; fillAds writes into it and
     * getObjPool exposes it.
     */
    private ObjPool objPool=new ObjPool();

    public static final String POOL_TAG_ITEMS_AD="poolTagItemsAd";

    public static final String APP_ID="YOUR_APP_ID";
    /**
     * Spacing between inserted ads; fillAds also skips lists shorter than this.
     */
    public static int ITEMS_PER_AD=3;
    /**
     * Index in the list where the first ad goes.
     */
    public static int FIRST_AD_POSITION=2;
    public static final String AD_ITEM_CODE_ID="YOUR_AD_ITEM_CODE_ID";
    public static final String AD_ITEM_RECT_ID="YOUR_AD_ITEM_RECT_ID";

    public static final String BANNER_CODE_ID="YOUR_BANNER_CODE_ID";

    @Override
    public void onAppInit(Context context) {
        // Init completes asynchronously; the callbacks below update isInitDone, and a failure is
        // only logged.
        TTAdSdk.init(context,
                new TTAdConfig.Builder()
                        .appId(APP_ID)
                        .appName(context.getString(R.string.app_name))
                        .allowShowNotify(true)
                        .debug(false)
                        .directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI)
                        .supportMultiProcess(false)
                        .build(),
                new TTAdSdk.InitCallback() {
                    @Override
                    public void fail(int i, String s) {
                        isInitDone=false;
                        LibLog.log("byteDanceInit:"+i+","+s);
                    }

                    @Override
                    public void success() {
                        isInitDone=true;
                    }
                });
    }

    @Override
    public void loadADItem(Activity activity, int count, final OnADItemDone onADItemDone) {
        // Feed ads use the item code ID with an accepted size of width 350 and height 0.
        loadADItem(activity, AD_ITEM_CODE_ID, count,onADItemDone,350,0);
    }

    /**
     * Requests count express ads for codeID at size w by h and renders each one. It calls
     * onADItemDone once with every view that rendered, in the order rendering finished.
     */
    public void loadADItem(final Activity activity, String codeID, int count, final OnADItemDone onADItemDone, int w, int h) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeID)
                .setSupportDeepLink(true)
                .setAdCount(count)
                .setExpressViewAcceptedSize(w, h)
                .build();
        final ArrayList<View> adViews=new ArrayList<>();
        TTAdManager adManager = TTAdSdk.getAdManager();
        TTAdNative adNative = adManager.createAdNative(activity);
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                // A load error is only logged, and onADItemDone is not called for this request.
                LibLog.log("ad.error:" + i + "," + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                LibLog.log("byteADs:" + list);
                // One counter shared by every listener in this batch; the holder lets the
                // anonymous listeners change it.
                final IntHolder count=new IntHolder();
                count.value=0;
                for (int i = 0; i < list.size(); i++) {
                    TTNativeExpressAd ad = list.get(i);
                    final ADItemRenderListener adItemRenderListener=new ADItemRenderListener(i) {
                        @Override
                        public void onAdClicked(View view, int i) {

                        }

                        @Override
                        public void onAdShow(View view, int i) {

                        }

                        @Override
                        public void onRenderFail(View view, String s, int i) {
                            LibLog.log("byteRenderFail:"+s+","+i);
                            // A failed render still counts, so the batch completes even when some
                            // ads fail.
                            handleCount();
                        }

                        @Override
                        public void onRenderSuccess(View view, float v, float v1) {
                            LibLog.log("render.success:" + v + "," + v1);
                            adViews.add(view);
                            handleCount();
                        }

                        // Reports the rendered views once every ad has either rendered or failed.
                        public void handleCount() {
                            count.value++;
                            // Fires when successes plus failures reach the batch size. With 3 ads
                            // of which 1 fails, the callback gets 2 views after the third report.
                            if (count.value>=list.size()){
                                onADItemDone.onViewReady(adViews);
                            }
                        }
                    };
                    ad.setExpressInteractionListener(adItemRenderListener);
                    // Starts rendering; the outcome arrives on the listener set just above.
                    ad.render();
                }
            }
        });
    }

    @Override
    public void loadADItemRect(Activity activity, int count, final OnADItemDone onADItemDone) {
        // Rect ads share the batch path but use their own code ID and a 150 by 150 size.
        loadADItem(activity, AD_ITEM_RECT_ID, count,onADItemDone,150,150);
    }

    @Override
    public void loadBanner(Activity activity,final OnBannerDone onBannerDone) {
        // Loads one banner at 600 by 90 and hands its view to onBannerDone once it renders. Load
        // errors are logged and render failures ignored, so the callback may never run.
        TTAdManager adManager = TTAdSdk.getAdManager();
        TTAdNative adNative = adManager.createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(BANNER_CODE_ID)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(600, 90)
                .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                LibLog.log("adBannerError:" + i + "," + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result ends the request without calling back.
                if (list.size() <= 0) {
                    return;
                }
                TTNativeExpressAd ad = list.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {

                    }

                    @Override
                    public void onAdShow(View view, int i) {

                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {

                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        onBannerDone.onViewReady(view);
                    }
                });
                ad.render();
            }
        });
    }

    @Override
    public void loadSingleADItem( Activity activity,final OnSingleADItemDone onSingleADItemDone) {
        // Loads one feed ad at width 300 and height 0. Its view goes to the callback only on a
        // successful render; errors and render failures are just logged.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AD_ITEM_CODE_ID)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 0)
                .build();
        final ArrayList<View> adViews=new ArrayList<>();
        TTAdManager adManager = TTAdSdk.getAdManager();
        TTAdNative adNative = adManager.createAdNative(activity);
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                LibLog.log("ad.error:" + i + "," + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list.isEmpty()){
                    return;
                }
                TTNativeExpressAd ad=list.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {

                    }

                    @Override
                    public void onAdShow(View view, int i) {

                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        LibLog.log("byteRenderFail:"+s+","+i);
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        onSingleADItemDone.onViewReady(view);
                    }
                });
                ad.render();
            }
        });
    }

    @Override
    public ObjPool getObjPool() {
        return objPool;
    }

    @Override
    public void clearViews() {

    }

    @Override
    public void fillAds(final StoreBinding<ArrayList> dataEditor,final Activity activity) {
        // Works on the list currently bound to dataEditor; the list is edited in place and pushed
        // back with setValue once the ads arrive.
        dataEditor.withValue(new Callback<ArrayList>() {
            @Override
            public void apply(final ArrayList arrayList) {
                // Nothing is loaded when ads are turned off for this user.
                if(!ADs.ins.shouldShowAd()){
                    return;
                }
                // Integer division means lists shorter than ITEMS_PER_AD get no ads: for example,
                // 2 / 3 = 0.
                if (arrayList.size() / ITEMS_PER_AD == 0) {
                    return;
                }
                // Always asks the current provider for three feed ads, whatever the list length.
                ADs.ins.getAdProvider().loadADItem(activity, 3, new OnADItemDone() {
                    @Override
                    public void onViewReady(List<View> views) {
                        // Ads arrive asynchronously, so the activity may be gone by then; in that
                        // case the list is left unchanged.
                        if (activity.isDestroyed()){
                            return;
                        }
                        LibLog.log("onGetAds:" + views);
                        // Insert one ad every ITEMS_PER_AD entries, starting at FIRST_AD_POSITION.
                        int pos = FIRST_AD_POSITION;
                        for (int i = 0; i < views.size(); i++) {
                            // The list grows with each insert, so the bound is re-read on every
                            // pass. With 7 entries and 3 views: pos 2 inserts (size 8), pos 5
                            // inserts (size 9), and pos 8 fails 8 < 8, so that view is dropped.
                            if (pos < arrayList.size() - 1) {
                                ADObjectModel objectModel = new ADObjectModel();
                                // Keys depend only on the view index, so a later fillAds call
                                // builds the same keys. The contains check then finds the equal
                                // entry and inserts no duplicate, though the pool put still runs
                                // with the new view.
                                objectModel.key = POOL_TAG_ITEMS_AD + "_" + i;
                                // The view is kept in the pool under the entry's key, not in the
                                // list itself.
                                getObjPool().put(objectModel.key, POOL_TAG_ITEMS_AD, views.get(i));
                                if (!arrayList.contains(objectModel)) {
                                    arrayList.add(pos, objectModel);
                                }
                            }
                            // pos advances even when a view was skipped, which keeps the spacing
                            // fixed.
                            pos += ITEMS_PER_AD;
                        }
                        dataEditor.setValue(arrayList);
                    }
                });
            }
        });
    }

    @Override
    public boolean isInitDone() {
        return isInitDone;
    }
}
