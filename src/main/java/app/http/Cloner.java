package app.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;

/**
 * Deep-copies objects, by Java serialization or, failing that,
 * by a round trip through {@link Storage}.
 */
public class Cloner<T> {


    /**
     * Deep copy of 'source'. Tries serialization first; if that fails,
     * a collection is rebuilt with a new instance of its class holding a
     * Storage round-trip copy of each element, any other object is
     * round-tripped itself.
     * @param source - the object to be copied
     * @return the copied object, or null if copying failed
     */
    @SuppressWarnings("unchecked")
    public static Object deepCopy (Object source) {
        // Null signals that serialization failed. A null source also ends as null, because the
        // fallback throws on getClass and the exception is caught.
        Object result = cloneBySerialization(source);
        if(result == null) {
            try {
                if (source instanceof Collection<?>) {
                    // The collection's class needs an accessible no-argument constructor.
                    // Otherwise the exception is caught and the whole copy is null.
                    Collection<Object> res = (Collection<Object>) source.getClass().newInstance();
                    for (Object obj : (Collection<?>) source) {
                        // Each element is round-tripped with its own runtime class. A null element
                        // throws here, and the whole copy becomes null.
                        res.add(Storage.get(Storage.serialize(obj), obj.getClass()));
                    }
                    result = res;
                } else {
                    result = Storage.get(Storage.serialize(source),
                            source.getClass());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /** Do a deep copy using Serialization. Will only work with Serializable objects. */
    public static Object cloneBySerialization(Object obj) {
        Object out = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            // Flushing before toByteArray pushes data still buffered in the object stream into
            // baos; without it the byte array could come out short.
            oos.flush();
            byte[] bytes = baos.toByteArray();
            oos.close();
            baos.close();
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            out = ois.readObject();
            ois.close();
            bais.close();
        } catch (Exception e) {
            // Any failure, including a non-Serializable object, is printed, and null is returned.
            e.printStackTrace();
        }
        
        return out;
    }

}
