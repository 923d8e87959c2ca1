/*
 * Checks diagnostic requests through a TelematicManager. A request is written into the unit's
 * xletdiag/xletDiagReq PPS object, a diagRequestStatus signal returns to the listener as a status
 * callback, and a response written into xletdiag/xletDiagResp returns as a response callback. The
 * listener queues each callback as a string and, on a response, sends the next request from inside
 * the callback. The second test checks argument validation and the limits on how often requests
 * may be sent.
 */
package kona.automotive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import headunit.WithHeadUnit;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Diagnostic requests go to PPS xletdiag/xletDiagReq; the status comes as the stand-in's
 * diagRequestStatus signal and the response in xletdiag/xletDiagResp.
 */
public class DiagnosticTest extends WithHeadUnit {

	private static final String DIAG = "com.quavorio.service.XletDiagService";
	private static TelematicManager manager;
	/**
	 * Filled by the listener on its callback thread; the tests take entries with a 5 s timeout.
	 */
	private static final LinkedBlockingQueue responses = new LinkedBlockingQueue();

	@BeforeClass
	public static void startClass() throws Exception {
		manager = new TelematicManager();
		manager.registerDiagnosticRespListener(new DiagnosticResponseListener() {
			public void handleResponse(int code, String ecuID, String mode, String pId, String response, String meta) {
				responses.add(code + " " + ecuID + " " + mode + " " + pId + " " + response + " " + meta);
				// On a response, code 3 in the expected strings, the callback sends a DTC scan;
				// refused is queued only if the manager rejects it.
				if (code == TelematicManager.DIAGNOSTIC_RESPONSE) {
					// the next request of a sequence, sent from the callback
					try {
						manager.sendDiagnosticRequest("7E0", "7E8", TelematicManager.UDS_DTC_SCAN, "HS");
					} catch (TelematicException e) {
						responses.add("refused");
					}
				}
			}
		});
	}

	@Test
	public void requestStatusAndResponse() throws Exception {
		// Sleeps past one second so that no earlier request's one-second limit still applies.
		Thread.sleep(1100);
		manager.sendDiagnosticRequest("7E0", "7E8", TelematicManager.UDS_HW_NUMBER, "HS");
		// awaitPps polls for up to 5 s until the request frame appears.
		assertEquals("22F150", awaitPps("xletdiag/xletDiagReq", "CAN_Frame", "22F150"));
		assertEquals("7E8", unit.getPps("xletdiag/xletDiagReq", "Resp_Id"));
		unit.emit(DIAG, "diagRequestStatus", "{\"status\": \"request_sent\"}");
		// The status signal arrives as code 1 with a fixed message and the other five fields null.
		assertEquals("1 Request sent successfully. null null null null", responses.poll(5, TimeUnit.SECONDS));
		unit.setPps("xletdiag/xletDiagResp", "CAN_Id", "7E0");
		unit.setPps("xletdiag/xletDiagResp", "Resp_Id", "7E8");
		unit.setPps("xletdiag/xletDiagResp", "CAN_Bus", "HS");
		unit.setPps("xletdiag/xletDiagResp", "CAN_Frame", "62F150AB12");
		assertEquals("3 SUCCESS 7E0 7E8 62F150AB12 HS", responses.poll(5, TimeUnit.SECONDS));
		// the request sent from the callback went out
		assertEquals("19020D", awaitPps("xletdiag/xletDiagReq", "CAN_Frame", "19020D"));
		// The frame 19020D and the absence of refused show that a request sent from inside the
		// callback was accepted.
		assertFalse(responses.contains("refused"));
	}

	@Test
	public void frameAndEcuChecksAndRepeatLimits() throws Exception {
		// Frame types 0 and 13 are rejected, as is a four-character ECU id.
		int[] frames = {0, 13};
		for (int i = 0; i < frames.length; i++) {
			try {
				manager.sendDiagnosticRequest("7E0", "7E8", frames[i], "HS");
				fail("frame " + frames[i]);
			} catch (IllegalArgumentException expected) {
			}
		}
		try {
			manager.sendDiagnosticRequest("7E01", "7E8", TelematicManager.KWP_DTC_SCAN, "HS");
			fail("4-character ECU id");
		} catch (IllegalArgumentException expected) {
		}
		Thread.sleep(1100);
		// The same UDS_HW_NUMBER gives 22F193 with these eight-character ids, against 22F150 with
		// the three-character ids of the first test.
		manager.sendDiagnosticRequest("18DA10F1", "18DAF110", TelematicManager.UDS_HW_NUMBER, "HS");
		assertEquals("22F193", awaitPps("xletdiag/xletDiagReq", "CAN_Frame", "22F193"));
		// one request at a time
		sendRefused("18DA10F1");
		unit.emit(DIAG, "diagRequestStatus", "{\"status\": \"busy\"}");
		assertEquals("2 busy null null null null", responses.poll(5, TimeUnit.SECONDS));
		// within a second: only the same ECU, at most three repeats
		sendRefused("7E0");
		for (int i = 0; i < 3; i++) {
			manager.sendDiagnosticRequest("18DA10F1", "18DAF110", TelematicManager.UDS_DTC_SCAN, "HS");
			unit.emit(DIAG, "diagRequestStatus", "{\"status\": \"busy\"}");
			assertNotNull(responses.poll(5, TimeUnit.SECONDS));
		}
		sendRefused("18DA10F1");
	}

	/**
	 * Tries a DTC scan to the given ECU and requires a TelematicException.
	 */
	private static void sendRefused(String ecu) {
		try {
			manager.sendDiagnosticRequest(ecu, "18DAF110", TelematicManager.UDS_DTC_SCAN, "HS");
			fail("request to " + ecu + " sent");
		} catch (TelematicException expected) {
		}
	}
}
