/*
 * Plays an in-memory stream from start to release. player allocates the media device and announces
 * it. prepare creates a streamer channel and a stream, and start writes the bytes to the feed file
 * and asks the media service to play it. The test then emits playState, playTime and mediaError
 * signals and checks the player's callbacks, position, duration and the calls for pause, resume,
 * stop, freeDevice and deleteChannel. MediaPlayerRulesTest and MediaPlayerUrlTest reuse audio,
 * player and the bus names.
 */
package kona.media.mediaplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import headunit.HeadUnit;
import headunit.WithHeadUnit;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import kona.xlet.XletInfo;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * Plays an InputStream through the streamer feed file and the media service of the stand-in.
 */
public class MediaPlayerStreamTest extends WithHeadUnit {

	static final String MEDIA = "com.quavorio.service.Media";
	static final String STREAMER = "com.quavorio.service.Streamer";
	/**
	 * The feed file is written in the working directory, and the test classes delete it after
	 * their runs.
	 */
	static final String FEED = "feed_1_0.mp3";

	@AfterClass
	public static void stopClass() throws Exception {
		new File(FEED).delete();
	}

	/** Test audio: length bytes of a repeating pattern. */
	static byte[] audio(int length) {
		byte[] audio = new byte[length];
		for (int i = 0; i < length; i++) {
			// Each byte is index times 7, cast to byte. For example, index 40 gives 280, which is
			// stored as 24.
			audio[i] = (byte) (i * 7);
		}
		return audio;
	}

	/**
	 * Allocates the device and announces it (msid 7) as the head unit does.
	 */
	static MediaPlayer player(HeadUnit unit, PlayerEvents events) throws Exception {
		MediaPlayer mp = MediaPlayer.getMediaPlayer();
		// Getting the player is expected to call allocateDevice with this app's id as uuid and a
		// client bus name.
		String allocate = unit.awaitCall(MEDIA, "allocateDevice", 5000);
		assertTrue(allocate, allocate.contains("\"uuid\":\"" + XletInfo.getXletInfo().getAppId() + "\"")
				&& allocate.contains("\"busName\":\"com.quavorio.xlet.mediaclient.x"));
		// This signal makes device 7 with handle 5 available. Later calls are checked for handle
		// 5, and signals use msid 7.
		unit.emit(MEDIA, "deviceState", "{\"available\":true,\"device\":{\"id\":7,\"handle\":5,"
				+ "\"mountPoint\":\"/dev/streamingFiles/files1\"}}");
		// Listeners are set only after the device exists, on the player that player returns.
		events.listenTo(mp);
		return mp;
	}

	@Test
	public void playsAnInputStream() throws Exception {
		PlayerEvents events = new PlayerEvents();
		MediaPlayer mp = player(unit, events);
		byte[] audio = audio(2000);

		mp.setDataSource(new ByteArrayInputStream(audio), audio.length, 10);
		mp.prepare();
		// A timeout of 0 only finds events already recorded, so prepare must have called
		// onPrepared and made these streamer calls before it returned.
		assertTrue(events.await("prepared", 0));
		assertNotNull(unit.awaitCall(STREAMER, "createChannel", 0));
		assertNotNull(unit.awaitCall(STREAMER, "setChannelProperties", 0));
		assertJson("{\"feedLength\":2000,\"id\":1,\"feedName\":\"feed_1_0.mp3\",\"url\":\"\"}",
				unit.awaitCall(STREAMER, "createStream", 0));
		assertNotNull(unit.awaitCall(STREAMER, "startChannel", 0));

		mp.start();
		assertJson("{\"handle\":5,\"urls\":[\"feed_1_0.mp3\"]}", unit.awaitCall(MEDIA, "playURLs", 10000));
		// By the time playURLs is called, the feed file must hold exactly the 2000 bytes.
		assertArrayEquals(audio, Files.readAllBytes(new File(FEED).toPath()));
		assertTrue(events.await("buffering 100", 5000));

		unit.emit(MEDIA, "playState", "{\"msid\":7,\"speed\":1,\"state\":\"playing\"}");
		// The playing state must reach onInfo with extra 3.
		assertTrue(events.await("info 3", 5000));
		unit.emit(MEDIA, "playTime", "{\"msid\":7,\"duration\":10,\"time\":4}");
		// The loop waits up to 5 s until the reported time of 4 s shows up as the player's
		// position.
		for (int i = 0; i < 50 && mp.getCurrentPosition() != 4; i++) {
			Thread.sleep(100);
		}
		assertEquals(4, mp.getCurrentPosition());
		assertEquals(10, mp.getDuration());

		mp.pause();
		assertJson("{\"handle\":5}", unit.awaitCall(MEDIA, "pause", 5000));
		mp.start();
		assertJson("{\"handle\":5}", unit.awaitCall(MEDIA, "resume", 5000));
		mp.stop();
		assertJson("{\"handle\":5}", unit.awaitCall(MEDIA, "stop", 5000));
		// mediaError code 30 is expected to end playback with onCompletion.
		unit.emit(MEDIA, "mediaError", "{\"msid\":7,\"code\":30,\"description\":\"end\"}");
		assertTrue(events.await("completion", 5000));

		mp.reset();
		mp.release();
		// release frees handle 5 and deletes streamer channel 1.
		assertJson("{\"handle\":5}", unit.awaitCall(MEDIA, "freeDevice", 5000));
		assertJson("{\"id\":1}", unit.awaitCall(STREAMER, "deleteChannel", 5000));
	}
}
