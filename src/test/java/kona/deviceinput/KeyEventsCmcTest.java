/*
 * When the steering-wheel service is detached, DeviceInputImpl takes seek, key and knob signals
 * from the CMC manager bus. Signals on the ICS bus then no longer reach the listener.
 */
package kona.deviceinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quavorio.deviceinput.DeviceInputImpl;

import headunit.WithHeadUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Without the steering-wheel service, the keys come from the CMC manager instead.
 */
public class KeyEventsCmcTest extends WithHeadUnit {

	static final String CMC = "com.quavorio.service.cmcManager";

	@BeforeClass
	public static void startClass() throws Exception {
		// The service is detached before any test, so the DeviceInputImpl made in the test already
		// finds no steering-wheel bus.
		unit.detach(KeyEventsTest.SWC);
	}

	@Test
	public void keysComeFromTheCmcManagerWhenTheSteeringWheelIsAbsent() throws Exception {
		KeyEventsTest.Keys keys = new KeyEventsTest.Keys();
		new DeviceInputImpl().registerKeyListener(keys);
		unit.emit(KeyEventsTest.ICS, "key", "{\"key\":\"enter\",\"pressed\":true}");
		// An ICS key must give no callback within 1 s, because next returns null when nothing
		// arrives.
		assertNull(keys.next(1000));
		unit.emit(CMC, "seekMinus", "{\"press\":\"short\"}");
		assertEquals("down 4", keys.next(5000));
		unit.emit(CMC, "key", "{\"key\":\"enter\",\"pressed\":true}");
		assertEquals("down 6", keys.next(5000));
		unit.emit(CMC, "knob", "{\"knob\":2,\"value\":-2}");
		// A knob 2 turn of -2 becomes onSteps with key code 7 and -2 steps.
		assertEquals("steps 7 -2", keys.next(5000));
	}
}
