/*
 * Drives ThreadPool through execute, shutdown and getThreadPool, using latches to hold tasks busy
 * so that the pool is in a known state. The first test keeps three tasks running at once and
 * expects a fourth task, submitted while they block, never to run. The second test checks that
 * tasks submitted to one pool are not run by an idle thread of another pool. Each test shuts its
 * pools down and waits for termination before reading the completed-task counts.
 */
package com.company.util.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class ThreadPoolTest {

    @Test
    public void runsTasksAndDropsOneWhenEveryThreadIsBusy() throws Exception {
        ThreadPool pool = new ThreadPool(1, 3, 1);
        final CountDownLatch started = new CountDownLatch(3);
        final CountDownLatch release = new CountDownLatch(1);
        for (int i = 0; i < 3; i++) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    started.countDown();
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            });
        }
        // Each task counts down while its worker holds the task, so all three threads are active.
        assertTrue(started.await(5, TimeUnit.SECONDS));

        // AtomicBoolean makes a write from a worker thread visible to this thread.
        final AtomicBoolean extraRan = new AtomicBoolean();
        pool.execute(new Runnable() {
            @Override
            public void run() {
                extraRan.set(true);
            }
        });
        // The release comes only after the extra task was submitted, so that submission happened
        // while all three workers were blocked.
        release.countDown();
        pool.shutdown();
        // awaitTermination returns true only once every worker has finished after shutdown, so the
        // counts below are final.
        assertTrue(pool.getThreadPool().awaitTermination(5, TimeUnit.SECONDS));
        assertFalse(extraRan.get());
        // Three means the extra task was neither run nor counted.
        assertEquals(3, pool.getThreadPool().getCompletedTaskCount());
    }

    @Test
    public void tasksRunInTheirOwnPool() throws Exception {
        ThreadPool other = new ThreadPool(1, 3, 1);
        other.execute(new Runnable() {
            @Override
            public void run() {
            }
        });
        // Leaves the other pool's core thread idle, waiting for work.
        Thread.sleep(200);

        // Both of this pool's tasks block on release, so they stay unfinished while the other
        // pool's thread sits idle.
        ThreadPool pool = new ThreadPool(1, 3, 1);
        final CountDownLatch release = new CountDownLatch(1);
        for (int i = 0; i < 2; i++) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            });
        }
        release.countDown();
        pool.shutdown();
        other.shutdown();
        assertTrue(pool.getThreadPool().awaitTermination(5, TimeUnit.SECONDS));
        assertTrue(other.getThreadPool().awaitTermination(5, TimeUnit.SECONDS));
        // If either task had been run by the other pool, these counts would be 1 and 2 instead of
        // 2 and 1.
        assertEquals(2, pool.getThreadPool().getCompletedTaskCount());
        assertEquals(1, other.getThreadPool().getCompletedTaskCount());
    }
}
