/*
 * Keeps keyed values in memory and notifies listeners registered per key when a value is created,
 * updated or removed. putValue, addListener and removeValue run under the instance lock while
 * calling listeners, and the notifying flag makes removals requested during a callback wait in
 * pendingTasks until putValue finishes notifying. FullListener implementations receive all three
 * kinds of events. Reads may pass through Cloner.deepCopy when copyValues is true, and
 * StoreBinding gives a key-and-class view over the same calls.
 */
package app.http.store;

import app.callback.Callback;
import app.http.Cloner;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

/**
 * 数据管理器，用于管理动态回调数据，实现数据变更的回调方式
 */
public class DataCenter {
     
	private HashMap<String, Object> dataMap = new HashMap<String, Object>();
	
	private HashMap<String,HashSet<StoreListener>> listenerMap = new HashMap<String,HashSet<StoreListener>>();
	
    private HashMap<Object, Object> objMap = new HashMap<Object, Object>();
    
    /**
     * Stack order means queued tasks run last-in first-out.
     */
    private Stack<Runnable> pendingTasks = new Stack<Runnable>();
    
    /**
     * When true, reads hand out Cloner.deepCopy results instead of the stored objects.
     */
    private boolean copyValues = false;
    
    /**
     * True while putValue is iterating listeners, so removeListener defers instead of changing the
     * set being iterated.
     */
    private boolean notifying = false;
    
    private <T> T copyIfNeeded(T value){
    	if(copyValues){
    		return (T) Cloner.deepCopy(value);
    	}
    	return value;
    }
    
    private synchronized void removeListenerNow(String key,StoreListener listener){
    	HashSet<StoreListener> list = listenerMap.get(key);
    	if(list != null){
    		list.remove(listener);
    	}
    }
    
    /**
     * An existing key notifies Update and Full listeners; a new key notifies Create and Full
     * listeners. Other listener kinds are skipped. Listener exceptions are not caught here.
     */
    public synchronized <T> void putValue(String key,T value){
    	notifying = true;
    	Set<StoreListener> listeners = listenerMap.get(key);
    	if (dataMap.containsKey(key)) {
    		// The stored object is replaced only when it is not equal to the new value, yet update
    		// listeners are called with the new value either way.
    		if (!dataMap.get(key).equals(value)) {
    			dataMap.put(key, value);
			}
    		if (listeners != null) {
    			for (StoreListener l : listeners) {
    				UpdateListener<T> listener = null;
    				if(l instanceof UpdateListener){
    					listener = (UpdateListener<T>) l;
    				}else if(l instanceof FullListener){
    					listener = ((FullListener<T>)l);
    				}else {
    					//type not match
    					continue;
    				}
    				listener.onUpdated(value);
				}
			}
		}else {
			dataMap.put(key, value);
			if(listeners != null){
				for (StoreListener l : listeners) {
					 CreateListener<T> listener = null;
					if (l instanceof CreateListener) {
						listener = (CreateListener<T>) l;
					} else if (l instanceof FullListener) {
						listener = ((FullListener<T>) l);
					} else {
						// type not match
						continue;
					}
					 listener.onCreated(value);
				}
			}
		}
    	
    	// Runs removals queued by listener callbacks once iteration is over; a null entry stops
    	// the draining and leaves any remaining tasks queued.
    	if(!pendingTasks.isEmpty()){
	    	while(!pendingTasks.isEmpty()){
	    		Runnable t = pendingTasks.pop();
	    		if(t == null){
	    			break;
	    		}
	    		t.run();
	    	}

    	}
    	notifying = false;
    }
    
    /**
     * Registers the listener and, if the key already holds a value, immediately calls onUpdated
     * with it; a listener that is only a CreateListener or RemoveListener gets no initial call.
     * Exceptions from that call are printed, not thrown.
     */
    public synchronized <T> void addListener(String key, StoreListener listener){
    	HashSet<StoreListener> listeners = listenerMap.get(key);
    	if(listeners == null){
    		listeners = new HashSet<StoreListener>();
    		listenerMap.put(key, listeners);
    	}
    	listeners.add(listener);
    	Object value;
    	try {
    		if (dataMap.containsKey(key)) {
	    		if(listener instanceof UpdateListener){
	    			value = dataMap.get(key);
	    			((UpdateListener) listener).onUpdated(value);
	    		}else if(listener instanceof FullListener){
	    			value = dataMap.get(key);
	    			((FullListener<Object>)listener).onUpdated(value);
				}
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
	 }

    public synchronized <T> void addFullListener(String key, FullListener<T> listener){
        HashSet<StoreListener> listeners = listenerMap.get(key);
        if (listeners == null) {
            listeners = new HashSet<StoreListener>();
            listenerMap.put(key, listeners);
        }
        listeners.add(listener);
        try {
            if (dataMap.containsKey(key)) {
                T value = (T) dataMap.get(key);
                listener.onUpdated(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Listeners stay registered after removal. They are notified only when a non-null value was
     * actually stored, with that removed value.
     */
    public synchronized  void removeValue(String key){
	    Set<StoreListener> listeners = listenerMap.get(key);
        Object value = dataMap.remove(key);
        if (listeners == null) {
            return;
        }
		if (value != null) {
			for (StoreListener l : listeners) {
				RemoveListener<Object> listener = null;
				if(l instanceof RemoveListener){
                    listener = ((RemoveListener<Object>) l);
				}else if(l instanceof FullListener){
                    listener = ((FullListener<Object>)l);
				}else{
					continue;
				}
				listener.onRemoved(value);
			}
		}
    }
    
    public <T> StoreBinding<T> bind(String key, Class<T> cls){
    	return new StoreBinding<T>(this, key, cls);
    }
    
    
    public <T> T getValue(String key ){
    	T value = null;
    	try {
    		// Returns null both when the key is absent and when the cast or copy throws.
    		value = (T) copyIfNeeded(dataMap.get(key));
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return value;
    }
    
    /**
     * The callback runs only when a non-null value is stored.
     */
    public <T> void ifPresent(String key, Callback<T> cb){
    	Object obj = null;
    	try {
    		obj = dataMap.get(key);
    		if(obj != null)
    			cb.apply((T)copyIfNeeded(obj));
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * When the key is absent, creates an instance through the no-argument constructor and stores
     * it via putValue, so create listeners fire before the callback. If construction fails the
     * exception is printed and the callback is not called.
     */
    public <T> void getOrCreate(String key, Class<T> cls, Callback<T> cb){
    	Object obj = null;
    	try {
    		obj = dataMap.get(key);
    		if(obj == null){
    			obj = cls.newInstance();
    			putValue(key, obj);
    		}
			cb.apply((T)copyIfNeeded(obj));
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    
    public void postTask(Runnable task){
        // Locks the stack itself rather than this instance, so a callback on another thread can
        // queue work while putValue holds the lock.
        synchronized (pendingTasks) {
            pendingTasks.push(task);
        }
    }
    
    /**
     * A callback running inside putValue already holds this lock, so it reaches here, sees
     * notifying and queues the removal instead of editing the set being iterated.
     */
    public synchronized void removeListener(final String key,final StoreListener listener){
    	if(notifying){
    		postTask(new Runnable() {
				
				@Override
				public void run() {
					removeListenerNow(key, listener);
				}
			});
    	}else {
    		removeListenerNow(key, listener);
    	}
    }

	@Override
	public String toString() {
		return "ZDataCenter\r\n|-dataMap-" + dataMap + "\r\n|-listeners-" + listenerMap + "\r\n|-objMap-"
				+ objMap + "\r\n";
	}
	
}
