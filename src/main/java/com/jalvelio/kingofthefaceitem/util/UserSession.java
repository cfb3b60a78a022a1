/*
 * Manages the login token stored in PrefsUtil under "token" and the cached User stored in
 * AppHelper under "keyDataUser", both through the singleton instance. saveToken and clearToken
 * also send the tags "loginSuccess" and "tokenError" through ToolFactory.secondary. refreshToken
 * verifies the stored token with UserApi and clears it on rejection, and fetchUser reloads the
 * User into the cache.
 */
package com.jalvelio.kingofthefaceitem.util;

import android.content.Context;

import com.jalvelio.kingofthefaceitem.app.MyApplication;
import com.jalvelio.kingofthefaceitem.model.net.User;
import com.evdetra.android.LibLog;
import com.evdetra.android.g.AsyncHttpResult;
import com.evdetra.android.g.HttpCallback;
import com.evdetra.android.data.PrefsUtil;

import lib.app.net.api.UserApi;
import app.callback.Callback;
import b.d.a.json.impl.Codecs;
import app.json.model.JsonPoint;

public class UserSession {
    public static UserSession instance = new UserSession();

    /**
     * Fallback VIP flag from the preferences file "prefs", false when never written.
     */
    private boolean isVipPref(Context context) {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("isVip", false);
    }

    public void refreshToken() {
        String token = PrefsUtil.getString(MyApplication.instance, "token");
        if (token != null) {
            UserApi.instance.verifyToken(token, null, new HttpCallback() {
                @Override
                public void onResult(AsyncHttpResult ar) {
                    // Used only for logging: a failed request logs "httperror" instead of a body.
                    String body = ar.isSuccess() ? ar.getBody() : "httperror";
                    LibLog.log(body);
                    UserApi.handleResult(ar, new Callback<JsonPoint>() {
                        @Override
                        public void apply(JsonPoint jp) {
                            LibLog.log("token..alive...!");
                        }
                    }, new Callback<String>() {
                        @Override
                        public void apply(String mess) {
                            // Every failure message except exactly "http..error.." clears the
                            // token, so only that message keeps it.
                            if (!"http..error..".equals(mess)) {
                                clearToken();
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * Calls cb synchronously, and only when a token is stored; with none, nothing is called.
     */
    public void withToken(Callback<String> cb) {
        String token = PrefsUtil.getString(MyApplication.instance, "token");
        if (token != null) {
            cb.apply(token);
        }
    }

    public boolean hasToken() {
        String token = PrefsUtil.getString(MyApplication.instance, "token");
        return token != null;
    }

    /**
     * 是否VIP，有缓存的用户数据时优先使用
     * @return vip状态
     */
    public boolean isVip() {
        // A cached User counts only when it says VIP; a cached non-VIP user still falls back to
        // the stored flag, so either source can grant VIP.
        User vipData = (User) AppHelper.helper.getValue("keyDataUser");
        if (vipData != null && vipData.isVip()) {
            return true;
        } else {
            return isVipPref(MyApplication.instance);
        }
    }

    //保存token到缓存中
    public void saveToken(String token) {
        PrefsUtil.putString(MyApplication.instance, "token", token);
        ToolFactory.secondary.sendTag("loginSuccess");
    }

    public void logout() {
        fetchUser();
    }

    //删除缓存
    public void clearToken() {
        // Removes the token, sends "tokenError", and drops the cached User so that isVip falls
        // back to the preferences flag.
        PrefsUtil.remove(MyApplication.instance,"token");
        ToolFactory.secondary.sendTag("tokenError");
        AppHelper.helper.removeValue("keyDataUser");
    }

    public String getToken() {
        // Concatenating with "" turns a null token into the text "null" instead of returning null.
        return "" + PrefsUtil.getString(MyApplication.instance, "token");
    }

    public void fetchUser(){
        withToken(new Callback<String>() {
            @Override
            public void apply(String token) {
                UserApi.instance.getUser(token,new HttpCallback() {
                    @Override
                    public void onResult(AsyncHttpResult ar) {
                        UserApi.handleResult(ar, new Callback<JsonPoint>() {
                            @Override
                            public void apply(JsonPoint jpUser) {
                                // Maps the JSON to a User; a null result leaves the previous
                                // cached User in place.
                                User user = Codecs.mapper.readObject(jpUser, User.class);
                                LibLog.log("getUser:" + user);
                                if (user != null) {
                                    AppHelper.helper.putValue("keyDataUser", user);
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
