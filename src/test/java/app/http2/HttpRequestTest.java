/*
 * Drives HttpRequest and HttpTask against a loopback server that echoes each request back as text:
 * the method, the raw query, the X-Id and Content-Type headers, a newline, then the body. Tests
 * build a request, read the echo and check how parameters, headers, bodies and multipart parts
 * were sent. /missing answers 404 to exercise error handling.
 */
package app.http2;

import app.http.HttpTask;
import app.json.model.JsonPoint;
import b.d.a.json.impl.Codecs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class HttpRequestTest {
    private static LocalServer server;

    @BeforeClass
    public static void start() throws IOException {
        server = new LocalServer(new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                if (ex.getRequestURI().getPath().equals("/missing")) {
                    LocalServer.reply(ex, 404, "no such res".getBytes("UTF-8"));
                    return;
                }
                // Every other reply carries X-Size, which the header test reads back.
                ex.getResponseHeaders().add("X-Size", "42");
                String text = ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery()
                        + " id=" + ex.getRequestHeaders().getFirst("X-Id")
                        + " type=" + ex.getRequestHeaders().getFirst("Content-Type") + "\n"
                        + new String(LocalServer.read(ex.getRequestBody()), "UTF-8");
                LocalServer.reply(ex, 200, ex.getRequestMethod().equals("HEAD") ? null : text.getBytes("UTF-8"));
            }
        });
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void getSendsQueryAndHeaders() {
        HttpRequest request = new HttpRequest(server.url("/sns/userinfo"))
                .addQueryParams(Params.create("openid", "o1"), Params.urlEncoded("nick", "小 明"))
                .addExtraHeaders(Params.create("X-Id", "7"));
        String text = request.getText();
        assertEquals(200, request.getResponseCode());
        // With no mode set, the params go into the query. Params.urlEncoded encodes its value as
        // UTF-8 percent escapes, with the space as +.
        assertTrue(text, text.startsWith("GET openid=o1&nick=%E5%B0%8F+%E6%98%8E id=7"));
    }

    @Test
    public void postSendsFormOrRawBody() {
        HttpRequest form = new HttpRequest(server.url("/user/info")).setMode(1)
                .addQueryParams(Params.create("token", "t"), Params.create("page", "2"));
        // With mode 1 the params travel as a form in the body, after the echo's newline.
        assertTrue(form.getText().endsWith("\ntoken=t&page=2"));

        // Body type 11 with setRawBody sends the string unchanged as the body.
        HttpRequest raw = new HttpRequest(server.url("/raw")).setMode(1).setBodyType(11).setRawBody("{\"a\":1}");
        assertTrue(raw.getText().endsWith("\n{\"a\":1}"));
    }

    @Test
    public void multipartCarriesTextAndFileParts() throws IOException {
        File file = File.createTempFile("temp", ".png");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{'P', 'N', 'G'});
        out.close();
        HttpRequest request = new HttpRequest(server.url("/user/uploadIcon")).setMode(2)
                .addPart(new StringPart(Params.create("token", "abc")))
                .addPart(new FileUploadPart(file));
        String text = request.getText();
        // Mode 2 sets a multipart Content-Type with a fixed boundary, which separates each part
        // checked below.
        assertTrue(text, text.contains("type=multipart/form-data; boundary=ZHTTP_DEFAULT_BOUNDARY"));
        assertTrue(text, text.contains("--ZHTTP_DEFAULT_BOUNDARY\r\nContent-Disposition: form-data; name=token\r\n\r\nabc\r\n"));
        // The file part carries its name in quotes and an image/png type, followed by the file's
        // three bytes.
        assertTrue(text, text.contains("filename=\"" + file.getName() + "\"\r\nContent-Type: image/png\r\n\r\nPNG"));
        assertTrue(text, text.endsWith("PNG\r\n--ZHTTP_DEFAULT_BOUNDARY--\r\n"));
        file.delete();
    }

    @Test
    public void headGivesHeaderMapAsJson() {
        HttpRequest request = new HttpRequest(server.url("/res.gif")).setMode(3);
        JsonPoint headers = Codecs.parser.parseString(request.getText());
        // The JDK server stores header names with only the first letter upper-case, so X-Size is
        // listed as X-size; index 0 picks its first value.
        assertEquals("42", headers.query.select("X-size", 0).query.asString());
    }

    @Test
    public void errorStatusGoesToErrorHandler() throws IOException {
        final String[] seen = new String[1];
        HttpRequest request = new HttpRequest(server.url("/missing")).setErrorHandler(new StringStreamCallback() {
            @Override
            public void onText(int code, String text) {
                seen[0] = code + ":" + text;
            }
        });
        // On 404, getText gives null and the error handler receives the status and the body.
        assertNull(request.getText());
        assertEquals("404:no such res", seen[0]);

        // Stopping a freshly bound server leaves a URL nothing listens on, so the connection is
        // refused.
        LocalServer closed = new LocalServer(null);
        closed.stop();
        HttpRequest refused = new HttpRequest(closed.url("/x"));
        assertNull(refused.readBytes());
        // The test expects -111 as the response code when no connection is made.
        assertEquals(-111, refused.getResponseCode());
    }

    @Test
    public void httpTaskGetsOnItsOwnThread() throws Exception {
        HttpTask task = new HttpTask(server.url("/img"), "w=10&n=x y&bad=", "X-Id|9&Bad", null);
        String text = new String(task.getBytes(0), "UTF-8");
        // The string form splits on & and =: n=x y becomes n=x+y, and bad= with its empty value is
        // dropped from the query.
        assertTrue(text, text.startsWith("GET w=10&n=x+y id=9"));

        final HttpTask other = new HttpTask(server.url("/img"), null, null, null);
        try {
            // The task was created on the test thread. Calling getBytes from another thread is
            // expected to throw, and get() wraps that in an ExecutionException.
            Executors.newSingleThreadExecutor().submit(new Callable<byte[]>() {
                @Override
                public byte[] call() {
                    return other.getBytes(0);
                }
            }).get();
            fail("used from another thread");
        } catch (ExecutionException expected) {
            assertTrue(expected.getCause() instanceof RuntimeException);
        }
    }
}
