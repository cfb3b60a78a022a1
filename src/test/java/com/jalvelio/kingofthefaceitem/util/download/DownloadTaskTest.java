/*
 * Downloads 10240 bytes from a LocalServer through a DownloadTask. The listener must report
 * completion with the full file and a progress of 100.
 */
package com.jalvelio.kingofthefaceitem.util.download;

import android.app.Application;
import android.os.Looper;

import app.http2.LocalServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTaskTest {

    @Test
    public void aRunningDownloadReportsProgress() throws Exception {
        LocalServer server = new LocalServer(new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // Every request, whatever its path, is answered with 200 and 10240 zero bytes.
                LocalServer.reply(ex, 200, new byte[10240]);
            }
        });
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.gif");
        // Synchronized since progress may be added from a thread other than the test's.
        final List<Integer> percents = Collections.synchronizedList(new ArrayList<Integer>());
        final List<File> done = new ArrayList<>();
        DownloadTask task = DownloadManager.instance.obtainTask(server.url("/face.gif"), file);
        task.setListener(new DownloadListener2() {
            @Override
            public void onProgress(int progress) {
                percents.add(progress);
            }

            @Override
            public void onComplete(File downloaded) {
                done.add(downloaded);
            }
        });
        task.start();
        // Up to 2000 rounds of 5 ms, about 10 s, idling the main looper so callbacks posted to it
        // run; the loop stops as soon as completion is reported.
        for (int i = 0; i < 2000 && done.isEmpty(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Stopped before the checks so a failed one leaves no server running; if completion never
        // came, done.get(0) throws IndexOutOfBoundsException.
        server.stop();
        assertEquals(10240, done.get(0).length());
        assertTrue(percents.contains(100));
    }
}
