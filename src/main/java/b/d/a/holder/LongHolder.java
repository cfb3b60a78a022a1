/*
 * Mutable box around a public long, read and written directly.
 */
package b.d.a.holder;

public class LongHolder {
    public long value;
}
