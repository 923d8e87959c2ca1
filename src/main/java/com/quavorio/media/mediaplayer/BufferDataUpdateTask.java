package com.quavorio.media.mediaplayer;

import kona.media.mediaplayer.OnBufferingUpdateListener;

/**
 * Delivers buffering percentage updates to the listener on a separate thread,
 * throttled to at most one update per time interval unless buffering is complete.
 */
public class BufferDataUpdateTask implements Runnable {

    private int currentPercentage = 0;
    private final Object objectLock = new Object();
    private Thread thread;
    private OnBufferingUpdateListener listener;
    private MediaPlayerImpl mediaPlayerImpl = null;
    private boolean notify = true;
    private int prevPercentage = 0;
    private static final int TIME_INTERVAL_IN_MILLI = 1000;
    private long notification_time = 0;
    private int inhibitSend = 0;

    public BufferDataUpdateTask(final MediaPlayerImpl pMediaPlayerImpl, final OnBufferingUpdateListener pListener) {
        super();

        mediaPlayerImpl = pMediaPlayerImpl;
        listener = pListener;
    }

    /**
     * when there is a change in pecentage the control comes here.
     * 
     * @param percentage percentage of buffing
     */
    public void updatePercentage(final int percentage) {
        boolean iChange = false;

        // The first update starts the worker and is always delivered. Later updates go through the
        // throttle below.
        if (thread == null) {
            currentPercentage = percentage;
            // start a thread
            thread = new Thread(this);
            thread.setName("BUFFER_UPDATE_THREAD");
            thread.start();
        } else {
            // looks if the time between last notification and now is more than the set interval.
            if (System.currentTimeMillis() - notification_time >= BufferDataUpdateTask.TIME_INTERVAL_IN_MILLI
                    && percentage > prevPercentage) {
                // Throttle rule: at least 1000 ms since the last delivery and a rise in
                // percentage. For example, 40 at t=0 is sent, 45 at t=500 is dropped, and 50 at
                // t=1200 is sent.
                iChange = true;
            }

            // A value of 100 or more skips the throttle, so completion is never dropped.
            if (iChange || percentage >= 100) {
                currentPercentage = percentage;

                // notify must hold the objectLock monitor, otherwise it throws
                // IllegalMonitorStateException.
                synchronized (objectLock) {
                    try {
                        objectLock.notify();
                    } catch (final Exception e) {
                        // Ignore.
                    }
                }
            }
        }
    }

    /**
     * Main Runnable for the thread.
     */
    public void run() {
        // as long as the listener is available, notify them to retrive data.
        while (notify) {
            // if there is a change in data notify.
            if (currentPercentage > 0) {
                // Clamped to 100. inhibitSend counts completion passes so that 100 is reported
                // once until reset.
                if (currentPercentage >= 100) {
                    currentPercentage = 100;
                    inhibitSend++;
                }

                // A percentage of 0 is never delivered.
                prevPercentage = currentPercentage;

                if (inhibitSend <= 1) {
                    listener.onBufferingUpdate(mediaPlayerImpl, prevPercentage);
                }

                notification_time = System.currentTimeMillis();
            }

            // as long as there isn't any new data available make the thread wait.
            synchronized (objectLock) {
                // Waits only when nothing new arrived since the last delivery and the task is not
                // closed. A value stored between the send and this check runs another pass instead.
                // The check holds the lock that updatePercentage and closeTask notify under, so
                // their wake-up cannot fall between the check and the wait.
                if (notify && currentPercentage == prevPercentage) {
                    try {
                        objectLock.wait();
                    } catch (final Exception e) {
                        // Ignore.
                    }
                }
            }
        }

        thread = null;
    }

    /**
     * Reset all members of class.
     */
    public void reset() {
        // Lets a later 100 be delivered again and restarts the 1000 ms throttle window from now.
        inhibitSend = 0;
        prevPercentage = 0;
        notification_time = System.currentTimeMillis();
    }

    /**
     * Close all members of class.
     */
    public void closeTask() {
        // The flag is cleared before the wake-up so that run() leaves its loop instead of waiting
        // again.
        notify = false;

        synchronized (objectLock) {
            try {
                objectLock.notify();
            } catch (final Exception e) {
                // Ignore.
            }
        }

        thread = null;
        listener = null;
        mediaPlayerImpl = null;
    }
}
