package com.quavorio.service.mediaservice;

/**
 *
 * Observers of this class will be able to keep track of the
 * sync state of the media service layer.
 *
 *
 * Whenever the state of the media stack changes,  all who observe
 * it will be notified through the implemented interface method.
 *
 */
public interface SyncStateObserver {

    /**
     * Receives all changes in SyncState of the media subsystem
     *
     * Current set of possible states, in order:
     *
     * OUT_OF_SYNC, STARTING, INITIALIZING, SYNCING, IN_SYNC
     *
     * When we return from out-of-sync, we always "start->initialize->sync->in-sync"
     */
    public void syncState(SyncState syncState);
}
