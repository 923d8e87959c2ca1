/*
 * Turns steering wheel, ICS, CMC manager and PPS call-button events into KeyListener callbacks.
 * The constructor looks up the three services and registers the call-button attribute with the CAN
 * service. registerKeyListener then attaches the SWC and ICS observers plus a PPS attribute
 * listener when the SWC client is available, or else all six observers to the CMC manager.
 * removeKeyListener detaches by the same availability test and clears the shared keyListener field
 * that every dispatch reads.
 */
package com.quavorio.deviceinput;

import com.quavorio.logger.SystemLogger;
import com.quavorio.pps.PPS;
import com.quavorio.pps.PPSAttribute;
import com.quavorio.pps.PPSAttributeListener;
import com.quavorio.pps.PPSException;
import com.quavorio.pps.PPSObject;
import com.quavorio.service.SvcIpcException;
import com.quavorio.service.deviceinput.CmcManagerService;
import com.quavorio.service.deviceinput.IcsService;
import com.quavorio.service.deviceinput.SwcService;
import com.quavorio.service.sensor.CanService;
import com.quavorio.svcipc.SignalObserver;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;

import kona.deviceinput.DeviceKeyCodes;
import kona.deviceinput.KeyListener;

/**
 * Receives keypad and steering wheel key events from the input device services and forwards them to a key listener.
 */
public class DeviceInputImpl {

	
	
	/**
	 * Set by registerKeyListener and read by the observers and the PPS listener when dispatching;
	 * null before registration and after removal.
	 */
	private KeyListener keyListener = null;

	private PPS pps;
	/**
	 * Call-button attribute found by registerPPSAttributes; removeKeyListener detaches
	 * keyPPSAttributeListener only when this is non-null.
	 */
	private PPSAttribute ppsAttribute;
	private PPSAttributeListener keyPPSAttributeListener;
	/**
	 * PPS object path under which the call-button attribute is looked up.
	 */
	private static final String DEVICE_INPUT_PPS_OBJECT = "can/xlet";

	private static final String U_CONNECT_PPS_ATTRIBUTE = "U_CALL_BtnStat";

	private SwcService swcService = null;
	private IcsService icsService = null;
	private CmcManagerService cmcManagerService =null;
	
	/**
	 * Lookups run in order SWC, ICS, CMC; if one throws SvcIpcException it is logged and that
	 * service and the ones after it stay null. A CAN registration failure is logged separately and
	 * leaves the services as obtained.
	 */
	public DeviceInputImpl(){
		try {
			swcService = SwcService.getSwcService();
			icsService = IcsService.getIcsService();
			cmcManagerService = CmcManagerService.getCmcManagerService();
			
			try {
				CanService canService = CanService.getInstance();
				// Registers the call-button attribute name with the CAN service once per instance,
				// ahead of any registerKeyListener that reads it through PPS.
				canService.registerPPSattribute(U_CONNECT_PPS_ATTRIBUTE);
			} catch (Exception e) {
				SystemLogger.LOGGER.error("Exception: " + e);
			}	
			
		} catch (SvcIpcException e) {			
			SystemLogger.LOGGER.error("Exception: " + e);
		} 
	}

	/**
	 * Register the key listener. If the steering wheel service is available, its signals, the ICS signals and the
	 * PPS call button attribute are observed; otherwise the CMC manager signals are observed.
	 * 
	 * @param kListener
	 *         key listener
	 */
	public void registerKeyListener(KeyListener kListener) {
		// A null listener is rejected with NullPointerException before any observer is attached.
		if (kListener != null) {
			keyListener = kListener;
			// The same seek, preset, key and knob observer objects serve both paths, so either
			// source yields the same key codes.
			if(swcService.getClient().isAvailable()){
				registerSwcDbusSignals();
				registerIcsDbusSignals();

				registerPPSAttributes();
			}else {
				registerCmcManagerSignals();
			}
		} else {
			throw new NullPointerException("KeyListener should not be null.");
		}
	}

	/**
	 * Attaches the four seek and preset observers; removeSwcDbusSignals deletes these same
	 * objects, so the fields must keep their values between the two calls.
	 */
	private void registerSwcDbusSignals() {
		if (swcService != null) {
			swcService.getClient().addSignalObserver(seekMinus);
			swcService.getClient().addSignalObserver(seekPlus);
			swcService.getClient().addSignalObserver(seekRelease);
			swcService.getClient().addSignalObserver(presetCFG);

		} else {
			throw new NullPointerException("service is null.");
		}
	}

