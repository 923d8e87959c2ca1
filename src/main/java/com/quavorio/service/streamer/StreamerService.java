/*
 * Client-side proxy for the Streamer service: each control method packs its arguments into a
 * HashMap, sends it with client.invoke under a remote method name, and decodes the HashMap reply
 * into an int. Replies follow one scheme: an "id", or a "status" of "success", means success; an
 * "errorID" value is returned as-is; anything else becomes a negative ERROR_ constant. D-Bus
 * exceptions become StreamerServiceException. getService hands out one shared connected instance,
 * and four SignalObserver fields turn incoming signals into calls on observer lists, each
 * registered with client only while its list is non-empty.
 */
package com.quavorio.service.streamer;

import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;
import com.quavorio.svcipc.SignalObserver;

import java.util.ArrayList;
import java.util.HashMap;

import kona.logger.Log;

import net.sf.microlog.core.Logger;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

/**
 * Proxy for Streamer Service can be used to control and monitor InputChannels
 * and input streams
 *
 */
public class StreamerService extends BaseClient {

    private static final Logger logger = Log.createLogger("StreamerService");

    private static final int LONG_TIMEOUT = 40000;

    // Constants Expose from Streamer
    public static final String BUS_NAME = "com.quavorio.service.Streamer";
    public static final String OBJECT_PATH = "/com/quavorio/service/Streamer";

    /**
     * Returned by createChannel when the reply carries neither "id" nor "errorID". The stream and
     * status methods use ERROR_UNKNOWN_STATUS for the same case.
     */
    public static final int ERROR_UNKNOWN_ERRORID = -900;
    /**
     * Returned when a reply's "status" is anything but "success", or when a status-style reply has
     * neither "status" nor "errorID". createStream also returns it when neither "id" nor "errorID"
     * comes back.
     */
    public static final int ERROR_UNKNOWN_STATUS = -901;

    /**
     * Returned for a "success" status. Error codes taken from "errorID" are passed through
     * unchanged in the same int, so callers test equality with this value.
     */
    public static final int NO_ERROR = 0;

    public static final int NO_STREAM = 0;

    /**
     * Values for channelProperites.mode, which setChannelProperties always sends. An unset mode
     * field is 0 and so requests HTTP_MODE.
     */
    public static final int HTTP_MODE = 0;
    public static final int FILE_MODE = 1;
    public static final int FILE_MP3_MODE = 2;

    /**
     * Shared instance behind getService; it stays null until a connect() call succeeds.
     */
    private static StreamerService service = null;

    /**
     * Private so that instances come only from getService.
     */
    private StreamerService() {
    }

    /**
     * returns the instance of the Streamer Service
     *
     * @return the connected service instance
     * @throws StreamerServiceException
     */
    public static StreamerService getService() throws StreamerServiceException {
        // The first call builds and connects the instance; a connect failure reaches the caller as
        // a StreamerServiceException wrapping the SvcIpcException, and the next call tries again.
        try {
            if (service == null) {
                StreamerService s = new StreamerService();
                s.connect();
                service = s;
            }
        }
        catch (SvcIpcException e) {
            throw new StreamerServiceException(e);
        }

        return service;
    }

    /**
     * creates a new channel
     *
     * @param name
     *            - name of the channel
     * @return channel ID
     * @throws StreamerServiceException
     */
    public int createChannel(String name) throws StreamerServiceException {
        // Holds either a channel ID or an error code. Both arrive as Long in the reply and are
        // narrowed with intValue().
        int id;
        HashMap dict = new HashMap();
        dict.put("name", name);

        try {
            // The remote method name matches the Java method name here and in every other control
            // method below.
            HashMap reply = (HashMap) client.invoke("createChannel", dict);
            // The reply is checked in order, so "id" wins over "errorID" if both are present.
            // Example: {"id": 7} returns 7, {"errorID": E} returns E, and {} returns
            // ERROR_UNKNOWN_ERRORID (-900). A value that is not a Long throws ClassCastException,
            // which is not wrapped.
            if (reply.containsKey("id")) {
                id = ((Long) reply.get("id")).intValue();
            }
            else if (reply.containsKey("errorID")) {
                id = ((Long) reply.get("errorID")).intValue();
            }
            else {
                id = ERROR_UNKNOWN_ERRORID;
            }
        }
        catch (DBusExecutionException e) {
            // Neither D-Bus exception type is a subtype of the other (createStream catches them in
            // the opposite order), so the order here has no effect. The message tells the two
            // kinds apart.
            throw new StreamerServiceException("DBUSExecution", e);
        }
        catch (DBusException e) {
            throw new StreamerServiceException("DBUS", e);
        }

        return id;
    }

