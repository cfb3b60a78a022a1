/*
 * AndroidDataCenter stores values by key and notifies two kinds of listeners. Objects passed to
 * bind have their @LoadMethod methods matched by key and action: create on the first put, update
 * on later puts, destroy on remove. UpdateListener and FullListener callbacks are added per key.
 * Bound methods are reached through the main looper, so those tests pump it with idle; isCopy
 * hands the method a copy of the stored value instead of the same object.
 */
package com.evdetra.android.data.center;

import android.app.Application;
import android.os.Looper;

import app.http.store.FullListener;
import app.http.store.StoreListener;
import app.http.store.UpdateListener;
import app.loader.annotation.LoadMethod;
import com.evdetra.android.h.c.RunOn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidDataCenterTest {

    /**
     * Serializable; the isCopy test expects a copy with the same name but a different identity.
     */
    public static class User implements Serializable {
        String name;

        User(String name) {
            this.name = name;
        }
    }

    public static class Screen {
        final List<String> seen = new ArrayList<>();
        /**
         * Volatile because onCopy is marked for the WORK thread mode, while the test reads the
         * field from its own thread.
         */
        volatile User copied;
        User original;

        @LoadMethod(type = StoreListener.Action.CREATE, value = "keyDataUser")
        public void onUserCreate(User user) {
            // The trailing flag records whether the create call ran on the main looper.
            seen.add("create:" + user.name + ":" + (Looper.myLooper() == Looper.getMainLooper()));
        }

        @LoadMethod(type = StoreListener.Action.UPDATE, value = "keyDataUser")
        public void onUserUpdate(User user) {
            seen.add("update:" + user.name);
        }

        @LoadMethod(type = StoreListener.Action.DESTROY, value = "keyDataUser")
        public void onUserRemoved(User user) {
            seen.add("remove:" + user.name);
        }

        @RunOn(RunOn.ThreadMode.WORK)
        @LoadMethod(type = StoreListener.Action.CREATE, value = "keyCopy", isCopy = true)
        public void onCopy(User user) {
            copied = user;
        }
    }

    /**
     * Runs 100 rounds of a 5 ms sleep plus a main-looper idle, about 500 ms. That lets posted
     * deliveries and work-thread calls finish before the assertions.
     */
    private void idle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void boundMethodsFollowTheStore() throws InterruptedException {
        AndroidDataCenter center = new AndroidDataCenter();
        Screen screen = new Screen();
        center.bind(screen);
        // Binding the same object twice still gives one call per event.
        center.bind(screen);
        center.putValue("keyDataUser", new User("ann"));
        center.putValue("keyDataUser", new User("bob"));
        center.removeValue("keyDataUser");
        idle();
        // The first put creates, the second updates, and the remove reports the last value, "bob".
        assertEquals("[create:ann:true, update:bob, remove:bob]", screen.seen.toString());

        User user = new User("cid");
        center.putValue("keyCopy", user);
        idle();
        assertEquals("cid", screen.copied.name);
        // Same content but a different object, so the method received a copy.
        assertNotSame(user, screen.copied);

        center.unbind(screen);
        center.putValue("keyDataUser", new User("dan"));
        idle();
        // After unbind, the put of "dan" reaches nothing and seen stays at three entries.
        assertEquals(3, screen.seen.size());
    }

    @Test
    public void listenerGetsStoredValueAndLeavesAfterNotifying() {
        final AndroidDataCenter center = new AndroidDataCenter();
        final List<Object> seen = new ArrayList<>();
        center.putValue("keyAssetFonts", "sys");
        // Adding a listener to a key that already holds a value calls it at once with "sys".
        center.addListener("keyAssetFonts", new UpdateListener<Object>() {
            @Override
            public void onUpdated(Object value) {
                seen.add(value);
                // The listener removes itself from inside its own callback, so "y" is never
                // delivered.
                if ("x".equals(value)) center.removeListener("keyAssetFonts", this);
            }
        });
        center.putValue("keyAssetFonts", "x");
        center.putValue("keyAssetFonts", "y");
        assertEquals("[sys, x]", seen.toString());
        assertNull(center.getValue("missing"));
    }

    @Test
    public void fullListenerSeesCreateUpdateRemove() {
        AndroidDataCenter center = new AndroidDataCenter();
        final List<String> seen = new ArrayList<>();
        center.addFullListener("webResData", new FullListener<String>() {
            public void onCreated(String v) { seen.add("c" + v); }
            public void onUpdated(String v) { seen.add("u" + v); }
            public void onRemoved(String v) { seen.add("r" + v); }
        });
        center.putValue("webResData", "1");
        center.putValue("webResData", "2");
        center.removeValue("webResData");
        // Removing a key that is already gone notifies nothing.
        center.removeValue("webResData");
        assertEquals("[c1, u2, r2]", seen.toString());
    }
}
