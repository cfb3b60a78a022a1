/*
 * Round-trips bitmaps through GifEncoder and GifDecoder under Robolectric, which supplies Bitmap
 * and Color on the JVM. Tests check that frame count, size, per-frame delays and flat colours
 * survive. They also check that a frame with more colours than a GIF palette holds comes back
 * close, and that the background colour and transparent pixels decode with zero alpha.
 */
package app.media.kit.encoder;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import app.media.kit.decoder.GifDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GifEncoderTest {

    /**
     * A flat frame with one distinct pixel at (1, 1), so both the fill and a single detail can be
     * checked.
     */
    private static Bitmap frame(int width, int height, int background, int spot) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(background);
        bitmap.setPixel(1, 1, spot);
        return bitmap;
    }

    private static GifDecoder decode(byte[] gif) {
        GifDecoder decoder = new GifDecoder();
        // The test requires read to return 0 for the whole byte array.
        assertEquals(0, decoder.read(new ByteArrayInputStream(gif), gif.length));
        return decoder;
    }

    @Test
    public void framesAndDelaysComeBack() {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        int[] delays = {100, 250, 40};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder();
        encoder.setRepeat(0);
        assertTrue(encoder.start(out));
        for (int i = 0; i < colors.length; i++) {
            encoder.setDelay(delays[i]);
            // setDelay before each addFrame sets that frame's delay, which the decoder reports
            // back per frame.
            assertTrue(encoder.addFrame(frame(20, 12, colors[i], Color.WHITE)));
        }
        assertTrue(encoder.finish());

        GifDecoder decoder = decode(out.toByteArray());
        assertEquals(3, decoder.getFrameCount());
        for (int i = 0; i < colors.length; i++) {
            // advance comes before getFrame, so the first call moves to frame 0.
            decoder.advance();
            assertEquals(delays[i], decoder.getDelay());
            Bitmap bitmap = decoder.getFrame();
            assertEquals(20, bitmap.getWidth());
            assertEquals(12, bitmap.getHeight());
            // (10, 6) lies in the middle, away from the white pixel.
            assertEquals(colors[i], bitmap.getPixel(10, 6));
            assertEquals(Color.WHITE, bitmap.getPixel(1, 1));
        }
        decoder.release();
    }

    @Test
    public void manyColoursAreReducedToNearOnes() {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                // 64 by 64 distinct colours make 4096, far above the 256 a GIF palette holds, so
                // the encoder must choose nearby ones.
                bitmap.setPixel(x, y, Color.rgb(x * 4, y * 4, 128));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder();
        encoder.start(out);
        encoder.addFrame(bitmap);
        encoder.finish();

        GifDecoder decoder = decode(out.toByteArray());
        decoder.advance();
        Bitmap decoded = decoder.getFrame();
        for (int x = 0; x < 64; x += 7) {
            for (int y = 0; y < 64; y += 7) {
                int pixel = decoded.getPixel(x, y);
                // Every seventh pixel is sampled, and each channel may be off by up to 24.
                assertTrue(Math.abs(Color.red(pixel) - x * 4) <= 24);
                assertTrue(Math.abs(Color.green(pixel) - y * 4) <= 24);
                assertTrue(Math.abs(Color.blue(pixel) - 128) <= 24);
            }
        }
    }

    @Test
    public void backgroundColourAndEmptyPixelsBecomeTransparent() {
        Bitmap bitmap = frame(8, 8, 0xfff7f7f9, Color.BLACK);
        bitmap.setPixel(7, 7, Color.TRANSPARENT);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder();
        // Pixels of this colour are expected to decode with alpha 0, like the corner that is
        // already transparent, while the black spot keeps its colour exactly.
        encoder.setBackground(0xfff7f7f9);
        encoder.start(out);
        encoder.addFrame(bitmap);
        encoder.finish();

        GifDecoder decoder = decode(out.toByteArray());
        decoder.advance();
        Bitmap decoded = decoder.getFrame();
        assertEquals(0, Color.alpha(decoded.getPixel(4, 4)));
        assertEquals(0, Color.alpha(decoded.getPixel(7, 7)));
        assertEquals(Color.BLACK, decoded.getPixel(1, 1));
    }
}
