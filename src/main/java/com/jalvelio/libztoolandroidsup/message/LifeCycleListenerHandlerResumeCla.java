/*
 * Registers a Handler2 with an AnnotatedCenter on each ON_RESUME and unregisters it on each
 * ON_PAUSE, so it is registered only while the owner is in the foreground. The pair can repeat
 * within one lifetime, and the caller must add this observer.
 */
package com.jalvelio.libztoolandroidsup.message;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import app.message.Handler2;
import app.message.dispatch.AnnotatedCenter;

public class LifeCycleListenerHandlerResumeCla implements LifecycleObserver {
	
	private LifecycleOwner owner;
	private AnnotatedCenter annaTarget;
	private Handler2 handler = null;
	
	public LifeCycleListenerHandlerResumeCla(AnnotatedCenter annaTarget, LifecycleOwner owner, Handler2 handler) {
		this.annaTarget = annaTarget;
		this.owner = owner;
		this.handler = handler;
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	public void onResume() {
		annaTarget.register(handler);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	public void onPause() {
		annaTarget.unregister(handler);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy() {
		// Only detaches; ON_PAUSE always comes before ON_DESTROY for a resumed owner, so the
		// handler is already out of the center.
		owner.getLifecycle().removeObserver(this);
	}
}
