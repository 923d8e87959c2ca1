package com.quavorio.service.platform;

import com.quavorio.logger.SystemLogger;
import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;
import com.quavorio.service.vehicleconfig.VehicleConfigService;

import java.util.HashMap;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

/**
 * This class is responsible for getting info regarding software/hardware
 * platform
 */
public class PlatformService extends BaseClient {

	/**
	 * Service Client Bus Name
	 */
	public static final String BUS_NAME = "com.quavorio.service.platform";

	/**
	 * Service Client object Name
	 */
	public static final String OBJECT_PATH = "/" + BUS_NAME.replace('.', '/');

	/**
	 * Delimiter for differentiating the fields in the variant string
	 */
	private static String DELIMITER = ":";

	private static PlatformService platformService = null;

	/**
	 * A connect failure is only printed. The instance is still returned, and the next getInstance
	 * call creates and connects a new one.
	 */
	private PlatformService() {
		try {
			connect();
		} catch (SvcIpcException e) {
			
			e.printStackTrace();
		}
	}
	/**
	 * Never throws, unlike the other service getters.
	 */
	public static PlatformService getInstance() {
		if (platformService == null || platformService.getClient() == null) {
			platformService = new PlatformService();
		}
		return platformService;
	}
	/**
	 * Country code row
	 */
	private static final int ROW = 0;

	/**
	 * Country code usa
	 */
	private static final int USA = 2;

	/**
	 * Country code eu
	 */
	private static final int EU = 3;

	/**
	 * Country code canada
	 */
	private static final int Canada = 4;

	/**
	 * Country code gb
	 */
	private static final int GB = 5;

	/**
	 * Country code jpn
	 */
	private static final int JPN = 6;

	/**
	 * Country code ger
	 */
	private static final int GER = 7;

	/**
	 * Country code swiss
	 */
	private static final int SWISS = 8;

	/**
	 * Country code mly
	 */
	private static final int MLY = 9;

	/**
	 * Country code aus
	 */
	private static final int AUS = 10;

	/**
	 * Country code ind
	 */
	private static final int IND = 11;

	/**
	 * Country code gulf
	 */
	private static final int GULF = 12;

	/**
	 * Country code ven
	 */
	private static final int VEN = 13;

	/**
	 * Country code mex
	 */
	private static final int MEX = 14;

	/**
	 * Country code brz
	 */
	private static final int BRZ = 15;

	/**
	 * Country code china
	 */
	private static final int CHINA = 16;

	/**
	 * Country code egypt.
	 */
	private static final int EGYPT = 17;

	/** Signal is not available. */
	private static final int SIGNAL_NOT_AVAILABLE = 31;

	/** Row Country Code. */
	private static final String COUNTRY_ROW = "ROW";

	/** USA Country Code. */
	private static final String COUNTRY_USA = "USA";

	/** Europe Country Code. */
	private static final String COUNTRY_EU = "EU";

	/** Canda Country Code. */
	private static final String COUNTRY_CANADA = "CND";

	/** GB Country Code. */
	private static final String COUNTRY_GB = "GB";

	/** JPN Country Code. */
	private static final String COUNTRY_JPN = "JPN";

	/** Germany Country Code. */
	private static final String COUNTRY_GER = "GER";

	/** Swiss Country Code. */
	private static final String COUNTRY_SWISS = "SWISS";

	/** Malaysia Country Code. */
	private static final String COUNTRY_MLY = "MLY";

	/** Australia Country Code. */
	private static final String COUNTRY_AUS = "AUS";

	/** India Country Code. */
	private static final String COUNTRY_IND = "IND";

	/** Gulf Country Code. */
	private static final String COUNTRY_GULF = "GULF";

	/** Venezuela Country Code. */
	private static final String COUNTRY_VEN = "VEN";

	/** Mexico Country Code. */
	private static final String COUNTRY_MEX = "MEX";

	/** Brazil Country Code. */
	private static final String COUNTRY_BRZ = "BRZ";

	/** China Country Code. */
	private static final String COUNTRY_CHINA = "CHINA";

	/** Egypt Country Code. */
	private static final String COUNTRY_EGYPT = "EGYPT";

	/** Unknown Country Code. */
	private static final String COUNTRY_UNKNOWN = "COUNTRY_UNKNOWN";

