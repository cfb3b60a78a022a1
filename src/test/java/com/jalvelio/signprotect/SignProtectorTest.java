package com.jalvelio.signprotect;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignProtectorTest {
    // The app's key, as in AppConfig.publicKey.
    private static final String APP_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjF/r/doPaCmIT/XZp4O7S0RuJUUcSSDBRCoVJWe6ClISYMVmOwQOy5f8PXw+Ni2YngoZCctsYgqPeaPr/SdDUAZDfD+vWPPkJdM+sWMYwQwl1PYn+t+rDTD1pYxtTmYXzcbmnZXvnsQIL4zcVHU3Bn6+dC8kc/um1cwy/vJIfBU1WD0HovKU81x+sz0apQt5CfeyUvoPsn51EAD/3so6XbTOdq1oYsFkHW6/iwfVpof0vC3UJZTb0E6HsjiLysackiPbf2CvIBPBzAPUlXPxZZ38BB9/UI5uV3nBZbOR4Pp2jppPmZHocNfVJ0QxvidVM4vg4N6HPWm7O+KtTaFqSQIDAQAB";

    @Test
    public void refusesUnsignedPackage() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(SignProtector.verifyWithCode(APP_KEY, context, 2));
        try {
            SignProtector.verify(APP_KEY, context);
            fail("an unsigned package passed the check");
        } catch (SecurityException expected) {
        }
    }
}
