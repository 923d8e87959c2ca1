/*
 * Stand-in for the JamaicaVM xlet manager's callback, which no registry serves.
 * The host hands an xlet one shared callback: cleanups run when the JVM shuts down,
 * and actions run at once on the caller's thread.
 */
package com.aicas.xlet.manager;

public class XletCallback {

	private static XletCallback instance;

	public static synchronized XletCallback get() {
		if (instance == null) {
			instance = new XletCallback();
		}
		return instance;
	}

	/** Keeps the cleanup to run at JVM shutdown. */
	public void addCleanup(String name, String method, Runnable cleanup) {
		Runtime.getRuntime().addShutdownHook(new Thread(cleanup, name + "." + method));
	}

	/** Runs the named action. */
	public void action(String name, Runnable action) {
		action.run();
	}
}
