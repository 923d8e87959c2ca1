package com.quavorio.svcipc;

/**
 * Receives the signal of one name from the service of the client it is added to.
 */
public abstract class SignalObserver {

	private final String name;

	/**
	 * @param name the signal name
	 * @param json always true in the tree: the payload is JSON and reaches notify parsed
	 */
	public SignalObserver(String name, boolean json) {
		this.name = name;
	}

	String getName() {
		return name;
	}

	/**
	 * Called on the client's delivery thread with the parsed payload, which may make blocking
	 * invoke calls.
	 */
	public abstract void notify(Object payload);
}
