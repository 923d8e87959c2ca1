package com.quavorio.svcipc;

/**
 * Passed to SvcIpcClient.asyncInvoke for a call whose reply is not awaited.
 */
public class AsyncInvokeCallback {

	protected final SvcIpcClient client;

	public AsyncInvokeCallback(SvcIpcClient client) {
		this.client = client;
	}
}
