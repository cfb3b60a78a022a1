/*
 * Applies one fixed set of WebView settings through configure, called with each WebView either on
 * the shared static instance or on a new one. It branches on the API level for cookie syncing,
 * mixed content, hardware or software layering and layout, then sets JavaScript, zoom, storage,
 * font and geolocation options. Geolocation, database and app-cache storage all point at the app's
 * cache directory.
 */
package com.evdetra.android.i;

import android.os.Build;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewConfigurator {

    public static WebViewConfigurator instance = new WebViewConfigurator();

    public void configure(WebView webView) {
        // Below Lollipop the legacy cookie sync manager is created from the view's context; from
        // Lollipop on this step is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(webView.getContext());
        }

        // Both variables are read from getSettings; settings is only filled later, once layering
        // has been chosen.
        WebSettings settings;
        WebSettings webSettings = webView.getSettings();

        // 打开 JavaScript 的执行权限
        webSettings.setJavaScriptEnabled(true);
        // 设置是否支持放大
        webSettings.setSupportZoom(true);

        // 设置是否显示缩小和放大的按钮
        webSettings.setBuiltInZoomControls(false);

        // 设置是否保存密码
        webSettings.setSavePassword(false);

        // 缓存策略
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 根据cache-control决定是否从网络上取数据；

        // 允许https页面加载http图片、媒体等被动资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            // Lollipop and above, like KitKat below, choose hardware layering; only releases older
            // than KitKat take the software branch.
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // LAYER_TYPE_NONE---不使用GPU加速
            // LAYER_TYPE_SOFTWARE---不使用GPU加速
            // LAYER_TYPE_HARDWARE---使用GPU加速
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

        settings = webView.getSettings();
        // 文字缩放比例
        settings.setTextZoom(100);

        //打开 database api
        settings.setDatabaseEnabled(true);

        // 开启 Application Caches 功能
        settings.setAppCacheEnabled(true);

        // 设置是否自动加载图片
        settings.setLoadsImagesAutomatically(true);

        // 关闭多窗口
        settings.setSupportMultipleWindows(false);

        // 设置是否阻塞加载网络图片
        settings.setBlockNetworkImage(false);

        // 设置是否允许访问文件数据
        settings.setAllowFileAccess(true);

        // 禁止通过file url加载的Javascript访问其他文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            // 是否允许通过file url加载的Javascript读取全部资源(包括文件,http,https)
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        // javascript的窗口可以自动打开
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 让webcontent自动通配屏幕大小
        settings.setLayoutAlgorithm(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? WebSettings.LayoutAlgorithm.SINGLE_COLUMN : WebSettings.LayoutAlgorithm.NORMAL);
        // With overview mode and wide viewport both off, the page is laid out at the view's own
        // width instead of being zoomed out to a wide layout.
        settings.setLoadWithOverviewMode(false);
        settings.setUseWideViewPort(false);
        settings.setDomStorageEnabled(true);
        settings.setNeedInitialFocus(true);

        // Pages that declare no charset are decoded as UTF-8; the default font is 16 and text
        // never renders below 12.
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDefaultFontSize(16);
        settings.setMinimumFontSize(12);

        // 设置地理位置
        settings.setGeolocationEnabled(true);
        // One cache-directory path serves geolocation, database and app-cache storage alike.
        String dir = webView.getContext().getCacheDir().getPath();
        settings.setGeolocationDatabasePath(dir);

        settings.setDatabasePath(dir);

        settings.setAppCachePath(dir);
        // Long.MAX_VALUE sets no size ceiling on the app cache from this code.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
    }
}
