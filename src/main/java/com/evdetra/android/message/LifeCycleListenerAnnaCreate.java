package com.evdetra.android.message;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import lib.tool.android.message.ObjectBinder;

/**
 * 生命周期监听类<br/>
 * ON_CREATE的状态<br/>
 *  
 */
public class LifeCycleListenerAnnaCreate implements LifecycleObserver {
	private Object target;
	private LifecycleOwner owner;
	private ObjectBinder binder;
	
	public LifeCycleListenerAnnaCreate(ObjectBinder binder, LifecycleOwner owner, Object target) {
		this.binder = binder;
		this.owner = owner;
		this.target = target;;
	}

	/**
	 * Keeps target registered for the owner's whole life, including while paused or stopped.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	public void onCreate(){
		binder.register(target);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy() {
		// Unregister runs first; c(this) is the last call this observer makes.
		binder.unregister(target);
		owner.getLifecycle().c(this);
	}

}
