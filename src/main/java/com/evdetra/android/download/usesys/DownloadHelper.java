/*
 * A single shared instance, manager; every method locks it, so calls can come from different
 * threads.
 */
package com.evdetra.android.download.usesys;

import app.callback.Callback;
import com.evdetra.android.download.usesys.record.DownloadRecord;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Records of the downloads handed to the system DownloadManager, keyed by download id, and the
 * listeners told when one completes. A saved record is finished and leaves the pending ones.
 */
public class DownloadHelper {
    public static DownloadHelper manager = new DownloadHelper();

    private HashMap<Long, DownloadRecord> pending = new HashMap<>();
    private ArrayList<DownloadListener> listeners = new ArrayList<>();

    /**
     * Ready while some download is pending.
     */
    public synchronized boolean isReady() {
        return !pending.isEmpty();
    }

    /**
     * An unknown id calls nothing.
     */
    public synchronized void update(long id, Callback<DownloadRecord> callback) {
        // The callback runs inside the lock, so a callback that waits on another thread calling
        // into manager stalls both.
        DownloadRecord record = pending.get(id);
        if (record != null) callback.apply(record);
    }

    public synchronized Iterable<DownloadListener> listeners() {
        // Returns a copy, so callers can loop over it while the list changes.
        return new ArrayList<>(listeners);
    }

    public synchronized void save(long id) {
        // An unknown id is ignored; once an id is removed, update skips it.
        pending.remove(id);
    }
}
