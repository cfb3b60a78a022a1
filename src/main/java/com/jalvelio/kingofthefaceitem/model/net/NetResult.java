/*
 * Response body for a face-set request: an int state, an info string and the FaceSet list, each
 * starting at its default (0 or null) until a setter runs.
 */
package com.jalvelio.kingofthefaceitem.model.net;

import java.util.ArrayList;

public class NetResult {
	private int state;
	private String info;
	/**
	 * Stays null until setList is called; callers must check before iterating.
	 */
	private ArrayList<FaceSet> list;

	public String getInfo() {
		return info;
	}

	public ArrayList<FaceSet> getList() {
		return list;
	}

	public int getState() {
		return state;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setList(ArrayList<FaceSet> list) {
		this.list = list;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return "NetResult [state=" + state + ", list=" + list + ", info="
				+ info + "]";
	}
}
