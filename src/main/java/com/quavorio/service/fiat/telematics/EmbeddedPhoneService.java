/*
 * Thin wrappers that each call one named method on the IPC client and pick one field out of the
 * reply map. Missing data gives null, while any exception, including a failed cast or a null
 * reply, becomes a TelematicException.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;

import java.util.ArrayList;
import java.util.HashMap;

import kona.automotive.TelematicException;

/**
 * This is the EmbeddedPhoneService
 *
 */
public class EmbeddedPhoneService extends BaseClient {
		
	public static final String BUS_NAME = "com.quavorio.service.EmbeddedPhone";
	public static final String OBJECT_PATH = "/com/quavorio/service/EmbeddedPhone";

	/**
	 * Connection failures are ignored, so calls on an unconnected client surface as
	 * TelematicException.
	 */
	public EmbeddedPhoneService() {
		try {
			connect();
		} catch (SvcIpcException ex) {
		}
	}

	public String getMDN() throws TelematicException {

		HashMap parameters = new HashMap();
		// Asks for a single number, and only the first entry of numberList is returned.
		parameters.put("maxCount", new Integer(1));
		ArrayList numbers;

		HashMap results = null;

		try {
			results = (HashMap) client.invoke("getSubscriberNumber", parameters);
			numbers = (ArrayList) results.get("numberList");
			if (numbers != null && numbers.size() > 0) {
				String number = numbers.get(0).toString();
				return number;
			}

		} catch (Exception e) {
			throw new TelematicException();
		}

		return null;
	}
	public String getMIN() throws TelematicException {

		HashMap results = null;

		try {
			results = (HashMap) client.invoke("getIMSI", new HashMap());
			String number = (String) results.get("imsi");
			if (number != null) {
				// Drops the first five characters: a 15-character value yields its last 10. A
				// value shorter than five characters throws and becomes a TelematicException.
				number = number.substring(5);
			} else {
				return null;
			}
			return number;

		} catch (Exception e) {
			throw new TelematicException();
		}
	}
	public String getMEID() throws TelematicException {

		HashMap results = null;

		try {
			results = (HashMap) client.invoke("getMEID", new HashMap());
			// The value is read from the "imei" key of the reply.
			String number = (String) results.get("imei");

			return number;
		} catch (Exception e) {
			throw new TelematicException();
		}
	}
	public String getNAI() throws TelematicException {

		HashMap results = null;
		HashMap parameters = new HashMap();
		// Profile 1 is queried, and null is returned when the reply has no profileInfo map.
		parameters.put("profileNumber", new Integer(1));
		try {
			results = (HashMap) client.invoke("getProfileInformation", parameters);
			HashMap profileInfo = (HashMap)results.get("profileInfo");
			if(profileInfo != null){
				String ipuser = (String)profileInfo.get("nai");
				return ipuser;
			}

		} catch (Exception e) {
			throw new TelematicException();
		}

		return null;
	}
	public String getPRL() throws TelematicException {

		HashMap results = null;
		HashMap parameters = new HashMap();
		try {
			results = (HashMap) client.invoke("getPrlVersion", parameters);
			String result = (String) results.get("description");
			// A reply without a description throws here and becomes a TelematicException; any
			// description other than "success" gives null.
			if (!result.equals("success")) {
				return null;
			}
			String prl = (String) results.get("prlVersion");
			return prl;

		} catch (Exception e) {
			throw new TelematicException();
		}
	}

}
