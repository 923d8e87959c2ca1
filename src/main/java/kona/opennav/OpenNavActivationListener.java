package kona.opennav;

/**
 * Callback handed to the implementation by registerOpenNavActivationListener; it reports inactive
 * packages and the activation state.
 */
public interface OpenNavActivationListener {
	/**
	 * This method is fired when the activation of a disabled navigation package
	 * is initiated.
	 * 
	 * @param packageDescriptionArray
	 *            array of inactive navigation package description
	 * 
	 */
	void notifyInactiveNavPakages(
			OpenNaviPackageDescription[] packageDescriptionArray);

	/**
	 * 
	 * @param isActive
	 *            boolean flag
	 * 
	 */
	void notifyIsNavActivated(boolean isActive);
}
