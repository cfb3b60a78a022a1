/*
 * Mutable box around a public String, read and written directly.
 */
package b.d.a.holder;

public class StringHolder {
    public String value;
}
