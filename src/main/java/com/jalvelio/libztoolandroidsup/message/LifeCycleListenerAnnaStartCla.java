/*
 * Registers the data with an AnnotatedCenter on each ON_START and unregisters it on each ON_STOP,
 * so it is registered only while the owner is visible. The caller must add this instance as an
 * observer.
 */
package com.jalvelio.libztoolandroidsup.message;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import app.message.dispatch.AnnotatedCenter;

public class LifeCycleListenerAnnaStartCla implements LifecycleObserver {
	
	private LifecycleOwner owner;
	private Object data;
	private AnnotatedCenter annaTarget;
	
	public LifeCycleListenerAnnaStartCla(AnnotatedCenter annaTarget, LifecycleOwner owner, Object data) {
		this.annaTarget = annaTarget;
		this.owner = owner;
		this.data = data;
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	public void onStart() {
		annaTarget.register(data);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	public void onStop() {
		annaTarget.unregister(data);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy() {
		// Only detaches; ON_STOP always comes before ON_DESTROY for a started owner, so no
		// unregister is needed here.
		owner.getLifecycle().removeObserver(this);
	}
	
}
