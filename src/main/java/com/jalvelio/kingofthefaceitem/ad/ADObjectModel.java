/*
 * A list entry standing for one ad. Its identity rests on key alone, so two entries with the same
 * key are equal and hash alike, whatever value they hold.
 */
package com.jalvelio.kingofthefaceitem.ad;

import app.json.annotation.FieldIgnore;
import b.d.a.storage.pool.inject.PoolKey;
import b.d.a.storage.pool.inject.PoolTarget;

public class ADObjectModel {
    @PoolKey
    public String key;
    @PoolTarget
    @FieldIgnore
    public Object value;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ADObjectModel.class != o.getClass()) return false;

        ADObjectModel that = (ADObjectModel) o;

        // Null keys equal only null keys. The value field plays no part here, which matches
        // hashCode below.
        return key != null ? key.equals(that.key) : that.key == null;

    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ADObjectModel{" +
                "key='" + key + '\'' +
                ", value=" + value +
                '}';
    }
}
