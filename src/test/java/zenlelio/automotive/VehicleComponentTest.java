/*
 * Checks vehicle components that ComponentManager builds from sensor_properties.xml. It covers
 * reading raw PPS values scaled by resolution and offset, writing values back in raw units,
 * sending mode requests to can/send, and refusing bad modes and closed components. Reads go
 * through SensorConnection.getData(1) and take the first value of the first Data. One test changes
 * fields of SensorObject definitions from the factory and restores them in finally so other tests
 * see them unchanged.
 */
package zenlelio.automotive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorManagerImpl;
import com.quavorio.sensor.SensorObject;
import com.quavorio.sensor.SensorsObjectFactory;
import com.quavorio.service.fiat.telematics.SpeedometerImpl;
import com.quavorio.service.fiat.telematics.UConnectRequestImpl;

import headunit.WithHeadUnit;

import java.io.IOException;

import org.junit.Test;

import zenlelio.io.Connector;
import zenlelio.sensors.SensorConnection;

/**
 * Reading, writing and requesting through the vehicle components of sensor_properties.xml, whose
 * values are in the stand-in's PPS object can/xlet.
 */
public class VehicleComponentTest extends WithHeadUnit {

	private final ComponentManager manager = new ComponentManager();

	/**
	 * getData(1) asks for one sample; range components give doubles here, and state components
	 * give ints, as in readMode.
	 */
	private static double read(Object component) throws IOException {
		return ((SensorConnection) component).getData(1)[0].getDoubleValues()[0];
	}

	private static int readMode(Object component) throws IOException {
		return ((SensorConnection) component).getData(1)[0].getIntValues()[0];
	}

	@Test
	public void readRangeAndStateComponents() throws Exception {
		// The test expects exactly 49 supported components.
		assertEquals(49, manager.getSupportedComponents().length);
		unit.setPps("can/xlet", "Speedometer", "100");
		Speedometer speed = (Speedometer) manager.getComponent("Speedometer");
		// raw 100 * resolution 0.5
		assertEquals(50.0, read(speed), 0.0);
		assertEquals("Speedometer", speed.getName());
		unit.setPps("can/xlet", "PowerMode", "2");
		assertEquals(2, readMode(manager.getComponent("PowerMode")));
		// Opening by sensor URL with contextType vehicle gives the very object that getComponent
		// returned.
		SensorConnection byUrl = (SensorConnection) Connector.open("sensor:Speedometer;contextType=vehicle");
		assertSame(speed, byUrl);
	}

	@Test
	public void writtenValueAndModeReadBack() throws Exception {
		ExteriorTemperature temperature = (ExteriorTemperature) manager.getComponent("ExteriorTemperature");
		// The value is written in raw units, and reading back gives 105 * 0.5 - 40 = 12.5.
		assertTrue(temperature.setValue(12.5));
		// (12.5 - -40) / 0.5
		assertEquals("105", awaitPps("can/xlet", "ExteriorTemperature", "105"));
		assertEquals(12.5, read(temperature), 0.0);
		Door door = (Door) manager.getComponent("Door");
		assertTrue(door.setMode(Door.UNLOCKED));
		assertEquals(Door.UNLOCKED, readMode(door));
		assertTrue(door.setMode(Door.LOCKED));
		assertEquals(Door.LOCKED, readMode(door));
	}

	@Test
	public void remoteRequestsReachTheVehicle() throws Exception {
		UConnectRequest request = (UConnectRequest) manager.getComponent("UConnectRequest");
		// Each request is written as its number to can/send, not to can/xlet.
		int[] modes = {UConnectRequest.STATE_ALL_DOOR_LOCK_REQUEST, UConnectRequest.STATE_ALL_DOOR_UNLOCK_REQUEST,
				UConnectRequest.UCONN_REQUEST_MODE_REMOTE_START_ON, UConnectRequest.UCONN_REQUEST_MODE_REMOTE_START_OFF,
				UConnectRequest.PANIC_TOGGLE_REQUEST, UConnectRequest.UCONN_REQUEST_AIRSUSPENSION_CANCEL};
		for (int i = 0; i < modes.length; i++) {
			assertTrue(request.setMode(modes[i]));
			assertEquals("" + modes[i], awaitPps("can/send", "UConnectRequest", "" + modes[i]));
		}
	}

