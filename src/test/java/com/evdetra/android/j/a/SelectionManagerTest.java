/*
 * Exercises SelectionManager as a group of views registered under string keys. Each select call
 * marks the matching view selected and clears the others, and the listener hears every call,
 * including a repeat of the current key. Selecting a key that no view has clears every view.
 */
package com.evdetra.android.j.a;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectionManagerTest {

    @Test
    public void selectingATabDeselectsTheOthers() {
        View login = new View(RuntimeEnvironment.getApplication());
        View reg = new View(RuntimeEnvironment.getApplication());
        // Views are only created, never attached to a window; the selected state is read straight
        // from each view.
        SelectionManager tabs = new SelectionManager();
        tabs.addItem(login, "login");
        tabs.addItem(reg, "reg");
        final List<String> picked = new ArrayList<>();
        tabs.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(String key, View view) {
                picked.add(key);
            }
        });
        tabs.select("login");
        tabs.select("reg");
        // Selecting the key that is already chosen still reaches the listener, which is why "reg"
        // appears twice in the expected list.
        tabs.select("reg");
        assertFalse(login.isSelected());
        assertTrue(reg.isSelected());
        assertEquals("[login, reg, reg]", picked.toString());

        // No view is registered as "none", so this call deselects the previous choice and selects
        // nothing.
        tabs.select("none");
        assertFalse(reg.isSelected());
    }
}
