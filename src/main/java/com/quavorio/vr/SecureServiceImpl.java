package com.quavorio.vr;

import kona.speech.vr.SecureService;

/**
 * Implementation of the Secure Service APIs
 * {@link kona.speech.vr.SecureService SecureService} 
 *
 */
public class SecureServiceImpl extends ServiceImpl implements SecureService {
	private String remote_query_name = null;
	private String host_name = null;
	private String  port_number= null;
	private String user_name= null;
	private String user_password= null;
	private String  app_instruction= null;
	/**
	 * Set by the first setCredentials call and never cleared; passing null values still counts as
	 * set.
	 */
	private boolean  isCredentialsSet=false;

	public SecureServiceImpl(String serviceName) {
		super(serviceName);
	}

	/**
	 * Stores the offboard connection details. SessionEventManager sends them to the VR service
	 * when session state 3 is dequeued.
	 */
	public void setCredentials(String remote_query_name, String host_name,
			String port_number, String user_name, String user_password,
			String app_instruction) {

		this.remote_query_name = remote_query_name;
		this.host_name = host_name;
		this.port_number = port_number;
		this.user_name = user_name;
		this.user_password = user_password;
		this.app_instruction = app_instruction;
		isCredentialsSet = true;
	}

	public String getQryName() {
		return remote_query_name;
	}

	public String gethostName() {
		return host_name;
	}

	public String getPortNumber() {
		return port_number;
	}

	public String getUserName() {
		return user_name;
	}

	public String getPassword() {
		return user_password;
	}

	public String getAppinstruction() {
		return app_instruction;
	}

	public boolean isCredentialsSet() {
		return isCredentialsSet;
	}

}
