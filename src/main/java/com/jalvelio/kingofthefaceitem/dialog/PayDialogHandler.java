/*
 * Lets a signed-in user pay to remove ads, by Alipay or WeChat Pay. showPayDialog stores the
 * activity and a new bottom pay chooser in the shared instance and makes this object the click
 * listener of both buttons; onClick then asks the server, with the session token, to create an
 * order of the chosen kind. For Alipay the returned order string is handed to the Alipay SDK and
 * the outcome is shown in a result dialog; for WeChat the returned order fields are copied into a
 * signed PayReq and sent through the app's WeChat API object. Both paths stop if the activity was
 * destroyed before the server answered.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.app.AppInitializer;
import com.jalvelio.kingofthefaceitem.model.net.WeChatOrder;
import com.jalvelio.kingofthefaceitem.util.SignUtil;
import com.jalvelio.kingofthefaceitem.util.UserSession;
import com.evdetra.android.LibLog;
import com.evdetra.android.g.AsyncHttpResult;
import com.evdetra.android.g.HttpCallback;
import com.evdetra.android.l.MapTask;
import com.evdetra.android.l.ResultTask;
import com.evdetra.android.l.TaskDispatcher;
import com.tencent.mm.opensdk.modelpay.PayReq;

import app.http.Storage;
import app.callback.Callback;
import b.d.a.json.impl.Codecs;
import app.json.model.JsonPoint;
import lib.app.net.api.UserApi;

import java.util.HashMap;
import java.util.Map;

public class PayDialogHandler implements View.OnClickListener {
    /**
     * One shared handler: a later showPayDialog replaces the activity and dialog that
     * still-pending callbacks will use.
     */
    public static PayDialogHandler instance = new PayDialogHandler();
    private BottomPayChooseDialog mPayChooseDialog;
    private Activity mActivity;

    /**
     * Must run before onClick, which reads mActivity and mPayChooseDialog.
     */
    public void showPayDialog(FragmentActivity activity) {
        mActivity = activity;
        mPayChooseDialog = new BottomPayChooseDialog(activity);
        View view = mPayChooseDialog.getContentView();
        view.findViewById(R.id.dialog_pay_wx).setOnClickListener(this);
        view.findViewById(R.id.dialog_pay_ali).setOnClickListener(this);
        mPayChooseDialog.showFragment(activity.getSupportFragmentManager(), "pay");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_pay_ali:
                UserApi.instance.createAliOrder(UserSession.instance.getToken(), new HttpCallback() {
                    @Override
                    public void onResult(AsyncHttpResult result) {
                        // The order request is asynchronous; if the activity was destroyed
                        // meanwhile, nothing more is done and no dialog is touched.
                        if (mActivity.isDestroyed()) {
                            return;
                        }
                        UserApi.handleResult(mActivity, result, new Callback<JsonPoint>() {
                            @Override
                            public void apply(JsonPoint point) {
                                // The order string is read from the "orderStr" field of the raw
                                // response body; if that gives null, the chooser stays open and no
                                // payment starts.
                                String orderStr = Codecs.parser.parseString(result.getBody())
                                        .query.pointFor("orderStr")
                                        .query.asString();
                                if (orderStr != null) {
                                    mPayChooseDialog.dismiss();
                                    final String finalOrderStr = orderStr;
                                    // The two tasks share one HashMap: the first pays and stores a
                                    // Boolean under "result", the second reads that key to pick
                                    // the dialog, so the key must match in both.
                                    TaskDispatcher.DEFAULT.runAll(
                                            new ResultTask() {
                                                @Override
                                                public void work(HashMap<String, Object> arg) {
                                                    PayTask alipay = new PayTask(mActivity);
                                                    // payV2 returns its outcome as a map of strings; the
                                                    // code counts only a resultStatus equal to "9000" as
                                                    // success, and any other or missing value as
                                                    // failure.
                                                    Map<String, String> map = alipay.payV2(finalOrderStr, true);
                                                    LibLog.log("result:" + map);
                                                    boolean ok = "9000".equals(map.get("resultStatus"));
                                                    if (ok) {
                                                        UserSession.instance.logout();
                                                    }
                                                    arg.put("result", ok);
                                                }
                                            },
                                            new MapTask() {
                                                @Override
                                                public void work(HashMap<String, Object> arg) {
                                                    Boolean result = (Boolean) arg.get("result");
                                                    // If the first task stored nothing under "result",
                                                    // no dialog is shown at all.
                                                    if (result != null) {
                                                        if (result) {
                                                            DialogHelper.showPaySuccess(mActivity);
                                                        } else {
                                                            DialogHelper.showPayFailed(mActivity);
                                                        }
                                                    }
                                                }
                                            });
                                }
                            }
                        });
                    }
                });
                break;
            case R.id.dialog_pay_wx:
                UserApi.instance.createWeChatOrder(UserSession.instance.getToken(), new HttpCallback() {
                    @Override
                    public void onResult(AsyncHttpResult result) {
                        if (mActivity.isDestroyed()) {
                            return;
                        }
                        // Logs the body on success or "fail" otherwise, before handleResult
                        // decides whether to go on.
                        LibLog.log(result.isSuccess() ? result.getBody() : "fail");
                        UserApi.handleResult(mActivity, result, new Callback<JsonPoint>() {
                            @Override
                            public void apply(JsonPoint point) {
                                // Storage.get maps the body onto a WeChatOrder; only a state of 1
                                // proceeds, and any other state leaves the chooser open with no
                                // message.
                                WeChatOrder order = Storage.get(result.getBody(), WeChatOrder.class);
                                if (order.getState() == 1) {
                                    mPayChooseDialog.dismiss();
                                    PayReq req = new PayReq();
                                    req.appId = order.getAppId();
                                    req.partnerId = order.getPartnerId();
                                    req.prepayId = order.getPrepayid();
                                    req.nonceStr = order.getNoncestr();
                                    req.timeStamp = order.getTimestamp();
                                    req.packageValue = order.getPackageValue();
                                    //用于签名的参数
                                    HashMap<String, String> map = new HashMap<>();
                                    // These six values repeat the PayReq fields above under the
                                    // key names the signature is built from; a change to one
                                    // request field must be mirrored here or the signature no
                                    // longer matches the request.
                                    map.put("appid", order.getAppId());
                                    map.put("partnerid", order.getPartnerId());
                                    map.put("prepayid", order.getPrepayid());
                                    map.put("package", order.getPackageValue());
                                    map.put("noncestr", order.getNoncestr());
                                    map.put("timestamp", order.getTimestamp());
                                    req.sign = SignUtil.buildSignature(map);
                                    // The booleans from sendReq and checkArgs are only logged; no
                                    // payment outcome is handled in this method.
                                    boolean api = AppInitializer.wxApi.sendReq(req);
                                    boolean argsOk = req.checkArgs();
                                    LibLog.log("checkArgs:" + argsOk + ",apiMethod:" + api);
                                }
                            }
                        });
                    }
                });
                break;
        }
    }
}
