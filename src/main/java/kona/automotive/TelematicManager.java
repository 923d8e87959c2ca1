package kona.automotive;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import kona.KonaRuntimeException;

/**
 * This is the primary class for the Comm Service which publishes the various
 * function to perform Diagnostics and other Communication services with the
 * various Automotive Subsystems.
 *
 */
public class TelematicManager {
	/**
	 * Vendor implementation that all public methods forward to. init creates it, and it stays null
	 * until a vendor class has been loaded.
	 */
	private static TelematicManager telematicManagerimpl = null;
    private static final String KONA_PROPERTIES = "/kona.properties";
    private static final String KONA_VENDOR = "platform.vendor";
    /**
     * The implementation class name is defaultPath + vendor + telematicClassName.
     */
    private static final String defaultPath = "com.quavorio.service.";
    private static final String telematicClassName = ".telematics.TelematicManagerImpl";
	 /**
     * For Success condition of the Diagnostic Callback
     */
    public static int DIAGNOSTIC_SUCCESS = 1;

    /**
     * For Error condition of the Diagnostic Callback
     */
    public static int DIAGNOSTIC_ERROR = 2;

    /**
     * For Positive response condition for the various request sent to ECU
     */
    public static int DIAGNOSTIC_RESPONSE = 3;

    /**
     * For reading KWP DTC
     */
    public static final int KWP_DTC_SCAN = 1;

    /**
     * For reading UDS DTC
     */
    public static final int UDS_DTC_SCAN = 2;

    /**
     * For reading KWP ECU Part Numbers
     */
    public static final int KWP_ECU_PART_NUMBERS = 3;
    
    /**
     * For reading UDS HW Number
     */
    public static final int UDS_HW_NUMBER = 4;
    
    /**
     * For reading UDS SW Number
     */
    public static final int UDS_SW_NUMBER = 5;
    
    /**
     * For reading UDS Part Number
     */
    public static final int UDS_PART_NUMBER = 6;

    /**
     * For reading KWPEngine Run Time in seconds
     */
    public static final int KWP_ENGINE_RUNTIME = 7;

    /**
     * For reading KWP Engine Freeze Frame Data
     */
    public static final int KWP_ENGINE_FREEZE_FRAME_DATA = 8;

    /**
     * For reading KWP Transmission Freeze Frame Data
     */
    public static final int KWP_TRANSMISSION_FREZE_FRAME_DATA = 9;
    
    /**
     * For reading UDS Transmission Freeze Frame Data
     */
    public static final int UDS_TRANSMISSION_FREZE_FRAME_DATA = 10;

    /**
     * For reading KWP OBD Readiness Monitor
     * Data
     */
    public static final int KWP_OBD_READINESS_DATA = 11;
    
    /**
     * For reading UDS Acive Diagnostic information Data
     */
    public static final int UDS_ACTIVE_DIAGNOSTIC_INFO = 12;

    /**
     * Loaded once by init and then reused.
     */
    static Class telematicManagerClass;

