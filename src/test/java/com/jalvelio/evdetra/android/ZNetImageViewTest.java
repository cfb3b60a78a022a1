/*
 * Checks that ZNetImageView, given a URL, loads the image asynchronously and stores the decoded
 * bitmap in ImageLoader's static cache under that exact URL string. It also checks that the view
 * then shows it as its drawable. A generated 6 by 4 PNG is served from a LocalServer that answers
 * every other path with 404, and a failed URL must leave no cache entry.
 */
package com.jalvelio.evdetra.android;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;

import app.http2.LocalServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZNetImageViewTest {

    @Test
    public void loadsUrlIntoSharedCacheAndShowsIt() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The PNG is produced in memory, so the served body has a known width of 6 to compare
        // against after decoding.
        Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        LocalServer server = new LocalServer(new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                LocalServer.reply(ex, ex.getRequestURI().getPath().equals("/icon.png") ? 200 : 404, body);
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZNetImageView view = new ZNetImageView(activity, null);
        // The view is attached to a set-up activity's window with wrap-content size before any URL
        // is given.
        activity.setContentView(view, new ViewGroup.LayoutParams(-2, -2));

        String url = server.url("/icon.png");
        view.setImageUrl(url);
        // Waits up to about ten seconds for the load, idling the main looper each round so the
        // drawable update posted to main can run.
        for (int i = 0; i < 2000 && view.getDrawable() == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The server is stopped before the second request, so the load of /gone.png cannot
        // succeed.
        server.stop();
        assertNotNull(view.getDrawable());
        // The cache is keyed by the full URL string and holds the decoded bitmap, 6 px wide like
        // the served PNG.
        assertEquals(6, ImageLoader.cache.get(url).getWidth());

        view.setImageUrl(server.url("/gone.png"));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // The 100 ms wait is a fixed allowance, not a poll, before checking that the failed load
        // cached nothing.
        assertNull(ImageLoader.cache.get(server.url("/gone.png")));
    }
}