	/**
	 * Builds the variant string from hardware type, market, country and model.
	 *
	 * @return the variant string
	 * @throws SvcIpcException the svc ipc exception
	 */
	public String getPlatformVarient() throws SvcIpcException {
		HashMap parameters = new HashMap();
		String variant = null;
		try {
			// A null reply throws NullPointerException at result.get, and the last catch turns it
			// into SvcIpcException.
			HashMap result = (HashMap) this.client.invoke(
					"get_variantinfo", parameters);
			String hwType = (String) result.get("VARIANT_HWTYPE");
			String market = (String) result.get("VARIANT_MARKET");
			String model = (String) result.get("VARIANT_MODEL");
			// Country comes from VehicleConfigService, not from the variant info reply. A failure
			// there is caught below.
			int countryCode = VehicleConfigService.getService()
					.getCountryCode();
			String countryName = null;
			// Known codes are 0 and 2 to 17. Code 1, negatives, 18 to 30 and anything above 31 map
			// to COUNTRY_UNKNOWN.
			switch (countryCode) {
			case EU:
				countryName = COUNTRY_EU;
				break;
			case GER:
				countryName = COUNTRY_GER;
				break;
			case GULF:
				countryName = COUNTRY_GULF;
				break;
			case GB:
				countryName = COUNTRY_GB;
				break;
			case SWISS:
				countryName = COUNTRY_SWISS;
				break;
			case USA:
				countryName = COUNTRY_USA;
				break;
			case ROW:
				countryName = COUNTRY_ROW;
				break;
			case Canada:
				countryName = COUNTRY_CANADA;
				break;
			case MLY:
				countryName = COUNTRY_MLY;
				break;
			case MEX:
				countryName = COUNTRY_MEX;
				break;
			case VEN:
				countryName = COUNTRY_VEN;
				break;
			case BRZ:
				countryName = COUNTRY_BRZ;
				break;
			case AUS:
				countryName = COUNTRY_AUS;
				break;
			case IND:
				countryName = COUNTRY_IND;
				break;
			case CHINA:
				countryName = COUNTRY_CHINA;
				break;
			case EGYPT:
				countryName = COUNTRY_EGYPT;
				break;
			case JPN:
				countryName = COUNTRY_JPN;
				break;
			case SIGNAL_NOT_AVAILABLE:
				// Code 31 aborts the whole variant build instead of giving an unknown country.
				throw new SvcIpcException("signal not available");
			default:
				countryName = COUNTRY_UNKNOWN;
			}
			// For example, hwType "A", market "B", country code 7 and model "C" give "A:B:GER:C".
			// A missing field appears as "null".
			variant =  hwType + DELIMITER + market + DELIMITER + countryName + DELIMITER +  model;
			return variant;

		} catch (DBusExecutionException e) {
			SystemLogger.LOGGER.error("DBusExecutionException:" + e);
			throw new SvcIpcException(e.getMessage());
		} catch (DBusException e) {
			SystemLogger.LOGGER.error("DBusException:" + e);
			throw new SvcIpcException(e.getMessage());
		} catch (SvcIpcException e) {
			SystemLogger.LOGGER.error("SvcIpcException:" + e);
			throw new SvcIpcException(e.getMessage());
		} catch (Exception e) {
			SystemLogger.LOGGER.error("Exception:" + e);
			throw new SvcIpcException(e.getMessage());
		}
	}

/**
 * This function can be used to determine if embedded phone is available/not.
 *
 * @return true if phone is configured; false if not
 * @throws SvcIpcException the svc ipc exception
 */

	public boolean isEmbeddedPhonePresent() throws SvcIpcException {


		HashMap parameters = new HashMap();
		boolean isEmbPhnPrsnt = false;
		try {
			HashMap result = (HashMap) this.client.invoke("get_variantinfo", parameters);
			String embeddedPhonePresent = (String) result.get("VARIANT_ECELL");
			// Only the exact string "YES" counts. A missing VARIANT_ECELL throws
			// NullPointerException, which is rethrown as SvcIpcException.
			if (embeddedPhonePresent.equals("YES")) {
				isEmbPhnPrsnt = true;
			}
			return isEmbPhnPrsnt;

		} catch (Exception e) {
			SystemLogger.LOGGER.error("PlatformService :Exception:" + e);
			throw new SvcIpcException(e.getMessage());
		}


	}


/**
 * This function can be used to determine the software branch
 *
 * @return String branch name
 * @throws SvcIpcException the svc ipc exception
 */

	public String getBranch() throws SvcIpcException {

		HashMap parameters = new HashMap();
		try {
			// A null reply or a missing "branch" key shows up as SvcIpcException or a null return,
			// respectively.
			HashMap result = (HashMap) this.client.invoke("get_branch", parameters);
			String branch = (String) result.get("branch");
			return branch;
		} catch (Exception e) {
			SystemLogger.LOGGER.error("PlatformService :Exception:" + e);
			throw new SvcIpcException(e.getMessage());
		}

	}
 

}
