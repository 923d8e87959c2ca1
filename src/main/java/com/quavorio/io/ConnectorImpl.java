package com.quavorio.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Properties;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;

/**
 * 
 * <p>
 * <b>Class ConnectorImpl</b> Provides the required implementation for the
 * Generic Connection Framework.
 * <p>
 * 
 * <p>
 * <b>Description:</b> The protocol implementations instantiated by this
 * implementation are located in the package given by <code>zenlelio.io.Connector.protocolpath</code>
 * and the sub-package given by "<code>platform.vendor</code>".
 * <code> These properties are read from the resource kona.properties</code>
 * </p>
 */
public class ConnectorImpl {

	private ConnectorImpl() {
	}

	private static final String KONA_PROPERTIES = "/kona.properties";
	private static final String KONA_PROTOCOL = "zenlelio.io.Connector.protocolpath";
	private static final String KONA_PLATFORM = "platform.vendor";
	private static String classRoot = null;
	private static String platform = null;

	/**
	 * Method to load the properties from kona.properties file.
	 */
	private static void loadProperties() {
		if (classRoot != null) {
			return;
		}

		Properties interimProp = new Properties();
		InputStream in = (ConnectorImpl.class).getResourceAsStream(KONA_PROPERTIES);
		try {
			if(null != in) {
				interimProp.load(in);

				if (interimProp.containsKey(KONA_PROTOCOL)) {
					classRoot = interimProp.getProperty(KONA_PROTOCOL);
				}

				if (interimProp.containsKey(KONA_PLATFORM)) {
					platform = interimProp.getProperty(KONA_PLATFORM);
				}
			}
		} catch (Exception ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * Open and return a Connection to a target.
	 */
	public static Connection open(String name) throws IOException {
		// The defaults are READ_WRITE mode and no timeouts.
		return open(name, Connector.READ_WRITE);
	}

	/**
	 * Open and return a Connection to a target.
	 */
	public static Connection open(String name, int mode) throws IOException {
		return open(name, mode, false);
	}

	/**
	 * Open and return a Connection to a target.
	 */
	public static Connection open(String name, int mode, boolean timeouts)
			throws IOException {
		try {
			return openPrim(name, mode, timeouts);
		} catch (ClassNotFoundException ex) {
			throw new ConnectionNotFoundException();
		}
	}

	/**
	 * Open and return a Connection to a target.
	 */
	private static Connection openPrim(String name, int mode, boolean timeout)
			throws IOException, ClassNotFoundException {

		if (name == null) {
			throw new IllegalArgumentException("URL is null.");
		}

		int colon = name.indexOf(':');

		// -1 means there is no colon, and 0 means the scheme is empty. Both are rejected.
		// "sensor:x" gives protocol "sensor".
		if (colon < 1) {
			throw new IllegalArgumentException("no ':' in URL");
		}
		String protocol = name.substring(0, colon);

		// Privileged so reading kona.properties does not depend on the caller's permissions.
		AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				loadProperties();
				return null;
			}
		});

		/* If the protocol is other than the platform's own protocols, use the JSR 118 Compliant implementation */
		if (protocol.equalsIgnoreCase("sensor") || protocol.equalsIgnoreCase("sms")) {
			Class cls = null;
			Object o = null;

			try {
				// For example, classRoot "a.b" and platform "v" give "a.b.v.sensor.Protocol". The
				// protocol is matched ignoring case, but its original case is kept in the class
				// name.
				cls = Class.forName(classRoot + "." + platform + "."  + protocol + ".Protocol");
				o = cls.newInstance();
			} catch (ClassNotFoundException e) {
				throw e;
			} catch (InstantiationException e) {
				throw new IOException();
			} catch (IllegalAccessException e) {
				throw new IOException();
			} catch (ClassCastException e) {
				throw new IOException();
			}
			try {
				// The instance receives the full URL, not just the part after the colon.
				return ((ConnectionBaseInterface) o).openPrim(name, mode, timeout);
			} catch (ClassCastException e) {
				throw new IOException();
			}
		} else {
			// Only the name is passed on, so mode and timeouts are ignored for these protocols.
			return Connector.open(name);
		}
}
	
	/**
	 * <p>
	 * <b>Responsibility:</b>     [This delegates open data input stream to JSR 118 implementation.]
	 * </p>
	 * <hr>
	 *
	 * @param name
	 * @return
	 * @throws IOException
	 */
	public static DataInputStream openDataInputStream(String name) 
								throws IOException{
		return Connector.openDataInputStream(name);
	}
	
	
	/**
	 * <p>
	 * <b>Responsibility:</b>     [This delegates open data output stream to JSR 118 implementation.]
	 * </p>
	 * <hr>
	 *
	 * @param name
	 * @return
	 * @throws IOException
	 */
	public static DataOutputStream openDataOutputStream(String name) 
							 	 throws IOException{
		return Connector.openDataOutputStream(name);
		
	}
	
	
	
	
	/**
	 * <p>
	 * <b>Responsibility:</b>     [This delegates open input stream to JSR 118 implementation.]
	 * </p>
	 * <hr>
	 *
	 * @param name
	 * @return
	 * @throws IOException
	 */
	public static InputStream openInputStream(String name) 
						      throws IOException{
		return Connector.openInputStream(name);
		
	}
	
	
	
	
	/**
	 * <p>
	 * <b>Responsibility:</b>     [This delegates open output stream to JSR 118 implementation.]
	 * </p>
	 * <hr>
	 *
	 * @param name
	 * @return
	 * @throws IOException
	 */
	public static OutputStream openOutputStream(String name) 
                         throws IOException{
		return Connector.openOutputStream(name);
		
	}

}
