/*
 * Exercises the app.http helpers, one group per test: MD5 digests as lowercase hex, file writing,
 * appending, copying and reading, StreamPump's progress and cancellation, and Cloner.deepCopy on
 * lists.
 */
package app.http;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class IoTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Public and static, so it can be created without an outer object. It implements no
     * Serializable.
     */
    public static class ColorArg {
        public int color = 5;
        public String name;
    }

    @Test
    public void md5IsLowercaseHex() {
        // The expected values are the standard MD5 digests of "abc" and of empty input.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5OfString("abc"));
        assertEquals(Md5Util.md5OfString("abc"), Md5Util.md5Of(new ByteArrayInputStream("abc".getBytes())));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Util.md5OfBytes(new byte[0]));
    }

    @Test
    public void fileCopiesWriteAppendAndRead() throws Exception {
        File a = dir.newFile("a.png");
        File b = new File(dir.getRoot(), "b.png");
        assertTrue(FileCopyTask.writeBytes("12".getBytes(), a));
        // The true argument appends, turning "12" into "1234".
        assertTrue(FileCopyTask.writeBytesOptions("34".getBytes(), a, -1, null, true));
        assertTrue(FileCopyTask.copyFile(a, b));
        assertArrayEquals("1234".getBytes(), FileCopyTask.readAllBytes(b));
        // writeStream replaces b's content, so "1234" becomes "5".
        assertTrue(FileCopyTask.writeStream(new ByteArrayInputStream("5".getBytes()), b));
        assertArrayEquals("5".getBytes(), FileCopyTask.readAllBytes(b));
        // A missing source yields null from readAllBytes and false from copyFile rather than an
        // exception.
        assertNull(FileCopyTask.readAllBytes(new File(dir.getRoot(), "none")));
        assertFalse(FileCopyTask.copyFile(new File(dir.getRoot(), "none"), b));
    }

    @Test
    public void pumpReportsProgressAndStopsWhenCancelled() {
        final List<Long> offsets = new ArrayList<>();
        ProgressListener listener = new ProgressListener() {
            @Override
            public void onProgress(long offset, long total) {
                offsets.add(offset);
            }
        };
        StreamPump pump = new StreamPump(listener, new ByteArrayInputStream(new byte[1500]), new ByteArrayOutputStream(), 1500);
        assertTrue(pump.copyFrom(500));
        // Counting starts at the given 500: one 1024-byte chunk reports 1524, and the remaining
        // 476 bytes bring it to 2000.
        assertEquals(Arrays.asList(1524L, 2000L), offsets);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        pump = new StreamPump(new ByteArrayInputStream(new byte[1500]), out);
        // Cancelling before copy makes copy return false without writing a byte.
        pump.cancel();
        assertFalse(pump.copy());
        assertEquals(0, out.size());
    }

    @Test
    public void deepCopyFallsBackToJson() {
        ColorArg arg = new ColorArg();
        arg.name = "red";
        ArrayList<ColorArg> list = new ArrayList<>(Arrays.asList(arg));
        ArrayList<ColorArg> copy = (ArrayList<ColorArg>) Cloner.deepCopy(list);
        assertNotSame(arg, copy.get(0));
        assertEquals("red", copy.get(0).name);
        assertEquals(5, copy.get(0).color);

        ArrayList<String> plain = new ArrayList<>(Arrays.asList("a"));
        assertEquals(plain, Cloner.deepCopy(plain));
        // The content is equal but the list is new, so even a plain String list is copied.
        assertNotSame(plain, Cloner.deepCopy(plain));
    }
}
