/*
 * A password-change dialog. commit reads the old, new and confirmation passwords and rejects the
 * request if any of them is empty or no user token exists. Otherwise it sends MD5 hashes of all
 * three, with the session token, through UserApi. The server result goes through
 * UserApi.handleResult, whose success callback shows a toast and dismisses the dialog. createView
 * must run before commit, because it stores the context, binds the text fields and creates the
 * HttpKiller passed with the request; onHostDestroy unbinds and marks that helper killed.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.util.UserSession;
import com.evdetra.android.g.AsyncHttpResult;
import com.evdetra.android.g.HttpCallback;
import com.evdetra.android.g.HttpKiller;
import lib.app.net.api.UserApi;
import app.http.Md5Util;
import app.callback.Callback;
import app.json.model.JsonPoint;

public class EditPassDialog extends BaseDialog {
    @BindView(R.id.edit_old_pass)
    EditText editOldPass;
    @BindView(R.id.edit_new_pass)
    EditText editNewPass;
    @BindView(R.id.edit_pass_commit)
    EditText editCommitPass;

    /**
     * Returned by ButterKnife.bind in createView and used only in onHostDestroy.
     */
    private Unbinder unbinder;
    private HttpKiller progressHelper;
    /**
     * Saved by createView for the toasts in commit and its callbacks.
     */
    private Context context;

    @OnClick(R.id.button_ok)
    public void commit() {
        String oldPass = editOldPass.getText().toString();
        String newpass = editNewPass.getText().toString();
        String commitPass = editCommitPass.getText().toString();
        // Only emptiness is checked here. The new and confirmation values are sent as typed,
        // without comparing them to each other.
        if (TextUtils.isEmpty(oldPass) ||
                TextUtils.isEmpty(newpass) ||
                TextUtils.isEmpty(commitPass)) {
            Toast.makeText(context, "请输入正确的信息", Toast.LENGTH_SHORT).show();
            return;
        }
        if (UserSession.instance.hasToken()) {
            // The typed passwords are passed to the API only as Md5Util hashes.
            UserApi.instance.changePassword(
                    UserSession.instance.getToken(),
                    Md5Util.md5OfString(oldPass),
                    Md5Util.md5OfString(newpass),
                    Md5Util.md5OfString(commitPass),
                    progressHelper, new HttpCallback() {
                        @Override
                        public void onResult(AsyncHttpResult result) {
                            // The dialog dismisses only from this success callback, so it stays
                            // open while the request runs.
                            UserApi.handleResult(context, result, new Callback<JsonPoint>() {
                                @Override
                                public void apply(JsonPoint obj) {
                                    Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                                    dismiss();
                                }
                            });
                        }
                    });
        } else {
            Toast.makeText(context, "请登录", Toast.LENGTH_SHORT).show();
        }
    }


    public EditPassDialog(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_edit_pass, null, false);
        // A fresh helper with the killed flag cleared is created for each view; onHostDestroy sets
        // the flag again.
        progressHelper = new HttpKiller();
        progressHelper.setKilled(false);
        unbinder = ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onHostDestroy() {
        super.onHostDestroy();
        // The unbinder and progressHelper are null if createView never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (progressHelper != null) {
            progressHelper.setKilled(true);
        }
    }

}
