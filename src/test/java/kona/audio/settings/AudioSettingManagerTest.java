/*
 * Checks the media volume through the test head unit's mixer service: getVolume queries
 * volumeLevel, setVolume sends adjustVolume for the driver's MEDIA source, and volumeLevel signals
 * reach the listener only for MEDIA.
 */
package kona.audio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import headunit.WithHeadUnit;

import java.util.ArrayList;

import org.junit.Test;

/**
 * Media volume against the head-unit stand-in's AudioMixerManager.
 */
public class AudioSettingManagerTest extends WithHeadUnit {

	private static final String BUS = "com.quavorio.service.AudioMixerManager";

	/** Only volume changes of the MEDIA source reach the listener. */
	@Test
	public void readsSetsAndFollowsTheMediaVolume() throws Exception {
		AudioSettingManager settings = AudioSettingManager.getAudioSettingManager();
		final ArrayList levels = new ArrayList();
		settings.registerVolumeUpdateListener(new VolumeUpdateListener() {
			public void onVolumeUpdate(int volume) {
				synchronized (levels) {
					levels.add(new Integer(volume));
					levels.notifyAll();
				}
			}

			public void onVolumeMuteUpdate(boolean isMute) {
			}
		});
		assertEquals(7, settings.getVolume());
		// The value 7 comes from the unit, and the query asks for volumeLevel alone.
		assertEquals("{\"props\":[\"volumeLevel\"]}", unit.awaitCall(BUS, "getProperties", 5000));

		settings.setVolume(9);
		String params = unit.awaitCall(BUS, "adjustVolume", 5000);
		// Substring checks pass whatever the key order or extra fields.
		assertTrue(params, params.contains("\"step\":9") && params.contains("\"source\":\"MEDIA\"")
				&& params.contains("\"user\":\"driver\""));

		// The PHONE signal goes out first, so a list holding only 9 after the wait shows that
		// level 3 was dropped, provided signals arrive in order.
		unit.emit(BUS, "volumeLevel", "{\"source\":\"PHONE\",\"Level\":3}");
		unit.emit(BUS, "volumeLevel", "{\"source\":\"MEDIA\",\"Level\":9}");
		synchronized (levels) {
			long deadline = System.currentTimeMillis() + 5000;
			while (levels.isEmpty() && System.currentTimeMillis() < deadline) {
				levels.wait(500);
			}
		}
		assertEquals("[9]", levels.toString());
	}
}
