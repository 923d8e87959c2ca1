/*
 * Drives MediaService against the Media service on the bus: the value each command returns and the
 * JSON parameters it sends, the signals it turns into observer calls, how reply codes become
 * MediaServiceException, and failure while the service is detached. The service is fetched once
 * for the class and shared by every test, so observers added and replies set by one test remain
 * for the next unless removed or restored.
 */
package com.quavorio.service.mediaservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import headunit.WithHeadUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kona.media.mediaservice.MediaServiceException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client of the native media stack, against the stand-in's Media service.
 */
public class MediaServiceTest extends WithHeadUnit {

	private static final String MEDIA = "com.quavorio.service.Media";
	private static MediaService media;

	@BeforeClass
	public static void startClass() throws Exception {
		media = MediaService.getService();
	}

	private static void assertCall(String method, String params) throws Exception {
		// Waits up to 5 s for the next call of the method on the Media bus name and compares its
		// parameters with the expected JSON.
		assertJson(params, unit.awaitCall(MEDIA, method, 5000));
	}

	private static String describe(Device d) {
		// For id 7, handle 5, "usb", "USB1", "/mnt/usb" and "uuid-1" this gives
		// "7/5/usb/USB1//mnt/usb/uuid-1"; the double slash is the separator followed by the mount
		// point's own leading slash.
		return d.getId() + "/" + d.getHandle() + "/" + d.getType() + "/" + d.getName() + "/" + d.getMountPoint()
				+ "/" + d.getUuid();
	}

	@Test
	public void devicesAndTransport() throws Exception {
		List devices = media.getDevices();
		// The usual reply lists one USB device, and the active device, asked for as the
		// activeDevice property, is the same one.
		assertEquals(1, devices.size());
		assertEquals("7/5/usb/USB1//mnt/usb/uuid-1", describe((Device) devices.get(0)));
		assertEquals("7/5/usb/USB1//mnt/usb/uuid-1", describe(media.getActiveDevice()));
		assertCall("getProperties", "{\"props\":[\"activeDevice\"]}");

		// allocateDevice returns the handle 5 from the reply, which play, pause and the other
		// transport calls then take, while selectDevice takes the id 7.
		assertEquals(5, media.allocateDevice("usb", "USB1", "uuid-1", null));
		assertCall("allocateDevice", "{\"devType\":\"usb\",\"name\":\"USB1\",\"uuid\":\"uuid-1\"}");
		media.selectDevice(7);
		assertCall("selectDevice", "{\"id\":7}");
		media.play(5);
		assertCall("play", "{\"handle\":5}");
		media.pause(5);
		assertCall("pause", "{\"handle\":5}");
		media.resume(5);
		assertCall("resume", "{\"handle\":5}");
		media.next(5);
		assertCall("next", "{\"handle\":5}");
		// previous sends its two numbers as threshold and step, with no handle.
		media.previous(3, 10);
		assertCall("previous", "{\"threshold\":3,\"step\":10}");
		media.stop(5);
		assertCall("stop", "{\"handle\":5}");
		media.freeDevice(5);
		assertCall("freeDevice", "{\"handle\":5}");
	}

	@Test
	public void playlistsAndQueues() throws Exception {
		// createPlaylist returns the playlist id 3 from the reply, which the following calls send
		// as plid.
		assertEquals(3, media.createPlaylist("favourites"));
		assertCall("createPlaylist", "{\"name\":\"favourites\"}");
		media.addURL(3, "file:///a.mp3");
		assertCall("addURL", "{\"plid\":3,\"url\":\"file:///a.mp3\"}");
		media.repeat("on");
		assertCall("repeat", "{\"mode\":\"on\"}");
		media.random("off");
		assertCall("random", "{\"mode\":\"off\"}");
		media.playPlaylist(3);
		assertCall("playPlaylist", "{\"plid\":3}");
		// deletePlayList is sent as the method deletePlaylist, with a lower-case l.
		media.deletePlayList(3);
		assertCall("deletePlaylist", "{\"plid\":3}");

		ArrayList urls = new ArrayList();
		urls.add("a.mp3");
		// The list goes out as a JSON array under "urls"; playURLs and replaceURLs add the handle
		// after it.
		media.addURLs(urls);
		assertCall("addURLs", "{\"urls\":[\"a.mp3\"]}");
		media.playURLs(urls, 5);
		assertCall("playURLs", "{\"urls\":[\"a.mp3\"],\"handle\":5}");
		media.replaceURLs(urls, 5);
		assertCall("replaceURLs", "{\"urls\":[\"a.mp3\"],\"handle\":5}");
	}

