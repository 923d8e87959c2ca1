/*
 * Checked exception declared by the instrument cluster display calls; it optionally carries a
 * message.
 */
package kona.instrumentcluster;

public class InstrumentClusterException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public InstrumentClusterException() {
	}

	/**
	 * 
	 * @param message
	 */
	public InstrumentClusterException(String message) {
		super(message);
	}
}
