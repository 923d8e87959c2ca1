/*
 * Checks that DeviceInputImpl turns SWC and ICS bus signals, and the U_CALL_BtnStat value in PPS
 * can/xlet, into onKeyDown, onKeyUp and onSteps calls on the registered KeyListener. It also
 * checks that removeKeyListener stops all of them. Keys records each callback as a line such as
 * "down 4" or "steps 7 3", and next hands the lines back oldest first, so each expectation is
 * compared in order.
 */
package kona.deviceinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quavorio.deviceinput.DeviceInputImpl;

import headunit.WithHeadUnit;

import java.util.ArrayList;

import org.junit.Test;

/**
 * Steering-wheel, console and call-button keys reach the application's key listener.
 */
public class KeyEventsTest extends WithHeadUnit {

	/**
	 * KeyEventsCmcTest uses these bus names too, which is why they are package-visible.
	 */
	static final String SWC = "com.quavorio.service.SWC";
	static final String ICS = "com.quavorio.service.ICS";

	/** Records the key callbacks in the order they come. */
	static class Keys implements KeyListener {
		/**
		 * The list is used only while holding the Keys monitor, and each callback appends a line
		 * and then wakes a waiting next.
		 */
		private final ArrayList list = new ArrayList();

		public synchronized void onKeyDown(int keyCode) {
			list.add("down " + keyCode);
			notifyAll();
		}

		public synchronized void onKeyUp(int keyCode) {
			list.add("up " + keyCode);
			notifyAll();
		}

		public synchronized void onSteps(int keyCode, int steps) {
			list.add("steps " + keyCode + " " + steps);
			notifyAll();
		}

		/**
		 * Waits on the monitor until a line is queued or the deadline passes, then removes the
		 * oldest line, or returns null if none came. For example, next(1000) with no key returns
		 * null after about 1 s.
		 */
		synchronized String next(long timeoutMs) throws InterruptedException {
			long deadline = System.currentTimeMillis() + timeoutMs;
			while (list.isEmpty() && System.currentTimeMillis() < deadline) {
				wait(deadline - System.currentTimeMillis());
			}
			return list.isEmpty() ? null : (String) list.remove(0);
		}
	}

	@Test
	public void keysReachTheListenerUntilItIsRemoved() throws Exception {
		DeviceInputImpl input = new DeviceInputImpl();
		Keys keys = new Keys();
		input.registerKeyListener(keys);
		// A short seekPlus gives key down with the short seek-up code, and seekRelease then gives
		// key up with the same code.
		unit.emit(SWC, "seekPlus", "{\"press\":\"short\"}");
		assertEquals("down " + DeviceKeyCodes.KEYCODE_SWC_SEEK_UP_SHORT_PRESS, keys.next(5000));
		unit.emit(SWC, "seekRelease", "{}");
		assertEquals("up " + DeviceKeyCodes.KEYCODE_SWC_SEEK_UP_SHORT_PRESS, keys.next(5000));
		unit.emit(ICS, "key", "{\"key\":\"enter\",\"pressed\":true}");
		assertEquals("down " + DeviceKeyCodes.KEYCODE_SWC_ENTER, keys.next(5000));
		unit.emit(ICS, "knob", "{\"knob\":2,\"value\":3}");
		assertEquals("steps " + DeviceKeyCodes.KEYCODE_KNOB2_SCROLL + " 3", keys.next(5000));
		// The PPS listener starts listening on its own thread, so a change made before it listens
		// is not seen: press until the press comes through (a repeated press is ignored).
		String press = null;
		// There are at most 20 tries of 250 ms each, about 5 s in all, before the press is
		// reported as missing.
		for (int i = 0; i < 20 && press == null; i++) {
			unit.setPps("can/xlet", "U_CALL_BtnStat", "1");
			press = keys.next(250);
		}
		assertEquals("down " + DeviceKeyCodes.KEYCODE_UCONNECT_BUTTON, press);
		unit.setPps("can/xlet", "U_CALL_BtnStat", "0");
		assertEquals("up " + DeviceKeyCodes.KEYCODE_UCONNECT_BUTTON, keys.next(5000));
		// After removal, neither an SWC signal nor the PPS button press may reach the old listener
		// within 1 s.
		input.removeKeyListener();
		unit.emit(SWC, "presetAdvance", "{}");
		unit.setPps("can/xlet", "U_CALL_BtnStat", "1");
		assertNull(keys.next(1000));
	}

	@Test
	public void signalsMapToTheirKeyCodes() throws Exception {
		DeviceInputImpl input = new DeviceInputImpl();
		Keys keys = new Keys();
		input.registerKeyListener(keys);
		// Each row holds a bus, a signal, a payload and the line it should record. For example, an
		// upper-case ENTER with pressed false is expected as "up 6".
		String[][] cases = {
			{SWC, "seekPlus", "{\"press\":\"long\"}", "down 1"},
			{SWC, "seekMinus", "{\"press\":\"long\"}", "down 3"},
			{SWC, "seekMinus", "{\"press\":\"short\"}", "down 4"},
			{SWC, "seekRelease", "{}", "up 4"},
			{SWC, "presetAdvance", "{}", "down 5"},
			{ICS, "key", "{\"key\":\"ENTER\",\"pressed\":false}", "up 6"},
			{ICS, "key", "{\"key\":\"screenOff\",\"pressed\":true}", "down 9"},
			{ICS, "key", "{\"key\":\"audioOnOff\",\"pressed\":false}", "up 10"},
			{ICS, "key", "{\"key\":\"back\",\"pressed\":true}", "down 11"},
		};
		for (int i = 0; i < cases.length; i++) {
			unit.emit(cases[i][0], cases[i][1], cases[i][2]);
			// The message names the signal and payload, so a failing row can be identified.
			assertEquals(cases[i][1] + " " + cases[i][2], cases[i][3], keys.next(5000));
		}
		// The knob 1 turn and the home key are expected to produce no callback, so next returns
		// null after 1 s.
		unit.emit(ICS, "knob", "{\"knob\":1,\"value\":3}");
		unit.emit(ICS, "key", "{\"key\":\"home\",\"pressed\":true}");
		assertNull(keys.next(1000));
		input.removeKeyListener();
	}
}
