package com.jalvelio.kingofthefaceitem.model.net;

/**
 * Account data. id is 0 and isVip is false until their setters run.
 */
public class User {
	private long id;
	private String nickName;
	private String icon;
	private String phone;
	private boolean isVip;

	public User() {
		super();
	}

	/**
	 * @return the icon
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @return the nickName
	 */
	public String getNickName() {
		return nickName;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @return the isVip
	 */
	public boolean isVip() {
		return isVip;
	}

	/**
	 * @param icon
	 *            the icon to set
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @param nickName
	 *            the nickName to set
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * @param phone
	 *            the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @param isVip
	 *            the isVip to set
	 */
	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	/**
	 * The output includes phone in full, so printing a User writes the number wherever that text
	 * goes.
	 */
	@Override
	public String toString() {
		return "User{" +
				"id=" + id +
				", nickName='" + nickName + '\'' +
				", icon='" + icon + '\'' +
				", phone='" + phone + '\'' +
				", isVip=" + isVip +
				'}';
	}
}
