package kona.speech.vr;

/**
 * SecureService represents a speech recognition service which needs credentials.
 * This object can be obtained by getSupportedServices().
 *
 */
public interface SecureService extends Service{
	
	/**
	 * This function sets the services credentials.
	 * 
	 * @param serviceUrl
	 *          The URL of the service.
	 * @param userName
	 *          The user name for the service.
	 * @param password
	 *          The password for the credentials  
	 * @param apiKey
	 *          The api key for the credentials (if available)
	 * @param clientSecret
	 *          The client secret for the credentials (if available)
	 * @param refreshToken
	 *          The refresh token for the credentials (if available)
	 */

	public void setCredentials(String serviceUrl, String userName, String password, String apiKey, String clientSecret, String refreshToken);
}
