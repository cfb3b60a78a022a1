/*
 * Holds one advertised app entry as plain mutable fields: identity, package name, display type,
 * texts, web link with a show flag, download URL with md5 string, and image references for icon,
 * banner and window. Every setter stores its argument unchanged, and each getter returns the
 * stored field. showType is a free string meant to match one of the four SHOW_TYPE constants, but
 * nothing here checks it. Gravity starts at Gravity.BOTTOM until setGravity changes it.
 */
package com.jalvelio.infos.model;

import android.view.Gravity;

public class AppADItem {
	
	/**
	 * Values expected in showType; setShowType accepts any string, so compare with equals against
	 * these.
	 */
	public static final String SHOW_TYPE_BANNER = "banner";
	public static final String SHOW_TYPE_WINDOW = "window";
	public static final String SHOW_TYPE_PUSH = "push";
	public static final String SHOW_TYPE_MARKET = "market";
	/**
	 * Boxed Integer, so an unset id stays null and toString prints "null" for it.
	 */
	private Integer id;
	private String packageName;
	private String showType;
	private String adName;
	private String adTitle;
	private String adContent;
	private String adWeb;
	/**
	 * Primitive flag, false until setShowWeb(true) is called.
	 */
	private boolean isShowWeb;
	private String md5;
	private String appUrl;
	private String icon;
	private String picBanner;
	private String picWindow;
	
	
	/**
	 * Android Gravity flag for placement; it is the only field with a default besides isShowWeb.
	 */
	private int gravity = Gravity.BOTTOM;
	
	
	
	
	
	public String getAdContent() {
		return adContent;
	}
	public String getAdName() {
		return adName;
	}
	public String getAdTitle() {
		return adTitle;
	}
	public String getAdWeb() {
		return adWeb;
	}
	public String getAppUrl() {
		return appUrl;
	}
	public int getGravity() {
		return gravity;
	}
	public String getIcon() {
		return icon;
	}
	public Integer getId() {
		return id;
	}
	public String getMd5() {
		return md5;
	}
	public String getPackageName() {
		return packageName;
	}
	public String getPicBanner() {
		return picBanner;
	}
	public String getPicWindow() {
		return picWindow;
	}
	public String getShowType() {
		return showType;
	}
	public boolean isShowWeb() {
		return isShowWeb;
	}
	public void setAdContent(String adContent) {
		this.adContent = adContent;
	}
	public void setAdName(String adName) {
		this.adName = adName;
	}
	public void setAdTitle(String adTitle) {
		this.adTitle = adTitle;
	}
	public void setAdWeb(String adWeb) {
		this.adWeb = adWeb;
	}
	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}
	/**
	 * Any int is stored; values are not checked against Gravity constants.
	 */
	public void setGravity(int gravity) {
		this.gravity = gravity;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public void setPicBanner(String picBanner) {
		this.picBanner = picBanner;
	}
	public void setPicWindow(String picWindow) {
		this.picWindow = picWindow;
	}
	public void setShowType(String showType) {
		this.showType = showType;
	}
	public void setShowWeb(boolean isShowWeb) {
		this.isShowWeb = isShowWeb;
	}
	@Override
	public String toString() {
		// Every field except gravity is listed, so two items differing only in gravity print the
		// same.
		return "AppADItem [id=" + id + ", packageName=" + packageName
				+ ", showType=" + showType + ", adName=" + adName
				+ ", adTitle=" + adTitle + ", adContent=" + adContent
				+ ", adWeb=" + adWeb + ", isShowWeb=" + isShowWeb + ", md5="
				+ md5 + ", appUrl=" + appUrl + ", icon=" + icon
				+ ", picBanner=" + picBanner + ", picWindow=" + picWindow + "]";
	}

	
}
