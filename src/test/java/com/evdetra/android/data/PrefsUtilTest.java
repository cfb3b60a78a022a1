/*
 * PrefsUtil reads and writes the private shared-preferences file named preUtil, and the test
 * confirms this by reading that file directly. Missing keys give a null string, false, or the
 * supplied default. remove deletes the key, so later reads return those missing-key values again.
 */
package com.evdetra.android.data;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefsUtilTest {

    @Test
    public void valuesLiveInThePreUtilFile() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(PrefsUtil.getString(context, "token"));
        assertTrue(PrefsUtil.getBooleanWithDefault(context, "isAllTagsShow", true));
        PrefsUtil.putString(context, "token", "t1");
        PrefsUtil.putBoolean(context, "isAgreeSecret", true);
        assertEquals("t1", context.getSharedPreferences("preUtil", Context.MODE_PRIVATE).getString("token", null));
        assertTrue(PrefsUtil.getBoolean(context, "isAgreeSecret"));
        PrefsUtil.remove(context, "token");
        assertNull(PrefsUtil.getString(context, "token"));
        // After removal, a boolean read of the same key falls back to false.
        assertFalse(PrefsUtil.getBoolean(context, "token"));
    }
}
