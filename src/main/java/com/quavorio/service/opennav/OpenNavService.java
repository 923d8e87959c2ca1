/*
 * Holds one connection to the navigation service on the bus and the pair of signal observers
 * registered through it. getOpenNavService creates the instance lazily, and the constructor
 * connects it. hasChanged records service availability in a static flag read by
 * isServiceAvailable, and subscribes or unsubscribes the observers as the service appears or goes
 * away. set and removeObservers install or drop the pair, while isObserverAdded tracks whether
 * they are currently registered on the client.
 */
package com.quavorio.service.opennav;

import com.quavorio.logger.SystemLogger;
import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;
import com.quavorio.svcipc.SignalObserver;
import com.quavorio.svcipc.SvcIpcClient;

public class OpenNavService extends BaseClient {
    
    public static final String BUS_NAME = "com.quavorio.service.Navigation";
    public static final String OBJECT_PATH = "/com/quavorio/service/Navigation";

    private static OpenNavService openNavService = null;
    /**
     * Static and false until hasChanged reports the service available, so a caller that checks
     * before any availability notice sees false.
     */
    private static boolean isServiceAvailable = false;
    private SignalObserver UPD_ActivationCheck = null; 
    private SignalObserver isNavActivatedSignal = null;
    /**
     * True only while both observers are registered on the client. It keeps repeated availability
     * notices from adding the same observers twice.
     */
    private boolean isObserverAdded = false;
    
    private OpenNavService() throws SvcIpcException {
        super();
        try{
            connect();
        } catch (SvcIpcException e) {
            SystemLogger.LOGGER.error("OpenNavService: constructor ", e);
            // Rethrown so that getOpenNavService never assigns its field. A later call then tries
            // to construct and connect again.
            throw e;
        }
    }
    
    public static OpenNavService getOpenNavService() throws SvcIpcException {
        if (openNavService == null) {
            openNavService = new OpenNavService();
        }
        return openNavService;
    }
    
    public SvcIpcClient getClient() {
        return client;
    }
    
    public void set(SignalObserver activationCheckObserver ,SignalObserver navActivatedObserver){
        UPD_ActivationCheck = activationCheckObserver;
        isNavActivatedSignal = navActivatedObserver;
        subscribeToSignals();
    }
    
    public void removeObservers() {
        // Unsubscribes before clearing the fields, because unSubscribeToSignals does nothing when
        // either field is already null.
        unSubscribeToSignals();
        UPD_ActivationCheck = null;
        isNavActivatedSignal = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quavorio.service.BaseClient#hasChanged(java.lang.String, boolean)
     */
    public void hasChanged(String busName, boolean isAvailable) {
        super.hasChanged(busName, isAvailable);
        SystemLogger.LOGGER.info(" OpenNaveService : hasChanges "+busName+"  isAvailable "+isAvailable);
        isServiceAvailable = isAvailable;
        if (isAvailable) {
            if (!isObserverAdded) {
                subscribeToSignals();
            } else {
               SystemLogger.LOGGER.info("Observers are already added");
            }
        } else {
            try {
                if (isObserverAdded) {
                    unSubscribeToSignals();
                }
            } catch (Exception e) {
                SystemLogger.LOGGER.error("Exception in unsubscribe ",e);
            }
            // Cleared even if unsubscribing threw, so the next availability notice subscribes
            // again.
            isObserverAdded = false;
        }

    }
    
    public boolean isServiceAvailable(){
        return isServiceAvailable;
    }
    
    private void subscribeToSignals() {

        // Both observers must be set. With either one missing nothing is added and isObserverAdded
        // keeps its previous value.
        if (isNavActivatedSignal != null && UPD_ActivationCheck != null) {
            SystemLogger.LOGGER.info("subscribeToSignals : Adding the signals");
            client.addSignalObserver(isNavActivatedSignal);
            client.addSignalObserver(UPD_ActivationCheck);
            isObserverAdded = true;
        } else {
            SystemLogger.LOGGER.info("subscribeToSignals : Observers are null");
        }
    }

    private void unSubscribeToSignals() {
        if (isNavActivatedSignal != null && UPD_ActivationCheck != null) {
            SystemLogger.LOGGER.info("unSubscribeToSignals : Removing the signals");
            client.deleteSignalObserver(UPD_ActivationCheck);
            client.deleteSignalObserver(isNavActivatedSignal);
            isObserverAdded = false;
        } else {
            SystemLogger.LOGGER.info("unSubscribeToSignals : Observers are null");
        }
    }

}
