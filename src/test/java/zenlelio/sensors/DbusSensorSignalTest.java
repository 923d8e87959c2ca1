/*
 * Drives the illuminance sensor by emitting illuminanceChanged D-Bus signals through the inherited
 * unit, then checks what reaches data listeners and condition listeners. Each signal carries both
 * channels, so one emit gives a lux sample on channel 0 and a level sample on channel 1. A fresh
 * connection is opened before each test and closed after it, so conditions and listeners from one
 * test do not carry into the next. Callbacks arrive off the test thread, so results are handed
 * over through blocking queues and read with poll timeouts; a missing callback then shows up as
 * null rather than a hang.
 */
package zenlelio.sensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import headunit.WithHeadUnit;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zenlelio.io.Connector;

/**
 * Streams and conditions of the D-Bus sensor "illuminance" (int channel lux, object channel
 * level), fed by the stand-in's illuminanceChanged signal.
 */
public class DbusSensorSignalTest extends WithHeadUnit {

	private static final String BUS = "com.quavorio.service.LightSensor";
	private SensorConnection conn;
	/**
	 * Shared by every condition test through listener. Each met condition adds the Data it was met
	 * with, so a test polls once per expected firing.
	 */
	private final LinkedBlockingQueue met = new LinkedBlockingQueue();
	private final ConditionListener listener = new ConditionListener() {
		public void conditionMet(SensorConnection c, Data data, Condition cond) {
			met.add(data);
		}
	};

	@Before
	public void open() throws Exception {
		// Only one connection to a sensor may be open at a time (a second open throws IOException,
		// see SensorConnectionTest), so the close after each test is what lets the next test open
		// again.
		conn = (SensorConnection) Connector.open("sensor:illuminance;contextType=device");
	}

	@After
	public void close() throws Exception {
		conn.close();
	}

	/**
	 * Index 0 is the int channel lux and index 1 the object channel level, in the order
	 * getChannelInfos returns them; the lookup is repeated on each call.
	 */
	private Channel channel(int index) {
		return conn.getChannel(conn.getSensorInfo().getChannelInfos()[index]);
	}

	private void signal(int lux, String level) throws Exception {
		// For example, signal(10, "bright") emits the body {"lux": 10, "level": "bright"}. The
		// level is placed inside quotes unescaped, so it must not itself contain a double quote.
		unit.emit(BUS, "illuminanceChanged", "{\"lux\": " + lux + ", \"level\": \"" + level + "\"}");
	}

	@Test
	public void streamSamplesFromSignals() throws Exception {
		final LinkedBlockingQueue received = new LinkedBlockingQueue();
		// With buffer size 2 the listener gets one Data per channel once two samples are in, and
		// each Data keeps its values in arrival order; that is why lux 10 and 5 land at indexes 0
		// and 1.
		conn.setDataListener(new DataListener() {
			public void dataReceived(SensorConnection c, Data[] data, boolean abnormal) {
				received.add(data);
			}
		}, 2);
		signal(10, "bright");
		// dbus-java may hand two signals sent at once to svcipc out of order
		Thread.sleep(200);
		signal(5, "dark");
		Data[] data = (Data[]) received.poll(5, TimeUnit.SECONDS);
		assertNotNull(data);
		assertEquals(10, data[0].getIntValues()[0]);
		assertEquals(5, data[0].getIntValues()[1]);
		// Index 1 of the level channel's values is the second sample, the one sent with lux 5.
		assertEquals("dark", data[1].getObjectValues()[1]);
		conn.removeDataListener();
	}

	@Test
	public void limitConditionFiresOnceThenIsRemoved() throws Exception {
		// Met when a lux reading is below 100.
		Condition below = new LimitCondition(100, Condition.OP_LESS_THAN);
		channel(0).addCondition(listener, below);
		// 500 is not below 100, so the first Data in met must come from the 50 signal.
		signal(500, "bright");
		signal(50, "bright");
		Data data = (Data) met.poll(5, TimeUnit.SECONDS);
		assertNotNull(data);
		assertEquals(50, data.getIntValues()[0]);
		// 40 would also meet the condition, but none arrives within 500 ms and the channel lists
		// no conditions for listener, so a condition is removed after it fires once.
		signal(40, "bright");
		assertNull(met.poll(500, TimeUnit.MILLISECONDS));
		assertEquals(0, channel(0).getConditions(listener).length);
	}

