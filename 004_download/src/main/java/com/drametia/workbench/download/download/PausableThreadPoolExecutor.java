/*
 * Adds a pause gate to ThreadPoolExecutor: beforeExecute runs on the worker thread before each
 * task and blocks there while isPaused is set. Tasks already running go on, queued tasks stay
 * queued, and resume wakes every worker waiting at the gate. isPaused is written only under
 * pauseLock.
 */
package com.drametia.workbench.download.download;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/***
 * 功能介绍:
 * 可暂停的线程池：暂停后不再开始新任务，恢复后继续
 */
public class PausableThreadPoolExecutor extends ThreadPoolExecutor {

	private boolean isPaused;

	private final ReentrantLock pauseLock = new ReentrantLock();

	private final Condition unpaused = pauseLock.newCondition();

	public PausableThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		super.beforeExecute(t, r);
		pauseLock.lock();
		try {
			// A loop rather than an if, so a wakeup that comes while still paused waits again.
			while (isPaused) {
				unpaused.await();
			}
		} catch (InterruptedException ie) {
			// Sets the interrupt flag again so the task that now runs can see it.
			t.interrupt();
		} finally {
			pauseLock.unlock();
		}
	}

	public void pause() {
		pauseLock.lock();
		try {
			isPaused = true;
		} finally {
			pauseLock.unlock();
		}
	}

	public void resume() {
		pauseLock.lock();
		try {
			isPaused = false;
			unpaused.signalAll();
		} finally {
			pauseLock.unlock();
		}
	}

	public boolean isPaused() {
		return isPaused;
	}
}
