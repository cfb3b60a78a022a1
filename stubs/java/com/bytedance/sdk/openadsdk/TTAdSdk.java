// Stand-in for the ByteDance (Pangle) ad SDK's entry point, which no registry serves.
// Init completes; every ad load ends in the listener's error callback, so no ad is ever served.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    private static final int ERROR_NO_AD = 20001;
    private static TTAdConfig config;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    /**
     * Ignores context and starts nothing, answering success synchronously, whereas the real init
     * sets up the SDK before calling back.
     */
    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        config = adConfig;
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager() {
            @Override
            public TTAdNative createAdNative(Context context) {
                return new NoAdNative();
            }
        };
    }

    private static class NoAdNative implements TTAdNative {
        @Override
        public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            answerNoAd(adSlot, listener);
        }

        @Override
        public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            answerNoAd(adSlot, listener);
        }

        private void answerNoAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ERROR_NO_AD, config == null ? "sdk not initialized"
                            : "no ad for " + adSlot.getCodeId());
                }
            });
        }
    }
}
