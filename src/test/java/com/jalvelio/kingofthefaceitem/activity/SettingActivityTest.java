/*
 * Robolectric tests of SettingActivity's rows: feedback, the login-only account rows, token
 * refresh, account deletion, output quality, cache cleaning, help and sharing. Tests that need the
 * network start a FaceItemServer on port 8080 from a copy of stubs/server/data through server(),
 * and they stop it in a finally block. The other tests run with nothing listening on that port, so
 * they exercise the network-failure path. logIn registers a user through UserApi and stores the
 * returned token in the UserSession singleton, which the activity's account rows then read. The
 * helpers server, logIn and waitFor are static so other test classes can reuse them.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import app.http.Md5Util;
import app.json.model.JsonPoint;
import com.evdetra.android.g.AsyncHttpResult;
import com.evdetra.android.g.HttpCallback;
import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.app.AppConfig;
import com.jalvelio.kingofthefaceitem.util.AppDirs;
import com.jalvelio.kingofthefaceitem.util.UserSession;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import faceitemserver.FaceItemServer;
import lib.app.net.api.UserApi;

import static com.jalvelio.kingofthefaceitem.activity.HomeActivityTest.shown;
import static com.jalvelio.kingofthefaceitem.activity.ShowDirImageActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Lets ButterKnife's click debounce reset before the next test. */
    @After
    public void settle() {
        // Idling runs every task still posted to the main looper, so a delayed task from this test
        // cannot fire during the next one.
        ShadowLooper.idleMainLooper();
    }

    /** Starts the replacement server on a copy of its data; the caller stops it. */
    public static FaceItemServer server(TemporaryFolder folder) throws Exception {
        // newFolder throws if "data" already exists, so each test may call server at most once.
        File data = folder.newFolder("data");
        Path from = new File("stubs/server/data").toPath();
        // Files.walk returns a parent directory before its contents, so each directory is created
        // before files are copied into it. The first path is the root itself, which relativizes to
        // an empty path and resolves to data. Try-with-resources closes the directory handles the
        // walk holds open.
        try (Stream<Path> files = Files.walk(from)) {
            // The cast turns the stream's iterator method into an Iterable so the walk can be used
            // in a for-each loop.
            for (Path f : (Iterable<Path>) files::iterator) {
                // The relative part is converted to a String before resolve, so the path is
                // rebuilt under data rather than mixed from two path objects.
                Path to = data.toPath().resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(to);
                else Files.copy(f, to);
            }
        }
        FaceItemServer server = new FaceItemServer(data);
        server.start(8080);
        return server;
    }

    /** Registers a new user on the server and keeps its token, as a login does. */
    static void logIn() throws Exception {
        // A one-element array lets the anonymous callback store the token in a local the outer
        // method can read.
        final String[] token = new String[1];
        // The password is hashed with Md5Util and sent as both the password and its confirmation.
        String pass = Md5Util.md5OfString("secret");
        UserApi.instance.register("13800000000", pass, pass, null, new HttpCallback() {
            @Override
            public void onResult(AsyncHttpResult result) {
                UserApi.handleResult(result, new app.callback.Callback<JsonPoint>() {
                    @Override
                    public void apply(JsonPoint data) {
                        // When handleResult calls apply with the parsed reply, the token is read
                        // from its query field.
                        token[0] = data.query.asString();
                    }
                });
            }
        });
        // Blocks until the asynchronous reply has filled the array; if no token arrives within
        // waitFor's limit, the last assertion failure is thrown.
        waitFor(new Runnable() {
            @Override
            public void run() {
                assertTrue(token[0] != null);
            }
        });
        // The token is saved only after the wait, so it is already stored when the test builds the
        // activity.
        UserSession.instance.saveToken(token[0]);
    }

    private static SettingActivity start() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static void toast(final String text) throws Exception {
        waitFor(new Runnable() {
            @Override
            public void run() {
                assertEquals(text, ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static void feedback(SettingActivity activity, String text) throws Exception {
        // The feedback row opens an input fragment tagged "input"; its right-hand image acts as
        // the submit button.
        activity.findViewById(R.id.setting_feedback).performClick();
        Fragment input = shown(activity, "input");
        ((EditText) input.getView().findViewById(R.id.editText)).setText(text);
        input.getView().findViewById(R.id.imageView_right).performClick();
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        SettingActivity activity = start();
        // Empty text is refused before any request, so this test needs no server.
        feedback(activity, "");
        toast("输入内容为空");
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        FaceItemServer server = server(folder);
        try {
            logIn();
            feedback(start(), "多一些字体");
            toast("提交成功");
            // The server writes submitted feedback under store/feedback.txt inside the copied data
            // folder, so the text is read back from the temporary folder.
            assertTrue(new String(Files.readAllBytes(new File(folder.getRoot(), "data/store/feedback.txt").toPath()),
                    "UTF-8").contains("多一些字体"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void accountRowsNeedALogin() throws Exception {
        SettingActivity activity = start();
        activity.findViewById(R.id.setting_edit_pass).performClick();
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        // Resetting clears the first toast, so the second assertion can only pass if the delete
        // row shows its own toast.
        ShadowToast.reset();
        activity.findViewById(R.id.setting_del_user).performClick();
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        // With no token, the delete row must not open its confirmation dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRefusedTokenIsClearedAndAnUnreachableServerKeepsIt() throws Exception {
        // The saved token is not one the server has issued.
        UserSession.instance.saveToken("0123abcd");
        UserSession.instance.refreshToken();
        // With no server listening, the looper is idled 20 times at 50 ms intervals, about one
        // second, so the failed refresh can report back. The token must survive it.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(UserSession.instance.hasToken());
        FaceItemServer server = server(folder);
        try {
            // Once the server is running, the same refresh is answered with a refusal, and the
            // test waits for the token to be cleared.
            UserSession.instance.refreshToken();
            waitFor(new Runnable() {
                @Override
                public void run() {
                    assertFalse(UserSession.instance.hasToken());
                }
            });
        } finally {
            server.stop();
        }
    }

    @Test
    public void deletingTheAccountLogsOut() throws Exception {
        FaceItemServer server = server(folder);
        try {
            logIn();
            SettingActivity activity = start();
            activity.findViewById(R.id.setting_del_user).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            toast("注销成功");
            assertFalse(UserSession.instance.hasToken());
        } finally {
            server.stop();
        }
    }

    @Test
    public void deletingTheAccountWithTheServerUnreachableKeepsTheLogin() throws Exception {
        // No server is started here, so the delete request fails and the stored token must stay.
        UserSession.instance.saveToken("0123abcd");
        SettingActivity activity = start();
        activity.findViewById(R.id.setting_del_user).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("网络错误，请稍后再试");
        assertTrue(UserSession.instance.hasToken());
    }

    @Test
    public void outputQualityHasAFloorOf20() throws Exception {
        SettingActivity activity = start();
        activity.findViewById(R.id.setting_outpic).performClick();
        Fragment seek = shown(activity, "seek");
        ((SeekBar) seek.getView().findViewById(R.id.seekBar)).setProgress(5);
        seek.getView().findViewById(R.id.imageView_right).performClick();

        assertEquals(20, AppConfig.outQuality);
        assertEquals("20", ((TextView) activity.findViewById(R.id.text_outpic)).getText().toString());
    }

    @Test
    public void cleaningEmptiesTheWorkFolder() throws Exception {
        // A one-byte file placed in AppDirs.factorDir must be gone after the clean row reports
        // success.
        File leftover = new File(AppDirs.factorDir, "web_1.gif");
        Files.write(leftover.toPath(), new byte[]{1});
        start().findViewById(R.id.setting_clean).performClick();
        toast("已清除缓存");
        assertFalse(leftover.exists());
    }

    @Test
    public void helpOpensTheHelpPage() {
        SettingActivity activity = start();
        activity.findViewById(R.id.setting_help).performClick();
        // The help row starts an activity whose url extra equals AppConfig.helpUrl.
        assertEquals(AppConfig.helpUrl, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void shareShowsTheCodePicture() throws Exception {
        FaceItemServer server = server(folder);
        try {
            SettingActivity activity = start();
            activity.findViewById(R.id.setting_share).performClick();
            // The test passes when a fragment tagged "share" is shown while the server is running.
            shown(activity, "share");
        } finally {
            server.stop();
        }
    }
}
