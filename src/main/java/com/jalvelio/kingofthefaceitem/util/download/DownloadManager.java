/*
 * Keeps one shared list of download tasks, a cached thread pool that runs them, a main-thread
 * Handler for results and a resumable Downloader client. obtainTask returns the recorded task for
 * the same URL and file path, or creates and records a new one, so repeated requests share a task
 * object.
 */
package com.jalvelio.kingofthefaceitem.util.download;

import android.os.Handler;
import android.os.Looper;

import app.download.Downloader;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DownloadManager {
    /**
     * Created when the class loads. The constructor is public, so other managers with their own
     * task lists can still be made.
     */
    public static DownloadManager instance = new DownloadManager();
    private Executor executor = Executors.newCachedThreadPool();

    private Handler handler;
    private ArrayList<DownloadTask> tasks;
    private Downloader client;

    public DownloadManager() {
        // Bound to the main looper so that posted completions run on the main thread.
        handler = new Handler(Looper.getMainLooper());
        tasks = new ArrayList<>();
        client = new Downloader();
        client.setResumeEnabled(true);
    }

    public Executor getExecutor() {
        return executor;
    }

    public Handler getHandler() {
        return handler;
    }

    public DownloadTask findTask(String url, String path) {
        for (DownloadTask task : tasks) {
            // A task matches only when both the URL and the file path are equal. A null url throws
            // NullPointerException here.
            if (url.equals(task.getUrl()) && path.equals(task.getFile().getPath())) {
                return task;
            }
        }
        return null;
    }

    public Downloader getClient() {
        return client;
    }

    /**
     * Synchronized so that the find-then-add pair for one URL and path is not interleaved with
     * another obtainTask call. New tasks start with no listener.
     */
    public synchronized DownloadTask obtainTask(String url, File file) {
        DownloadTask task = findTask(url, file.getPath());
        if (task != null) return task;
        task = new DownloadTask(url, file, null, this);
        tasks.add(task);
        return task;
    }
}
