package com.quavorio.media.mediaplayer.mediaclient;

import com.quavorio.service.mediaservice.PlayTime;

import kona.media.mediaservice.MediaServiceException;

/**
 * Receives what a MediaClient learns from the media service for its device: the device's
 * signals, and the failures of the client's commands, which the commands do not throw.
 */
public interface MediaListener {

	/**
	 * A mediaError signal for this client's stream.
	 * 
	 * @param code
	 *            the error code (30 and 31 end the track)
	 * @param description
	 *            the service's description
	 */
	public void mediaError(int code, String description);

	public void playUrlsError(MediaServiceException e);

	public void allocateDeviceError(MediaServiceException e);

	public void freeDeviceError(MediaServiceException e);

	public void pauseError(MediaServiceException e);

	public void resumeError(MediaServiceException e);

	public void stopError(MediaServiceException e);

	/**
	 * The allocated device is available.
	 * 
	 * @param msid
	 *            the device id, which the stream's signals carry as msid
	 * @param mountPoint
	 *            the directory the device plays its feed files from
	 */
	public void deviceStateMsid(int msid, String mountPoint);

	/**
	 * A playTime signal; it carries its own msid.
	 */
	public void updatePlayTime(PlayTime playTime);

	/**
	 * A playState signal for this client's stream: "error", "paused", "playing" or "stopped".
	 */
	public void updatePlayState(String state);
}
