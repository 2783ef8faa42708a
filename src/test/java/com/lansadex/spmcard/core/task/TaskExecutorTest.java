/*
 * Drives TaskExecutor with tasks that either add their name to `ran` or block on a latch. Blocked
 * tasks fill the executor's running slots, so later submissions queue behind them; the test then
 * releases the latch and checks what ran and in which order. One test shows a queued HIGH task
 * runs before a LOW one submitted earlier. The other shows that a handle cancelled while queued
 * never runs its body, yet its completion callback fires and get returns null.
 */
package com.lansadex.spmcard.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskExecutorTest {

    /**
     * A copy-on-write list, because tasks add to it on worker threads while the test thread reads
     * it.
     */
    private final List<String> ran = new CopyOnWriteArrayList<String>();

    private Task<String> record(final String name) {
        return new Task<String>() {
            @Override
            public String run(TaskContext pt) {
                ran.add(name);
                return name;
            }
        };
    }

    /**
     * Counts down `started` as soon as the body begins, then holds its slot until `release` opens
     * or five seconds pass.
     */
    private Task<String> blockUntil(final CountDownLatch started, final CountDownLatch release) {
        return new Task<String>() {
            @Override
            public String run(TaskContext pt) {
                started.countDown();
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return "block";
            }
        };
    }

    @Test
    public void higherPriorityRunsBeforeLowerQueuedEarlier() throws Exception {
        TaskExecutor executor = new TaskExecutor("test", 1);
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        executor.submit(blockUntil(started, release), null);
        // Waits until the blocker is running, so the next two submissions queue behind it.
        started.await(5, TimeUnit.SECONDS);

        // LOW is submitted before HIGH, so running HIGH first shows that priority, not arrival,
        // picks the next task.
        TaskHandle<String> low = executor.submit(record("low"), null, Priority.LOW);
        TaskHandle<String> high = executor.submit(record("high"), null, Priority.HIGH);
        release.countDown();

        assertEquals("low", low.get());
        assertEquals("high", high.get());
        // `ran` holds the order the bodies ran in; get alone could not show it.
        assertEquals("high", ran.get(0));
        assertEquals("low", ran.get(1));
    }

    @Test
    public void cancelledHandleNeverRuns() throws Exception {
        // The pool lets two task bodies run at once; two blockers hold both permits.
        TaskExecutor executor = new TaskExecutor("test", 3);
        CountDownLatch started = new CountDownLatch(2);
        CountDownLatch release = new CountDownLatch(1);
        executor.submit(blockUntil(started, release), null);
        executor.submit(blockUntil(started, release), null);
        started.await(5, TimeUnit.SECONDS);

        final CountDownLatch completed = new CountDownLatch(1);
        TaskHandle<String> handle = executor.submit(record("cancelled"), new CompletionCallback<String>() {
            @Override
            public void onComplete(TaskHandle<String> taskHandle) {
                completed.countDown();
            }
        });
        // Gives the third task time to be queued behind the two blockers before it is cancelled.
        Thread.sleep(100);
        handle.cancel();
        release.countDown();

        // Waits up to five seconds for the callback, which still fires for the cancelled task.
        completed.await(5, TimeUnit.SECONDS);
        // A cancelled handle yields null and never the task's return value.
        assertEquals(null, handle.get());
        assertFalse(ran.contains("cancelled"));
    }
}
