/*
 * Builds a request signature: parameters sorted by key, joined as key=value with "&", a fixed key
 * appended, then the MD5 hex in upper case.
 */
package com.jalvelio.kingofthefaceitem.util;

import app.http.Md5Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SignUtil {

    public static String buildSignature(HashMap<String, String> requestData) {
        List<String> keys = new ArrayList<String>(requestData.keySet());
        // Uses natural String order, so uppercase keys sort before lowercase ones; {b=2, a=1}
        // gives "a=1&b=2&key=" followed by the fixed key.
        Collections.sort(keys);
        StringBuffer finalString = new StringBuffer();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = requestData.get(key);
            finalString.append(key).append("=").append(value);
            if (i != keys.size() - 1) {
                finalString.append("&");
            }
        }
        finalString.append("&key=").append("SIGN_KEY_PLACEHOLDER");
        String md5 = Md5Util.md5OfString(finalString.toString());
        return md5.toUpperCase();
    }
}
