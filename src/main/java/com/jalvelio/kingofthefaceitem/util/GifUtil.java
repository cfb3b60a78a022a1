/*
 * Turns a GIF into a list of CachedImage frames and builds a GIF file from such a list, each job
 * running on one shared TaskDispatcher and reporting through a MapTask. Workers write results into
 * the map: "outFile" for the frames or the written file, and "runState" 200 on success or 400 when
 * decoding fails. The static isEncoding flag lets only one encode start at a time, and applyEffect
 * changes how frames are encoded.
 */
package com.jalvelio.kingofthefaceitem.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.widget.Toast;

import app.model.CachedImage;
import app.media.kit.bitmap.BitmapUtils;
import app.media.kit.encoder.GifEncoder;
import app.media.kit.decoder.GifDecoder;
import com.jalvelio.kingofthefaceitem.app.AppConfig;
import com.jalvelio.signprotect.SignProtector;
import com.evdetra.android.LibLog;
import com.evdetra.android.l.MapTask;
import com.evdetra.android.l.ResultTask;
import com.evdetra.android.l.TaskDispatcher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GifUtil {

    /**
     * One dispatcher serves both decode and encode jobs.
     */
    private static TaskDispatcher taskRunner = TaskDispatcher.create();
    //避免同时生成多个
    private static volatile boolean isEncoding = false;
    /**
     * When true, the encoder gets a fixed background colour and every frame goes through
     * BitmapUtils.adjust first.
     */
    public static boolean applyEffect = false;

    //缓存区字节
    static {
        new LruCache<String, byte[]>(1024 * 1024 * 50) {
            @Override
            protected int sizeOf(String key, byte[] value) {
                return value.length;
            }
        };
    }

    /**
     * GIF分解为bitmap
     * */
    public static void decodeGifFrames(final Context context, final String url, MapTask task){
        taskRunner.runAll(new ResultTask() {
            @Override
            public void work(HashMap<String, Object> map) {
                ArrayList<CachedImage> cachedImages = new ArrayList<>();
                // The url is parsed as a Uri and opened through the ContentResolver, so it must be
                // a form the resolver accepts.
                Uri uri = Uri.parse(url);
                GifDecoder decoder = new GifDecoder();
                try {
                    decoder.read(context.getContentResolver().openInputStream(uri), 0);
                    // The decoder is advanced once before the loop and again after each frame, so
                    // each iteration reads the frame it was just moved to; each frame's bitmap and
                    // delay go into one CachedImage.
                    decoder.advance();
                    LibLog.log("gif..reader:" + decoder.getFrameCount() );
                    for (int i = 0; i < decoder.getFrameCount(); i++) {
                        CachedImage cachedImage = new CachedImage();
                        cachedImage.saveBitmap(decoder.getFrame());
                        cachedImage.setCacheDuration(decoder.getDelay());
                        cachedImages.add(cachedImage);
                        LibLog.log("getFrame:" + cachedImage);
                        decoder.advance();
                    }
                    decoder.release();
                    map.put("outFile", cachedImages);
                    map.put("runState", 200);
                } catch (FileNotFoundException | ArithmeticException e) {
                    e.printStackTrace();
                    map.put("outFile", cachedImages);
                    map.put("runState", 400);
                }
            }
        }, task);
    }

    /**
     * 将bitmap合成为GIF
     * */
    public static void encodeGif(final Context context, final List<CachedImage> srcBitmaps, final File outFile, MapTask task){
        //验证签名
        SignProtector.verify(AppConfig.publicKey, context);
        // The toast shows on every call; when an encode is already running a second identical
        // toast follows and the call returns without starting work.
        Toast.makeText(context, "正在制作，请稍后", Toast.LENGTH_SHORT).show();
        if(isEncoding){
            Toast.makeText(context, "正在制作，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before the job is handed to the dispatcher and cleared only inside the worker, after
        // success or a FileNotFoundException.
        isEncoding = true;
        taskRunner.runAll(new ResultTask() {
            @Override
            public void work(HashMap<String, Object> map) {
                GifEncoder encoder = new GifEncoder();
                encoder.setRepeat(0);

                if(GifUtil.applyEffect){
                    encoder.setBackground(Color.parseColor("#f7f7f9"));
                }

                StringBuffer failedReason = new StringBuffer();
                try {
                    encoder.start(new FileOutputStream(outFile));
                    for (CachedImage image : srcBitmaps) {
                        // The delay is set from each image even when it has no file; that image
                        // adds no frame and the next image sets its own delay.
                        encoder.setDelay((int) image.getCacheDuration());
                        if(image.hasFile()){
                            // Frames are decoded from each image's file path.
                            Bitmap bitmap = BitmapFactory.decodeFile(image.getFile().getPath());
                            if(applyEffect){
                                bitmap = BitmapUtils.adjust(bitmap);
                            }
                            encoder.addFrame(bitmap);
                        }
                    }
                    encoder.finish();
                    // Success entries; on a FileNotFoundException from opening outFile nothing is
                    // put into the map.
                    map.put("runState", 200);
                    map.put("outFile", outFile);

                    isEncoding = false;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    failedReason.append(e.getMessage());
                    isEncoding = false;
                }
            }
        }, task);
    }
}
