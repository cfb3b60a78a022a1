/*
 * Mutable box around a public boolean, read and written directly.
 */
package b.d.a.holder;

public class BoolHolder {
    public boolean value;
}
