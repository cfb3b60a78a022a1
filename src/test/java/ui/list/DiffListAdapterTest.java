/*
 * Checks that a DiffListAdapter subclass mirrors the list stored in a DataCenter, under the key
 * its getTag returns, while it is registered. It shows the list as it was at each put, not later
 * in-place changes, and a removed value shows as an empty list. No view holders are created here,
 * so those overrides are left empty.
 */
package ui.list;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import app.http.store.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiffListAdapterTest {

    static class Fonts extends DiffListAdapter<String, RecyclerView.ViewHolder> {
        @Override
        public String getTag() {
            return "keyAssetFonts";
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    /**
     * Drains the main looper 100 times with 5 ms sleeps in between, so that updates reaching it
     * only after a delay still land before the assertions.
     */
    private void idle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void followsTheStoredListThroughCopies() throws InterruptedException {
        DataCenter store = new DataCenter();
        ArrayList<String> fonts = new ArrayList<>(Arrays.asList("sys", "font/a.ttf"));
        store.putValue("keyAssetFonts", fonts);
        Fonts adapter = new Fonts();
        adapter.register(store);
        idle();
        assertEquals(2, adapter.getItemCount());

        // Changing the stored list in place leaves the adapter at two items; only the next
        // putValue brings in the third.
        fonts.add("font/b.ttf");
        assertEquals(2, adapter.getItemCount());
        store.putValue("keyAssetFonts", fonts);
        idle();
        assertEquals("font/b.ttf", adapter.getItem(2));

        store.removeValue("keyAssetFonts");
        idle();
        assertEquals(0, adapter.getItemCount());
        // Once the adapter is unregistered, later puts no longer reach it.
        adapter.unregister(store);
        store.putValue("keyAssetFonts", fonts);
        idle();
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void removeRightAfterPutLeavesTheListEmpty() throws InterruptedException {
        DataCenter store = new DataCenter();
        Fonts adapter = new Fonts();
        adapter.register(store);
        store.putValue("keyAssetFonts", new ArrayList<>(Arrays.asList("sys", "font/a.ttf")));
        // Both calls happen before any idling, and the later remove must still win over the
        // earlier put.
        store.removeValue("keyAssetFonts");
        idle();
        assertEquals(0, adapter.getItemCount());
    }
}
