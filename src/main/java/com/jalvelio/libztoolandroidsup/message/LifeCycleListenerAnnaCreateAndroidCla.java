/*
 * Pairs SafeHttpHandler.handleStart and handleStop with the owner's ON_CREATE and ON_DESTROY,
 * passing the same data object to both calls. The constructor only stores its arguments, so the
 * caller must add this instance to the owner's lifecycle.
 */
package com.jalvelio.libztoolandroidsup.message;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import com.evdetra.android.h.SafeHttpHandler;

public class LifeCycleListenerAnnaCreateAndroidCla implements LifecycleObserver {
	
	private LifecycleOwner owner;
	private Object data;
	private SafeHttpHandler annaTarget;
	
	public LifeCycleListenerAnnaCreateAndroidCla(SafeHttpHandler annaTarget, LifecycleOwner owner, Object data) {
		this.annaTarget = annaTarget;
		this.owner = owner;
		this.data = data;
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	public void onCreate() {
		annaTarget.handleStart(data);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy() {
		// Runs when the owner is destroyed, with the same data object that handleStart received.
		annaTarget.handleStop(data);
	}
}
