/*
 * Drives StreamerService against the Streamer service on the bus: the value each channel and
 * stream command returns and the JSON parameters it sends, how replies without success become
 * error codes, the four stream signals, and reconnection after a bus failure. The service is
 * fetched once for the class, and replies a test changes are set back to the usual ones at its
 * end.
 */
package com.quavorio.service.streamer;

import static org.junit.Assert.assertEquals;

import com.quavorio.service.mediaservice.MediaService;

import headunit.WithHeadUnit;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client of the streamer service, against the stand-in's Streamer service.
 */
public class StreamerServiceTest extends WithHeadUnit {

	private static final String STREAMER = "com.quavorio.service.Streamer";
	private static StreamerService streamer;

	@BeforeClass
	public static void startClass() throws Exception {
		streamer = StreamerService.getService();
	}

	private static void assertCall(String method, String params) throws Exception {
		assertJson(params, unit.awaitCall(STREAMER, method, 5000));
	}

	@Test
	public void channelAndStreamCommands() throws Exception {
		// createChannel returns the channel id 1 from the reply, which the later commands send as
		// id or chanId.
		assertEquals(1, streamer.createChannel("x"));
		assertCall("createChannel", "{\"name\":\"x\"}");
		// channelProperites is an inner class, so it is created through the service instance.
		StreamerService.channelProperites props = streamer.new channelProperites();
		props.feedName = "feed";
		props.mode = StreamerService.FILE_MP3_MODE;
		assertEquals(StreamerService.NO_ERROR, streamer.setChannelProperties(props, 1));
		// The mode constant goes out as its number, here 2.
		assertCall("setChannelProperties", "{\"id\":1,\"feedName\":\"feed\",\"mode\":2}");
		// createStream returns the stream id 0, used with chanId 1 by flushStream and
		// deleteStream.
		assertEquals(0, streamer.createStream(1, "", "feed_x.mp3", 1000));
		assertCall("createStream", "{\"id\":1,\"url\":\"\",\"feedName\":\"feed_x.mp3\",\"feedLength\":1000}");
		assertEquals(StreamerService.NO_ERROR, streamer.startChannel(1));
		assertCall("startChannel", "{\"id\":1}");
		assertEquals(StreamerService.NO_ERROR, streamer.suspendChannel(1));
		assertCall("suspendChannel", "{\"id\":1}");
		assertEquals(StreamerService.NO_ERROR, streamer.flushStream(1, 0));
		assertCall("flushStream", "{\"chanId\":1,\"streamId\":0}");
		assertEquals(StreamerService.NO_ERROR, streamer.deleteStream(1, 0));
		assertCall("deleteStream", "{\"chanId\":1,\"streamId\":0}");
		assertEquals(StreamerService.NO_ERROR, streamer.flushChannel(1));
		assertCall("flushChannel", "{\"chanId\":1}");
		assertEquals(StreamerService.NO_ERROR, streamer.deleteChannel(1));
		assertCall("deleteChannel", "{\"id\":1}");
	}

	@Test
	public void repliesWithoutSuccessGiveTheirErrorCodes() throws Exception {
		// An errorID in the reply is returned as it stands; with neither errorID nor id,
		// ERROR_UNKNOWN_ERRORID is returned.
		unit.reply(STREAMER, "createChannel", "{\"errorID\":-5}");
		assertEquals(-5, streamer.createChannel("y"));
		unit.reply(STREAMER, "createChannel", "{}");
		assertEquals(StreamerService.ERROR_UNKNOWN_ERRORID, streamer.createChannel("y"));
		// Restores a reply with id 1 for later createChannel calls.
		unit.reply(STREAMER, "createChannel", "{\"id\":1}");
		// A status other than success, without an errorID, gives ERROR_UNKNOWN_STATUS; with an
		// errorID, that number is returned instead.
		unit.reply(STREAMER, "startChannel", "{\"status\":\"failed\"}");
		assertEquals(StreamerService.ERROR_UNKNOWN_STATUS, streamer.startChannel(1));
		unit.reply(STREAMER, "startChannel", "{\"errorID\":-7}");
		assertEquals(-7, streamer.startChannel(1));
		// Restores the success status that channelAndStreamCommands expects from startChannel.
		unit.reply(STREAMER, "startChannel", "{\"status\":\"success\"}");
	}

	@Test
	public void streamSignalsReachTheirObservers() throws Exception {
		final LinkedBlockingQueue lines = new LinkedBlockingQueue();
		streamer.addReadBlockedObserver(new ReadBlockedObserver() {
			public void readBlockedStatus(int chanId, int streamId, int status) {
				lines.add("readBlocked " + chanId + " " + streamId + " " + status);
			}
		});
		streamer.addReadEOFObserver(new ReadEOFObserver() {
			public void readEOFStatus(int chanId, int streamId) {
				lines.add("readEOF " + chanId + " " + streamId);
			}
		});
		streamer.addWriteWriteBlockedObserver(new WriteBlockedObserver() {
			public void writeBlockedStatus(int chanId, int streamId, int status) {
				lines.add("writeBlocked " + chanId + " " + streamId + " " + status);
			}
		});
		streamer.addWriteBufferFreeObserver(new WriteBufferObserver() {
			public void writeBufferBytesFree(int chanId, int streamId, int free) {
				lines.add("writeBufferFree " + chanId + " " + streamId + " " + free);
			}
		});
		unit.emit(STREAMER, "streamReadBlockStatus", "{\"chanId\":1,\"streamId\":2,\"status\":1}");
		assertEquals("readBlocked 1 2 1", lines.poll(5, TimeUnit.SECONDS));
		unit.emit(STREAMER, "streamReadEOFStatus", "{\"chanId\":1,\"streamId\":2}");
		assertEquals("readEOF 1 2", lines.poll(5, TimeUnit.SECONDS));
		// Fields missing from a signal's payload arrive as 0, so a payload with only chanId gives
		// streamId 0 and status 0.
		unit.emit(STREAMER, "streamWriteBlockStatus", "{\"chanId\":1}");
		assertEquals("writeBlocked 1 0 0", lines.poll(5, TimeUnit.SECONDS));
		unit.emit(STREAMER, "streamWriteBufferFree", "{\"chanId\":1,\"streamId\":0,\"free\":1000}");
		assertEquals("writeBufferFree 1 0 1000", lines.poll(5, TimeUnit.SECONDS));
	}

	/** The streamer and media services, the two services of the media player. */
	@Test
	public void serviceConnectsOnTheCallAfterTheBusFailed() throws Exception {
		// Both services are reached through getService, each paired with the class at the same
		// index.
		assertConnectsOnTheCallAfterTheBusFailed(new Class[] { StreamerService.class, MediaService.class },
				new String[] { "getService", "getService" });
	}
}
