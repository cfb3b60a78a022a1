/*
 * Built fluently: create, then onWork and onMain in any order, then execute, which wraps each
 * listener in a task and passes both to TaskDispatcher.DEFAULT.runAll.
 */
package com.evdetra.android.task.chain;

import com.evdetra.android.l.MapTask;
import com.evdetra.android.l.ResultTask;
import com.evdetra.android.l.TaskDispatcher;

import java.util.HashMap;

/**
 * Two steps over one shared map: the work listener runs first on a worker thread, then the
 * main listener on the main thread, where it reads what the first step left in the map.
 */
public class TaskChain {
    private ResultListener workListener;
    private ResultListener mainListener;

    public static TaskChain create() {
        return new TaskChain();
    }

    /**
     * Calling onWork again replaces the earlier listener; only one is kept per step.
     */
    public TaskChain onWork(ResultListener listener) {
        this.workListener = listener;
        return this;
    }

    public TaskChain onMain(ResultListener listener) {
        this.mainListener = listener;
        return this;
    }

    /**
     * A missing listener leaves its step empty.
     */
    public void execute() {
        // The tasks read the listener fields when they run, not now, so a listener set after
        // execute but before its step starts is the one called.
        TaskDispatcher.DEFAULT.runAll(new ResultTask() {
            @Override
            public void work(HashMap<String, Object> params) {
                if (workListener != null) workListener.onResult(params);
            }
        }, new MapTask() {
            @Override
            public void work(HashMap<String, Object> params) {
                if (mainListener != null) mainListener.onResult(params);
            }
        });
    }
}
