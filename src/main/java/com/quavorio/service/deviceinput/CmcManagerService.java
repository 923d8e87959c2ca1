/*
 * Lazily builds one CMC manager client, connects it on first use and returns that same instance
 * afterwards; getClient exposes the inherited client field.
 */
package com.quavorio.service.deviceinput;

import com.quavorio.logger.SystemLogger;
import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;
import com.quavorio.svcipc.SvcIpcClient;

public class CmcManagerService extends BaseClient {

	private static CmcManagerService cmcManagerService = null;
	public static String BUS_NAME = "com.quavorio.service.cmcManager";
	/**
	 * Derived from the bus name by swapping dots for slashes: "com.quavorio.service.cmcManager"
	 * becomes "/com/quavorio/service/cmcManager".
	 */
	public static String OBJECT_PATH = "/" + BUS_NAME.replace('.', '/');

	private CmcManagerService() {
	}

	/**
	 * singleton instance.
	 */
	public static CmcManagerService getCmcManagerService()
			throws SvcIpcException {
		if (null == cmcManagerService) {
			cmcManagerService = new CmcManagerService();
			try {
				// A connect failure is only logged, and the stored instance is still returned, so
				// later calls reuse it without trying to connect again.
				cmcManagerService.connect();
			} catch (SvcIpcException e) {
				SystemLogger.LOGGER.error("SvcIpcException  :: "
						+ e.toString());
			}
		}
		return cmcManagerService;
	}

	@Override
	public SvcIpcClient getClient() {
		return client;
	}

}
