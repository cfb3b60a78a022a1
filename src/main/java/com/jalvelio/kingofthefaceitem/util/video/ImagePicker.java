/*
 * Only one callback is pending at a time: createSaveUri stores it before launching request 3001,
 * and handleResult takes and clears it when that request returns.
 */
package com.jalvelio.kingofthefaceitem.util.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the system for a place to save a file (a "save as" document) and hands the chosen Uri to
 * the callback. The owning activity passes every result on to handleResult.
 */
public class ImagePicker {

    public static final int REQUEST_SAVE_URI = 3001;

    private PickCallback callback;

    public interface PickCallback {
        void onUriReady(Uri uri);
    }

    public void createSaveUri(Activity activity, String mimeType, String fileName, PickCallback callback) {
        // A second call before the first result arrives replaces the earlier callback, which then
        // never runs.
        this.callback = callback;
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        activity.startActivityForResult(intent, REQUEST_SAVE_URI);
    }

    /**
     * Results of other requests are ignored; a cancelled pick drops the callback.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SAVE_URI) {
            return;
        }
        PickCallback pending = callback;
        // Cleared before the call, so a later result cannot fire it again, and the callback may
        // start a new pick.
        callback = null;
        if (pending != null && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            pending.onUriReady(data.getData());
        }
    }
}
