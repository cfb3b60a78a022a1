/*
 * Serializable bean for one set of faces: an int id, text, icon URL, title and the list of Face
 * items that NetResult carries in its list. equals and hashCode both use only id, text, iconUrl
 * and title, so two sets whose item lists differ still compare equal and hash alike.
 */
package com.jalvelio.kingofthefaceitem.model.net;

import java.io.Serializable;
import java.util.ArrayList;

public class FaceSet implements Serializable {
    private int id;
    private String text;
    private ArrayList<Face> items;
    private String iconUrl;
    private String title;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class test means an instance of a subclass never equals a plain FaceSet, even
        // with the same fields.
        if (o == null || FaceSet.class != o.getClass()) return false;

        FaceSet faceSet = (FaceSet) o;

        if (id != faceSet.id) return false;
        // Each string field is compared null-safely: two nulls match, one null against a value
        // does not.
        if (text != null ? !text.equals(faceSet.text) : faceSet.text != null) return false;
        if (iconUrl != null ? !iconUrl.equals(faceSet.iconUrl) : faceSet.iconUrl != null)
            return false;
        return title != null ? title.equals(faceSet.title) : faceSet.title == null;

    }

    /**
     * @return the iconurl
     */
    public String getIconurl() {

        return iconUrl;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @return the items
     */
    public ArrayList<Face> getItems() {
        // The stored list itself is returned, so a caller who adds or removes faces changes this
        // set.
        return items;
    }

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, each folded in with multiplier 31 and nulls counted
        // as 0; for id 2 and all strings null: 2, then 62, 1922, 59582.
        int result = id;
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }

    /**
     * @param iconurl
     *            the iconurl to set
     */
    public void setIconUrl(String iconurl) {
        iconUrl = iconurl;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @param items
     *            the items to set
     */
    public void setItems(ArrayList<Face> items) {
        // Keeps the caller's list reference as is.
        this.items = items;
    }

    /**
     * @param text
     *            the text to set
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "FaceSet{" +
                "id=" + id +
                ", text='" + text + '\'' +
                ", items=" + items +
                ", iconUrl='" + iconUrl + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