	private void removeSwcDbusSignals() {
		if (swcService != null) {
			swcService.getClient().deleteSignalObserver(seekMinus);
			swcService.getClient().deleteSignalObserver(seekPlus);
			swcService.getClient().deleteSignalObserver(seekRelease);
			swcService.getClient().deleteSignalObserver(presetCFG);

		} else {
			throw new NullPointerException("service is null.");
		}
	}

	/**
	 * Attaches the key and knob observers to the ICS client; paired with removeIcsDbusSignals.
	 */
	private void registerIcsDbusSignals() {
		if (icsService != null) {
			icsService.getClient().addSignalObserver(key);
			icsService.getClient().addSignalObserver(knob);

		} else {
			throw new NullPointerException("service is null.");
		}
	}

	private void removeIcsDbusSignals() {
		if (icsService != null) {
			icsService.getClient().deleteSignalObserver(key);
			icsService.getClient().deleteSignalObserver(knob);

		} else {
			throw new NullPointerException("service is null.");
		}
	}
	
	/**
	 * Fallback path: the CMC manager client receives all six observers that the SWC and ICS
	 * clients otherwise share between them.
	 */
	private void registerCmcManagerSignals() {
		if (cmcManagerService != null) {
			
			cmcManagerService.getClient().addSignalObserver(seekMinus);
			cmcManagerService.getClient().addSignalObserver(seekPlus);
			cmcManagerService.getClient().addSignalObserver(seekRelease);
			cmcManagerService.getClient().addSignalObserver(presetCFG);
			cmcManagerService.getClient().addSignalObserver(key);
			cmcManagerService.getClient().addSignalObserver(knob);
						
		} else {
			throw new NullPointerException("service is null.");
		}
	}

	private void removeCmcManagerSignals() {
		if (cmcManagerService != null) {
			
			cmcManagerService.getClient().deleteSignalObserver(seekMinus);
			cmcManagerService.getClient().deleteSignalObserver(seekPlus);
			cmcManagerService.getClient().deleteSignalObserver(seekRelease);
			cmcManagerService.getClient().deleteSignalObserver(presetCFG);
			cmcManagerService.getClient().deleteSignalObserver(key);
			cmcManagerService.getClient().deleteSignalObserver(knob);
			

		} else {
			throw new NullPointerException("service is null.");
		}
	}
	
	/**
	 * Looks up the call-button attribute and attaches a KeyPPSAttributeListener to it. A missing
	 * object or attribute is only logged, leaving ppsAttribute null so removal skips the listener.
	 */
	private void registerPPSAttributes() {
		try {
			pps = PPS.getPPS();
			final PPSObject ppsObject = pps.getObject(DEVICE_INPUT_PPS_OBJECT);
	        if (ppsObject == null) {
	           SystemLogger.LOGGER.info("PPS File not found");
	        }else{
	             try{
					try {
						// The lookup runs inside doPrivileged so the permission check uses this
						// code's own protection domain rather than its callers'; a failure is
						// logged and the null check below handles it.
						AccessController.doPrivileged(new PrivilegedExceptionAction() {
							public Object run() throws PPSException {
								ppsAttribute =  ppsObject.getAttribute(U_CONNECT_PPS_ATTRIBUTE);
						        return null;
						    }
						});
					} catch (Exception e) {
							SystemLogger.LOGGER.error("Exception:" + e.toString());
					}
	                if (ppsAttribute == null) {
	                	 SystemLogger.LOGGER.info("PPS ATTRIBUTE NOT FOUND FOR ::  "+U_CONNECT_PPS_ATTRIBUTE +"  :: from :: " +ppsObject.getName());
	                }else{
	                	// Parallel arrays: index 0 ties the call-button code to down value 1 and
	                	// up value 0.
	                	keyPPSAttributeListener = new KeyPPSAttributeListener(new int[] { DeviceKeyCodes.KEYCODE_UCONNECT_BUTTON }, new int[] { 1 }, new int[] { 0 });
	                	ppsAttribute.addListener(keyPPSAttributeListener);                	
	                }	                
	            }catch (Exception e) {
	            	 SystemLogger.LOGGER.error("Exception:" + e.toString());
	             } 
	        }
		} catch (PPSException e) {
			 SystemLogger.LOGGER.error("Exception: " + e.toString());
		} 
	}
	
	
	

