/*
 * Probes web resources and keeps the large images among them in a shared list bound under the
 * "webResData" key. cacheResModel runs loadResModel inside a dispatcher task and filters the
 * result. A second task then adds the model to resCache unless an equal, same-URL model is already
 * there. clear empties the list, and every change reads the list through withValue and writes it
 * back with setValue.
 */
package com.jalvelio.kingofthefaceitem.util.webres;

import app.callback.Callback;
import app.http2.HttpRequest;
import b.d.a.json.impl.Codecs;
import app.json.model.JsonPoint;
import app.http.store.StoreBinding;

import com.jalvelio.kingofthefaceitem.util.AppHelper;
import com.evdetra.android.LibLog;
import com.evdetra.android.l.MapTask;
import com.evdetra.android.l.ResultTask;
import com.evdetra.android.l.TaskDispatcher;

import java.util.ArrayList;
import java.util.HashMap;

public class WebResCache {

    public static WebResCache instance = new WebResCache();


    private StoreBinding<ArrayList> resCache = AppHelper.helper.bind("webResData", ArrayList.class);

    public void clear(){
        LibLog.log("clear...catch.res!");
        resCache.withValue(new Callback<ArrayList>() {
            @Override
            public void apply(ArrayList o) {
                o.clear();
                resCache.setValue(o);
            }
        });
    }

    public ResModel loadResModel(final String url) {

        HttpRequest request = new HttpRequest(url);
        request.setMode(3);
        String res = request.getText();
        if (res != null) {
            // The whole response is lowercased before parsing, so the header names match the
            // lowercase keys below whatever their original case; select(..., 0) takes the first
            // value.
            JsonPoint jsonPoint = Codecs.parser.parseString(res.toLowerCase());
            String type = jsonPoint.query.select("content-type", 0).query.asString();
            String len = jsonPoint.query
                    .select("content-length", 0).query.asString();
            // A missing length becomes 0, which cacheResModel then rejects; a non-numeric length
            // makes Long.parseLong throw NumberFormatException.
            if (len == null) {
                len = "0";
            }
            return new ResModel(type, Long.parseLong(len), url);


        }
        return null;
    }

    public void cacheResModel(final String url) {


        // The first task fetches and filters; the second reads that result with getResult, which
        // is null when the filter dropped it. Example: a 9999-byte PNG is never set, and a
        // 10000-byte GIF is.
        TaskDispatcher.DEFAULT.runAll(new ResultTask() {
            @Override
            public void work(HashMap<String, Object> map) {
                // only images of at least 10000 bytes are kept
                ResModel r = loadResModel(url);
                if (r != null && r.isImage() && r.getLength() >= 10000) {
                    setResult(r);
                }
            }
        }, new MapTask() {
            @Override
            public void work(HashMap<String, Object> map) {

                final ResModel resModel = (ResModel) getResult();
                if (resModel != null) {


                    resCache.withValue(new Callback<ArrayList>() {
                        @Override
                        public void apply(ArrayList list) {


                            // contains uses ResModel.equals, so a second model for a URL already
                            // stored is skipped even if its length differs.
                            if (!list.contains(resModel)) {
                                list.add(resModel);
                            }

                            resCache.setValue(list);

                        }
                    });


                }
            }
        });


    }


}
