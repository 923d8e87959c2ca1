/*
 * Callback reporting how many bytes a stream's write buffer has free.
 */
package com.quavorio.service.streamer;

public interface WriteBufferObserver {
    void writeBufferBytesFree(int chanId, int streamId, int free);
}
