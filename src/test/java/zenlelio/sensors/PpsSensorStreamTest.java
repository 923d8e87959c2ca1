package zenlelio.sensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import headunit.WithHeadUnit;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import zenlelio.io.Connector;

/**
 * Streaming the PPS sensor "temperature" from changes of can/xlet AmbTemp. It has a JVM of its
 * own: once a PPS object is watched, the simulator's shared stream can swallow later reads.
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
		unit.setPps("can/xlet", "AmbTemp", "102");
		unit.setPps("can/xlet", "AmbTemp", "104");
		double[] values = (double[]) received.poll(5, TimeUnit.SECONDS);
		assertNotNull(values);
		assertEquals(11.0, values[0], 0.0);
		assertEquals(12.0, values[1], 0.0);
		conn.removeDataListener();
		assertEquals(SensorConnection.STATE_OPENED, conn.getState());
		conn.close();
	}
}
