/*
 * Calls SafeHttpHandler.handleStart with the data on each ON_RESUME and handleStop on each
 * ON_PAUSE, so the pair can repeat many times while the owner lives. The caller must add this
 * instance to the owner's lifecycle.
 */
package com.jalvelio.libztoolandroidsup.message;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import com.evdetra.android.h.SafeHttpHandler;

public class LifeCycleListenerAnnaResumeAndroidCla implements LifecycleObserver {
	
	private LifecycleOwner owner;
	private Object data;
	private SafeHttpHandler annaTarget;
	
	public LifeCycleListenerAnnaResumeAndroidCla(SafeHttpHandler annaTarget, LifecycleOwner owner, Object data) {
		this.annaTarget = annaTarget;
		this.owner = owner;
		this.data = data;
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	public void onResume() {
		annaTarget.handleStart(data);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	public void onPause() {
		annaTarget.handleStop(data);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy() {
		// Only detaches; handleStop has already run, because ON_PAUSE always comes before
		// ON_DESTROY for a resumed owner.
		owner.getLifecycle().removeObserver(this);
	}
}
