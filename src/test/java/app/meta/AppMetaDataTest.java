/*
 * Runs under Robolectric and checks that AppMetaData tolerates an application with no meta-data
 * bundle. getMetaString gives an empty string, and getMetaData still returns a bundle whose
 * getBoolean falls back to the supplied default.
 */
package app.meta;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppMetaDataTest {

    @Test
    public void manifestWithoutMetaDataGivesEmptyValues() {
        Application app = RuntimeEnvironment.getApplication();
        // This clears the bundle that the package manager shadow reports, which forces the null
        // meta-data branch.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = null;
        assertEquals("", AppMetaData.getMetaString(app, "AD_GL_KEY"));
        assertTrue(AppMetaData.getMetaData(app).getBoolean("SHOW_INFO", true));
    }
}
