/*
 * Wraps the JDK's HttpServer for tests. One handler answers every path, and static helpers read a
 * request body in full and send a reply with its length set.
 */
package app.http2;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/** A test server on the loopback address and a free port. */
public class LocalServer {
    public final HttpServer server;

    public LocalServer(HttpHandler handler) throws IOException {
        // Port 0 lets the system pick a free port and backlog 0 uses its default; url reads the
        // chosen port back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        if (handler != null) server.createContext("/", handler);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    public static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        // For the JDK server a length of -1 means no body and 0 means chunked. So null sends
        // nothing, and an empty array sends an empty chunked body.
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
        }
        ex.close();
    }
}
