/*
 * A single-thread pool is given a task that always reports too few resources. After the pool has
 * asked at least once, shutdown must finish within ten seconds, leave no threads, and the task
 * must never have run.
 */
package com.mirevo.dataservice.enviroment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The data service's worker pool runs tasks once they have their resources, and shuts down. */
class ThreadPoolTest {

	@Test
	void shutsDownWhileATaskWaitsForResources() throws Exception {
		ThreadPool pool = new ThreadPool(1);
		CountDownLatch asked = new CountDownLatch(1);
		// A one-element array lets the anonymous task record that it ran, because a captured local
		// must stay effectively final.
		boolean[] ran = new boolean[1];
		pool.execute(new TaskWork() {
			public boolean haveEnoughResource() {
				asked.countDown();
				return false;
			}

			public void run() {
				ran[0] = true;
			}
		});
		assertTrue(asked.await(10, TimeUnit.SECONDS));

		assertTimeoutPreemptively(Duration.ofSeconds(10), pool::shutdown);
		assertEquals(0, pool.getCurrentNumOfThreads());
		assertFalse(ran[0]);
	}
}
