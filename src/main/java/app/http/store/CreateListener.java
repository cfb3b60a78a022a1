/*
 * Listener told when a key first receives a value.
 */
package app.http.store;

public interface CreateListener<T> extends StoreListener {
	public void onCreated(T value);
}