	@Test
	public void objectConditionOnLaterChannelWhileListening() throws Exception {
		// Buffer size 3 with only two signals means this listener never gets a batch. The test
		// shows that conditions are still checked while the connection is listening, and on
		// channel 1 rather than only on channel 0.
		conn.setDataListener(new DataListener() {
			public void dataReceived(SensorConnection c, Data[] data, boolean abnormal) {
			}
		}, 3);
		channel(1).addCondition(listener, new ObjectCondition("dark"));
		signal(10, "bright");
		signal(5, "dark");
		Data data = (Data) met.poll(5, TimeUnit.SECONDS);
		assertNotNull(data);
		// A condition listener gets the Data of its own channel only, so index 0 of the object
		// values is the level that met the condition.
		assertEquals("dark", data.getObjectValues()[0]);
		conn.removeDataListener();
	}

	@Test
	public void laterChannelConditionStaysCheckedWhileAnEarlierOneIsDelivered() throws Exception {
		final CountDownLatch entered = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		// This listener blocks for up to 5 s, until release is counted down, so channel 0's
		// delivery stays in progress while the next signal arrives.
		channel(0).addCondition(new ConditionListener() {
			public void conditionMet(SensorConnection c, Data data, Condition cond) {
				entered.countDown();
				try {
					release.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
		}, new LimitCondition(100, Condition.OP_LESS_THAN));
		channel(1).addCondition(listener, new ObjectCondition("dark"));
		// 50 meets channel 0's limit, while "bright" does not meet channel 1's condition.
		signal(50, "bright");
		assertTrue(entered.await(5, TimeUnit.SECONDS));
		// channel 1's condition is met while channel 0's is still being delivered
		signal(500, "dark");
		// Gives the second signal time to be processed while channel 0's callback is still
		// blocked.
		Thread.sleep(500);
		// Once the blocked callback is released, channel 1's "dark" must still be delivered. That
		// shows the condition met during the earlier delivery was kept, not dropped.
		release.countDown();
		Data data = (Data) met.poll(5, TimeUnit.SECONDS);
		assertNotNull(data);
		assertEquals("dark", data.getObjectValues()[0]);
	}

	@Test
	public void conditionOperatorsAndChannelTypes() {
		String[] ops = {Condition.OP_EQUALS, Condition.OP_GREATER_THAN, Condition.OP_GREATER_THAN_OR_EQUALS,
				Condition.OP_LESS_THAN, Condition.OP_LESS_THAN_OR_EQUALS};
		// readings 4, 5, 6 against limit 5, per operator
		boolean[][] expected = {{false, true, false}, {false, false, true}, {false, true, true},
				{true, false, false}, {true, true, false}};
		// Each row of expected belongs to the operator at the same index in ops. For example, row
		// 2 (greater than or equals) is {false, true, true}, because 4 >= 5 is false while 5 >= 5
		// and 6 >= 5 are true.
		for (int i = 0; i < ops.length; i++) {
			LimitCondition c = new LimitCondition(5, ops[i]);
			for (int r = 0; r < 3; r++) {
				// The failure message names the operator and the reading, for example "lt 4".
				assertEquals(ops[i] + " " + (4 + r), expected[i][r], c.isMet(4.0 + r));
			}
			// A String never meets a limit condition, not even "5" against limit 5 under equals.
			assertFalse(c.isMet("5"));
		}
		try {
			// The operator is checked when the condition is built, not when it is added to a
			// channel.
			new LimitCondition(5, "ne");
			fail("unknown operator");
		} catch (IllegalArgumentException expected2) {
		}
		ObjectCondition dark = new ObjectCondition("dark");
		assertTrue(dark.isMet("dark"));
		assertFalse(dark.isMet("bright"));
		// An object condition compares against the object it was given, so a Double never matches
		// "dark".
		assertFalse(dark.isMet(0.0));
		try {
			// addCondition checks the condition kind against the channel's data type in both
			// directions and throws IllegalArgumentException on a mismatch.
			channel(0).addCondition(listener, dark);
			fail("object condition on an int channel");
		} catch (IllegalArgumentException expected2) {
		}
		try {
			channel(1).addCondition(listener, new LimitCondition(5, Condition.OP_EQUALS));
			fail("limit condition on an object channel");
		} catch (IllegalArgumentException expected2) {
		}
	}
}
