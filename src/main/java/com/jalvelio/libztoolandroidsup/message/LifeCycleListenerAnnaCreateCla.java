/*
 * Registers the data object with an AnnotatedCenter on ON_CREATE and unregisters it on ON_DESTROY,
 * then detaches itself from the owner's lifecycle. The constructor only stores its arguments, so
 * the caller must add it as an observer.
 */
package com.jalvelio.libztoolandroidsup.message;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import app.message.dispatch.AnnotatedCenter;

public class LifeCycleListenerAnnaCreateCla implements LifecycleObserver {
	
	private LifecycleOwner owner;
	private Object data;
	private AnnotatedCenter annaTarget;
	
	public LifeCycleListenerAnnaCreateCla(AnnotatedCenter annaTarget, LifecycleOwner owner, Object data) {
		this.annaTarget = annaTarget;
		this.owner = owner;
		this.data = data;
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	public void onCreate() {
		annaTarget.register(data);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy() {
		annaTarget.unregister(data);
		// Unregister runs before detaching, so the data leaves the center before this observer
		// stops receiving events.
		owner.getLifecycle().removeObserver(this);
	}
}
