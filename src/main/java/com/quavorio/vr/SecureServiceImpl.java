/*
 * Holds the off-board credentials for a named service; the event manager sends them to the VR
 * service when a session reports it is unauthorized. setCredentials maps its arguments onto fields
 * by position: the URL to the query name, the API key to the host name, the client secret to the
 * port number and the refresh token to the app instruction.
 */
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
	private boolean  isCredentialsSet=false;

	public SecureServiceImpl(String serviceName) {
		super(serviceName);
	}

	public void setCredentials(String serviceUrl, String userName,
			String password, String apiKey, String clientSecret,
			String refreshToken) {

		this.remote_query_name = serviceUrl;
		this.host_name = apiKey;
		this.port_number = clientSecret;
		this.user_name = userName;
		this.user_password = password;
		this.app_instruction = refreshToken;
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
