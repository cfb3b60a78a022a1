/*
 * Stores objects by key and groups keys under tags, so that remove(tag) can drop a whole group at
 * once. Its synchronized methods guard both maps, and its FieldInjector reads from it.
 */
package b.d.a.storage.pool;

import java.util.HashMap;
import java.util.HashSet;

public class ObjPool {
    private HashMap<String,Object> objMap = new HashMap<>();
    private HashMap<String, HashSet<String>> tagMap = new HashMap<>();
    private FieldInjector injector = new FieldInjector(this);

    /**
     * Every key recorded under the tag is removed, even one that was later put again under another
     * tag.
     */
    public synchronized void remove(String tag) {
        HashSet<String> keySet = tagMap.get(tag);
        if (keySet != null) {
            for (String key : keySet) {
                objMap.remove(key);
            }
            tagMap.remove(tag);
        }
    }

    public synchronized Object get(String key) {
        Object obj = objMap.get(key);
        if (obj != null) {
            return obj;
        }
        return null;
    }

    public FieldInjector getInjector() {
        return injector;
    }

    /**
     * A null tag stores the object without grouping it; putting the same key again replaces the
     * object.
     */
    public synchronized void put(String key, String tag, Object obj) {
        objMap.put(key, obj);
        if (tag != null) {
            HashSet<String> set = tagMap.get(tag);
            if (set == null) {
                set = new HashSet<>();
                tagMap.put(tag,set);
            }
            set.add(key);
        }
    }

    @Override
    public String toString() {
        return "ObjPool{" +
                "objMap=" + objMap +
                ", tagMap=" + tagMap +
                '}';
    }
}
