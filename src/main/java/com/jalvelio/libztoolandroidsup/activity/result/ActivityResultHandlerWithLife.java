/*
 * Ties an ActivityResultHandler's registration to a lifecycle owner: register on ON_CREATE and
 * unregister on ON_DESTROY, so callers need not pair those calls by hand.
 */
package com.jalvelio.libztoolandroidsup.activity.result;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import com.evdetra.android.result.handler.ActivityResultHandler;

/**
 * 绑定生命周期
 */
public class ActivityResultHandlerWithLife extends ActivityResultHandler implements LifecycleObserver {
	private LifecycleOwner lifecycleOwner;
	
	public ActivityResultHandlerWithLife(LifecycleOwner lifecycleOwner) {
		this.lifecycleOwner = lifecycleOwner;
		// If the owner is already created, the lifecycle replays ON_CREATE to the new observer, so
		// register still runs.
		lifecycleOwner.getLifecycle().addObserver(this);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	public void onCreate() {
		register(lifecycleOwner);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy() {
		unregister(lifecycleOwner);
	}
}
