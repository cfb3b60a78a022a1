/*
 * Registers a Handler2 with an AnnotatedCenter on ON_CREATE and unregisters it on ON_DESTROY, so
 * the handler stays registered for the owner's whole lifetime. The constructor only stores its
 * arguments, so the caller must add this observer.
 */
package com.jalvelio.libztoolandroidsup.message;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import app.message.Handler2;
import app.message.dispatch.AnnotatedCenter;

public class LifeCycleListenerHandlerCreateCla implements LifecycleObserver {
	
	private LifecycleOwner owner;
	private AnnotatedCenter annaTarget;
	private Handler2 handler = null;
	
	public LifeCycleListenerHandlerCreateCla(AnnotatedCenter annaTarget, LifecycleOwner owner, Handler2 handler) {
		this.annaTarget = annaTarget;
		this.owner = owner;
		this.handler = handler;
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	public void onCreate() {
		annaTarget.register(handler);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy() {
		annaTarget.unregister(handler);
		// Unregister comes first so the handler leaves the center before this observer detaches.
		owner.getLifecycle().removeObserver(this);
	}
	
}
