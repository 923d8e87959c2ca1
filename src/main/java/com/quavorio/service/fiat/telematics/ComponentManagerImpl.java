/*
 * Maps vehicle component names to live sensor connections and reads the vehicle identifier.
 * getComponent first searches a per-instance cache of opened connections and drops any closed one
 * it finds. It then looks up a sensor in the "vehicle" context and builds its implementation class
 * by reflection in open, caching the result. getSupportedComponents returns lightweight objects
 * that carry only a name and this manager. getVehicleId reads the VIN attribute from PPS inside a
 * privileged action and keeps it in a static field shared by every instance.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.logger.SystemLogger;
import com.quavorio.pps.PPS;
import com.quavorio.pps.PPSAttribute;
import com.quavorio.pps.PPSException;
import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorManagerImpl;
import com.quavorio.sensor.SensorObject;
import com.quavorio.sensor.SensorPermission;
import com.quavorio.sensor.SensorsObjectFactory;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;

import javax.microedition.io.Connection;

import kona.KonaRuntimeException;

import zenlelio.automotive.ComponentManager;
import zenlelio.automotive.UnsupportedComponentException;
import zenlelio.automotive.VehicleComponent;
import zenlelio.sensors.SensorConnection;
import zenlelio.sensors.SensorInfo;

/**
 * This class implements the component Manager and returns the Vehicle specific 
 * component's implementations 
 *
 */
public class ComponentManagerImpl extends ComponentManager {

	/**
	 * Static and overwritten on each successful PPS read, so if a later read fails, getVehicleId
	 * still returns the value an earlier call obtained.
	 */
	private static PPSAttribute attribute = null;
	private static final String PPSOBJECT = "can/vehcfg";
	private static final String PPS_ATTRIBUTE = "VIN";
	/**
	 * Holds each connection getComponent opened; every entry is cast to both VehicleComponent and
	 * SensorConnection, so only objects of both types may be added. Created lazily on the first
	 * getComponent call.
	 */
	private ArrayList vehicleComponent = null;
	
	/**
	 * Returns the VIN read from PPS.
	 */
	public String getVehicleId() {
		try{
        	// doPrivileged makes the PPS read run with this class's permissions instead of the
        	// caller's.
        	AccessController.doPrivileged ( 
        	        new PrivilegedExceptionAction(){
        	            public Object run() throws PPSException{        	   
        	            	PPS pps = PPS.getPPS();
        	               attribute = pps.getObject(PPSOBJECT).getAttribute(PPS_ATTRIBUTE);
        	                return null;
        	            }
        	        } );
        }
        catch( PrivilegedActionException e1 )
        {
        	// Read failures are only logged; the outcome is then decided by whether attribute
        	// holds a value.
        	SystemLogger.LOGGER.error(e1);
        }
        catch( Exception e )
        {
        	SystemLogger.LOGGER.error(e);
        }
        String value = null;
        if(attribute != null){
        	value = attribute.getValue() ;  
        }
        // A missing attribute or an attribute with no value ends in a runtime exception, not a
        // null return.
        if(null == value){
        	throw new KonaRuntimeException("No VIN value found!! ");
        }
		return value;
	}

	/**
	 * Returns the Component implementation object if the componentName is 
	 * supported in the Vehicle
	 */
	public VehicleComponent getComponent(String componentName)
			throws UnsupportedComponentException {
		if (componentName == null) {
			throw new IllegalArgumentException();
		}
		
		// Returns the first cached entry whose name matches. A closed match is removed, and the
		// loop stops at once so the index shift after remove does not matter; control then falls
		// through to open a fresh connection.
		if(vehicleComponent != null) {
			for(int i = 0; i < vehicleComponent.size();i++) {
				VehicleComponent vehicleCompObj = (VehicleComponent)vehicleComponent.get(i);
				SensorConnection senConnection = (SensorConnection) vehicleComponent.get(i);
				if(vehicleCompObj.getName().equals(componentName)) {
					if(senConnection.getState() == SensorConnection.STATE_CLOSED) {
						vehicleComponent.remove(i);
						break;
					}
					return vehicleCompObj;					
				}
			}
		} else {
			vehicleComponent = new ArrayList();
		}

		// Only the first match is used, and the cast requires the lookup to hand back a
		// SensorInfoImpl array.
		SensorInfoImpl[] sensorinfo = (SensorInfoImpl[])SensorManagerImpl.findSensors(componentName, "vehicle");
		Connection connection = null;
		try {
			if (sensorinfo != null && sensorinfo.length > 0) {
				connection = open(sensorinfo[0].getQuantity(), sensorinfo[0]);
				
			} else {
				// An empty or null lookup and an IOException from open both surface as
				// UnsupportedComponentException.
				throw new UnsupportedComponentException();
			}
		} catch (IOException e) {
			throw new UnsupportedComponentException(e);
		}
		
		// open returns null when there is no implementation path, when reflection fails, or when
		// the new connection is already closed; each case ends in the "No component available"
		// exception.
		if(null != connection){
			if(connection instanceof VehicleComponent){
				vehicleComponent.add(connection);
				// The factory is told about this manager only after a connection has been opened
				// and cached.
				SensorsObjectFactory.getInstance().setComponentManager(this);
				return (VehicleComponent) connection;
			}else{
				throw new UnsupportedComponentException(
						"No component available for: " + componentName);
			}
		}else{
			throw new UnsupportedComponentException(
					"No component available for: " + componentName);
		}
	}

	/**
	 * Returns the Instances of all the Vehicle Component implementations 
	 * supported in the Vehicle
	 */
	public VehicleComponent[] getSupportedComponents() {
		new SensorPermission("sensor").checkPermission();
		final SensorInfo[] sensorinfo = SensorManagerImpl.findSensors(null,
				"vehicle");
		int size = sensorinfo.length;
		final VehicleComponent[] components = new VehicleComponent[size];
		
		for(int i=0;i<size;i++){
			final String name = sensorinfo[i].getQuantity();
			
			// These objects carry only a name and are not cached; passing getName() to
			// getComponent opens a real connection.
			components[i] = new VehicleComponent(){

				public ComponentManager getComponentManager() {
					return ComponentManagerImpl.this;
				}

				public String getName() {
					return name;					
				}
				
			};
		}
		SensorsObjectFactory.getInstance().setComponentManager(this);
		return components;
	}
	
	/**
	 * Resolves the SensorObject for the name and context type, then calls the implementation
	 * class's public (SensorObject, SensorInfoImpl) constructor, the signature the *Impl component
	 * classes provide.
	 */
	private Connection open(String sensorName, SensorInfoImpl sensorInfo)
			throws IOException {
		String componentName = sensorName;
		new SensorPermission("sensor").checkPermission();
		SensorObject sensorObject = SensorsObjectFactory.getInstance()
				.getSensorObject(componentName, sensorInfo.getContextType());		
		String classPath = sensorObject.implementationPath;
		if (null == classPath) {
			return null;
		}
		try {
			Class cl = Class.forName(classPath);
			Constructor constructor = cl.getConstructor( new Class[] {
					SensorObject.class, SensorInfoImpl.class});
			SensorConnection sensorConnection = (SensorConnection) constructor.newInstance(new Object[] {
					sensorObject, sensorInfo});
			// A connection that is closed straight after construction counts as unavailable and
			// becomes null.
			if(sensorConnection.getState() == SensorConnection.STATE_CLOSED)
				sensorConnection = null;
			return sensorConnection;
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		} catch (ClassNotFoundException e) {
		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		}
		// Reached only when a reflection step threw; those exceptions are swallowed, so the caller
		// sees just a null.
		return null;
	}
}
