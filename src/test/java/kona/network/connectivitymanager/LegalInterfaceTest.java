package kona.network.connectivitymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.quavorio.network.InterfacePermission;

import headunit.WithHeadUnit;

import java.security.Permission;
import java.util.HashSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The network type an xlet may use follows the interface permissions it was granted, and a
 * network counts as connected when the service reports an interface of that type.
 */
public class LegalInterfaceTest extends WithHeadUnit {

	private static final String BUS = "com.quavorio.service.CMCConnMgr";
	private static final HashSet granted = new HashSet();

	@BeforeClass
	public static void startClass() throws Exception {
		// grants every permission except the interfaces not listed in granted
		SecurityManager manager = new SecurityManager() {
			public void checkPermission(Permission perm) {
				if (perm instanceof InterfacePermission && !granted.contains(perm.getName()))
					throw new SecurityException(perm.getName());
			}
		};
		// run it once first, so that no class is loaded inside a check
		granted.add("tun");
		manager.checkPermission(new InterfacePermission("tun"));
		System.setSecurityManager(manager);
	}

	@AfterClass
	public static void stopClass() throws Exception {
		System.setSecurityManager(null);
	}

	@Test
	public void tunnelOnlyXlet() throws Exception {
		ConnectivityManager cm = ConnectivityManager.getConnectivityManager();
		assertEquals("TGT", cm.getConnectivity().getConnectionList()[0].getDeviceType());
		cm.connectInternet();
		assertEquals("{\"connectionMethod\":\"TGT\"}", unit.awaitCall(BUS, "connectInternet", 5000));

		// the modem's ppp0 is not this xlet's network; a tun interface is
		assertNull(cm.getConnectedNetwork());
		unit.reply(BUS, "getConnectedDevices", "{\"success\":1,\"connDevInfo\":[{\"connections\":[{\"ipInfo\":{\"interface\":\"TUN1\"}}]}]}");
		assertEquals("TGT", cm.getConnectedNetwork().getDeviceType());

		granted.clear();
		try {
			cm.connectInternet();
			fail("no interface granted");
		} catch (SecurityException expected) {
		}
	}
}
