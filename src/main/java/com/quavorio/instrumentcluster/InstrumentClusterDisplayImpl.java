/*
 * Sends audio text, navigation text and turn-direction data to the instrument cluster, and reports
 * radio resend requests back to one listener. A single shared instance is created lazily by
 * getInstance, and its constructor opens the PPS object at "can/send". Each send method checks its
 * arguments, puts decimal strings into a HashMap and passes it to writeRequest, which writes the
 * map inside a privileged block. The first listener added registers Radio_Strng_Rq with
 * CanService, looks that attribute up under "can/xlet" and subscribes, after which update forwards
 * a value of 1 to the listener.
 */
package com.quavorio.instrumentcluster;

import com.quavorio.logger.SystemLogger;
import com.quavorio.pps.PPS;
import com.quavorio.pps.PPSAttribute;
import com.quavorio.pps.PPSAttributeListener;
import com.quavorio.pps.PPSException;
import com.quavorio.pps.PPSObject;
import com.quavorio.service.SvcIpcException;
import com.quavorio.service.sensor.CanService;
import com.quavorio.service.sensor.CanServiceException;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;

import kona.instrumentcluster.InstrumentClusterDisplay;
import kona.instrumentcluster.InstrumentClusterException;
import kona.instrumentcluster.InstrumentClusterListener;

