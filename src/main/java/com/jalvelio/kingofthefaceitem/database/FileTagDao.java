/*
 * Data access for tagging picture files. PicFile rows record paths, PicTag rows record tags, and
 * FileTagLine rows link a tag id to a file path. Subclasses supply the abstract queries, and the
 * concrete methods combine them, matching links by path string rather than by file id. getPicFile
 * loads a file and fills its in-memory tags list from the links. removePicFile and updateFileTags
 * act on that list, so a PicFile should come from getPicFile before those calls.
 */
package com.jalvelio.kingofthefaceitem.database;

import com.jalvelio.kingofthefaceitem.database.entity.FileTagLine;
import com.jalvelio.kingofthefaceitem.database.entity.PicFile;
import com.jalvelio.kingofthefaceitem.database.entity.PicTag;

import java.util.ArrayList;
import java.util.List;

public abstract class FileTagDao {

    public abstract List<PicFile> getAllPicFiles();

    public abstract List<PicTag> getAllTags();

    public abstract List<FileTagLine> getAllFileTagLines();

    public abstract List<FileTagLine> getFileTagLinesByTagId(int id);

    public abstract List<FileTagLine> getFileTagLinesByPath(String path);


    public abstract void insertFileTagLines(FileTagLine... lines);

    public abstract void deleteFileTagLines(List<FileTagLine> lines);

    public abstract void insertPicFiles(PicFile... file);

    public abstract void insertTag(PicTag... tag);

    public abstract void deleteFileTagLines(FileTagLine... lines);

    public abstract void deletePicFiles(PicFile... file);

    public abstract void deletePicTags(PicTag... tag);

    protected abstract void deleteFileTagLinesByPath(String path);

    protected abstract FileTagLine findFileTagLine(int tagId, String path);

    protected abstract PicFile findPicFileByPath(String path);

    protected abstract PicTag findTagById(int tagId);

    public abstract void updateTag(PicTag... tag);

    public void update(PicTag tag) {
        updateTag(tag);
    }

    /**
     * Returns null when the path is unknown and create is false. A newly created file is inserted
     * with only its path set and returned without fillTags, so this method does not fill its tags.
     */
    public PicFile getPicFile(String path, boolean create) {
        PicFile tag = findPicFileByPath(path);
        if (tag == null) {
            if (create) {
                tag = new PicFile();
                tag.path = path;
                insertPicFiles(tag);
            }
        } else {
            fillTags(tag);
        }
        return tag;
    }

    /**
     * Replaces tag.tags with the tag of every link for the path, skipping links whose tag id no
     * longer resolves; a null path leaves tags untouched.
     */
    protected void fillTags(PicFile tag) {
        if (tag.path != null) {
            ArrayList<PicTag> tmps = new ArrayList<PicTag>();
            List<FileTagLine> lines = getFileTagLinesByPath(tag.path);
            for (FileTagLine item : lines) {
                PicTag tmp = findTagById(item.tagId);
                if (tmp != null) {
                    tmps.add(tmp);
                }
            }
            tag.tags = tmps;
        }
    }

    /**
     * Inserts a link only if none exists for this tag id and path, so repeated calls create no
     * duplicate rows.
     */
    public void addPicToTag(PicFile file, PicTag tag) {
        FileTagLine record = findFileTagLine(tag.tagId, file.path);

        if (record == null) {
            record = new FileTagLine();
            record.path = file.path;
            record.tagId = tag.tagId;
            insertFileTagLines(record);
        }
    }

    /**
     * Removes the links for the tags in tag.tags and then the file row. If tags is null, neither
     * step happens, so the PicFile must have been filled first.
     */
    public void removePicFile(PicFile tag) {

        if (tag.tags != null) {
            for (PicTag item : tag.tags) {
                FileTagLine line = findFileTagLine(item.tagId, tag.path);
                if (line != null) {
                    deleteFileTagLines(line);
                }
            }
            deletePicFiles(tag);
        }
    }

    public void deleteByPath(String name) {
        // create is false, so an unknown path does nothing; a found file comes back with its tags
        // filled, which removePicFile needs.
        PicFile tag = getPicFile(name, false);
        if (tag != null) {
            removePicFile(tag);
        }
    }

    public void deleteTagLines(PicFile tag) {
        deleteFileTagLinesByPath(tag.path);
    }

    /**
     * Links are deleted before the tag row, so no link is left pointing at the removed tag id.
     */
    public void delete(PicTag pic) {
        List<FileTagLine> lines = getFileTagLinesByTagId(pic.tagId);
        deleteFileTagLines(lines);
        deletePicTags(pic);
    }

    /**
     * Rewrites the file's links to match tag.tags. All existing links for the path are removed,
     * then each listed tag is re-added once, so [A, B, A] leaves two rows. A null list leaves the
     * file with no links.
     */
    public void updateFileTags(PicFile tag) {

        deleteTagLines(tag);
        if (tag.tags != null) {
            for (PicTag pic : tag.tags) {
                addPicToTag(tag, pic);
            }
        }
    }
}