    /**
     * alters a channel's properties
     *
     * @param properties
     *            - properties of the channel
     * @param id
     *            - id of the channel
     * @return {@link NO_ERROR} success <br>
     *         {@link ERROR_UNKNOWN_STATUS} failure
     * @throws StreamerServiceException
     */
    public int setChannelProperties(channelProperites properties, int id) throws StreamerServiceException {
        // properties must not be null. Its fields are read before any request is made, so a null
        // argument fails with NullPointerException.
        int status;
        HashMap dict = new HashMap();
        // IDs are sent as Integer, while every reply value read in this class is cast to Long.
        dict.put("id", new Integer(id));

        // parameters that are not configured are left out of the request
        if (properties.auth != null)
            dict.put("auth", properties.auth);

        if (properties.proxy != null)
            dict.put("proxy", properties.proxy);

        if (properties.userpwd != null)
            dict.put("userPwd", properties.userpwd);

        if (properties.intf != null)
            dict.put("intf", properties.intf);

        if (properties.feedName != null)
            dict.put("feedName", properties.feedName);

        if (properties.feedMount != null)
            dict.put("feedMount", properties.feedMount);

        if (properties.feedExt != null)
            dict.put("feedExt", properties.feedExt);

        // Zero counts as unset for both int fields: buffersize 0 sends no "buffSize", while
        // buffersize 4096 sends "buffSize" = 4096. A buffer size or timeout of exactly 0 therefore
        // cannot be requested.
        if (properties.buffersize != 0)
            dict.put("buffSize", new Integer(properties.buffersize));

        if (properties.timeout != 0)
            dict.put("timeout", new Integer(properties.timeout));

        // mode has no unset value and is always included. A freshly made channelProperites sends
        // 0, which is HTTP_MODE.
        dict.put("mode", new Integer(properties.mode));

        try {
            // The reply must be a HashMap, or the cast throws an unwrapped ClassCastException.
            HashMap reply = (HashMap) client.invoke("setChannelProperties", dict);
            // "status" is looked at before "errorID", so a reply holding both is judged by its
            // status alone. Trace: {"status":"success"} gives NO_ERROR (0), {"status":"failed"}
            // gives -901, {"errorID":E} gives E, and {} gives -901. A status that is not a String
            // throws ClassCastException.
            if (reply.containsKey("status")) {
                if (((String) reply.get("status")).equals("success")) {
                    status = NO_ERROR;
                }
                else {
                    status = ERROR_UNKNOWN_STATUS;
                }
            }
            else {
                if (reply.containsKey("errorID")) {
                    status = ((Long) reply.get("errorID")).intValue();
                }
                else {
                    status = ERROR_UNKNOWN_STATUS;
                }
            }
        }
        catch (DBusExecutionException e) {
            throw new StreamerServiceException("DBUSExecution", e);
        }
        catch (DBusException e) {
            throw new StreamerServiceException("DBUS", e);
        }

        return status;
    }

    /**
     * adds a stream to a channel
     *
     * @param chanId
     *            - id of the channel to which the stream will be added
     * @param name
     *            - URL of the stream
     * @param feedName
     *            - feed name, or null
     * @return Unique stream ID for each streams within the channel or
     *         {@link ERROR_UNKNOWN_STATUS} failure
     * @throws StreamerServiceException
     */
    public int createStream(int chanId, String name, String feedName) throws StreamerServiceException {
        // Unlike createChannel, a reply with neither "id" nor "errorID" yields
        // ERROR_UNKNOWN_STATUS (-901), not -900.
        int streamID;
        HashMap dict = new HashMap();
        dict.put("id", new Integer(chanId));
        // The name argument is sent under the key "url".
        dict.put("url", name);

        // When feedName is null the request carries no "feedName" key at all.
        if (feedName != null)
            dict.put("feedName", feedName);

        try {
            HashMap reply = (HashMap) client.invoke("createStream", dict);

            if (reply.containsKey("id")) {
                streamID = ((Long)reply.get("id")).intValue();
            }
            else {
                if (reply.containsKey("errorID"))
                    streamID = ((Long)reply.get("errorID")).intValue();
                else
                    streamID = ERROR_UNKNOWN_STATUS;
            }
        }
        catch (DBusException e) {
            throw new StreamerServiceException("DBUS", e);
        }
        catch (DBusExecutionException e) {
            throw new StreamerServiceException("DBUSExecution", e);
        }

        return streamID;
    }

