/*
 * Numbers eleven input events with distinct int codes from 1 to 11. Interface fields are
 * implicitly static and final, so callers can compare incoming key codes against them directly.
 */
package kona.deviceinput;

public interface DeviceKeyCodes {

	public static int KEYCODE_SWC_SEEK_UP_LONG_PRESS =1;
	public static int KEYCODE_SWC_SEEK_UP_SHORT_PRESS =2;
	public static int KEYCODE_SWC_SEEK_DOWN_LONG_PRESS =3;
	public static int KEYCODE_SWC_SEEK_DOWN_SHORT_PRESS =4;
	public static int KEYCODE_SWC_PRESET_ADVANCE=5;
	public static int KEYCODE_SWC_ENTER =6;
	public static int KEYCODE_KNOB2_SCROLL =7;
	public static int KEYCODE_UCONNECT_BUTTON=8;
	public static int KEYCODE_SCREEN_ON_OFF=9;
	public static int KEYCODE_AUDIO_ON_OFF=10;
	public static int KEYCODE_BACK_KEY=11;
	
}
