package app.http;

import b.d.a.json.Codec;
import b.d.a.json.impl.JsonCodecImpl;

/**
 * Converts objects to strings and back through a shared codec.
 */
public class Storage {

    /**
     * One codec instance is shared by all callers. get reverses serialize, and Cloner relies on
     * that round trip.
     */
    private static Codec backend = new JsonCodecImpl();

    public static boolean enabled;

    public static <T> T get(final String string, Class<T> type) {
        return backend.deserialize(string, type);
    }

    public static String serialize(final Object object) {
        return backend.serialize(object);
    }

}
