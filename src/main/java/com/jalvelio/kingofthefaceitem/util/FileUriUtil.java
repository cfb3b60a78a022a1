/*
 * Builds shareable Uris for local files and copies a file's bytes into a Uri opened through the
 * ContentResolver. The copy runs as a ResultTask on TaskDispatcher.DEFAULT and reports to the
 * caller's MapTask, with the success flag taken from the stream copy.
 */
package com.jalvelio.kingofthefaceitem.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.evdetra.android.l.MapTask;
import com.evdetra.android.l.ResultTask;
import com.evdetra.android.l.TaskDispatcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import app.http.StreamPump;

public class FileUriUtil {
    /**
     * 获取Uri
     * @param context 上下文
     *
     * @param file    目标文件
     * @return 共享的文件uri
     */
    public static Uri getFileUri(Context context, File file) {
        Uri uri;
        //判断版本是否在7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //大于等于7.0使用provider的方式
            uri = FileProvider.getUriForFile(context, "com.jalvelio.kingofthefaceitem.fileprovider", file);
        } else {
            // Before Android 7.0 a plain file Uri can be handed to other apps; from 7.0 that
            // throws FileUriExposedException, hence the FileProvider branch, whose authority
            // string must match the provider declared for the app.
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static void copyFileToUri(final Context context, final Uri uri, final File file, MapTask back) {
        TaskDispatcher.DEFAULT.runAll(new ResultTask() {
            @Override
            public void work(HashMap<String, Object> dependents) {
                OutputStream fos = null;
                try {
                    fos = context.getContentResolver().openOutputStream(uri);
                    InputStream inputStream = new FileInputStream(file);
                    StreamPump sp = new StreamPump(inputStream, fos);
                    // sp.copy() returns whether the copy succeeded, and that becomes the task's
                    // success flag; if either stream cannot be opened, the exception is printed
                    // and no success value is set.
                    setSuccess(sp.copy());
                    sp.closeStreams();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }, back);
    }
}
