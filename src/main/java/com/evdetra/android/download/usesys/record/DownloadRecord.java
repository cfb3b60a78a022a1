/*
 * The id is fixed at construction and is the key DownloadHelper uses; the local URI stays null
 * until setLocalUri.
 */
package com.evdetra.android.download.usesys.record;

/**
 * A download handed to the system DownloadManager, by its download id.
 */
public class DownloadRecord {
    private long id;
    private String localUri;

    public DownloadRecord(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }
}
