/*
 * Keeps one SWC client created on first request and connected once; getClient returns the
 * inherited client field.
 */
package com.quavorio.service.deviceinput;

import com.quavorio.logger.SystemLogger;
import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;
import com.quavorio.svcipc.SvcIpcClient;

public class SwcService extends BaseClient {

	private static SwcService swcService = null;
	public static final String BUS_NAME = "com.quavorio.service.SWC";
	/**
	 * With dots replaced by slashes, the bus name yields "/com/quavorio/service/SWC".
	 */
	public static final String OBJECT_PATH = "/" + BUS_NAME.replace('.', '/');

	private SwcService() {
	}

	public static SwcService getSwcService() throws SvcIpcException {
		if (null == swcService) {
			swcService = new SwcService();
			try {
				// Failure here is logged only; the already assigned instance is returned and later
				// calls skip the connect step.
				swcService.connect();
			} catch (SvcIpcException e) {
				SystemLogger.LOGGER.error("SvcIpcException  :: "
						+ e.toString());
			}
		}
		return swcService;
	}

	@Override
	public SvcIpcClient getClient() {
		return client;
	}

}
