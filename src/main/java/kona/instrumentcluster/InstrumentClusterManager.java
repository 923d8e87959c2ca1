package kona.instrumentcluster;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This is a Instrument Cluster manager which interacts with underlying Instrument focus
 * image and displays.
 * 
 */
public class InstrumentClusterManager {
	/**
	 * This method returns the instance of InstrumentClusterDisplay which provided the list of 
	 * Api's to intract with underlying Instrument focus and clusters API.
	 * @return InstrumentClusterDisplay 
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws NoSuchMethodException
	 * @throws InstrumentClusterException
	 */
	public static InstrumentClusterDisplay getInstrumentClusterDisplayInstance()
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException, NoSuchMethodException,
			InstrumentClusterException {
		// A result is cached only once it is non-null; if invoking getInstance fails, the error is
		// printed, null is returned, and the next call tries again.
		if (instrumentClusterDisplay == null) {
			// A missing class throws ClassNotFoundException to the caller rather than returning
			// null.
			Class instrumentClusterDisplayImplClass = Class
					.forName(INSTRUMENT_CLUSTER_INFO_IMPL_CLASS);
			if (instrumentClusterDisplayImplClass != null) {
				// getMethod finds only public methods, and invoke with a null target requires
				// getInstance to be static and take no arguments.
				Method m = instrumentClusterDisplayImplClass.getMethod("getInstance");
				if (m != null) {
					try {
						instrumentClusterDisplay = (InstrumentClusterDisplay) m
								.invoke(null);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return instrumentClusterDisplay;
	}

	private static InstrumentClusterDisplay instrumentClusterDisplay = null;
	
	/**
	 * This class impl should be loaded by the class loader.
	 */
	private static String INSTRUMENT_CLUSTER_INFO_IMPL_CLASS = "com.quavorio.instrumentcluster.InstrumentClusterDisplayImpl";
	
	/**
	 * private constructor to keep no direct instantiation.
	 */
	private InstrumentClusterManager() {
	}

}
