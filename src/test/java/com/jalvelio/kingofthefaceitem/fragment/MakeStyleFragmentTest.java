/*
 * Drives the frame-list screen of CreateFaceItemActivity as a user would. Each test opens the
 * screen and adds pictures through the grid's last cell and the image chooser. It then acts on
 * single frames through the popup menu, or on several through checkboxes. Frames are read back as
 * CachedImage objects from the grid adapter, and their files and durations are compared with the
 * pictures Hub wrote. Results of started editors are fed back with answer, so every assertion sees
 * the screen after the main looper has drained.
 */
package com.jalvelio.kingofthefaceitem.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.AppCompatSeekBar;
import android.widget.EditText;
import android.widget.GridView;

import app.model.CachedImage;
import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.activity.CreateFaceItemActivity;
import com.jalvelio.kingofthefaceitem.activity.FrameEditActivity;
import com.jalvelio.kingofthefaceitem.activity.FramesEditActivity;
import com.jalvelio.kingofthefaceitem.util.AppDirs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class MakeStyleFragmentTest extends Hub {
    /**
     * JUnit makes a new instance per test, so every test starts on a freshly set-up activity; grid
     * stays null until a test opens the pictures screen.
     */
    private final ActivityController<CreateFaceItemActivity> screen = Robolectric.buildActivity(CreateFaceItemActivity.class).setup();
    private final CreateFaceItemActivity activity = screen.get();
    private GridView grid;

    /**
     * Goes through the grid's item click listener; for a frame this opens the popup menu that
     * menu() then picks from.
     */
    private void tap(int position) {
        grid.performItemClick(grid, position, 0);
        idle();
    }

    private Object frame(int position) {
        return grid.getAdapter().getItem(position);
    }

    /**
     * The last cell is the adding one (three pictures give four cells), so this works whatever the
     * count. The picture comes back as the data of the chooser's other-source result.
     */
    private void add(Uri picture) {
        tap(grid.getAdapter().getCount() - 1);
        answer(activity, choose(activity, R.id.dialog_other), new Intent().setData(picture));
    }

    private void addThree() throws Exception {
        click(activity, R.id.button_gif_pics);
        grid = (GridView) activity.findViewById(R.id.gridView1);
        add(png("red.png", 0xffff0000));
        add(png("green.png", 0xff00ff00));
        add(png("blue.png", 0xff0000ff));
    }

    /**
     * Takes either a Uri Hub wrote or a frame, so a picked picture and the frame made from it can
     * be compared byte for byte.
     */
    private static byte[] bytes(Object picture) throws Exception {
        File file = picture instanceof Uri ? new File(((Uri) picture).getPath()) : ((CachedImage) picture).getFile();
        return Files.readAllBytes(file.toPath());
    }

    private File file(int position) {
        return ((CachedImage) frame(position)).getFile();
    }

    @Test
    public void framesFromPicturesAreAddedTimedReplacedMovedAndDeleted() throws Exception {
        addThree();
        assertEquals(4, grid.getAdapter().getCount());
        // Kept from before the edits so the later list checks follow these frames through the move
        // and the delete.
        CachedImage first = (CachedImage) frame(0), second = (CachedImage) frame(1), third = (CachedImage) frame(2);
        // png rewrites green.png with the same colour, giving back the picture the second frame
        // was made from.
        assertArrayEquals(bytes(png("green.png", 0xff00ff00)), bytes(second));

        tap(1);
        menu(R.id.action_set_detatime);
        ((EditText) dialog(activity, "input").findViewById(R.id.editText)).setText("500");
        click(dialog(activity, "input").findViewById(R.id.imageView_right));
        assertEquals(500, second.getCacheDuration());
        // Only the tapped frame changes; the others keep 300, the duration a new frame starts
        // with.
        assertEquals(300, first.getCacheDuration());

        tap(0);
        menu(R.id.action_set_frame);
        Uri yellow = png("yellow.png", 0xffffff00);
        answer(activity, choose(activity, R.id.dialog_other), new Intent().setData(yellow));
        assertArrayEquals(bytes(yellow), bytes(first));

        tap(0);
        menu(R.id.action_position_frame);
        ((AppCompatSeekBar) dialog(activity, "index").findViewById(R.id.seekBar)).setProgress(100);
        click(dialog(activity, "index").findViewById(R.id.imageView_right));
        assertEquals(Arrays.asList(second, third, first), Arrays.asList(frame(0), frame(1), frame(2)));

        tap(1);
        menu(R.id.action_delete);
        // Position 1 held third after the move, so deleting it leaves [second, first] and three
        // cells counting the adding one.
        assertEquals(Arrays.asList(second, first), Arrays.asList(frame(0), frame(1)));
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void theFramePositionSheetOutlivesLeavingTheScreen() throws Exception {
        click(activity, R.id.button_gif_pics);
        grid = (GridView) activity.findViewById(R.id.gridView1);
        add(png("red.png", 0xffff0000));
        add(png("green.png", 0xff00ff00));
        Object first = frame(0), second = frame(1);
        tap(0);
        menu(R.id.action_position_frame);
        // Leaves with the position sheet open; afterwards the sheet is still found by its tag and
        // still moves the frame it was opened for.
        leaveAndReturn(screen);
        ((AppCompatSeekBar) dialog(activity, "index").findViewById(R.id.seekBar)).setProgress(100);
        click(dialog(activity, "index").findViewById(R.id.imageView_right));
        assertEquals(Arrays.asList(second, first), Arrays.asList(frame(0), frame(1)));
    }

    @Test
    public void anEditorThatEditsTheFrameInPlaceMayAnswerWithoutData() throws Exception {
        click(activity, R.id.button_gif_pics);
        grid = (GridView) activity.findViewById(R.id.gridView1);
        Uri red = png("red.png", 0xffff0000);
        add(red);
        tap(0);
        menu(R.id.action_edit_frame);
        click(dialog(activity, "chooseEdit").findViewById(R.id.dialog_edit_other));
        IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_EDIT, edit.intent.getAction());
        // A null result: the frame must keep its file and nothing may be added, leaving one frame
        // plus the adding cell.
        answer(activity, edit, null);
        assertArrayEquals(bytes(red), bytes(frame(0)));
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void framesAreEditedOneByOneOrSeveralTogether() throws Exception {
        addThree();

        tap(1);
        menu(R.id.action_edit_frame);
        click(dialog(activity, "chooseEdit").findViewById(R.id.dialog_edit_myapp));
        IntentForResult one = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FrameEditActivity.class.getName(), one.intent.getComponent().getClassName());
        Uri black = png("black.png", 0xff000000);
        answer(activity, one, new Intent().setData(black));
        // Taken after the single edit so the final check shows that frame 1, which is not
        // selected, keeps this file.
        File middle = file(1);
        assertArrayEquals(bytes(black), bytes(frame(1)));

        click(activity, R.id.fab_more);
        // Moves the clock on 100 ms so delayed work started by fab_more has run before the
        // checkboxes are clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        click(grid.getChildAt(0).findViewById(R.id.checkBox));
        click(grid.getChildAt(2).findViewById(R.id.checkBox));
        click(activity, R.id.fab_create_gif_pics_comit);
        // The several-frame editor starts later than the commit click's idle, so its intent is
        // polled for with peek, which leaves it queued for the get below.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivityForResult() != null;
            }
        });
        IntentForResult several = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FramesEditActivity.class.getName(), several.intent.getComponent().getClassName());
        // The data extra maps frame positions to strings; only the checked positions 0 and 2 are
        // sent.
        HashMap<Integer, String> selected = (HashMap<Integer, String>) several.intent.getSerializableExtra("data");
        assertEquals(new HashSet<>(Arrays.asList(0, 2)), selected.keySet());

        HashMap<Integer, String> edited = new HashMap<>();
        edited.put(0, png("e0.png", 0xff000000).getPath());
        edited.put(2, png("e2.png", 0xffffffff).getPath());
        // The editor answers with the same map shape, positions to new file paths; frames 0 and 2
        // take those files and frame 1 keeps middle.
        answer(activity, several, new Intent().putExtra("data", edited));
        assertEquals(Arrays.asList(new File(edited.get(0)), middle, new File(edited.get(2))), Arrays.asList(file(0), file(1), file(2)));
    }

    @Test
    public void framesComeFromAGifWithTheirDelaysAndMakingTheGifIsRefusedByTheSignatureCheck() throws Exception {
        click(activity, R.id.button_gif_gif);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.imageView_right));
        IntentForResult pick = choose(activity, R.id.dialog_other);
        assertEquals(105, pick.requestCode);
        int[] colors = new int[12], delays = new int[12];
        for (int i = 0; i < 12; i++) {
            // i * 0x150a05 stays below 0x1000000 up to i = 11 (11 * 0x150a05 = 0xe76e37), so the
            // OR keeps all twelve colours opaque and distinct; delays run from 20 to 130.
            colors[i] = 0xff000000 | i * 0x150a05;
            delays[i] = 20 + i * 10;
        }
        answer(activity, pick, new Intent().setData(gif("picked.gif", 4, colors, delays)));

        grid = (GridView) activity.findViewById(R.id.gridView1);
        // The grid has no adapter until the frames split from the GIF have arrived, so it is
        // polled for.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null;
            }
        });
        // Twelve frames plus the adding cell.
        assertEquals(colors.length + 1, grid.getAdapter().getCount());
        for (int i = 0; i < colors.length; i++) {
            assertEquals(delays[i], ((CachedImage) frame(i)).getCacheDuration());
            // Frames are 4 x 3, so pixel (1, 1) lies inside the solid colour.
            assertEquals(colors[i], BitmapFactory.decodeFile(file(i).getPath()).getPixel(1, 1));
        }

        // The SecurityException comes out of the click itself; once caught, no temp.gif may remain
        // in factorDir.
        try {
            click(activity, R.id.fab_create_gif_pics_comit);
            fail();
        } catch (SecurityException refused) {
            assertFalse(new File(AppDirs.factorDir, "temp.gif").exists());
        }
    }
}
