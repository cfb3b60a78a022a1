/*
 * Checks that MessageRegistrar links a LifecycleOwner's annotated methods to a MessageCenter and
 * an AnnotatedCenter only from ON_CREATE until ON_DESTROY. It also checks that the three
 * LifeCycleListenerAnna classes call a SafeHttpHandler's handleStart and handleStop in nested
 * order. Screen is both the lifecycle owner and the message target, and it records every delivered
 * argument in seen.
 */
package com.jalvelio.libztoolandroidsup.message;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;

import app.message.MessageCenter;
import app.message.dispatch.AnnotatedCenter;
import app.message.dispatch.meta.Keyed;
import app.message.reflect.MessageId;
import com.evdetra.android.h.SafeHttpHandler;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class MessageRegistrarTest {

    public static class Screen implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);
        final List<Object> seen = new ArrayList<>();

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }

        /**
         * The what value 102 is the one sendTyped uses below, and the payload string arrives as
         * path.
         */
        @MessageId(what = 102)
        public void onShareFile(String path) {
            seen.add(path);
        }

        /**
         * Matched by the key string given to sendTag; the assertion shows that the key itself is
         * passed in as tag.
         */
        @Keyed(key = "onWxLoginSuccess")
        public void onLogin(String tag) {
            seen.add(tag);
        }
    }

    @Test
    public void handlersLiveFromCreateToDestroy() {
        MessageCenter holder = new MessageCenter();
        AnnotatedCenter secondary = new AnnotatedCenter();
        Screen screen = new Screen();
        MessageRegistrar.register(holder, screen);
        MessageRegistrar.subscribe(secondary, screen);

        // Sent while the registry is still INITIALIZED, so per the assertion it must not reach
        // onShareFile.
        holder.sendTyped(102, "before");
        screen.registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        screen.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        holder.sendTyped(102, "/a.gif");
        secondary.sendTag("onWxLoginSuccess");
        // After ON_DESTROY, neither center may deliver to the screen, and the registrar's
        // observers must be gone too, leaving a count of zero.
        screen.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        holder.sendTyped(102, "/b.gif");
        secondary.sendTag("onWxLoginSuccess");

        assertEquals("[/a.gif, onWxLoginSuccess]", screen.seen.toString());
        assertEquals(0, screen.registry.getObserverCount());
    }

    @Test
    public void handlerListenersFollowEveryLifecycleStep() {
        final List<String> calls = new ArrayList<>();
        SafeHttpHandler handler = new SafeHttpHandler() {
            @Override
            public void handleStart(Object what) {
                calls.add("start " + what);
            }

            @Override
            public void handleStop(Object what) {
                calls.add("stop " + what);
            }
        };
        Screen screen = new Screen();
        // The third argument is the value handed back as what to handleStart and handleStop.
        screen.registry.addObserver(new LifeCycleListenerAnnaCreateAndroidCla(handler, screen, "create"));
        screen.registry.addObserver(new LifeCycleListenerAnnaStartAndroidCla(handler, screen, "visible"));
        screen.registry.addObserver(new LifeCycleListenerAnnaResumeAndroidCla(handler, screen, "front"));
        // Jumping straight to ON_RESUME makes the registry dispatch ON_CREATE, ON_START and
        // ON_RESUME in turn. ON_DESTROY then walks back through ON_PAUSE, ON_STOP and ON_DESTROY,
        // which gives the mirrored stop order.
        screen.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        screen.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        assertEquals("[start create, start visible, start front, stop front, stop visible, stop create]",
                calls.toString());
    }
}
