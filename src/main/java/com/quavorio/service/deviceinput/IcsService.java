/*
 * Holds a single lazily created ICS client, connecting it on the first request; getClient hands
 * back the inherited client field.
 */
package com.quavorio.service.deviceinput;

import com.quavorio.logger.SystemLogger;
import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;
import com.quavorio.svcipc.SvcIpcClient;

public class IcsService extends BaseClient {

	private static IcsService icsService = null;
	public static final String BUS_NAME = "com.quavorio.service.ICS";
	/**
	 * Built from BUS_NAME with each dot turned into a slash, giving "/com/quavorio/service/ICS".
	 */
	public static final String OBJECT_PATH = "/" + BUS_NAME.replace('.', '/');

	private IcsService() {
	}

	public static IcsService getIcsService() throws SvcIpcException {
		if (null == icsService) {
			icsService = new IcsService();
			try {
				// On a connect error the exception is logged and swallowed; the field is already
				// assigned, so no later call retries the connect.
				icsService.connect();
			} catch (SvcIpcException e) {
				SystemLogger.LOGGER.error("SvcIpcException :: " + e.toString());
			}
		}
		return icsService;
	}

	@Override
	public SvcIpcClient getClient() {
		return client;
	}
}
