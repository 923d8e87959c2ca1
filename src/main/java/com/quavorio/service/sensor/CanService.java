/*
 * Wraps a bus connection for registering and deregistering CAN messages by name. One shared
 * instance is created and connected on the first getInstance call. Both methods send the attribute
 * as a one-element list under the key "msg".
 */
package com.quavorio.service.sensor;

import com.quavorio.logger.SystemLogger;
import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is a util class for getting some CAN signals.
 */
public class CanService extends BaseClient {

	/**
	 * Service Client Bus Name
	 */
	public static String BUS_NAME = "com.quavorio.service.canservice";

	/**
	 * Service Client object Name
	 */

	public static String OBJECT_PATH = "/" + BUS_NAME.replace('.', '/');
	
	/**
	 * Creates the instance lazily. If connecting fails, the exception propagates, the field stays
	 * null, and the next call tries again.
	 */
	public static CanService getInstance() throws SvcIpcException {
		if (canService == null) {
			canService = new CanService();
		}
		return canService;
	}

	private static CanService canService = null;

	/**
	 * This method crates object of CanService.
	 * 
	 * @throws SvcIpcException
	 *             exception
	 */
	private CanService() throws SvcIpcException {
		try {
			connect();
		} catch (SvcIpcException e) {
			throw new SvcIpcException();
		}
	}
	
	public void registerPPSattribute(String Attribute) throws CanServiceException {
		
		HashMap parameters = new HashMap();
		// The list is sent even for one name, so "X" goes out as {msg=[X]}.
		ArrayList<String> pps_attribute = new ArrayList<String>();
		pps_attribute.add(Attribute);
		parameters.put("msg",pps_attribute);
		SystemLogger.LOGGER.info("CanService : registerPPSAttribute :" + parameters);
		try {
			client.invoke("register_msg",
					parameters);
		} catch (Exception e) {
			// Any failure of the register_msg call is logged and then rethrown as
			// CanServiceException, whose message includes the original exception's text.
			SystemLogger.LOGGER.error("Exception when trying to register message for "+Attribute);
			SystemLogger.LOGGER.error("Exception "+e);
			throw new CanServiceException("CanService Exception "+e);
		}
		return;
	}

public void deRegisterPPSattribute(String Attribute) throws CanServiceException {
		
		HashMap parameters = new HashMap();
		ArrayList<String> pps_attribute = new ArrayList<String>();
		pps_attribute.add(Attribute);
		parameters.put("msg",pps_attribute);
		SystemLogger.LOGGER.info("CanService : deRegisterPPSattribute :" + parameters);
		try {
			client.invoke("deregister_msg",
					parameters);
		} catch (Exception e) {
			// Unlike registration, a failed deregister_msg call is only logged, so the caller gets
			// no exception.
			SystemLogger.LOGGER.error("Exception when trying to deRegister message for "+Attribute);
			SystemLogger.LOGGER.error("Exception "+e);
		}
	}

	
}
