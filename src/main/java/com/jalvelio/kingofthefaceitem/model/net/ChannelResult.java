package com.jalvelio.kingofthefaceitem.model.net;

/**
 * Reply to a channel query: state and info sit next to the ChannelConfig, and channel stays null
 * until setChannel is called.
 */
public class ChannelResult {
	private int state;
	private ChannelConfig channel;
	private String info;

	public ChannelResult() {
		super();
	}

	/**
	 * @return the channel
	 */
	public ChannelConfig getChannel() {
		return channel;
	}

	/**
	 * @return the info
	 */
	public String getInfo() {
		return info;
	}

	/**
	 * @return the state
	 */
	public int getState() {
		return state;
	}

	/**
	 * @param channel
	 *            the channel to set
	 */
	public void setChannel(ChannelConfig channel) {
		this.channel = channel;
	}

	/**
	 * @param info
	 *            the info to set
	 */
	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(int state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return "ChannelResult [state=" + state + ", channel=" + channel
				+ ", info=" + info + "]";
	}
}
