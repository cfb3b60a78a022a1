/*
 * Task step that the dispatcher runs on its executor's worker threads. Subclasses do their work
 * there and record an outcome in the shared map with setResult and setSuccess, for the following
 * task to read. Like MapTask, it then dispatches the same map onward.
 */
package com.evdetra.android.l;

import java.util.HashMap;

public abstract class ResultTask implements Task{
    private Task next;
    private TaskDispatcher dispatcher;
    private HashMap<String, Object> params;

    public abstract void work(HashMap<String, Object> map);

    public void dispatch() {
        this.dispatcher.dispatch(next, this.params);
    }

    @Override
    public void run() {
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

    public void setResult(Object result) {
        this.params.put("map_result", result);
    }

    public void setSuccess(boolean success) {
        // The boolean is autoboxed and stored under map_success, the key MapTask.isSuccess reads.
        this.params.put("map_success", success);
    }
}
