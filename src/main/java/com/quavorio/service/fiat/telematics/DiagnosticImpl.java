/*
 * Sends CAN diagnostic requests by writing a four-key map to a PPS request object. Responses come
 * back through PPS change callbacks and status signals from the IPC client, and both go to one
 * registered DiagnosticResponseListener. A static flag permits only one outstanding request; it is
 * cleared by a complete response, an error signal or a failed write. A one-second window limits
 * repeats to the same ECU. Separately, test-tool presence is read from a PPS attribute, either
 * polled in isTestToolPresent or pushed through update(String) to a TestToolStatusListener.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.logger.SystemLogger;
import com.quavorio.pps.PPS;
import com.quavorio.pps.PPSAttribute;
import com.quavorio.pps.PPSAttributeListener;
import com.quavorio.pps.PPSException;
import com.quavorio.pps.PPSObject;
import com.quavorio.pps.PPSObjectListener;
import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;
import com.quavorio.service.sensor.CanService;
import com.quavorio.svcipc.SignalObserver;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;

import kona.automotive.DiagnosticResponseListener;
import kona.automotive.TelematicException;
import kona.automotive.TelematicManager;
import kona.automotive.TestToolStatusListener;

/**
 * Acts as the PPS object listener for diagnostic responses and as the PPS attribute listener for
 * test-tool status.
 */
public class DiagnosticImpl extends BaseClient implements PPSObjectListener,PPSAttributeListener {
	
	private String PPS_XLET_DIAG_REQST = "xletdiag/xletDiagReq";
	private String PPS_XLET_DIAG_RESP = "xletdiag/xletDiagResp";
	private PPSObject requestObject = null;
	private PPSObject responseObject = null;
	private DiagnosticResponseListener listener = null;
	/**
	 * Static, so it is shared by all instances; true means no request is awaiting a response.
	 */
	private static boolean responseReceived_flag = true;
	/**
	 * Both response paths dispatch to the listener under this lock, so a PPS response and a status
	 * signal are never delivered at the same time.
	 */
	private Object operStatusLock = new Object();
	private String PPS_TEST_TOOL_STATUS = "can/xlet";
	private TestToolStatusListener testToolStatuslistener = null;
	private PPSAttribute testToolPPSAttribute = null;
	/**
	 * Only a parsed status of 1 counts as present; any other integer is reported as absent.
	 */
	private static int TEST_TOOL_PRESENT = 1;
	/**
	 * Time of the first request in the current one-second window; later requests inside the window
	 * do not move it.
	 */
	private long previousRequestTime = 0;
	private String previousEcu = null;
	private int retryCount = 0;
	private static int ONE_SEC = 1000;
	private static int MAX_RETRY_COUNT = 3;
	
	public static final String BUS_NAME = "com.quavorio.service.XletDiagService";
	public static final String OBJECT_PATH = "/com/quavorio/service/XletDiagService";

	/**
	 * Connection failures are ignored, so a later call on client may act on an unconnected client.
	 */
	public DiagnosticImpl()
	{
			try{
				connect();
			}catch(SvcIpcException ex){
			}
	}
	/**
	 * This method is used to send a Diagnostic Request.
	 */
	public void sendDiagnosticRequest(String can_id, String resp_id,
			String can_frame, String can_bus) throws TelematicException {

		
		if (responseReceived_flag == false)
		{
			throw new TelematicException();
		}
		
		boolean sendRequest = false;
		
		long currentRequestTime = System.currentTimeMillis();
		
		// Example: a first request at t=0 takes the else branch, because previousRequestTime
		// starts at 0. Requests to the same ECU at t=200, 400 and 600 raise retryCount to 1, 2 and
		// 3 and are sent. One at t=800 raises it to 4 and throws. Within the window, a different
		// can_id throws at once.
		if (currentRequestTime - previousRequestTime <= ONE_SEC)
		{
			if (!can_id.equals(previousEcu))
			{
				throw new TelematicException();
			}
			
			retryCount++;
			if (retryCount > MAX_RETRY_COUNT)
			{
				throw new TelematicException();				
			}
			sendRequest = true;
		}
		else
		{
			retryCount = 0;
			previousRequestTime = currentRequestTime;
			sendRequest = true;
		}
		
		if (sendRequest == true)
		{
		
		previousEcu = can_id;
		// These keys match the ones update(HashMap) reads back from the response object.
		final HashMap request = new HashMap();
		
		request.put("CAN_Id", can_id);
		request.put("Resp_Id", resp_id);
		request.put("CAN_Frame", can_frame);
		request.put("CAN_Bus", can_bus);
		
		// Cleared before the write so the catch blocks can restore it if the PPS write fails.
		responseReceived_flag = false;
		
		try {
			AccessController.doPrivileged(new PrivilegedExceptionAction() {
				public Object run() throws PPSException {
					requestObject = PPS.getPPS().getObject(PPS_XLET_DIAG_REQST);
					requestObject.write(request);
					return null;
					}
				});
		} catch (PrivilegedActionException e1) {
			responseReceived_flag = true;
			throw new TelematicException();
			}
			catch( Exception e ) {
				responseReceived_flag = true;
				throw new TelematicException();
			}			
		}
	}

