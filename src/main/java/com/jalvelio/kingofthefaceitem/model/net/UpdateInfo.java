package com.jalvelio.kingofthefaceitem.model.net;

import app.json.annotation.FieldIgnore;

/**
 * The FieldIgnore fields hold local state: current version, menu origin and update decision.
 * downloadUrl, updateMessage, ver and verStr carry no such mark. Both flags start false.
 */
public class UpdateInfo {
	/** 本地版本号 */
	@FieldIgnore
	private int curVer;

	/** 本地版本号（string） */
	@FieldIgnore
	private String curVerStr;

	/** 更新地址 */
	private String downloadUrl;

	/** 是否从菜单点击进来 */
	@FieldIgnore
	private boolean isFromMenu = false;

	/** 是否应该更新 */
	@FieldIgnore
	private boolean isShouldUpdate = false;

	/* 更新内容 */
	private String updateMessage;

	/** 新版本号 */
	private int ver;

	/** 新版本号（string） */
	private String verStr;

	/**
	 * @return the curVer
	 */
	public int getCurVer() {
		return curVer;
	}

	/**
	 * @return the curVerStr
	 */
	public String getCurVerStr() {
		return curVerStr;
	}

	/**
	 * @return the downloadUrl
	 */
	public String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * @return the updateMessage
	 */
	public String getUpdateMessage() {
		return updateMessage;
	}

	/**
	 * @return the ver
	 */
	public int getVer() {
		return ver;
	}

	/**
	 * @return the verStr
	 */
	public String getVerStr() {
		return verStr;
	}

	/**
	 * @return the isFromMenu
	 */
	public boolean isFromMenu() {
		return isFromMenu;
	}

	/**
	 * @return the isShouldUpdate
	 */
	public boolean isShouldUpdate() {
		return isShouldUpdate;
	}

	/**
	 * @param curVer
	 *            the curVer to set
	 */
	public void setCurVer(int curVer) {
		// curVer and ver are kept side by side; nothing in this class compares them.
		this.curVer = curVer;
	}

	/**
	 * @param curVerStr
	 *            the curVerStr to set
	 */
	public void setCurVerStr(String curVerStr) {
		this.curVerStr = curVerStr;
	}

	/**
	 * @param downloadUrl
	 *            the downloadUrl to set
	 */
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * @param isFromMenu
	 *            the isFromMenu to set
	 */
	public void setFromMenu(boolean isFromMenu) {
		this.isFromMenu = isFromMenu;
	}

	/**
	 * @param isShouldUpdate
	 *            the isShouldUpdate to set
	 */
	public void setShouldUpdate(boolean isShouldUpdate) {
		// This setter is the only way isShouldUpdate changes; no code here derives it from ver and
		// curVer.
		this.isShouldUpdate = isShouldUpdate;
	}

	/**
	 * @param updateMessage
	 *            the updateMessage to set
	 */
	public void setUpdateMessage(String updateMessage) {
		this.updateMessage = updateMessage;
	}

	/**
	 * @param ver
	 *            the ver to set
	 */
	public void setVer(int ver) {
		this.ver = ver;
	}

	/**
	 * @param verStr
	 *            the verStr to set
	 */
	public void setVerStr(String verStr) {
		this.verStr = verStr;
	}

	/**
	 * The output includes both the ignored local fields and the received ones.
	 */
	@Override
	public String toString() {
		return "UpdateInfo{" +
				"curVer=" + curVer +
				", curVerStr='" + curVerStr + '\'' +
				", ver=" + ver +
				", verStr='" + verStr + '\'' +
				", downloadUrl='" + downloadUrl + '\'' +
				", updateMessage='" + updateMessage + '\'' +
				", isFromMenu=" + isFromMenu +
				", isShouldUpdate=" + isShouldUpdate +
				'}';
	}
}
