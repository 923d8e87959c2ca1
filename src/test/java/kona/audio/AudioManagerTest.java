/*
 * Checks an audio app's view of the head unit's audio sources: the source list, focus queries,
 * routing of the app's own source and focus-change callbacks. Canned getAudioSource replies set
 * the reported focus, and emitted audioSource signals drive the listener. The bus reports sources
 * under names that differ from the names the manager lists, so several tests check how focus is
 * matched between them. The last test checks that both service classes reconnect after a failed
 * bus lookup.
 */
package kona.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavorio.audio.service.AudioManagerService;
import com.quavorio.service.media.AudioMixerService;

import headunit.WithHeadUnit;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

/**
 * Audio sources, focus and source selection of an audio app (xlet.isAudio=true) against the
 * head-unit stand-in's AudioManager.
 */
public class AudioManagerTest extends WithHeadUnit {

	private static final String BUS = "com.quavorio.service.AudioManager";

	/**
	 * Indexes sources by name; if two share a name, only the last is kept.
	 */
	private static HashMap byName(AudioSource[] sources) {
		HashMap map = new HashMap();
		for (int i = 0; i < sources.length; i++) {
			map.put(sources[i].getSourceName(), sources[i]);
		}
		return map;
	}

	@Test
	public void listsSourcesFollowsFocusAndTellsFocusChanges() throws Exception {
		// The unit now reports USB Audio as focused, which the manager returns as the source named
		// usb.
		unit.reply(BUS, "getAudioSource", "{\"source\":\"USB Audio\",\"uuid\":\"\"}");
		AudioManager am = AudioManager.getAudioManager();
		HashMap sources = byName(am.getAudioSources());
		assertEquals(3, sources.size());
		AudioSource usb = (AudioSource) sources.get("USB Audio");
		assertTrue(usb.isAvailable());
		assertFalse(((AudioSource) sources.get("BT Audio")).isAvailable());
		// The listed source USB Audio and the focused source named usb count as the same for
		// haveAudioFocus.
		assertEquals("usb", am.getFocusedAudioSource().getSourceName());
		assertTrue(am.haveAudioFocus(usb));
		assertEquals("audioApp", am.getAppAudioSource().getSourceName());

		final ArrayList updates = new ArrayList();
		am.registerAudioFocusListener(new AudioFocusListener() {
			public void onAudioFocusUpdate(AudioSource source, int state) {
				synchronized (updates) {
					updates.add(source.getSourceName() + " " + state);
					updates.notifyAll();
				}
			}
		});
		unit.emit(BUS, "audioSource", "{\"source\":\"Internet Stream\",\"uuid\":\"app1\"}");
		// Awaiting each update before the next emit keeps the order fixed: audioApp with state 0,
		// then usb with state 1.
		awaitSize(updates, 1);
		unit.emit(BUS, "audioSource", "{\"source\":\"USB Audio\"}");
		awaitSize(updates, 2);
		assertEquals("[audioApp 0, usb 1]", updates.toString());
	}

	@Test
	public void selectAudioSourceRoutesToTheHttpStreamer() throws Exception {
		unit.reply(BUS, "getAudioSource", "{\"source\":\"DA\"}");
		AudioManager am = AudioManager.getAudioManager();
		// With DA focused, selecting the app's own source returns 0 and sends a setAudioSource
		// call for httpStreamer.
		assertEquals(0, am.selectAudioSource(am.getAppAudioSource()));
		assertEquals("{\"source\":\"httpStreamer\"}", unit.awaitCall(BUS, "setAudioSource", 5000));
	}

	@Test
	public void selectAudioSourceSendsNothingWhileTheHttpStreamerHasFocus() throws Exception {
		unit.reply(BUS, "getAudioSource", "{\"source\":\"httpStreamer\"}");
		AudioManager am = AudioManager.getAudioManager();
		am.selectAudioSource(am.getAppAudioSource());
		// awaitCall returns null when no call arrives within 1 s, showing that nothing was sent.
		assertNull(unit.awaitCall(BUS, "setAudioSource", 1000));
	}

	/** Listed and focused sources are named differently; focus is matched across both. */
	@Test
	public void focusMatchesListedSourcesAcrossTheirNames() throws Exception {
		AudioManager am = AudioManager.getAudioManager();
		HashMap sources = byName(am.getAudioSources());
		// Reported focus on Internet streaming counts as focus of the listed audioApp source, not
		// of USB Audio.
		unit.reply(BUS, "getAudioSource", "{\"source\":\"Internet streaming\"}");
		assertTrue(am.haveAudioFocus((AudioSource) sources.get("audioApp")));
		assertFalse(am.haveAudioFocus((AudioSource) sources.get("USB Audio")));
		unit.reply(BUS, "getAudioSource", "{\"source\":\"BT Audio\"}");
		assertTrue(am.haveAudioFocus((AudioSource) sources.get("BT Audio")));
		// A reply with no source gives no focused source, and then no listed source has focus.
		unit.reply(BUS, "getAudioSource", "{}");
		assertNull(am.getFocusedAudioSource());
		assertFalse(am.haveAudioFocus((AudioSource) sources.get("BT Audio")));
	}

	/** The audio manager and audio mixer services. */
	@Test
	public void serviceConnectsOnTheCallAfterTheBusFailed() throws Exception {
		// For each class, the cached instance is cleared, its getter first fails against an
		// unreachable bus, then connects once the bus is restored; getters are paired with classes
		// by index.
		assertConnectsOnTheCallAfterTheBusFailed(new Class[] { AudioManagerService.class, AudioMixerService.class },
				new String[] { "getAudioManagerService", "getService" });
	}
}
