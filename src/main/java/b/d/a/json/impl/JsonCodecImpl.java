/*
 * Converts objects to JSON text by first building a JsonPoint tree with ReflectMapper and then
 * writing it with JsonParser, and parses text in the reverse order.
 */
package b.d.a.json.impl;

import app.json.model.JsonPoint;
import b.d.a.json.Codec;

/**
 * json内容转成实体类对象
 */
public class JsonCodecImpl implements Codec {
    /**
     * Static, so every instance of this codec shares one lock around both directions.
     */
    private static final Object LOCK = new Object();
    private JsonParser parser = new JsonParser();
    private ReflectMapper mapper = new ReflectMapper();

    @Override
    public String serialize(Object obj) {
        synchronized (LOCK) {
            JsonPoint node = mapper.writeObject(obj);
            return parser.toJson(node);
        }
    }

    @Override
    public <T>T deserialize(String json, Class<T> kls) {
        synchronized (LOCK) {
            JsonPoint node = parser.parseString(json);
            return mapper.readObject(node, kls);
        }
    }
}
