/*
 * Listener told when a key's value is written again or first observed.
 */
package app.http.store;

public interface UpdateListener<T> extends StoreListener {
	/**
	 * Also called once on registration when the key already holds a value.
	 */
	public void onUpdated(T value);

}