	/**
	 * Remove the registered key listener.
	 */
	public void removeKeyListener() {

		// Must see the same availability as registerKeyListener did, because it chooses which
		// client's observers are deleted.
		if(swcService.getClient().isAvailable()){
			removeSwcDbusSignals();
			removeIcsDbusSignals();
		}else {
			removeCmcManagerSignals();
		}

		if (ppsAttribute != null) {
			try {
				ppsAttribute.removeListener(keyPPSAttributeListener);
			} catch (PPSException e) {
				e.printStackTrace();
			}
		}

		// With ppsAttribute cleared, a second removeKeyListener skips the PPS removal.
		ppsAttribute = null;
		keyPPSAttributeListener = null;
		keyListener = null;
		pps = null;
	}

	/**
	 * Turns PPS attribute values into key down/up pairs through keyCodes, keyDownValues and
	 * KeyUpValues, which are indexed together; keyPressed holds the code currently down, or -1
	 * when none is.
	 */
	class KeyPPSAttributeListener implements PPSAttributeListener {

		private int[] keyCodes;
		private int[] keyDownValues, KeyUpValues;
		private int keyPressed = -1;

		public KeyPPSAttributeListener(int[] keyCodes, int[] keyDownValues, int[] keyUpValues) {
			this.keyCodes = keyCodes;
			this.keyDownValues = keyDownValues;
			this.KeyUpValues = keyUpValues;
		}

