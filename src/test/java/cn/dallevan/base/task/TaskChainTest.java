/*
 * Checks the task framework's ordering rules: TaskChain runs stages closed with next(), SerialTask
 * stops at the first failure, ParallelTasks starts everything without waiting, and an ActivityTask
 * holds a chain until dismissed. Async tasks finish on TaskPool threads and end() records the
 * chain's own result, so settle() idles the main looper until END+ or END- appears in the log.
 */
package cn.dallevan.base.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.dallevan.base.taskpool.TaskPool;

@RunWith(RobolectricTestRunner.class)
public class TaskChainTest {

    /**
     * Synchronized because pool threads and the main thread both append to it.
     */
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private TaskItem plain(final String name) {
        return new TaskItem() {
            @Override
            public void run() {
                log.add(name);
            }
        };
    }

    /** Ends from a pool thread, as a remote task does. */
    private Task<String> async(final String name, final boolean ok) {
        return new Task<String>(new Task.Callback<String>() {
            @Override
            public void onSuccess(String obj) {
                log.add("cb+" + obj);
            }

            @Override
            public void onFailed(String obj) {
                log.add("cb-" + obj);
            }
        }) {
            @Override
            public void run() {
                log.add(name);
                // The task logs its start at once but reports through taskCallback only later from
                // a pool thread, so anything ordered after it must wait for that callback.
                TaskPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            taskCallback.onSuccess(name);
                        } else {
                            taskCallback.onFailed(name);
                        }
                    }
                });
            }
        };
    }

    private Task.Callback<Void> end() {
        return new Task.Callback<Void>() {
            @Override
            public void onSuccess(Void obj) {
                log.add("END+");
            }

            @Override
            public void onFailed(Void obj) {
                log.add("END-");
            }
        };
    }

    /** Idles the main looper until the chain's callback has been heard (pool threads end tasks). */
    private void settle() throws InterruptedException {
        // Five seconds bounds the wait; on timeout the assertion that follows fails showing the
        // partial log.
        long deadline = System.currentTimeMillis() + 5000;
        while (!log.contains("END+") && !log.contains("END-") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void runsItemsInOrderAndWaitsForEachTask() throws Exception {
        // Stages here are [a], [b, null, c] and [d, e]: the null item is skipped, c starts only
        // after cb+b, and END+ comes after the last stage.
        new TaskChain.Builder()
                .add(plain("a")).next()
                .add(async("b", true))
                .add((TaskItem) null)
                .add(plain("c")).next()
                .add(async("d", false))
                .add(plain("e"))
                .add(end())
                .build().run();
        settle();
        // A failure in the last, unclosed stage does not fail the chain.
        assertEquals("[a, b, cb+b, c, d, cb-d, e, END+]", log.toString());
    }

    @Test
    public void failureInAClosedStageStopsTheChainAtItsEnd() throws Exception {
        // a fails, yet b in the same stage still runs; the failure stops the chain at that stage's
        // end, so c in the next stage never runs and the result is END-.
        new TaskChain.Builder()
                .add(async("a", false))
                .add(plain("b")).next()
                .add(plain("c"))
                .add(end())
                .build().run();
        settle();
        assertEquals("[a, cb-a, b, END-]", log.toString());
    }

    @Test
    public void serialTaskStopsAtTheFirstFailure() throws Exception {
        // b fails, so c never runs and the callback gets END-; the second run, with no failure,
        // runs c and ends with END+.
        new SerialTask.Builder().addTask(async("a", true)).addTask(async("b", false)).addTask(plain("c"))
                .setCallback(end()).build().run();
        settle();
        assertEquals("[a, cb+a, b, cb-b, END-]", log.toString());

        log.clear();
        new SerialTask.Builder().addTask(async("a", true)).addTask(plain("c")).setCallback(end()).build().run();
        settle();
        assertEquals("[a, cb+a, c, END+]", log.toString());
    }

    @Test
    public void parallelTasksStartAllWithoutWaiting() {
        // Null callback and a run that never reports: b is still logged right after, with no
        // looper idling, so ParallelTasks does not wait for its tasks.
        Task<String> neverEnds = new Task<String>(null) {
            @Override
            public void run() {
                log.add("a");
            }
        };
        new ParallelTasks.Builder().add(neverEnds).add(plain("b")).build().run();
        assertEquals("[a, b]", log.toString());
    }

    @Test
    public void chainWaitsForAnActivityTaskUntilItIsDismissed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ActivityTask task = new ActivityTask(activity, null) {
            @Override
            protected void doExecute(Task.Callback callback) {
                // Records whether doExecute was called on the main looper.
                log.add(Looper.myLooper() == Looper.getMainLooper() ? "shown on main" : "shown elsewhere");
            }

            @Override
            protected void finishTask() {
                log.add("closed");
                taskCallback.onSuccess(null);
            }
        };
        new TaskChain.Builder().add(task).next().add(plain("after")).add(end()).build().run();
        // After one idle the task is shown but the chain is held, so "after" has not run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[shown on main]", log.toString());
        // Dismissing leads to finishTask, whose onSuccess releases the chain to run "after" and
        // then END+.
        task.dismiss();
        settle();
        assertEquals("[shown on main, closed, after, END+]", log.toString());
    }
}
