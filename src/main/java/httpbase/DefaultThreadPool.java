/*
 * A single lazily created pool of three threads; getInstance is synchronized so that concurrent
 * first calls still create only one. A fourth task queues until a thread frees.
 */
package httpbase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared pool that runs requests off the main thread.
 */
public class DefaultThreadPool {
	private static DefaultThreadPool instance;
	private final ExecutorService executor = Executors.newFixedThreadPool(3);

	public static synchronized DefaultThreadPool getInstance() {
		if (instance == null) {
			instance = new DefaultThreadPool();
		}
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
