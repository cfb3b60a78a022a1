/*
 * Fetches a url into a file with one blocking request and can continue a partial file.
 * downloadTracked takes the start offset from the file's length and sends a Range header only when
 * that offset is above 0. It then hands the stream and the offset to FileCopyTask, so the copy
 * appends instead of rewriting. download is the same call without a length holder. resumeEnabled
 * is read once at the start of each download.
 */
package app.download;

import app.http.FileCopyTask;
import app.http.ProgressHolder;
import app.http2.HttpRequest;
import app.http2.Params;
import b.d.a.holder.GenericHolder;

import java.io.File;
import java.io.InputStream;

/**
 * Blocking download of a url into a file. With resume on, an existing file is continued from its
 * length through a Range request; a server that answers 200 instead of 206 gets the file rewritten,
 * and a 416 answer means the file is already whole.
 */
public class Downloader {
    private boolean resumeEnabled;

    public void setResumeEnabled(boolean resumeEnabled) {
        this.resumeEnabled = resumeEnabled;
    }

    public boolean download(String url, File file, ProgressHolder holder) {
        return downloadTracked(url, file, holder, null);
    }

    /**
     * downloaded receives the file's length once the copy is done.
     */
    public boolean downloadTracked(String url, File file, ProgressHolder holder, GenericHolder downloaded) {
        // Resumes only when it is enabled and the file exists; an existing empty file gives 0 and
        // so a plain request.
        long from = resumeEnabled && file.exists() ? file.length() : 0;
        HttpRequest request = new HttpRequest(url);
        if (from > 0) request.addExtraHeaders(Params.create("Range", "bytes=" + from + "-"));
        InputStream in = request.getStream();
        // No stream: when a range was sent, 416 counts as success because the file already holds
        // every byte; any other failure, or 416 without a range, returns false.
        if (in == null) return from > 0 && request.getResponseCode() == 416;
        // Any answer other than 206 carries the body from byte 0, so the copy starts the file
        // over.
        if (request.getResponseCode() != 206) from = 0;
        long length = request.getContentLength();
        // Content-Length counts only the bytes sent, so the offset is added: 1000 bytes on disk
        // plus 500 sent gives 1500; an unknown length stays -1.
        long total = length < 0 ? -1 : from + length;
        boolean result = new FileCopyTask().executeFrom(in, file, total, holder, from > 0, from);
        request.close();
        // Set whatever result the copy had, so it reports what is on disk even after a failed
        // copy.
        if (downloaded != null) downloaded.value = file.length();
        return result;
    }
}