    /**
     * Runs at the start of every public method and does work only while no implementation is
     * loaded. If platform.vendor is absent or loading fails, nothing is cached, the call throws
     * KonaRuntimeException and the next call repeats the whole lookup.
     */
    private void init() {
        if (telematicManagerimpl == null) {
            InputStream is = null;
            Properties props = new Properties();

            // Printed on every call until an implementation is loaded.
            System.out.println("this is inside the telematicManager init function");
      
            // The Class object is only needed for getResourceAsStream. The leading slash in
            // KONA_PROPERTIES makes the lookup start at the classpath root, not at this package.
            if(telematicManagerClass == null)
            	telematicManagerClass = loadClass("kona.automotive.TelematicManager");
            /* get the path from the kona properties file */
            is = telematicManagerClass.getResourceAsStream(KONA_PROPERTIES);

            // A missing kona.properties raises an unchecked KonaRuntimeException. It reaches
            // callers even through the unregister methods, which declare no checked exception.
            if (null == is) {
               throw new  KonaRuntimeException("No kona.properties file found!! ");
            }
            try {
                /* load the kona properties*/
                props.load(is);
                // Example: vendor "xyz" gives defaultPath followed by
                // "xyz.telematics.TelematicManagerImpl". The vendor value is used as read, so
                // trailing spaces in it become part of the class name.
                String jarPath;

                // Without platform.vendor nothing is loaded, which is reported below. With it,
                // the named class must extend TelematicManager and have an accessible no-arg
                // constructor for newInstance.
                if (props.containsKey(KONA_VENDOR)) {
                    /* pick up the value for vendor property*/
                    String vendor = props.getProperty(KONA_VENDOR);

                    /* generate the class /jar path for the telematic manager impl*/
                    jarPath = defaultPath + vendor + telematicClassName;
                    /* instantiate a object which will send the responses*/
                    telematicManagerimpl = (TelematicManager) Class.forName(
                                                                    jarPath).newInstance();
                       
                }
            } catch (FileNotFoundException e) {
            } catch (IOException e) {

            } catch (InstantiationException e) {
                 
            } catch (IllegalAccessException e) {
                  
            } catch (ClassNotFoundException e) {
                   
            } catch (SecurityException e) {
                  
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (telematicManagerimpl == null) {
                throw new KonaRuntimeException("No telematic manager implementation found!! ");
            }
        }
    }

    /**
     * getter function to get the datalog
     * 
     *@return String - containing the current datalog
     * @throws - {@link TelematicException} if the service if not active
     */
    /* throws - {@link TelematicException} if the service if not active */
    public String getDataLog() throws TelematicException {
        // Every public method calls init first, so the implementation is loaded on first use.
        // Results and exceptions come from the implementation.
        init();

        // telematicManagerimpl is itself a TelematicManager, so the implementation must override
        // every delegated method. An inherited one would call back into this same method.
        return telematicManagerimpl.getDataLog();
    }

    /**
     * getter function to get the histogram
     * 
     *@return String - containing the current histogram
     * @throws - {@link TelematicException} if the service if not active
     */

    /* throws - {@link TelematicException} if the service if not active */
    public String getHistogram() throws TelematicException {
        init();

        return telematicManagerimpl.getHistogram();
    }

    /**
     * clear function to clear the histogram
     * 
     * @throws - {@link TelematicException} if the service if not active
     */

    /* throws - {@link TelematicException} if the service if not active */
    public void clearHistogram() throws TelematicException {
        init();

        telematicManagerimpl.clearHistogram();
    }

    /**
     * getter function to get the Electronic ID from the phone
     * 
     * @return String containing the phones electronic id
     * @throws - {@link TelematicException} if the service if not active
     */

    /* throws {@link TelematicException} if the service if not active */
    public String getESN() throws TelematicException {
        init();

        return telematicManagerimpl.getESN();
    }

    /**
     * function to get the Phone Service Status
     * 
     * @return int with service status information
     * @throws - {@link TelematicException} if the service if not active
     */
    /* throws telematicException} if the service if not active */
    public int getsubStatus() throws TelematicException {
        init();

        return telematicManagerimpl.getsubStatus();
    }

    /**
     * function to get the phone number used by user
     * 
     * @return string containing mobile phone number
     * @throws - {@link TelematicException} if the service if not active
     */

    /* throws {@link TelematicException} if the service if not active */
    public String getMDN() throws TelematicException {
        init();

        return telematicManagerimpl.getMDN();
    }

    /**
     * function to get the PRL stored in phone
     * 
     * @return String containing PRL - Preferred Roaming List
     * @throws - {@link TelematicException} if the service if not active
     */
    /* throws {@link TelematicException} if the service if not active */
    public String getPRL() throws TelematicException {
        init();

        return telematicManagerimpl.getPRL();
    }

    /**
     * function to get the preferred user mobile phone number
     * 
     * @return String containing MIN - Mobile Identification Number
     * @throws - {@link TelematicException} if the service if not active
     */
    /* throws {@link TelematicException} if the service if not active */
    public String getMIN() throws TelematicException {
        init();

        return telematicManagerimpl.getMIN();
    }

    /**
     * function to get the Mobile Electronic Id
     * 
     * @return String containing MEID - Mobile Id
     * @throws - {@link TelematicException} if the service if not active
     */
    /* throws  {@link TelematicException} if the service if not active */
    public String getMEID() throws TelematicException {
        init();

        return telematicManagerimpl.getMEID();
    }

    /**
     * function to get the Network Access Identifier
     * 
     * @return String containing NAI - Network Access Identifier
     * @throws - {@link TelematicException} if the service if not active
     */
    /* throws {@link TelematicException} if the service if not active */
    public String getNAI() throws TelematicException {
        init();

        return telematicManagerimpl.getNAI();
    }

    /**
     * function to check for the test tool connect state
     * 
     * @return boolean to say if the test tool is in conected or disconnected
     *         state
     * @throws - {@link TelematicException} if the service if not active
     */
    /* throws {@link TelematicException} if the service if not active */
    public boolean isTestToolPresent() throws TelematicException {
        init();

        return telematicManagerimpl.isTestToolPresent();
    }

    /**
     * function use to send diagnostic request to the required ecu
     * 
     * @param ecuAddress - The corresponding ECU address in the VCB system to
     *            perform the intented diagnostic operation
     * @param serviceName - The ECU Name/ID
     * @param mode - The mode of the diagnostic service (Read/Write)
     * @param pArgs - The parameter that corresponds to the particular mode
     * @throws - {@link TelematicException} if the service if not active
     */
    /* throws {@link TelematicException} if the service if not active */
    public void sendDiagnosticRequest(String ecuAddress, String serviceName,
                                         String mode, String pArgs)
                                  throws TelematicException {
        init();
        telematicManagerimpl.sendDiagnosticRequest(ecuAddress, serviceName,
                                                   mode, pArgs);
    }
    
    
    /**
     * function use to send diagnostic request to the required ecu for DID (Data Identifier)
     * 
     * 
     * @param ecuAddress - The corresponding ECU address in the VCB system to
     *            perform the intented diagnostic operation
     * @param serviceName - The ECU Name/ID
     * @param modeInt - The mode of the diagnostic service (Read/Write)
     * @param pArgs - The parameter that corresponds to the particular mode
     * @throws - {@link TelematicException} if the service if not active
     */
   
    public void sendDiagnosticRequest(String ecuAddress, String serviceName,
    		                             int modeInt, String pArgs)
    		                          throws TelematicException {
    	        // Same as the String-mode overload except that mode is passed as an int. Both
    	        // forward their arguments unchanged.
    	        init();
    	        telematicManagerimpl.sendDiagnosticRequest(ecuAddress, serviceName,
    	                modeInt, pArgs);
    }

    /**
     * function use to register the listeners for response callbacks for each
     * type of particular response
     * 
     * @param lsnr - {@link DiagnosticResponseListener} object to register an
     *            listener to get the required response
     * @throws - {@link TelematicException} if the service if not active
     */
    /* throws {@link TelematicException} if the service if not active */

    public void registerDiagnosticRespListener(DiagnosticResponseListener lsnr)
                                        throws TelematicException {
        init();
        telematicManagerimpl.registerDiagnosticRespListener(lsnr);
    }

    /**
     * function use to unregister the listeners for response callbacks for each
     * type of particular responses
     * 
     */
    public void unregisterDiagnosticRespListener() {
        init();
        telematicManagerimpl.unregisterDiagnosticRespListener();
    }

    /**
     * function use to register the listeners for a particular testtool status
     * has changed
     * 
     * @param testToolListener - {@link TestToolStatusListener} object for
     *            listening call back for testtool connect / disconnect info
     * @throws - {@link TelematicException} if the service if not active
     */

    /* throws {@link TelematicException} if the service if not active */

    public void registerTestToolStatusListener(
                                  TestToolStatusListener testToolListener)
                                        throws TelematicException {
        init();
        telematicManagerimpl.registerTestToolStatusListener(testToolListener);
    }

    /**
     * function use to unregister testtool status listener
     * 
     */
    public void unregisterTestToolStatusListener() {
        init();
        telematicManagerimpl.unregisterTestToolStatusListener();
    }
    
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
     * original as cause, so init needs no handler for it.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
           
            throw (NoClassDefFoundError) new  NoClassDefFoundError().initCause(e);
        }
    }


}
