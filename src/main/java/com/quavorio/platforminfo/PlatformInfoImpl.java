/*
 * Answers PlatformInfo queries by asking system services on each call. The locale comes from the
 * VehicleStatusService language code; variant, release branch and embedded-phone flag come from
 * PlatformService; the version comes from a system property; and the vehicle brand is a CAN
 * attribute read through PPS. One lookup, shared by getCurrentLocale and the language observer,
 * maps codes to Locale. The observer is added to the VehicleStatusService client when the listener
 * set goes from empty to one member and deleted when it becomes empty again. Each language signal
 * goes to a snapshot of the set, and failures reach callers as PlatformException.
 */
package com.quavorio.platforminfo;

import com.quavorio.logger.SystemLogger;
import com.quavorio.pps.PPS;
import com.quavorio.pps.PPSAttribute;
import com.quavorio.pps.PPSException;
import com.quavorio.service.SvcIpcException;
import com.quavorio.service.platform.PlatformService;
import com.quavorio.service.sensor.CanService;
import com.quavorio.service.sensor.CanServiceException;
import com.quavorio.service.vehiclestatus.VehicleStatusService;
import com.quavorio.svcipc.SignalObserver;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import kona.platform.LocaleChangeListener;
import kona.platform.PlatformException;
import kona.platform.PlatformInfo;
import kona.version.Version;

import net.sf.microlog.core.Logger;

public class PlatformInfoImpl extends PlatformInfo {

    /**
     * Language codes in language_country form, compared exactly and case-sensitively against the
     * service's string in getLocale.
     */
    private static final String GERMAN = "de_DE";
    private static final String US_ENGLISH = "en_US";
    private static final String FRENCH = "fr_FR";
    private static final String FRENCH_CANADIAN = "fr_CA";
    private static final String ITALIAN = "it_IT";
    private static final String SPANISH = "es_ES";
    private static final String SPANISH_NA = "es_MX";
    private static final String JAPANESE = "ja_JP";
    private static final String PORTUGUESE = "pt_PT";
    private static final String DUTCH = "nl_NL";
    private static final String UK_ENGLISH = "en_GB";
    private static final String MANDARIN = "zh_CN";
    private static final String RUSSIAN = "ru_RU";
    private static final String KOREAN = "ko_KR";
    private static final String ARABIC = "ar_AE";
    private static final String BRAZILIAN = "pt_BR";
    private static final String POLISH = "pl_PL";
    private static final String TURKISH = "tr_TR";
    private static final String HINDI = "hi_IN";

    /**
     * The same logger object as SystemLogger.LOGGER, so this class writes to the system log.
     */
    public static final Logger LOGGER = SystemLogger.LOGGER;

    /**
     * All registered listeners. see {@link #registerLocaleListener }
     */
    private final Set<LocaleChangeListener> localeListenerSet = new HashSet<LocaleChangeListener>();

    /* (non-Javadoc)
     * @see kona.platform.PlatformInfo#getCurrentLocale()
     */

    public Locale getCurrentLocale() throws PlatformException {
        // A failed service lookup and a null code both throw PlatformException, but an
        // unrecognized code does not: it returns null. For example, "en_US" gives Locale.US, while
        // "xx_YY" gives null and an error log entry.
        Locale locale = null;
        String dataStr = null;
        try {
            dataStr = VehicleStatusService.getService().getLanguage();
        } catch (SvcIpcException e) {
            throw new PlatformException("Data not available");
        }

        if (dataStr == null) {
            throw new PlatformException("data not available");
        }

        LOGGER.info(new StringBuffer().append("Current language code:").append(dataStr).toString());

        locale = getLocale(dataStr);

        // Details are logged only when the code mapped to a Locale.
        if (locale != null) {
            LOGGER.info(new StringBuffer().append("Language:  ").append(locale.getLanguage()).toString());
            LOGGER.info(new StringBuffer().append("Display name: ").append(locale.getDisplayLanguage()).toString());
            LOGGER.info(new StringBuffer().append("Country : ").append(locale.getCountry()).toString());
        }

        return locale;

    }

