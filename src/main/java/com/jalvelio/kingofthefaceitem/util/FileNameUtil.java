package com.jalvelio.kingofthefaceitem.util;

import java.io.File;

public final class FileNameUtil {

    /**
     * 获取文件名称
     * @param fileKey eg:a.jpg | b.txt | sdcard/mnt/icon.png
     * */
    public static String getFileName(String fileKey){
        // With no separator, lastIndexOf gives -1 and the whole key is returned.
        // sdcard/mnt/icon.png gives icon.png.
        return fileKey.substring(fileKey.lastIndexOf(File.separator)+1);
    }
}
