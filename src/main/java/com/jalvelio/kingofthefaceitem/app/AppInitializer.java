/*
 * Runs application start-up in a fixed order. It sets up storage directories, configures the
 * signature check with AppConfig.publicKey, reads the manifest's SHOW_INFO flag and registers the
 * shared font and text-effect lists. It then sends an asynchronous channel-config request, runs
 * the startup tasks, and creates the ad, WeChat and QQ SDKs only when the user has agreed to the
 * privacy terms. The channel-config response later overwrites AppConfig.showInfo, needUpdate and
 * selfAdConfig, so the manifest value of showInfo holds only until that response arrives.
 */
package com.jalvelio.kingofthefaceitem.app;

import android.app.Application;
import android.content.Context;

import app.meta.AppMetaData;
import lib.app.net.api.UserApi;
import app.callback.Callback;
import b.d.a.json.impl.Codecs;
import app.json.model.JsonPoint;
import com.jalvelio.kingofthefaceitem.ad.ADs;
import com.jalvelio.kingofthefaceitem.model.net.ChannelConfig;
import com.jalvelio.kingofthefaceitem.util.AppDirs;
import com.jalvelio.kingofthefaceitem.util.AppHelper;
import com.jalvelio.kingofthefaceitem.util.FontList;
import com.jalvelio.kingofthefaceitem.util.PrivacyPrefs;
import com.jalvelio.kingofthefaceitem.util.StartupTasks;
import com.jalvelio.kingofthefaceitem.util.TextEffectList;
import com.jalvelio.kingofthefaceitem.util.ToolFactory;
import com.jalvelio.signprotect.SignProtector;
import com.evdetra.android.LibLog;
import com.evdetra.android.g.AsyncHttpResult;
import com.evdetra.android.g.HttpCallback;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class AppInitializer {

    /**
     * Null until initSdks runs, and init calls initSdks only after privacy agreement.
     */
    public static IWXAPI wxApi;

    /**
     * Sends the manifest's AD_GL_KEY to the server and maps the response to ChannelConfig. When
     * mapping succeeds, any non-zero getConfig() turns showInfo on (for example, 2 gives true and
     * 0 gives false). A null mapping changes nothing but is still logged.
     */
    public static void fetchAdConfig(Context context) {
        String key = AppMetaData.getMetaString(context, "AD_GL_KEY");
        UserApi.instance.requestChannelConfig(key, new HttpCallback() {
            @Override
            public void onResult(AsyncHttpResult result) {
                UserApi.handleResult(result, new Callback<JsonPoint>() {
                    @Override
                    public void apply(JsonPoint jsonPoint) {
                        ChannelConfig channelConfig = Codecs.mapper.readObject(jsonPoint, ChannelConfig.class);
                        if (channelConfig != null) {
                            boolean show = channelConfig.getConfig() != 0;
                            AppConfig.showInfo = show;
                            AppConfig.needUpdate = channelConfig.isUpdate();
                            AppConfig.selfAdConfig = channelConfig.getSelfADConfig();
                            // Sent after the three fields are set, so a receiver of the tag reads
                            // the new values.
                            ToolFactory.secondary.sendTag("onGetAdConfig");
                        }
                        LibLog.log("getChannelConfig:" + channelConfig);
                    }
                });
            }
        });
    }

    private static void loadShowInfo(Context context) {
        // A missing SHOW_INFO meta-data entry defaults to true.
        boolean show = AppMetaData.getMetaData(context).getBoolean("SHOW_INFO", true);
        AppConfig.showInfo = show;
    }

    public static void initSdks(Application application) {
        ADs.ins.getAdProvider().onAppInit(application);

        wxApi = WXAPIFactory.createWXAPI(application, AppConfig.wxAppId, true);
        wxApi.registerApp(AppConfig.wxAppId);

        Tencent.createInstance(AppConfig.qqAppId, application);
    }

    public static void init(Application application) {
        AppDirs.init(application);

        SignProtector.init(AppConfig.publicKey, application);

        loadShowInfo(application);

        AppHelper.helper.putValue("keyAssetFonts", FontList.instance.getFonts());
        AppHelper.helper.putValue("keyMagicTypes", TextEffectList.instance.getEffects());

        fetchAdConfig(application);

        StartupTasks.run();

        // Without agreement no SDK is created here, and wxApi stays null.
        if (PrivacyPrefs.isAgreeSecret(application)) {
            initSdks(application);
        }
    }
}
