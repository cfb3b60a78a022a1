/*
 * Exercises the sticker-set screen against a FaceItemServer started in a temporary folder, which
 * serves one GIF whose bytes the tests know. start builds a FaceSet holding that one Face and
 * opens the activity in a work mode. tapSticker waits until the row has downloaded the sticker
 * into AppDirs.mateDir, forces a layout and taps the first row. Browse mode (0) then offers save
 * and edit through a popup, while pick mode (1) returns the downloaded file to the caller. waitFor
 * and chooseFromPopup are shared from ShowDirImageActivityTest.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.model.net.Face;
import b.d.a.json.impl.Codecs;
import com.jalvelio.kingofthefaceitem.model.net.FaceSet;
import com.jalvelio.kingofthefaceitem.model.net.ModelUtil;
import com.jalvelio.kingofthefaceitem.util.AppDirs;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import faceitemserver.FaceItemServer;

import static com.jalvelio.kingofthefaceitem.activity.ShowDirImageActivityTest.chooseFromPopup;
import static com.jalvelio.kingofthefaceitem.activity.ShowDirImageActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A set with one GIF sticker, served by the replacement server (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class FaceSetActivityTest {
    /**
     * The exact bytes the server hands out. Every download or copy is compared against them in
     * full, and their length tells tapSticker that the download is complete.
     */
    private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0, 0, 0, ';'};
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private FaceItemServer server;

    @Before
    public void setUp() throws Exception {
        // Creates data/www/face under the temporary root; the server is rooted at data, and the
        // Face URL's path ends in the a.gif written here.
        File www = folder.newFolder("data", "www", "face");
        Files.write(new File(www, "a.gif").toPath(), GIF);
        server = new FaceItemServer(new File(folder.getRoot(), "data"));
        // Port 8080 must match the port in the Face URL built by face().
        server.start(8080);
    }

    @After
    public void tearDown() {
        // Stopping frees the port for the next test's server.
        server.stop();
    }

    private static Face face() {
        // The Face is parsed from JSON with only url and title. start and tapSticker build it the
        // same way, so the file name computed from it matches the one the row saves under.
        return Codecs.mapper.readObject(Codecs.parser.parseString(
                "{\"url\":\"http://www.emoticon-host.example:8080/FaceItemServerV2/face/a.gif\",\"title\":\"a\"}"), Face.class);
    }

    private static FaceSetActivity start(int workMode) {
        FaceSet set = new FaceSet();
        set.setTitle("set");
        set.setItems(new ArrayList<Face>());
        set.getItems().add(face());
        // The set travels as the "faceSet" extra and the mode as "workMode".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceSetActivity.class)
                .putExtra("faceSet", set).putExtra("workMode", workMode);
        return Robolectric.buildActivity(FaceSetActivity.class, intent).setup().get();
    }

    /** Taps the sticker once its row has shown it. */
    private static void tapSticker(Activity activity) throws Exception {
        final File shown = new File(AppDirs.mateDir, ModelUtil.getFileNameWithFace(face()));
        waitFor(new Runnable() {
            @Override
            public void run() {
                // The row has finished downloading once the saved file is as long as the served
                // GIF.
                assertEquals(GIF.length, shown.length());
            }
        });
        // The pause lets the download's completion reach the main looper, and idle() then runs
        // what it posted before the list is touched.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        // Measuring and laying out at a fixed 480x800 gives the RecyclerView a layout pass;
        // without one, position 0 would have no view holder to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void browseModeSavesAStickerIntoMyStickers() throws Exception {
        FaceSetActivity activity = start(0);
        tapSticker(activity);
        // Choosing save opens an input fragment tagged "input" that takes the new name.
        chooseFromPopup(R.id.action_faceset_menu_save);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Fragment input = activity.getSupportFragmentManager().findFragmentByTag("input");
        ((EditText) input.getView().findViewById(R.id.editText)).setText("cat");
        // imageView_right confirms the name, and the save then runs until the success toast shows.
        input.getView().findViewById(R.id.imageView_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        waitFor(new Runnable() {
            @Override
            public void run() {
                assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
            }
        });
        // The typed name gets the sticker's .gif extension, and the bytes are copied unchanged
        // into myfaceDir.
        assertArrayEquals(GIF, Files.readAllBytes(new File(AppDirs.myfaceDir, "cat.gif").toPath()));
    }

    @Test
    public void browseModeEditsASticker() throws Exception {
        final FaceSetActivity activity = start(0);
        tapSticker(activity);
        chooseFromPopup(R.id.action_faceset_menu_edit);

        // WebActivityTest's helper checks the edit path, given the bytes the editor should
        // receive.
        WebActivityTest.assertEditorGets(activity, GIF);
    }

    @Test
    public void pickModeReturnsTheDownloadedSticker() throws Exception {
        final FaceSetActivity activity = start(1);
        tapSticker(activity);

        waitFor(new Runnable() {
            @Override
            public void run() {
                assertTrue(activity.isFinishing());
            }
        });
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // 201 is the image type the cropper tests also send with GIFs, and the result Uri's path
        // points at a file holding the served bytes.
        assertEquals(201, shadow.getResultIntent().getIntExtra("ImageType", 0));
        assertArrayEquals(GIF, Files.readAllBytes(new File(shadow.getResultIntent().getData().getPath()).toPath()));
    }
}
