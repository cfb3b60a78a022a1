/*
 * Builds a dynamic proxy for an annotated interface, and each method call becomes an HTTP request
 * run through a TaskDispatcher as three chained tasks. The tasks build the request, execute it and
 * wrap its bytes and status code, then deliver the result. They pass data through the shared cache
 * map. Arguments take roles by type: a LifecycleOwner cancels the request on destroy, an
 * HttpCallback receives the result and an HttpKiller can suppress delivery.
 */
package com.jalvelio.libztoolandroidsup.http;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import app.http2.HttpRequest;
import app.http2.RequestListener;
import app.http2.StringStreamCallback;

import com.evdetra.android.g.AsyncHttpResult;
import com.evdetra.android.g.HttpCallback;
import com.evdetra.android.g.HttpKiller;
import com.evdetra.android.l.MapTask;
import com.evdetra.android.l.ResultTask;
import com.evdetra.android.l.TaskDispatcher;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

/**
 * 网络通信器，接声明描述接口，不使用Message机制，只返回最终结果
 */
public class AsyncHttpNotMsg {
	
	public static <T> T create(Class<T> api, TaskDispatcher dispatcher, StringStreamCallback errorHandler) {
		// Same as createWithOptions with no RequestListener.
		return createWithOptions(api, dispatcher, errorHandler, null);
	}
	
	public static <T> T createWithOptions(final Class<T> api, final TaskDispatcher scheduler,
	                                      final StringStreamCallback errorHandler, final RequestListener listener) {
		// The unchecked cast holds because the proxy implements exactly the one interface api.
		return (T) Proxy.newProxyInstance(
				api.getClassLoader(), new Class<?>[] {api},
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, final Method method, final Object[] args) {
						
						// The first task stores the request under "ZHTTP" and an optional
						// lifecycle tag under "life_tag". The second reads "ZHTTP", and the third
						// reads the stored result and the tag.
						scheduler.runAll(new MapTask() {
							@Override
							public void work(HashMap<String, Object> cache) {
								HttpRequest http = HttpRequest.fromAnnotatedMethod(method, args);
								http.setRequestListener(listener);
								if (errorHandler != null)
									http.setErrorHandler(errorHandler);
								// With several LifecycleOwner arguments, each one gets its own
								// observer, but only the last tag is kept in the cache and checked
								// at delivery.
								for (final Object arg : args) {
									if (arg instanceof LifecycleOwner) {
										LifecycleOwner lo = (LifecycleOwner) arg;
										cache.put("life_tag", new CancelWithCreateDestroy(lo, http));
									}
								}
								cache.put("ZHTTP", http);
							}
						}, new ResultTask() {
							@Override
							public void work(HashMap<String, Object> cache) {
								HttpRequest http = (HttpRequest) cache.get("ZHTTP");
								AsyncHttpResult response = new AsyncHttpResult();
								// The result is built whatever the status code is, so the callback
								// has to inspect the response code itself.
								response.setData(http.readBytes());
								response.setResponseCode(http.getResponseCode());
								setResult(response);
							}
						}, new MapTask() {
							@Override
							public void work(HashMap<String, Object> cache) {
								AsyncHttpResult response = (AsyncHttpResult) getResult();
								CancelWithCreateDestroy tag = (CancelWithCreateDestroy) cache.get("life_tag");
								// A destroyed owner drops the result silently; no callback is made
								// even though the response was read.
								if (tag != null && tag.cancelled)
									return;
								
								HttpCallback httpCallback = null;
								HttpKiller cancelable = null;
								// When several arguments match, the last HttpCallback and the last
								// HttpKiller win.
								for (final Object arg : args) {
									if (arg instanceof HttpCallback) {
										httpCallback = (HttpCallback) arg;
									}
									if (arg instanceof HttpKiller) {
										cancelable = (HttpKiller) arg;
									}
								}
								// A killed HttpKiller suppresses only delivery, because the
								// request has already run by this point.
								if (cancelable != null)
									if (cancelable.isKilled()) return;
								
								if (httpCallback != null) {
									httpCallback.onResult(response);
								}
							}
						});
						// Returns at once after queuing the tasks. A result reaches the caller
						// only through an HttpCallback argument, and an interface method with a
						// primitive return type cannot take this null.
						return null;
					}
				}
		);
	}
	
	/**
	 * Observes one owner for one request. On ON_DESTROY it cancels the request, stops observing
	 * and sets cancelled, which the delivery task checks before calling back.
	 */
	public static class CancelWithCreateDestroy implements LifecycleObserver {
		
		private LifecycleOwner lifecycleOwner;
		private HttpRequest http;
		private boolean cancelled = false;
		
		public CancelWithCreateDestroy(LifecycleOwner lifecycleOwner, HttpRequest http) {
			this.http = http;
			this.lifecycleOwner = lifecycleOwner;
			this.lifecycleOwner.getLifecycle().addObserver(this);
			cancelled = false;
		}
		
		@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
		public void onDestroy() {
			//有周期结束，取消网络
			if (http != null)
				http.cancel();
			lifecycleOwner.getLifecycle().removeObserver(this);
			// Set after cancel, so the delivery task skips the callback even when the request had
			// already finished.
			cancelled = true;
		}
	}
}
