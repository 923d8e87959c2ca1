package com.quavorio.service.opennav;

import com.quavorio.logger.SystemLogger;
import com.quavorio.service.SvcIpcException;
import com.quavorio.svcipc.SignalObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import kona.opennav.OpenNavActivationListener;
import kona.opennav.OpenNavException;
import kona.opennav.OpenNaviPackageDescription;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

/*
 * This class provides APIs for all Activation requirements for Open navigation package.
 */
public class OpenNavActivationImpl extends SignalObserver implements Runnable {
    
    /**
     * Eagerly created singleton. The busName argument is ignored and the observer always listens
     * for "UPD_ActivationCheck".
     */
    private static OpenNavActivationImpl openNavActivationImpl = new OpenNavActivationImpl(null);
    /**
     * Queue of activation-check payloads. Signal callbacks add to it and the worker thread in
     * run() consumes it. Vector's own synchronization covers access from both threads.
     */
    private Vector activationPackageList = new Vector();
    private Thread thread = null;
    /**
     * Monitor used only to park the worker thread in run() while the queue is empty.
     */
    private Object lockListener = new Object();
    private volatile OpenNavActivationListener openNavActivationListener = null;
    
    private OpenNavActivationImpl(String busName) {
        super("UPD_ActivationCheck", true);
    }
    
    public static OpenNavActivationImpl getInstance(){
       return openNavActivationImpl; 
    }
    
