/*
 * Contract for one multipart form section that HttpRequest writes: header text, content stream,
 * text written after the content, and a progress listener.
 */
package app.http2;

import app.http.ProgressListener;
import java.io.InputStream;

public interface FormPart {
    public InputStream openStream();
    public long getLength();
    public String getHeader();
    public String getContentType();
    public ProgressListener getProgress();
}
