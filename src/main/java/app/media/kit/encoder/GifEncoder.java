/*
 * Builds a GIF89a stream by hand. start writes the signature. The first addFrame fixes width and
 * height and writes the logical screen descriptor, plus the NETSCAPE2.0 loop block when repeat is
 * 0 or more. Every addFrame writes a graphic control extension, an image descriptor with a local
 * colour table, and the LZW image data. finish writes the trailer and closes the stream. setRepeat
 * must come before the first frame, and setDelay and setBackground affect only frames added after
 * them.
 */
package app.media.kit.encoder;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Writes an animated GIF (GIF89a): start, then setDelay and addFrame per frame, then finish. The
 * first frame sets the picture size; later frames of another size are scaled to it. Each frame
 * gets its own colour table: its exact colours when there are few enough, else a median cut.
 */
public class GifEncoder {

    /**
     * Prime size of the open-addressed LZW string table, larger than the 4096 codes GIF allows.
     */
    private static final int HASH_SIZE = 5003;

    private OutputStream out;
    private boolean started = false;
    private boolean firstFrame = true;
    private int width, height;
    private int repeat = -1;
    private int delay = 0;
    private boolean transparent = false;
    private int background;

    /**
     * How often the animation plays again: 0 for ever, -1 (the default) once with no loop block.
     */
    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    /**
     * Delay in milliseconds of the frames added after this call. GIF keeps hundredths of a
     * second, so it is rounded to 10 ms.
     */
    public void setDelay(int millis) {
        // Worked: 33 ms becomes 3.3, written as 3 hundredths; 35 ms rounds up to 4.
        delay = Math.round(millis / 10f);
    }

    /**
     * Pixels of this colour, and pixels with no alpha at all, are written transparent.
     */
    public void setBackground(int color) {
        // Only RGB is kept, because frame pixels are compared after their alpha is stripped; once
        // set, transparency stays on for this encoder.
        background = color & 0xffffff;
        transparent = true;
    }

    public boolean start(OutputStream os) {
        out = os;
        // A new start resets firstFrame, so the next frame writes a new screen descriptor.
        firstFrame = true;
        try {
            writeString("GIF89a");
            started = true;
        } catch (IOException e) {
            e.printStackTrace();
            started = false;
        }
        return started;
    }

