/*
 * Tone family names, the kind of value passed to requestBeep(String).
 */
package kona.beep;

/**
 * Beep Tone Family 
 */
public interface BeepType
{
	public static final String NORMAL_TONE = "CONF_1";
	public static final String REJECTION_TONE = "CONF_2";
	public static final String SET_TONE = "CONF_3";
	public static final String ALERT_TONE = "ALRT_5";
}
