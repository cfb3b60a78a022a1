/*
 * Process-wide holder of pending results, each a HashMap stored under a request key, which consume
 * hands out at most once.
 */
package com.evdetra.android.result;

import app.callback.Callback;

import java.util.HashMap;

public class ResultStore {
    /**
     * Single shared instance; the private constructor stops other code from creating more.
     */
    public static ResultStore instance = new ResultStore();
    private ResultStore(){

    }

    private HashMap<String, HashMap<String,Object>> pending = new HashMap<>();

    // Hands a pending result to the callback once, then forgets it.
    public void consume(String requestKey, Callback<HashMap<String, Object>> callback){
        HashMap<String, Object> result = pending.get(requestKey);
        if(result!= null){
            callback.apply(result);
            // The entry is removed only after apply returns, so a callback that throws leaves the
            // result pending for another consume.
            pending.remove(requestKey);
        }
    }


}
