/*
 * Checks that both frame editors give up when their picture file no longer exists.
 * FrameEditActivity takes the picture as its Intent data, and FramesEditActivity takes a map of
 * frame index to Uri string under KEY_DATA. Both must show the same toast and finish. The
 * ReadMedia shadow makes MediaStore.Images.Media.getBitmap really read the Uri.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalvelio.kingofthefaceitem.fragment.Hub;
import com.jalvelio.kingofthefaceitem.util.AppDirs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

@Config(shadows = FrameEditActivityTest.ReadMedia.class)
public class FrameEditActivityTest extends Hub {

    /** MediaStore reads the picture as on a device, instead of making one up from its name. */
    @Implements(MediaStore.Images.Media.class)
    public static class ReadMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // Calls through the Real reflector, so the framework method runs and a missing file
            // fails as it would on a device.
            return reflector(Real.class).getBitmap(resolver, uri);
        }
    }

    @ForType(MediaStore.Images.Media.class)
    interface Real {
        @Static @Direct
        Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException;
    }

    private static void assertClosed(Activity editor) {
        assertEquals("没有发现图片", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aPictureThatIsGoneClosesTheEditors() {
        // gone.png is never written, so the Uri points at nothing.
        Uri gone = Uri.fromFile(new File(AppDirs.factorDir, "gone.png"));
        assertClosed(Robolectric.buildActivity(FrameEditActivity.class, new Intent().setData(gone)).setup().get());

        HashMap<Integer, String> frames = new HashMap<>();
        frames.put(0, gone.toString());
        // Clears the first editor's toast so the check below sees only the one FramesEditActivity
        // shows.
        ShadowToast.reset();
        assertClosed(Robolectric.buildActivity(FramesEditActivity.class,
                new Intent().putExtra(FramesEditActivity.KEY_DATA, frames)).setup().get());
    }
}
