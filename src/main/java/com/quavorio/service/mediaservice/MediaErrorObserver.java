package com.quavorio.service.mediaservice;

/**
 *
 * Class that will observe errors broadcast by the Media Service.
 *
 * These include:
 *  1. Corrupted Tracks as they are played
 *  2. HTTP protocol errors during streaming services
 *  3. random CiC transaction  / audio transaction errors
 */
public interface MediaErrorObserver {

    /**
     *
     * Handles an error of the specified type.  Specificially, these can be:
     *
     * CORRUPTED_TRACK, LINK_UNAVAILABLE, NETWORK_ERROR, CIC_ERROR.
     *
     * Note that the interpretation of the detailCode depends solely on the type.
     * @param errorType corresponding to the error type.
     * @param detailCode an optional integer highlighting any extra error details for lower-level failures,
     * @param description a human-readable error description.
     */
    public void mediaError(int errorType, int detailCode, String description);
}
