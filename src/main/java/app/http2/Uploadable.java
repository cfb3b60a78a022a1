/*
 * Body source for an upload: a stream to copy, its length in bytes, and a listener for progress.
 */
package app.http2;

import app.http.ProgressListener;
import java.io.InputStream;

/**
 * A request body that is copied from a stream.
 */
public interface Uploadable {
    InputStream openStream();
    ProgressListener getListener();
    long getLength();
}
