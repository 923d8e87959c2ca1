/*
 * Streams the temperature sensor by writing raw AmbTemp values into the PPS object can/xlet
 * through unit.setPps, and checks that listeners get the scaled doubles. Raw values are scaled as
 * raw times 0.5 plus -40, as in SensorConnectionTest. The second test also opens the illuminance
 * sensor and closes it from inside its own condition callback, then checks that the temperature
 * stream still delivers. Each test opens and closes its own connection.
 */
package zenlelio.sensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import headunit.WithHeadUnit;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import zenlelio.io.Connector;

/**
 * Streaming the PPS sensor "temperature" from changes of can/xlet AmbTemp.
 */
public class PpsSensorStreamTest extends WithHeadUnit {

	@Test
	public void streamSamplesFromPpsChanges() throws Exception {
		final LinkedBlockingQueue received = new LinkedBlockingQueue();
		SensorConnection conn = (SensorConnection) Connector.open("sensor:temperature;contextType=ambient");
		conn.setDataListener(new DataListener() {
			public void dataReceived(SensorConnection c, Data[] data, boolean abnormal) {
				received.add(data[0].getDoubleValues());
			}
		}, 2);
		// The simulator subscribes on its own thread after setDataListener returns.
		Thread.sleep(1000);
		// Scaled, 102 * 0.5 - 40 = 11.0 and 104 * 0.5 - 40 = 12.0, which are the two values of the
		// single buffer-size-2 batch.
		unit.setPps("can/xlet", "AmbTemp", "102");
		unit.setPps("can/xlet", "AmbTemp", "104");
		double[] values = (double[]) received.poll(5, TimeUnit.SECONDS);
		assertNotNull(values);
		assertEquals(11.0, values[0], 0.0);
		assertEquals(12.0, values[1], 0.0);
		conn.removeDataListener();
		// Removing the data listener takes the connection from listening back to opened.
		assertEquals(SensorConnection.STATE_OPENED, conn.getState());
		conn.close();
	}

	@Test
	public void streamGoesOnAfterAnotherSensorClosesInItsConditionCallback() throws Exception {
		final LinkedBlockingQueue received = new LinkedBlockingQueue();
		SensorConnection conn = (SensorConnection) Connector.open("sensor:temperature;contextType=ambient");
		conn.setDataListener(new DataListener() {
			public void dataReceived(SensorConnection c, Data[] data, boolean abnormal) {
				// Buffer size 1 gives one batch per change, so each poll reads one reading.
				received.add(new Double(data[0].getDoubleValues()[0]));
			}
		}, 1);
		try {
			final SensorConnection light = (SensorConnection) Connector.open("sensor:illuminance;contextType=device");
			final LinkedBlockingQueue met = new LinkedBlockingQueue();
			light.getChannel(light.getSensorInfo().getChannelInfos()[0]).addCondition(new ConditionListener() {
				public void conditionMet(SensorConnection c, Data data, Condition cond) {
					try {
						// The light connection closes itself while its own condition is being
						// delivered; any exception from that close is swallowed so that met is
						// still filled.
						light.close();
					} catch (Exception e) {
					}
					met.add(data);
				}
			}, new LimitCondition(100, Condition.OP_LESS_THAN));
			// Gives both sensors time to subscribe before the signal and the PPS write.
			Thread.sleep(1000);
			unit.emit("com.quavorio.service.LightSensor", "illuminanceChanged", "{\"lux\": 50, \"level\": \"dark\"}");
			assertNotNull(met.poll(5, TimeUnit.SECONDS));
			unit.setPps("can/xlet", "AmbTemp", "132");
			// 132 * 0.5 - 40 = 26.0, read after light has closed, so the temperature stream was
			// not stopped by the other sensor's close.
			assertEquals(new Double(26.0), received.poll(5, TimeUnit.SECONDS));
		} finally {
			// Only the temperature connection is closed here, because light has already closed
			// itself in its callback.
			conn.close();
		}
	}
}