    /**
     * Invoked when the observed signal object has been changed
     * 
     * @param obj
     *            is a HashMap containing various SKUs along with result of
     *            activation status information
     * @see com.quavorio.svcipc.SignalObserver#notify(java.lang.Object)
     */
    public void notify(Object obj) {
        // Called on the signal-delivery thread. The payload is queued rather than handled here, so
        // listener callbacks run on the worker thread.
        SystemLogger.LOGGER.info("OpenNavActivationImpl : UPD_ActivationCheck "+obj);
        activationPackageList.add(obj);
        // Wakes the worker if it is waiting in run(). The add above happens first, so the woken
        // thread finds a non-empty queue.
        synchronized (lockListener) {
            try {
                lockListener.notify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	
    /**
     * This method registers for a listener for the managing of inactive
     * packages. If user has nil/invalid activation code installed in the head
     * unit, then calling this API gives back the status of inactive/invalid
     * packages. The client receives the status through the registered @see
     * OpenNavActivationListener#notifyInactiveNavPakages(OpenNaviPackageDescription[])
     * 
     * @param listener
     *            is a OpenNavActivationListener object to which status is given
     *            back. Set the parameter value to null for clearing current
     *            listener
     * @exception OpenNavException
     *                if opennav/navi@ESB service is not available
     */
    public void getNaviPackageListForActivation(
        OpenNavActivationListener listener) throws OpenNavException {
        
        // Passing null is allowed only to clear an existing listener. Clearing when nothing is
        // registered is rejected.
        if ((openNavActivationListener == null) && (listener == null)) {
            throw new NullPointerException(
                "OpenNavActivationListener should not be null");
        }
        
        boolean isServAvail = false;
        try {
            isServAvail = OpenNavService.getOpenNavService().isServiceAvailable();
        } catch (SvcIpcException e1) {
            throw new OpenNavException("Navigation Service is not available.");
        }
        
        if(!isServAvail) {
            throw new OpenNavException("Navigation Service is not available.");
        }
        
        // Transitions only. Going from registered to null unsubscribes and stops the worker. Going
        // from none to registered subscribes and starts it. Replacing one listener with another
        // only swaps the reference below.
        if (listener == null && openNavActivationListener != null){
            try {
                OpenNavService.getOpenNavService().removeObservers();
                openNavActivationListener = null;
                stopThread();
            } catch (SvcIpcException e) {
                // Unsubscribe failures are logged and not rethrown, so the listener is still
                // cleared below.
                SystemLogger.LOGGER.error(
                        "EXCEPTION WHILE DELETEING SIGNAL OBSERVER");
            } catch(Exception e) {
                SystemLogger.LOGGER.error(
                    "EXCEPTION WHILE DELETEING SIGNAL OBSERVER");
            }
        }else if(listener != null && openNavActivationListener == null){
            try {
                // Registers this object for UPD_ActivationCheck and the inner observer for
                // ETC_IsActivated. OpenNavService subscribes only when both are non-null.
                OpenNavService.getOpenNavService().set(this, isNavActivatedSignal);
                openNavActivationListener = listener;
                startThread();
            } catch (SvcIpcException e) {
                SystemLogger.LOGGER.error(
                        "EXCEPTION WHILE ADDING SIGNAL OBSERVER", e);
            } catch(Exception e) {
                SystemLogger.LOGGER.error(
                    "EXCEPTION WHILE ADDING SIGNAL OBSERVER", e);
            }
        }
        
        // run() loops while this is non-null, so the transitions above set it before they start
        // or wake the worker; here it is set again for a swap or a failed transition.
        openNavActivationListener = listener;
           
    }
    
    
    /**
     * Pushes activation changes to the listener. The "isActivated" value is a string: "1" maps to
     * true and any other number to false. A missing or non-numeric value is logged and nothing is
     * reported.
     */
    SignalObserver isNavActivatedSignal = new SignalObserver("ETC_IsActivated", true){

        public void notify(Object signalData) {
            HashMap result = (HashMap)signalData;
            SystemLogger.LOGGER.info("OpenNavActivationImpl : ETC_IsActiavte["+signalData+"]");
            if(result != null){
                try {
                    int value = Integer.parseInt(((String)result.get("isActivated")).trim());
                    boolean isNavActivated = false;
                    if(value == 1){
                        isNavActivated = true;
                    }
                    // Re-read at delivery time because the listener may have been cleared on
                    // another thread.
                    if(openNavActivationListener != null)
                    openNavActivationListener.notifyIsNavActivated(isNavActivated);
                } catch (Exception e) {
                    SystemLogger.LOGGER.error(
                            "EXCEPTION in the signalNotificaiton for ETC_IsActivated",e);
                }
            }
        }
    };
    
    /**
     * This API is invoked to find out navigation is activated by user or not
     * 
     * @return true if the user has installed an activation in the head unit,
     *         else false
     * 
     * @exception OpenNavException
     *                if opennav/navi@ESB service is not available
     */
    public Boolean isNavActivated() throws OpenNavException {
        
        // Default returned when the invoke fails or returns no result.
        Boolean activeStatus = new Boolean(false);
        HashMap payload = new HashMap();
        ArrayList param = new ArrayList();
        
        boolean isServAvail = false;
        try {
            isServAvail = OpenNavService.getOpenNavService().isServiceAvailable();
        } catch (SvcIpcException e1) {
            throw new OpenNavException("Navigation Service is not available.");
        }
        
        if(!isServAvail) {
            throw new OpenNavException("Navigation Service is not available.");
        }
        
        param.add("ETC_IsActivated");
        payload.put("inprop", param);
        
        HashMap result = null;
        try {
            // Invoke failures are logged, not thrown. The caller then gets false rather than an
            // exception.
            result = (HashMap)OpenNavService.getOpenNavService().getClient().invoke(
                    "JSON_GetProperties", payload);
        } catch (DBusExecutionException e) {
            SystemLogger.LOGGER.error(
                    "EXCEPTION WHILE invoking ETC_IsActivated method ",e);
        } catch (DBusException e) {
            SystemLogger.LOGGER.error(
                    "EXCEPTION WHILE invoking ETC_IsActivated method ",e);
        } catch (SvcIpcException e) {
            SystemLogger.LOGGER.error(
                    "EXCEPTION WHILE invoking ETC_IsActivated method ",e);
        }
        
        if(result != null){
            HashMap outprop = (HashMap)result.get("outprop");
            if(outprop != null){
                // If "outprop" exists but has no ETC_IsActivated entry, this yields null, not
                // false.
                activeStatus = (Boolean)outprop.get("ETC_IsActivated");
            }
        }
        
        return activeStatus;
    }
    
    

    /**
     * This API is used for activating inactive packages. The activation
     * string of the given package is sent to the navigation service; if the
     * service reports code 0 the package is marked as activated.
     * 
     * @param packageDescription
     *            is OpenNaviPackageDescription to be activated
     * 
     * @return code returned by the service, 0 meaning activation successful,
     *         or -1 if no result was received
     * 
     * @exception OpenNavException
     *                if opennav/navi@ESB service is not available
     */
    public Integer applyActivationCode(
        OpenNaviPackageDescription packageDescription)
        throws OpenNavException {
        
        // Stays -1 when the service returns no result or the invoke fails.
        int status = -1;
        SystemLogger.LOGGER.info("Inside applyActivationCode method ");
        boolean isServAvail = false;
        try {
            isServAvail = OpenNavService.getOpenNavService().isServiceAvailable();
        } catch (SvcIpcException e1) {
            throw new OpenNavException("Navigation Service is not available.");
        }
        
        if(!isServAvail) {
            throw new OpenNavException("Navigation Service is not available.");
        }
        
        HashMap result = null;
        
        // Precondition: the argument must be a NaviPackageDescription, otherwise this cast throws
        // ClassCastException.
        NaviPackageDescription naviDescription = (NaviPackageDescription) packageDescription;
        
        HashMap inParameters = new HashMap();
        // The whole package, including its activation code, is serialized into a single tagged
        // string.
        inParameters.put("skuEIS", OpenNavUtil.getActivationString(naviDescription));
        try{
            try {
                result = (HashMap)OpenNavService.getOpenNavService().getClient().invoke(
                        "UPD_SetActivationCode", inParameters);
            } catch (SvcIpcException e) {
                SystemLogger.LOGGER.error(
                        "EXCEPTION WHILE invoking UPD_SetActivationCode method ",e);
            }
            if(result != null) {
                // Only code 0 changes the package's own status. Any other code is just returned to
                // the caller.
                status = ((Long)result.get("code")).intValue();
                String description = (String)result.get("description");

                System.out.println("Activation status : code:"+ status+"  Description:"+description);
                switch(status) {
                case 0:
                    ((NaviPackageDescription)packageDescription).setActivationStatus(0);
                    break;
                default:
                    break;
                }
        
            }
        }catch (DBusExecutionException e) {
            SystemLogger.LOGGER.error(
                    "EXCEPTION WHILE invoking UPD_SetActivationCode method ",e);
        } catch (DBusException e) {
            SystemLogger.LOGGER.error(
                    "EXCEPTION WHILE invoking UPD_SetActivationCode method ",e);
        }
        
        

        return new Integer(status);
    }
    
    
    /**
     * Utility method to start a thread
     */
    private void startThread() {
        // stopThread() drops the reference, so each register after a clear builds a fresh Thread.
        if (thread == null) {
            thread = new Thread(this);
            thread.setName("kona_openNav");
        }
        thread.start();
    }

    /**
     * Utility method to stop the thread
     */
    private void stopThread() {
        // Wakes every waiting worker so it re-checks the listener and can leave its loop. A worker
        // of an earlier register may still be waiting beside the newest one.
        synchronized (lockListener) {
            try {
             lockListener.notifyAll();
            }catch(Exception e){
                /* no-op */
            }
         }
        thread = null;
    }
    
    public void run() {
        
        // If no signal has arrived yet, the current UPD_ActivationCheck property is fetched once.
        // This reports packages that were already inactive before the subscription existed.
        if(activationPackageList.size() == 0){
            
            HashMap payload = new HashMap();
            ArrayList param = new ArrayList();
            
            param.add("UPD_ActivationCheck");
            payload.put("inprop", param);
            
            HashMap result = null;
            try {
                result = (HashMap)OpenNavService.getOpenNavService().getClient().invoke(
                        "JSON_GetProperties", payload);
            } catch (DBusExecutionException e) {
                SystemLogger.LOGGER.error(
                        "run : EXCEPTION WHILE invoking UPD_SetActivationCode method ",e);
            } catch (DBusException e) {
                SystemLogger.LOGGER.error(
                        "run : EXCEPTION WHILE invoking UPD_SetActivationCode method ",e);
            } catch (SvcIpcException e) {
                SystemLogger.LOGGER.error(
                        "run : EXCEPTION WHILE invoking UPD_SetActivationCode method ",e);
            }
            
            if(result != null){
                HashMap outprop = (HashMap)result.get("outprop");
                HashMap upd_activationCheck = null;
                if(outprop != null){
                    upd_activationCheck = (HashMap)outprop.get("UPD_ActivationCheck");
                    if(upd_activationCheck != null){
                        activationPackageList.add(upd_activationCheck);
                    }
                }
            }
        }
        
        // Runs until the listener is cleared. Each queued payload is turned into one
        // notifyInactiveNavPakages call.
        while (openNavActivationListener != null) {
            if (activationPackageList.size() > 0) {

                // index stays at 0; each processed entry is removed from the head
                for (int i = 0; i < activationPackageList.size(); i--, i++) {
                    int resultState;
                    HashMap resultMap = (HashMap) activationPackageList.get(i);
                        // The "result" entry must be a Long. It becomes the activation status of
                        // every package in the payload.
                        resultState =  ((Long)resultMap
                                                .get("result")).intValue();
                    
                    System.out.println("RESULT ::"+resultState);
                    ArrayList skuList = (ArrayList) resultMap.get("skuEIS");
                    String[] skuListStrings = skuList == null ? null : (String[]) skuList.toArray(new String[skuList.size()]);
                    // Payloads without SKU strings are dropped without notifying, but are still
                    // removed from the queue.
                    if(openNavActivationListener != null && skuListStrings != null && skuListStrings.length > 0) {
                        OpenNaviPackageDescription[] actPkgList = new OpenNaviPackageDescription[skuListStrings.length];
                        NaviPackageDescription naviPackageDescription = null;
                        for(int j = 0; j < skuListStrings.length; j++) {
                            naviPackageDescription = OpenNavUtil.getPackageDescription(skuListStrings[j]);
                            naviPackageDescription.setActivationStatus(resultState);
                            actPkgList[j] = naviPackageDescription;
                        }
                        openNavActivationListener.notifyInactiveNavPakages(
                                actPkgList);
                       }
                        activationPackageList.remove(i);
                    }
            } else {
                synchronized (lockListener) {
                    try {
                        // Woken by notify() or stopThread(). Checked again under the lock they
                        // notify under, so a payload or a clear that came after the checks
                        // above is not missed. The loop condition is then re-evaluated.
                        if (activationPackageList.size() == 0 && openNavActivationListener != null) {
                            lockListener.wait();
                        }
                    } catch (InterruptedException e) {
                        /* no-op */
                    }
                }
            }
        }
    }
    
}
