package com.evdetra.android.message;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import lib.tool.android.message.ObjectBinder;
import lib.tool.android.message.EventHandler;

/**
 * 生命周期监听类<br/>
 * ON_CREATE的状态<br/>
 *  
 */
public class LifeCycleListenerHandlerCreate implements LifecycleObserver {
	private EventHandler handler = null;
	private LifecycleOwner owner;
	private ObjectBinder binder;
	
	public LifeCycleListenerHandlerCreate(ObjectBinder binder, LifecycleOwner owner, EventHandler handler) {
		this.binder = binder;
		this.owner = owner;
		this.handler = handler;
	}

	/**
	 * Handler stays added from creation to destruction, including while the owner is paused or
	 * stopped.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	public void onCreate(){
		binder.addHandler(handler);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy() {
		// Removed before c(this), the last call this observer makes.
		binder.removeHandler(handler);
		owner.getLifecycle().c(this);
	}
}
