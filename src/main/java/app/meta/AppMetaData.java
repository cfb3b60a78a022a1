package app.meta;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

/**
 * Reads the `<meta-data>` entries that the manifest declares for this application's own package.
 */
public class AppMetaData {

    /** Get all Application's Metadata. */
    public static Bundle getMetaData(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data; that and a failed package
            // lookup both give Bundle.EMPTY.
            return info.metaData != null ? info.metaData : Bundle.EMPTY;
        } catch (NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return Bundle.EMPTY;
    }

    /** Get a single Application's Metadata field, as String. */
    public static String getMetaString(Context context, String key) {
        String value = null;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) value = info.metaData.getString(key);
            // A missing key yields "", while a failed package lookup yields null, so callers can
            // tell the two cases apart.
            if (value == null) value = "";
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

}
