/*
 * Task step that runs work on the shared parameter map, then hands that same map to the next task
 * through its dispatcher, which posts MapTask steps to the main thread. Results travel under the
 * map_result and map_success keys: a preceding ResultTask writes them, and getResult and isSuccess
 * read them.
 */
package com.evdetra.android.l;

import java.util.HashMap;

public abstract class MapTask implements Task {
    private Task next;
    private TaskDispatcher dispatcher;
    private HashMap<String, Object> params;

    public abstract void work(HashMap<String, Object> map);

    public void dispatch() {
        // On the last task next is null; the dispatcher then matches neither subtype and does
        // nothing, which ends the chain.
        this.dispatcher.dispatch(next, this.params);
    }

    @Override
    public void run() {
        // work must finish before dispatch, because the next task reads the same map.
        this.work(params);
        this.dispatch();
    }

    @Override
    public void setNext(Task next) {
        this.next = next;
    }

    @Override
    public void setDispatcher(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    public Object getResult() {
        return this.params.get("map_result");
    }

    public void setResult(Object result) {
        this.params.put("map_result", result);
    }

    public boolean isSuccess() {
        // A missing flag counts as failure.
        Boolean success = (Boolean) this.params.get("map_success");
        if (success != null) {
            return success;
        } else {
            return false;
        }
    }
}
