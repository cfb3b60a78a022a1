/*
 * Collects Runnables in a shared list for a background TaskRunner thread. enqueue appends under
 * the instance lock and creates and starts that thread only while worker is null.
 */
package com.alipay.apmobilesecuritysdk.worker;

import java.util.LinkedList;

public final class TaskQueue {
  Thread worker;
  LinkedList<Runnable> tasks;
  private static TaskQueue instance = new TaskQueue();

  public static TaskQueue getInstance() {
    return instance;
  }

  public TaskQueue() {
    worker = null;
    tasks = new LinkedList<Runnable>();
  }

  public final synchronized void enqueue(Runnable task) {
    tasks.add(task);
    if (worker == null) {
      worker = new Thread(new TaskRunner(this));
      worker.start();
    }
  }
}
