/*
 * Serves a 5000-byte body from a LocalServer and downloads it into a temp file with the shared
 * DownloadManager. The ProgressListener must see percentages that start strictly between 0 and 100
 * and end at 100. The MapTask's work must report success and the same File that was passed in. The
 * test pumps the Robolectric main looper until work has run, because the callbacks arrive through
 * it.
 */
package com.evdetra.android.download;

import android.app.Application;
import android.os.Looper;

import app.http2.LocalServer;
import com.evdetra.android.l.MapTask;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {

    @Test
    public void downloadReportsPercentAndFileOnMainThread() throws Exception {
        LocalServer server = new LocalServer(new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // Every request gets status 200 and 5000 zero bytes.
                LocalServer.reply(ex, 200, new byte[5000]);
            }
        });
        final File file = File.createTempFile("res", ".gif");
        file.deleteOnExit();
        final List<Integer> percents = new ArrayList<>();
        final List<Object> done = new ArrayList<>();
        DownloadManager.shared.download(server.url("/res.gif"), file, new ProgressListener() {
            @Override
            public void onProgress(int progress) {
                percents.add(progress);
            }
        }, new MapTask() {
            @Override
            public void work(HashMap<String, Object> map) {
                done.add(isSuccess());
                done.add(getResult());
            }
        });
        // Polls for up to 2000 × 5 ms = 10 s, idling the main looper each time so posted callbacks
        // can run.
        for (int i = 0; i < 2000 && done.isEmpty(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The server is stopped before the assertions, so it is closed even when one of them
        // fails.
        server.stop();
        assertEquals(true, done.get(0));
        // The result must be the very File object passed to download.
        assertSame(file, done.get(1));
        assertEquals(5000, file.length());
        assertEquals(Integer.valueOf(100), percents.get(percents.size() - 1));
        // A first value below 100 shows progress is reported during the transfer, not only at the
        // end.
        assertTrue(percents.get(0) > 0 && percents.get(0) < 100);
    }
}
