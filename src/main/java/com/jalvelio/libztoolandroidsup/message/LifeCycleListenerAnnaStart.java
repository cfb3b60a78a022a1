/*
 * Keeps the data registered with a MessageCenter while the owner is started. It calls
 * registerAnnotated on each ON_START and unregisterAnnotated on each ON_STOP, which can repeat as
 * the owner goes in and out of view. The caller must add this observer.
 */
package com.jalvelio.libztoolandroidsup.message;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import app.message.MessageCenter;

public class LifeCycleListenerAnnaStart implements LifecycleObserver {
	
	private LifecycleOwner owner;
	private Object data;
	private MessageCenter annaTarget;
	
	public LifeCycleListenerAnnaStart(MessageCenter annaTarget, LifecycleOwner owner, Object data) {
		this.annaTarget = annaTarget;
		this.owner = owner;
		this.data = data;
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	public void onStart() {
		annaTarget.registerAnnotated(data);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	public void onStop() {
		annaTarget.unregisterAnnotated(data);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy() {
		// Only detaches; ON_STOP always precedes ON_DESTROY for a started owner, so the data is
		// already unregistered.
		owner.getLifecycle().removeObserver(this);
	}
}
