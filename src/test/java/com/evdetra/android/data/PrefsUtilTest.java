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
        assertNull(PrefsUtil.getString2(context, "token"));
        assertTrue(PrefsUtil.getBooleanWithDefault(context, "isAllTagsShow", true));
        PrefsUtil.putString2(context, "token", "t1");
        PrefsUtil.putBoolean2(context, "isAgreeSecret", true);
        assertEquals("t1", context.getSharedPreferences("preUtil", Context.MODE_PRIVATE).getString("token", null));
        assertTrue(PrefsUtil.getBoolean2(context, "isAgreeSecret"));
        PrefsUtil.remove2(context, "token");
        assertNull(PrefsUtil.getString2(context, "token"));
        assertFalse(PrefsUtil.getBoolean2(context, "token"));
    }
}
