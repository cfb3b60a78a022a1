/*
 * Exercises two dispatchers. MessageCenter routes integer-typed messages to @MessageId methods and
 * to Handler2 callbacks, and AnnotatedCenter routes string tags to @Keyed methods. The Screen
 * fixture records every call in seen, so each test can compare the exact deliveries as one list
 * string. Most tests register, send, unregister and send again to show that removal takes effect.
 * The later ones remove or re-add handlers from inside a handler, and expect the dispatch already
 * under way to finish over the handlers it started with.
 */
package app.message;

import app.message.dispatch.AnnotatedCenter;
import app.message.dispatch.meta.Keyed;
import app.message.reflect.MessageId;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MessageCentersTest {

    /**
     * One method per dispatch case. The only state is seen, which is read back with toString, so
     * entries must stay in call order.
     */
    public static class Screen {
        final List<String> seen = new ArrayList<>();

        /**
         * The expected entry is "4:/sd/a.gif". That means the payload fills the String parameter
         * and the message type fills the trailing int.
         */
        @MessageId(what = 4)
        public void onFile(String path, int type) {
            seen.add(type + ":" + path);
        }

        /**
         * A StringBuilder parameter cannot take the Integer sent for type 6. The test expects this
         * method to be passed over rather than invoked, so "never" must not appear.
         */
        @MessageId(what = 6)
        public void onCount(StringBuilder wrongType) {
            seen.add("never");
        }

        @Keyed(key = "loginSuccess")
        public void onLogin(String tag) {
            seen.add("login:" + tag);
        }

        @Keyed(key = "iconUploadSuccess")
        public void onIcon(Object icon, Message msg) {
            seen.add("icon:" + icon + ":" + msg.getType());
        }
    }

    @Test
    public void typedCenterCallsAnnotatedHandlers() {
        MessageCenter center = new MessageCenter();
        Screen screen = new Screen();
        center.registerAnnotated(screen);
        // Registering the same object twice must still give a single delivery per message.
        center.registerAnnotated(screen);
        center.sendTyped(4, "/sd/a.gif");
        center.sendTyped(6, 3);
        // No handler takes type 9; the send must simply do nothing.
        center.sendType(9);
        assertEquals("[4:/sd/a.gif]", screen.seen.toString());

        // After unregistering, the type 4 handler is gone, so seen stays at one entry.
        center.unregisterAnnotated(screen);
        center.sendTyped(4, "/sd/b.gif");
        assertEquals(1, screen.seen.size());
    }

    @Test
    public void handlerSeesEveryType() {
        MessageCenter center = new MessageCenter();
        final List<Integer> types = new ArrayList<>();
        Handler2 handler = new Handler2() {
            @Override
            public void handle(Message msg) {
                types.add(msg.getType());
            }
        };
        center.register(handler);
        // A duplicate register of the same Handler2 does not double the calls.
        center.register(handler);
        center.sendType(101);
        // dispatch takes a ready Message and reaches the same handlers that sendType does.
        center.dispatch(new Message(102, "file"));
        center.unregister(handler);
        center.sendType(103);
        assertEquals("[101, 102]", types.toString());
    }

    @Test
    public void tagCenterCallsKeyedHandlers() {
        AnnotatedCenter center = new AnnotatedCenter();
        Screen screen = new Screen();
        center.register(screen);
        assertTrue(center.sendTag("loginSuccess"));
        assertTrue(center.sendTagWithObj("iconUploadSuccess", "http://h/i.png"));
        // sendTag returns false when no method is bound to the tag.
        assertFalse(center.sendTag("tokenError"));
        assertEquals("[login:loginSuccess, icon:http://h/i.png:0]", screen.seen.toString());

        center.unregister(screen);
        assertFalse(center.sendTag("loginSuccess"));
    }

    @Test
    public void bufferedMessageWaitsForFirstHandler() {
        AnnotatedCenter center = new AnnotatedCenter();
        // With the flag true, an undelivered message is kept and handed to the first matching
        // handler registered later. The loginSuccess message is sent with the flag false, so it is
        // dropped and onLogin never runs.
        assertFalse(center.sendTagWithObjFlag("iconUploadSuccess", "late", true));
        assertFalse(center.sendTagWithObjFlag("loginSuccess", null, false));
        Screen screen = new Screen();
        center.register(screen);
        assertEquals("[icon:late:0]", screen.seen.toString());
    }

    @Test
    public void unregisterDuringDispatchWaitsUntilItEnds() {
        final AnnotatedCenter center = new AnnotatedCenter();
        final List<String> calls = new ArrayList<>();
        Object first = new Object() {
            @Keyed(key = "k")
            public void on() {
                calls.add("first");
                // The handler removes itself while the center is still looping over the handlers
                // for "k".
                center.unregister(this);
            }
        };
        center.register(first);
        center.register(new Object() {
            @Keyed(key = "k")
            public void on() {
                calls.add("second");
            }
        });
        center.sendTag("k");
        center.sendTag("k");
        // Three calls in all: first and second from the first send, then only second from the next
        // send.
        assertEquals(3, calls.size());
        assertEquals("second", calls.get(2));
    }

    @Test
    public void handlersMayLeaveWhileTheyAreCalled() {
        final MessageCenter center = new MessageCenter();
        final List<Integer> types = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            center.register(new Handler2() {
                @Override
                public void handle(Message msg) {
                    types.add(msg.getType());
                    // Each handler leaves on its first call, yet all three still get 101; 102 then
                    // finds no handler.
                    center.unregister(this);
                }
            });
        }
        center.sendType(101);
        center.sendType(102);
        assertEquals("[101, 101, 101]", types.toString());
    }

    public static class Rejoiner {
        final AnnotatedCenter center;
        int calls;

        Rejoiner(AnnotatedCenter center) {
            this.center = center;
        }

        @Keyed(key = "loginSuccess")
        public void onLogin() {
            calls++;
            // This re-registers an object that is already registered, in the middle of a dispatch.
            center.register(this);
        }
    }

    @Test
    public void reRegisterDuringDispatchKeepsTheHandlers() {
        AnnotatedCenter center = new AnnotatedCenter();
        Rejoiner a = new Rejoiner(center);
        Rejoiner b = new Rejoiner(center);
        center.register(a);
        center.register(b);
        assertTrue(center.sendTag("loginSuccess"));
        assertTrue(center.sendTag("loginSuccess"));
        // Each Rejoiner runs exactly once per send. Re-registering neither removed it nor added a
        // second delivery.
        assertEquals(2, a.calls);
        assertEquals(2, b.calls);
        center.unregister(a);
        center.unregister(b);
        assertFalse(center.sendTag("loginSuccess"));
    }

    @Test
    public void nestedSendAfterUnregisterLetsTheOuterDispatchFinish() {
        final AnnotatedCenter center = new AnnotatedCenter();
        final List<String> calls = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            center.register(new Object() {
                @Keyed(key = "k")
                public void on() {
                    calls.add("k");
                    center.unregister(this);
                    // This nested send runs while the outer dispatch over "k" is still iterating.
                    center.sendTag("other");
                }
            });
        }
        center.sendTag("k");
        // All three handlers removed themselves during the first send, so a second send finds none
        // and returns false.
        assertFalse(center.sendTag("k"));
        assertEquals(3, calls.size());
    }
}
