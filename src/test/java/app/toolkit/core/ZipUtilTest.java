/*
 * Checks ZipUtil.extract against an archive built in memory. The archive holds a directory entry,
 * a 2000-byte file under it (both with non-ASCII names) and a top-level file. A full archive
 * unpacks into a temporary folder with matching paths, sizes and contents, and extract returns
 * true. The same bytes cut after 200 make it return false.
 */
package app.toolkit.core;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ZipUtilTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private byte[] zip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("表情/"));
        zip.putNextEntry(new ZipEntry("表情/猫.gif"));
        byte[] gif = new byte[2000];
        // The fixed seed gives the same bytes every run. Random data barely compresses, so a cut
        // at byte 200 falls inside this entry's data.
        new Random(1).nextBytes(gif);
        zip.write(gif);
        zip.putNextEntry(new ZipEntry("top.png"));
        zip.write("png".getBytes());
        zip.close();
        return bytes.toByteArray();
    }

    @Test
    public void extractsEntriesUnderTheFolder() throws IOException {
        File out = dir.newFolder("myface");
        assertTrue(ZipUtil.extract(new ByteArrayInputStream(zip()), out.getPath(), null));
        assertEquals(2000, new File(out, "表情/猫.gif").length());
        assertEquals("png", new String(Files.readAllBytes(new File(out, "top.png").toPath())));
    }

    @Test
    public void truncatedArchiveFails() throws IOException {
        byte[] zip = zip();
        byte[] cut = Arrays.copyOf(zip, 200);
        // The cut archive has no central directory and ends partway through an entry.
        assertFalse(ZipUtil.extract(new ByteArrayInputStream(cut), dir.newFolder().getPath(), null));
    }
}
