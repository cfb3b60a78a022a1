/*
 * Supplies one file as a multipart form part. getHeader builds the part's header lines, while
 * openStream and getLength give a body that is read straight from the file. getContentType and
 * getProgress always return null.
 */
package app.http2;

import app.http.ProgressListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * A multipart file field named "file". The content type goes in the header, before the content.
 */
public class FileUploadPart implements FormPart {
    private File file;

    public FileUploadPart(File file) {
        this.file = file;
    }

    @Override
    public InputStream openStream() {
        try {
            // Each call opens a new stream that the caller must close; a missing file prints the
            // error and returns null.
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getLength() {
        return file.length();
    }

    @Override
    public String getHeader() {
        // Guesses the MIME type from the file name's extension; when none is known the header
        // falls back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        StringBuffer buffer = new StringBuffer();
        buffer.append("Content-Disposition: form-data; name=\"file\"; filename=\"");
        buffer.append(file.getName());
        buffer.append("\"\r\nContent-Type: ");
        buffer.append(type != null ? type : "application/octet-stream");
        // The blank line made by two CRLFs ends the part's headers, so the file bytes can follow
        // at once.
        buffer.append("\r\n\r\n");
        return buffer.toString();
    }

    @Override
    public String getContentType() {
        return null;
    }

    @Override
    public ProgressListener getProgress() {
        return null;
    }
}
