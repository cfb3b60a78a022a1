/*
 * Declares the server endpoints as interface methods. Annotations give each URL, and @UrlParam
 * names become request fields, while AsyncHttpNotMsg.create turns the interface into a working
 * object. Callers pass an HttpCallback, and the static handleResult helpers then unpack the reply
 * envelope into a success value or a failure message, which can be shown as a toast.
 */
package lib.app.net.api;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.widget.Toast;

import app.annotation.Post;
import app.annotation.Tag;
import app.annotation.UrlParam;
import app.callback.Callback;
import app.http2.FormPart;
import app.json.model.JsonPoint;
import b.d.a.json.impl.Codecs;
import com.evdetra.android.g.AsyncHttpResult;
import com.evdetra.android.g.HttpCallback;
import com.evdetra.android.g.HttpKiller;
import com.evdetra.android.l.TaskDispatcher;
import com.jalvelio.libztoolandroidsup.http.AsyncHttpNotMsg;

/**
 * 服务器接口。每个请求在后台执行，结果在主线程交给最后的HttpCallback。
 * 回复为 {"state":1,"info":"...","data":...}，state为1表示成功，data为载荷。
 */
public interface UserApi {
	String HOST = "http://www.emoticon-host.example:8080/FaceItemServerV2/";

	/**
	 * Passed to the failure callback when the request itself failed (no connection, non-2xx).
	 */
	String HTTP_ERROR = "http..error..";

	/**
	 * Created once when the interface is initialised and shared by every caller; requests are
	 * dispatched through TaskDispatcher.DEFAULT.
	 */
	UserApi instance = AsyncHttpNotMsg.create(UserApi.class, TaskDispatcher.DEFAULT, null);

	@Tag(HOST + "app/channel")
	void requestChannelConfig(@UrlParam("key") String key, HttpCallback callback);

	/**
	 * The reply carries the URL keys at its top level.
	 */
	@Tag(HOST + "app/urls")
	void requestUrlConfig(HttpCallback callback);

	@Post(HOST + "user/verifyToken")
	void verifyToken(@UrlParam("token") String token, HttpKiller killer, HttpCallback callback);

	@Post(HOST + "user/info")
	void getUser(@UrlParam("token") String token, HttpCallback callback);

	/**
	 * isMulti sends the fields as a multipart form, which is why both arguments are FormPart
	 * rather than plain strings.
	 */
	@Post(value = HOST + "user/uploadIcon", isMulti = true)
	void upload(@UrlParam("token") FormPart token, @UrlParam("file") FormPart file, HttpCallback callback);

	@Post(HOST + "user/feedback")
	void submitFeedback(@UrlParam("token") String token, @UrlParam("content") String content,
	                    LifecycleOwner owner, HttpCallback callback);

	@Post(HOST + "user/delete")
	void deleteAccount(@UrlParam("token") String token, LifecycleOwner owner, HttpCallback callback);

	@Post(HOST + "user/update")
	void update(@UrlParam("token") String token, @UrlParam("nickName") String nickName, HttpCallback callback);

	/**
	 * Posts to the same address as update; this overload adds the icon field, while update sends
	 * the nickname alone.
	 */
	@Post(HOST + "user/update")
	void updateWithIcon(@UrlParam("token") String token, @UrlParam("nickName") String nickName,
	                    @UrlParam("icon") String icon, HttpCallback callback);

	@Post(HOST + "user/changePassword")
	void changePassword(@UrlParam("token") String token, @UrlParam("oldPass") String oldPass,
	                    @UrlParam("newPass") String newPass, @UrlParam("commitPass") String commitPass,
	                    HttpKiller killer, HttpCallback callback);

	@Post(HOST + "user/wxLogin")
	void wxLogin(@UrlParam("unionid") String unionid, @UrlParam("nickName") String nickName,
	             @UrlParam("icon") String icon, HttpKiller killer, HttpCallback callback);

	@Post(HOST + "user/login")
	void login(@UrlParam("phone") String phone, @UrlParam("pass") String pass, HttpKiller killer, HttpCallback callback);

	@Post(HOST + "user/register")
	void register(@UrlParam("phone") String phone, @UrlParam("pass") String pass,
	              @UrlParam("commitPass") String commitPass, HttpKiller killer, HttpCallback callback);

	/**
	 * The reply carries "orderStr" at its top level.
	 */
	@Post(HOST + "pay/aliOrder")
	void createAliOrder(@UrlParam("token") String token, HttpCallback callback);

	/**
	 * The reply is a WeChatOrder at its top level.
	 */
	@Post(HOST + "pay/wxOrder")
	void createWeChatOrder(@UrlParam("token") String token, HttpCallback callback);

	@Tag(HOST + "faceSet/list")
	void fetchFaceSets(@UrlParam("page") int page, @UrlParam("size") int size, HttpCallback callback);

	/**
	 * A state of 1 hands data to success; otherwise failure gets info, or HTTP_ERROR when the
	 * request failed or the body is no JSON. A null failure drops the message.
	 */
	static void handleResult(AsyncHttpResult result, Callback<JsonPoint> success, Callback<String> failure) {
		JsonPoint root = null;
		if (result.isSuccess() && result.getBody() != null) {
			root = Codecs.parser.parseString(result.getBody());
		}
		if (root == null) {
			if (failure != null) failure.apply(HTTP_ERROR);
		} else if (root.query.pointFor("state").query.asInt(0) == 1) {
			// success is called without a null check, so callers must always supply one.
			success.apply(root.query.pointFor("data"));
		} else if (failure != null) {
			failure.apply(root.query.pointFor("info").query.asString());
		}
	}

	/**
	 * Two-argument form for callers that only act on success.
	 */
	static void handleResult(AsyncHttpResult result, Callback<JsonPoint> success) {
		handleResult(result, success, null);
	}

	/**
	 * Same as above, with the failure shown as a toast.
	 */
	static void handleResult(final Context context, AsyncHttpResult result, Callback<JsonPoint> success) {
		handleResult(result, success, new Callback<String>() {
			@Override
			public void apply(String message) {
				// The HTTP_ERROR marker is swapped for a fixed network-error text, so it never
				// reaches the user; a server info message is shown as received.
				Toast.makeText(context, HTTP_ERROR.equals(message) ? "网络错误，请稍后再试" : message,
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
