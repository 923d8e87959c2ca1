/*
 * Plays a URL served by LocalHttp, which the player fetches through the local proxy on port 3128.
 * The bytes are written to the same feed file as in the stream test, and the same media and
 * streamer calls follow. The test also checks that completion comes on mediaError code 30 and that
 * reset and release send stop and freeDevice.
 */
package kona.media.mediaplayer;

import static kona.media.mediaplayer.MediaPlayerStreamTest.FEED;
import static kona.media.mediaplayer.MediaPlayerStreamTest.MEDIA;
import static kona.media.mediaplayer.MediaPlayerStreamTest.STREAMER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import headunit.WithHeadUnit;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Plays a URL of a local HTTP server, fetched through the head unit's local proxy.
 */
public class MediaPlayerUrlTest extends WithHeadUnit {

	private static LocalHttp http;
	/**
	 * The 3000 bytes served at /a.mp3 are also the bytes expected in the feed file.
	 */
	private static final byte[] AUDIO = MediaPlayerStreamTest.audio(3000);

	@BeforeClass
	public static void startClass() throws Exception {
		// The proxy and the server start once and serve every test of this class.
		http = new LocalHttp(AUDIO);
	}

	@AfterClass
	public static void stopClass() throws Exception {
		http.stop();
		new File(FEED).delete();
	}

	@Test
	public void playsAUrl() throws Exception {
		PlayerEvents events = new PlayerEvents();
		MediaPlayer mp = MediaPlayerStreamTest.player(unit, events);

		mp.setDataSource(http.url("/a.mp3"));
		mp.prepareAsync();
		// With a timeout of 0, onPrepared must already be recorded when prepareAsync returns.
		assertTrue(events.await("prepared", 0));
		// The Via header contains "tinyproxy" only if the fetch went through the proxy, and the
		// assertion message shows the header that came.
		assertTrue(http.lastVia, http.lastVia.contains("tinyproxy"));
		// feedLength 3000 matches the body length the server sent.
		assertJson("{\"feedLength\":3000,\"id\":1,\"feedName\":\"feed_1_0.mp3\",\"url\":\"\"}",
				unit.awaitCall(STREAMER, "createStream", 0));

		mp.start();
		assertJson("{\"handle\":5,\"urls\":[\"feed_1_0.mp3\"]}", unit.awaitCall(MEDIA, "playURLs", 10000));
		assertArrayEquals(AUDIO, Files.readAllBytes(new File(FEED).toPath()));

		unit.emit(MEDIA, "playState", "{\"msid\":7,\"state\":\"playing\"}");
		assertTrue(events.await("info 3", 5000));
		unit.emit(MEDIA, "playTime", "{\"msid\":7,\"duration\":12,\"time\":12}");
		// The loop waits up to 5 s until the duration of 12 s arrives. The position from the same
		// signal is then 12.
		for (int i = 0; i < 50 && mp.getDuration() != 12; i++) {
			Thread.sleep(100);
		}
		assertEquals(12, mp.getCurrentPosition());
		// Code 30 with no description still gives onCompletion.
		unit.emit(MEDIA, "mediaError", "{\"msid\":7,\"code\":30}");
		assertTrue(events.await("completion", 5000));

		mp.reset();
		// After completion, reset must still send stop for handle 5.
		assertJson("{\"handle\":5}", unit.awaitCall(MEDIA, "stop", 5000));
		mp.release();
		assertJson("{\"handle\":5}", unit.awaitCall(MEDIA, "freeDevice", 5000));
	}
}
