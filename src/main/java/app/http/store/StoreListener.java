/*
 * Common supertype that DataCenter stores for every listener kind.
 */
package app.http.store;

public interface StoreListener {

	public enum Action {
		CREATE,
		UPDATE,
		DESTROY;
	}

}
