/*
 * Holds process-wide settings as mutable static fields that other classes read directly. Image
 * output quality is persisted in the private "config" preferences and mirrored in outQuality.
 * loadQuality reads that value and then starts fetchRemoteUrls, which asynchronously overwrites
 * the default URLs with any non-empty values returned by the server. Until that response arrives,
 * or if the request fails, the built-in URLs stay in effect. isFirstLaunch uses the same
 * preferences file to report whether this is the first call.
 */
package com.jalvelio.kingofthefaceitem.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import lib.app.net.api.UserApi;
import b.d.a.json.impl.Codecs;
import app.json.model.JsonPoint;
import com.evdetra.android.g.AsyncHttpResult;
import com.evdetra.android.g.HttpCallback;

public class AppConfig {
    public static boolean showInfo = true; //显示广告活动
    public static int outQuality = 100;//默认生成图片质量

    /**
     * needUpdate and selfAdConfig are written by AppInitializer.fetchAdConfig from the server's
     * channel config and hold these defaults until that response arrives.
     */
    public static boolean needUpdate = false;
    public static float selfAdConfig = 0;

    /**
     * Passed to SignProtector.init during AppInitializer.init.
     */
    public static String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjF/r/doPaCmIT/XZp4O7S0RuJUUcSSDBRCoVJWe6ClISYMVmOwQOy5f8PXw+Ni2YngoZCctsYgqPeaPr/SdDUAZDfD+vWPPkJdM+sWMYwQwl1PYn+t+rDTD1pYxtTmYXzcbmnZXvnsQIL4zcVHU3Bn6+dC8kc/um1cwy/vJIfBU1WD0HovKU81x+sz0apQt5CfeyUvoPsn51EAD/3so6XbTOdq1oYsFkHW6/iwfVpof0vC3UJZTb0E6HsjiLysackiPbf2CvIBPBzAPUlXPxZZ38BB9/UI5uV3nBZbOR4Pp2jppPmZHocNfVJ0QxvidVM4vg4N6HPWm7O+KtTaFqSQIDAQAB";
    public static String wxAppId = "YOUR_WX_APP_ID";
    public static String qqAppId = "YOUR_QQ_APP_ID";

    /**
     * These URL defaults may be replaced at runtime by fetchRemoteUrls; a value copied before the
     * response arrives stays the default.
     */
    public static String appDownloadUrl = "https://h5.appstore.vivo.com.cn/#/details?appId=YOUR_APP_ID";
    public static String helpUrl = "http://www.emoticon-host.example:8080/FaceItemServerV2/help.html";
    public static String secretUrl = "https://www.emoticon-host.example/gif-secret.html";
    public static String codePicUrl = "http://www.emoticon-host.example:8080/FaceItemServerV2/code.png";
    public static String webSearchUrl = "http://image.so.com/i?q=gif&src=srp#/";
    public static String wxShareUrl = "https://h5.appstore.vivo.com.cn/#/details?appId=YOUR_APP_ID";

    /**
     * Passes the string at key to callback only when it is non-null and non-empty, so blank server
     * entries keep the current value; for example, {"URLHelp":""} leaves helpUrl unchanged.
     */
    private static void loadUrlValue(JsonPoint root, String key, UrlCallback callback) {
        String value = root.query.pointFor(key).query.asString();
        if (!TextUtils.isEmpty(value)) {
            callback.onResult(value);
        }
    }

    private static void fetchRemoteUrls() {
        UserApi.instance.requestUrlConfig(new HttpCallback() {
            @Override
            public void onResult(AsyncHttpResult result) {
                // A failed request leaves every URL at its default. A successful body is parsed
                // once and each of the six keys is applied independently, so a response containing
                // only URLHelp changes just helpUrl.
                if (result.isSuccess()) {
                    JsonPoint jsonPoint = Codecs.parser.parseString(result.getBody());
                    loadUrlValue(jsonPoint, "URLAppDownload", new UrlCallback() {
                        @Override
                        public void onResult(String value) {
                            appDownloadUrl = value;
                        }
                    });
                    loadUrlValue(jsonPoint, "URLHelp", new UrlCallback() {
                        @Override
                        public void onResult(String value) {
                            helpUrl = value;
                        }
                    });
                    loadUrlValue(jsonPoint, "URLSecret", new UrlCallback() {
                        @Override
                        public void onResult(String value) {
                            secretUrl = value;
                        }
                    });
                    loadUrlValue(jsonPoint, "URLCodePic", new UrlCallback() {
                        @Override
                        public void onResult(String value) {
                            codePicUrl = value;
                        }
                    });
                    loadUrlValue(jsonPoint, "WebSearchUrl", new UrlCallback() {
                        @Override
                        public void onResult(String value) {
                            webSearchUrl = value;
                        }
                    });
                    loadUrlValue(jsonPoint, "URLWXShare", new UrlCallback() {
                        @Override
                        public void onResult(String value) {
                            wxShareUrl = value;
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads "first" (default true) and flips it to false on the first call, so every later call,
     * even in the same run, returns false. commit() writes synchronously, so the flag is stored
     * before the method returns.
     */
    public static boolean isFirstLaunch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        boolean first = prefs.getBoolean("first", true);
        if (first) {
            prefs.edit().putBoolean("first", false).commit();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 从本地存储中加载压缩等级，若不存在对应key，则创建默认值
     */
    public static void loadQuality(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // -1 marks an absent key. In that case the current in-memory value (100 unless saveQuality
        // already ran) is written to storage; otherwise the stored value replaces it.
        int old = prefs.getInt("outQuality", -1);
        if (old == -1) {
            prefs.edit().putInt("outQuality", outQuality).commit();
        } else {
            outQuality = old;
        }
        // Within this class the remote URL fetch starts only here, so URLs are refreshed only when
        // loadQuality is called.
        fetchRemoteUrls();
    }

    /**
     * 将压缩等级写入存储文件，同时缓存
     */
    public static void saveQuality(Context context, int quality) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Stored before being cached, so a later loadQuality reads this value back instead of
        // writing a default.
        prefs.edit().putInt("outQuality", quality).commit();
        outQuality = quality;
    }

    /**
     * Receives one URL value from loadUrlValue; each caller assigns it to a single static field.
     */
    public interface UrlCallback {
        void onResult(String value);
    }
}
