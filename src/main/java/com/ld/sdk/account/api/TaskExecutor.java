/*
 * Runs background work on one lazily created cached thread pool; execute passes a non-null task
 * straight to the pool and ignores null. TaskQueue puts a queue in front of the same pool: each
 * enqueue stores the task and starts a worker that runs it and then drains the queue from its
 * head.
 */
package com.ld.sdk.account.api;

import com.ld.sdk.account.utils.Logger;

import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
	private static TaskExecutor instance;

	private ExecutorService threadPool;
	private Timer timer;

	private TaskQueue taskQueue;

	private TaskExecutor() {
		// A cached pool creates threads on demand and reuses idle ones, so execute neither blocks
		// nor caps the number of running tasks.
		threadPool = Executors.newCachedThreadPool();

		timer = new Timer();
		taskQueue = new TaskQueue();
	}

	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}

		return instance;
	}

	public void execute(Runnable task) {
		if (task == null) {
			return;
		}

		this.threadPool.execute(task);
	}

	private class TaskQueue extends ConcurrentLinkedQueue<Runnable> {
		@Override
		public boolean add(Runnable task) {
			return enqueue(task);
		}

		public boolean enqueue(final Runnable task) {
			super.add(task);
			
			// 计算当前任务队列中的任务个数
			Logger.d("网络任务队列的个数--> " + this.size());
			// Right after the add the size is at least one, unless another worker drained the
			// queue in between. The worker runs the passed task directly, removes the current
			// head, and then runs and removes head entries until the queue is empty. A head entry
			// stays in the queue while it runs and is removed only afterwards by poll.
			if (this.size() >= 1) {

				threadPool.execute(new Runnable() {

					@Override
					public void run() {
						task.run();
						poll();
						Logger.d("网络任务队列的个数--> " + TaskQueue.this.size());
						while (true) {
							// 前面的任务执行完成后，将队列中的任务通过线程池开始执行
							Runnable runnable = peek();
							if (runnable == null) {
								break;
							}
							runnable.run();
							poll();
							Logger.d("网络任务队列的个数--> " + TaskQueue.this.size());
						}
					}
				});
			} 
			
			return true;
		}
	}
}
