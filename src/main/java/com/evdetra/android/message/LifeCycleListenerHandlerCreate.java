/*
 * Binds a Handler2 to a MessageCenter for the whole life of a LifecycleOwner. ON_CREATE registers
 * the handler. ON_DESTROY unregisters the handler and removes this observer from the owner's
 * lifecycle.
 */
package com.evdetra.android.message;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import app.message.MessageCenter;
import app.message.Handler2;

/**
 * 生命周期监听类<br/>
 * ON_CREATE的状态<br/>
 *  
 */
public class LifeCycleListenerHandlerCreate implements LifecycleObserver {
	/**
	 * Set once by the constructor, so register and unregister both receive the same instance.
	 */
	private Handler2 handler = null;
	private LifecycleOwner owner;
	private MessageCenter binder;
	
	public LifeCycleListenerHandlerCreate(MessageCenter binder, LifecycleOwner owner, Handler2 handler) {
		this.binder = binder;
		this.owner = owner;
		this.handler = handler;
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	public void onCreate(){
		binder.register(handler);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy() {
		// Removed before removeObserver(this), the last call this observer makes.
		binder.unregister(handler);
		owner.getLifecycle().removeObserver(this);
	}
}
