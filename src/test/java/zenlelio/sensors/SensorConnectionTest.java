package zenlelio.sensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quavorio.sensor.ChannelInfoImpl;
import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;
import com.quavorio.sensor.pps.SensorPPSHandler;

import headunit.WithHeadUnit;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;

import org.junit.Test;

import zenlelio.io.Connector;

/**
 * Finding, opening, polling and closing the sensors of sensor_properties.xml against the
 * head-unit stand-in: the PPS sensor "temperature" (can/xlet AmbTemp, registered through the CAN
 * service) and the D-Bus sensor "illuminance".
 */
public class SensorConnectionTest extends WithHeadUnit {

	/**
	 * Bus of the CAN service. Opening the PPS sensor calls its register_msg and closing calls
	 * deregister_msg; detach and attach make it unavailable and available again.
	 */
	private static final String CAN = "com.quavorio.service.canservice";

	@Test
	public void findSensorsByQuantityAndContext() {
		// Arguments are quantity then context type; exactly one sensor matches this pair.
		SensorInfo[] found = SensorManager.findSensors("temperature", "ambient");
		assertEquals(1, found.length);
		SensorInfo info = found[0];
		assertEquals("sensor:temperature;contextType=ambient", info.getUrl());
		assertEquals("quavorio", info.getProperty("vendor"));
		assertEquals(16, info.getMaxBufferSize());
		ChannelInfo channel = info.getChannelInfos()[0];
		assertEquals("AmbTemp", channel.getName());
		assertEquals(ChannelInfo.TYPE_DOUBLE, channel.getDataType());
		assertEquals(-40.0, channel.getMeasurementRanges()[0].getSmallestValue(), 0.0);
		// A null quantity matches every quantity, and one sensor has context type device.
		assertEquals(1, SensorManager.findSensors(null, "device").length);
		// No match gives an empty array rather than null.
		assertEquals(0, SensorManager.findSensors("temperature", "user").length);
	}

	@Test
	public void channelInfosWithTheSameRangesAreEqual() {
		// Index 1 of the illuminance channels is the object channel level.
		ChannelInfoImpl level = (ChannelInfoImpl) SensorManager.findSensors("illuminance", "device")[0].getChannelInfos()[1];
		// an object channel has no ranges
		assertTrue(level.equals(new ChannelInfoImpl("level", ChannelInfo.TYPE_OBJECT, null)));
		// Two channel infos with the same name, type and null ranges are equal.
		assertTrue(new ChannelInfoImpl("lux", ChannelInfo.TYPE_INT, null).equals(new ChannelInfoImpl("lux", ChannelInfo.TYPE_INT, null)));
	}

	@Test
	public void pollPpsSensorRegistersItsCanSignalUntilClosed() throws Exception {
		SensorConnection conn = (SensorConnection) Connector.open(
				SensorManager.findSensors("temperature", "ambient")[0].getUrl());
		try {
			// awaitCall waits up to 5000 ms for the named call and returns its body. Here the body
			// lists the attribute the sensor reads, which the open has already registered.
			assertEquals("{\"msg\":[\"AmbTemp\"]}", unit.awaitCall(CAN, "register_msg", 5000));
			assertEquals(SensorConnection.STATE_OPENED, conn.getState());
			unit.setPps("can/xlet", "AmbTemp", "100");
			// Both samples read 10.0 because AmbTemp holds 100 for the whole poll.
			double[] values = conn.getData(2)[0].getDoubleValues();
			// raw 100 * resolution 0.5 + minimum -40
			assertEquals(10.0, values[0], 0.0);
			assertEquals(10.0, values[1], 0.0);
		} finally {
			conn.close();
		}
		assertEquals(SensorConnection.STATE_CLOSED, conn.getState());
		// Deregistration sends the same body as registration, and only after close.
		assertEquals("{\"msg\":[\"AmbTemp\"]}", unit.awaitCall(CAN, "deregister_msg", 5000));
	}

	@Test
	public void pollDbusSensor() throws Exception {
		SensorConnection conn = (SensorConnection) Connector.open("sensor:illuminance;contextType=device");
		try {
			Data[] data = conn.getData(1);
			assertEquals(320, data[0].getIntValues()[0]);
			assertEquals("bright", data[1].getObjectValues()[0]);
			assertNotNull(unit.awaitCall("com.quavorio.service.LightSensor", "getIlluminance", 5000));
		} finally {
			conn.close();
		}
	}

