/*
 * ObjPool stores values under a key together with a group tag. Its injector copies the value
 * stored under an object's @PoolKey field into that object's @PoolTarget field. Removing a tag
 * drops every value put with it, after which injection leaves the target null.
 */
package b.d.a.storage.pool;

import b.d.a.storage.pool.inject.PoolKey;
import b.d.a.storage.pool.inject.PoolTarget;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ObjPoolTest {

    public static class AdRow {
        @PoolKey
        public String key;
        @PoolTarget
        public Object value;
    }

    @Test
    public void injectorFillsTargetFromKeyUntilTagIsRemoved() {
        ObjPool pool = new ObjPool();
        pool.put("poolTagItemsAd_0", "ads", "view0");
        pool.put("poolTagItemsAd_1", "ads", "view1");
        AdRow row = new AdRow();
        row.key = "poolTagItemsAd_1";
        pool.getInjector().inject(row);
        assertEquals("view1", row.value);

        pool.remove("ads");
        AdRow later = new AdRow();
        later.key = "poolTagItemsAd_1";
        pool.getInjector().inject(later);
        assertNull(later.value);
        // A row whose key is null must be injected without throwing.
        pool.getInjector().inject(new AdRow());
    }
}
