package com.jalvelio.kingofthefaceitem.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.jalvelio.kingofthefaceitem.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import static com.jalvelio.kingofthefaceitem.activity.ShowDirImageActivityTest.chooseFromPopup;
import static com.jalvelio.kingofthefaceitem.activity.ShowDirImageActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0, 0, 0, ';'};
    private HttpServer server;
    private String imageUrl;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/face", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                exchange.sendResponseHeaders(200, GIF.length);
                OutputStream out = exchange.getResponseBody();
                out.write(GIF);
                out.close();
            }
        });
        server.start();
        imageUrl = "http://www.emoticon-host.example:" + server.getAddress().getPort() + "/face";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void longPressedImageGoesToTheEditor() throws Exception {
        final WebActivity activity = Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", imageUrl)).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, imageUrl));
        activity.onLongClick(webView);

        waitFor(new Runnable() {
            @Override
            public void run() {
                assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
            }
        });
        chooseFromPopup(R.id.edit);

        final Intent[] started = new Intent[1];
        waitFor(new Runnable() {
            @Override
            public void run() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                assertNotNull(started[0]);
            }
        });
        assertEquals(CreateFaceItemActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(202, started[0].getIntExtra("startType", 0));
        File file = new File(Uri.parse(started[0].getStringExtra("fileUri")).getPath());
        assertArrayEquals(GIF, Files.readAllBytes(file.toPath()));
    }
}
