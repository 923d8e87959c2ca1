/*
 * Hands out the supported VR services, creates sessions for them and holds the application's
 * session state listener. The service list is built on the first getSupportedServices call and
 * contains one secure service. getVRSession accepts a service only if its name matches an entry in
 * that list, so the list must have been requested first. The listener is stored here, where the
 * event manager reads it, and is also passed to the shared VR service.
 */
package com.quavorio.vr;

import com.quavorio.service.SvcIpcException;
import com.quavorio.service.vr.VRService;

import kona.speech.vr.Service;
import kona.speech.vr.Session;
import kona.speech.vr.SpeechRecognizerException;
import kona.speech.vr.VRSessionStateListener;

/**
 * Implementation of the VR Manager APIs 
 * {@link kona.speech.vr.Service Service},
 * {@link kona.speech.vr.Session Session},
 * {@link kona.speech.vr.VRManager VRManager}
 * {@link kona.speech.vr.VRSessionStateListener VRSessionStateListener}
 *
 */
public class VRManagerImpl {

	VRService vrService = null;

	ServiceImpl[]services = null; 
	
	VRSessionStateListener listener = null;
	

	public VRManagerImpl() {
		try {
			// If getting the service fails, the error is printed and the field stays null.
			vrService = VRService.getInstance();

		} catch (SvcIpcException e) {
			e.printStackTrace();
		}

	}
	public Service[] getSupportedServices() throws SpeechRecognizerException {
			if ( services == null)
			{
				services = new ServiceImpl[1];
				services[0] = new SecureServiceImpl("Nuance");				
			}
		return services;
	}

	public Session getVRSession(Service service)
			throws SpeechRecognizerException {
		if (service == null) {
			throw new NullPointerException("Service passed is null.");
		}

		checkSupportedService(service);
		Session session = null;
		try {
			// Any Service that is not a ServiceImpl fails this cast. An IPC failure while building
			// the session is printed, and null is returned.
			session = new SessionImpl((ServiceImpl) service, this);
			if (service.getName().equals("Nuance")) {
			}
		} catch (SvcIpcException e) {
			e.printStackTrace();
		}

		return session;
	}

	public void setVRSessionStateListener(VRSessionStateListener listener) {
		// register the application's listener for session state changes
			this.listener = listener;
			vrService.setVRStateListener(listener);
		
		
	}	
	
	public void removeVRSessionStateListener() {
		// remove VR state notification to listener object
		listener = null;
		vrService.removeVRSessionStateListener();
	}
	
	public VRSessionStateListener getListener() {
		return listener;
	}
	
	private void checkSupportedService(Service serviceobj)
			throws SpeechRecognizerException {

		if (services == null) {
			throw new SpeechRecognizerException("No Service supported.");
		}

		boolean isSupported = false;
		for (int i = 0; i < services.length; i++) {
			// Matching is by name only, so a different object that carries a supported name
			// passes.
			if (serviceobj.getName().equals(services[i].getName())) {
				isSupported = true;
				break;
			}
		}

		if (!isSupported) {
			throw new SpeechRecognizerException(
					"Service passed is not supported.");
		}

	}

}
