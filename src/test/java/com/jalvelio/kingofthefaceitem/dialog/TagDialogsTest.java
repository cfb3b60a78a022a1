/*
 * Drives ShowDirImageActivity over a folder of two small GIF files through its tag dialogs:
 * creating a tag, switching a tag onto a file from the item popup, filtering the grid by shown
 * tags, tapping a file while the grid is busy, and keeping an add-tag draft across the colour
 * picker. click performs a click and then advances the main looper by 100 ms, so dialogs posted by
 * one step exist before the next. row finds a dialog's list row by view type, and waitForCount
 * polls the grid until its adapter holds the expected number of files. setUp resets ButterKnife's
 * static click flag, and tearDown drops the DbHelper singleton, so tests do not leak state into
 * each other.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.activity.ShowDirImageActivity;
import com.jalvelio.kingofthefaceitem.activity.ShowDirImageActivityTest;
import com.jalvelio.kingofthefaceitem.database.DbHelper;
import com.jalvelio.kingofthefaceitem.database.entity.PicFile;
import com.jalvelio.kingofthefaceitem.database.entity.PicTag;
import com.jalvelio.kingofthefaceitem.util.ToolFactory;
import com.larswerkman.holocolorpicker.ColorPicker;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TagDialogsTest {
    /**
     * The same bytes are written verbatim into each test file.
     */
    private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0, 0, 0, ';'};
    private ShowDirImageActivity activity;

    @Before
    public void setUp() throws Exception {
        // ButterKnife re-enables clicks through a post; a test that ended before its looper ran
        // leaves every later click ignored, since the flag is static.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        // Both files go under the app files directory, and the activity is pointed at that folder
        // through the image_dir extra.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tagged");
        dir.mkdirs();
        for (String name : new String[]{"a.gif", "b.gif"}) {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            out.write(GIF);
            out.close();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowDirImageActivity.class)
                .putExtra("image_dir", dir.getPath())
                .putExtra("activity_title", "我的表情")
                .putExtra("acitivty_show_type", 2);
        // setup() takes the activity to resumed; the grid fills later, so setUp waits for both
        // files before any test starts.
        activity = Robolectric.buildActivity(ShowDirImageActivity.class, intent).setup().get();
        waitForCount(2);
    }

    @After
    public void tearDown() throws Exception {
        DbHelper.getInstance(RuntimeEnvironment.getApplication()).close();
        // Clears the singleton so the next test does not receive the closed helper.
        Field instance = DbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void tagsAFileAndFiltersByTag() throws Exception {
        click(activity.findViewById(R.id.fab_tags));
        // Row type 1 in the tag manager opens the add-tag dialog.
        click(row(ShadowDialog.getLatestDialog(), 1));
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.editText_name)).setText("cat");
        click(add.findViewById(R.id.imageView_right));
        // Closes the dialog left on top after the add is confirmed, then waits for the grid to
        // settle at two files again.
        ShadowDialog.getLatestDialog().dismiss();
        waitForCount(2);

        GridView grid = (GridView) activity.findViewById(R.id.gridView1);
        String tagged = ((PicFile) grid.getAdapter().getItem(0)).path;
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShowDirImageActivityTest.chooseFromPopup(R.id.action_tags);
        idle();
        Dialog fileTags = ShadowDialog.getLatestDialog();
        // Row type 0 in the file's tag dialog holds the switch for the one tag; turning it on
        // appends " [cat]" to the file name in the title.
        click(row(fileTags, 0).findViewById(R.id.switch1));
        assertEquals(new File(tagged).getName() + " [cat]",
                ((TextView) fileTags.findViewById(R.id.textView_title)).getText().toString());
        click(fileTags.findViewById(R.id.imageView_right));

        click(activity.findViewById(R.id.fab_tags));
        Dialog manager = ShadowDialog.getLatestDialog();
        click(row(manager, 0));
        // After clicking the type 0 and type 2 rows, the title names cat as the shown tag;
        // dismissing the manager then reloads the grid down to the one tagged file.
        click(row(manager, 2));
        assertEquals("显示：cat", ((TextView) manager.findViewById(R.id.textView_title)).getText().toString());
        manager.dismiss();
        waitForCount(1);
        assertEquals(tagged, ((PicFile) grid.getAdapter().getItem(0)).path);
    }

    @Test
    public void aFileTappedWhileTheGridReloadsOpensItsTags() throws Exception {
        GridView grid = (GridView) activity.findViewById(R.id.gridView1);
        String first = ((PicFile) grid.getAdapter().getItem(0)).path;
        // The tap below lands before the looper has run anything that sendType(4) posted; the
        // dialog must still open for that file, with the name followed by an empty tag list.
        ToolFactory.primary.sendType(4);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShowDirImageActivityTest.chooseFromPopup(R.id.action_tags);
        idle();
        assertEquals(new File(first).getName() + " ",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_title)).getText().toString());
        // The grid must still come back with both files.
        waitForCount(2);
    }

    @Test
    public void addTagDraftSurvivesTheColourPick() throws Exception {
        click(activity.findViewById(R.id.fab_tags));
        click(row(ShadowDialog.getLatestDialog(), 1));
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.editText_name)).setText("dog");
        // The circle opens the colour picker as a DialogFragment tagged "color".
        click(add.findViewById(R.id.circleImageView));

        Dialog colors = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("color")).getDialog();
        ColorPicker picker = (ColorPicker) colors.findViewById(R.id.picker);
        picker.setColor(0xFFFF0000);
        // Compares against what the picker reports after setColor, not against the value it was
        // given.
        int chosen = picker.getColor();
        click(colors.findViewById(R.id.imageView_right));

        // The add dialog shown after the pick must still hold the typed name, and confirming it
        // stores exactly one tag with the picked colour.
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("dog", ((EditText) again.findViewById(R.id.editText_name)).getText().toString());
        click(again.findViewById(R.id.imageView_right));
        List<PicTag> tags = DbHelper.getInstance(activity).getFileTagDao().getAllTags();
        assertEquals(1, tags.size());
        assertEquals("dog", tags.get(0).name);
        assertEquals(chosen, tags.get(0).color);
    }

    private static void idle() {
        // idleFor moves the looper clock forward, so posts delayed by up to 100 ms also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    /** The first laid-out row of the given view type in the dialog's list. */
    private static View row(Dialog dialog, int type) {
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        // Searches only rows that are laid out, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (list.getChildViewHolder(child).getItemViewType() == type) {
                return child;
            }
        }
        throw new AssertionError("no row of type " + type);
    }

    private void waitForCount(int count) throws Exception {
        GridView grid = (GridView) activity.findViewById(R.id.gridView1);
        // At most 300 rounds of a 100 ms looper advance plus a 30 ms real sleep, for loads that
        // finish on another thread; the final assert reports the count reached.
        for (int i = 0; i < 300 && grid.getAdapter().getCount() != count; i++) {
            idle();
            Thread.sleep(30);
        }
        assertEquals(count, grid.getAdapter().getCount());
    }

}
