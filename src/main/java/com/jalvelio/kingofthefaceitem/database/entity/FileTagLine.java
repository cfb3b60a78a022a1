/*
 * Plain record pairing a tag id with a file path, plus its own id, with a toString that prints all
 * three fields.
 */
package com.jalvelio.kingofthefaceitem.database.entity;

@SuppressWarnings("ALL")
public class FileTagLine {
    public int id;
    public String path;
    public int tagId;

    @Override
    public String toString() {
        return "FileTagLine{" +
                "id=" + id +
                ", tagId=" + tagId +
                ", path=" + path +
                '}';
    }
}
