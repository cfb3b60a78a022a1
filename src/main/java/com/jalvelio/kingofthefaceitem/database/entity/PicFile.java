/*
 * Holds one picture file: its id, its non-null path and the list of tags attached to it, all
 * printed by toString.
 */
package com.jalvelio.kingofthefaceitem.database.entity;

import android.support.annotation.NonNull;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class PicFile {
    public int fileId;
    @NonNull
    public String path;
    public ArrayList<PicTag> tags;

    @Override
    public String toString() {
        return "PicFile{" +
                "fileId=" + fileId +
                ", path='" + path + '\'' +
                ", tags=" + tags +
                '}';
    }
}
