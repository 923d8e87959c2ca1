/*
 * Exposes a shutdown callback over the service IPC layer: the constructor stores a
 * ShutdownListener and then connects, and a remote $onShutdown call hands its parameter map to
 * that listener. The bus name and object path end in the instance's hashCode(), e.g. BASE_BUS_NAME
 * + "12345", so separate instances get separate names.
 */
package com.quavorio.service.shutdown;

import com.quavorio.service.BaseService;
import com.quavorio.service.SvcIpcException;

import java.util.HashMap;

import org.microemu.log.Logger;

public class ShutdownService extends BaseService {
	
	public static final String BASE_BUS_NAME =		"com.quavorio.xlet.shutdown.x";
	/**
	 * Path form of the bus name: "/com/quavorio/xlet/shutdown/x".
	 */
	public static final String BASE_OBJECT_PATH =	"/" + BASE_BUS_NAME.replace('.','/');
	
	ShutdownListener listener = null;
	
	public ShutdownService(ShutdownListener listener) throws SvcIpcException {
		super();
		this.listener = listener;
		connect();
	}
	
	@Override
	public String getObjectPath() {
		return BASE_OBJECT_PATH + hashCode();
	}
	
	@Override
	public String getBusName() {
		return BASE_BUS_NAME + hashCode();
	}
	
	/**
	 * Always answers "{}". Any Throwable from the listener is logged instead of reaching the
	 * remote caller, including a NullPointerException from a null listener.
	 */
	public String $onShutdown(HashMap params) {
		try {
			listener.onShutdown(params);
		}
		catch(Throwable th) {
			Logger.error("ShutdownService: $onShutdown ", th);
		}
		return "{}";
	}
}
