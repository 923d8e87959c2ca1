/*
 * Routes to a Geocode by first checking that both coordinates are set and that navigation is
 * activated. It then sends the NavEis form of the location to the HMI gateway service and returns
 * that service's result.
 */
package com.quavorio.navigation;

import com.quavorio.service.SvcIpcException;
import com.quavorio.service.hmigateway.HMIGatewayService;

import kona.navigation.Geocode;
import kona.navigation.Navigation;
import kona.navigation.NavigationException;
import kona.opennav.OpenNavActivation;
import kona.opennav.OpenNavException;

public class NavigationImpl extends Navigation {
	
	protected Navigation getNavigationImpl() {
		return this;
	}
	
	public boolean routeToLocation(Geocode location) throws NavigationException {
		if(Double.isNaN(location.getLatitude()) || Double.isNaN(location.getLongitude())) {
			throw new NavigationException("Latitude and Longitude value need to be set in Geocode.");
		}
		try {
			// An OpenNavException from the activation lookup is wrapped, while a SvcIpcException
			// below becomes a NavigationException with no message or cause.
			if(!OpenNavActivation.getInstance().isNavActivated()) {
				throw new NavigationException("Nav is not activated.");
			}
		} catch (OpenNavException e) {
			throw new NavigationException(e);
		}
		try {
			HMIGatewayService hmiService = HMIGatewayService.getService();
			String navEisStr = NavUtils.geocodeToNavEis(location);
			return hmiService.routeToLocation(navEisStr);
		} catch (SvcIpcException e) {
			throw new NavigationException();
		}
	}
}