    /**
     * adds a stream to a channel with specific feed length
     *
     * @param chanId
     *            - id of the channel to which the stream will be added
     * @param name
     *            - http name
     * @param feedName
     *            - feed name, or null
     * @param feedLength
     *            - total length of content
     * @return Unique stream ID for each stream within the channel or
     *         {@link ERROR_UNKNOWN_STATUS} failure
     * @throws StreamerServiceException
     */
    public int createStream(int chanId, String name, String feedName, int feedLength) throws StreamerServiceException {
        // Uses the same request and reply handling as the three-argument createStream, with one
        // extra "feedLength" entry.
        int streamID;
        HashMap dict = new HashMap();
        dict.put("id", new Integer(chanId));
        dict.put("url", name);
        // feedLength is always sent, even when it is 0 or negative, unlike the optional feedName.
        dict.put("feedLength", new Integer(feedLength));

        if (feedName != null)
            dict.put("feedName", feedName);

        try {
            HashMap reply = (HashMap) client.invoke("createStream", dict);

            if (reply.containsKey("id")) {
                streamID = ((Long)reply.get("id")).intValue();
            }
            else {
                if (reply.containsKey("errorID"))
                    streamID = ((Long)reply.get("errorID")).intValue();
                else
                    streamID = ERROR_UNKNOWN_STATUS;
            }
        }
        catch (DBusException e) {
            throw new StreamerServiceException("DBUS", e);
        }
        catch (DBusExecutionException e) {
            throw new StreamerServiceException("DBUSExecution", e);
        }

        return streamID;
    }

    /**
     * starts a channel
     *
     * @param id
     *            - channel ID
     * @return {@link NO_ERROR} success <br>
     *         {@link ERROR_UNKNOWN_STATUS} failure
     * @throws StreamerServiceException
     */
    public int startChannel(int id) throws StreamerServiceException {
        // Channel operations key the channel by "id". The stream and flush operations below use
        // "chanId" instead.
        int status;
        HashMap dict = new HashMap();
        dict.put("id", new Integer(id));

        try {
            HashMap reply = (HashMap) client.invoke("startChannel", dict);

            // Decoding is the same as in setChannelProperties: "success" gives NO_ERROR (0) and
            // any other status gives -901. Without a status, the result is the "errorID" value, or
            // -901 if that is absent too.
            if (reply.containsKey("status")) {
                if (((String) reply.get("status")).equals("success")) {
                    status = NO_ERROR;
                }
                else {
                    status = ERROR_UNKNOWN_STATUS;
                }
            }
            else {
                if (reply.containsKey("errorID")) {
                    status = ((Long) reply.get("errorID")).intValue();
                }
                else {
                    status = ERROR_UNKNOWN_STATUS;
                }
            }
        }
        catch (DBusException e) {
            throw new StreamerServiceException("DBUS", e);
        }
        catch (DBusExecutionException e) {
            throw new StreamerServiceException("DBUSExecution", e);
        }

        return status;
    }

