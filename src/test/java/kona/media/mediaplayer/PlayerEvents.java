package kona.media.mediaplayer;

import java.util.ArrayList;

/**
 * Test listener for every MediaPlayer callback: records each as a line ("prepared",
 * "info 3", "error 2", "completion", "buffering 100") and lets a test wait for one.
 */
public class PlayerEvents implements OnPreparedListener, OnInfoListener, OnErrorListener,
		OnCompletionListener, OnBufferingUpdateListener {

	private final ArrayList events = new ArrayList();

	public void listenTo(MediaPlayer mp) throws MediaPlayerException {
		mp.setOnPreparedListener(this);
		mp.setOnInfoListener(this);
		mp.setOnErrorListener(this);
		mp.setOnCompletionListener(this);
		mp.setOnBufferingUpdateListener(this);
	}

	private synchronized void add(String event) {
		events.add(event);
		notifyAll();
	}

	/** Waits up to timeoutMs for the event and consumes it; false if it did not come. */
	public synchronized boolean await(String event, long timeoutMs) throws InterruptedException {
		long deadline = System.currentTimeMillis() + timeoutMs;
		while (!events.remove(event)) {
			long left = deadline - System.currentTimeMillis();
			if (left <= 0) {
				return false;
			}
			wait(left);
		}
		return true;
	}

	public void onPrepared(MediaPlayer mp) {
		add("prepared");
	}

	public void onInfo(MediaPlayer mp, int what, int extra) {
		add("info " + extra);
	}

	public void onError(MediaPlayer mp, int what, int extra) {
		add("error " + what);
	}

	public void onCompletion(MediaPlayer mp) {
		add("completion");
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		add("buffering " + percent);
	}
}
