/*
 * Checks that ActivityResultHandler still holds a handler for request code 203 after two receivers
 * with the same @ActivityResult method are registered and the earlier one is unregistered. The map
 * is read through toString.
 */
package com.evdetra.android.result.handler;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class ActivityResultHandlerTest {

    public static class Picker {
        @ActivityResult(203)
        public void onCropped() {
        }
    }

    @Test
    public void unregisteringAnEarlierReceiverKeepsTheLaterOnesCode() {
        ActivityResultHandler handler = new ActivityResultHandler();
        Picker first = new Picker();
        Picker second = new Picker();
        handler.register(first);
        handler.register(second);
        handler.unregister(first);
        assertTrue(handler.toString(), handler.toString().startsWith("ActivityResultHandler{handlerMap={203="));
    }
}
