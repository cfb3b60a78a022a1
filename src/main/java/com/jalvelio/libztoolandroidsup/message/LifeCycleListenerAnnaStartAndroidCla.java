/*
 * Calls SafeHttpHandler.handleStart with the data on each ON_START and handleStop on each ON_STOP,
 * so the pair can run several times during one lifetime. The caller must add this instance to the
 * owner's lifecycle.
 */
package com.jalvelio.libztoolandroidsup.message;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import com.evdetra.android.h.SafeHttpHandler;

public class LifeCycleListenerAnnaStartAndroidCla implements LifecycleObserver {
	
	private LifecycleOwner owner;
	private Object data;
	private SafeHttpHandler annaTarget;
	
	public LifeCycleListenerAnnaStartAndroidCla(SafeHttpHandler annaTarget, LifecycleOwner owner, Object data) {
		this.annaTarget = annaTarget;
		this.owner = owner;
		this.data = data;
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	public void onStart() {
		annaTarget.handleStart(data);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	public void onStop() {
		annaTarget.handleStop(data);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy() {
		// Only detaches; handleStop has already run, because the lifecycle always dispatches
		// ON_STOP before ON_DESTROY.
		owner.getLifecycle().removeObserver(this);
	}
}
