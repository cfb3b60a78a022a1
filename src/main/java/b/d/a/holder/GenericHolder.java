/*
 * Mutable box around one public value of any type T.
 */
package b.d.a.holder;

public class GenericHolder<T> {
    public T value;
}
