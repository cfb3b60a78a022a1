/*
 * Static helpers that read and write string and boolean values in one private SharedPreferences
 * file named "preUtil", so all these methods share a single key space.
 */
package com.evdetra.android.data;

import android.content.Context;

public class PrefsUtil {

    public static String getString(Context context, String key) {
        // Returns null when the key has never been stored or was removed.
        return context.getSharedPreferences("preUtil", Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // commit() writes synchronously on the calling thread, and its success flag is ignored
        // here, as it is in putBoolean and remove.
        context.getSharedPreferences("preUtil", Context.MODE_PRIVATE).edit()
                .putString(key, value).commit();
    }

    /**
     * A key that is absent reads as false.
     */
    public static boolean getBoolean(Context context, String key) {
        return getBooleanWithDefault(context, key, false);
    }

    public static boolean getBooleanWithDefault(Context context, String key, boolean defValue) {
        return context.getSharedPreferences("preUtil", Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences("preUtil", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    public static void remove(Context context, String key){
        context.getSharedPreferences("preUtil", Context.MODE_PRIVATE).edit().remove(key).commit();
    }
}
