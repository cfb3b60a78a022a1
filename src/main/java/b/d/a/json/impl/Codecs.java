/*
 * Holds one JsonParser and one ReflectMapper in public static fields.
 */
package b.d.a.json.impl;

public class Codecs {
    public static JsonParser parser = new JsonParser();
    public static ReflectMapper mapper = new ReflectMapper();
}
