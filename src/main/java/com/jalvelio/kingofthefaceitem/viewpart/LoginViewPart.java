/*
 * Login form shown inside a LoginRegDialog: it inflates its layout, binds the phone and password
 * fields, and validates them when the login button is pressed. It then sends the phone and an MD5
 * of the password through UserApi. On success the returned string is saved as the session token
 * and the dialog is dismissed. The other button hands control to the dialog's clearWxLogin.
 */
package com.jalvelio.kingofthefaceitem.viewpart;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.Toast;

import lib.app.net.api.UserApi;
import app.http.Md5Util;
import app.callback.Callback;
import app.json.model.JsonPoint;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.dialog.LoginRegDialog;
import com.jalvelio.kingofthefaceitem.util.UserSession;
import com.jalvelio.kingofthefaceitem.view.BaseView;
import com.evdetra.android.g.AsyncHttpResult;
import com.evdetra.android.g.HttpCallback;
import com.evdetra.android.g.HttpKiller;

public class LoginViewPart extends BaseView {
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_pass)
    EditText editPass;


    private Unbinder unbinder;
    private HttpKiller request;
    private Context context;
    private LoginRegDialog loginDialog;

    public LoginViewPart(Context context, LoginRegDialog loginDialog) {


        super(LayoutInflater.from(context).inflate(R.layout.viewpart_login, null, false));
        this.context = context;
        this.loginDialog = loginDialog;
        // Binding must follow the super call because it needs getView(). It fills editPhone,
        // editPass and the click handlers, and destroy must undo it.
        unbinder = ButterKnife.bind(this, getView());
        request = new HttpKiller();
        request.setKilled(false);
    }


    @Override
    public void destroy() {

        // After this the edit fields are null and the buttons have no listeners.
        super.destroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }


    @OnClick(R.id.button_login)
    public void login() {


        // Checks run in order and stop at the first failure, each showing a toast: empty phone,
        // then empty password. Nothing beyond emptiness is checked.
        String phone = editPhone.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(context, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }


        String pass = editPass.getText().toString();
        if (TextUtils.isEmpty(pass)) {
            Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }


        UserApi.instance.login(phone,
                Md5Util.md5OfString(pass),
                request, new HttpCallback() {
                    @Override
                    public void onResult(AsyncHttpResult result) {

                        // handleResult gets the context and decides whether the callback runs. The
                        // callback stores the JsonPoint's string value as the token before
                        // dismissing the dialog.
                        UserApi.handleResult(context, result, new Callback<JsonPoint>() {
                            @Override
                            public void apply(JsonPoint jsonPoint) {
                                Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();

                                UserSession.instance.saveToken(jsonPoint.query.asString());

                                loginDialog.dismiss();
                            }
                        });

                    }
                });


    }


    @OnClick(R.id.button_wx_login)
    public void wxLogin() {
        loginDialog.clearWxLogin();

    }
}
