/*
 * Generic single-method listener that receives one value of type T and returns nothing.
 */
package app.callback;

public interface Callback<T> {
	void apply(T param);
}
