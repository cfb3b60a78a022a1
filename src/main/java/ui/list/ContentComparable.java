/*
 * Items implementing this decide for themselves whether their contents match another item during
 * list diffing.
 */
package ui.list;

public interface ContentComparable {
    public boolean isContentSame(Object other);
}
