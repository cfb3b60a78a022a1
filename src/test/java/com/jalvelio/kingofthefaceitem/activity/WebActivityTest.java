/*
 * Robolectric tests of WebActivity, which shows a page in a WebView. The activity lets the user
 * send a long-pressed image to the editor or to the user's stickers, refuses items that are not
 * pictures, follows the back key through the page history, and loads pages from its toolbar menu.
 * Each test starts a JDK HttpServer on the loopback address with two GIF bodies, one small and one
 * large, and builds the page URLs from that server's port. With picture capture turned on, the
 * requests seen by the WebViewClient are collected, and the collected pictures can be saved to the
 * user's stickers or to a document. WebResCache is cleared after each test so that captured
 * pictures do not carry over to the next test.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.util.AppDirs;
import com.jalvelio.kingofthefaceitem.util.webres.WebResCache;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import static com.jalvelio.kingofthefaceitem.activity.ShowDirImageActivityTest.chooseFromPopup;
import static com.jalvelio.kingofthefaceitem.activity.ShowDirImageActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * A 14-byte GIF body, well under the capture's size limit.
     */
    private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0, 0, 0, ';'};
    /** A picture of 10000 bytes, the least the capture keeps. */
    private static final byte[] BIG = Arrays.copyOf(GIF, 10000);
    private HttpServer server;
    private String imageUrl;
    private String bigUrl;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 uses the default queue length.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        serve("/face", GIF);
        serve("/big", BIG);
        server.start();
        // The port is read after start, so the URLs use the port that was actually bound.
        imageUrl = "http://www.emoticon-host.example:" + server.getAddress().getPort() + "/face";
        bigUrl = "http://www.emoticon-host.example:" + server.getAddress().getPort() + "/big";
    }

    private void serve(String path, final byte[] bytes) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                exchange.getResponseHeaders().set("Content-Type", "image/gif");
                // HEAD requests get the same headers but no body. The length -1 passed to
                // sendResponseHeaders tells HttpExchange that no body follows.
                boolean head = "HEAD".equals(exchange.getRequestMethod());
                // Content-Length is set by hand so that a HEAD reply still reports the size of the
                // picture.
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
                exchange.sendResponseHeaders(200, head ? -1 : bytes.length);
                OutputStream out = exchange.getResponseBody();
                if (!head) out.write(bytes);
                // Closing the response body ends the exchange; without it the client would keep
                // waiting.
                out.close();
            }
        });
    }

    @After
    public void tearDown() {
        WebResCache.instance.clear();
        // stop(0) closes the server without waiting for open exchanges to finish.
        server.stop(0);
    }

    private static WebActivity start(String url, boolean catchPic) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url)
                .putExtra("isUseCatchPic", catchPic);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    private static void menu(Activity activity, int id) {
        // Advancing the looper by 100 ms lets pending posted work run before the toolbar menu is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(id, 0);
    }

    private static void longPress(WebActivity activity, String url) throws Exception {
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        // The WebView reports an image hit at url, and onLongClick is called directly, just as a
        // long press would trigger it.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
        activity.onLongClick(webView);
        waitFor(new Runnable() {
            @Override
            public void run() {
                assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
            }
        });
    }

    /** Clicks a view once its window is up; idling after lets ButterKnife take the next click. */
    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void toast(final String text) throws Exception {
        waitFor(new Runnable() {
            @Override
            public void run() {
                assertEquals(text, ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits for the creation hub to be started on the editor (startType 202) with a file holding bytes. */
    static void assertEditorGets(final Activity activity, byte[] bytes) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Runnable() {
            @Override
            public void run() {
                // getNextStartedActivity removes the intent it returns, so the loop keeps polling
                // until the activity has started the editor.
                started[0] = shadowOf(activity).getNextStartedActivity();
                assertNotNull(started[0]);
            }
        });
        assertEquals(CreateFaceItemActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(202, started[0].getIntExtra("startType", 0));
        // The fileUri extra is parsed as a URI, and its path names the local file whose bytes must
        // equal those served.
        File file = new File(Uri.parse(started[0].getStringExtra("fileUri")).getPath());
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void longPressedImageGoesToTheEditor() throws Exception {
        final WebActivity activity = start(imageUrl, false);
        longPress(activity, imageUrl);
        // The edit item downloads the small picture and passes it to the editor.
        chooseFromPopup(R.id.edit);

        assertEditorGets(activity, GIF);
    }

    @Test
    public void longPressedImageIsAddedToMyStickers() throws Exception {
        WebActivity activity = start(imageUrl, false);
        longPress(activity, imageUrl);
        chooseFromPopup(R.id.add);
        // Idling shows the input fragment, which can then be looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment input = activity.getSupportFragmentManager().findFragmentByTag("input");
        ((EditText) input.getView().findViewById(R.id.editText)).setText("cat");
        click(input.getView().findViewById(R.id.imageView_right));

        toast("保存成功");
        // The name typed here, cat, becomes the file name cat.gif in AppDirs.myfaceDir.
        assertArrayEquals(GIF, Files.readAllBytes(new File(AppDirs.myfaceDir, "cat.gif").toPath()));
    }

    @Test
    public void nonPicturesAreRefused() throws Exception {
        WebActivity activity = start(imageUrl, false);
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        // A hit of type SRC_ANCHOR_TYPE is a link, not an image, so the long press only shows a
        // refusal toast.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, imageUrl));
        activity.onLongClick(webView);
        toast("不是图片资源");

        // A download offered with the application/zip type is refused with a toast about an
        // unrecognised picture type.
        web(activity).getDownloadListener().onDownloadStart(imageUrl.replace("/face", "/none.zip"), "", "", "application/zip", 0);
        toast("无法识别图片类型");
    }

    @Test
    public void backWalksThePageHistory() {
        WebActivity activity = start(imageUrl, false);
        web(activity).setCanGoBack(true);
        // When the page can go back, the back key calls goBack once; when it cannot, the back key
        // finishes the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web(activity).getGoBackInvocations());
        web(activity).setCanGoBack(false);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuShowsTheHelpAndTheStatement() throws Exception {
        WebActivity activity = start(imageUrl, false);
        menu(activity, R.id.menu_help);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment text = activity.getSupportFragmentManager().findFragmentByTag("text");
        assertEquals(activity.getString(R.string.menu_web_help_text),
                ((TextView) text.getView().findViewById(R.id.textView_msg)).getText().toString());
        // The help dialog is closed through its right-hand image before the statement is opened,
        // so the lookup by the "text" tag finds the new fragment.
        click(text.getView().findViewById(R.id.imageView_right));

        menu(activity, R.id.menu_dec);
        shadowOf(Looper.getMainLooper()).idle();
        text = activity.getSupportFragmentManager().findFragmentByTag("text");
        assertEquals(activity.getString(R.string.menu_web_dec_text),
                ((TextView) text.getView().findViewById(R.id.textView_msg)).getText().toString());
    }

    @Test
    public void menuLoadsPages() throws Exception {
        WebActivity activity = start(imageUrl, false);
        ShadowWebView web = web(activity);
        // The activity loads the url extra when it starts.
        assertEquals(imageUrl, web.getLastLoadedUrl());

        menu(activity, R.id.menu_refresh);
        assertEquals(1, web.getReloadInvocations());

        menu(activity, R.id.input_url);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        EditText address = (EditText) toolbar.findViewById(R.id.editText);
        address.setText("www.emoticon-host.example/a");
        click(toolbar.findViewById(R.id.imageCommit));
        assertEquals("http://www.emoticon-host.example/a", web.getLastLoadedUrl());
        assertNull(toolbar.findViewById(R.id.editText));

        // This menu item loads a fixed search page.
        menu(activity, R.id.action_jump_bing);
        assertEquals("https://cn.bing.com/", web.getLastLoadedUrl());

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard URL is offered in a dialog and loaded once the dialog's right-hand image
        // is clicked.
        clipboard.setPrimaryClip(ClipData.newPlainText("url", "https://www.emoticon-host.example/b"));
        menu(activity, R.id.action_clipboard);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.imageView_right));
        assertEquals("https://www.emoticon-host.example/b", web.getLastLoadedUrl());
    }

    /** The page loads a small and a big picture; the capture keeps the big one. */
    private RecyclerView openCaptured(WebActivity activity) throws Exception {
        // The capture button is visible only because the activity was started with capture turned
        // on.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_image).getVisibility());
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        // Both requests pass through the WebViewClient as a page's sub-resources would. Only the
        // 10000-byte picture meets the capture's minimum, so the list must settle at one item.
        webView.getWebViewClient().shouldInterceptRequest(webView, request(imageUrl));
        webView.getWebViewClient().shouldInterceptRequest(webView, request(bigUrl));
        click(activity.findViewById(R.id.fab_image));
        final RecyclerView list = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        waitFor(new Runnable() {
            @Override
            public void run() {
                assertEquals(1, list.getAdapter().getItemCount());
            }
        });
        // A fixed 480 × 800 layout binds row 0, so its view holder exists when the row is clicked
        // to open the popup.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        click(list.findViewHolderForAdapterPosition(0).itemView);
        return list;
    }

    private static WebResourceRequest request(final String url) {
        // A minimal GET request for a sub-resource with no headers, enough for
        // shouldInterceptRequest to see the URL.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void capturedPictureIsSavedToMyStickers() throws Exception {
        WebActivity activity = start(imageUrl, true);
        openCaptured(activity);
        chooseFromPopup(R.id.action_faceset_menu_save);

        toast(activity.getString(R.string.save_success));
        File[] saved = AppDirs.myfaceDir.listFiles();
        // Exactly one sticker is saved. It keeps the .gif extension and holds the large picture's
        // bytes.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".gif"));
        assertArrayEquals(BIG, Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void capturedPicturesAreCleared() throws Exception {
        final RecyclerView list = openCaptured(start(imageUrl, true));
        // The delete icon asks for confirmation, and the positive button clears every captured
        // picture.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.iamgeView_del));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(new Runnable() {
            @Override
            public void run() {
                assertEquals(0, list.getAdapter().getItemCount());
            }
        });
    }

    @Test
    public void capturedPictureIsSavedToThePhone() throws Exception {
        final WebActivity activity = start(imageUrl, true);
        openCaptured(activity);
        chooseFromPopup(R.id.action_save_file);

        final ShadowActivity shadow = shadowOf(activity);
        final ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        // The document request is polled because it is started only after the captured picture has
        // been prepared.
        waitFor(new Runnable() {
            @Override
            public void run() {
                request[0] = shadow.getNextStartedActivityForResult();
                assertNotNull(request[0]);
            }
        });
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request[0].intent.getAction());
        assertEquals("image/gif", request[0].intent.getType());

        Uri target = Uri.parse("content://documents/saved.gif");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Writes to the target URI are collected in the buffer, which must end up holding the
        // large picture's bytes.
        shadowOf(activity.getContentResolver()).registerOutputStream(target, saved);
        shadow.receiveResult(request[0].intent, Activity.RESULT_OK, new Intent().setData(target));
        toast("保存成功！");
        assertArrayEquals(BIG, saved.toByteArray());
    }
}
