/*
 * Identifies GIF, PNG or JPG by the first ten bytes of a file, an HTTP stream or any InputStream,
 * giving UNKNOWN on any failure. The file and URL entry points open a stream and pass it to
 * detectTypeFromStream, which reads the header, closes the stream and compares fixed byte
 * positions.
 */
package com.jalvelio.kingofthefaceitem.util;

import app.http.HttpTask;
import com.evdetra.android.LibLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 检测图片类型是否为Gif，避免不得当的方式识别
 */
public class ImageTypeDetector {

    /**
     * A missing file gives UNKNOWN; an opened stream is closed by detectTypeFromStream.
     */
    public static ImageType detectType(File file){
        try {
            InputStream inputStream = new FileInputStream(file);
            return detectTypeFromStream(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return ImageType.UNKNOWN;
    }

    public static ImageType detectTypeFromStream(InputStream gifStream){
        try {
            byte[] bts = new byte[10];
            // A single read call; if it returns fewer than 10 bytes, as for a short file, the
            // result is UNKNOWN.
            int count = gifStream.read(bts);
            gifStream.close();
            if(count != 10) return ImageType.UNKNOWN;
            char file_id1 = (char) bts[0];
            char file_id2 = (char) bts[1];
            char file_id3 = (char) bts[2];
            char file_id4 = (char) bts[3];
            char file_id6 = (char) bts[6];
            char file_id7 = (char) bts[7];
            char file_id8 = (char) bts[8];
            char file_id9 = (char) bts[9];
            // GIF is tested first (bytes 0-2 "GIF"), then PNG (bytes 1-3 "PNG"), then JPG (bytes
            // 6-9 "JFIF"); a header starting "GIF89a" returns GIF.
            if (file_id1 == 'G' && file_id2 == 'I' && file_id3 == 'F') {
                return ImageType.GIF;
            }else if(file_id2 == 'P' && file_id3 == 'N' && file_id4 == 'G'){
                return ImageType.PNG;
            }else if(file_id6 == 'J' && file_id7 == 'F' && file_id8 == 'I' && file_id9 == 'F'){
                return ImageType.JPG;
            }else {
                return ImageType.UNKNOWN;
            }
        } catch (Exception ex) {
            // Any read or close failure yields UNKNOWN and is not reported.
            return ImageType.UNKNOWN;
        }
    }

    public static ImageType detectTypeFromUrl(String url){
        // A null stream from HttpTask is logged and gives UNKNOWN.
        InputStream inputStream = new HttpTask(url, null, null, null).getStream(0);
        if(inputStream!=null){
            return detectTypeFromStream(inputStream);
        }else {
            LibLog.log("InputStream is null");
        }
        return ImageType.UNKNOWN;
    }

    public enum ImageType{
        GIF, JPG, PNG, UNKNOWN
    }
}
