/*
 * Callback for a download's progress value and its finished file.
 */
package com.jalvelio.kingofthefaceitem.util.download;

import java.io.File;

public interface DownloadListener2 {
    void onProgress(int progress);

    void onComplete(File file);
}
