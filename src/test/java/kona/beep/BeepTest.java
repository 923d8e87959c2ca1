/*
 * Checks that Beep requests turn into confirmationTone or informationAlert calls on the
 * AudioMixerManager bus, each carrying a tone type. A touchScreenBeep signal from PersonalConfig
 * switches confirmation tones off and on, while alerts play either way. An unknown tone name given
 * as a string is refused with a BeepException.
 */
package kona.beep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import headunit.WithHeadUnit;

import org.junit.Test;

/**
 * Confirmation beeps and alert tones against the head-unit stand-in's AudioMixerManager, gated by
 * the PersonalConfig touch-screen beep setting.
 */
public class BeepTest extends WithHeadUnit {

	/**
	 * These are the bus names that awaitCall and emit use to pick the service.
	 */
	private static final String MIXER = "com.quavorio.service.AudioMixerManager";
	private static final String CONFIG = "com.quavorio.service.PersonalConfig";

	@Test
	public void playsConfirmationBeepsAndAlertTones() throws Exception {
		Beep beep = BeepManager.getBeep();
		beep.requestBeep();
		// With no argument, requestBeep sends a confirmationTone call of type CONF_1.
		assertEquals("{\"type\":\"CONF_1\"}", unit.awaitCall(MIXER, "confirmationTone", 5000));
		beep.requestBeep(BeepType.ALERT_TONE);
		assertEquals("{\"type\":\"ALRT_5\"}", unit.awaitCall(MIXER, "informationAlert", 5000));
	}

	/** The setting's signal turns confirmation beeps off and on; alerts do not depend on it. */
	@Test
	public void touchScreenBeepSettingGatesConfirmationBeeps() throws Exception {
		Beep beep = BeepManager.getBeep();
		beep.requestBeep(BeepType.REJECTION_TONE);
		assertEquals("{\"type\":\"CONF_2\"}", unit.awaitCall(MIXER, "confirmationTone", 5000));

		unit.emit(CONFIG, "touchScreenBeep", "{\"touchScreenBeep\":false}");
		// The sleep lets the setting signal be handled before the next request, so the request
		// sees the new setting.
		Thread.sleep(500);
		beep.requestBeep(BeepType.SET_TONE);
		beep.requestBeep(BeepType.ALERT_TONE);
		assertEquals("{\"type\":\"ALRT_5\"}", unit.awaitCall(MIXER, "informationAlert", 5000));
		// While the setting is false, SET_TONE must make no confirmationTone call within 1 s, and
		// awaitCall returns null when none came.
		assertNull(unit.awaitCall(MIXER, "confirmationTone", 1000));

		unit.emit(CONFIG, "touchScreenBeep", "{\"touchScreenBeep\":true}");
		Thread.sleep(500);
		beep.requestBeep(BeepType.SET_TONE);
		assertEquals("{\"type\":\"CONF_3\"}", unit.awaitCall(MIXER, "confirmationTone", 5000));
	}

	@Test
	public void unknownToneIsRefused() throws Exception {
		try {
			// The String overload checks the name against the tones it can play and throws
			// BeepException with this message.
			BeepManager.getBeep().requestBeep("CONF_4");
			fail("CONF_4 was accepted");
		} catch (BeepException e) {
			assertEquals("Cannot play this tone", e.getMessage());
		}
	}
}
