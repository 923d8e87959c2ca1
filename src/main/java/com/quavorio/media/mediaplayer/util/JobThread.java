package com.quavorio.media.mediaplayer.util;

import kona.media.mediaplayer.MediaPlayer;

/**
 * <p>
 * Utility class to provide job thread logic in a background thread.
 * </p>
 */
public class JobThread extends Thread {

	private final JobQueue queue = new JobQueue();
	private boolean running = true;

	/**
	 * Add new processing job.
	 * 
	 * @param r
	 *            processing job logic
	 */
	public void addJob(final Runnable r) {
		this.queue.add(r);
	}

	/**
	 * Ends the loop once the jobs added before this call have run.
	 */
	public void quit() {
		addJob(new Runnable() {
			public void run() {
				running = false;
			}
		});
	}

	/**
	 * Execute job thread loop.
	 */
	public void run() {
		// Runs on this thread before the first take(); jobs added before start() stay queued until
		// then.
		init();

		// The loop exits after the job added by quit(). An Exception from one job is logged and the
		// next job is taken, but an Error ends the thread.
		while (running) {
			try {
				final Runnable r = this.queue.take();
				r.run();
			} catch (Exception e) {
				MediaPlayer.logger.error("JobThread.run."+ e);
			}
		}
	}

	/**
	 * Post-construction initialization which executes in the context of the
	 * JobThread. This method is invoked after the JobThread starts execution
	 * and before it enters loop awaiting work requests.
	 */
	protected void init() {
	}

}
