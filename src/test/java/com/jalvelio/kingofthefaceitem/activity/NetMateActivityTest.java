/*
 * Robolectric tests of NetMateActivity, which lists sticker sets fetched from a FaceItemServer and
 * reacts to a tapped row. Before each test a fresh properties file describing 12 sets is written
 * and the server is started on it at port 8080; it is stopped after the test. A list first shows
 * at least 10 sets, and laying out every row is expected to bring in the other two. In work mode 0
 * a tap opens FaceSetActivity with the chosen set. In work mode 1 the tap starts that activity for
 * a result, and the pick is passed back to the caller.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.model.net.FaceSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import faceitemserver.FaceItemServer;

import static com.jalvelio.kingofthefaceitem.activity.ShowDirImageActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs against the replacement server (stubs/server), serving 12 sticker sets. */
@RunWith(RobolectricTestRunner.class)
public class NetMateActivityTest {
    /**
     * TemporaryFolder gives each test its own empty root and deletes it afterwards, so every run
     * starts from the same 12 sets.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private FaceItemServer server;

    @Before
    public void setUp() throws Exception {
        File data = folder.newFolder("data");
        // The file is written as UTF-8 through a Writer, so the server reads the same text that is
        // written here.
        Writer out = new OutputStreamWriter(new FileOutputStream(new File(data, "facesets.properties")), "UTF-8");
        for (int i = 1; i <= 12; i++) {
            // Each set gets four keys prefixed by its number; for i = 3 the lines are
            // 3.title=set3, 3.text=t, 3.icon=face/a.png and 3.items=face/a.gif:a. This is why row
            // 0 is later expected to carry the title set1.
            out.write(i + ".title=set" + i + "\n" + i + ".text=t\n" + i + ".icon=face/a.png\n" + i + ".items=face/a.gif:a\n");
        }
        // Closing flushes the writer, so the file is complete before the server is built on the
        // folder.
        out.close();
        server = new FaceItemServer(data);
        // The port is fixed, so two of these tests cannot run at the same time on one machine;
        // tearDown must free it before the next setUp.
        server.start(8080);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private NetMateActivity start(int workMode) {
        // workMode is the only extra, and it selects between the browse behaviour (0) and the pick
        // behaviour (1) tested below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetMateActivity.class).putExtra("workMode", workMode);
        // setup() drives the activity through create, start and resume, so its list exists before
        // the test looks it up.
        return Robolectric.buildActivity(NetMateActivity.class, intent).setup().get();
    }

    /**
     * Counts only rows of view type 0. Rows of any other type are skipped, so an adapter holding
     * 10 sets plus one other row gives 10.
     */
    private static int faceSets(RecyclerView list) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == 0) n++;
        }
        return n;
    }

    private static void waitForSets(final RecyclerView list, final int atLeast) throws Exception {
        waitFor(new Runnable() {
            @Override
            public void run() {
                // Any count at or above atLeast passes, so the check does not depend on whether
                // more rows have arrived in the meantime.
                assertTrue(faceSets(list) >= atLeast);
            }
        });
    }

    /** Lays every row out, so the last one is bound too. */
    private static void layoutAll(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
    }

    private static void clickRow(RecyclerView list, int position) {
        layoutAll(list);
        // findViewHolderForAdapterPosition only finds rows that have been laid out, which is why
        // layoutAll runs first.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void loadsAPageThenTheNextAtTheEnd() throws Exception {
        NetMateActivity activity = start(0);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        // The first page must show at least 10 of the 12 sets before the list is laid out.
        waitForSets(list, 10);

        layoutAll(list);
        // After every row, including the last, has been bound, the test expects all 12 sets to be
        // present.
        waitForSets(list, 12);
    }

    @Test
    public void opensASet() throws Exception {
        NetMateActivity activity = start(0);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        waitForSets(list, 10);
        clickRow(list, 0);

        // getNextStartedActivity removes the intent it returns, so each started intent can be read
        // only once.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceSetActivity.class.getName(), opened.getComponent().getClassName());
        // Row 0 is the first set in the file, so its title must be set1.
        assertEquals("set1", ((FaceSet) opened.getSerializableExtra("faceSet")).getTitle());
    }

    @Test
    public void pickModeHandsThePickBack() throws Exception {
        NetMateActivity activity = start(1);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        waitForSets(list, 10);
        clickRow(list, 0);

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // Pick mode starts the set screen for a result with request code 10 and passes work mode 1
        // on to it.
        assertEquals(10, request.requestCode);
        assertEquals(1, request.intent.getIntExtra("workMode", 0));

        // Acts as the result of that screen: a picked file URI plus an ImageType extra of 201.
        Intent picked = new Intent().setData(Uri.parse("file:///picked.gif")).putExtra("ImageType", 201);
        shadow.receiveResult(request.intent, Activity.RESULT_OK, picked);
        // On RESULT_OK the activity finishes and hands the same URI and ImageType back to its own
        // caller.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(picked.getData(), shadow.getResultIntent().getData());
        assertEquals(201, shadow.getResultIntent().getIntExtra("ImageType", 0));
    }
}