	/**
	 * This method is used to registerDiagnosticRespListener.
	 */
	public void registerDiagnosticRespListener(DiagnosticResponseListener listener) throws TelematicException {
		if (listener == null) {
			throw new NullPointerException("DiagnosticResponseListener is null");
		}
		// The first registration subscribes to the PPS response object and the status signal.
		// Later calls only replace the listener, so a single listener receives events.
		if(this.listener == null){
			try{
				PPS pps = PPS.getPPS();
				responseObject = pps.getObject(PPS_XLET_DIAG_RESP);
				this.listener = listener;
					responseObject.addListener(this);
					client.addSignalObserver(operDiagReqStatusSignal);
				}
				catch(PPSException e){
					throw new TelematicException();
				}					
		}else{
			this.listener = listener;
		}		
	}
	
	/**
	 * This method is used to unregisterDiagnosticRespListner.
	 */
	public void unregisterDiagnosticRespListner() {
		try{
			// The listener is nulled before unsubscribing; a PPSException during removal is
			// ignored and leaves the state unsubscribed from the caller's view.
			if(listener != null){
					listener = null;
					responseObject.removeListener(this);
					client.deleteSignalObserver(operDiagReqStatusSignal);
			}
		}catch(PPSException e){
			
		}		
	}

	/**
	 * This method is used to registerTestToolStatusListener.
	 */
	public void registerTestToolStatusListener(
			final TestToolStatusListener testToolStatuslistener)
			throws TelematicException {
		
		if (testToolStatuslistener == null) {
			throw new NullPointerException("TestToolStatusListener is null");
		}
		// On first registration the CanService attribute registration is attempted, and its
		// failure is only logged. If the PPS subscription fails, the listener is reset to null so
		// a later call retries the whole setup.
		if (this.testToolStatuslistener == null) {
			
			try {
				CanService.getInstance().registerPPSattribute("TestToolPresent");
			} catch (Exception e) {
				SystemLogger.LOGGER.error("Exception: " + e);
			}
			
			try {
				AccessController.doPrivileged(new PrivilegedExceptionAction() {
					public Object run() throws PPSException {
						PPS pps = PPS.getPPS();
						PPSObject testToolStatusObject = pps.getObject(PPS_TEST_TOOL_STATUS);
						DiagnosticImpl.this.testToolStatuslistener = testToolStatuslistener;
						testToolPPSAttribute = testToolStatusObject.getAttribute("TestToolPresent");
						testToolPPSAttribute.addListener(DiagnosticImpl.this);
						return null;
					}
				});
			} catch (PrivilegedActionException e1) {
				this.testToolStatuslistener = null;
				SystemLogger.LOGGER.error("Exception: " + e1);
				throw new TelematicException();
			} catch (Exception e) {
				this.testToolStatuslistener = null;
				SystemLogger.LOGGER.error("Exception: " + e);
				throw new TelematicException();
			}			 						
		} else {
			// Re-registration swaps the listener without subscribing again.
			this.testToolStatuslistener = testToolStatuslistener;				
		}		
	}
	
