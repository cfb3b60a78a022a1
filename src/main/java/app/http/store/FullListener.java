/*
 * Listener that receives create, update and remove events for a key.
 */
package app.http.store;

public interface FullListener<T> extends CreateListener<T>, UpdateListener<T>, RemoveListener<T> {

}
