/*
 * Runs file downloads through one Downloader on a TaskDispatcher ResultTask. Progress goes to a
 * ProgressListener as whole percentages posted to the dispatcher's Handler. The success flag and
 * target file are recorded on the ResultTask, which runAll is given together with the caller's
 * MapTask.
 */
package com.evdetra.android.download;

import app.http.ProgressHolder;
import app.download.Downloader;
import b.d.a.holder.GenericHolder;
import com.evdetra.android.l.MapTask;
import com.evdetra.android.l.ResultTask;
import com.evdetra.android.l.TaskDispatcher;

import java.io.File;
import java.util.HashMap;

public class DownloadManager{

    /**
     * Shared instance, so callers can reuse one Downloader.
     */
    public static DownloadManager shared = new DownloadManager();

    private Downloader manager = new Downloader();
    private boolean enabled = false;
    public DownloadManager(){
        // enabled stays false, so resume is switched off for every download this manager starts.
        manager.setResumeEnabled(enabled);
    }

    public DownloadHandle download(final String url, final File file, final ProgressListener listener, MapTask task){
        final GenericHolder downloaded = new GenericHolder<>();
        DownloadHandle handle =  new DownloadHandle(){

        };
        TaskDispatcher.DEFAULT.runAll(new ResultTask() {
            @Override
            public void work(HashMap<String, Object> params) {
                boolean success = manager.downloadTracked(url, file, new ProgressHolder() {
                    @Override
                    public void onProgress(long current, long total) {
                        // A null listener skips all progress work, including the counter.
                        if (listener == null) return;
                        final int percent = getCounter().percent(current, total);
                        // Report to the listener on the main thread only when the progress has moved on.
                        if (getCounter().advanceIfStep(percent, 1)) {
                            // The listener is called through TaskDispatcher's Handler rather than
                            // directly from the download callback. percent is final, so the posted
                            // runnable keeps the value computed for this step.
                            TaskDispatcher.DEFAULT.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(percent);
                                }
                            });
                        }
                    }
                }, downloaded);
                // The outcome and the file are stored on the ResultTask, which runAll receives
                // together with the caller's MapTask.
                setSuccess(success);
                setResult(file);
            }
        }, task);
        // The handle is returned after the tasks are passed to runAll; it carries no state about
        // the download.
        return handle;
    }
}
