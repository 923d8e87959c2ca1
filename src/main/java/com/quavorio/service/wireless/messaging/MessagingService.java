package com.quavorio.service.wireless.messaging;

import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;
import com.quavorio.svcipc.SvcIpcClient;

/**
 * This is a client for the SMS messaging service.
 * It acts as a D-Bus client for that service and exposes the underlying
 * service client.
 */
public class MessagingService extends BaseClient {
	public static final String BUS_NAME = "com.quavorio.service.EmbeddedPhone";
	public static final String OBJECT_PATH = "/com/quavorio/service/EmbeddedPhone";

	private static MessagingService service = null;

	private MessagingService() {

	}

	/**
	 * Creates the single instance on first call and connects it. If connect throws, the error is
	 * printed and the instance is still kept and returned, and later calls never retry the
	 * connection.
	 */
	public static MessagingService getMessagingService() {
		if (service == null) {
			service = new MessagingService();
			try {
				service.connect();
			} catch (SvcIpcException e) {
				e.printStackTrace();
			}
		}
		return service;
	}
	
	public SvcIpcClient getClient(){
		return client;
	}
	
}
