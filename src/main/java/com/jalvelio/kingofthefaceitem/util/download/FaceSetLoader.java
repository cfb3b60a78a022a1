/*
 * Loads FaceSet lists page by page. fetchPage starts at page 1 and restoreFrom continues from a
 * saved PageInfo; both go through requestPage. LoadCallback and FaceSetApplyCallback carry the
 * response back to loadFaces, which decodes and delivers it. After a load, onLoaded asks the ad
 * provider to fill ads into the same store binding.
 */
package com.jalvelio.kingofthefaceitem.util.download;

import android.app.Activity;

import com.jalvelio.kingofthefaceitem.ad.ADs;
import com.jalvelio.kingofthefaceitem.model.net.FaceSet;

import lib.app.net.api.UserApi;
import b.d.a.json.impl.Codecs;
import app.json.model.JsonPoint;
import app.http.store.StoreBinding;
import app.loader.base.ListLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of FaceSet items from UserApi, 10 per request. Pages start at 1.
 */
public class FaceSetLoader extends ListLoader<FaceSetLoader.PageInfo> {
    private int pageSize = 10;
    private Activity activity;
    private StoreBinding<ArrayList> source;

    public FaceSetLoader(StoreBinding<ArrayList> source, Activity activity) {
        super(source);
        this.source = source;
        this.activity = activity;
    }

    final void loadFaces(JsonPoint result, ListLoader<PageInfo>.PageCallback callback, PageInfo pageInfo) {
        List<FaceSet> faceSets = new ArrayList<>();
        Codecs.mapper.readInto(result, FaceSet.class, faceSets);
        // The last-page flag is set when fewer than 10 items arrive. For example, 7 items ends
        // paging, while exactly 10 allows another request that may return none.
        callback.deliver(faceSets, pageInfo, faceSets.size() < pageSize);
    }

    private void requestPage(ListLoader<PageInfo>.PageCallback callback, PageInfo pageInfo) {
        // A null PageInfo means a fresh load, so paging restarts at 1.
        if (pageInfo == null) {
            pageInfo = new PageInfo();
            pageInfo.page = 1;
        } else {
            // Mutates the passed object, so restoring from page 3 changes the caller's PageInfo to
            // 4 before the request.
            pageInfo.page++;
        }
        UserApi.instance.fetchFaceSets(pageInfo.page, pageSize, new LoadCallback(this, callback, pageInfo));
    }

    @Override
    public void onLoaded(List result) {
        fillAds();
    }

    @Override
    public void fetchPage(ListLoader<PageInfo>.PageCallback callback) {
        requestPage(callback, null);
    }

    public void fillAds() {
        // Ads are added only when the ad holder allows them; otherwise the loaded list is left as
        // it is.
        if (ADs.ins.shouldShowAd()) {
            ADs.ins.getAdProvider().fillAds(source, activity);
        }
    }

    @Override
    public void restoreFrom(ListLoader<PageInfo>.PageCallback callback, PageInfo data) {
        requestPage(callback, data);
    }

    public class PageInfo {
        public int page;
    }
}
