/*
 * Listener told when a key's stored value is removed.
 */
package app.http.store;

/**
 * Receives the removed value, which DataCenter only reports when non-null.
 */
public interface RemoveListener<T> extends StoreListener {
	public void onRemoved(T value);
}
