/*
 * Keeps static File handles for the app's storage folders, all under one root in the app-specific
 * external files directory. init must run first, because it builds every path from the Context and
 * then calls ensureDirectories; until then every field is null. clearCache and clearFactory delete
 * the entries directly inside their folder.
 */
package com.jalvelio.kingofthefaceitem.util;

import android.content.Context;

import java.io.File;

public class AppDirs {
    public static File rootDir;
    /**
     * cacheDir sits inside mateDir, not directly under rootDir.
     */
    public static File factorDir, myfaceDir, favouriteDir, mateDir, cacheDir;

    /**
     * Creates each folder that is not yet a directory; mkdirs also builds missing parents, and its
     * boolean result is ignored.
     */
    public static void ensureDirectories() {
        if (!rootDir.isDirectory()) {
            rootDir.mkdirs();
        }
        if (!factorDir.isDirectory()) {
            factorDir.mkdirs();
        }
        if (!myfaceDir.isDirectory()) {
            myfaceDir.mkdirs();
        }
        if (!favouriteDir.isDirectory()) {
            favouriteDir.mkdirs();
        }
        if (!mateDir.isDirectory()) {
            mateDir.mkdirs();
        }
        if (!cacheDir.isDirectory()) {
            cacheDir.mkdirs();
        }
    }

    public static void clearCache(){
        if(cacheDir!=null){
            File[] files=cacheDir.listFiles();
            for(File file:files){
                file.delete();
            }
        }
    }

    public static void clearFactory(){
        if(factorDir!=null){
            File[] files=factorDir.listFiles();
            for(File file:files){
                file.delete();
            }
        }
    }

    public static void init(Context context) {
        rootDir = context.getExternalFilesDir("giffactoryz");
        factorDir = new File(rootDir, "factor");
        myfaceDir = new File(rootDir, "myface");
        favouriteDir = new File(rootDir, "favourite");
        mateDir = new File(rootDir, "mate");
        cacheDir = new File(mateDir, "cache");
        ensureDirectories();
    }
}
