/*
 * Tracks one image file in the shared AppDirs.factorDir directory. The file is filled either by
 * compressing a Bitmap to PNG or by copying a content Uri through StreamPump. Both save methods
 * pick the file name on first use and reuse it, so repeated saves replace the same file.
 * cacheDuration and pinned are only stored and returned here, and cacheDuration starts at 300.
 */
package app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import app.http.StreamPump;

import com.jalvelio.kingofthefaceitem.util.AppDirs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class CachedImage {

    private long cacheDuration;
    private File file;
    private static File imageDir = AppDirs.factorDir;
    private boolean pinned;
    private String filePrefix;
    /**
     * Shared by all instances and incremented atomically, so two files named in the same
     * millisecond still get different suffixes.
     */
    private static final AtomicInteger serial = new AtomicInteger();

    public CachedImage(){
        cacheDuration = 300;
        filePrefix = "IMAGE_HASH";
    }

    public long getCacheDuration() {
        return cacheDuration;
    }

    public File getFile() {
        return file;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean hasFile(){
        return file != null;
    }

    /**
     * The file name is fixed on first save from the prefix, current time and a serial number, and
     * later saves overwrite it. Failures are only printed, and the file stays assigned even if
     * nothing was written.
     */
    public void saveBitmap(Bitmap bitmap){
        if(file == null) {
            file = new File(imageDir,
                    filePrefix + System.currentTimeMillis() + "_" + serial.incrementAndGet());
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG,
                    100, out);
            setFile(file);
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public CachedImage setCacheDuration(long cacheDuration) {
        this.cacheDuration = cacheDuration;
        return this;
    }

    public void setFile(File file) {
        this.file = file;

    }

    /**
     * Copies the stream from the ContentResolver into the file. A FileNotFoundException from
     * opening either the Uri or the output file is printed, and file keeps its assigned name.
     */
    public void saveFromUri(Context context, Uri uri){

        if(file == null) {
            file = new File(imageDir,
                    filePrefix + System.currentTimeMillis() + "_" + serial.incrementAndGet());
        }

        InputStream in = null;
        try {
            in = context.getContentResolver()
                    .openInputStream(uri);

            FileOutputStream out = new FileOutputStream(file);
            StreamPump streamPump = new StreamPump(in, out);
            streamPump.copy();
            streamPump.closeStreams();
            setFile(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // An input opened before the output failed is closed here.
            new StreamPump(in, null).closeStreams();
        }
    }
}
