/*
 * Keeps the data registered with a MessageCenter only while the owner is resumed. It calls
 * registerAnnotated on each ON_RESUME and unregisterAnnotated on each ON_PAUSE, which may happen
 * many times in one lifetime. The caller must add this observer.
 */
package com.jalvelio.libztoolandroidsup.message;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import app.message.MessageCenter;

public class LifeCycleListenerAnnaResume implements LifecycleObserver {
	
	private LifecycleOwner owner;
	private Object data;
	private MessageCenter annaTarget;
	
	public LifeCycleListenerAnnaResume(MessageCenter annaTarget, LifecycleOwner owner, Object data) {
		this.annaTarget = annaTarget;
		this.owner = owner;
		this.data = data;
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	public void onResume() {
		annaTarget.registerAnnotated(data);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	public void onPause() {
		annaTarget.unregisterAnnotated(data);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy() {
		// No unregister is needed here, because the lifecycle dispatches ON_PAUSE before
		// ON_DESTROY for a resumed owner.
		owner.getLifecycle().removeObserver(this);
	}
}
