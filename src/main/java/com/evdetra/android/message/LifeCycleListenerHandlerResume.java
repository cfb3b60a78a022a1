package com.evdetra.android.message;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import lib.tool.android.message.ObjectBinder;
import lib.tool.android.message.EventHandler;

/**
 * 生命周期监听类<br/>
 * ON_RESUME的状态<br/>
 *  
 */
public class LifeCycleListenerHandlerResume implements LifecycleObserver {
	private EventHandler handler = null;
	private LifecycleOwner owner;
	private ObjectBinder binder;

	public LifeCycleListenerHandlerResume(ObjectBinder binder, LifecycleOwner owner, EventHandler handler) {
		this.binder = binder;
		this.owner = owner;
		this.handler = handler;
	}

	/**
	 * Handler is added only while the owner is resumed; each resume and pause adds and removes it
	 * again.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	public void onResume() {
		
		binder.addHandler(handler);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	public void onPause() {
		binder.removeHandler(handler);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy() {
		// ON_PAUSE always comes before ON_DESTROY, so the handler is already removed and only c
		// remains.
		owner.getLifecycle().c(this);
	}
}
