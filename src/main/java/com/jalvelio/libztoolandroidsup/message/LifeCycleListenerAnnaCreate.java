/*
 * Keeps the data object registered with a MessageCenter for the owner's whole lifetime:
 * registerAnnotated on ON_CREATE and unregisterAnnotated on ON_DESTROY. The constructor only
 * stores its arguments, so the caller must add this instance to the owner's lifecycle.
 */
package com.jalvelio.libztoolandroidsup.message;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import app.message.MessageCenter;

public class LifeCycleListenerAnnaCreate implements LifecycleObserver {
	
	private LifecycleOwner owner;
	private Object data;
	private MessageCenter annaTarget;
	
	public LifeCycleListenerAnnaCreate(MessageCenter annaTarget, LifecycleOwner owner, Object data) {
		this.annaTarget = annaTarget;
		this.owner = owner;
		this.data = data;
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	public void onCreate() {
		annaTarget.registerAnnotated(data);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy() {
		annaTarget.unregisterAnnotated(data);
		// Detaching here ends this observer's work, because ON_DESTROY is the last event it
		// handles.
		owner.getLifecycle().removeObserver(this);
	}
}
