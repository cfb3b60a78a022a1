/*
 * Hooks around each run: beforeExecute inside execute, afterExecute in getStream.
 */
package app.http2;

public interface RequestListener {
    void beforeExecute(HttpRequest r);
    void afterExecute(HttpRequest r);
}
