/*
 * Reads SRT performance values from the can/xlet PPS object, both on demand and through a
 * listener. Values are typed by attribute: some are doubles stored in tenths, others are ints.
 * Index and null-listener checks come with IllegalArgumentException.
 */
package kona.performancesrt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import headunit.WithHeadUnit;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * SRT performance timers from the 44 SRT attributes of the stand-in's PPS object can/xlet.
 */
public class PerformanceSRTTest extends WithHeadUnit {

	@Test
	public void readOnDemandThenByListener() throws Exception {
		PerformanceSRTManager manager = PerformanceSRTManager.getInstance();
		// The raw value 123 is in tenths, so it reads as 12.3.
		unit.setPps("can/xlet", "SRT_60mphTmC", "123");
		PerformanceSRTData time = manager.getPerformanceData(PerformanceSRTAttributes.SRT_60MPHTMC);
		assertEquals(PerformanceSRTData.DATA_TYPE_DOUBLE, time.getDataType());
		assertEquals(12.3, time.getDoubleValue(), 1e-9);
		// every attribute is there; the last one is a double in tenths
		assertEquals(14.3, manager.getPerformanceData(PerformanceSRTAttributes.SRT_0C0mphTmB).getDoubleValue(), 1e-9);
		// The PPS attribute name is asked of the manager, so it is set under the same name the
		// manager reads.
		String speedName = manager.getPerformanceAttributeName(PerformanceSRTAttributes.SRT_ETHSPDC_M);
		unit.setPps("can/xlet", speedName, "97");
		PerformanceSRTData speed = manager.getPerformanceData(PerformanceSRTAttributes.SRT_ETHSPDC_M);
		assertEquals(PerformanceSRTData.DATA_TYPE_INT, speed.getDataType());
		assertEquals(97, speed.getIntValue());

		final LinkedBlockingQueue updates = new LinkedBlockingQueue();
		manager.registerPerformanceSRTListener(PerformanceSRTAttributes.SRT_ETHSPDC_M, new PerformanceSRTListener() {
			public void onPerformanceDataUpdate(PerformanceSRTData data) {
				updates.add(new Integer(data.getIntValue()));
			}
		});
		// The second's pause keeps registration apart from the change the listener should report.
		Thread.sleep(1000);
		unit.setPps("can/xlet", speedName, "101");
		assertEquals(new Integer(101), updates.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void indexChecks() {
		PerformanceSRTManager manager = PerformanceSRTManager.getInstance();
		// -1 and 44 lie just outside the 44 attributes numbered 0 to 43.
		int[] bad = {-1, 44};
		for (int i = 0; i < bad.length; i++) {
			try {
				manager.getPerformanceData(bad[i]);
				fail("index " + bad[i]);
			} catch (IllegalArgumentException expected) {
			} catch (PerformanceException e) {
				fail(e.toString());
			}
		}
		try {
			// Index 0 is valid, so only the null listener can cause the rejection.
			manager.registerPerformanceSRTListener(0, null);
			fail("null listener");
		} catch (IllegalArgumentException expected) {
		} catch (PerformanceException e) {
			fail(e.toString());
		}
	}
}
