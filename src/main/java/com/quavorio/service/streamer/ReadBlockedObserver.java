/*
 * Callback for read-blocked status signals, keyed by channel and stream.
 */
package com.quavorio.service.streamer;

public interface ReadBlockedObserver {
    void readBlockedStatus(int chanId, int streamId, int status);
}
