/*
 * Derives the stored file name for a face from its URL through Md5Util.
 */
package com.jalvelio.kingofthefaceitem.model.net;

import app.http.Md5Util;

public class ModelUtil {

	/**
	 * 根据表情获取对应的存文件名
	 */
	public static String getFileNameWithFace(Face face) {
		return Md5Util.md5OfString(face.getUrl());
	}
}
