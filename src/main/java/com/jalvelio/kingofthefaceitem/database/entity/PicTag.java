/*
 * Holds one tag: its id, color, name and an isChoose selection flag, with value equality and a
 * printable form.
 */
package com.jalvelio.kingofthefaceitem.database.entity;

@SuppressWarnings("ALL")
public class PicTag {
    public int tagId;
    public int color;
    public String name;
    public boolean isChoose;

    /**
     * Equality and hashCode use tagId, color and name only, so two tags that differ just in
     * isChoose count as equal; a null name matches only a null name.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PicTag picTag = (PicTag) o;

        if (tagId != picTag.tagId) return false;
        if (color != picTag.color) return false;
        return name != null ? name.equals(picTag.name) : picTag.name == null;
    }

    @Override
    public int hashCode() {
        int result = tagId;
        result = 31 * result + color;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PicTag{" +
                "tagId=" + tagId +
                ", color=" + color +
                ", name='" + name + '\'' +
                ", isChoose=" + isChoose +
                '}';
    }
}
