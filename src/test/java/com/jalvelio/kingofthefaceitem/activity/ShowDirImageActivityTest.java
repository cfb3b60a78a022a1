/*
 * Robolectric tests of ShowDirImageActivity, which shows the images in a folder as a grid; tapping
 * an image opens a popup menu to delete, save or share it. Before each test, two copies of one
 * small GIF are written to a "faces" folder in the app's files directory. After each test, the
 * DbHelper singleton is closed and cleared. The class also provides two helpers that the other
 * activity tests import. waitFor polls the main looper until a check passes, and chooseFromPopup
 * clicks an item in the most recent popup menu.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.app.AppInitializer;
import com.jalvelio.kingofthefaceitem.database.DbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowDirImageActivityTest {
    /**
     * Both files hold these bytes, and the save test expects exactly these bytes back.
     */
    private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");
    private File dir;

    @Before
    public void setUp() throws Exception {
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "faces");
        dir.mkdirs();
        write(new File(dir, "a.gif"), GIF);
        write(new File(dir, "b.gif"), GIF);
    }

    @After
    public void tearDown() throws Exception {
        // The helper is closed, and the static field named instance is then set to null through
        // reflection. This way the next test, which runs on a new application, does not find this
        // closed helper there.
        DbHelper.getInstance(RuntimeEnvironment.getApplication()).close();
        Field instance = DbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void write(File file, byte[] bytes) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }

    private ShowDirImageActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowDirImageActivity.class)
                .putExtra("image_dir", dir.getPath())
                .putExtra("activity_title", "我的表情")
                .putExtra("acitivty_show_type", 2);
        return Robolectric.buildActivity(ShowDirImageActivity.class, intent).setup().get();
    }

    /**
     * Makes up to 300 attempts. Each attempt first idles the main looper so that posted results
     * are delivered, then runs the check, and returns as soon as the check passes. A failed
     * attempt sleeps 30 ms, so the wait lasts about 9 seconds plus the time the checks take. Only
     * AssertionError is retried; any other exception ends the wait at once. If every attempt
     * fails, the last assertion error is rethrown, so the failure message shows the final state.
     */
    static void waitFor(Runnable check) throws Exception {
        AssertionError last = null;
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                check.run();
                return;
            } catch (AssertionError e) {
                last = e;
            }
            Thread.sleep(30);
        }
        throw last;
    }

    private static GridView grid(Activity activity) {
        return (GridView) activity.findViewById(R.id.gridView1);
    }

    private static void waitForCount(final Activity activity, final int count) throws Exception {
        waitFor(new Runnable() {
            @Override
            public void run() {
                assertEquals(count, grid(activity).getAdapter().getCount());
            }
        });
    }

    /** Chooses itemId in the popup menu shown last. */
    public static void chooseFromPopup(int itemId) {
        // The popup is read from the application's shadow, so it must be the most recent popup
        // shown anywhere in the test.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is cast to MenuItem and matched by id; the first match is clicked
            // with its own position and item id.
            if (((MenuItem) adapter.getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, adapter.getItemId(i));
                return;
            }
        }
        // Reaching this line means no item had the requested id, so the test fails and names that
        // id.
        throw new AssertionError("no menu item " + itemId);
    }

    /**
     * Searches depth-first in child order and returns the first ListView found, or null if the
     * tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void tapFirst(Activity activity) {
        GridView grid = grid(activity);
        // If the grid has not laid out a child yet, the grid itself is passed as the clicked view;
        // the position and id are 0 either way.
        grid.performItemClick(grid.getChildAt(0) != null ? grid.getChildAt(0) : grid, 0, 0);
    }

    @Test
    public void listsTheFolder() throws Exception {
        ShowDirImageActivity activity = start();
        // Both GIFs in the folder must appear before the title is checked.
        waitForCount(activity, 2);
        assertEquals("我的表情", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void deletesASticker() throws Exception {
        ShowDirImageActivity activity = start();
        waitForCount(activity, 2);
        tapFirst(activity);
        chooseFromPopup(R.id.action_del);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForCount(activity, 1);
        assertEquals(1, dir.listFiles().length);
    }

    @Test
    public void savesAStickerElsewhere() throws Exception {
        ShowDirImageActivity activity = start();
        waitForCount(activity, 2);
        tapFirst(activity);
        chooseFromPopup(R.id.action_save_file);
        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        // Saving asks the system to create a document of type image/gif.
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.getAction());
        assertEquals("image/gif", request.getType());

        Uri target = Uri.parse("content://documents/saved.gif");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Registering the stream makes writes to the target URI through the content resolver land
        // in the byte buffer, so the saved bytes can be compared.
        shadowOf(activity.getContentResolver()).registerOutputStream(target, saved);
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(target));
        waitFor(new Runnable() {
            @Override
            public void run() {
                assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
            }
        });
        assertArrayEquals(GIF, saved.toByteArray());
    }

    @Test
    public void sharesAStickerToQqOnceItIsInstalled() throws Exception {
        ShowDirImageActivity activity = start();
        waitForCount(activity, 2);
        tapFirst(activity);
        chooseFromPopup(R.id.action_qq_share);
        // Before the target package is installed, the share only shows a toast and starts nothing.
        assertEquals("您需要安装QQ客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        tapFirst(activity);
        chooseFromPopup(R.id.action_qq_share);
        // The started intent carries the actual send intent in EXTRA_INTENT; that send intent is
        // addressed to the target app's activity.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mobileqq.activity.JumpActivity", send.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri sticker = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The sticker is shared through the app's file provider authority, and its path keeps the
        // .gif extension.
        assertEquals("com.jalvelio.kingofthefaceitem.fileprovider", sticker.getAuthority());
        assertTrue(sticker.getPath().endsWith(".gif"));
    }

    @Test
    public void weChatShareWithoutTheAppSaysItFailed() throws Exception {
        // The SDKs are initialised first. The target app is not installed, so sharing ends with
        // the failure toast.
        AppInitializer.initSdks(RuntimeEnvironment.getApplication());
        ShowDirImageActivity activity = start();
        waitForCount(activity, 2);
        tapFirst(activity);
        chooseFromPopup(R.id.action_wx_share);
        assertEquals("分享表情失败，文件可能过大", ShadowToast.getTextOfLatestToast());
    }
}
