/*
 * The fields have getters only and stay null unless set by deserialisation; Serializable lets a
 * Face travel in Intents.
 */
package com.jalvelio.kingofthefaceitem.model.net;

import java.io.Serializable;

/**
 * One picture of a FaceSet: its address and its caption.
 */
public class Face implements Serializable {
	private String url;
	private String title;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
