/*
 * Runs the two AppDirs clean-ups, factory first and then cache.
 */
package com.jalvelio.kingofthefaceitem.util;

public class StartupTasks {

    //启动时清理上次留下的临时文件，AppDirs.init之后调用
    public static void run() {
        AppDirs.clearFactory();
        AppDirs.clearCache();
    }
}
