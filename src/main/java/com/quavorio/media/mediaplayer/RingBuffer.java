package com.quavorio.media.mediaplayer;

import net.sf.microlog.core.Logger;

/**
 * Ring Buffer implmentation.
 */
public class RingBuffer {

    /**
     * head is the oldest byte kept, tail is the next write index, and curPos is the next read
     * index. Bytes from head up to curPos stay in place so a backward seek can reuse them.
     */
    private int size;
    public int head;
    public int tail;
    private int tailBlock;
    private int curPos;
    private int curEnd;
    private int byteRate;
    private byte[] data;
    private int curPlayerPosSec;
    private int curPlayerPosBytes;
    private int curPlayerPostion = 0;
    private Object buffLock = new Object();
    private Logger logger;

    private static final int DEFAULT_TAIL_BLOCK_THRESHOLD = 15;
    private static final int MAX_FREE = 32768;

    /** Contructor for a RingBuffer with size.
     * @param capacity - capacity of buffer
     * @param pLogger - Logger
     * @param rate - byteRate
     */
    public RingBuffer(final int capacity, final Logger pLogger, final int rate) {
        size = capacity;
        head = 0;
        tail = 0;
        curPos = 0;
        curEnd = 0;
        byteRate = rate;
        // byteRate is bytes per second (see setCurPlayerPos), so 15 seconds are kept behind the
        // player. At 16000 bytes/s that is 240000 bytes.
        tailBlock = byteRate * DEFAULT_TAIL_BLOCK_THRESHOLD;
        data = new byte[size];
        curPlayerPosSec = 0;

        logger = pLogger;
    }

    /**
     * Get number of bytes free.
     * @return number of bytes free
     */
    public int availableToWrite() {

        // head == tail counts as empty. One slot always stays unused, so that a full buffer is not
        // taken for an empty one. With size 10, head 2 and tail 7, the result is 10-1-5 = 4.
        if (head == tail) {
            return size - 1;
        } else if (head > tail) {
            return head - tail - 1;
        } else // (tail > head)
        {
            return size - 1 - (tail - head);
        }
    }

    /** function to free the memory space by
     * deleting the oldest data.
     * @param free - free space
     * @return - Min of Free or remaining data
     */
    private int makeFreeSpace(final int free) {
        // Acts only when the buffer is full. It drops the oldest bytes but keeps tailBlock bytes
        // before the player position, and frees at most `free` bytes.
        int remaining;
        final int available = availableToWrite();
        int totalSpace = 0;

        if (available == 0) // do following only when there is no free space
        {
            remaining = curPlayerPosBytes - head;
            if (remaining < 0) {
                remaining = size - 1 + remaining;
            }

            if (remaining > tailBlock) {
                // For example, size 1000, head 100, player at 700 and tailBlock 200 give remaining
                // 600, so up to 400 bytes are freed.
                totalSpace = remaining - tailBlock >= free ? free : remaining - tailBlock;
                head += totalSpace;

                if (head > size) {
                    head -= (size - 1);
                }
            }
        }

        // If nothing could be freed and nothing is readable or writable, all indices restart at 0
        // and the capacity less the unused slot is reported free.
        if (totalSpace <= 0 && availableToRead() <= 0 && availableToWrite() <= 0) {
            head = 0;
            tail = 0;
            curPos = 0;
            curEnd = 0;
            totalSpace = size - 1;

            logger.info("[MakefreeSpace]." + "resetting." + ":head:" + head + ":tail:" + tail + ":curPos:" + curPos
                    + ":curEnd:" + curEnd + ":freeSpace:" + totalSpace);
        }

        return totalSpace;

    }

    /**
     * Get number of bytes available to read.
     * @return number of bytes available to read
     */
    public int availableToRead() {

        int available = tail - curPos;
        // Wrapped case, for example: size 10, curPos 8 and tail 3 give 10-5 = 5.
        available = tail >= curPos ? available : size + available;

        return available;
    }

    /**
     * Returns the Nex head value.
     * @param currentIndex - current index
     * @return nextIndex - the next index
     */
    private int getNextIndxVal(final int currentIndex) {

        /* increment the head */
        int tempHead = currentIndex + 1;
        tempHead = tempHead == size ? 0 : tempHead;
        return tempHead;
    }

    /** write a byte to buffer.
     * @param val - byte value
     * @return int value - of the number 1 or -1 (unsuccesful).
     */
    private int write(final byte val) {

        // A single-byte write refuses to let tail reach head, returning -1 instead.
        final int nextHeadIndex = getNextIndxVal(tail);

        if (nextHeadIndex == head) {
            /* buffer overrun condition... there is no place to write the data */
            return -1;
        }

        data[tail] = val;
        tail = nextHeadIndex;

        curEnd++;

        return 1;
    }

    /** Write raw byte data to ringbuffer.
     * @param odata - byte[] data
     * @param length - length of data to write
     * @param offset - offset of byte[] in which the current data is entered.
     * @return number of bytes written
     * @exception RingBufferException
     */
    public int write(final byte[] odata, final int length, final int offset) throws RingBufferException {

        // Writes up to length bytes and returns the count. It returns 0 when no space can be
        // freed. head only moves through makeFreeSpace.
        synchronized (buffLock) {
            int freeSpace = availableToWrite();

            if (freeSpace == 0) {
                // Let's try to move the head index and free up space!!
                freeSpace = makeFreeSpace(length);
            }

            /* second check is to check if it is able to free space... then return 0 */
            if (freeSpace == 0) {
                return 0;
            }

            /* we have some free space case and we need to write some data */

            if (freeSpace > length) {
                freeSpace = length;
            }

            /*
             * write as much as sourceLength or free or space available in linear sequence
             */
            if (tail + freeSpace > size) {
                // we have to wrap around here
                System.arraycopy(odata, offset, data, tail, size - tail);
                // A write that crosses the end is split in two. With size 10, tail 8 and 5 bytes,
                // 2 bytes go to 8..9, 3 go to 0..2, and tail becomes 3.
                System.arraycopy(odata, (size - tail) + offset, data, 0, freeSpace - (size - tail));
            } else {
                System.arraycopy(odata, offset, data, tail, freeSpace);
            }

            tail = tail + freeSpace;
            // curEnd is a running total of bytes written since the last reset, not an index.
            curEnd += freeSpace;

            /* wrap adjustment */
            if (tail >= size) {
                tail = tail - size;
            }

            return freeSpace;
        }
    }