    /**
     * suspends a channel
     *
     * @param id
     *            - channel ID
     * @return {@link NO_ERROR} success
     * @throws StreamerServiceException
     */
    public int suspendChannel(int id) throws StreamerServiceException {
        // Besides NO_ERROR, this can also return ERROR_UNKNOWN_STATUS or a passed-through errorID
        // code, decoded exactly as in startChannel.
        int status;
        HashMap dict = new HashMap();
        dict.put("id", new Integer(id));

        try {
            HashMap reply = (HashMap) client.invoke("suspendChannel", dict);
            if (reply.containsKey("status")) {
                if (((String) reply.get("status")).equals("success")) {
                    status = NO_ERROR;
                }
                else {
                    status = ERROR_UNKNOWN_STATUS;
                }
            }
            else {
                if (reply.containsKey("errorID")) {
                    status = ((Long) reply.get("errorID")).intValue();
                }
                else {
                    status = ERROR_UNKNOWN_STATUS;
                }
            }
        }
        catch (DBusException e) {
            throw new StreamerServiceException("DBUS", e);
        }
        catch (DBusExecutionException e) {
            throw new StreamerServiceException("DBUSExecution", e);
        }

        return status;
    }

    /**
     * deletes a channel and all its input streams
     *
     * @param id
     *            - channel ID
     * @return {@link NO_ERROR} success <br>
     *         {@link ERROR_UNKNOWN_STATUS} failure
     * @throws StreamerServiceException
     */
    public int deleteChannel(int id) throws StreamerServiceException {
        // Deleting a channel leaves the observer lists untouched, so observers stay registered.
        int status;
        HashMap dict = new HashMap();
        dict.put("id", new Integer(id));

        try {
            HashMap reply = (HashMap) client.invoke("deleteChannel", dict);

            if (reply.containsKey("status")) {
                if (((String) reply.get("status")).equals("success")) {
                    status = NO_ERROR;
                }
                else {
                    status = ERROR_UNKNOWN_STATUS;
                }
            }
            else {
                if (reply.containsKey("errorID")) {
                    status = ((Long) reply.get("errorID")).intValue();
                }
                else {
                    status = ERROR_UNKNOWN_STATUS;
                }
            }
        }
        catch (DBusException e) {
            throw new StreamerServiceException("DBUS", e);
        }
        catch (DBusExecutionException e) {
            throw new StreamerServiceException("DBUSExecution", e);
        }

        return status;
    }

    /**
     * delete input stream from a channel
     *
     * @param chanId
     *            - channel ID
     * @param streamId
     *            - stream ID
     * @return {@link NO_ERROR} success <br>
     *         {@link ERROR_UNKNOWN_STATUS} failure
     * @throws StreamerServiceException
     */
    public int deleteStream(int chanId, int streamId) throws StreamerServiceException {
        // A stream is addressed by the pair (chanId, streamId), the IDs returned by createChannel
        // and createStream.
        int status;
        HashMap dict = new HashMap();
        dict.put("chanId", new Integer(chanId));
        dict.put("streamId", new Integer(streamId));
        try {
            HashMap reply = (HashMap) client.invoke("deleteStream", dict);
            if (reply.containsKey("status")) {
                if (((String) reply.get("status")).equals("success")) {
                    status = NO_ERROR;
                }
                else {
                    status = ERROR_UNKNOWN_STATUS;
                }
            }
            else {
                if (reply.containsKey("errorID")) {
                    status = ((Long) reply.get("errorID")).intValue();
                }
                else {
                    status = ERROR_UNKNOWN_STATUS;
                }
            }
        }
        catch (DBusException e) {
            throw new StreamerServiceException("DBUS", e);
        }
        catch (DBusExecutionException e) {
            throw new StreamerServiceException("DBUSExecution", e);
        }

        return status;
    }

    /**
     * flush a stream
     *
     * @param chanId
     *            - channel ID
     * @param streamId
     *            - stream ID
     * @return {@link NO_ERROR} success <br>
     *         {@link ERROR_UNKNOWN_STATUS} failure
     * @throws StreamerServiceException
     *
     */
    public int flushStream(int chanId, int streamId) throws StreamerServiceException {
        // Uses the same keys as deleteStream and the same reply decoding as startChannel; only the
        // remote method name differs.
        int status;
        HashMap dict = new HashMap();
        dict.put("chanId", new Integer(chanId));
        dict.put("streamId", new Integer(streamId));
        try {
            HashMap reply = (HashMap) client.invoke("flushStream", dict);
            if (reply.containsKey("status")) {
                if (((String) reply.get("status")).equals("success")) {
                    status = NO_ERROR;
                }
                else {
                    status = ERROR_UNKNOWN_STATUS;
                }
            }
            else {
                if (reply.containsKey("errorID")) {
                    status = ((Long) reply.get("errorID")).intValue();
                }
                else {
                    status = ERROR_UNKNOWN_STATUS;
                }
            }
        }
        catch (DBusException e) {
            throw new StreamerServiceException("DBUS", e);
        }
        catch (DBusExecutionException e) {
            throw new StreamerServiceException("DBUSExecution", e);
        }

        return status;
    }

