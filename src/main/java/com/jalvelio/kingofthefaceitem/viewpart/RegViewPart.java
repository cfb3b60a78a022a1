/*
 * Registration form shown inside a LoginRegDialog: it checks the phone and both password fields,
 * then sends the phone with MD5 hashes of the password and its confirmation through UserApi. A
 * successful result is saved as the session token and closes the dialog. The HttpKiller created
 * here goes with each request and is set to killed when the part is destroyed.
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
import com.jalvelio.kingofthefaceitem.util.imaging.PhoneValidator;
import com.jalvelio.kingofthefaceitem.view.BaseView;
import com.evdetra.android.LibLog;
import com.evdetra.android.g.AsyncHttpResult;
import com.evdetra.android.g.HttpCallback;
import com.evdetra.android.g.HttpKiller;

public class RegViewPart extends BaseView {
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_pass)
    EditText editPass;
    @BindView(R.id.edit_pass_commit)
    EditText editPassCommit;

    private Context context;

    private Unbinder unbinder;
    private HttpKiller request;
    private LoginRegDialog loginRegDialog;

    public RegViewPart(Context context, LoginRegDialog loginRegDialog) {
        super(LayoutInflater.from(context).inflate(R.layout.viewpart_reg, null, false));
        this.context = context;
        // Fills the three edit fields and the reg click handler from RegViewPart_ViewBinding, so
        // it needs the view that the super call created.
        unbinder = ButterKnife.bind(this, getView());
        request = new HttpKiller();
        request.setKilled(false);
        this.loginRegDialog = loginRegDialog;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Marks the shared HttpKiller killed after unbinding; request is never null here because
        // the constructor always sets it.
        request.setKilled(true);
        LibLog.log("regPart.destroy....");
    }


    @OnClick(R.id.button_reg)
    public void reg() {

        // Checks stop at the first failure with a toast, in this order: empty phone, a phone
        // PhoneValidator rejects, either password empty, then the two passwords differing.
        // Example: "abc" and "abd" pass the empty check but fail the match.
        String phone = editPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!PhoneValidator.isPhoneNumber(phone)) {
            Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }


        String pass = editPass.getText().toString();
        String passCommit = editPassCommit.getText().toString();

        if (TextUtils.isEmpty(pass) || TextUtils.isEmpty(passCommit)) {
            Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!pass.equals(passCommit)) {
            Toast.makeText(context, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }


        // Both hashes are sent, and because the passwords were checked equal, they are the same
        // MD5 string.
        UserApi.instance.register(phone,
                Md5Util.md5OfString(pass),
                Md5Util.md5OfString(passCommit),

                request, new HttpCallback() {
                    @Override
                    public void onResult(AsyncHttpResult result) {


                        // handleResult decides whether this callback runs. The callback saves the
                        // JsonPoint's string value as the token, then dismisses the dialog.
                        UserApi.handleResult(context, result, new Callback<JsonPoint>() {
                            @Override
                            public void apply(JsonPoint jsonPoint) {
                                Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show();

                                UserSession.instance.saveToken(jsonPoint.query.asString());

                                loginRegDialog.dismiss();
                            }
                        });
                    }
                });


    }


}
