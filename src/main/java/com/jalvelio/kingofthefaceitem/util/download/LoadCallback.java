package com.jalvelio.kingofthefaceitem.util.download;

import lib.app.net.api.UserApi;
import app.loader.base.ListLoader;
import com.evdetra.android.g.AsyncHttpResult;
import com.evdetra.android.g.HttpCallback;

/**
 * First step of a page request. It hands the HTTP result to UserApi.handleResult, and the parsed
 * JSON then goes to FaceSetApplyCallback.
 */
class LoadCallback implements HttpCallback {
    final FaceSetLoader faceSetLoader;
    final ListLoader<FaceSetLoader.PageInfo>.PageCallback callback;
    final FaceSetLoader.PageInfo page;

    LoadCallback(FaceSetLoader faceSetLoader, ListLoader<FaceSetLoader.PageInfo>.PageCallback callback, FaceSetLoader.PageInfo page) {
        this.faceSetLoader = faceSetLoader;
        this.callback = callback;
        this.page = page;
    }

    @Override
    public void onResult(AsyncHttpResult result) {
        UserApi.handleResult(result, new FaceSetApplyCallback(this));
    }
}
