package kona.media.mediaplayer.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;

import kona.media.mediaplayer.LocalHttp;
import kona.media.mediaplayer.MediaPlayer;
import kona.media.mediaplayer.MediaPlayerException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The HTTP streamer fetches a URL through the head unit's local proxy.
 */
public class HttpStreamerTest {

	private static final byte[] AUDIO = "ID3-less test audio bytes".getBytes();
	private static LocalHttp http;

	@BeforeClass
	public static void startHttp() throws Exception {
		http = new LocalHttp(AUDIO);
	}

	@AfterClass
	public static void stopHttp() {
		http.stop();
	}

	@Test
	public void streamsAUrlThroughTheProxy() throws Exception {
		HttpStreamer streamer = HttpStreamer.getHttpStreamer();
		assertTrue(streamer.isAvailable());
		// The proxy is set before connect, with no user name or password.
		streamer.setProxySettings(MediaPlayer.logger, "127.0.0.1", 3128, null, null);
		streamer.connect(http.url("/a.mp3"));
		assertEquals(200, streamer.getHttpStatus());
		assertEquals(AUDIO.length, streamer.getHttpLength());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[8];
		// With the 25-byte body and an 8-byte buffer, read returns 8, 8, 8 and 1, then -1 to end
		// the loop.
		for (int n; (n = streamer.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		streamer.close();
		assertArrayEquals(AUDIO, body.toByteArray());
		// The server keeps the Via header of its last request, which names tinyproxy only when the
		// request came through the proxy; the header itself is the failure message.
		assertTrue(http.lastVia, http.lastVia.contains("tinyproxy"));
	}

	@Test
	public void missingUrlFailsWithItsStatus() throws Exception {
		HttpStreamer streamer = HttpStreamer.getHttpStreamer();
		streamer.setProxySettings(MediaPlayer.logger, "127.0.0.1", 3128, null, null);
		try {
			streamer.connect(http.url("/missing.mp3"));
			fail();
		} catch (MediaPlayerException e) {
			assertEquals(404, streamer.getHttpStatus());
		}
		try {
			streamer.read(new byte[8]);
			fail();
		} catch (MediaPlayerException e) {
			// nothing connected to read from
		}
	}
}
