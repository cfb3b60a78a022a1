/*
 * Top-level result of the ad configuration request: an AppInfo holding the switches, plus a
 * numeric state and an info text. ADConfig reads only appInfo, while state and info appear just in
 * toString.
 */
package com.jalvelio.kingofthefaceitem.ad;

import java.io.Serializable;

public class NetConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private AppInfo appInfo;
	private int state;
	private String info;
	public AppInfo getAppInfo() {
		return appInfo;
	}
	public String getInfo() {
		return info;
	}
	public int getState() {
		return state;
	}
	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public void setState(int state) {
		this.state = state;
	}
	@Override
	public String toString() {
		return "NetConfig [appInfo=" + appInfo + ", state=" + state + ", info="
				+ info + "]";
	}
	
	
}