    /**
     * flush a channel
     *
     * @param chanId
     *            - channel ID
     * @return {@link NO_ERROR} success <br>
     *         {@link ERROR_UNKNOWN_STATUS} failure
     * @throws StreamerServiceException
     *
     */
    public int flushChannel(int chanId) throws StreamerServiceException {
        // The channel is sent under "chanId" here, not "id" as in startChannel and deleteChannel.
        int status;
        HashMap dict = new HashMap();
        dict.put("chanId", new Integer(chanId));
        try {
            HashMap reply = (HashMap) client.invoke("flushChannel", dict);
            if (reply.containsKey("status")) {
                if (((String) reply.get("status")).equals("success")) {
                    status = NO_ERROR;
                }
                else {
                    status = ERROR_UNKNOWN_STATUS;
                }
            }
            else {
                if (reply.containsKey("errorID")) {
                    status = ((Long) reply.get("errorID")).intValue();
                }
                else {
                    status = ERROR_UNKNOWN_STATUS;
                }
            }
        }
        catch (DBusException e) {
            throw new StreamerServiceException("DBUS", e);
        }
        catch (DBusExecutionException e) {
            throw new StreamerServiceException("DBUSExecution", e);
        }

        return status;
    }

    /**
     * signal observers
     */
    private SignalObserver readBlockStatusSignal = new SignalObserver("streamReadBlockStatus", true) {

        public void notify(Object data) {
            // The signal payload is a HashMap, and any missing key is reported as 0. For example,
            // {"chanId":2,"status":1} reaches observers as readBlockedStatus(2, 0, 1).
            HashMap map = (HashMap) data;
            int chanId, streamId, status;

            // Signal numbers arrive as Long and are narrowed with intValue(), so values beyond the
            // int range wrap.
            if (map.containsKey("chanId"))
                chanId = ((Long) map.get("chanId")).intValue();
            else
                chanId = 0;

            if (map.containsKey("streamId"))
                streamId = ((Long) map.get("streamId")).intValue();
            else
                streamId = 0;

            if (map.containsKey("status")) {
                status = ((Long) map.get("status")).intValue();
            }
            else {
                status = 0;
            }

            // The list lock is held for the whole dispatch, so add and delete calls from other
            // threads wait until every observer has been called. Each call has its own try block:
            // an Exception from one observer is logged and the next observer still runs, but an
            // Error is not caught.
            synchronized (readBlockedObservers) {
                for (int i = 0; i < readBlockedObservers.size(); i++) {
                    try {
                        ReadBlockedObserver readBlocked = (ReadBlockedObserver)readBlockedObservers.get(i);
                        readBlocked.readBlockedStatus(chanId, streamId, status);
                    }
                    catch (Exception e) {
                        logger.error("Internal error in 'readBlockedStatus'", e);
                    }
                }
            }
        }
    };

    /**
     * Follows the readBlockStatusSignal pattern for "streamReadEOFStatus" but carries only chanId
     * and streamId. For example, {"chanId":3,"streamId":1} calls readEOFStatus(3, 1) on each
     * observer in readEOFObservers.
     */
    private SignalObserver readEOFStatusSignal = new SignalObserver("streamReadEOFStatus", true) {
        public void notify(Object data) {
            HashMap map = (HashMap) data;
            int chanId, streamId;

            if (map.containsKey("chanId"))
                chanId = ((Long) map.get("chanId")).intValue();
            else
                chanId = 0;

            if (map.containsKey("streamId"))
                streamId = ((Long) map.get("streamId")).intValue();
            else
                streamId = 0;

            synchronized (readEOFObservers) {
                for (int i = 0; i < readEOFObservers.size(); i++) {
                    try {
                        ReadEOFObserver readEOF = (ReadEOFObserver)readEOFObservers.get(i);
                        readEOF.readEOFStatus(chanId, streamId);
                    }
                    catch (Exception e) {
                        logger.error("Internal error in 'readEOFStatus'", e);
                    }
                }
            }
        }
    };