    /**
     * The initial Locale.US is overwritten in every branch, so an unknown code yields null rather
     * than US. "de_DE" and "ko_KR" map to the language-only constants GERMAN and KOREAN, whose
     * getCountry is empty.
     */
    private Locale getLocale(String lang) {
        Locale locale = null;

        locale = Locale.US;

        // A null code throws NullPointerException here; getCurrentLocale screens out null before
        // calling.
        if (lang.equals(GERMAN)) { //$NON-NLS-1$
            locale = Locale.GERMAN;
        } else if (lang.equals(US_ENGLISH)) { //$NON-NLS-1$
            locale = Locale.US;
        } else if (lang.equals(FRENCH)) { //$NON-NLS-1$
            locale = Locale.FRANCE;
        } else if (lang.equals(ITALIAN)) { //$NON-NLS-1$
            locale = Locale.ITALY;
        } else if (lang.equals(SPANISH)) { //$NON-NLS-1$
            // Codes without a matching Locale constant are built from their language and country
            // parts.
            locale = new Locale("es", "ES"); //$NON-NLS-1$ //$NON-NLS-2$
        } else if (lang.equals(JAPANESE)) { //$NON-NLS-1$
            locale = Locale.JAPAN;
        } else if (lang.equals(PORTUGUESE)) { //$NON-NLS-1$
            locale = new Locale("pt", "PT"); //$NON-NLS-1$ //$NON-NLS-2$
        } else if (lang.equals(DUTCH)) { //$NON-NLS-1$
            locale = new Locale("nl", "NL"); //$NON-NLS-1$ //$NON-NLS-2$
        } else if (lang.equals(UK_ENGLISH)) { //$NON-NLS-1$
            locale = Locale.UK;
        } else if (lang.equals(MANDARIN)) { //$NON-NLS-1$
            locale = Locale.CHINA;
        } else if (lang.equals(RUSSIAN)) { //$NON-NLS-1$
            locale = new Locale("ru", "RU"); //$NON-NLS-1$ //$NON-NLS-2$
        } else if (lang.equals(KOREAN)) { //$NON-NLS-1$
            locale = Locale.KOREAN;
        } else if (lang.equals(ARABIC)) { //$NON-NLS-1$
            locale = new Locale("ar", "AE"); //$NON-NLS-1$ //$NON-NLS-2$
        } else if (lang.equals(FRENCH_CANADIAN)) { //$NON-NLS-1$
            locale = Locale.CANADA_FRENCH;
        } else if (lang.equals(SPANISH_NA)) { //$NON-NLS-1$
            locale = new Locale("es", "MX"); //$NON-NLS-1$ //$NON-NLS-2$
        } else if (lang.equals(BRAZILIAN)) { //$NON-NLS-1$
            locale = new Locale("pt", "BR"); //$NON-NLS-1$ //$NON-NLS-2$
        } else if (lang.equals(POLISH)) { //$NON-NLS-1$
            locale = new Locale("pl", "PL"); //$NON-NLS-1$ //$NON-NLS-2$
        } else if (lang.equals(TURKISH)) { //$NON-NLS-1$
            locale = new Locale("tr", "TR"); //$NON-NLS-1$ //$NON-NLS-2$
        } else if (lang.equals(HINDI)) { //$NON-NLS-1$
            locale = new Locale("hi", "IN"); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            locale = null;
            LOGGER.error(new StringBuffer().append("Unregonized language setting ").append(lang).toString());
        }
        return locale;
    }

    /*
    * (non-Javadoc)
    *
    * @see kona.platform.PlatformInfo#getPlatformVariant()
    */


    public String getPlatformVariant() throws PlatformException {
        // Any exception, including the PlatformException thrown below for a null variant, is
        // caught and rewrapped with the same message, so callers only ever get PlatformException.
        String platformVarient = null;
        try {
            platformVarient = PlatformService.getInstance().getPlatformVarient();
            if (platformVarient == null) {
                throw new PlatformException("Platform varient not available");
            } else {
                return platformVarient;
            }
        } catch (Exception e) {
            throw new PlatformException(e.getMessage());
        }

    }

    /*
    * (non-Javadoc)
    *
    * @see kona.platform.PlatformInfo#getSWReleaseBranch()
    */


    public String getSWReleaseBranch() throws PlatformException {
        // Same pattern as getPlatformVariant: a null branch and any service failure both become
        // PlatformException with the original message.
        String branch = null;
        try {
            branch = PlatformService.getInstance().getBranch();
            if (branch == null) {
                throw new PlatformException("Platform branch not available");
            } else {
                return branch;
            }
        } catch (Exception e) {
            throw new PlatformException(e.getMessage());
        }

    }

    /*
    * (non-Javadoc)
    *
    * @see kona.platform.PlatformInfo#getPlatformVersion()
    */


    public Version getPlatformVersion() throws PlatformException {
        // Read from the "omapcurrent" property through kona.System; an absent property throws,
        // otherwise the text is handed to Version.
        String version = kona.System.getProperty("omapcurrent");
        if (version == null) {
            throw new PlatformException("Platform version not available");
        } else {
            return new Version(version);
        }
    }

