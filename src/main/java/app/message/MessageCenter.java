/*
 * Broadcasts int-typed messages to a set of Handler2 listeners, handing every message to every
 * registered handler. Objects with @MessageId methods are wrapped in a ReflectHandler, kept in a
 * map by target so the same wrapper can later be found and unregistered; each wrapper picks its
 * method by the message's type and ignores the rest. The handler set is guarded by locking the set
 * itself, and dispatch walks a copy so handlers run outside that lock.
 */
package app.message;

import app.message.reflect.ReflectHandler;

import java.util.HashMap;
import java.util.HashSet;

public class MessageCenter {
	private HashSet<Handler2> handlers = new HashSet<Handler2>();
	private HashMap<Object, ReflectHandler> annaHandlers = new HashMap<Object, ReflectHandler>();
	static
	{
		MessageCenter mc = new MessageCenter();
	}
	public MessageCenter(){

	}

	/**
	 * HashSet.add keeps an equal element already present, so remove-then-add makes the stored
	 * element this instance.
	 */
	public void register(Handler2 handler) {
		synchronized (handlers) {
			if (!handlers.add(handler)) {
				handlers.remove(handler);
				handlers.add(handler);
			}
		}
	}

	/**
	 * A target already in the map returns early, so registering the same object twice keeps one
	 * wrapper and one delivery per message.
	 */
	public void registerAnnotated(Object target) {
		if (annaHandlers.containsKey(target)) {
			return;
		}
		ReflectHandler reflectHandler = new ReflectHandler(target);
		synchronized (annaHandlers) {
			annaHandlers.put(target, reflectHandler);
		}
		register(reflectHandler);
	}


	public void sendType(int type) {
		Message msg = new Message(type);
		dispatch(msg);
	}


	public void sendTyped(int type, Object object) {
		Message msg = new Message(type, object);
		dispatch(msg);
	}


	public void dispatch(Message message){
		// A copy taken under the lock, so a handler may unregister itself and others may register meanwhile.
		HashSet<Handler2> snapshot;
		synchronized (handlers) {
			snapshot = new HashSet<Handler2>(handlers);
		}
		for(Handler2 handler:snapshot){
			handler.handle(message);
		}
	}

	public void unregister(Handler2 handler) {
		synchronized (handlers) {
			handlers.remove(handler);
		}

	}

	/**
	 * Removes the wrapper from both the handler set and the map; targets never registered are
	 * ignored.
	 */
	public void unregisterAnnotated(Object target) {
		ReflectHandler reflectHandler = annaHandlers.get(target);
		if (reflectHandler != null) {
			unregister(reflectHandler);
			annaHandlers.remove(target);
		}
	}

	@Override
	public String toString() {
		return "ZMessageCenter{" +
				"handlers=" + handlers +
				", annaHandlers=" + annaHandlers +"" +
				"},handleSize:"+handlers.size()+",annaHandlersSize:"+annaHandlers.size();
	}
}
