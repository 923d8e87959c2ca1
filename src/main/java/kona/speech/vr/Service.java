package kona.speech.vr;

/**
 *
 * class Service represents the speech recognition service. This object can be obtained by getSupportedServices().
 *
 */
public interface Service{
	
	/**
	 * This function returns the Services name.
	 * 
	 */

	public String getName();
}
