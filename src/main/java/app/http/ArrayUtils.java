/*
 * Static helpers for object arrays: growing an array by one element and finding the first element
 * that a caller-supplied matcher accepts.
 */
package app.http;

import java.util.Arrays;

public class ArrayUtils {
    
    public static <T> T[] append(T[] original, T obj) {
        if(original == null) return null;
        // Arrays.copyOf makes a new array one slot longer, so callers must keep the returned
        // array, because the passed array is left as it was.
        original = Arrays.copyOf(original, original.length + 1);
        original[original.length-1] = obj;
        return original;
    }
    
    public static interface Matcher<T> {
        public boolean matches(T candidate, T toPlace);
    }
    
    public static <T> int indexOf(T[] original, T match, Matcher<T> cb) {
        if(original == null)
            return -1;

        for (int i = 0; i < original.length; i++) {
            if (cb.matches(original[i], match))
                return i;
        }

        return -1;
    }

}
