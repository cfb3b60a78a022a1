/*
 * Binds a task to an owner's destruction. Constructing the observer registers it with the owner's
 * lifecycle at once, and the ON_DESTROY callback runs the task before detaching.
 */
package com.jalvelio.libztoolandroidsup.http;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import app.http2.Task;

public class AsyncHttpNotMsgSocket {

	/**
	 * Runs the given task when the owner is destroyed, then stops observing, so the task runs at most
	 * once.
	 */
	public static class CancelWithCreateDestroy implements LifecycleObserver {
	
		private LifecycleOwner lifecycleOwner;
		private Task task;
	
		public CancelWithCreateDestroy(LifecycleOwner lifecycleOwner, Task task) {
			this.task = task;
			this.lifecycleOwner = lifecycleOwner;
			this.lifecycleOwner.getLifecycle().addObserver(this);
		}
	
		@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
		public void onDestroy() {
			// A null task only detaches the observer.
			if (task != null)
				task.run();
			// Removing the observer here means the owner stops referencing it, and the task with
			// it, after destruction.
			lifecycleOwner.getLifecycle().removeObserver(this);
		}
	}
}
