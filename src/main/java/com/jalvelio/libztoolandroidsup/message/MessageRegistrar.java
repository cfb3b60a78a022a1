/*
 * Each call adds a lifecycle observer that connects the owner to a message center. The overload is
 * picked by the center's static type, MessageCenter or AnnotatedCenter, and attach and subscribe
 * forward to the matching register.
 */
package com.jalvelio.libztoolandroidsup.message;

import android.arch.lifecycle.LifecycleOwner;

import app.message.MessageCenter;
import app.message.dispatch.AnnotatedCenter;

/**
 * Ties an owner's annotated handlers to a center for the owner's life: registered on ON_CREATE,
 * unregistered on ON_DESTROY.
 */
public class MessageRegistrar {
	
	public static void register(MessageCenter center, LifecycleOwner owner) {
		// Each call creates a fresh observer, so registering one owner twice adds two.
		owner.getLifecycle().addObserver(new LifeCycleListenerAnnaCreate(center, owner, owner));
	}
	
	public static void register(AnnotatedCenter center, LifecycleOwner owner) {
		owner.getLifecycle().addObserver(new LifeCycleListenerAnnaCreateCla(center, owner, owner));
	}
	
	public static void attach(MessageCenter center, LifecycleOwner owner) {
		register(center, owner);
	}
	
	public static void subscribe(AnnotatedCenter center, LifecycleOwner owner) {
		register(center, owner);
	}
}
