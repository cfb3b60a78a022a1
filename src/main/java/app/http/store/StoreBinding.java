/*
 * Binds one key and class to a DataCenter, forwarding writes to putValue and reads to getOrCreate.
 */
package app.http.store;

import app.callback.Callback;

public class StoreBinding<T> {
	private DataCenter store;
	private String key;
	private Class<T> type;

	protected StoreBinding(DataCenter store, String key, Class<T> cls){
		this.store = store;
		this.key = key;
		this.type = cls;
	}

	public void setValue(T value){
		store.putValue(key, value);
	}

	public void withValue(Callback<T> callback){
		// The class is used to build a new instance when the key holds no value yet.
		store.getOrCreate(key, type, callback);
	}
}
