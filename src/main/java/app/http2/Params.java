/*
 * Factory helpers for name/value pairs. The encoded variants run both name and value through
 * URLEncoder form encoding, so a space becomes '+'. UTF-8 is the default charset. If the charset
 * is unsupported, the error is printed and the original unencoded strings are used.
 */
package app.http2;

import app.http.NameValuePair;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Params {
    public static NameValuePair create(String name, String value) {
        return new NameValuePair(name,value);
    }
    public static NameValuePair urlEncoded(String name, String value) {
        return urlEncodedWithCharset(name,value,"UTF-8");
    }
    public static NameValuePair urlEncodedWithCharset(String name, String value, String charset) {
        String urlName = name, urlValue = value;
        try {
            urlName = URLEncoder.encode(name, charset);
            urlValue = URLEncoder.encode(value, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new NameValuePair(urlName, urlValue);
    }
}
