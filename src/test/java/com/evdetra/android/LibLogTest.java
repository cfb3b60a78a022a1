/*
 * Creating a FileLogger attaches it to LibLog's static fileLogger. From then on, log, verbose,
 * debug and Logger.log each append one line to its file, and nothing logged earlier is written.
 * Logger.log with the application context writes its line as "Application: d".
 */
package com.evdetra.android;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibLogTest {

    @After
    public void detach() {
        // The logger is static, so it is cleared after each test to keep later tests from writing
        // into this file.
        LibLog.fileLogger = null;
    }

    @Test
    public void fileLoggerCollectsEveryLineFromItsCreation() throws Exception {
        LibLog.log("before");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "giflog.txt");
        // The constructor alone attaches the logger; the instance is not kept.
        new FileLogger(file);
        LibLog.log("a");
        LibLog.verbose("b");
        LibLog.debug("c");
        Logger.log("d", RuntimeEnvironment.getApplication());
        assertEquals("a\nb\nc\nApplication: d\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }
}
