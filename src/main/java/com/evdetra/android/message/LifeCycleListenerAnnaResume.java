package com.evdetra.android.message;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import lib.tool.android.message.ObjectBinder;

/**
 * 生命周期监听类<br/>
 * ON_RESUME的状态<br/>
 *  
 */
public class LifeCycleListenerAnnaResume implements LifecycleObserver {
	private Object target;
	private LifecycleOwner owner;
	private ObjectBinder binder;

	public LifeCycleListenerAnnaResume(ObjectBinder binder, LifecycleOwner owner, Object target) {
		this.binder = binder;
		this.owner = owner;
		this.target = target;
	}

	/**
	 * Target is registered only while the owner is resumed; this may repeat many times in one
	 * lifecycle.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	public void onResume() {
		binder.register(target);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	public void onPause() {
		binder.unregister(target);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy() {
		// ON_PAUSE always comes before ON_DESTROY, so the target is already unregistered here.
		owner.getLifecycle().c(this);
	}
}
