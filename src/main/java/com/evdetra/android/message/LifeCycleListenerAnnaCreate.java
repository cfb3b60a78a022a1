/*
 * Ties an object's annotated message registration to its LifecycleOwner's whole life. On ON_CREATE
 * the target is registered with the MessageCenter. On ON_DESTROY it is unregistered and this
 * observer detaches itself from the owner's lifecycle.
 */
package com.evdetra.android.message;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import app.message.MessageCenter;

/**
 * 生命周期监听类<br/>
 * ON_CREATE的状态<br/>
 *  
 */
public class LifeCycleListenerAnnaCreate implements LifecycleObserver {
	private Object target;
	/**
	 * Used only in onDestroy, to reach the owner's lifecycle and remove this observer from it.
	 */
	private LifecycleOwner owner;
	private MessageCenter binder;
	
	public LifeCycleListenerAnnaCreate(MessageCenter binder, LifecycleOwner owner, Object target) {
		this.binder = binder;
		this.owner = owner;
		this.target = target;
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	public void onCreate(){
		binder.registerAnnotated(target);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy() {
		// Unregister runs first; removeObserver(this) is the last call this observer makes.
		binder.unregisterAnnotated(target);
		owner.getLifecycle().removeObserver(this);
	}

}
