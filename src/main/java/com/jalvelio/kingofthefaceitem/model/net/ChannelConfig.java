package com.jalvelio.kingofthefaceitem.model.net;

/**
 * Channel settings carried inside a ChannelResult. config is meant to hold CONFIG_OFF or
 * CONFIG_ON, but setConfig accepts any int, so check for these two values rather than assuming
 * them.
 */
public class ChannelConfig {
	public static final int CONFIG_OFF = 0x0;
	public static final int CONFIG_ON = 0x1;

	private String channelName;
	private int config;
	private long id;
	private boolean isUpdate;
	private float selfADConfig;

	public ChannelConfig() {
		super();
	}

	/**
	 * @return the channelName
	 */
	public String getChannelName() {
		return channelName;
	}

	/**
	 * @return the config
	 */
	public int getConfig() {
		return config;
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @return the selfADConfig
	 */
	public float getSelfADConfig() {
		return selfADConfig;
	}

	/**
	 * @return the isUpdate
	 */
	public boolean isUpdate() {
		return isUpdate;
	}

	/**
	 * @param channelName
	 *            the channelName to set
	 */
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	/**
	 * @param config
	 *            the config to set
	 */
	public void setConfig(int config) {
		this.config = config;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @param selfADConfig
	 *            the selfADConfig to set
	 */
	public void setSelfADConfig(float selfADConfig) {
		this.selfADConfig = selfADConfig;
	}

	/**
	 * @param isUpdate
	 *            the isUpdate to set
	 */
	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	/**
	 * Prints every field, id first, regardless of declaration order.
	 */
	@Override
	public String toString() {
		return "ChannelConfig [id=" + id + ", channelName=" + channelName
				+ ", config=" + config + ", isUpdate=" + isUpdate
				+ ", selfADConfig=" + selfADConfig + "]";
	}
}
