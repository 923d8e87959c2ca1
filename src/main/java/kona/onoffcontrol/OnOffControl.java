package kona.onoffcontrol;

import com.quavorio.service.onoffcontrol.OnOffControlImpl;

/**
 * Facade over OnOffControlImpl; every call is delegated to the implementation instance fetched on
 * the first getInstance call.
 */
public class OnOffControl {

	static OnOffControlImpl onOffControlImpl = null;
	static OnOffControl onOffControl = null;

	private OnOffControl() {
	}

	/**
	 * The first call creates the facade and fetches the implementation together; later calls
	 * return the same object.
	 */
	public static OnOffControl getInstance() throws OnOffControlException {
		if (onOffControl == null) {
			onOffControl = new OnOffControl();
			onOffControlImpl = OnOffControlImpl.getInstance();
		}
		return onOffControl;
	}

	public boolean registerSMSbusy() throws OnOffControlException {
		return onOffControlImpl.registerSMSbusy();
	}

	public boolean registerSDPsyncBusy() throws OnOffControlException {
		return onOffControlImpl.registerSDPsyncBusy();
	}

	public boolean busySMSDone() throws OnOffControlException {
		return onOffControlImpl.busySMSDone();
	}

	public boolean busySdpSyncDone() throws OnOffControlException {
		return onOffControlImpl.busySdpSyncDone();
	}
}
