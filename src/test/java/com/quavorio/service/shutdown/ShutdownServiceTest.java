/*
 * Registers a ShutdownService with OnOffControlImpl, checks the registration parameters sent to
 * the onOff service, then calls the service's onShutdown method over the bus as the head unit
 * would and checks the listener got the message.
 */
package com.quavorio.service.shutdown;

import static org.junit.Assert.assertEquals;

import com.quavorio.service.onoffcontrol.OnOffControlImpl;

import headunit.WithHeadUnit;

import java.util.HashMap;

import org.junit.Test;

/**
 * An application registers for shutdown, and the head unit calls it back.
 */
public class ShutdownServiceTest extends WithHeadUnit {

	@Test(timeout = 20000)
	public void headUnitCallsTheRegisteredShutdownListener() throws Exception {
		final HashMap received = new HashMap();
		ShutdownService service = new ShutdownService(new ShutdownListener() {
			public void onShutdown(HashMap message) {
				received.putAll(message);
			}
		});
		OnOffControlImpl.getInstance().registerShutdown(service.getBusName(), "onShutdown", 3000);
		assertEquals("{\"sdtimeout\":3000,\"sdservice\":\"" + service.getBusName()
				+ "\",\"sdmethod\":\"onShutdown\"}",
				unit.awaitCall("com.quavorio.service.onOff", "registerShutdown", 5000));

		// Goes to the bus name and object path the service reports; the "{}" reply and the
		// listener's reason show the message arrived as a map.
		String reply = unit.call(service.getBusName(), service.getObjectPath(), "onShutdown",
				"{\"reason\":\"ignition\"}");
		assertEquals("{}", reply);
		assertEquals("ignition", received.get("reason"));
	}
}