    public boolean addFrame(Bitmap bitmap) {
        // Frames are refused before start, after finish, or after a start that failed.
        if (!started || bitmap == null) {
            return false;
        }
        try {
            // The first frame fixes the canvas size for the whole file; the loop block must come
            // right after the screen descriptor, before any frame data.
            if (firstFrame) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                writeScreen();
                if (repeat >= 0) {
                    writeLoop();
                }
            }
            if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                // Worked: after a 200 by 100 first frame, a 400 by 300 frame is stretched to 200
                // by 100 without keeping its aspect ratio.
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            writeFrame(pixels);
            firstFrame = false;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean finish() {
        if (!started) {
            return false;
        }
        started = false;
        try {
            // 0x3b is the GIF trailer; finish also closes the stream that was handed to start.
            out.write(0x3b);
            out.flush();
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void writeScreen() throws IOException {
        // Logical screen descriptor: width and height as little-endian shorts, then a packed byte,
        // a background index and an aspect ratio, all three 0.
        writeShort(width);
        writeShort(height);
        // no global colour table: every frame carries its own
        out.write(0);
        out.write(0);
        out.write(0);
    }

    private void writeLoop() throws IOException {
        // Application extension: 0x21 0xff, block size 11 and the identifier, then a 3-byte
        // sub-block holding 1 and the loop count, then a 0 terminator.
        out.write(0x21);
        out.write(0xff);
        out.write(11);
        writeString("NETSCAPE2.0");
        out.write(3);
        out.write(1);
        writeShort(repeat);
        out.write(0);
    }

    private void writeFrame(int[] pixels) throws IOException {
        int[] rgb = new int[pixels.length];
        boolean[] clear = new boolean[pixels.length];
        // A pixel is clear only when transparency is on and its alpha is 0 or its RGB equals the
        // background; all other pixels keep only RGB, so partial alpha is dropped.
        for (int i = 0; i < pixels.length; i++) {
            rgb[i] = pixels[i] & 0xffffff;
            clear[i] = transparent && (pixels[i] >>> 24 == 0 || rgb[i] == background);
        }
        // With transparency on, one index stays free for clear pixels, so at most 255 real colours
        // remain.
        int maxColors = transparent ? 255 : 256;
        int[] palette = exactPalette(rgb, clear, maxColors);
        byte[] indices = new byte[pixels.length];
        if (palette != null) {
            HashMap<Integer, Integer> index = new HashMap<>();
            for (int i = 0; i < palette.length; i++) {
                index.put(palette[i], i);
            }
            for (int i = 0; i < rgb.length; i++) {
                // Clear pixels get index palette.length, the slot just after the last real colour;
                // with 255 colours that is 255, which the & 0xff in writeLzw reads back as 255.
                indices[i] = (byte) (clear[i] ? palette.length : index.get(rgb[i]));
            }
        } else {
            palette = new MedianCut(rgb, clear, maxColors).palette;
            // Maps each 15-bit colour key to its nearest palette index, so nearest runs at most
            // once per key; colours that share a key share an index.
            int[] cache = new int[1 << 15];
            java.util.Arrays.fill(cache, -1);
            for (int i = 0; i < rgb.length; i++) {
                if (clear[i]) {
                    indices[i] = (byte) palette.length;
                    continue;
                }
                int key = MedianCut.key(rgb[i]);
                if (cache[key] < 0) {
                    cache[key] = nearest(palette, rgb[i]);
                }
                indices[i] = (byte) cache[key];
            }
        }
        // The table size must be a power of two; bits is the smallest with 2^bits >= used. Worked:
        // 5 colours plus the transparent slot give used 6, so bits 3 and 8 entries.
        int used = palette.length + (transparent ? 1 : 0);
        int bits = 1;
        while ((1 << bits) < used) {
            bits++;
        }

        // graphic control: disposal 2 clears a frame before the next, so see-through areas do not
        // show the frame before
        out.write(0x21);
        out.write(0xf9);
        out.write(4);
        // Packed byte: disposal method in bits 2 to 4 and the transparent flag in bit 0, so 2 << 2
        // | 1 is 9; without transparency the byte is 0.
        out.write(transparent ? (2 << 2) | 1 : 0);
        writeShort(delay);
        // Transparent colour index, the same palette.length given to clear pixels.
        out.write(transparent ? palette.length : 0);
        out.write(0);

        // Image descriptor: separator 0x2c, position 0,0, the full size, then 0x80 for a local
        // table with bits - 1 as its size.
        out.write(0x2c);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        out.write(0x80 | (bits - 1));
        // The table is padded with black up to 2^bits entries, and this also fills the transparent
        // slot.
        for (int i = 0; i < (1 << bits); i++) {
            int color = i < palette.length ? palette[i] : 0;
            out.write((color >> 16) & 0xff);
            out.write((color >> 8) & 0xff);
            out.write(color & 0xff);
        }
        // GIF's LZW needs a minimum code size of at least 2, even for a 1-bit colour table.
        writeLzw(indices, Math.max(2, bits));
    }

    /**
     * The frame's distinct colours, or null when there are more than maxColors.
     */
    private static int[] exactPalette(int[] rgb, boolean[] clear, int maxColors) {
        // Indices follow first appearance in the frame, so the first distinct colour becomes entry
        // 0.
        HashMap<Integer, Integer> seen = new HashMap<>();
        for (int i = 0; i < rgb.length; i++) {
            if (clear[i] || seen.containsKey(rgb[i])) continue;
            // Stops at the first colour past maxColors, so a frame with too many colours goes to
            // median cut without a full scan.
            if (seen.size() == maxColors) return null;
            seen.put(rgb[i], seen.size());
        }
        int[] palette = new int[seen.size()];
        for (java.util.Map.Entry<Integer, Integer> entry : seen.entrySet()) {
            palette[entry.getValue()] = entry.getKey();
        }
        return palette;
    }

    private static int nearest(int[] palette, int color) {
        int r = (color >> 16) & 0xff, g = (color >> 8) & 0xff, b = color & 0xff;
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < palette.length; i++) {
            int dr = ((palette[i] >> 16) & 0xff) - r;
            int dg = ((palette[i] >> 8) & 0xff) - g;
            int db = (palette[i] & 0xff) - b;
            // Plain squared RGB distance; on a tie the lower index wins, because only a strictly
            // smaller distance replaces best.
            int distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    /**
     * Variable-width LZW as GIF wants it, the codes packed into blocks of up to 255 bytes.
     */
    private void writeLzw(byte[] indices, int minCodeSize) throws IOException {
        out.write(minCodeSize);
        // Codes below clearCode are colour indices, clearCode and endCode come next, and new
        // strings start after them. Worked: minCodeSize 3 gives clear 8, end 9 and first new code
        // 10, with 4-bit codes at the start.
        int clearCode = 1 << minCodeSize;
        int endCode = clearCode + 1;
        int codeSize = minCodeSize + 1;
        int maxCode = (1 << codeSize) - 1;
        int next = endCode + 1;
        int[] keys = new int[HASH_SIZE];
        int[] codes = new int[HASH_SIZE];
        java.util.Arrays.fill(keys, -1);
        BitPacker packer = new BitPacker();

        packer.write(clearCode, codeSize);
        int prefix = indices.length > 0 ? indices[0] & 0xff : 0;
        for (int i = 1; i < indices.length; i++) {
            int c = indices[i] & 0xff;
            // A string is keyed by its prefix code and the next index; the prefix is at most 4095,
            // so the key fits in 20 bits.
            int key = (prefix << 8) | c;
            int slot = (key * 31 + c) % HASH_SIZE;
            if (slot < 0) slot += HASH_SIZE;
            // Linear probing: the search stops at an empty slot or at the matching key.
            while (keys[slot] != -1 && keys[slot] != key) {
                slot = (slot + 1) % HASH_SIZE;
            }
            if (keys[slot] == key) {
                // A known string is extended with no output, and its code becomes the new prefix.
                prefix = codes[slot];
                continue;
            }
            // Unknown string: the longest match so far is sent, and the new string is added to the
            // table.
            packer.write(prefix, codeSize);
            // the decoder widens its codes one code after this side adds the entry that needs it
            if (next > maxCode && codeSize < 12) {
                codeSize++;
                maxCode = (1 << codeSize) - 1;
            }
            // Codes go up to 4095, the 12-bit limit; when the table is full a clear code is sent
            // at the current width, and the table and width start over, with c beginning the next
            // string.
            if (next < 4096) {
                keys[slot] = key;
                codes[slot] = next++;
            } else {
                packer.write(clearCode, codeSize);
                java.util.Arrays.fill(keys, -1);
                codeSize = minCodeSize + 1;
                maxCode = (1 << codeSize) - 1;
                next = endCode + 1;
            }
            prefix = c;
        }
        packer.write(prefix, codeSize);
        // The width rule runs once more after the last string code, so the end code uses the width
        // the decoder expects by then.
        if (next > maxCode && codeSize < 12) {
            codeSize++;
        }
        packer.write(endCode, codeSize);
        packer.flush();
        // A zero-length sub-block ends the image data.
        out.write(0);
    }

    private void writeShort(int value) throws IOException {
        // GIF stores 16-bit values little-endian: 300 is written as 0x2c, then 0x01.
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    private void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            // Each char becomes one byte, which covers the ASCII signature and identifier this
            // method is used for.
            out.write((byte) s.charAt(i));
        }
    }

    private class BitPacker {
        /**
         * Data sub-blocks hold at most 255 bytes, each written after its length byte.
         */
        private byte[] block = new byte[255];
        private int count = 0;
        private int bits = 0;
        private int accumulator = 0;

        void write(int code, int size) throws IOException {
            // Codes are packed least significant bit first: a 3-bit 5 followed by a 3-bit 2 gives
            // 010101 in the low six bits.
            accumulator |= code << bits;
            bits += size;
            while (bits >= 8) {
                add(accumulator & 0xff);
                accumulator >>>= 8;
                bits -= 8;
            }
        }

        void flush() throws IOException {
            // Leftover bits are zero-padded into one last byte, then the partial block is written
            // with its length.
            if (bits > 0) {
                add(accumulator & 0xff);
                accumulator = 0;
                bits = 0;
            }
            if (count > 0) {
                out.write(count);
                out.write(block, 0, count);
                count = 0;
            }
        }

        private void add(int b) throws IOException {
            block[count++] = (byte) b;
            if (count == 255) {
                out.write(count);
                out.write(block, 0, count);
                count = 0;
            }
        }
    }

    /**
     * Median cut over a 5-bit-per-channel histogram: the box of colours with the widest channel
     * is split at its median until there are as many boxes as colours wanted; each box gives the
     * average colour of its pixels.
     */
    private static class MedianCut {
        int[] palette;
        private int[] bins;
        private int[] counts = new int[1 << 15];

        static int key(int rgb) {
            // Keeps the top 5 bits of each channel, with red in bits 10 to 14, green in 5 to 9 and
            // blue in 0 to 4. Worked: 0xff8040 gives 31, 16 and 8, so key 0x7e08.
            return ((rgb >> 9) & 0x7c00) | ((rgb >> 6) & 0x3e0) | ((rgb >> 3) & 0x1f);
        }

        private static int channel(int key, int shift) {
            return (key >> shift) & 0x1f;
        }

        MedianCut(int[] rgb, boolean[] clear, int maxColors) {
            // The count and channel sums per key let each box's average use the full 8-bit colours
            // of its pixels, not the 5-bit bin values.
            long[] sumR = new long[1 << 15], sumG = new long[1 << 15], sumB = new long[1 << 15];
            int distinct = 0;
            for (int i = 0; i < rgb.length; i++) {
                if (clear[i]) continue;
                int k = key(rgb[i]);
                if (counts[k]++ == 0) distinct++;
                sumR[k] += (rgb[i] >> 16) & 0xff;
                sumG[k] += (rgb[i] >> 8) & 0xff;
                sumB[k] += rgb[i] & 0xff;
            }
            bins = new int[distinct];
            int n = 0;
            for (int k = 0; k < counts.length; k++) {
                if (counts[k] > 0) bins[n++] = k;
            }
            java.util.ArrayList<int[]> boxes = new java.util.ArrayList<>();
            // Boxes are [start, end) ranges into bins; a split reorders only the chosen box's
            // slice, so the ranges never overlap.
            boxes.add(new int[]{0, n});
            while (boxes.size() < maxColors) {
                int[] widest = null;
                int widestShift = 0, widestRange = 0;
                for (int[] box : boxes) {
                    // A box with a single bin cannot be split.
                    if (box[1] - box[0] < 2) continue;
                    for (int shift = 0; shift <= 10; shift += 5) {
                        int lo = 31, hi = 0;
                        for (int i = box[0]; i < box[1]; i++) {
                            int v = channel(bins[i], shift);
                            lo = Math.min(lo, v);
                            hi = Math.max(hi, v);
                        }
                        // Strict comparison means a box with no spread in any channel is never
                        // picked; when no box has any spread the loop stops with fewer colours
                        // than asked.
                        if (hi - lo > widestRange) {
                            widestRange = hi - lo;
                            widest = box;
                            widestShift = shift;
                        }
                    }
                }
                if (widest == null) break;
                // The upper half is added as a new box, and the chosen box shrinks in place to the
                // lower half.
                int split = split(widest[0], widest[1], widestShift);
                boxes.add(new int[]{split, widest[1]});
                widest[1] = split;
            }
            palette = new int[boxes.size()];
            for (int b = 0; b < boxes.size(); b++) {
                long r = 0, g = 0, bl = 0, total = 0;
                for (int i = boxes.get(b)[0]; i < boxes.get(b)[1]; i++) {
                    r += sumR[bins[i]];
                    g += sumG[bins[i]];
                    bl += sumB[bins[i]];
                    total += counts[bins[i]];
                }
                // Integer average per channel; total is above 0 because split never leaves a box
                // empty and median cut runs only when the frame has more colours than fit.
                palette[b] = (int) ((r / total) << 16 | (g / total) << 8 | (bl / total));
            }
        }

        /**
         * Sorts bins[from..to) by one channel and returns where the pixel count passes half.
         */
        private int split(int from, int to, int shift) {
            // Counting sort on the channel's 5-bit value: after the prefix sum, start[v] is the
            // first output position for value v.
            int[] start = new int[33];
            for (int i = from; i < to; i++) start[channel(bins[i], shift) + 1]++;
            for (int v = 1; v < 33; v++) start[v] += start[v - 1];
            int[] sorted = new int[to - from];
            for (int i = from; i < to; i++) sorted[start[channel(bins[i], shift)]++] = bins[i];
            System.arraycopy(sorted, 0, bins, from, sorted.length);
            long total = 0;
            for (int i = from; i < to; i++) total += counts[bins[i]];
            long sum = 0;
            for (int i = from; i < to - 1; i++) {
                sum += counts[bins[i]];
                // Worked: counts 5, 1 and 4 give a total of 10, and after the first bin 5 * 2 >=
                // 10, so the split is at from + 1; the loop stops before the last bin, so the
                // upper part is never empty.
                if (sum * 2 >= total) return i + 1;
            }
            return to - 1;
        }
    }
}