	/**
	 * This method is used to isTestToolPresent.
	 */
	public boolean isTestToolPresent() throws TelematicException {
		
		String value = null;
		
		try {
			// The attribute is registered with CanService before the read and deregistered after
			// it, and a registration failure aborts the query.
			CanService.getInstance().registerPPSattribute("TestToolPresent");
		} catch (Exception e) {
			SystemLogger.LOGGER.error("Exception: " + e);
			throw new TelematicException();
		}
		
		try {
			AccessController.doPrivileged(new PrivilegedExceptionAction() {
				public Object run() throws PPSException {
					PPS pps = PPS.getPPS();
					PPSObject testToolStatusObject = pps.getObject(PPS_TEST_TOOL_STATUS);
					testToolPPSAttribute = testToolStatusObject.getAttribute("TestToolPresent");				
					return null;
				}
			});
		} catch (PrivilegedActionException e1) {
			SystemLogger.LOGGER.error("Exception: " + e1);
			throw new TelematicException();
		} catch (Exception e) {
			SystemLogger.LOGGER.error("Exception: " + e);
			throw new TelematicException();
		}
		
		value = testToolPPSAttribute.getValue();

		if (null == value) {
			throw new TelematicException("Value not available");
		}
		
		try {
			CanService.getInstance().deRegisterPPSattribute("TestToolPresent");
		} catch (Exception e) {
			SystemLogger.LOGGER.error("Exception: " + e);
		}

		try {
			// Example: "1" gives true, "0" gives false, and "abc" throws TelematicException.
			int status = Integer.parseInt(value); 
			if(status != TEST_TOOL_PRESENT)
				return false;
			else
				return true;
		} catch (NumberFormatException e) {
			SystemLogger.LOGGER.error("Exception: " + e);
			throw new TelematicException();
		}		
	}
	
	/**
	 * This method is used to unregisterTestToolStatusListener.
	 */
	public void unregisterTestToolStatusListener() {
		try{
			if(testToolStatuslistener != null){
					testToolStatuslistener = null;
					// The attribute listener is removed only if registration reached the point of
					// obtaining the attribute.
					if(testToolPPSAttribute != null)
					testToolPPSAttribute.removeListener(this);
			}
		}catch(PPSException e){
			
		}				
	}
	
	/**
	 * Called when the diagnostic response object changes.
	 */
	public void update(HashMap attributes) {
		// PPS callback with the response object's attributes. A missing key makes getValue throw
		// inside the try, which leaves that field and the ones after it null.
		PPSAttribute attribute;
		String can_id = null;
		String resp_id = null;
		String can_frame = null;
		String can_bus = null;
		
		try{
			attribute = (PPSAttribute)attributes.get("CAN_Id");
			can_id = attribute.getValue();
			
			attribute = (PPSAttribute)attributes.get("Resp_Id");
			resp_id = attribute.getValue();
			
			attribute = (PPSAttribute)attributes.get("CAN_Frame");
			can_frame = attribute.getValue();
			
			attribute = (PPSAttribute)attributes.get("CAN_Bus");
			can_bus = attribute.getValue();
		}catch(Exception e) {
			
		}
		
		// A response is delivered only when all four fields are present; only then is the
		// outstanding-request flag cleared and DIAGNOSTIC_RESPONSE sent with "SUCCESS".
		if (can_id != null && resp_id != null && can_frame != null && can_bus != null)
		{
		synchronized(operStatusLock) {
			if(listener !=null) {
				responseReceived_flag = true;
				listener.handleResponse(TelematicManager.DIAGNOSTIC_RESPONSE,"SUCCESS",can_id,resp_id,can_frame,can_bus);
			}
		}
		}
	}
	
	/**
	 * Called when the test tool status attribute changes.
	 */
	public void update(String value) {
		// A non-numeric value throws NumberFormatException back to the PPS caller, since nothing
		// here catches it.
		int status = Integer.parseInt(value);

		if (testToolStatuslistener != null) {
			if (status==TEST_TOOL_PRESENT) {
				testToolStatuslistener.notifyTestToolStatus(true);
			} else {
				testToolStatuslistener.notifyTestToolStatus(false);
			}
		}
	}
	
	private SignalObserver operDiagReqStatusSignal = new SignalObserver(
            "diagRequestStatus",true) {
            
        public void notify(Object parameters) 
		{
            HashMap results = (HashMap) parameters;
            String status = (String) results.get("status");
            System.out.println("This is inside the Signal observer : " + status);
            synchronized(operStatusLock) {
			
            try {
				if(listener != null) {
					// "request_sent" reports DIAGNOSTIC_SUCCESS and keeps the request outstanding
					// until a response arrives. Any other status is reported as DIAGNOSTIC_ERROR
					// and frees the flag for a new request. A missing status fails inside the try
					// and the signal is dropped.
					if(status.equals("request_sent")) {
						listener.handleResponse(TelematicManager.DIAGNOSTIC_SUCCESS,"Request sent successfully.",null,null,null,null);
					}
					else {
						responseReceived_flag = true;
						listener.handleResponse(TelematicManager.DIAGNOSTIC_ERROR, status,null,null,null,null);
					}
				}
			} 
            catch (Throwable e) {
				}		
			}
		}   
    };
}
