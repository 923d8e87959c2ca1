package kona.credentials;

import com.quavorio.service.SvcIpcException;
import com.quavorio.service.hmi.HMIService;
import com.quavorio.service.hmi.HMIService.OnServerLoginListener;
import com.quavorio.service.hmi.HMIService.ServerCredentials;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

/**
 * Gets a server's credentials from the head unit's HMI service: the credentials stored there, or
 * else those the user enters in the HMI's server-login dialog.
 */
public class CredentialsManager {

	private static CredentialsManager handler = null;

	private CredentialsManager() {
	}

	public static CredentialsManager getCredentialsHandler() {
		if (handler == null)
			handler = new CredentialsManager();
		return handler;
	}

	/**
	 * Returns the credentials stored for the host (asked as the HMI's credential type). When
	 * there are none, or when forceDialog is true (the last ones failed), the HMI shows its
	 * server-login dialog and this waits until the user confirms or cancels it.
	 *
	 * @throws CredentialsException if the HMI service fails or the user cancels the dialog
	 */
	public Credentials getCredentials(String hostname, boolean forceDialog) throws CredentialsException {
		try {
			HMIService hmi = HMIService.getService();
			if (!forceDialog) {
				ServerCredentials stored = hmi.getServerCredentials(hostname);
				if (stored != null)
					return new Credentials(stored.username, stored.password);
			}
			Login login = new Login();
			hmi.registerServerLoginListener(login);
			try {
				hmi.initiateServerLogin(forceDialog);
				return login.await();
			} finally {
				hmi.unregisterServerLoginListener(login);
			}
		} catch (SvcIpcException e) {
			throw new CredentialsException(e.getMessage());
		} catch (DBusExecutionException e) {
			throw new CredentialsException(e.getMessage());
		} catch (DBusException e) {
			throw new CredentialsException(e.getMessage());
		}
	}

	/**
	 * Waits for the answer of the server-login dialog.
	 */
	private static class Login implements OnServerLoginListener {
		private boolean answered = false;
		private Credentials credentials = null;

		public synchronized void serverLoginConfirmed(String username, String password) {
			credentials = new Credentials(username, password);
			answered = true;
			notifyAll();
		}

		public synchronized void serverLoginCancelled() {
			answered = true;
			notifyAll();
		}

		synchronized Credentials await() throws CredentialsException {
			try {
				while (!answered)
					wait();
			} catch (InterruptedException e) {
				throw new CredentialsException("Interrupted while waiting for the server login.");
			}
			if (credentials == null)
				throw new CredentialsException("Server login cancelled.");
			return credentials;
		}
	}
}
