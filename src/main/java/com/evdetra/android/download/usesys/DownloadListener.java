/*
 * Receives finished downloads: accepts tells whether a record is its own, and onComplete gets it
 * with a Context.
 */
package com.evdetra.android.download.usesys;

import android.content.Context;

import com.evdetra.android.download.usesys.record.DownloadRecord;

public interface DownloadListener {
    boolean accepts(DownloadRecord record);

    void onComplete(Context context, DownloadRecord record);
}
