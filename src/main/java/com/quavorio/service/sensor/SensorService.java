package com.quavorio.service.sensor;

import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;

import java.util.HashMap;

/**
 * Client for a sensor service on a given bus name and object path.
 */
public class SensorService extends BaseClient {

	/**
	 * Service Client Bus Name
	 */
	public static String BUS_NAME = "";

	/**
	 * Service Client object Name
	 */

	public static String OBJECT_PATH = "";
	

	private String busName = null;

	/**
	 * This method crates object of SensorService.
	 * 
	 * @throws SvcIpcException
	 *             exception
	 */

	public SensorService(String dbusname, String dbuspath) throws SvcIpcException {
		try {
			// BUS_NAME and OBJECT_PATH are static, so each new instance overwrites the values seen
			// by all others. busName keeps this instance's own name.
			BUS_NAME = dbusname;
			OBJECT_PATH = dbuspath;
			busName = dbusname;
			connect();
		} catch (SvcIpcException e) {
			throw new SvcIpcException();
		}
	}
	
	public String getBusName(){
		
		return this.busName;
	}

	public HashMap getData(String what){
		
		boolean b_result_fail = false;
		HashMap results = null;
		try {
			// Calls the method named by what with no arguments. Any exception or null reply yields
			// null.
			results = (HashMap) client.invoke(what, new HashMap(0));
			if(results == null) {b_result_fail = true;}
		} catch (Exception e) {
			b_result_fail = true;
		}
		
		if(b_result_fail) {
			return null;
		} else {
			return results;
		}
	}
	
	public void registerObserver(SensorSignalObserver signalObserver){
		client.addSignalObserver(signalObserver);
	}
	
	public void unregisterObserver(SensorSignalObserver signalObserver){
		client.deleteSignalObserver(signalObserver);
	}
	
}
