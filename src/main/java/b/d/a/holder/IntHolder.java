/*
 * Mutable box around a public int, read and written directly.
 */
package b.d.a.holder;

public class IntHolder {
    public int value;
}
