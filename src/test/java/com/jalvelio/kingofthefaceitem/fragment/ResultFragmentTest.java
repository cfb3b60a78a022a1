/*
 * Opens CreateFaceItemActivity directly on a finished picture, as its startType extra and data Uri
 * request, and checks the two ways out: saving under a typed name and sharing. Naming goes through
 * the input dialog. Results are read from AppDirs.myfaceDir, from messages sent through
 * Globals.holder and from the intent the activity starts.
 */
package com.jalvelio.kingofthefaceitem.fragment;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import app.message.Handler2;
import app.message.Message;
import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.activity.CreateFaceItemActivity;
import com.jalvelio.kingofthefaceitem.util.AppDirs;
import com.jalvelio.kingofthefaceitem.util.Globals;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ResultFragmentTest extends Hub {

    /** The hub as the cropper of my stickers opens it on a result. */
    private static CreateFaceItemActivity result(Uri uri) {
        // setup() runs the lifecycle through to resumed; the idle lets work posted during startup
        // run before the caller clicks.
        CreateFaceItemActivity activity = Robolectric.buildActivity(CreateFaceItemActivity.class,
                new Intent().putExtra("startType", 203).setData(uri)).setup().get();
        idle();
        return activity;
    }

    private static void name(CreateFaceItemActivity activity, String name) {
        ((EditText) dialog(activity, "input").findViewById(R.id.editText)).setText(name);
        click(dialog(activity, "input").findViewById(R.id.imageView_right));
    }

    @Test
    public void gifIsSavedIntoMyStickersUnderTheNameGiven() throws Exception {
        final ArrayList<Integer> messages = new ArrayList<>();
        Handler2 listener = new Handler2() {
            public void handle(Message msg) {
                messages.add(msg.getType());
            }
        };
        // Globals.holder is static, so the listener is removed in finally to keep it out of later
        // tests even when an assertion fails.
        Globals.holder.register(listener);
        try {
            Uri gif = gif("made.gif", 40, new int[]{0xffff0000, 0xff0000ff}, new int[]{100, 100});
            byte[] made = Files.readAllBytes(new File(gif.getPath()).toPath());
            CreateFaceItemActivity activity = result(gif);
            click(activity, R.id.fab_activity_comit);
            name(activity, "smile");

            assertArrayEquals(made, Files.readAllBytes(new File(AppDirs.myfaceDir, "smile.gif").toPath()));
            assertEquals("[101]", messages.toString());
            // gif() wrote made.gif into factorDir, so an empty folder means saving also removed
            // the source picture.
            assertEquals(0, AppDirs.factorDir.listFiles().length);
            assertTrue(activity.isFinishing());
        } finally {
            Globals.holder.unregister(listener);
        }
    }

    @Test
    public void sharingAPictureSavesItUnderATimeNameAndSendsIt() throws Exception {
        CreateFaceItemActivity activity = result(png("made.png", 0xff3366cc));
        click(activity, R.id.fab_activity_share);
        menu(R.id.action_share_other);
        // An empty name still saves; the file then gets a generated name, checked below as img
        // followed by digits.
        name(activity, "");

        String[] saved = AppDirs.myfaceDir.list();
        assertEquals(1, saved.length);
        assertTrue(saved[0], saved[0].matches("img\\d+\\.png"));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        // The shared stream's Uri ends with the saved file's name, so the picture sent is the
        // saved copy.
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(saved[0]));
        assertTrue(activity.isFinishing());
    }
}
