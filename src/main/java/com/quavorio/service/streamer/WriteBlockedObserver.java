/*
 * Callback for write-blocked status signals, per channel and stream.
 */
package com.quavorio.service.streamer;

public interface WriteBlockedObserver {
    void writeBlockedStatus(int chanId, int streamId, int status);
}
