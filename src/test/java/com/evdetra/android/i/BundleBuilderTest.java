/*
 * Checks that BundleBuilder's chain stores each value under the key named by the most recent
 * withKey call, and that a put made before any key is chosen leaves nothing in the resulting
 * Bundle.
 */
package com.evdetra.android.i;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BundleBuilderTest {

    @Test
    public void keyAppliesToLaterPutsOnly() {
        Bundle bundle = BundleBuilder.obtain()
                .putString("dropped")
                .withKey("title").putString("t")
                .withKey("step").putInt(2)
                .withKey("file").putSerializable(new File("/a.gif"))
                .getBundle();
        // Three entries, not four: the leading putString ran before any withKey, so only title,
        // step and file count.
        assertEquals(3, bundle.size());
        assertEquals("t", bundle.getString("title"));
        assertEquals(2, bundle.getInt("step"));
        assertEquals(new File("/a.gif"), bundle.getSerializable("file"));
    }
}
