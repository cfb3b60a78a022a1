/*
 * Binds a Handler2 to a MessageCenter only while a LifecycleOwner is resumed. ON_RESUME registers
 * the handler, ON_PAUSE unregisters it, and ON_DESTROY removes this observer from the owner's
 * lifecycle. Because each pause undoes the preceding resume, the handler can be added and removed
 * many times before destruction.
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
 * ON_RESUME的状态<br/>
 *  
 */
public class LifeCycleListenerHandlerResume implements LifecycleObserver {
	private Handler2 handler = null;
	private LifecycleOwner owner;
	private MessageCenter binder;

	public LifeCycleListenerHandlerResume(MessageCenter binder, LifecycleOwner owner, Handler2 handler) {
		this.binder = binder;
		this.owner = owner;
		this.handler = handler;
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	public void onResume() {
		
		// Runs on every resume, not only the first, so the handler is re-added after each pause.
		binder.register(handler);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	public void onPause() {
		binder.unregister(handler);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy() {
		// ON_PAUSE always comes before ON_DESTROY, so the handler is already removed and only
		// removeObserver remains.
		owner.getLifecycle().removeObserver(this);
	}
}
