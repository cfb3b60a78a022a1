// Stand-in for the QQ connect SDK's Tencent, which no registry serves: the app only creates it at start (no QQ sign-in here).
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
    private static Tencent instance;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        if (instance == null || !instance.appId.equals(appId)) {
            instance = new Tencent(appId);
        }
        return instance;
    }
}