	@Test
	public void signalsReachTheirObservers() throws Exception {
		Signals signals = new Signals();
		// One Signals object is registered for all thirteen observer kinds, so each expect below
		// checks that its signal reaches the matching method.
		media.addPlayTimeObserver(signals);
		media.addNowPlayingObserver(signals);
		media.addPlayStateObserver(signals);
		media.addDeviceStateObserver(signals);
		media.addTrackStateObserver(signals);
		media.addSyncStateObserver(signals);
		media.addScanEventObserver(signals);
		media.addMediaErrorObserver(signals);
		media.addReadyToPlayObserver(signals);
		media.addServiceStateObserver(signals);
		media.addActiveDeviceObserver(signals);
		media.addAvailablePresetObserver(signals);
		media.addSyncUpdateAvailableObserver(signals);

		// Each payload's fields appear in the line in the observer's argument order; for playTime,
		// duration 200 then time 5 give "200 5".
		signals.expect("playTime", "{\"msid\":1,\"duration\":200,\"time\":5}", "playTime 1 200 5");
		signals.expect("nowPlaying", "{\"msid\":1,\"title\":\"T\",\"artist\":\"A\",\"album\":\"B\","
				+ "\"genre\":\"G\",\"composer\":\"C\",\"filename\":\"f.mp3\",\"type\":\"mp3\"}",
				"nowPlaying 1 T A B G C f.mp3 mp3");
		signals.expect("playState", "{\"msid\":1,\"speed\":1,\"state\":\"playing\"}", "playState 1 1 playing");
		signals.expect("deviceState", "{\"available\":true,\"device\":{\"id\":7,\"handle\":5,\"type\":\"usb\","
				+ "\"name\":\"USB1\",\"mountPoint\":\"/mnt/usb\",\"uuid\":\"uuid-1\"}}",
				"deviceState true 7/5/usb/USB1//mnt/usb/uuid-1");
		signals.expect("trackState", "{\"msid\":1,\"totalTracks\":20,\"track\":5}", "trackState 1 20 5");
		signals.expect("syncState", "{\"id\":7,\"state\":\"IN_SYNC\"}", "syncState 7 IN_SYNC");
		// The scan string "on" arrives as true, and "off" further down as false.
		signals.expect("scan", "{\"scan\":\"on\"}", "scan true");
		signals.expect("mediaError", "{\"msid\":1,\"code\":30,\"description\":\"end\"}", "mediaError 1 30 end");
		signals.expect("readyToPlay", "{\"id\":7,\"status\":true}", "readyToPlay 7 true");
		signals.expect("serviceState", "{\"serviceState\":\"ready\"}", "serviceState ready");
		// An activeDevice with only id and handle gives empty strings for the other four fields,
		// hence the four trailing slashes.
		signals.expect("activeDevice", "{\"device\":{\"id\":7,\"handle\":5}}", "activeDevice 7/5////");
		signals.expect("availablePreset", "{\"availablePreset\":[{\"id\":2,\"name\":\"HD1\",\"type\":\"fm\"}]}",
				"availablePreset 2 HD1 fm");
		signals.expect("syncUpdateAvailable", "{\"id\":7,\"available\":true}", "syncUpdateAvailable 7 true");

		// After removal the playTime signal must yield no line, so the next line taken is the scan
		// one; a stray playTime line would fail the comparison.
		media.deletePlayTimeObserver(signals);
		unit.emit(MEDIA, "playTime", "{\"msid\":1}");
		unit.emit(MEDIA, "scan", "{\"scan\":\"off\"}");
		assertEquals("scan false", signals.next());
	}

