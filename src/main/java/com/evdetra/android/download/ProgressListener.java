/*
 * Callback for download progress as a whole percentage, invoked by DownloadManager through the
 * dispatcher's Handler.
 */
package com.evdetra.android.download;

public interface ProgressListener {
    void onProgress(int progress);
}
