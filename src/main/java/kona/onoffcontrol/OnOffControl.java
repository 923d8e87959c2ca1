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
	 * The first call that gets the implementation creates the facade; later calls return the same
	 * object. Without the implementation nothing is kept, and the next call tries again.
	 */
	public static OnOffControl getInstance() throws OnOffControlException {
		if (onOffControl == null) {
			onOffControlImpl = OnOffControlImpl.getInstance();
			if (onOffControlImpl == null) {
				throw new OnOffControlException("The OnOffControl Service is not available.");
			}
			onOffControl = new OnOffControl();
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
