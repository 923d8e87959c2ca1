package com.quavorio.vr;

import kona.speech.vr.Service;

/**
 * Implementation of the Software Service APIs
 * {@link kona.speech.vr.Service Service} 
 *
 */
public class ServiceImpl implements Service {

	private String serviceName = null;

	public ServiceImpl(String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * Services are matched by this name, not by object identity.
	 */
	public String getName() {
		return serviceName;
	}

}
