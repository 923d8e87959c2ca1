/*
 * Callback handed a single int service state; no network id is passed.
 */
package zenlelio.telephony;

public interface NetworkStatusListener
{
	//-----------------------------------------------------------------
	// Interface Methods
	//-----------------------------------------------------------------
	public void notifyServiceStatusChanged(int state);
}
