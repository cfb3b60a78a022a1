/*
 * Callback for a failed response, given its status code and its raw error stream to read.
 */
package app.http2;

import java.io.InputStream;

/**
 * Receives the error stream of a response that is not 2xx.
 */
public interface StreamCallback {
    void onStream(int code, InputStream errorStream);
}
