/*
 * Saves and reads one boolean preference under the key "isAgreeSecret" through PrefsUtil; the
 * value when never set is whatever PrefsUtil returns.
 */
package com.jalvelio.kingofthefaceitem.util;

import android.content.Context;

import com.evdetra.android.data.PrefsUtil;

public class PrivacyPrefs {
    public static void setAgreeSecret(Context context, boolean isAgree){
        PrefsUtil.putBoolean(context, "isAgreeSecret", isAgree);
    }
    public static boolean isAgreeSecret(Context context){
        return PrefsUtil.getBoolean(context, "isAgreeSecret");
    }
}
