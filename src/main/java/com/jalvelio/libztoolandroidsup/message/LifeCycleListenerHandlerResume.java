/*
 * Registers a Handler2 with a MessageCenter on each ON_RESUME and unregisters it on each ON_PAUSE,
 * so it only receives messages while the owner is resumed. The pair can repeat many times in one
 * lifetime, and the caller must add this observer.
 */
package com.jalvelio.libztoolandroidsup.message;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import app.message.Handler2;
import app.message.MessageCenter;

public class LifeCycleListenerHandlerResume implements LifecycleObserver {
	
	private LifecycleOwner owner;
	private MessageCenter annaTarget;
	private Handler2 handler = null;
	
	public LifeCycleListenerHandlerResume(MessageCenter annaTarget, LifecycleOwner owner, Handler2 handler) {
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
		// Only detaches; the lifecycle always dispatches ON_PAUSE before ON_DESTROY, so the
		// handler is already unregistered.
		owner.getLifecycle().removeObserver(this);
	}
}
