/*
 * Checks Downloader against a loopback server holding 3000 bytes of data. /res.zip honours a Range
 * header with 206 or 416, /missing.zip answers 404, and any other path returns the whole body.
 * Each test seeds a temporary file with the first bytes of that data, as an interrupted download
 * would leave it.
 */
package app.download;

import app.http.ProgressHolder;
import app.http2.LocalServer;
import b.d.a.holder.GenericHolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DownloaderTest {
    private static final byte[] DATA = new byte[3000];
    private static LocalServer server;

    @BeforeClass
    public static void start() throws IOException {
        // i * 7 makes neighbouring bytes differ, so a shifted or repeated range fails the array
        // comparison.
        for (int i = 0; i < DATA.length; i++) DATA[i] = (byte) (i * 7);
        server = new LocalServer(new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                String range = ex.getRequestHeaders().getFirst("Range");
                if (path.equals("/missing.zip")) {
                    LocalServer.reply(ex, 404, new byte[0]);
                } else if (range != null && path.equals("/res.zip")) {
                    // Only digits are kept, so an open-ended range such as bytes=1000- yields the
                    // start 1000.
                    int from = Integer.parseInt(range.replaceAll("\\D", ""));
                    if (from >= DATA.length) LocalServer.reply(ex, 416, null);
                    else LocalServer.reply(ex, 206, Arrays.copyOfRange(DATA, from, DATA.length));
                } else {
                    LocalServer.reply(ex, 200, DATA);
                }
            }
        });
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static class Progress extends ProgressHolder {
        final List<Long> offsets = new ArrayList<>();
        long total;

        @Override
        public void onProgress(long offset, long total) {
            offsets.add(offset);
            this.total = total;
        }
    }

    /**
     * Writes the first length bytes of DATA to a fresh temporary file that is removed when the JVM
     * exits.
     */
    private File partial(int length) throws IOException {
        File file = File.createTempFile("res", ".zip");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        out.write(DATA, 0, length);
        out.close();
        return file;
    }

    @Test
    public void downloadsIntoFileWithProgress() throws IOException {
        File file = partial(100);
        Progress progress = new Progress();
        GenericHolder<Long> size = new GenericHolder<>();
        assertTrue(new Downloader().downloadTracked(server.url("/res.zip"), file, progress, size));
        // Resume is off here, so the 100 existing bytes are replaced and the file holds exactly
        // 3000 bytes, not 3100.
        assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
        assertEquals(Long.valueOf(3000), size.value);
        // Progress comes in 1024-byte steps, and the last report is at the full length.
        assertEquals(Arrays.asList(1024L, 2048L, 3000L), progress.offsets);
        assertEquals(3000, progress.total);
    }

    @Test
    public void resumeAppendsTheMissingRange() throws IOException {
        File file = partial(1000);
        Downloader downloader = new Downloader();
        downloader.setResumeEnabled(true);
        Progress progress = new Progress();
        assertTrue(downloader.download(server.url("/res.zip"), file, progress));
        assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
        // Offsets count from the start of the file: 1000 bytes already present plus the first
        // 1024-byte chunk gives 2024. The total is the whole 3000, not the 2000 fetched.
        assertEquals(Long.valueOf(2024), progress.offsets.get(0));
        assertEquals(3000, progress.total);
    }

    @Test
    public void resumeOfAWholeFileSucceedsWithoutWriting() throws IOException {
        File file = partial(3000);
        Downloader downloader = new Downloader();
        downloader.setResumeEnabled(true);
        // The server answers 416 for a range starting at 3000, yet the download still counts as a
        // success and the file keeps its bytes.
        assertTrue(downloader.download(server.url("/res.zip"), file, new Progress()));
        assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void resumeRewritesWhenServerSendsWholeFile() throws IOException {
        File file = partial(1000);
        Downloader downloader = new Downloader();
        downloader.setResumeEnabled(true);
        // /plain.zip ignores Range and sends all 3000 bytes with 200. Appending them would leave
        // 4000 bytes, so the file must be rewritten.
        assertTrue(downloader.download(server.url("/plain.zip"), file, new Progress()));
        assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void failedRequestLeavesFileAlone() throws IOException {
        File file = partial(10);
        assertFalse(new Downloader().download(server.url("/missing.zip"), file, new Progress()));
        assertEquals(10, file.length());
    }
}
