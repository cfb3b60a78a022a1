/*
 * Dialog for editing the current user's nickname and icon, with a logout action. createView binds
 * the views and registers the dialog with AppHelper.helper and ToolFactory.secondary, and
 * onHostDestroy undoes all three. Tapping the icon asks for a picture through
 * ToolFactory.secondary. An uploaded icon's url arrives in onUploadSuccess and decides whether
 * save() sends an icon with the update. onUser fills the form from a user record.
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
import com.jalvelio.kingofthefaceitem.model.net.User;
import com.jalvelio.kingofthefaceitem.util.AppHelper;
import com.jalvelio.kingofthefaceitem.util.ContextUtil;
import com.jalvelio.kingofthefaceitem.util.ToolFactory;
import com.jalvelio.kingofthefaceitem.util.UserSession;
import com.evdetra.android.g.AsyncHttpResult;
import com.evdetra.android.g.HttpCallback;

import lib.app.net.api.UserApi;
import app.callback.Callback;
import app.http.store.StoreListener;
import app.loader.annotation.LoadMethod;
import app.message.dispatch.meta.Keyed;
import com.bumptech.glide.Glide;
import app.json.model.JsonPoint;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 描述：用户更新信息界面和登录信息界面
 */

public class UserUpdateDialog extends BaseDialog {

    @BindView(R.id.edit_name)
    EditText editName;
    @BindView(R.id.circleImageView_icon)
    CircleImageView circleImageView;

    /**
     * Set in createView and used for toasts, image loading and alive checks.
     */
    private Context context;
    /**
     * Stays null until an upload succeeds. The icon shown by onUser does not set it, so save()
     * then sends the name only.
     */
    private String iconUrl;
    private Unbinder unbinder;

    public UserUpdateDialog(Context host) {
        super(host);
    }

    @Override
    public View createView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_user_update, null, false);
        unbinder = ButterKnife.bind(this, view);
        AppHelper.helper.bind(this);
        ToolFactory.secondary.register(this);
        return view;
    }

    @OnClick(R.id.circleImageView_icon)
    public void chooseIcon() {

        ToolFactory.secondary.sendTag("requestChooseIconPic");
    }

    @Override
    public void onHostDestroy() {
        // Unbinding releases the view fields before the dialog leaves both registries.
        super.onHostDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        ToolFactory.secondary.unregister(this);
        AppHelper.helper.unbind(this);
    }

    @Keyed(key = "iconUploadSuccess")
    public void onUploadSuccess(String url) {
        // A null url or a dead context leaves both the stored url and the image unchanged.
        if (url != null && ContextUtil.isContextAlive(context)) {
            iconUrl = url;
            Glide.with(context).load(url).into(circleImageView);
        }
    }

    @LoadMethod(
            value = "keyDataUser",
            type = StoreListener.Action.UPDATE
    )
    public void onUser(User user) {
        String name = user.getNickName();
        // An empty name or icon leaves whatever the form already shows.
        if (!TextUtils.isEmpty(name)) {
            editName.setText(name);
        }
        String icon = user.getIcon();
        if (!TextUtils.isEmpty(icon) && ContextUtil.isContextAlive(context)) {
            Glide.with(context).load(icon).into(circleImageView);
        }
    }

    @OnClick(R.id.button_save)
    public void save() {

        String name = editName.getText().toString();
        // An empty nickname stops here with a toast, before any request is made.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(context, "请输入一个昵称", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpCallback result = new HttpCallback() {
            @Override
            public void onResult(AsyncHttpResult resp) {
                // UserApi.handleResult decides whether the callback runs. On success the dialog
                // shows a toast, asks UserSession to fetch the user again, and closes.
                UserApi.handleResult(context, resp, new Callback<JsonPoint>() {
                    @Override
                    public void apply(JsonPoint point) {
                        Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                        UserSession.instance.fetchUser();
                        dismiss();
                    }
                });
            }
        };
        // An uploaded icon switches to the request that also sends its url.
        if (iconUrl != null) {
            UserApi.instance.updateWithIcon(UserSession.instance.getToken(), name, iconUrl, result);
        } else {
            UserApi.instance.update(UserSession.instance.getToken(), name, result);
        }
    }

    @OnClick(R.id.button_logout)
    public void logout() {
        // Clears the stored token, then closes the dialog.
        UserSession.instance.clearToken();
        dismiss();
    }
}
