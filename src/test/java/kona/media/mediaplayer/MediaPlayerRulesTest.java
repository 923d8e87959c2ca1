/*
 * Checks the rules of one shared MediaPlayer: out-of-state calls are refused, a failing playURLs
 * reply reaches onError, and seeks are cut and kept within the buffered stream. It also checks
 * that short or unknown-length streams play, and that a buffering thread ends when its listener
 * removes itself. The last test checks that release ends a second player's threads. Each test ends
 * with reset, so the next one starts IDLE. playing brings the player to the point where the media
 * service has been asked to play, after dropping old stop calls.
 */
package kona.media.mediaplayer;

import static kona.media.mediaplayer.MediaPlayerStreamTest.MEDIA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import headunit.WithHeadUnit;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The player's state rules, its seek limits, a media-service failure reaching onError, the ends of
 * streams and of the player's threads. Each test leaves the player reset (IDLE).
 */
public class MediaPlayerRulesTest extends WithHeadUnit {

	/**
	 * events and mp are shared by all tests, so each test must leave the player reset and events
	 * listening to it.
	 */
	private static PlayerEvents events = new PlayerEvents();
	private static MediaPlayer mp;

	@BeforeClass
	public static void startClass() throws Exception {
		// player allocates the device and makes it available before any test runs.
		mp = MediaPlayerStreamTest.player(unit, events);
	}

	@AfterClass
	public static void stopClass() throws Exception {
		// feed_1_1.mp3 is deleted along with feed_1_0.mp3, because streams set in this class may
		// use either name.
		new File("feed_1_0.mp3").delete();
		new File("feed_1_1.mp3").delete();
	}

	private static void playing() throws Exception {
		// awaitCall with timeout 0 returns an already queued call or null, so the loop drains stop
		// calls left by earlier resets. A later wait for stop then only sees new ones.
		while (unit.awaitCall(MEDIA, "stop", 0) != null) {
			// drop the stops of earlier resets
		}
		// This sets a 2000-byte stream, prepares and starts it, and then waits for the playURLs
		// call.
		mp.setDataSource(new ByteArrayInputStream(MediaPlayerStreamTest.audio(2000)), 2000, 10);
		mp.prepare();
		mp.start();
		assertNotNull(unit.awaitCall(MEDIA, "playURLs", 10000));
	}

	@Test
	public void callsOutOfStateAreRefused() throws Exception {
		// In IDLE, both start and prepare throw a MediaPlayerException with IOEXCEPTION_ERROR as
		// its message.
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
		// Once a source is set, a second setDataSource is refused.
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
		// reply makes the service answer playURLs with code 3. The test expects onError with
		// MEDIASERVICEERROR, and the finally block restores code 0 for later tests.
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
		// This reports 2 s into a 10 s stream.
		unit.emit(MEDIA, "playTime", "{\"msid\":7,\"duration\":10,\"time\":2}");

		// -45 s is cut to -15 s, and back past the buffer's start to its start: playback restarts
		mp.seekTo(mp, -45);
		// From 2 s, -15 s would land before 0, so the seek stops playback and starts again from
		// the start of the buffer.
		assertNotNull(unit.awaitCall(MEDIA, "stop", 5000));
		try {
			// A seek is refused while another is pending.
			mp.seekTo(mp, 5);
			fail("second seek while one is pending");
		} catch (MediaPlayerException e) {
			assertEquals(MediaPlayerException.IOEXCEPTION_ERROR, e.getMessage());
		}
		// The stopped state ends the pending seek, playback is requested again, and the byte
		// position is 0.
		unit.emit(MEDIA, "playState", "{\"msid\":7,\"state\":\"stopped\"}");
		assertNotNull(unit.awaitCall(MEDIA, "playURLs", 10000));
		assertEquals(0, mp.getCurPlayerPosBytes());

		// from 8 s, +45 s is cut to +30 s and lands at the end of the stream: playback completes
		unit.emit(MEDIA, "playTime", "{\"msid\":7,\"duration\":10,\"time\":8}");
		// The loop waits up to 5 s until the player reports position 8.
		for (int i = 0; i < 50 && mp.getCurrentPosition() != 8; i++) {
			Thread.sleep(100);
		}
		// 8 s + 30 s = 38 s is past the 10 s duration, so the seek lands on the last byte. After
		// stopped, onCompletion comes and the position is 2000, the whole stream.
		mp.seekTo(mp, 45);
		assertNotNull(unit.awaitCall(MEDIA, "stop", 5000));
		unit.emit(MEDIA, "playState", "{\"msid\":7,\"state\":\"stopped\"}");
		assertTrue(events.await("completion", 5000));
		assertEquals(2000, mp.getCurPlayerPosBytes());
		mp.reset();
	}

