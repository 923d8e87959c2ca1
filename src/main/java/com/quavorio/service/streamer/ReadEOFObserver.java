/*
 * Callback for read end-of-file signals on a given channel and stream.
 */
package com.quavorio.service.streamer;

public interface ReadEOFObserver {
    void readEOFStatus(int chanId, int streamId);
}
