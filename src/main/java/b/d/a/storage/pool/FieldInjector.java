/*
 * Fills one public field of an object from an ObjPool. The field marked @PoolKey supplies the
 * lookup key through toString, and the object found is assigned to the field marked @PoolTarget.
 */
package b.d.a.storage.pool;

import b.d.a.storage.pool.inject.PoolKey;
import b.d.a.storage.pool.inject.PoolTarget;

import java.lang.reflect.Field;

public class FieldInjector {
    private ObjPool pool;

    protected FieldInjector(ObjPool pool) {
        this.pool = pool;
    }

    public void inject(Object obj) {
        Class<?> cls = obj.getClass();
        Field[] fs = cls.getFields();

        Field keyField = null;
        Field targetField = null;

        // getFields covers public fields, inherited ones included. When several fields carry the
        // same annotation, the last one in getFields order is used.
        for (Field f : fs) {
            PoolKey key = f.getAnnotation(PoolKey.class);

            if (key != null) {
                keyField = f;
            }

            PoolTarget target = f.getAnnotation(PoolTarget.class);

            if (target != null) {
                targetField = f;
            }
        }

        if (keyField != null && targetField != null)
        try {
            Object keyO = keyField.get(obj);

            if (keyO != null) {
                String key = keyO.toString();

                Object targetO = pool.get(key);

                // On a pool miss, or when the key field is null, the target field keeps its
                // current value.
                if (targetO != null) {
                    targetField.set(obj, targetO);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
