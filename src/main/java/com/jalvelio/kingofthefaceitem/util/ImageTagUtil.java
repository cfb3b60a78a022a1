/*
 * Loads the PicFile records for the files in a folder, filtered by tag visibility, and reads or
 * writes the show-all-tags preference. loadTaggedFiles runs on TaskDispatcher.DEFAULT and hands
 * its list to the MapTask through setResult. When show-all is on, every file is kept; otherwise
 * only files with at least one tag whose isChoose is set.
 */
package com.jalvelio.kingofthefaceitem.util;

import android.content.Context;

import com.jalvelio.kingofthefaceitem.database.DbHelper;
import com.jalvelio.kingofthefaceitem.database.entity.PicFile;
import com.jalvelio.kingofthefaceitem.database.entity.PicTag;
import com.evdetra.android.data.PrefsUtil;
import com.evdetra.android.l.MapTask;
import com.evdetra.android.l.ResultTask;
import com.evdetra.android.l.TaskDispatcher;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageTagUtil {

    public static void loadTaggedFiles(final Context context, final File dir, MapTask back) {
        TaskDispatcher.DEFAULT.runAll(new ResultTask() {
            @Override
            public void work(HashMap<String, Object> dependents) {
                boolean showAll = isAllTagsShow(context);
                // Only regular files are listed; subfolders are skipped.
                File[] imgFiles = dir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.isFile();
                    }
                });
                ArrayList<PicFile> result = new ArrayList<PicFile>();
                for (File imgFile : imgFiles) {
                    // Each path is looked up in the tag DAO, one query per file.
                    PicFile picFile = DbHelper.getInstance(context).getFileTagDao().getPicFile(imgFile.getPath(), true);
                    if (showAll||hasVisibleTag(picFile)) {
                        result.add(picFile);
                    }
                }
                setResult(result);
            }
        }, back);

    }

    /**
     * Matches by tagId, not by object identity; a null tag, a null file or a file without a tag
     * list gives false.
     */
    public static boolean containsTag(PicTag tag, PicFile picFile) {
        if (tag == null||picFile==null) {
            return false;
        } else {
            if (picFile.tags == null) {
                return false;
            }
            for (PicTag picTag : picFile.tags) {
                if (picTag.tagId == tag.tagId) {
                    return true;
                }
            }
            return false;
        }
    }


    private static boolean hasVisibleTag(PicFile picFile) {
        List<PicTag> tags = picFile.tags;
        if (tags != null) {
            for (PicTag tag : tags) {
                if (tag.isChoose) {
                    return true;
                }
            }
        }
        return false;
    }


    public static boolean isAllTagsShow(Context context) {
        // A missing key defaults to true, so all files show until the flag is set to false.
        return context.getSharedPreferences("preUtil",Context.MODE_PRIVATE).getBoolean("isAllTagsShow",true);
    }


    public static void setAllTagsShow(Context context,boolean isShow) {
        PrefsUtil.putBoolean(context,"isAllTagsShow",isShow);
    }
}
