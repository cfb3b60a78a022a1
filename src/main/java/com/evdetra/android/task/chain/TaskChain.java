package com.evdetra.android.task.chain;

import com.evdetra.android.l.MapTask;
import com.evdetra.android.l.ResultTask;
import com.evdetra.android.l.TaskDispatcher;

import java.util.HashMap;

/**
 * Two steps over one shared map: the success listener runs first on a worker thread, then the
 * failure listener on the main thread, where it reads what the first step left in the map.
 */
public class TaskChain {
    private ResultListener successListener;
    private ResultListener failureListener;

    public static TaskChain create() {
        return new TaskChain();
    }

    public TaskChain onSuccess(ResultListener listener) {
        this.successListener = listener;
        return this;
    }

    public TaskChain onFailure(ResultListener listener) {
        this.failureListener = listener;
        return this;
    }

    /**
     * A missing listener leaves its step empty.
     */
    public void execute() {
        TaskDispatcher.DEFAULT.runAll(new ResultTask() {
            @Override
            public void work(HashMap<String, Object> params) {
                if (successListener != null) successListener.onResult(params);
            }
        }, new MapTask() {
            @Override
            public void work(HashMap<String, Object> params) {
                if (failureListener != null) failureListener.onResult(params);
            }
        });
    }
}
