/*
 * Shows login and register tabs in one dialog. A SelectionManager swaps a LoginViewPart or a
 * RegViewPart into layoutRoot. createView builds the parts, a fresh HttpKiller and the selection,
 * and registers the dialog with ToolFactory.secondary. onHostDestroy undoes each of these steps.
 * The two @Keyed handlers react to WeChat login outcomes. On success, the user's unionid, nickname
 * and avatar URL go to UserApi.wxLogin. A handled result then saves the returned token and
 * dismisses the dialog.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.callback.Callback;
import b.d.a.json.impl.Codecs;
import app.json.model.JsonPoint;
import app.message.dispatch.meta.Keyed;
import lib.app.net.api.UserApi;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.util.ToolFactory;
import com.jalvelio.kingofthefaceitem.util.UserSession;
import com.jalvelio.kingofthefaceitem.viewpart.LoginViewPart;
import com.jalvelio.kingofthefaceitem.viewpart.RegViewPart;
import com.jalvelio.kingofthefaceitem.wxapi.WxAuthHelper;
import com.evdetra.android.LibLog;
import com.evdetra.android.g.AsyncHttpResult;
import com.evdetra.android.g.HttpCallback;
import com.evdetra.android.g.HttpKiller;
import com.evdetra.android.j.a.OnItemSelectedListener;
import com.evdetra.android.j.a.SelectionManager;

public class LoginRegDialog extends BaseDialog implements OnItemSelectedListener {

    @BindView(R.id.textView_login)
    TextView textTitleLogin;
    @BindView(R.id.textView_reg)
    TextView textTitleReg;
    @BindView(R.id.layout_root)
    RelativeLayout layoutRoot;

    private SelectionManager selectionManager;
    private LoginViewPart loginPart;
    private RegViewPart regPart;
    private HttpKiller requestClient;
    /**
     * Set by ButterKnife.bind in createView. It is null until then, which is why onHostDestroy
     * checks it.
     */
    Unbinder unbinder;
    /**
     * Kept from createView for the toasts and the UserApi callbacks, so it is null before the view
     * exists.
     */
    private Context context;

    public LoginRegDialog(Context context) {
        super(context);
    }

    @Override
    public void onItemSelected(String key, View view) {
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Any key other than "login" or "reg" leaves the shown part unchanged.
        switch (key) {
            case "login":
                // Removing first keeps a single part on screen. It also frees the part's view from
                // its old parent, because adding a view that still has a parent throws
                // IllegalStateException.
                layoutRoot.removeAllViews();
                layoutRoot.addView(loginPart.getView(), layoutParams);
                break;
            case "reg": {
                layoutRoot.removeAllViews();
                layoutRoot.addView(regPart.getView(), layoutParams);
            }
            break;
        }
    }

    @Override
    public View createView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_login_reg, null, false);
        unbinder = ButterKnife.bind(this, view);
        // Clears the items of a manager left from an earlier createView before a new manager
        // replaces it.
        if (selectionManager != null) selectionManager.clearItems();
        requestClient = new HttpKiller();
        // Passed to wxLogin below; onHostDestroy marks it killed.
        requestClient.setKilled(false);
        loginPart = new LoginViewPart(context, this);
        regPart = new RegViewPart(context, this);
        selectionManager = new SelectionManager();
        selectionManager.addItem(textTitleLogin, "login");
        selectionManager.addItem(textTitleReg, "reg");
        selectionManager.setOnSelectListener(this);
        // Login is the starting tab.
        selectionManager.select("login");
        // Balanced by the unregister in onHostDestroy.
        ToolFactory.secondary.register(this);
        return view;
    }

    @Override
    public void onHostDestroy() {
        super.onHostDestroy();
        if (unbinder != null) unbinder.unbind();
        if (regPart != null) regPart.destroy();
        if (loginPart != null) loginPart.destroy();
        ToolFactory.secondary.unregister(this);
        requestClient.setKilled(true);
    }

    @Keyed(key = "onWxLoginFail")
    public void onWxLoginFail() {
        Toast.makeText(context, "微信登录失败", Toast.LENGTH_SHORT).show();
    }

    @Keyed(key = "onWxLoginSuccess")
    public void onWxLoginSuccess(String response) {
        LibLog.log("wxLogin:" + response);
        // The response must hold a "user" object. If it is missing or null, the handler ends with
        // no toast and no request.
        JsonPoint jsonPoint = Codecs.parser.parseString(response).query.pointFor("user");
        if (!jsonPoint.query.isNull()) {
            // The id sent to UserApi comes from the "unionid" field.
            String openId = jsonPoint.query.pointFor("unionid").query.asString();
            String nickname = jsonPoint.query.pointFor("nickname").query.asString();
            String headimgurl = jsonPoint.query.pointFor("headimgurl").query.asString();
            // All three values must be non-empty. Any empty one gives a toast and no request.
            if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(nickname) ||
                    TextUtils.isEmpty(headimgurl)) {
                Toast.makeText(context, "获取微信信息失败", Toast.LENGTH_SHORT).show();
            } else {
                UserApi.instance.wxLogin(openId, nickname, headimgurl, requestClient, new HttpCallback() {
                    @Override
                    public void onResult(AsyncHttpResult response) {
                        UserApi.handleResult(context, response, new Callback<JsonPoint>() {
                            @Override
                            public void apply(JsonPoint jsonPoint) {
                                Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
                                // The JsonPoint handed to apply is stored as the session token
                                // string before the dialog closes.
                                UserSession.instance.saveToken(jsonPoint.query.asString());
                                dismiss();
                            }
                        });
                    }
                });
            }
        }
    }

    public void clearWxLogin() {
        // Only asks WxAuthHelper to start a login request.
        WxAuthHelper.instance.requestLogin();
    }

    @OnClick(R.id.textView_login)
    public void selectLogin() {
        // Tab clicks go through the same select call as the startup selection.
        selectionManager.select("login");
    }

    @OnClick(R.id.textView_reg)
    public void selectReg() {
        selectionManager.select("reg");
    }
}
