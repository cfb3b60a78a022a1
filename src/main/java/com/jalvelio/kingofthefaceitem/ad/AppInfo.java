/*
 * Holds the per-app switches carried inside a NetConfig: an app key plus five boolean flags for
 * push, window, market, banner and ads. A freshly constructed instance has every flag false and
 * appKey null. As a result, a flag never set by the loaded data reads as off, which is what
 * ADConfig's queries report.
 */
package com.jalvelio.kingofthefaceitem.ad;

import java.io.Serializable;

public class AppInfo implements Serializable {
	/**
	 * Fixed version number for Java serialization; changing it makes previously serialized
	 * instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	private String appKey;
	private boolean isShowPush;
	private boolean isShowWindow;
	private boolean isShowMarket;
	private boolean isShowBanner;
	private boolean isShowAD;
	
	public String getAppKey() {
		return appKey;
	}
	public boolean getIsShowAD() {
		return isShowAD;
	}
	public boolean getIsShowBanner() {
		return isShowBanner;
	}
	public boolean getIsShowMarket() {
		return isShowMarket;
	}
	public boolean getIsShowPush() {
		return isShowPush;
	}
	public boolean getIsShowWindow() {
		return isShowWindow;
	}
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	public void setIsShowAD(boolean isShowAD) {
		this.isShowAD = isShowAD;
	}
	public void setIsShowBanner(boolean isShowBanner) {
		this.isShowBanner = isShowBanner;
	}
	public void setIsShowMarket(boolean isShowMarket) {
		this.isShowMarket = isShowMarket;
	}
	public void setIsShowPush(boolean isShowPush) {
		this.isShowPush = isShowPush;
	}
	public void setIsShowWindow(boolean isShowWindow) {
		this.isShowWindow = isShowWindow;
	}
	@Override
	public String toString() {
		// Lists every field, appKey last; ADConfig's log line reaches this through
		// NetConfig.toString.
		return "AppInfo [isShowPush=" + isShowPush + ", isShowWindow="
				+ isShowWindow + ", isShowMarket=" + isShowMarket
				+ ", isShowBanner=" + isShowBanner + ", isShowAD=" + isShowAD
				+ ", appKey=" + appKey + "]";
	}
	
	
	
}
