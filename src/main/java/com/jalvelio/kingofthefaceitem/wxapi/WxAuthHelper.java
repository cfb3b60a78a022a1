/*
 * Builds a WeChat authorization request for the user-info scope and sends it through the shared
 * API held in AppInitializer.wxApi.
 */
package com.jalvelio.kingofthefaceitem.wxapi;

import com.jalvelio.kingofthefaceitem.app.AppInitializer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Sends WeChat's login request; the answer comes back to WXEntryActivity as a SendAuth.Resp.
 */
public class WxAuthHelper {
    public static WxAuthHelper instance = new WxAuthHelper();

    //请求微信授权登录
    public void requestLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_login";
        AppInitializer.wxApi.sendReq(req);
    }
}