	private static SensorInfoImpl info(String name) {
		return (SensorInfoImpl) SensorManagerImpl.findSensors(name, "vehicle")[0];
	}

	@Test
	public void definitionsWithADefaultValueOrNoAttributes() throws Exception {
		SensorObject uconnect = SensorsObjectFactory.getInstance().getSensorObject("UConnectRequest", "vehicle");
		SensorObject speed = SensorsObjectFactory.getInstance().getSensorObject("Speedometer", "vehicle");
		String[] attributes = speed.ppsattributes;
		// With a default value, building the component writes that value to can/send.
		uconnect.defaultValue = "0";
		// Without PPS attributes, the component is built in closed state.
		speed.ppsattributes = null;
		try {
			unit.setPps("can/xlet", "UConnectRequest", "5");
			SensorConnection request = new UConnectRequestImpl(uconnect, info("UConnectRequest"));
			assertEquals("0", awaitPps("can/send", "UConnectRequest", "0"));
			// read from ppsSource, not from the write target
			assertEquals(5, readMode(request));
			assertEquals(SensorConnection.STATE_CLOSED, new SpeedometerImpl(speed, info("Speedometer")).getState());
		} finally {
			uconnect.defaultValue = null;
			speed.ppsattributes = attributes;
		}
	}

	@Test
	public void vehicleId() {
		assertEquals("ZFA31200000123456", manager.getVehicleId());
	}

	@Test
	public void scalingAndItsInverse() throws Exception {
		VehicleAcceleration acceleration = (VehicleAcceleration) manager.getComponent("VehicleAcceleration");
		unit.setPps("can/xlet", "VehicleAcceleration", "116");
		// 116 * 0.125 - 16
		assertEquals(-1.5, read(acceleration), 0.0);
		// The inverse of the scaling: (2.0 + 16) / 0.125 = 144.
		assertTrue(acceleration.setValue(2.0));
		assertEquals("144", awaitPps("can/xlet", "VehicleAcceleration", "144"));
		Battery battery = (Battery) manager.getComponent("Battery");
		// 12.7 / 0.1 is a hair under 127 in binary; the value lies on that step
		assertTrue(battery.setValue(12.7));
		assertEquals("127", awaitPps("can/xlet", "Battery", "127"));
		Odometer odometer = (Odometer) manager.getComponent("Odometer");
		// 123456 * 0.1 = 12345.6, compared with a 1e-9 tolerance for binary rounding.
		unit.setPps("can/xlet", "Odometer", "123456");
		// non-negative minimum: no offset
		assertEquals(12345.6, read(odometer), 1e-9);
		// outside -16 .. 15.875
		assertFalse(acceleration.setValue(16.0));
		assertFalse(acceleration.setValue(-16.5));
	}

	@Test
	public void modeChecksAndClosedComponents() throws Exception {
		Door door = (Door) manager.getComponent("Door");
		// setMode(2), and the two-argument form with a second argument of 1, return false rather
		// than throw.
		assertFalse(door.setMode(2));
		assertFalse(door.setMode(Door.UNLOCKED, 1));
		UConnectRequest request = (UConnectRequest) manager.getComponent("UConnectRequest");
		// The invalid-mode and not-available constants are refused as requests.
		assertFalse(request.setMode(UConnectRequest.UCONN_REQUEST_INVALID_MODE));
		assertFalse(request.setMode(UConnectRequest.UCONN_SIGNAL_NOT_AVAILABLE));
		Horn horn = (Horn) manager.getComponent("Horn");
		// After close, getData and setMode throw IOException.
		horn.close();
		assertEquals(SensorConnection.STATE_CLOSED, horn.getState());
		try {
			horn.getData(1);
			fail("getData after close");
		} catch (IOException expected) {
		}
		try {
			horn.setMode(1);
			fail("setMode after close");
		} catch (IOException expected) {
		}
		// A closed component is opened afresh.
		assertEquals(SensorConnection.STATE_OPENED, ((SensorConnection) manager.getComponent("Horn")).getState());
		try {
			// An unknown name throws UnsupportedComponentException.
			manager.getComponent("Wipers");
			fail("unknown component");
		} catch (UnsupportedComponentException expected) {
		}
	}
}
