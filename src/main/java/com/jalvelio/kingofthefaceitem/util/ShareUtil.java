/*
 * Shares images and links: it saves a file into the MediaStore gallery, sends it through an
 * explicit chat-app Intent, sends an emoji or a webpage through the WX SDK's SendMessageToWX, and
 * downloads a remote image in the background. The download runs on TaskDispatcher.DEFAULT, writes
 * cacheDir/code.png and, on success, posts the File to Globals.holder. Both WX shares go through
 * AppInitializer.wxApi and show a Toast when sendReq returns false.
 */
package com.jalvelio.kingofthefaceitem.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.app.AppConfig;
import com.jalvelio.kingofthefaceitem.app.AppInitializer;
import com.evdetra.android.LibLog;
import com.evdetra.android.l.MapTask;
import com.evdetra.android.l.ResultTask;
import com.evdetra.android.l.TaskDispatcher;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import app.http.FileCopyTask;
import app.http.StreamPump;
import app.http2.HttpRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

public class ShareUtil {

    /**
     * Builds a transaction id that differs per call by appending System.currentTimeMillis():
     * "emotion" becomes "emotion" followed by the millisecond digits, and null gives the digits
     * alone.
     */
    private static String appendTimestamp(String val) {
        if (val == null) {
            return "" + System.currentTimeMillis();
        } else {
            return val + System.currentTimeMillis();
        }
    }

    public static void shareRemoteEmoji() {
        TaskDispatcher.DEFAULT.runAll(new ResultTask() {
            @Override
            public void work(HashMap<String, Object> dependents) {
                HttpRequest req = new HttpRequest(AppConfig.codePicUrl);
                InputStream inputStream = req.getStream();
                // The name is fixed, so each download overwrites the previous code.png in
                // cacheDir.
                File bodyFile = new File(AppDirs.cacheDir, "code.png");
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(bodyFile);
                    StreamPump sp = new StreamPump(inputStream, outputStream);
                    // Success and the File result are set only when StreamPump.copy returns true;
                    // the MapTask below reads them back through isSuccess and getResult.
                    if (sp.copy()) {
                        setSuccess(true);
                        setResult(bodyFile);
                    } else {
                        setSuccess(false);
                    }
                    sp.closeStreams();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // The request is closed in finally, so it is released even when opening the
                    // output file throws.
                    req.close();
                }

            }
        }, new MapTask() {
            @Override
            public void work(HashMap<String, Object> result) {
                LibLog.log("from share,isSuc:" + isSuccess() + ",result:" + getResult());
                if (isSuccess()) {
                    File resultFile = (File) getResult();
                    // Posts the downloaded File to the shared MessageCenter under message type
                    // 102.
                    Globals.holder.sendTyped(102, resultFile);
                }


            }
        });
    }


    public static boolean isPackageInstalled(Context ctx, String pkg) {
        PackageManager pm = ctx.getPackageManager();
        // Scans every installed package by name; flags 0 asks for no extra package details.
        List<PackageInfo> infos = pm.getInstalledPackages(0);
        if ((infos != null)) {
            for (int i = 0; i < infos.size(); i++) {
                String packageName = infos.get(i).packageName;
                if (pkg.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Inserts a new MediaStore image row named after the file, streams the file's bytes into it,
     * then broadcasts a media-scanner request. Returns true when both streams opened and false on
     * FileNotFoundException.
     */
    public static boolean saveToGallery(File gifFile, Context context) {
        LibLog.log("update.System.image");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, gifFile.getName());
        // The MIME type comes from the suffix alone: "a.gif" gives image/gif, while "a.jpg" or
        // "a.GIF" give image/png.
        String mimeType = gifFile.getName().endsWith(".gif") ? "image/gif" : "image/png";
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.ImageColumns.TITLE, gifFile.getName());
        Uri muri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = context.getContentResolver();
        boolean isPutSystem;
        Uri insertUri = cr.insert(muri, values);
        try {
            OutputStream os = cr.openOutputStream(insertUri);
            InputStream inputStream = new FileInputStream(gifFile);
            StreamPump sp = new StreamPump(inputStream, os);
            sp.copy();
            sp.closeStreams();
            LibLog.log("save..pic..in..system...");
            isPutSystem = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            isPutSystem = false;
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileUriUtil.getFileUri(context, gifFile)));
        return isPutSystem;
    }


    //分享到QQ

    public static void shareToQq(File gifFile, Activity activity) {
        // Runs only when the chat package is installed; otherwise a long Toast asks the user to
        // install its client.
        if (isPackageInstalled(activity, "com.tencent.mobileqq")) {
            try {
                Uri uri = FileUriUtil.getFileUri(activity, gifFile);
                Intent it = new Intent();
                it.setAction(Intent.ACTION_SEND);
                it.putExtra(Intent.EXTRA_STREAM, uri);
                // Any exception while building or starting the share is caught and dropped without
                // a message.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.setType("image/*");//此处可发送多种文件
                // Pins the send Intent to the JumpActivity of the checked package.
                ComponentName comp = new ComponentName("com.tencent.mobileqq",
                        "com.tencent.mobileqq.activity.JumpActivity");
                it.setComponent(comp);
                activity.startActivity(Intent.createChooser(it, "Share"));
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(activity, "您需要安装QQ客户端", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the whole file as emoji data to a chat session, with a PNG thumbnail 100 pixels wide
     * from BitmapUtil; a Toast covers the case where sendReq returns false.
     */
    public static void shareEmojiToWx(File file, Context context) {
        WXEmojiObject gifObject = new WXEmojiObject();
        gifObject.emojiData = FileCopyTask.readAllBytes(file);
        WXMediaMessage msg = new WXMediaMessage(gifObject);
        msg.title = file.getName();
        msg.description = "表情";
        msg.thumbData = BitmapUtil.scaledThumbnailBytes(file, true);
        SendMessageToWX.Req emojiReq = new SendMessageToWX.Req();
        emojiReq.transaction = appendTimestamp("emotion");
        emojiReq.message = msg;
        emojiReq.scene = SendMessageToWX.Req.WXSceneSession;
        // SendMessageToWX.Req.WXSceneSession是分享到好友会话
        // SendMessageToWX.Req.WXSceneTimeline是分享到朋友圈
        // SendMessageToWX.Req.WXSceneFavorite是分享到微信收藏
        LibLog.log("check.param:" + emojiReq.checkArgs());
        // wxApi must already be set up by AppInitializer before this runs.
        boolean isSend = AppInitializer.wxApi.sendReq(emojiReq);
        if (!isSend) {
            Toast.makeText(context, "分享表情失败，文件可能过大", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 分享网页到微信
     */
    public static void shareWebpageToWx(Context context) {
        // Shares AppConfig.appDownloadUrl to the timeline scene, using the app's round icon as a
        // PNG thumbnail.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = AppConfig.appDownloadUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "GIF工厂--可以修改GIF表情的安卓软件";
        msg.description = "一款可以修改GIF表情的安卓软件";
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_small_round);
        // isRecycle is true because the decoded icon is used only for these bytes.
        msg.thumbData = BitmapUtil.bitmapToPngBytes(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = appendTimestamp("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        boolean isSend = AppInitializer.wxApi.sendReq(req);
        if (!isSend) {
            Toast.makeText(context, "分享表情失败，文件可能过大", Toast.LENGTH_LONG).show();
        }
    }
}
