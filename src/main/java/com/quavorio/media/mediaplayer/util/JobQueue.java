package com.quavorio.media.mediaplayer.util;

import java.util.LinkedList;

public class JobQueue {

	private final LinkedList queue = new LinkedList();

	/**
	 * Add a job to the job queue.
	 * 
	 * @param r
	 *            runnable job
	 */
	public void add(final Runnable r) {
		// Jobs are kept in arrival order and handed out first in, first out. notify() wakes only
		// one waiting taker, which is enough because each add supplies exactly one job.
		synchronized (this.queue) {
			this.queue.add(r);
			this.queue.notify();
		}
	}

	/**
	 * Retrieve runnable job, waiting until one is available.
	 * 
	 * @return the next runnable job
	 */
	public Runnable take() {
		synchronized (this.queue) {
			// Loop, not if: wait() can return with the queue still empty. An interrupt is
			// swallowed, so take() keeps blocking until a job arrives.
			while (this.queue.isEmpty()) {
				try {
					this.queue.wait();
				} catch (InterruptedException ie) {
					// do nothing
				}
			}
			return (Runnable) this.queue.removeFirst();
		}
	}

}