public class InstrumentClusterDisplayImpl implements InstrumentClusterDisplay,
		PPSAttributeListener {
	/**
	 * PPS file for IC
	 */
	private static final String IC_PPS_FILE_PATH = "can/send";
	private static final String icRadioResendPpsAttribute = "Radio_Strng_Rq";
	private static final String IC_RADIO_RESEND_FILE_PATH = "can/xlet";
	/**
	 * Stays null until the first getInstance call; after that it always holds that same instance.
	 */
	private static InstrumentClusterDisplay instrumentClusterDisplayImpl = null;
	/**
	 * Assigned only in the constructor and null when the PPS lookup failed; every send method
	 * tests this first and throws RuntimeException.
	 */
	private PPSObject icPpsObject = null;
	/**
	 * Resolved on the first subscription and kept afterwards so removeInstumentClusterListener can
	 * unsubscribe from it.
	 */
	private PPSAttribute ppsRadioResendAttribute = null;
	/**
	 * A non-null value means this object is subscribed to the attribute, and
	 * addInstumentClusterListener uses that to decide whether to register again.
	 */
	private InstrumentClusterListener listener = null;

	/**
	 * The upper bound is inclusive, so valid audio group numbers are 0 to 4.
	 */
	private static int MAX_AUDIO_MESSAGES = 4;
	private static int MAX_AUDIO_DISPLAY_LINES = 1;
	private static int MAX_NAV_DISPLAY_LINES = 1;
	private static int MAX_UNITS = 5;
	private static int MAX_NAV_ARROW = 63;
	/**
	 * The attribute value that update treats as a resend request.
	 */
	private static int RESEND_RADIO_STRING = 1;

	private InstrumentClusterDisplayImpl() {
		PPS pps;
		try {
			pps = PPS.getPPS();
			icPpsObject = pps.getObject(IC_PPS_FILE_PATH);
		} catch (PPSException e) {
			// The failure is only logged, so construction still succeeds with icPpsObject left
			// null.
			SystemLogger.LOGGER.error("Exception: " + e);
		}
	}

	public static InstrumentClusterDisplay getInstance() {
		if (instrumentClusterDisplayImpl == null) {
			instrumentClusterDisplayImpl = new InstrumentClusterDisplayImpl();
		}
		return instrumentClusterDisplayImpl;
	}
	
	public void sendAudioInformation(int grpNum, int grpType,
			boolean hiGrpMark, String text) throws InstrumentClusterException {
		
		if(icPpsObject == null){
			throw new RuntimeException("Method not supported.");
		}
		if (!(grpNum >= 0 && grpNum <= MAX_AUDIO_MESSAGES)) {
			throw new IllegalArgumentException(
					"Group number should not be less than 0 and more than 4");
		}

		if (!(grpType >= 0 && grpType <= MAX_AUDIO_DISPLAY_LINES)) {
			throw new IllegalArgumentException(
					"Group type should not be less than 0 and more than 1");
		}
		// A grpType of 0 allows only group 0, so (grpNum 0, grpType 0) passes while (2, 0) is
		// rejected.
		if (grpType == 0 && grpNum > 0) {
			throw new IllegalArgumentException(
					"Group number should not be greaten than 0 when transimission ended.");
		}
		// Text may be null only when grpType is 0, and then TGW_TEXT_IC is stored with a null
		// value.
		if (grpType != 0 && text == null) {
			throw new IllegalArgumentException("Illegal data");
		}

		final HashMap request = new HashMap();
		// Concatenating with "" turns the number into its decimal string, for example 3 becomes
		// "3".
		request.put("TGW_GrpNum_IC", "" + grpNum);
		request.put("TGW_GrpTyp_IC", "" + grpType);
		if (hiGrpMark) {
			request.put("TGW_HiGrpMark_IC", "1");
		} else {
			request.put("TGW_HiGrpMark_IC", "0");
		}
		request.put("TGW_TEXT_IC", text);
		writeRequest(request);
	}

	/**
	 * This method sends navigation information to IC
	 * 
	 * @param distToTurn
	 * @param units
	 * @param navArrow
	 * @param turnComplete
	 * @param tByTOn
	 */
	public void sendDirectionInfo(int distToTurn, int units, int navArrow,
			boolean turnComplete, boolean tByTOn)
			throws InstrumentClusterException {
		if(icPpsObject == null){
			throw new RuntimeException("Method not supported.");
		}
		if (distToTurn < 0) {
			throw new IllegalArgumentException("Distance cannot be negative.");
		}
		if (!(units >= 0 && units <= MAX_UNITS)) {
			throw new IllegalArgumentException("Not a valid units param.");
		}

		if (navArrow < 0 || navArrow > MAX_NAV_ARROW) {
			throw new IllegalArgumentException(
					"Not a valid navigation arrow graphics.");
		}

		// navArrow 27 and turnComplete must agree: 27 with false is rejected, and so is true with
		// 10.
		if ((navArrow == 27 && !turnComplete)
				|| (turnComplete && navArrow != 27)) {
			throw new IllegalArgumentException(
					"nav arrow value would be 27 when turn completed");
		}

		HashMap request = new HashMap();
		request.put("DIST_TO_TURN", "" + distToTurn);
		request.put("UNITS", "" + units);
		request.put("NAV_ARROW", "" + navArrow);
		if (turnComplete) {
			request.put("TURN_COMP", "1");
		} else {
			request.put("TURN_COMP", "0");
		}

		if (tByTOn) {
			request.put("T_BY_T_ON", "1");
		} else {
			request.put("T_BY_T_ON", "0");
		}
		writeRequest(request);
	}

	/**
	 * @see InstrumentClusterDisplay#sendNavigationData(int, int, boolean,
	 *      java.lang.String)
	 */
	public void sendNavigationData(int grpNum, int grpType,
			boolean hiGrpMark, String text) throws InstrumentClusterException {

		if(icPpsObject == null){
			throw new RuntimeException("Method not supported.");
		}
		// Unlike the audio path, the navigation group number has no upper bound.
		if (!(grpNum >= 0)) {
			throw new IllegalArgumentException(
					"Group number should not be less than 0");
		}

		if (!(grpType >= 0 && grpType <= MAX_NAV_DISPLAY_LINES)) {
			throw new IllegalArgumentException(
					"Group type should not be less than 0 and more than 1");
		}
		if (grpType == 0 && grpNum > 0) {
			throw new IllegalArgumentException(
					"Group number should not be greaten than  0 when transimission ended.");
		}
		if (grpType != 0 && text == null) {
			throw new IllegalArgumentException("Illegal data");
		}
		HashMap request = new HashMap();
		request.put("NAV_GrpNum", "" + grpNum);
		request.put("NAV_GrpTyp", "" + grpType);
		if (hiGrpMark) {
			request.put("NAV_HiGrpMark", "1");
		} else {
			request.put("NAV_HiGrpMark", "0");
		}
		request.put("NAV_TEXT", text);

		writeRequest(request);
	}
	
	private void writeRequest(final HashMap request) throws InstrumentClusterException{
		try {
			// Permission checks stop at this class's frame during the write, and a PPSException
			// arrives wrapped in PrivilegedActionException and is caught below.
			AccessController.doPrivileged(new PrivilegedExceptionAction() {
				public Object run() throws PPSException {
					icPpsObject.write(request);
					return null;
				}
			});
		} catch (Exception e) {
			// Every failure from the write, whatever its type, is reported as this single
			// exception type.
			throw new InstrumentClusterException(
					"Error in sending Navigation information");
		}
	}

	/**
	 * This method is used to attach the IC listener to the display.
	 */
	public void addInstumentClusterListener(
			InstrumentClusterListener instClusterLnr)
			throws InstrumentClusterException {
		// A null listener is rejected before any state changes.
		if (null == instClusterLnr) {
			throw new NullPointerException("Listener is null");
		}
		// Its registered for the first time.
		if (listener == null) {
			// If registration fails, the method aborts with listener still null, so a later call
			// repeats the whole setup.
			try {
				//Register the attributes
				CanService.getInstance().registerPPSattribute(
							icRadioResendPpsAttribute);
			} catch (SvcIpcException e) {
				SystemLogger.LOGGER.error("Exception: " + e);
				throw new InstrumentClusterException("Attribute cannot be registered");
			} catch (CanServiceException e) {
				SystemLogger.LOGGER.error("Exception: " + e);
				throw new InstrumentClusterException("Attribute cannot be registered");
			}
			
				try {
					// Any exception from the privileged lookup is only logged, which leaves the
					// field null so the check below raises.
					ppsRadioResendAttribute = (PPSAttribute) AccessController
							.doPrivileged(new PrivilegedExceptionAction() {
								public Object run() throws PPSException {
									PPS pps = PPS.getPPS();
									PPSObject icRadioResendPpsObject = pps
											.getObject(IC_RADIO_RESEND_FILE_PATH);
									return icRadioResendPpsObject
											.getAttribute(icRadioResendPpsAttribute);
								}
							});
				} catch (Exception e) {
					SystemLogger.LOGGER.error("Exception: " + e);
				}
				if(ppsRadioResendAttribute == null){
					throw new InstrumentClusterException(
							"Attribute not available");
				}
				
				try {
					// The listener is stored before subscribing, so an update that arrives during
					// addListener already reaches it.
					this.listener = instClusterLnr;
					ppsRadioResendAttribute.addListener(this);
				} catch (PPSException e) {
					throw new InstrumentClusterException();
				}
			
		} else {
			// Its already registed,just change the listener.
			listener = instClusterLnr;
		}
	}

	public void removeInstumentClusterListener() {
		try {
			// Clearing listener before unsubscribing means the next add registers and subscribes
			// again, even if removeListener threw.
			if (listener != null) {
				listener = null;
				ppsRadioResendAttribute.removeListener(this);
			}
		} catch (PPSException e) {
			// Nothing to be done.
		}
	}

	/**
	 * @see com.quavorio.pps.PPSAttributeListener#update(java.lang.String)
	 */
	public void update(String value) {
		// The value is parsed as a decimal integer, and non-numeric text throws
		// NumberFormatException here. Codes other than 1 are ignored, as is any update that
		// arrives while no listener is set.
		int code = Integer.parseInt(value);
		if (listener != null) {
			if (code == RESEND_RADIO_STRING) {
				listener.noitfyICAudioDataError();
			}
		}

	}
}
