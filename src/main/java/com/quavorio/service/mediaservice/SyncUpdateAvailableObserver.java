package com.quavorio.service.mediaservice;

/**
 *
 *  Class that will observe the UPDATE_AVAILABLE state of the sync process
 */
public interface SyncUpdateAvailableObserver {

    /**
     * Handles the UPDATE_AVAILABLE state of the sync process, which is an event
     * that occurs ONLY when media is in sync and we detect proactively that there
     * is a different data set that we could be syncing.
     *
     * This will fire whenever "most recent sync status" changes, and this requires
     * instrumentation in the following baseline events:
     *  1. New music file over bluetooth
     *  2. New music on iPod
     *  3. playcount
     *  4. new audiophile file on USB drive
     *
     * Any "sync update" data will be information you'd need to assess whether to
     * update immediately, outside of any cancel-events.  (isBackground)
     */
    public void syncUpdateAvailable(int sourceId, boolean isBackground);
}
