/*
 * Receives callbacks from the WeChat open SDK and routes them. A show-message request opens
 * HomeActivity. A successful authorization response starts a ResultTask that exchanges the code
 * for an access token and then fetches user info. A MapTask then reports the combined JSON through
 * ToolFactory.secondary. onCreate and onNewIntent both pass the current intent to the IWXAPI,
 * which calls back onReq or onResp, and onResp always ends by finishing the activity.
 */
package com.jalvelio.kingofthefaceitem.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.http2.HttpRequest;
import app.http2.Params;
import b.d.a.json.impl.Codecs;
import app.json.model.JsonPoint;

import com.jalvelio.kingofthefaceitem.activity.HomeActivity;
import com.jalvelio.kingofthefaceitem.util.ToolFactory;
import com.evdetra.android.LibLog;
import com.evdetra.android.l.MapTask;
import com.evdetra.android.l.ResultTask;
import com.evdetra.android.l.TaskDispatcher;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	/**
	 * Created in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate having run
	 * first on this instance.
	 */
	private IWXAPI wxApi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		// Passing this as the handler makes the SDK deliver the parsed event to onReq or onResp.
		wxApi.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the intent just delivered, since a reused
		// activity would otherwise still report the one it was created with.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq req) {
		// 微信发来的展示消息请求
		if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX && req instanceof ShowMessageFromWX.Req) {
			ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
			WXMediaMessage wxMsg = showReq.message;
			
			// messageExt is only logged; it is not passed on to HomeActivity.
			String data = wxMsg.messageExt;
			LibLog.log("extInfo:" + data);
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		}
	}
	
	@Override
	public void onResp(BaseResp resp) {
		// 微信登陆 和通信属于同一个处理器
		if (resp instanceof SendAuth.Resp) {
			SendAuth.Resp r = (SendAuth.Resp) resp;
			// Any code other than ERR_OK only logs and sends the onWxLoginFail tag; no network
			// request is made.
			if (r.errCode != BaseResp.ErrCode.ERR_OK) {
				String error = "wxLogin:" + r.errCode;
				LibLog.log(error);
				ToolFactory.secondary.sendTag("onWxLoginFail");
			} else {
				String code = r.code;
				
				// Logs only whether a code arrived, never the code itself.
				LibLog.log("getWXCode:" + (code != null));
				
				// The two tasks share state through the task objects. The MapTask reads the flag
				// and value that the ResultTask stored with setSuccess and setResult.
				TaskDispatcher.DEFAULT.runAll(new ResultTask() {
					@Override
					public void work(HashMap<String, Object> cache) {
						
						JsonPoint result = JsonPoint.newObject();
						String wx_result = null;
						do {
							HttpRequest http = new HttpRequest("https://api.weixin.qq.com/sns/oauth2/access_token");
							
							http.addQueryParams(Params.urlEncoded("appid", "YOUR_WX_APP_ID"));
							http.addQueryParams(Params.urlEncoded("secret", "YOUR_WX_APP_SECRET"));
							http.addQueryParams(Params.urlEncoded("code", code));
							http.addQueryParams(Params.urlEncoded("grant_type", "authorization_code"));
							wx_result = http.getText();
							LibLog.log("wx.back:" + (wx_result != null));
						} while (false);
						
						// Success here means only that the token call returned text. A body
						// holding an error, or a user-info call that returns nothing, still counts
						// as success.
						boolean suc = wx_result != null;
						
						if (suc) {
							// The token body is stored under "base" whatever it contains. The
							// reported JSON therefore looks like {"base":{...},"user":{...}},
							// where "user" appears only when both openid and access_token were
							// found and the user-info call returned text.
							final JsonPoint base = Codecs.parser.parseString(wx_result);
							result.builder.key("base");
							result.builder.add(base);
							
							String openID = base.query.pointFor("openid").query.asString();
							String accessToken = base.query.pointFor("access_token").query.asString();
							if (openID != null && accessToken != null) {
								HttpRequest httpUser = new HttpRequest("https://api.weixin.qq.com/sns/userinfo");
								httpUser.addQueryParams(Params.urlEncoded("access_token", accessToken));
								httpUser.addQueryParams(Params.urlEncoded("openid", openID));
								String userInfo = httpUser.getText();
								if (userInfo != null) {
									final JsonPoint user = Codecs.parser.parseString(userInfo);
									result.builder.key("user");
									result.builder.add(user);
								}
							}
						}
						
						setSuccess(suc);
						// When the call fails the result stays null, and the MapTask then sends
						// nothing.
						setResult(suc ? Codecs.parser.toJson(result) : null);
					}
				}, new MapTask() {
					@Override
					public void work(HashMap<String, Object> cache) {
						// Only a token call that returned text leads to onWxLoginSuccess; a failed
						// one sends no tag at all.
						if (isSuccess()) {
							String json = (String) getResult();
							ToolFactory.secondary.sendTagWithObj("onWxLoginSuccess", json);
						}
					}
				});
			}
		}
		
		// A return from a launched mini program also reopens HomeActivity before the finish below.
		if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			startActivity(new Intent(this, HomeActivity.class));
		}
		// Runs for every response, including SendAuth ones whose tasks were just queued; the task
		// bodies call no activity methods.
		finish();
	}
}
