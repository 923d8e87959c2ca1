/*
 * Checks streamed data and conditions of vehicle components, whose values change when the test
 * writes fields of the PPS object can/xlet. Received puts each delivery into a blocking queue, so
 * the test thread can poll with a timeout while callbacks come on other threads. A listener with
 * buffer size 2 gets one Data after two changes, holding both values.
 */
package zenlelio.automotive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import headunit.WithHeadUnit;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import zenlelio.sensors.Condition;
import zenlelio.sensors.ConditionListener;
import zenlelio.sensors.Data;
import zenlelio.sensors.DataListener;
import zenlelio.sensors.LimitCondition;
import zenlelio.sensors.SensorConnection;

/**
 * Streams and conditions of vehicle components, fed by changes of can/xlet in the stand-in.
 */
public class VehicleComponentStreamTest extends WithHeadUnit {

	private final ComponentManager manager = new ComponentManager();

	/**
	 * dataReceived keeps only the first Data of each call, and conditionMet keeps the value that
	 * met the condition.
	 */
	private static class Received implements DataListener, ConditionListener {
		final LinkedBlockingQueue data = new LinkedBlockingQueue();
		final LinkedBlockingQueue met = new LinkedBlockingQueue();

		public void dataReceived(SensorConnection conn, Data[] values, boolean abnormal) {
			data.add(values[0]);
		}

		public void conditionMet(SensorConnection conn, Data value, Condition cond) {
			met.add(value);
		}
	}

	@Test
	public void streamRangeComponentValues() throws Exception {
		Received received = new Received();
		SensorConnection speed = (SensorConnection) manager.getComponent("Speedometer");
		// Buffer size 2 means one call per two values.
		speed.setDataListener(received, 2);
		// The simulator subscribes on its own thread after setDataListener returns.
		Thread.sleep(1000);
		unit.setPps("can/xlet", "Speedometer", "120");
		unit.setPps("can/xlet", "Speedometer", "220");
		Data data = (Data) received.data.poll(5, TimeUnit.SECONDS);
		assertNotNull(data);
		// Each raw value is scaled by 0.5, so 120 gives 60.0 and 220 gives 110.0.
		assertEquals(60.0, data.getDoubleValues()[0], 0.0);
		assertEquals(110.0, data.getDoubleValues()[1], 0.0);
	}

	@Test
	public void stateConditionFiresOnceWhileStreaming() throws Exception {
		Received received = new Received();
		SensorConnection door = (SensorConnection) manager.getComponent("Door");
		door.setDataListener(received, 2);
		// The condition holds when the door value equals LOCKED.
		door.getChannel(door.getSensorInfo().getChannelInfos()[0]).addCondition(received,
				new LimitCondition(Door.LOCKED, Condition.OP_EQUALS));
		Thread.sleep(1000);
		unit.setPps("can/xlet", "Door", "0");
		unit.setPps("can/xlet", "Door", "1");
		Data met = (Data) received.met.poll(5, TimeUnit.SECONDS);
		assertNotNull(met);
		assertEquals(Door.LOCKED, met.getIntValues()[0]);
		Data data = (Data) received.data.poll(5, TimeUnit.SECONDS);
		assertNotNull(data);
		assertEquals(0, data.getIntValues()[0]);
		assertEquals(1, data.getIntValues()[1]);
		unit.setPps("can/xlet", "Door", "0");
		unit.setPps("can/xlet", "Door", "1");
		// After firing once, the condition is removed: the same writes give no call within 500 ms,
		// and the channel lists no condition for this listener.
		assertNull(received.met.poll(500, TimeUnit.MILLISECONDS));
		assertEquals(0, door.getChannel(door.getSensorInfo().getChannelInfos()[0]).getConditions(received).length);
	}
}