		public void update(String value) {

			// A null or unparsable value stays -1 and falls to the last branch, which forgets any
			// pressed key.
			int keyState = -1;

			try {
				if (value != null) {
					keyState = Integer.parseInt(value);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Example with the call-button arrays: "1" while idle sends onKeyDown for the button
			// and records it; "0" then sends onKeyUp and resets. A repeated "1" while pressed
			// matches no up value and is ignored.
			if (keyState != -1 && keyPressed == -1) {
				for (int i = 0; i < keyDownValues.length; i++) {
					if (keyState == keyDownValues[i]) {
						keyPressed = this.keyCodes[i];
						keyListener.onKeyDown(keyPressed);
						return;
					}
				}

			} else if (keyState != -1 && keyPressed != -1) {
				for (int i = 0; i < keyCodes.length; i++) {
					if (keyCodes[i] == keyPressed && keyState == KeyUpValues[i]) {
						keyListener.onKeyUp(keyCodes[i]);
						keyPressed = -1;
						return;
					}
				}

			} else {
				keyPressed = -1;
			}

		}
	}

	/**
	 * Code of the last seek press, sent again by seekRelease as the key up; 0 before any press.
	 */
	private int seekKeyPressed = 0;
	/**
	 * Expected values of the "press" entry in seek signals; other values send nothing.
	 */
	private String LONG_PRESS = "long";
	private String SHORT_PRESS = "short";

	/**
	 * Maps a seekPlus signal's press type to the seek-up long or short code and reports only the
	 * key down; the matching key up comes from seekRelease.
	 */
	private SignalObserver seekPlus = new SignalObserver("seekPlus", true) {
		@Override
		public void notify(Object obj) {
			if (obj != null && obj instanceof HashMap) {
				HashMap resultMap = (HashMap) obj;
				String pressType = (String) resultMap.get("press");
				if (pressType.equals(LONG_PRESS)) {
					seekKeyPressed = DeviceKeyCodes.KEYCODE_SWC_SEEK_UP_LONG_PRESS;
					keyListener.onKeyDown(seekKeyPressed);
				} else if (pressType.equals(SHORT_PRESS)) {
					seekKeyPressed = DeviceKeyCodes.KEYCODE_SWC_SEEK_UP_SHORT_PRESS;
					keyListener.onKeyDown(seekKeyPressed);
				}
			} else {
				SystemLogger.LOGGER.info("INSIDE NOTIFY :: object is not Hashmap Or may be null");
			}

		}
	};

	/**
	 * Same as seekPlus, using the seek-down long and short codes.
	 */
	private SignalObserver seekMinus = new SignalObserver("seekMinus", true) {
		@Override
		public void notify(Object obj) {
			if (obj != null && obj instanceof HashMap) {
				HashMap resultMap = (HashMap) obj;
				String pressType = (String) resultMap.get("press");
				if (pressType.equals(LONG_PRESS)) {
					seekKeyPressed = DeviceKeyCodes.KEYCODE_SWC_SEEK_DOWN_LONG_PRESS;
					keyListener.onKeyDown(seekKeyPressed);
				} else if (pressType.equals(SHORT_PRESS)) {
					seekKeyPressed = DeviceKeyCodes.KEYCODE_SWC_SEEK_DOWN_SHORT_PRESS;
					keyListener.onKeyDown(seekKeyPressed);
				}
			} else {
				SystemLogger.LOGGER.info("INSIDE NOTIFY :: object is not Hashmap Or may be null");
			}
		}
	};

	/**
	 * Sends a key up for whichever seek code was last pressed; the map's entries are not read.
	 */
	private SignalObserver seekRelease = new SignalObserver("seekRelease", true) {
		@Override
		public void notify(Object obj) {
			if (obj != null && obj instanceof HashMap) {
				keyListener.onKeyUp(seekKeyPressed);
			} else {
				SystemLogger.LOGGER.info("INSIDE NOTIFY :: object is not Hashmap Or may be null");
			}
		}
	};

	/**
	 * Observes the "presetAdvance" signal and reports a key down for preset advance; no key up
	 * follows.
	 */
	private SignalObserver presetCFG = new SignalObserver("presetAdvance", true) {
		@Override
		public void notify(Object obj) {
			if (obj != null && obj instanceof HashMap) {
				keyListener.onKeyDown(DeviceKeyCodes.KEYCODE_SWC_PRESET_ADVANCE);
			} else {
				SystemLogger.LOGGER.info("INSIDE NOTIFY :: object is not Hashmap Or may be null");
			}
		}
	};

	/**
	 * Maps the signal's key name, compared ignoring case, to enter, screen on/off, audio on/off or
	 * back; other names send nothing.
	 */
	private SignalObserver key = new SignalObserver("key", true) {
		private static final String TEXT_KEY = "key";
		private static final String TEXT_PESESSED = "pressed";

		private static final String TEXT_SCREENOFF = "screenOff";
		private static final String TEXT_AUDIOONOFF = "audioOnOff";
		private static final String TEXT_ENTER = "enter";
		private static final String TEXT_BACK = "back";

		@Override
		public void notify(Object obj) {
			if (obj != null && obj instanceof HashMap) {
				HashMap resultMap = (HashMap) obj;
				String eventName = (String) resultMap.get(TEXT_KEY);
				// The pressed flag picks the callback: true sends onKeyDown, false sends onKeyUp.
				boolean eventState = (Boolean) resultMap.get(TEXT_PESESSED);
				if (eventName.equalsIgnoreCase(TEXT_ENTER)) {
					if (eventState) {
						keyListener.onKeyDown(DeviceKeyCodes.KEYCODE_SWC_ENTER);
					} else {
						keyListener.onKeyUp(DeviceKeyCodes.KEYCODE_SWC_ENTER);
					}
				} else if (eventName.equalsIgnoreCase(TEXT_SCREENOFF)) {
					if (eventState) {
						keyListener.onKeyDown(DeviceKeyCodes.KEYCODE_SCREEN_ON_OFF);
					} else {
						keyListener.onKeyUp(DeviceKeyCodes.KEYCODE_SCREEN_ON_OFF);
					}

				} else if (eventName.equalsIgnoreCase(TEXT_AUDIOONOFF)) {
					if (eventState) {
						keyListener.onKeyDown(DeviceKeyCodes.KEYCODE_AUDIO_ON_OFF);
					} else {
						keyListener.onKeyUp(DeviceKeyCodes.KEYCODE_AUDIO_ON_OFF);
					}

				} else if (eventName.equalsIgnoreCase(TEXT_BACK)) {
					if (eventState) {
						keyListener.onKeyDown(DeviceKeyCodes.KEYCODE_BACK_KEY);
					} else {
						keyListener.onKeyUp(DeviceKeyCodes.KEYCODE_BACK_KEY);
					}

				}
			} else {
				SystemLogger.LOGGER.info("INSIDE NOTIFY :: object is not Hashmap Or may be null");
			}
		}
	};

	/**
	 * Only knob 2 is forwarded; other knob numbers are logged.
	 */
	private SignalObserver knob = new SignalObserver("knob", true) {
		private static final int KNOB2_SCROLL = 2;

		@Override
		public void notify(Object obj) {
			if (obj != null && obj instanceof HashMap) {
				HashMap resultMap = (HashMap) obj;

				// Both entries arrive as Long and are narrowed to int; for example knob 2 with
				// value 3 becomes onSteps(KEYCODE_KNOB2_SCROLL, 3).
				int knob = (int) ((Long) (resultMap.get("knob"))).longValue();
				int value = (int) ((Long) (resultMap.get("value"))).longValue();

				switch (knob) {
					case KNOB2_SCROLL:
						keyListener.onSteps(DeviceKeyCodes.KEYCODE_KNOB2_SCROLL, value);
						break;
					default:
						SystemLogger.LOGGER.info("pressed knob::" + knob);
						break;
				}
			} else {
				SystemLogger.LOGGER.info("INSIDE NOTIFY :: object is not Hashmap Or may be null");
			}
		}
	};

}
