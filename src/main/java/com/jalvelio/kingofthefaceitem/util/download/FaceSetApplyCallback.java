/*
 * Last step of a page request: passes the parsed JSON, together with the loader callback and page
 * info held by its LoadCallback, to FaceSetLoader.loadFaces.
 */
package com.jalvelio.kingofthefaceitem.util.download;

import app.callback.Callback;
import app.json.model.JsonPoint;

class FaceSetApplyCallback implements Callback<JsonPoint> {
    final LoadCallback loadCallback;

    FaceSetApplyCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void apply(JsonPoint result) {
        loadCallback.faceSetLoader.loadFaces(result, loadCallback.callback, loadCallback.page);
    }
}
