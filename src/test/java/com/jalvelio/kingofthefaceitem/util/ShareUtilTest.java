/*
 * Checks the save button of the share dialog that DialogHelper shows. It must insert the file into
 * MediaStore images with its name and the GIF mime type, write the file's bytes there and confirm
 * with a toast. Robolectric's content resolver records the insert and hands the writer a
 * registered stream.
 */
package com.jalvelio.kingofthefaceitem.util;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.dialog.DialogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {
    /**
     * Written to code.gif and expected back unchanged from the stream the gallery insert is
     * written to.
     */
    private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0, 0, 0, ';'};

    @Test
    public void shareDialogSavesTheFileToTheGallery() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File file = new File(activity.getFilesDir(), "code.gif");
        FileOutputStream out = new FileOutputStream(file);
        out.write(GIF);
        out.close();
        ContentResolver resolver = activity.getContentResolver();
        ShadowContentResolver shadow = shadowOf(resolver);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The shadow resolver gives the first insert id 1, so output opened on that Uri lands in
        // saved.
        shadow.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);

        DialogHelper.showShareDialog(activity, file);
        // Moves the clock on 100 ms rather than just idling, so delayed work has run before the
        // dialog fragment is looked up by its share tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share"))
                .getDialog().findViewById(R.id.button_save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        ShadowContentResolver.InsertStatement insert = shadow.getInsertStatements().get(0);
        assertEquals("code.gif", insert.getContentValues().getAsString(MediaStore.Images.ImageColumns.DISPLAY_NAME));
        assertEquals("image/gif", insert.getContentValues().getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));
        assertArrayEquals(GIF, saved.toByteArray());
    }
}
