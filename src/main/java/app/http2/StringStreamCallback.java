/*
 * Turns the error stream into text. onStream drains the stream into memory with StreamPump, closes
 * it, decodes the bytes as UTF-8, and passes the code and the text to onText, which subclasses
 * implement.
 */
package app.http2;

import app.http.StreamPump;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Reads the error stream as UTF-8 text. A missing stream gives null text.
 */
public abstract class StringStreamCallback implements StreamCallback {

    public abstract void onText(int code, String text);

    @Override
    public void onStream(int code, InputStream errorStream) {
        String text = null;
        if (errorStream != null) {
            // The whole error body is held in memory before it is decoded.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamPump pump = new StreamPump(errorStream, out);
            pump.copy();
            pump.closeStreams();
            try {
                text = new String(out.toByteArray(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        onText(code, text);
    }
}
