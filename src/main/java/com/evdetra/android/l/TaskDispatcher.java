/*
 * Runs tasks as a chain, sending each to a thread by its type: MapTask steps are posted to the
 * main-thread Handler, and ResultTask steps go to the executor. runChain and runAll give every
 * task this dispatcher, link each to the next, and start the first with a fresh empty map. Each
 * task dispatches its successor only after its own work, so steps run strictly in sequence and
 * share one map.
 */
package com.evdetra.android.l;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskDispatcher {
    /**
     * A cached pool creates threads on demand and reuses idle ones.
     */
    private Executor executor = Executors.newCachedThreadPool();
    private Handler handler = new Handler(Looper.getMainLooper());
    // 默认实例
    public static TaskDispatcher DEFAULT = new TaskDispatcher();

    /**
     * @return 创建新的实例
     */
    public static TaskDispatcher create() {
        // Each created dispatcher gets its own new cached pool, replacing the one built by the
        // field initializer.
        ExecutorService threadPoolExecutor = Executors.newCachedThreadPool();
        TaskDispatcher taskDispatcher = new TaskDispatcher();
        taskDispatcher.setExecutor(threadPoolExecutor);
        return taskDispatcher;
    }

    public Executor getExecutor() {
        return executor;
    }

    public Handler getHandler() {
        return handler;
    }

    public TaskDispatcher setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    /**
     * 分发任务
     */
    protected void dispatch(Task next, HashMap<String, Object> params) {
        // A null next or any other Task type is ignored, so a chain stops at the first such task.
        if (next instanceof MapTask) {
            next.setParams(params);
            this.handler.post(next);
        } else if (next instanceof ResultTask) {
            next.setParams(params);
            this.executor.execute(next);
        }
    }

    /**
     * 执行任务链
     */
    public void runChain(List<Task> tasks) {
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 0; i < tasks.size(); i++) {
            Task current = tasks.get(i);
            current.setDispatcher(this);
            // The last task gets no setNext call, so its next stays as it was, null for a fresh
            // task.
            if (i != (tasks.size() - 1)) {
                current.setNext(tasks.get(i + 1));
            }
        }
        // An empty list starts nothing.
        if (tasks.size() > 0) {
            this.dispatch(tasks.get(0), params);
        }
    }

    /**
     * 按顺序执行一组任务
     */
    public void runAll(Task... tasks) {
        // Same wiring as runChain, for an array or varargs.
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 0; i < tasks.length; i++) {
            Task current = tasks[i];
            current.setDispatcher(this);
            if (i != (tasks.length - 1)) {
                current.setNext(tasks[i + 1]);
            }
        }
        if (tasks.length > 0) {
            this.dispatch(tasks[0], params);
        }
    }

    /**
     * 私有化构造
     */
    private TaskDispatcher() {

    }
}
