/*
 * Runs one download on the manager's thread pool. It reports throttled progress to an optional
 * listener and posts completion to the main thread through the manager's Handler. cancel and
 * resume only toggle a flag read by the progress callback, and each start call submits a separate
 * download job.
 */
package com.jalvelio.kingofthefaceitem.util.download;

import app.http.ProgressHolder;
import com.evdetra.android.LibLog;

import java.io.File;

public class DownloadTask {
    private String url;
    private File file;
    private boolean paused = false;
    private DownloadListener2 listener;
    private DownloadManager manager;

    /**
     * Tasks made by obtainTask get a null listener, so setListener must be called before start if
     * callbacks are wanted.
     */
    protected DownloadTask(String url, File file, DownloadListener2 listener, DownloadManager manager) {
        this.url = url;
        this.file = file;
        this.listener = listener;
        this.manager = manager;
    }

    /**
     * Only sets the flag, which stops progress reports. A download already running is not stopped
     * here.
     */
    public void cancel() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public File getFile() {
        return file;
    }

    public String getUrl() {
        return url;
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public void start() {
        manager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Blocks the pool thread until the client returns. Only a true result leads to
                // onComplete; false is only logged.
                boolean result = manager.getClient().download(url, file, new ProgressHolder() {
                    @Override
                    public void onProgress(long current, long total) {
                        if (!paused) {
                            int p = getCounter().percent(current, total);
                            // Progress is sent only when advanceIfStep accepts p with a step of 2.
                            if (getCounter().advanceIfStep(p, 2)) {
                                if (listener != null) {
                                    // Unlike onComplete, progress is not posted through the
                                    // handler.
                                    listener.onProgress(p);
                                }
                            }
                        }
                    }
                });
                LibLog.log("syncDownload:" + result + ",url:" + url);
                if (result) {
                    // The listener field is read when this runnable runs on the main thread, so
                    // whichever listener is set by then gets the call.
                    manager.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onComplete(file);
                            }
                        }
                    });
                }
            }
        });
    }
}