    /** read a byte from buffer.
     * @return byte value - the read byte value.
     * @exception RingBufferException - if there is no data to read
     */
    private byte read() throws RingBufferException {
        byte b = 0;

        if (curPos == tail) {
            /* No more data to read, throw Buffer Under run Executopn */
            throw new RingBufferException();
        }

        b = data[curPos];
        curPos = getNextIndxVal(curPos);

        return b;
    }

    /** read byte array from buffer.
     * @param idata - output array
     * @param nBytes - number of bytes requested
     * @return int value - return the number of bytes read.
     * @throws RingBufferException
     */
    public int read(final byte[] idata, final int nBytes) throws RingBufferException {

        // Reading moves only curPos. head stays, so data already read remains available for a
        // backward seek.
        synchronized (buffLock) {

            int read = nBytes;

            final int availableToRead = availableToRead();
            /* accessed, but there is no data to read, return 0 */
            if (availableToRead == 0) {
                return 0;
            }

            read = availableToRead < read ? availableToRead : read;

            /*
             * read as much as an bytes available in linear sequence
             */
            if (curPos + read > size) {
                // we have to wrap around here
                System.arraycopy(data, curPos, idata, 0, size - curPos);
                System.arraycopy(data, 0, idata, size - curPos, read - (size - curPos));
            } else {
                System.arraycopy(data, curPos, idata, 0, read);
            }

            curPos += read;

            /* wrap adjustment */
            if (curPos >= size) {
                curPos = curPos - size;
            }

            return read;
        }
    }

    /**
     * Get number of bytes .
     * @param offset - offset
     * @return seek value
     * @exception RingBufferException
     */
    public int seek(final int offset) throws RingBufferException {
        // The offset is in bytes relative to the player position, not curPos. It is clamped to the
        // data up to tail going forward, or down to head going backward. The applied offset is
        // returned, and an offset of 0 puts curPos at the player position.
        synchronized (buffLock) {

            int outbytes = 0;
            int adjOffset = offset;
            int dataAvailToMoveFF;

            if (logger.isTraceEnabled()) {
                logger.trace("seek" + ".adjOffset." + adjOffset + ".head." + head + ".tail." + tail + ".curPos."
                        + curPos + ".curEnd." + curEnd + ".avail." + availableToRead() + ".curPlyPos."
                        + curPlayerPosSec * byteRate + ".curPlayerPosSec." + curPlayerPosSec);
            }

            if (adjOffset > 0) {
                // seek in forward direction
                dataAvailToMoveFF = tail >= curPlayerPosBytes ? tail - curPlayerPosBytes : size - curPlayerPosBytes
                        + tail;
                if (adjOffset > dataAvailToMoveFF) {
                    adjOffset = dataAvailToMoveFF;
                    curPos = tail;
                } else {
                    curPos = curPlayerPosBytes + adjOffset;
                    curPos = curPos >= size ? curPos - size : curPos;
                }
            } else {
                // seek in backward direction
                int remaining = curPlayerPosBytes - head;
                if (remaining < 0) {
                    remaining = size - 1 + remaining;
                }

                if (Math.abs(offset) > remaining) {
                    adjOffset = 0 - remaining;
                }

                curPos = curPlayerPosBytes + adjOffset;
                curPos = curPos < 0 ? curPos + size : curPos;
            }

            // The absolute position follows the clamped offset, not the requested one.
            curPlayerPostion += adjOffset;

            if (logger.isTraceEnabled()) {
                logger.trace("seek" + ".adjOffset4." + adjOffset + ".head." + head + ".curPos." + curPos + ".tail."
                        + tail);
            }

            outbytes = adjOffset;

            return outbytes;
        }
    }

    /**
     * Frees the ring buffer; currently does nothing.
     */
    public void free() {

    }

    public void setCurPlayerPos(final int posSec) {
        synchronized (buffLock) {
            curPlayerPosSec = posSec;
            // Bytes = seconds * byteRate, folded into the buffer. For example, 10 s at 16000
            // bytes/s with size 100000 gives 160000 % 100000 = 60000.
            curPlayerPosBytes = (curPlayerPosSec * byteRate) % size;
            curPlayerPostion = curPlayerPosSec * byteRate;
        }
    }

    public int getCurPlayerPosSec() {
        return curPlayerPosSec;
    }

    public int getCurPlayerPosBytes() {
        return curPlayerPosBytes;
    }

    public int getCurPlayerPostion() {
        return curPlayerPostion;
    }

    public int getCurEnd() {
        return curEnd;
    }

    public void setByteRate(final int rate) {
        byteRate = rate;
        // tailBlock has to follow the rate, otherwise makeFreeSpace keeps a 15-second margin
        // computed at the old rate.
        tailBlock = byteRate * DEFAULT_TAIL_BLOCK_THRESHOLD;
    }
}
