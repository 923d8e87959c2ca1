package com.quavorio.media.mediaplayer.mediaclient;

import com.quavorio.service.SvcIpcException;
import com.quavorio.service.mediaservice.Device;
import com.quavorio.service.mediaservice.DeviceStateObserver;
import com.quavorio.service.mediaservice.MediaClientService;
import com.quavorio.service.mediaservice.MediaErrorObserver;
import com.quavorio.service.mediaservice.MediaService;
import com.quavorio.service.mediaservice.PlayState;
import com.quavorio.service.mediaservice.PlayStateObserver;
import com.quavorio.service.mediaservice.PlayTime;
import com.quavorio.service.mediaservice.PlayTimeObserver;

import java.util.ArrayList;

import kona.media.mediaservice.MediaServiceException;

import net.sf.microlog.core.Logger;

/**
 * One player's client of the media service. It allocates a "player" device under its own bus
 * name (a MediaClientService), drives it by handle, and passes the device's signals to its
 * MediaListener. Commands never throw: their failures go to the listener's *Error callbacks.
 */
public class MediaClient {

	private static final String DEVICE_TYPE = "player";

	private final MediaListener listener;
	private final Logger logger;
	private final MediaService service;
	private final MediaClientService clientService;

	/**
	 * Handle of the allocated device; 0 until allocateDevice succeeds.
	 */
	private int handle;

	/**
	 * Id of the allocated device, which its stream's signals carry as msid. 0 until its
	 * deviceState arrives; until then only signals without an msid (or with 0) are passed on.
	 */
	private int msid;

	private final DeviceStateObserver deviceStateObserver = new DeviceStateObserver() {
		public void deviceState(boolean available, Device device) {
			if (available && handle != 0 && device.getHandle() == handle) {
				msid = device.getId();
				listener.deviceStateMsid(device.getId(), device.getMountPoint());
			}
		}
	};

	private final PlayTimeObserver playTimeObserver = new PlayTimeObserver() {
		public void playTime(PlayTime playTime) {
			listener.updatePlayTime(playTime);
		}
	};

	private final PlayStateObserver playStateObserver = new PlayStateObserver() {
		public void playState(PlayState playState) {
			if (playState.getMsid() == msid) {
				listener.updatePlayState(playState.getState());
			}
		}
	};

	private final MediaErrorObserver mediaErrorObserver = new MediaErrorObserver() {
		public void mediaError(int errorMsid, int code, String description) {
			if (errorMsid == msid) {
				listener.mediaError(code, description);
			}
		}
	};

	/**
	 * Connects to the media service, takes this client's own bus name and subscribes to the
	 * device signals.
	 * 
	 * @throws MediaServiceException
	 *             if the media service or the client's bus name cannot be had
	 */
	public MediaClient(MediaListener pListener, Logger pLogger) throws MediaServiceException {
		listener = pListener;
		logger = pLogger;
		service = MediaService.getService();
		try {
			clientService = new MediaClientService();
		} catch (SvcIpcException e) {
			throw new MediaServiceException(e);
		}
		service.addDeviceStateObserver(deviceStateObserver);
		service.addPlayTimeObserver(playTimeObserver);
		service.addPlayStateObserver(playStateObserver);
		service.addMediaErrorObserver(mediaErrorObserver);
	}

	/**
	 * Allocates a player device for the application.
	 * 
	 * @param appId
	 *            the application's id, sent as the device's name and uuid
	 * @return the device handle, or 0 on failure (reported to allocateDeviceError)
	 */
	public int allocateDevice(String appId) {
		try {
			handle = service.allocateDevice(DEVICE_TYPE, appId, appId, clientService.getBusName());
		} catch (MediaServiceException e) {
			logger.error("MediaClient.allocateDevice." + e.getMessage());
			listener.allocateDeviceError(e);
		}
		return handle;
	}

	public void playUrls(ArrayList urls, int pHandle) {
		try {
			service.playURLs(urls, pHandle);
		} catch (MediaServiceException e) {
			listener.playUrlsError(e);
		}
	}

	public void pause(int pHandle) {
		try {
			service.pause(pHandle);
		} catch (MediaServiceException e) {
			listener.pauseError(e);
		}
	}

	public void resume(int pHandle) {
		try {
			service.resume(pHandle);
		} catch (MediaServiceException e) {
			listener.resumeError(e);
		}
	}

	public void stop(int pHandle) {
		try {
			service.stop(pHandle);
		} catch (MediaServiceException e) {
			listener.stopError(e);
		}
	}

	/**
	 * Ends this client: unsubscribes its signals, frees the device when asked, and gives up the
	 * client's bus name.
	 * 
	 * @param freeDevice
	 *            whether to free the device of pHandle
	 */
	public void shutDown(boolean freeDevice, int pHandle) {
		service.deleteDeviceStateObserver(deviceStateObserver);
		service.deletePlayTimeObserver(playTimeObserver);
		service.deletePlayStateObserver(playStateObserver);
		service.deleteMediaErrorObserver(mediaErrorObserver);
		if (freeDevice) {
			try {
				service.freeDevice(pHandle);
			} catch (MediaServiceException e) {
				listener.freeDeviceError(e);
			}
		}
		try {
			clientService.disconnect();
		} catch (Exception e) {
			logger.error("MediaClient.shutDown." + e);
		}
	}
}
