/*
 * Drains a TaskQueue on whatever thread runs it, taking tasks one at a time under the queue's lock
 * and running each one outside that lock.
 */
package com.alipay.apmobilesecuritysdk.worker;

/**
 * Runs the queue's tasks in order and clears the queue's worker once the list is empty.
 */
final class TaskRunner implements Runnable {
  private final TaskQueue queue;

  TaskRunner(TaskQueue queue) {
    this.queue = queue;
  }

  @Override
  public final void run() {
    while (true) {
      Runnable task;
      synchronized (queue) {
        if (queue.tasks.isEmpty()) {
          queue.worker = null;
          return;
        }
        task = queue.tasks.removeFirst();
      }
      try {
        // A task that throws is printed, and the loop moves on to the next one.
        task.run();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
