/*
 * Keeps an object's annotated message registration active only while its LifecycleOwner is
 * resumed. ON_RESUME registers the target with the MessageCenter and ON_PAUSE unregisters it, so
 * the pair can repeat many times. ON_DESTROY only detaches this observer from the owner's
 * lifecycle.
 */
package com.evdetra.android.message;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import app.message.MessageCenter;

/**
 * 生命周期监听类<br/>
 * ON_RESUME的状态<br/>
 *  
 */
public class LifeCycleListenerAnnaResume implements LifecycleObserver {
	private Object target;
	private LifecycleOwner owner;
	private MessageCenter binder;

	public LifeCycleListenerAnnaResume(MessageCenter binder, LifecycleOwner owner, Object target) {
		this.binder = binder;
		this.owner = owner;
		this.target = target;
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	public void onResume() {
		binder.registerAnnotated(target);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	public void onPause() {
		// Undoes onResume, so the target gets messages only between a resume and the next pause.
		binder.unregisterAnnotated(target);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy() {
		owner.getLifecycle().removeObserver(this);
	}
}
