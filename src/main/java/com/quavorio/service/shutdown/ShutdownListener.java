/*
 * Callback contract that receives the parameter map of a shutdown request.
 */
package com.quavorio.service.shutdown;

import java.util.HashMap;

public interface ShutdownListener {
	public void onShutdown(HashMap message);
}
