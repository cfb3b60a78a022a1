/*
 * Registers the data with an AnnotatedCenter on each ON_RESUME and unregisters it on each
 * ON_PAUSE, so it is registered only while the owner is in the foreground. The caller must add
 * this instance as an observer.
 */
package com.jalvelio.libztoolandroidsup.message;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import app.message.dispatch.AnnotatedCenter;

public class LifeCycleListenerAnnaResumeCla implements LifecycleObserver {
	
	private LifecycleOwner owner;
	private Object data;
	private AnnotatedCenter annaTarget;
	
	public LifeCycleListenerAnnaResumeCla(AnnotatedCenter annaTarget, LifecycleOwner owner, Object data) {
		this.annaTarget = annaTarget;
		this.owner = owner;
		this.data = data;
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	public void onResume() {
		annaTarget.register(data);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	public void onPause() {
		annaTarget.unregister(data);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy() {
		// Only detaches; the lifecycle always dispatches ON_PAUSE before ON_DESTROY, so the data
		// is already unregistered.
		owner.getLifecycle().removeObserver(this);
	}
}
