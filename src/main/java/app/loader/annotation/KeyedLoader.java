/*
 * Interface that ties one StoreListener to one string key.
 */
package app.loader.annotation;

import app.http.store.StoreListener;

/**
 * A store listener together with the key it listens on.
 */
public interface KeyedLoader {
    String key();

    StoreListener getLoader();
}