    /**
     * SignalObserver for language changes
     */
    private SignalObserver languageObserver = new SignalObserver("language", true) {

        // Returns before parsing when nobody listens. An unrecognized code maps to null, and
        // listeners then receive a null Locale.
        public void notify(Object result) {

            // nothing to do without listeners
            if (localeListenerSet.isEmpty()) {
                return;
            }

            HashMap lang = (HashMap) result;
            String language = (String) lang.get("language");

            Locale locale = getLocale(language);

            // copy the set so listeners are called without holding the lock
            Set tempSet = new HashSet();
            // synchronize to protect the copy
            synchronized (localeListenerSet) {
                tempSet.addAll(localeListenerSet);
            }
            for (Iterator i = tempSet.iterator(); i.hasNext(); ) {
                LocaleChangeListener listener = (LocaleChangeListener) i.next();
                if (listener != null) {
                    // Exceptions from one listener are swallowed so the remaining listeners are
                    // still notified.
                    try {
                        listener.onLocaleChange(locale);
                    } catch (Exception e) {
                    }
                }
            }
        }
    };

    /**
     * (non-Javadoc)
     *
     * @see kona.platform.PlatformInfo#registerLocaleListener(kona.platform.LocaleChangeListener)
     */
    public void registerLocaleListener(LocaleChangeListener listener)
            throws NullPointerException, PlatformException {
        if (listener == null) {
            throw new NullPointerException("listener cannot be null");
        }

        synchronized (localeListenerSet) {
            // The observer is added only when the set is empty, so it is registered once however
            // many listeners join. If adding fails, the listener is not stored, and the next call
            // tries again.
            if (localeListenerSet.isEmpty()) {
                try {
                    VehicleStatusService.getService().getClient().addSignalObserver(languageObserver);
                } catch (SvcIpcException e) {
                    throw new PlatformException("The listener cannot be set due to system error.");
                }
            }

            // Adding the same listener twice has no effect in the HashSet, so one unregister
            // removes it.
            localeListenerSet.add(listener);
        }
    }

    /**
     * (non-Javadoc)
     *
     * @see kona.platform.PlatformInfo#unregisterLocaleListener(kona.platform.LocaleChangeListener)
     */
    public void unregisterLocaleListener(LocaleChangeListener listener)
            throws PlatformException {
        if (listener == null) {
            throw new NullPointerException("listener cannot be null");
        }

        synchronized (localeListenerSet) {
            // Removing an absent listener changes nothing. Once the set is empty the observer is
            // deleted, and a failure there is ignored.
            localeListenerSet.remove(listener);
            if (localeListenerSet.isEmpty()) {
                try {
                    VehicleStatusService.getService().getClient().deleteSignalObserver(languageObserver);
                } catch (SvcIpcException e) {
                }
            }
        }
    }

    /**
     * The attribute is registered with CanService before it is read from the PPS object
     * "can/xlet". A failure in either step is logged and ends the call with a message-less
     * PlatformException, so no read happens after a failed registration.
     */
    public String getVehicleBrand() throws PlatformException {
        final String VC_VEHICLE_BRAND_ATTRIBUTE = "VC_VEH_BRAND";

        String value = null;

        try {
            CanService.getInstance().registerPPSattribute(VC_VEHICLE_BRAND_ATTRIBUTE);
        } catch (SvcIpcException e) {
            LOGGER.error(new StringBuffer().append("PlatformInfoImpl:  getVehicleBrand : CanServiceException ").append(e).toString());
            throw new PlatformException();
        } catch (CanServiceException e) {
            LOGGER.error(new StringBuffer().append("PlatformInfoImpl:  getVehicleBrand : CanServiceException ").append(e).toString());
            throw new PlatformException();
        }

        try {
            // The PPS read runs inside doPrivileged, so permission checks stop at this class
            // instead of also requiring the caller's permissions.
            value = (String) AccessController.doPrivileged(new PrivilegedExceptionAction() {
                public Object run() throws PPSException {
                    String ppsValue;

                    PPS pps = PPS.getPPS();
                    PPSAttribute attribute = pps.getObject("can/xlet").getAttribute("VC_VEH_BRAND");
                    ppsValue = attribute.getValue();

                    return ppsValue;
                }
            });
        } catch (Exception e) {
            LOGGER.error(new StringBuffer().append("PlatformInfoImpl:  getVehicleBrand : PPS Exception while reading value ").append(e).toString());
            throw new PlatformException();
        }

        return value;
    }

    public boolean isEmbeddedPhonePresent() throws PlatformException {

        // Whatever PlatformService reports is returned as is; any exception becomes
        // PlatformException carrying the original message.
        boolean isEmbeddedPhonePresent = false;
        try {
            isEmbeddedPhonePresent = PlatformService.getInstance().isEmbeddedPhonePresent();
            return isEmbeddedPhonePresent;
        } catch (Exception e) {
            throw new PlatformException(e.getMessage());
        }

    }
}
