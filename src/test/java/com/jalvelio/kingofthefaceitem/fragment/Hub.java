/*
 * Shared base for the Robolectric screen tests. Every subclass runs with an ImageDecoder shadow,
 * gets its picture folders re-pointed before each test and has the main looper drained after it.
 * The static helpers act as a user would: each click, result or menu choice is followed by idle(),
 * so work the app posts to the main thread has run before the caller asserts. png and gif write
 * solid-colour pictures into AppDirs.factorDir and return file Uris. choose and answer then hand
 * those Uris back as the result of a picker the screen started.
 */
package com.jalvelio.kingofthefaceitem.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.media.kit.encoder.GifEncoder;
import app.model.CachedImage;
import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.util.AppDirs;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests of the creation hub's screens share: driving them as a user and the pictures they pick. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Hub.FdImageDecoder.class)
public abstract class Hub {

    /** Legacy graphics decode no file descriptor on SDK 35 (ImageView.setImageURI): read it as a stream. */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = 28)
    public static class FdImageDecoder extends ShadowImageDecoder {
        /**
         * Active only from SDK 35. length and preferAnimation are ignored, and the descriptor is
         * read as a stream from its current position.
         */
        @Implementation(minSdk = 35)
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), null, src);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls done up to 500 times, 20 ms apart, so about 10 s of real time, idling between calls so
     * results posted from worker threads get delivered. done is called once more for the
     * assertion, so it must give the same answer when asked twice; a condition that never turns
     * true fails the test instead of hanging it.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.call());
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** CachedImage and FileProvider keep the folders of the first test that used them: point them at this test's. */
    @Before
    public void freshFolders() throws Exception {
        // Both fields are static and read by name, so renaming imageDir or sCache fails every
        // subclass here with NoSuchFieldException.
        Field dir = CachedImage.class.getDeclaredField("imageDir");
        dir.setAccessible(true);
        dir.set(null, AppDirs.factorDir);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Lets ButterKnife's click debounce reset before the next test. */
    @After
    public void settle() {
        idle();
    }

    /**
     * Height is width * 3 / 4 in integer division: 40 gives 40 x 30, and a 4-wide GIF frame gives
     * 4 x 3.
     */
    private static Bitmap solid(int width, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, width * 3 / 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Writes a 40 x 30 opaque PNG, overwriting any file of that name, so calling it again with the
     * same arguments rewrites the same picture for comparison.
     */
    public static Uri png(String name, int color) throws Exception {
        File file = new File(AppDirs.factorDir, name);
        FileOutputStream out = new FileOutputStream(file);
        solid(40, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    /** A GIF width pixels wide whose frames have the given colours and delays. */
    public static Uri gif(String name, int width, int[] colors, int[] delays) throws Exception {
        // colors and delays are read with the same index, so delays must be at least as long as
        // colors; each delay is set before its frame is added.
        File file = new File(AppDirs.factorDir, name);
        FileOutputStream out = new FileOutputStream(file);
        GifEncoder encoder = new GifEncoder();
        encoder.start(out);
        for (int i = 0; i < colors.length; i++) {
            encoder.setDelay(delays[i]);
            encoder.addFrame(solid(width, colors[i]));
        }
        encoder.finish();
        return Uri.fromFile(file);
    }

    public static Uri gif(String name) throws Exception {
        return gif(name, 40, new int[]{0xffff0000}, new int[]{100});
    }

    public static Dialog dialog(FragmentActivity activity, String tag) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Picks a source in the image chooser shown last and returns what it started. */
    public static IntentForResult choose(FragmentActivity activity, int source) {
        // The chooser is the dialog tagged choose; getNextStartedActivityForResult takes the
        // intent off the shadow's queue and is null when the click started nothing.
        click(dialog(activity, "choose").findViewById(source));
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    public static void answer(Activity activity, IntentForResult started, Intent data) {
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        idle();
    }

    /** The screen goes to the background, its state parcelled as the system keeps it, and comes back. */
    public static void leaveAndReturn(ActivityController<?> screen) {
        // The bundle is never given back: the same activity instance restarts with its fragments
        // still in memory. The round trip therefore checks that the saved state can be written
        // into a Parcel, where an unparcelable value throws, and that dialogs outlive the
        // lifecycle calls.
        Bundle state = new Bundle();
        screen.pause().stop().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.recycle();
        screen.restart().start().resume();
        idle();
    }

    public static Fragment shown(FragmentActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_fragment_root);
    }

    /** Chooses itemId in the popup menu shown last. */
    public static void menu(int itemId) {
        // Descends through first children of the latest popup window's content until a ListView is
        // reached; a plain View on that path throws ClassCastException.
        View root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        while (!(root instanceof ListView)) root = ((ViewGroup) root).getChildAt(0);
        ListView list = (ListView) root;
        // Matches by item id, not position, so the order of the menu does not matter.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

}
