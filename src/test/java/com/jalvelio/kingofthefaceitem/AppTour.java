/*
 * Walks the app's screens in the order a user reaches them and writes a numbered PNG of each. It
 * starts a FaceItemServer on port 8080 over the stub data and reports a connected Wi-Fi network.
 * It then opens PermissionActivity and accepts the terms dialog. follow and visit build each next
 * activity from the Intent the previous one recorded. Every picture goes through shot, which first
 * settles loopers and threads for 15 rounds so asynchronous loads have time to appear.
 */
package com.jalvelio.kingofthefaceitem;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalvelio.kingofthefaceitem.activity.HomeActivity;
import com.jalvelio.kingofthefaceitem.activity.PermissionActivity;

import faceitemserver.FaceItemServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as a person meets it, from the launcher, against the replacement server: saves a picture of each screen
 * under target/screens. Not one of the unit tests; run it by name (-Dtest=AppTour).
 */
@RunWith(AppTour.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppTour {
    /** Real drawing needs Robolectric's native graphics, built for x86_64 and macOS only; elsewhere pictures stay blank. */
    public static class Runner extends RobolectricTestRunner {
        static {
            String arch = System.getProperty("os.arch");
            // An explicitly set robolectric.graphicsMode is kept; native mode is chosen only when
            // the property is unset and the machine is amd64, x86_64 or macOS.
            if (System.getProperty("robolectric.graphicsMode") == null && (arch.equals("amd64") || arch.equals("x86_64")
                    || System.getProperty("os.name").startsWith("Mac"))) {
                // This runs in a static initializer, when the runner class is loaded and before
                // any runner is constructed.
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Runner(Class<?> test) throws InitializationError {
            super(test);
        }
    }

    /**
     * A relative path, so pictures land under target/screens of the directory the test runs in.
     */
    private final File dir = new File("target/screens");
    /**
     * Picture counter; shot increments it before use, so files are numbered from 01 in the order
     * they are taken.
     */
    private int count;

    /** Lets the main thread, the app's worker threads and the server go on for a while. */
    private static void settle(int rounds) throws InterruptedException {
        // Each round advances the main looper's clock by 100 ms, running what falls due, then
        // sleeps 40 ms of real time so worker threads and the server can progress; 15 rounds give
        // 1.5 s of looper time.
        for (int i = 0; i < rounds; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(40);
        }
    }

    private void shot(String name, View root) throws Exception {
        settle(15);
        // A view that has no size yet measures 0, and createBitmap rejects a side of 0, so each
        // side is at least 1 px.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // The gray fill shows areas the view leaves undrawn.
        bitmap.eraseColor(Color.GRAY);
        root.draw(new Canvas(bitmap));
        // %02d with the pre-incremented counter gives names such as 01_terms.png and then
        // 02_splash.png.
        FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d_%s.png", ++count, name)));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private void shot(String name, Activity activity) throws Exception {
        shot(name, activity.getWindow().getDecorView());
    }

    private void shot(String name, Dialog dialog) throws Exception {
        shot(name, dialog.getWindow().getDecorView());
    }

    /** Starts the screen that the last click asked for. */
    @SuppressWarnings("unchecked")
    private static Activity follow(Activity from) throws Exception {
        // getNextStartedActivity takes the Intent off the shadow's queue, so each call consumes
        // one started screen; the class named in its component is then built with that same Intent
        // and set up to resumed and visible.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private Activity visit(String name, Activity from, View clicked) throws Exception {
        // The click must start exactly one screen; follow then builds it and shot pictures it.
        clicked.performClick();
        Activity to = follow(from);
        shot(name, to);
        return to;
    }

    @Test
    public void tour() throws Exception {
        // mkdirs creates target/screens before the first shot writes into it.
        dir.mkdirs();
        FaceItemServer server = new FaceItemServer(new File("stubs/server/data"));
        server.start(8080);
        try {
            Context app = RuntimeEnvironment.getApplication();
            // The shadowed ConnectivityManager reports a connected Wi-Fi network to the app for
            // the whole tour.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));

            Activity launcher = Robolectric.buildActivity(PermissionActivity.class).setup().get();
            // The terms appear as an AlertDialog on the launcher; pressing its positive button
            // leads on, and two settle rounds let the resulting start happen before follow reads
            // it.
            AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
            shot("terms", terms);
            terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle(2);
            Activity splash = follow(launcher);
            shot("splash", splash);
            // Splash starts home on its own during the settle inside shot, with no click in
            // between.
            HomeActivity home = (HomeActivity) follow(splash);
            shot("home", home);

            View menu = home.findViewById(R.id.imageView_sliding_menu);
            menu.performClick();
            // The side menu opens with movement; five 200 ms looper steps, each followed by a
            // throwaway draw into an 8 by 8 bitmap, let movement that advances on idling or on
            // drawing reach its end before the picture.
            for (int frame = 0; frame < 5; frame++) {
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
                home.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
            }
            shot("side_menu", home);
            visit("settings", home, home.findViewById(R.id.siliding_setting));
            menu.performClick();

            visit("my_stickers", home, home.findViewById(R.id.face_myface_ll));
            visit("web_search", home, home.findViewById(R.id.face_myfavorvite_ll));
            Activity sets = visit("online_sets", home, home.findViewById(R.id.face_mymate_ll));
            // The first row of the online sets list is clicked, so that list must already hold
            // items from the server when its picture was taken.
            visit("online_set", sets, ((RecyclerView) sets.findViewById(R.id.list)).getChildAt(0));
            Activity create = visit("create", home, home.findViewById(R.id.face_factory_ll));
            visit("magic_text", create, create.findViewById(R.id.button_magictext));
        } finally {
            // Stopping in finally frees port 8080 even when a step throws.
            server.stop();
        }
    }
}
