package com.quavorio.lockout;

import com.quavorio.service.SvcIpcException;
import com.quavorio.service.vehiclestatus.VehicleStatusService;

import kona.lockout.Lockout;
import kona.lockout.LockoutException;
import kona.lockout.LockoutListener;

/**
 * Implementation of Lockout interface backed by the vehicle status service.
 */
public class LockoutImpl implements Lockout {

    /**
     * The service handle is fetched once in the constructor and shared by all calls.
     */
    private final VehicleStatusService service;

    /**
     * Component constructor.
     * @throws SvcIpcException
     */
    public LockoutImpl() throws SvcIpcException {
        super();
        // Only this call can raise SvcIpcException here, so no instance exists without a service
        // handle.
        service = VehicleStatusService.getService();
    }

    /**
     * Get current state of lockout.
     *
     * @return true - vehicle is in lockout state, false otherwise
     * @throws LockoutException if error occurs
     */
    public boolean getLockoutState() throws LockoutException {
        try {
            // Every exception, runtime ones included, becomes a LockoutException. Only the message
            // is carried over, not the cause.
            return service.getLockoutState();
        } catch (Exception e) {
            throw new LockoutException("Failed to get lockout state:" + e.getMessage());
        }
    }

    /**
     * Register lockout listener to receive lockout state callbacks,
     * which can contain details what feature is currently disabled.
     *
     * @param listener callback object to receive notifications about the lockout state change
     */
    public void registerLockoutListener(LockoutListener listener) {
        // Passed straight to the service, with no exception translation as in getLockoutState.
        service.registerLockoutListener(listener);
    }

    /**
     * Unregister a previously registered listener
     * from receiving callbacks about lockout status change.
     *
     * @param listener object to stop receive lockout notifications
     */
    public void unregisterLockoutListener(LockoutListener listener) {
        service.unregisterLockoutListener(listener);
    }
}
