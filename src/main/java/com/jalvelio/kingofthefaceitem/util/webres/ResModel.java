/*
 * Describes one web resource by its content type, byte length and URL. Equality and hashing use
 * the URL alone, so lists and hash sets treat two records for the same URL as one. The is* checks
 * classify the content type by exact string match.
 */
package com.jalvelio.kingofthefaceitem.util.webres;

import java.io.Serializable;

public class ResModel implements Serializable {
    /**
     * The is* checks compare this exactly, so a value such as "image/png; charset=x" or one in
     * upper case counts as no image type.
     */
    private String contentType;
    private long length;

    private String url;

    public ResModel(String contentType, long length, String url) {
        this.contentType = contentType;
        this.length = length;
        this.url = url;
    }

    public long getLength() {
        return length;
    }

    /**
     * Only url is compared: two models with the same url and lengths 5 and 500 are equal, and two
     * null urls are equal too.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null || ResModel.class != o.getClass()) {
            return false;
        }

        ResModel m = (ResModel) o;

        String u = m.url;
        if (url != null) {
            return url.equals(u);

        } else {
            return u == null;
        }
    }

    @Override
    public int hashCode() {

        return url != null ? url.hashCode() : 0
                ;
    }

    public String getUrl() {
        return url;
    }

    public boolean isGif() {
        return "image/gif".equals(contentType);
    }

    public boolean isJpeg() {
        return "image/jpeg".equals(contentType);
    }

    public boolean isImage() {
        return isPng() || isGif() || isJpeg();
    }

    public boolean isPng() {
        return "image/png".equals(contentType);
    }

    public boolean isPngOrJpeg() {
        return isPng() || isJpeg();
    }


    @Override
    public String toString() {
        return "ResModel{" +
                "contentType='" + contentType + '\'' +
                ", length=" + length +
                ", url='" + url + '\'' +
                '}';
    }
}