	@Test
	public void streamsOfUnknownOrShortLengthPlayWithoutAnError() throws Exception {
		// -1 stands for an unknown length, and 50 equals the data size. In neither case may an
		// error 5 appear within 2 s.
		long[] lengths = { -1, 50 };
		for (int i = 0; i < lengths.length; i++) {
			mp.setDataSource(new ByteArrayInputStream(MediaPlayerStreamTest.audio(50)), lengths[i]);
			try {
				mp.prepare();
				mp.start();
				assertNotNull("length " + lengths[i], unit.awaitCall(MEDIA, "playURLs", 10000));
				assertFalse("length " + lengths[i], events.await("error 5", 2000));
			} finally {
				mp.reset();
			}
		}
	}

	@Test
	public void bufferingListenerThatRemovesItselfEndsItsThread() throws Exception {
		final ArrayList workers = new ArrayList();
		// On its first update the listener removes itself and then records the thread that called
		// it.
		mp.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
			public void onBufferingUpdate(MediaPlayer p, int percent) {
				try {
					p.setOnBufferingUpdateListener(null);
				} catch (MediaPlayerException e) {
				}
				synchronized (workers) {
					workers.add(Thread.currentThread());
					workers.notifyAll();
				}
			}
		});
		try {
			playing();
			// The worker thread must end within 5 s of removing its listener.
			awaitSize(workers, 1);
			Thread worker = (Thread) workers.get(0);
			worker.join(5000);
			assertFalse(worker.isAlive());
		} finally {
			mp.reset();
			// The self-removing listener replaced events as the buffering listener, so events must
			// listen to the player again.
			events.listenTo(mp);
		}
	}

	/** A second player, made as getMediaPlayer makes one, released while it plays. */
	@Test
	public void releaseWhilePlayingEndsThePlayersThreads() throws Exception {
		// These are the threads alive before the second player exists. Only threads that started
		// later are checked.
		HashSet before = new HashSet(Thread.getAllStackTraces().keySet());
		// Creating the impl by reflection and calling getMediaPlayerImpl gives a player separate
		// from the shared mp.
		MediaPlayer other = ((MediaPlayer) Class.forName("com.quavorio.media.mediaplayer.MediaPlayerImpl")
				.newInstance()).getMediaPlayerImpl();
		other.setOnBufferingUpdateListener(new PlayerEvents());
		other.setDataSource(new ByteArrayInputStream(MediaPlayerStreamTest.audio(2000)), 2000, 10);
		other.prepare();
		other.start();
		assertNotNull(unit.awaitCall(MEDIA, "playURLs", 10000));
		other.release();
		Iterator threads = Thread.getAllStackTraces().keySet().iterator();
		while (threads.hasNext()) {
			Thread t = (Thread) threads.next();
			// A new thread is checked if its class name has the player implementation's package
			// prefix or if it is named BUFFER_UPDATE_THREAD. Each such thread must end within 5 s
			// of release.
			if (!before.contains(t) && (t.getClass().getName().startsWith("com.quavorio")
					|| t.getName().equals("BUFFER_UPDATE_THREAD"))) {
				t.join(5000);
				assertFalse(t.getClass().getName() + " " + t.getName(), t.isAlive());
			}
		}
	}
}
