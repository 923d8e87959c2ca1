package kona.media.mediaplayer;

import static kona.media.mediaplayer.MediaPlayerStreamTest.MEDIA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import headunit.WithHeadUnit;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The player's state rules, its seek limits, and a media-service failure reaching onError.
 * Each test leaves the player reset (IDLE).
 */
public class MediaPlayerRulesTest extends WithHeadUnit {

	private static PlayerEvents events = new PlayerEvents();
	private static MediaPlayer mp;

	@BeforeClass
	public static void startClass() throws Exception {
		mp = MediaPlayerStreamTest.player(unit, events);
	}

	@AfterClass
	public static void stopClass() throws Exception {
		new File("feed_1_0.mp3").delete();
		new File("feed_1_1.mp3").delete();
	}

	private static void playing() throws Exception {
		while (unit.awaitCall(MEDIA, "stop", 0) != null) {
			// drop the stops of earlier resets
		}
		mp.setDataSource(new ByteArrayInputStream(MediaPlayerStreamTest.audio(2000)), 2000, 10);
		mp.prepare();
		mp.start();
		assertNotNull(unit.awaitCall(MEDIA, "playURLs", 10000));
	}

	@Test
	public void callsOutOfStateAreRefused() throws Exception {
		try {
			mp.start();
			fail("start while idle");
		} catch (MediaPlayerException e) {
			assertEquals(MediaPlayerException.IOEXCEPTION_ERROR, e.getMessage());
		}
		try {
			mp.prepare();
			fail("prepare while idle");
		} catch (MediaPlayerException e) {
			assertEquals(MediaPlayerException.IOEXCEPTION_ERROR, e.getMessage());
		}
		mp.setDataSource(new ByteArrayInputStream(new byte[200]), 200);
		try {
			mp.setDataSource("http://127.0.0.1/a.mp3");
			fail("second data source");
		} catch (MediaPlayerException e) {
			assertEquals(MediaPlayerException.IOEXCEPTION_ERROR, e.getMessage());
		}
		mp.reset();
	}

	@Test
	public void mediaServiceFailureGivesOnError() throws Exception {
		unit.reply(MEDIA, "playURLs", "{\"code\":3,\"description\":\"busy\"}");
		try {
			playing();
			assertTrue(events.await("error " + MediaPlayerException.MEDIASERVICEERROR, 5000));
		} finally {
			unit.reply(MEDIA, "playURLs", "{\"code\":0}");
			mp.reset();
		}
	}

	@Test
	public void seeksWithinTheBufferedStream() throws Exception {
		playing();
		unit.emit(MEDIA, "playTime", "{\"msid\":7,\"duration\":10,\"time\":2}");

		// -45 s is cut to -15 s, and back past the buffer's start to its start: playback restarts
		mp.seekTo(mp, -45);
		assertNotNull(unit.awaitCall(MEDIA, "stop", 5000));
		try {
			mp.seekTo(mp, 5);
			fail("second seek while one is pending");
		} catch (MediaPlayerException e) {
			assertEquals(MediaPlayerException.IOEXCEPTION_ERROR, e.getMessage());
		}
		unit.emit(MEDIA, "playState", "{\"msid\":7,\"state\":\"stopped\"}");
		assertNotNull(unit.awaitCall(MEDIA, "playURLs", 10000));
		assertEquals(0, mp.getCurPlayerPosBytes());

		// from 8 s, +45 s is cut to +30 s and lands at the end of the stream: playback completes
		unit.emit(MEDIA, "playTime", "{\"msid\":7,\"duration\":10,\"time\":8}");
		for (int i = 0; i < 50 && mp.getCurrentPosition() != 8; i++) {
			Thread.sleep(100);
		}
		mp.seekTo(mp, 45);
		assertNotNull(unit.awaitCall(MEDIA, "stop", 5000));
		unit.emit(MEDIA, "playState", "{\"msid\":7,\"state\":\"stopped\"}");
		assertTrue(events.await("completion", 5000));
		assertEquals(2000, mp.getCurPlayerPosBytes());
		mp.reset();
	}
}