    /**
     * Mirrors readBlockStatusSignal for "streamWriteBlockStatus" and dispatches to
     * writeBlockedObservers. A missing chanId, streamId or status each becomes 0.
     */
    private SignalObserver writeBlockStatusSignal = new SignalObserver("streamWriteBlockStatus", true) {

        public void notify(Object data) {
            HashMap map = (HashMap) data;
            int chanId, streamId, status;

            if (map.containsKey("chanId"))
                chanId = ((Long) map.get("chanId")).intValue();
            else
                chanId = 0;

            if (map.containsKey("streamId"))
                streamId = ((Long) map.get("streamId")).intValue();
            else
                streamId = 0;

            if (map.containsKey("status")) {
                status = ((Long) map.get("status")).intValue();
            }
            else {
                status = 0;
            }

            synchronized (writeBlockedObservers) {
                for (int i = 0; i < writeBlockedObservers.size(); i++) {
                    try {
                        WriteBlockedObserver writeBlocked = (WriteBlockedObserver)writeBlockedObservers.get(i);
                        writeBlocked.writeBlockedStatus(chanId, streamId, status);
                    }
                    catch (Exception e) {
                        logger.error("Internal error in 'writeBlockedStatus'", e);
                    }
                }
            }
        }
    };

    /**
     * Handles "streamWriteBufferFree". The byte count comes from the "free" key (0 if absent) and
     * goes to writeBufferBytesFree on each WriteBufferObserver.
     */
    private SignalObserver writeBufferBytesFreeSignal = new SignalObserver("streamWriteBufferFree", true) {

        public void notify(Object data) {
            HashMap map = (HashMap) data;
            int chanId, streamId, free;

            if (map.containsKey("chanId"))
                chanId = ((Long) map.get("chanId")).intValue();
            else
                chanId = 0;

            if (map.containsKey("streamId"))
                streamId = ((Long) map.get("streamId")).intValue();
            else
                streamId = 0;

            if (map.containsKey("free"))
                free = ((Long) map.get("free")).intValue();
            else
                free = 0;

            synchronized (writeBufferFreeObservers) {
                for (int i = 0; i < writeBufferFreeObservers.size(); i++) {
                    try {
                        WriteBufferObserver writeBufFree = (WriteBufferObserver)writeBufferFreeObservers.get(i);
                        writeBufFree.writeBufferBytesFree(chanId, streamId, free);
                    }
                    catch (Exception e) {
                        logger.error("Internal error in 'writeBufferFree'", e);
                    }
                }
            }
        }
    };

    /**
     * Each list holds the observers for one signal in insertion order, which is also the dispatch
     * order. It doubles as the lock that guards both the list and that signal's registration with
     * client.
     */
    private ArrayList readBlockedObservers = new ArrayList();
    private ArrayList readEOFObservers = new ArrayList();
    private ArrayList writeBlockedObservers = new ArrayList();
    private ArrayList writeBufferFreeObservers = new ArrayList();

    /**
     * adds the read blocked status observer to the list
     *
     * @param obs
     */
    public void addReadBlockedObserver(ReadBlockedObserver obs) {
        // Duplicates, judged by equals, are ignored. The signal is registered just before the
        // first observer is stored, so it happens once per empty-to-non-empty change: adding A
        // registers and stores A, adding A again does nothing, and adding B only stores B.
        synchronized (readBlockedObservers) {
            if (!readBlockedObservers.contains(obs)) {
                if (readBlockedObservers.isEmpty()) {
                    client.addSignalObserver(readBlockStatusSignal);
                }
                readBlockedObservers.add(obs);
            }
        }
    }

