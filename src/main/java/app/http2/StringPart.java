/*
 * Multipart text field backed by a name/value pair. HttpRequest writes getHeader, then the value's
 * bytes from openStream.
 */
package app.http2;

import app.http.NameValuePair;
import app.http.ProgressListener;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class StringPart implements FormPart{
    private NameValuePair pair;

    public StringPart(NameValuePair pair) {
        this.pair = pair;
    }

    @Override
    public InputStream openStream() {
        // A null value gives a null stream, so HttpRequest writes only the header for this part.
        InputStream stream = null;
        String value = pair.getValue();
        if (value!=null) {
            byte[] bytes = value.getBytes();
            stream = new ByteArrayInputStream(bytes);
        }
        return stream;
    }

    @Override
    public long getLength() {
        // A character count, which HttpRequest passes to the pump as the progress total.
        return pair.getValue().length();
    }

    @Override
    public String getHeader() {
        StringBuffer buffer = new StringBuffer();
        // Example: name "user" gives "Content-Disposition: form-data; name=user\r\n\r\n". The
        // blank line ends the part headers.
        buffer.append("Content-Disposition: form-data; name=");
        buffer.append(pair.getName());
        buffer.append("\r\n\r\n");
        return buffer.toString();
    }

    @Override
    public String getContentType() {
        // Null means nothing is written between the content and the next delimiter.
        return null;
    }

    @Override
    public ProgressListener getProgress() {
        return null;
    }
}
