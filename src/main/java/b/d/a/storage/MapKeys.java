/*
 * Reads and writes fixed-name entries in a caller's String-to-Object map: a boolean under keyBool
 * and a result under keyResult. It is shared through INSTANCE.
 */
package b.d.a.storage;

import java.util.Map;

public class MapKeys {
    public static MapKeys INSTANCE = new MapKeys();
    private String keyBool = "map_bool";
    private String keyType = "map_type";
    private String keyTag = "map_tag";
    private String keyResult = "map_result";

    public boolean getBool(Map<String, Object> map) {
        return getBoolOr(map, false);
    }

    /**
     * A missing key returns def. If the key is present with null, unboxing throws; with a value
     * that is not a Boolean, the cast throws.
     */
    public boolean getBoolOr(Map<String, Object> map, boolean def) {
        if (map.containsKey(keyBool)) {
            return (Boolean) map.get(keyBool);
        }
        return def;
    }

    public void putBool(Map<String, Object> map, boolean bool) {
        map.put(keyBool, bool);
    }

    public void setResult(Map<String, Object> map, Object o) {
        map.put(keyResult, o);
    }

    @Override
    public String toString() {
        return "Maps{" +
                "keyBool='" + keyBool + '\'' +
                ", keyType='" + keyType + '\'' +
                ", keyTag='" + keyTag + '\'' +
                ", keyResult='" + keyResult + '\'' +
                '}';
    }
}
