package com.quavorio.network;

import static org.junit.Assert.assertEquals;

import headunit.WithHeadUnit;

import kona.network.NetworkConfigProperties;

import org.junit.Test;

/**
 * An ECU's network-configuration status: its attribute registered with the CAN service, its value
 * read from the PPS object can/xlet of the head-unit stand-in.
 */
public class NetworkConfigTest extends WithHeadUnit {

	private static int status(int ecuId) {
		return NetworkConfigImpl.getInstance().getNetworkConfigurationStatus(new Integer(ecuId)).intValue();
	}

	@Test
	public void networkConfigurationStatus() throws Exception {
		assertEquals(1, status(NetworkConfigProperties.NET_CFG_BSM));
		assertEquals("{\"msg\":[\"NetCfg_BSM\"]}", unit.awaitCall("com.quavorio.service.canservice", "register_msg", 5000));
		unit.setPps("can/xlet", "NetCfg_BSM", "0");
		assertEquals(0, status(NetworkConfigProperties.NET_CFG_BSM));
	}

	@Test
	public void attributeOfEachIndex() throws Exception {
		assertEquals(2, status(NetworkConfigProperties.NET_CFG_ITBM));
		assertEquals(0, status(NetworkConfigProperties.NET_CFG_HALF));
		// no such index, and an attribute the object lacks
		assertEquals(-1, status(86));
		assertEquals(-1, status(NetworkConfigProperties.NET_CFG_OCM));
	}
}
