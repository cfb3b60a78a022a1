/*
 * Fetches the app's ad settings from a remote service and answers show or hide queries from them.
 * init reads the AD_GL_KEY meta-data value, appends it as appKey and asks NetHelper for a
 * NetConfig, which the callback stores in the static conf. Until that result arrives, or when it
 * has no AppInfo, every query returns false.
 */
package com.jalvelio.kingofthefaceitem.ad;

import android.content.Context;
import android.os.Bundle;

import com.evdetra.android.MetaDataReader;
import com.evdetra.android.Logger;
import com.evdetra.android.net.NetHelper;
import com.evdetra.android.net.ResultCallback;

public class ADConfig {

	public static NetConfig conf;
	/**
	 * 初始化广告配置
	 */
	public static void init(Context context){
		String url =  "http://203.0.113.10:8080/ADSdkService/AppConfigData";
		String key = MetaDataReader.read(context, "AD_GL_KEY");
		url += "?appKey=" + key;
		NetHelper.instance.get(url,NetConfig.class, new ResultCallback() {
			@Override
			public void doSometing(Bundle bundle) {
				conf = (NetConfig)getResult();
				Logger.info("ADConfig:" + conf);
			}
		});
	}
	
	/**
	 * 是否显示横幅
	 */
	public static boolean isShowBanner(){
		// A banner shows only when both the global ad switch and its own flag are on.
		if(isShowAD() == false){
			return false;
		}
		if(conf != null && conf.getAppInfo() != null){
			return conf.getAppInfo().getIsShowBanner();
		}
		return false;
	}
	
	/**
	 * 是否显示市场
	 */
	public static boolean isShowMarket(){
		if(isShowAD() == false){
			return false;
		}
		if(conf != null && conf.getAppInfo() != null){
			return conf.getAppInfo().getIsShowMarket();
		}
		return false;
	}
	
	/**
	 * 是否显示广告
	 */
	public static boolean isShowAD(){
		if(conf != null && conf.getAppInfo() != null){
			return conf.getAppInfo().getIsShowAD();
		}
		return false;
	}
	
}
