/*
 * Checks OperationManager's stack using Step operations that log "+name" on activate and "-name"
 * on deactivate, plus a listener that records each reported state. Pushing a, b and c and then
 * finishing them out of order must give one exact event sequence. It must also give exactly one
 * state report, which is the manager's own state object, once the stack is empty.
 */
package com.jalvelio.kingofthefaceitem.util.history;

import app.json.model.JsonPoint;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class OperationManagerTest {
    private final List<String> events = new ArrayList<>();

    private class Step extends Operation {
        private final String name;

        Step(String name) {
            this.name = name;
        }

        @Override
        public void activate() {
            events.add("+" + name);
        }

        @Override
        public void deactivate() {
            events.add("-" + name);
        }
    }

    @Test
    public void topReturnsOnRemovalAndEmptyStackReportsState() {
        OperationManager manager = new OperationManager();
        final List<JsonPoint> reported = new ArrayList<>();
        manager.setListener(new StateListener() {
            @Override
            public void onStateChanged(JsonPoint state) {
                reported.add(state);
            }
        });
        Step a = new Step("a");
        Step b = new Step("b");
        Step c = new Step("c");
        manager.push(a);
        manager.push(b);
        manager.push(c);
        b.finish();
        c.finish();
        a.finish();
        // Each push deactivates the old top before activating the new one. Finishing b while it is
        // not on top still logs -b, and finishing c brings a back (+a) because b is already gone.
        assertEquals("[+a, -a, +b, -b, +c, -b, -c, +a, -a]", events.toString());
        assertEquals(1, reported.size());
        assertSame(manager.getState(), reported.get(0));
    }
}
