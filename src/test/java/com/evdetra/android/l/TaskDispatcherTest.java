/*
 * Checks how TaskDispatcher and TaskChain pass one shared HashMap through a series of tasks while
 * moving between the main looper and a worker thread. Each task records its name and the thread it
 * ran on into steps. Worker steps finish asynchronously, and main steps run only when
 * Robolectric's main looper is idled, so every test calls awaitSteps with the number of entries it
 * expects before comparing.
 */
package com.evdetra.android.l;

import android.app.Application;
import android.os.Looper;

import b.d.a.storage.MapKeys;
import com.evdetra.android.task.chain.ResultListener;
import com.evdetra.android.task.chain.TaskChain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskDispatcherTest {
    /**
     * Written from both worker and main threads; it is read only after awaitSteps returns.
     */
    private final List<String> steps = new ArrayList<>();

    /**
     * Polls at most 2000 times with 5 ms sleeps, about ten seconds, idling the main looper each
     * round so posted main-thread steps can run; the final idle runs anything posted after the
     * count was reached.
     */
    private void awaitSteps(int count) throws InterruptedException {
        for (int i = 0; i < 2000 && steps.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String thread() {
        // Robolectric runs the test body on the main looper's thread; on a plain worker thread
        // myLooper returns null, which also counts as "worker".
        return Looper.myLooper() == Looper.getMainLooper() ? "main" : "worker";
    }

    @Test
    public void chainedTasksShareOneMapAndSwitchThreads() throws InterruptedException {
        // The first and last tasks are expected on main and the ResultTask on a worker; the result
        // and success flag set by the ResultTask are read back by the following MapTask through
        // getResult and isSuccess.
        TaskDispatcher.DEFAULT.runAll(new MapTask() {
            @Override
            public void work(HashMap<String, Object> map) {
                map.put("url", "u");
                steps.add("prepare@" + thread());
            }
        }, new ResultTask() {
            @Override
            public void work(HashMap<String, Object> map) {
                setResult(map.get("url") + ".bytes");
                setSuccess(true);
                steps.add("read@" + thread());
            }
        }, new MapTask() {
            @Override
            public void work(HashMap<String, Object> map) {
                steps.add("deliver@" + thread() + ":" + getResult() + ":" + isSuccess());
            }
        });
        awaitSteps(3);
        // The url put into the map by the first task reaches the second through the same map,
        // which is how "u.bytes" is formed.
        assertEquals("[prepare@main, read@worker, deliver@main:u.bytes:true]", steps.toString());
    }

    @Test
    public void listChainWithoutSuccessFlagReportsFailure() throws InterruptedException {
        // runChain takes the tasks as a list; the ResultTask sets a result but never calls
        // setSuccess, so the next task sees isSuccess as false.
        TaskDispatcher.create().runChain(Arrays.<Task>asList(new ResultTask() {
            @Override
            public void work(HashMap<String, Object> map) {
                setResult("partial");
            }
        }, new MapTask() {
            @Override
            public void work(HashMap<String, Object> map) {
                steps.add(getResult() + ":" + isSuccess());
            }
        }));
        awaitSteps(1);
        assertEquals("[partial:false]", steps.toString());
    }

    @Test
    public void taskChainRunsWorkThenMainStep() throws InterruptedException {
        TaskChain chain = TaskChain.create();
        chain.onWork(new ResultListener() {
            @Override
            public void onResult(HashMap<String, Object> params) {
                // putBool and getBool take no key, so MapKeys writes and reads the flag under an
                // entry it chooses itself in the params map that both steps share.
                MapKeys.INSTANCE.putBool(params, true);
                steps.add("upload@" + thread());
            }
        });
        chain.onMain(new ResultListener() {
            @Override
            public void onResult(HashMap<String, Object> params) {
                steps.add("dismiss@" + thread() + ":" + MapKeys.INSTANCE.getBool(params));
            }
        });
        // The work step is expected on a worker and the main step after it on main, with the flag
        // set by the first visible to the second.
        chain.execute();
        awaitSteps(2);
        assertEquals("[upload@worker, dismiss@main:true]", steps.toString());
        // With nothing stored, getBoolOr falls back to its second argument, so an empty map gives
        // true.
        assertTrue(MapKeys.INSTANCE.getBoolOr(new HashMap<String, Object>(), true));
    }
}
