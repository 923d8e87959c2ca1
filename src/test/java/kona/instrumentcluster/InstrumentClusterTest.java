/*
 * Checks that InstrumentClusterDisplay writes audio, direction and navigation data as fields of
 * PPS can/send, and that it rejects argument combinations with IllegalArgumentException. It also
 * checks that a change of can/xlet Radio_Strng_Rq reaches an InstrumentClusterListener after the
 * display registers that message with canservice. One display instance, taken once, serves every
 * test.
 */
package kona.instrumentcluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import headunit.WithHeadUnit;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Cluster data goes to PPS can/send; the cluster's radio-text request comes as can/xlet
 * Radio_Strng_Rq.
 */
public class InstrumentClusterTest extends WithHeadUnit {

	/**
	 * The display is set in startClass and shared by all the tests of this class.
	 */
	private static InstrumentClusterDisplay display;

	@BeforeClass
	public static void startClass() throws Exception {
		display = InstrumentClusterManager.getInstrumentClusterDisplayInstance();
	}

	@Test
	public void sendAudioDirectionAndNavigation() throws Exception {
		display.sendAudioInformation(2, 1, true, "Radio One");
		// awaitPps waits for one field to take the expected value. The other fields of the same
		// send are then read directly with getPps.
		assertEquals("Radio One", awaitPps("can/send", "TGW_TEXT_IC", "Radio One"));
		assertEquals("2", unit.getPps("can/send", "TGW_GrpNum_IC"));
		assertEquals("1", unit.getPps("can/send", "TGW_HiGrpMark_IC"));
		display.sendDirectionInfo(150, 1, 27, true, true);
		assertEquals("150", awaitPps("can/send", "DIST_TO_TURN", "150"));
		assertEquals("27", unit.getPps("can/send", "NAV_ARROW"));
		// The last boolean argument, true, appears in can/send TURN_COMP as "1".
		assertEquals("1", unit.getPps("can/send", "TURN_COMP"));
		display.sendNavigationData(7, 1, false, "Main St");
		assertEquals("Main St", awaitPps("can/send", "NAV_TEXT", "Main St"));
		assertEquals("7", unit.getPps("can/send", "NAV_GrpNum"));
	}

	@Test
	public void argumentChecks() throws Exception {
		// Each pair of group number and the second argument must throw IllegalArgumentException,
		// and a call that does not throw reaches fail with that pair.
		int[][] audio = {{5, 1}, {-1, 1}, {0, 2}, {1, 0}};
		for (int i = 0; i < audio.length; i++) {
			try {
				display.sendAudioInformation(audio[i][0], audio[i][1], false, "x");
				fail("audio " + audio[i][0] + "," + audio[i][1]);
			} catch (IllegalArgumentException expected) {
			}
		}
		try {
			// Null text is refused even with arguments that are otherwise accepted.
			display.sendAudioInformation(1, 1, false, null);
			fail("audio without text");
		} catch (IllegalArgumentException expected) {
		}
		// distance, units, arrow, turn complete
		int[][] direction = {{-1, 0, 1, 0}, {10, 6, 1, 0}, {10, 0, 64, 0}, {10, 0, -1, 0}, {10, 0, 27, 0}, {10, 0, 5, 1}};
		for (int i = 0; i < direction.length; i++) {
			int[] d = direction[i];
			try {
				display.sendDirectionInfo(d[0], d[1], d[2], d[3] == 1, false);
				fail("direction " + d[0] + "," + d[1] + "," + d[2] + "," + d[3]);
			} catch (IllegalArgumentException expected) {
			}
		}
		// Each pair of group number and second argument is passed as in the audio case, and every
		// pair must be refused.
		int[][] navigation = {{-1, 1}, {0, 2}, {3, 0}};
		for (int i = 0; i < navigation.length; i++) {
			try {
				display.sendNavigationData(navigation[i][0], navigation[i][1], false, "x");
				fail("navigation " + navigation[i][0] + "," + navigation[i][1]);
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void radioTextRequestReachesListener() throws Exception {
		final LinkedBlockingQueue requests = new LinkedBlockingQueue();
		// Setting 0 first makes the later 1 a change that the listener can see.
		unit.setPps("can/xlet", "Radio_Strng_Rq", "0");
		display.addInstumentClusterListener(new InstrumentClusterListener() {
			public void noitfyICAudioDataError() {
				requests.add("resend");
			}
		});
		// Adding the listener is expected to register Radio_Strng_Rq with canservice.
		assertEquals("{\"msg\":[\"Radio_Strng_Rq\"]}",
				unit.awaitCall("com.quavorio.service.canservice", "register_msg", 5000));
		// The pause gives the PPS watcher time to start, so the change to 1 is not missed.
		Thread.sleep(1000);
		unit.setPps("can/xlet", "Radio_Strng_Rq", "1");
		assertNotNull(requests.poll(5, TimeUnit.SECONDS));
		// Removing the listener keeps it from being called in later tests.
		display.removeInstumentClusterListener();
	}
}
