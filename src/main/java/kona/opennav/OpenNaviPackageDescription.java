package kona.opennav;

/**
 * Describes one navigation package. OpenNavActivation.setActivationCode rejects a description
 * whose getActivationCode returns null. The activation time limit is exposed as a String, not a
 * number.
 */
public interface OpenNaviPackageDescription {
	/**
	 * Possible values of getActivationStatus. They are separate from OpenNavActivation's
	 * ACTIVATION_CODE_STATUS results, where 0 means success and -1 failure.
	 */
	int PACKAGE_ACTIVATION_STATUS_ACTIVATED = 0;
	int PACKAGE_ACTIVATION_STATUS_INVALID = 1;
	int PACKAGE_ACTIVATION_STATUS_NEEDED = 2;

	/**
	 * This method is used to get the request code details
	 * 
	 * @return request code
	 * 
	 */
	String getRequestCode();

	/**
	 * This method is used to get the navigation package name
	 * 
	 * @return OpennaviPackage name
	 * 
	 */
	String getPackageName();

	/**
	 * This method is used to get the navigation package type ID
	 * 
	 * @return OpennaviPackage ID
	 * 
	 */
	String getPackageTypeId();

	/**
	 * This method is used to get the navigation package type
	 * 
	 * @return OpennaviPackage type
	 * 
	 */
	String getPackageType();

	/**
	 * This method is used to get the navigation package unique ID
	 * 
	 * @return OpennaviPackage unique ID
	 * 
	 */
	String getPackageUniqueId();

	/**
	 * This method is used to get the navigation package time limit for
	 * activation.
	 * 
	 * @return OpennaviPackage time limit for activation
	 * 
	 */
	String getPackageActivationTimeLimit();

	/**
	 * This method is used to get the navigation package description
	 * 
	 * @return OpennaviPackage description
	 * 
	 */
	String getPackageDescription();

	/**
	 * This method is used to get the navigation package activation code details
	 * 
	 * @return OpennaviPackage activation code
	 * 
	 */
	String getActivationCode();

	/**
	 * This method is used to set the navigation package activation code details
	 * 
	 */
	void setActivationCode(String activationCode);

	/**
	 * 
	 * This method is used get the activation status of the Navi Package details
	 * 
	 * @return OpennaviPackage Activation status
	 * 
	 */
	int getActivationStatus();
}