	@Test
	public void replyCodeOtherThanZeroFails() throws Exception {
		// A non-zero code makes selectAll throw, with the description as the message and the code
		// kept on the exception.
		unit.reply(MEDIA, "selectAll", "{\"code\":3,\"description\":\"busy\"}");
		try {
			media.selectAll(7);
			fail();
		} catch (MediaServiceException e) {
			assertEquals("busy", e.getMessage());
			assertEquals(3, e.getCode());
		}
		// without a code a reply counts as success; a handle wins over a code
		media.playAll();
		unit.reply(MEDIA, "allocateDevice", "{\"handle\":6,\"code\":3}");
		assertEquals(6, media.allocateDevice("usb", "USB1", "uuid-1", "bus", 7));
		// A code without a handle fails the call with that code.
		unit.reply(MEDIA, "allocateDevice", "{\"code\":4,\"description\":\"no device\"}");
		try {
			media.allocateDevice("usb", "USB1", "uuid-1", null);
			fail();
		} catch (MediaServiceException e) {
			assertEquals(4, e.getCode());
		} finally {
			// Restores the usual reply with handle 5, which devicesAndTransport expects.
			unit.reply(MEDIA, "allocateDevice", "{\"handle\":5}");
		}
	}

	@Test
	public void commandsFailWhileTheServiceIsAway() throws Exception {
		unit.detach(MEDIA);
		try {
			// The pause lets the client see the service leave before stop is called.
			Thread.sleep(500);
			media.stop(5);
			fail();
		} catch (MediaServiceException e) {
			// service not available
		} finally {
			unit.attach(MEDIA);
		}
		// Polls up to 50 times at 100 ms, about 5 s, for the client to see the service back; the
		// stop after it must then succeed without throwing.
		for (int i = 0; i < 50 && !media.isAvailable(); i++) {
			Thread.sleep(100);
		}
		media.stop(5);
	}

	/** Records each signal as a line, as an application's observers would see it. */
	private static class Signals implements PlayTimeObserver, NowPlayingObserver, PlayStateObserver,
			DeviceStateObserver, TrackStateObserver, SyncStateObserver, ScanEventObserver, MediaErrorObserver,
			ReadyToPlayObserver, ServiceStateObserver, ActiveDeviceObserver, AvailablePresetObserver,
			SyncUpdateAvailableObserver {

		/**
		 * Filled on the signal threads and drained by the test; the blocking queue needs no
		 * further locking.
		 */
		private final LinkedBlockingQueue lines = new LinkedBlockingQueue();

		void expect(String name, String payload, String line) throws Exception {
			unit.emit(MEDIA, name, payload);
			assertEquals(line, next());
		}

		String next() throws InterruptedException {
			// Returns null after 5 s without a line, so a missing signal fails the comparison
			// instead of hanging.
			return (String) lines.poll(5, TimeUnit.SECONDS);
		}

		public void playTime(PlayTime t) {
			lines.add("playTime " + t.getMsid() + " " + t.getDuration() + " " + t.getCurrentTime());
		}

		public void nowPlaying(Metadata m) {
			lines.add("nowPlaying " + m.getMsid() + " " + m.getTitle() + " " + m.getArtist() + " " + m.getAlbum()
					+ " " + m.getGenre() + " " + m.getComposer() + " " + m.getFileName() + " " + m.getType());
		}

		public void playState(PlayState s) {
			lines.add("playState " + s.getMsid() + " " + s.getSpeed() + " " + s.getState());
		}

		public void deviceState(boolean available, Device device) {
			lines.add("deviceState " + available + " " + describe(device));
		}

		public void trackState(TrackState t) {
			lines.add("trackState " + t.getMsid() + " " + t.getTotalTracks() + " " + t.getPlayingTrack());
		}

		public void syncState(SyncState s) {
			lines.add("syncState " + s.getId() + " " + s.getState());
		}

		public void scan(boolean on) {
			lines.add("scan " + on);
		}

		public void mediaError(int msid, int code, String description) {
			lines.add("mediaError " + msid + " " + code + " " + description);
		}

		public void readyToPlay(int id, boolean status) {
			lines.add("readyToPlay " + id + " " + status);
		}

		public void serviceState(String state) {
			lines.add("serviceState " + state);
		}

		public void activeDevice(Device device) {
			lines.add("activeDevice " + describe(device));
		}

		public void availableObserver(ArrayList presets) {
			// Only the first preset is recorded; the test sends a list of one.
			Item item = (Item) presets.get(0);
			lines.add("availablePreset " + item.getId() + " " + item.getName() + " " + item.getType());
		}

		public void syncUpdateAvailable(int id, boolean available) {
			lines.add("syncUpdateAvailable " + id + " " + available);
		}
	}
}
