package zenlelio.automotive;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Properties;

import kona.KonaRuntimeException;

/**
 * Public facade. Every call is passed to a vendor-specific subclass, whose class name is built
 * from platform.vendor in kona.properties.
 */
public class ComponentManager {
	
	/**
	 * This static variable represents the instance of Component Manager
	 * implementation class corresponding to a specific OEM
	 */
	
	private  static ComponentManager componentManagerImpl = null;
	
	/**
	 * List of vehicle components
	 */
	
	private ArrayList vehicleComponent = null;

	/**
	 * kona properties file
	 */
	private static final String KONA_PROPERTIES = "/kona.properties";

	/**
	 * vendor property key in kona.properties
	 */
	private static final String KONA_VENDOR = "platform.vendor";

	/**
	 * cached class path of Component Manager Implementation
	 */

	private static String componentManagerImplClassPath = null;

	/**
	 * This method instantiates the OEM specific component Manager code.
	 * It uses the property defined in the kona.properties to detect the OEM
	 */
	private void init() {
		try {
			// One implementation is shared by all ComponentManager instances. init runs on every
			// public call but only tries to load until an implementation exists.
			if (componentManagerImpl == null) {
				componentManagerImpl = (ComponentManager) AccessController
						.doPrivileged(new PrivilegedExceptionAction() {

							public Object run() throws FileNotFoundException,
									IOException, InstantiationException,
									IllegalAccessException,
									ClassNotFoundException {

								/**
								 * component manager implementation's object
								 */

								ComponentManager object = null;

								Properties konaProperties = new Properties();

								// The file is read through ComponentManager's own class, so
								// kona.properties must be visible to that class's loader.
								InputStream is = ComponentManager.class
										.getResourceAsStream(KONA_PROPERTIES);

								// A missing file or missing vendor key leaves object null, and
								// that is reported after the privileged block.
								if (null != is) {
									try {
										konaProperties.load(is);
									} finally {
										is.close();
									}

									if (konaProperties
											.containsKey(KONA_VENDOR)) {

										/**
										 * Fetches the manufacturer name
										 * properties
										 */

										String manufacturerName = konaProperties
												.getProperty(KONA_VENDOR);

										/**
										 * Creates an instance of
										 * componentManagerImpl
										 */
										componentManagerImplClassPath = new StringBuffer()
												.append("com.quavorio.service.")
												.append(manufacturerName)
												.append(
														".telematics.ComponentManagerImpl")
												.toString();

										// With platform.vendor set to foo, the class loaded is
										// com.quavorio.service.foo.telematics.ComponentManagerImpl.
										object = (ComponentManager) (Class
												.forName(componentManagerImplClassPath))
												.newInstance();
									}

								}
								return object;
							}
						});

			}

		} catch (PrivilegedActionException ex) {
			// Checked loading or instantiation failures become unchecked. Only the original's text
			// is kept, not the exception as a cause.
			throw new KonaRuntimeException(new StringBuffer().append(
					"Exception").append(ex.getException().toString())
					.toString());
		}

		// Reached whenever no implementation was created, including when the file exists but has
		// no vendor key.
		if (componentManagerImpl == null) {
			throw new KonaRuntimeException("No kona.properties file found!! ");

		}

	}

	/**
	 * This API gets the unique vehicle Id from the instance of
	 * ComponentManagerImpl
	 * 
	 * @return string representing vehicle id
	 */
	public String getVehicleId() {
		init();
		return componentManagerImpl.getVehicleId();

	}

	/**
	 * This API gets the instance of VehicleComponent class corresponding to a
	 * particular component name
	 * 
	 * @param componentName
	 *            name of a vehicle component / attribute
	 * @return instance of VehicleComponent corresponding to a vehicle
	 *         component/attribute
	 * @throws UnsupportedComponentException
	 */
	public VehicleComponent getComponent(String componentName)
			throws UnsupportedComponentException {

		init();
		return componentManagerImpl.getComponent(componentName);
	}

	/**
	 * This API gets the Supported Components from the ComponentManagerImpl
	 * 
	 * @return list of Vehicle Components.
	 */
	public VehicleComponent[] getSupportedComponents() {
		init();
		return componentManagerImpl.getSupportedComponents();

	}

}
