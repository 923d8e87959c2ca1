/*
 * Checks Synthesizer readouts against the TextToSpeechService bus of the WithHeadUnit fixture.
 * unit.reply sets the answer to a bus call, unit.awaitCall returns the JSON parameters the code
 * sent, and unit.emit pushes events back. The tests cover how domain and priority map to request
 * fields, how play-state events are filtered by readout handle, what stop sends, and which calls
 * are refused.
 */
package kona.speech.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import headunit.WithHeadUnit;

import java.util.ArrayList;

import org.junit.Test;

/**
 * Text-to-speech readouts against the head-unit stand-in's TextToSpeechService.
 */
public class SynthesizerTest extends WithHeadUnit {

	private static final String BUS = "com.quavorio.service.TextToSpeechService";

	/** Play states reach the listener only for the handle of this app's readout. */
	@Test
	public void speaksFollowsThePlayStateAndStops() throws Exception {
		// The handle 42 in this reply is the one that later play-state events must carry to reach
		// the listener.
		unit.reply(BUS, "ttsReadout", "{\"code\":0,\"handle\":42}");
		Synthesizer synthesizer = Synthesizer.getInstance();
		// Play states arrive on another thread, so the list is guarded by its own monitor, and the
		// listener's notifyAll wakes any wait on it.
		final ArrayList states = new ArrayList();
		synthesizer.addTTSPlayStateListener(new TTSPlayStateListener() {
			public void notifyTtsState(String state) {
				synchronized (states) {
					states.add(state);
					states.notifyAll();
				}
			}
		});
		assertTrue(synthesizer.speak(Synthesizer.SYNTHESIZER_PLAIN, "<speak>hi</speak>", Synthesizer.PRIORITY_HIGH));
		String params = unit.awaitCall(BUS, "ttsReadout", 5000);
		assertTrue(params, params.contains("\"readoutType\":\"PLAIN\"") && params.contains("\"appImportance\":\"high\"")
				&& params.contains("\"respondWithHandle\":true"));

		// Handle 7 is not this readout's handle, so this playError is dropped; if it got through,
		// the final list would not read [playStart, playEnd].
		unit.emit(BUS, "ttsPlayState", "{\"state\":\"playError\",\"handle\":7}");
		unit.emit(BUS, "ttsPlayState", "{\"state\":\"playStart\",\"handle\":42}");
		awaitSize(states, 1);
		unit.emit(BUS, "ttsPlayState", "{\"state\":\"playEnd\",\"handle\":42}");
		awaitSize(states, 2);
		assertEquals("[playStart, playEnd]", states.toString());

		// The abort names only the readout type, here PLAIN from the last speak.
		synthesizer.stop();
		assertEquals("{\"readoutType\":\"PLAIN\"}", unit.awaitCall(BUS, "ttsAbort", 5000));
	}

	@Test
	public void wrongDomainOrPriorityIsRefused() throws Exception {
		Synthesizer synthesizer = Synthesizer.getInstance();
		try {
			// A domain outside the Synthesizer constants throws SynthesizerException rather than
			// returning false.
			synthesizer.speak("RADIO", "<speak>hi</speak>", Synthesizer.PRIORITY_LOW);
			fail("domain RADIO was accepted");
		} catch (SynthesizerException e) {
			assertEquals("The domain is not correct.", e.getMessage());
		}
		try {
			synthesizer.speak(Synthesizer.SYNTHESIZER_NAVIGATION, "<speak>hi</speak>", 2);
			fail("priority 2 was accepted");
		} catch (SynthesizerException e) {
			assertEquals("The priority is not correct.", e.getMessage());
		}
	}

	@Test
	public void readoutRefusedByTheServiceIsNotSpoken() throws Exception {
		// A nonzero code makes speak return false, but the request is still sent with NAVI and low
		// importance.
		unit.reply(BUS, "ttsReadout", "{\"code\":3}");
		assertFalse(Synthesizer.getInstance().speak(Synthesizer.SYNTHESIZER_NAVIGATION, "<speak>turn</speak>",
				Synthesizer.PRIORITY_LOW));
		String params = unit.awaitCall(BUS, "ttsReadout", 5000);
		assertTrue(params, params.contains("\"appImportance\":\"low\"") && params.contains("\"readoutType\":\"NAVI\""));
	}
}
