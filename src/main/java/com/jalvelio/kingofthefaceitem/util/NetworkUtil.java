/*
 * Reports the active connection as an int code: 0 for none or any other type, 1 for connected
 * mobile, 2 for connected Wi-Fi.
 */
package com.jalvelio.kingofthefaceitem.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return 0;
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network, like no ConnectivityManager, returns 0.
            if (networkInfo == null) {
                return 0;
            } else {
                int nType = 0;
                // Other types, such as Ethernet, and mobile or Wi-Fi networks not yet in the
                // CONNECTED state leave nType at 0.
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            nType = 1;
                        }
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            nType = 2;
                        }
                        break;
                }
                return nType;
            }
        }
    }

}
