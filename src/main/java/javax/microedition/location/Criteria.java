package javax.microedition.location;

/**
 * The criteria a provider is chosen by, wrapping an openlapi Criteria.
 */
public class Criteria {

	/**
	 * The openlapi criteria handed to com.openlapi.LocationProvider.getInstance.
	 */
	final com.openlapi.Criteria wrapped;

	public Criteria() {
		this.wrapped = new com.openlapi.Criteria();
	}

}
