/*
 * Thin wrapper over Glide's StandardGifDecoder. Call read first, then call advance before each
 * getFrame and getDelay pair; release clears the decoder when done. getFrame and getDelay forward
 * to Glide's getNextFrame and getNextDelay.
 */
package app.media.kit.decoder;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.InputStream;

/**
 * Reads a GIF frame by frame through Glide's decoder. advance moves to the next frame (the first
 * call to the first one); getFrame and getDelay give the frame moved to.
 */
public class GifDecoder {

    private StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));

    /**
     * Returns Glide's read status, 0 when the GIF was read.
     */
    public int read(InputStream is, int contentLength) {
        // contentLength is passed through unchanged as the size Glide's read takes.
        return decoder.read(is, contentLength);
    }

    public void advance() {
        decoder.advance();
    }

    public int getFrameCount() {
        return decoder.getFrameCount();
    }

    public Bitmap getFrame() {
        return decoder.getNextFrame();
    }

    /**
     * Delay of the frame moved to, in milliseconds.
     */
    public int getDelay() {
        return decoder.getNextDelay();
    }

    public void release() {
        decoder.clear();
    }
}