	@Test
	public void openRefusesSecondOpenBadUrlAndUnknownScheme() throws Exception {
		// A URL without contextType still opens the illuminance sensor, and it counts as the same
		// sensor as the full URL for the one-open rule.
		SensorConnection conn = (SensorConnection) Connector.open("sensor:illuminance");
		try {
			Connector.open("sensor:illuminance;contextType=device");
			fail("second open");
		} catch (IOException expected) {
		} finally {
			conn.close();
		}
		// Once closed it opens again.
		Connector.open("sensor:illuminance;contextType=device").close();
		// Malformed URLs (empty quantity, unknown context type, unknown parameter, no scheme
		// separator) throw IllegalArgumentException. A well-formed URL that matches no sensor
		// throws ConnectionNotFoundException instead.
		String[] bad = {"sensor:", "sensor:illuminance;contextType=moon", "sensor:illuminance;unit=lux", "nocolon"};
		for (int i = 0; i < bad.length; i++) {
			try {
				Connector.open(bad[i]);
				fail(bad[i]);
			} catch (IllegalArgumentException expected) {
			}
		}
		try {
			// Connector.open throws ConnectionNotFoundException for a scheme it has no handler
			// for.
			Connector.open("nosuchscheme://x");
			fail("unknown scheme");
		} catch (ConnectionNotFoundException expected) {
		}
		try {
			Connector.open("sensor:temperature;contextType=user");
			fail("no such sensor");
		} catch (ConnectionNotFoundException expected) {
		}
	}

	@Test
	public void ppsSensorStaysClosedWhenItsCanSignalCannotBeRegistered() throws Exception {
		// With the CAN service gone, register_msg fails and open must throw IOException rather
		// than hand back a connection. The attach in finally restores the service for later tests
		// even if the open succeeds.
		unit.detach(CAN);
		try {
			Connector.open("sensor:temperature");
			fail("opened without CAN registration");
		} catch (IOException expected) {
		} finally {
			unit.attach(CAN);
		}
	}

	@Test
	public void ppsSensorWithoutAttributeNamesStaysClosed() {
		// A hand-built configuration that has ranges and types but never sets the attribute names.
		SensorObject config = new SensorObject();
		config.componentName = "temperature";
		config.ppsSource = "can/xlet";
		config.dataTypes = new String[] {"TYPE_DOUBLE"};
		config.minabsranges = new String[] {"-40"};
		config.maxabsranges = new String[] {"87.5"};
		config.resoluions = new String[] {"0.5"};
		SensorInfoImpl info = (SensorInfoImpl) SensorManager.findSensors("temperature", "ambient")[0];
		// The handler is built directly, with null as its third argument, and reports closed
		// instead of throwing.
		assertEquals(SensorConnection.STATE_CLOSED, new SensorPPSHandler(config, info, null).getState());
	}

	@Test
	public void bufferSizeAndStateChecks() throws Exception {
		SensorConnection conn = (SensorConnection) Connector.open("sensor:illuminance;contextType=device");
		// 0 and 257 lie outside the buffer sizes getData accepts.
		int[] sizes = {0, 257};
		for (int i = 0; i < sizes.length; i++) {
			try {
				conn.getData(sizes[i]);
				fail("getData " + sizes[i]);
			} catch (IllegalArgumentException expected) {
			}
		}
		DataListener listener = new DataListener() {
			public void dataReceived(SensorConnection c, Data[] data, boolean abnormal) {
			}
		};
		conn.setDataListener(listener, 1);
		// Setting a data listener moves the state to listening, in which getData throws
		// IllegalStateException.
		assertEquals(SensorConnection.STATE_LISTENING, conn.getState());
		try {
			conn.getData(1);
			fail("getData while listening");
		} catch (IllegalStateException expected) {
		}
		conn.removeDataListener();
		conn.close();
		try {
			// After close, getData throws IOException, while setDataListener and addCondition
			// throw IllegalStateException.
			conn.getData(1);
			fail("getData after close");
		} catch (IOException expected) {
		}
		try {
			conn.setDataListener(listener, 1);
			fail("setDataListener after close");
		} catch (IllegalStateException expected) {
		}
		try {
			conn.getChannel(conn.getSensorInfo().getChannelInfos()[0]).addCondition(
					new Listener(), new LimitCondition(1, Condition.OP_EQUALS));
			fail("addCondition after close");
		} catch (IllegalStateException expected) {
		}
	}

	/**
	 * A listener that does nothing, used only to reach addCondition's closed-state check.
	 */
	private static class Listener implements ConditionListener {
		public void conditionMet(SensorConnection conn, Data data, Condition cond) {
		}
	}
}