    /**
     * deletes the read blocked status observer from the list
     *
     * @param obs
     */
    public void deleteReadBlockedObserver(ReadBlockedObserver obs) {
        // The signal is dropped whenever the list is empty after the call, including when an
        // observer that was never added is deleted from an already empty list. Removing A from [A,
        // B] keeps the signal; removing B next drops it.
        synchronized (readBlockedObservers) {
            if (readBlockedObservers.contains(obs)) {
                readBlockedObservers.remove(obs);
            }
            if (readBlockedObservers.isEmpty()) {
                client.deleteSignalObserver(readBlockStatusSignal);
            }
        }
    }

    /**
     * adds the read EOF status observer to the list
     *
     * @param obs
     */
    public void addReadEOFObserver(ReadEOFObserver obs) {
        // Applies the same register-on-first rule as addReadBlockedObserver to readEOFObservers
        // and readEOFStatusSignal.
        synchronized (readEOFObservers) {
            if (!readEOFObservers.contains(obs)) {
                if (readEOFObservers.isEmpty()) {
                    client.addSignalObserver(readEOFStatusSignal);
                }
                readEOFObservers.add(obs);
            }
        }
    }

    /**
     * deletes the read EOF status observer from the list
     *
     * @param obs
     */
    public void deleteReadEOFObserver(ReadEOFObserver obs) {
        // Applies the same drop-when-empty rule as deleteReadBlockedObserver.
        synchronized (readEOFObservers) {
            if (readEOFObservers.contains(obs)) {
                readEOFObservers.remove(obs);
            }
            if (readEOFObservers.isEmpty()) {
                client.deleteSignalObserver(readEOFStatusSignal);
            }
        }
    }

    /**
     * adds the write blocked status observer to the list
     *
     * @param obs
     */
    public void addWriteWriteBlockedObserver(WriteBlockedObserver obs) {
        // Applies the register-on-first rule to writeBlockStatusSignal.
        synchronized (writeBlockedObservers) {
            if (!writeBlockedObservers.contains(obs)) {
                if (writeBlockedObservers.isEmpty()) {
                    client.addSignalObserver(writeBlockStatusSignal);
                }
                writeBlockedObservers.add(obs);
            }
        }
    }

    /**
     * deletes the write blocked status observer from the list
     *
     * @param obs
     */
    public void deleteWriteBlockedObserver(WriteBlockedObserver obs) {
        // Applies the drop-when-empty rule to writeBlockStatusSignal.
        synchronized (writeBlockedObservers) {
            if (writeBlockedObservers.contains(obs)) {
                writeBlockedObservers.remove(obs);
            }
            if (writeBlockedObservers.isEmpty()) {
                client.deleteSignalObserver(writeBlockStatusSignal);
            }
        }
    }

    /**
     * adds the write buffer free observer to the list
     *
     * @param obs
     */
    public void addWriteBufferFreeObserver(WriteBufferObserver obs) {
        // Applies the register-on-first rule to writeBufferBytesFreeSignal.
        synchronized (writeBufferFreeObservers) {
            if (!writeBufferFreeObservers.contains(obs)) {
                if (writeBufferFreeObservers.isEmpty()) {
                    client.addSignalObserver(writeBufferBytesFreeSignal);
                }
                writeBufferFreeObservers.add(obs);
            }
        }
    }

    /**
     * deletes the write buffer free observer from the list
     *
     * @param obs
     */
    public void deleteWriteBufferFreeObserver(WriteBufferObserver obs) {
        // Applies the drop-when-empty rule to writeBufferBytesFreeSignal.
        synchronized (writeBufferFreeObservers) {
            if (writeBufferFreeObservers.contains(obs)) {
                writeBufferFreeObservers.remove(obs);
            }
            if (writeBufferFreeObservers.isEmpty()) {
                client.deleteSignalObserver(writeBufferBytesFreeSignal);
            }
        }
    }

    /**
     * channel configuration parameter class
     */
    public class channelProperites {
        public String auth;
        public String proxy;
        /**
         * Sent under the key "userPwd".
         */
        public String userpwd;
        public String intf;
        public String feedName;
        public String feedMount;
        public String feedExt;
        /**
         * Sent as "buffSize", and only when non-zero.
         */
        public int buffersize;
        /**
         * Sent only when non-zero.
         */
        public int timeout;
        /**
         * Always sent; expected to be HTTP_MODE, FILE_MODE or FILE_MP3_MODE.
         */
        public int mode;
    }
}
