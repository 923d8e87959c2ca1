/*
 * Implements Connectivity on top of the CMCConnMgr service. Callers' connect and disconnect
 * requests go to the service, and the constructor registers this object so the service calls
 * onNetworkConnected and onNetworkDisconnected back. A shared networkList caches NetworkInfoImpl
 * entries. When empty, it is filled with one entry for the interface the caller holds an
 * InterfacePermission for, and the callbacks update or extend it. Connect and disconnect requests
 * are serialised by locking the service object, and listeners are called while the listener list
 * is locked. Most public methods first check a ConnectivityManagerPermission.
 */
package com.quavorio.connmgr;

import com.quavorio.network.InterfacePermission;
import com.quavorio.service.SvcIpcException;
import com.quavorio.service.fiat.connectivity.CMCConnMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import kona.logger.Log;
import kona.network.connectivitymanager.BluetoothNetworkInfo;
import kona.network.connectivitymanager.Connectivity;
import kona.network.connectivitymanager.ConnectivityManagerException;
import kona.network.connectivitymanager.NetworkInfo;
import kona.network.connectivitymanager.OnConnectionChangeListener;

import net.sf.microlog.core.Logger;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

public class ConnectivityImpl implements Connectivity 
{
	private static final Logger LOGGER = Log.createLogger("ConnectivityManager");	
	private static final long CONNECT_INTERNET_TIMEOUT = 45000;
	private ConnectivityManagerException connectInternetException;
	private static String[] BtSppServices = null;	
	private String[] supportedMethods = null;

	/**
	 * Holds each listener at most once. Every access locks the list itself, so callbacks never see
	 * it half-changed.
	 */
	private final ArrayList connectionChangeListeners = new ArrayList();
	
	/**
	 * Each call on it is atomic: the connect and disconnect callbacks update it on the service
	 * thread while callers read and fill it.
	 */
	private List networkList = Collections.synchronizedList(new ArrayList());

	private boolean connectInternetSuccessful;
	private CMCConnMgr cmcConnMgr;
	
	/**
	 * Interface names that getLegalInterface checks as permissions, each in full and without its
	 * trailing digit.
	 */
	public static final String  QNX_MODEM				= "ppp0"  ;
	public static final String  QNX_BLUETOOTH			= "spp0"  ;
	public static final String  QNX_TGT					= "tun0"  ;


	/**
	 * Device types exchanged with the service and stored in the cached entries.
	 */
	public static final String CMC_WIFI				= "Wifi"	; 
	public static final String CMC_EMBEDDED			= "Embedded"; 
	public static final String CMC_BLUETOOTH			= "BT_SPP"	; 
	public static final String CMC_TGT				= "TGT"	 ; 



	/**
	 * Registers this object as the service's callback target. Without that, onNetworkConnected and
	 * onNetworkDisconnected would not be called.
	 */
	public ConnectivityImpl() throws ConnectivityManagerException
	{
		try {
			display("ConnectivityImpl", "This is inside the ConnectivityImple");
			cmcConnMgr = CMCConnMgr.getService();
			display("ConnectivityImpl", "This is inside the ConnectivityImple 2");
			cmcConnMgr.setConnectivity(this);
			display("ConnectivityImpl", "This is inside the ConnectivityImple3");
		} catch (SvcIpcException e) {
			throw new ConnectivityManagerException("Failed to get ConnMgr service", e);
		}
	}

	/**
	 * Checks the "connect" permission here, and the overload checks it again.
	 */
	public void connectInternet() throws ConnectivityManagerException 
	{
		ConnectivityManagerPermission permission = new ConnectivityManagerPermission("connect");		
		permission.checkPermission();
		connectInternet(null);	
	}
	
	/**
	 * With a null argument, uses the cached entry whose device type matches the permitted
	 * interface. For BT_SPP, the MAC address and service name are sent as well. A reply of
	 * {success: 0, reason: "x"} throws "x". A missing or non-Long "success" is treated as success.
	 */
	public void connectInternet(NetworkInfo net) throws ConnectivityManagerException 
	{
		ConnectivityManagerPermission permission = new ConnectivityManagerPermission("connect");		
		permission.checkPermission();
		
		// Holding the service object's lock keeps this class's connect and disconnect requests
		// from interleaving.
		synchronized(cmcConnMgr)
		{
			try{

				NetworkInfo networkInfo = net;

				if(networkInfo == null)
				{
					String preferredInterface = getLegalInterface();
					NetworkInfo[] networkInfoArray = getNetworkInfoList();
					int length = (networkInfoArray == null)?0:networkInfoArray.length;

					NetworkInfo preferred = null;
					for(int i=0;i<length ; i++){
						if(networkInfoArray[i].getDeviceType().equals(preferredInterface)){
							preferred = networkInfoArray[i];
							break;
						}
					}
					networkInfo = preferred;
					// No cached entry of the permitted type means there is nothing to connect,
					// even though the service was never asked.
					if(networkInfo == null)
						throw new ConnectivityManagerException("Connection type \""+preferredInterface+"\" not available.");
				}
				
				String connectionMethod = networkInfo.getDeviceType();
				String macAddress = null;
				String serviceName = null;

				if(connectionMethod!=null && connectionMethod.equals(ConnectivityImpl.CMC_BLUETOOTH))
				{
					macAddress = ((BluetoothNetworkInfo)networkInfo).getAddress();
					serviceName = ((BluetoothNetworkInfo)networkInfo).getServiceName();
				}

				HashMap prop = cmcConnMgr.connectInternet(connectionMethod, macAddress, serviceName);

				Object suc_val = prop.get("success");
				if(suc_val instanceof Long){
					int success = 	((Long)suc_val).intValue();

					if(success !=1 ){
						String err_reason = (String)prop.get("reason");
						throw new ConnectivityManagerException(err_reason);
					}
				}
			}catch(DBusException e){
				throw new ConnectivityManagerException("Service not available.", e);
			}catch(SvcIpcException e){
				throw new ConnectivityManagerException("Service not available.", e);
			}
		}
	}

	public void disconnectInternet() throws ConnectivityManagerException 
	{
		ConnectivityManagerPermission permission = new ConnectivityManagerPermission("disconnect");		
		permission.checkPermission();
		disconnectInternet(null);
	}

	/**
	 * A null argument sends a null method, letting the service choose. An unsupported method is
	 * rejected with IllegalArgumentException before any lock is taken.
	 */
	public void disconnectInternet(NetworkInfo networkInfo) throws ConnectivityManagerException 
	{
		ConnectivityManagerPermission permission = new ConnectivityManagerPermission("disconnect");		
		permission.checkPermission();
		String connectionMethod = null;

		if(networkInfo != null)
			connectionMethod = networkInfo.getDeviceType();

		if(connectionMethod != null &&
				!CMC_EMBEDDED.equals(connectionMethod) && 
				!CMC_WIFI.equals(connectionMethod) && 
				!CMC_BLUETOOTH.equals(connectionMethod) &&
				!CMC_TGT.equals(connectionMethod))
			throw new IllegalArgumentException("connectionMethod is not supported.");				

		synchronized(cmcConnMgr)
		{
			// If no cached entry reports being connected, the call returns without contacting the
			// service.
			NetworkInfo connected = getConnectedNetwork();
			if(connected == null || !connected.isConnected()){
				return;
			}
			try{
				String macAddress = null;
				if(connectionMethod!=null && connectionMethod.equals(ConnectivityImpl.CMC_BLUETOOTH))
				{
					macAddress = ((BluetoothNetworkInfo)networkInfo).getAddress();
				}
				HashMap prop = cmcConnMgr.disconnectInternet(connectionMethod,macAddress);
				Object suc_val = prop.get("success");
				if(suc_val instanceof Long){
					int success = 	((Long)suc_val).intValue();

					if(success !=1 ){
						String err_reason = (String)prop.get("reason");
						throw new ConnectivityManagerException(err_reason);
					}
				}
			}catch(Exception e){
				// This catch also rewraps the failure thrown above for a non-1 "success", so the
				// service's reason appears only as the cause.
				throw new ConnectivityManagerException("Error while disconnecting.", e);
			}
		}
	}



	/**
	 * Returns the first cached entry that reports being connected, or null. Reading the list may
	 * first fill it from the permitted interface.
	 */
	public NetworkInfo getConnectedNetwork() throws ConnectivityManagerException {
		ConnectivityManagerPermission permission = new ConnectivityManagerPermission("connect");		
		permission.checkPermission();
		try{
			NetworkInfo[] networkInfo = getNetworkInfoList();
			int length = (networkInfo == null)?0:networkInfo.length;
			for(int i=0;i<length ; i++){
				if(networkInfo[i].isConnected()){
					return networkInfo[i];
				}
			}
		}catch(DBusException e){
			throw new ConnectivityManagerException("Service not available.", e);
		}catch(SvcIpcException e){
			throw new ConnectivityManagerException("Service not available.", e);
		}
		return null;
	}
	

	/**
	 * Duplicates are judged with equals, so adding the same listener twice stores it once.
	 */
	public void registerConnectionChangeListener(OnConnectionChangeListener listener) 
	{
		ConnectivityManagerPermission permission = new ConnectivityManagerPermission("connectionlistener");		
		permission.checkPermission();
		synchronized (connectionChangeListeners) {
			if (!connectionChangeListeners.contains(listener)) {
				connectionChangeListeners.add(listener);
			}
		}
	}

	public void unregisterConnectionChangeListener(OnConnectionChangeListener listener) 
	{
		ConnectivityManagerPermission permission = new ConnectivityManagerPermission("connectionlistener");		
		permission.checkPermission();
		synchronized (connectionChangeListeners) {
			if (connectionChangeListeners.contains(listener)) {
				connectionChangeListeners.remove(listener);
			}
		}
	}

	/**
	 * Service callback for a new connection. For "BT_SPP", a Bluetooth entry matches only when
	 * both MAC address and service name match. A plain entry matches whenever its device type
	 * equals the method, BT_SPP included. The matched entry takes the reported "ipAddress".
	 */
	public void onNetworkConnected(Object connection) 
	{
		int i =0;
		NetworkInfoImpl netwrk = null;
		HashMap prop = (HashMap)connection;

		String connectionMethod = (String)prop.get("connectionMethod");
		NetworkInfo networkinfo = null;


		for(i=0; i<networkList.size(); i++){
			netwrk = (NetworkInfoImpl)networkList.get(i);
			if(connectionMethod.equals(CMC_BLUETOOTH) && netwrk instanceof BluetoothServiceImpl){

				String macAddress = (String)prop.get("macAddress");
				String serviceName = (String)prop.get("serviceName");
				String ipAddress = (String)prop.get("ipAddress");

				BluetoothServiceImpl btService = ((BluetoothServiceImpl)netwrk);

				if(btService.getAddress().equals(macAddress)){
					if(btService.getServiceName().equals(serviceName)){
						btService.setIPaddress(ipAddress);						
						networkinfo = btService;
						break;
					}
				}

			}else if(netwrk.getDeviceType().equals(connectionMethod)){
				String ipAddress = (String)prop.get("ipAddress");
				netwrk.setIPaddress(ipAddress);
				networkinfo = netwrk;
				break;
			}

		}

		// unknown non-Bluetooth methods are added if the service reports them as supported
		if(networkinfo == null && !connectionMethod.equals(CMC_BLUETOOTH)){
			boolean checkIfMethodsupported = false;
			try {
				// If the support query throws, the error is ignored and the entry is still added.
				// An unmatched Bluetooth event adds nothing, and listeners then receive null.
				checkIfMethodsupported = checkSupportedConnectionMethods(connectionMethod);
				if(!checkIfMethodsupported){
					return;
				}
			} catch (Exception e) {

			}
			
			// New entries read their address from the "ipAddress" key, as cached ones do.
			String ipAddress = (String)prop.get("ipAddress");
			networkinfo = new NetworkInfoImpl(ipAddress, connectionMethod);
			networkList.add(networkinfo);
		}

		// Each listener's exception is logged and the loop goes on, so one failing listener does
		// not stop the rest from being told.
		synchronized(connectionChangeListeners){
			for(i=0; i<connectionChangeListeners.size(); i++){
				try{					
					((OnConnectionChangeListener)(connectionChangeListeners.get(i))).connected(networkinfo);
				}catch(Exception e){
					LOGGER.error("Connection change listener",e);
				}				
			}
		}
	}


	/**
	 * Mirrors onNetworkConnected: a matched entry has its IP address cleared. An unknown method
	 * the service reports as supported is added with the reported address. Listeners receive null
	 * when a Bluetooth event matches nothing.
	 */
	public void onNetworkDisconnected(Object connection) {
		int i =0;
		NetworkInfoImpl netwrk = null;
		HashMap prop = (HashMap)connection;

		String connectionMethod = (String)prop.get("connectionMethod");
		NetworkInfoImpl networkinfo = null;

		for(i=0; i<networkList.size(); i++){
			netwrk = (NetworkInfoImpl)networkList.get(i);
			if(connectionMethod.equals(CMC_BLUETOOTH) && netwrk instanceof BluetoothServiceImpl) {

				String macAddress = (String)prop.get("macAddress");
				String serviceName = (String)prop.get("serviceName");
				String ipAddress = (String)prop.get("ipAddress");

				BluetoothServiceImpl btService = ((BluetoothServiceImpl)netwrk);

				if(btService.getAddress().equals(macAddress)){
					if(btService.getServiceName().equals(serviceName)){
						btService.setIPaddress(null);						
						networkinfo = btService;
						break;
					}
				}

			}else if(netwrk.getDeviceType().equals(connectionMethod)){
				String ipAddress = (String)prop.get("ipAddress");
				netwrk.setIPaddress(null);
				networkinfo = netwrk;
				break;				
			}
		}

		if(networkinfo == null && !connectionMethod.equals(CMC_BLUETOOTH)){
			boolean checkIfMethodsupported = false;
			try {
				checkIfMethodsupported = checkSupportedConnectionMethods(connectionMethod);
				if(!checkIfMethodsupported){
					return;
				}
			} catch (Exception e) {

			}
			
			String ipAddress = (String)prop.get("ipAddress");
			networkinfo = new NetworkInfoImpl(ipAddress, connectionMethod);
			networkList.add(networkinfo);
		}

		synchronized(connectionChangeListeners){
			for(i=0; i<connectionChangeListeners.size(); i++){
				try{					
					((OnConnectionChangeListener)(connectionChangeListeners.get(i))).disconnected(networkinfo);
				}catch(Exception e){
					LOGGER.error("Connection change listener",e);
				}				
			}
		}

	}

	/**
	 * Any service error, or an empty cache, gives null. A SecurityException from getLegalInterface
	 * is not caught here.
	 */
	public NetworkInfo[] getConnectionList() 
	{
		ConnectivityManagerPermission permission = new ConnectivityManagerPermission("connect");		
		permission.checkPermission();
		display("ConnectivityImpl", "getsupportedConnectionList 1");
		try {
			NetworkInfo[] networkInfo = getNetworkInfoList();
			display("ConnectivityImpl", "getsupportedConnectionList 2");
			return networkInfo;
		}catch(DBusExecutionException e){
		}catch(DBusException e){
		}catch(SvcIpcException e){}
		return null;
	}

	/**
	 * Fills the cache lazily on first use. Returns null instead of an empty array when nothing
	 * could be added.
	 */
	private NetworkInfoImpl[] getNetworkInfoList() throws DBusExecutionException, DBusException, SvcIpcException{

		if(networkList.size() == 0){
			initNetworkInfo();
		}
		if(networkList.size() == 0)
			return null;			

		return (NetworkInfoImpl[])networkList.toArray(new NetworkInfoImpl[0]);
	}

	/**
	 * Seeds the cache with one entry for the permitted interface, with no IP address yet.
	 */
	private void initNetworkInfo() throws DBusExecutionException, DBusException, SvcIpcException{
		NetworkInfoImpl networkInfo = new NetworkInfoImpl(null, getLegalInterface());
		addOrUpdateNetworkInfo(networkInfo);
	}



	/**
	 * Queries the service on each call instead of reusing the last list. With {success: 1,
	 * connectionMethods: ["Wifi","Embedded"]}, the type "wifi" gives true, since the match ignores
	 * case. An empty list leaves the array null, so the result is false.
	 */
	private boolean checkSupportedConnectionMethods(String type) throws DBusExecutionException, DBusException, SvcIpcException{
		if(supportedMethods != null){
			supportedMethods = null;
		}


		Object prop =cmcConnMgr.getSupportedConnMethods();

		display("ConnectivityImpl", "checkSupportedConnectionMethods prop ["+ prop+"]");

		if(prop!=null && prop instanceof HashMap)
		{
			HashMap hmDevices  = (HashMap)prop;
			Object suc_val = hmDevices.get("success");
			if(suc_val instanceof Long){
				int success = 	(((Long)suc_val).intValue());
				if(success == 1)
				{
					ArrayList connMethodList= (ArrayList)hmDevices.get("connectionMethods");
					if(connMethodList!=null && connMethodList.size()>0)
						supportedMethods = new String[connMethodList.size()];

					for(int i=0; i<connMethodList.size(); i++){
						display("ConnectivityImpl", "checkSupportedConnectionMethods inside the device Info loop :"+ i);
						supportedMethods[i] = (String)connMethodList.get(i);	
					}
				}	
			}
		}

		if(supportedMethods!=null){
			for(int i=0; i<supportedMethods.length; i++){

				if(supportedMethods[i].equalsIgnoreCase(type)){
					display("ConnectivityImpl", "checkSupportedConnectionMethods returnd true for"+ type +"  [supportedMethods: "+supportedMethods+"]");
					return true;
				}
			}
		}

		display("ConnectivityImpl", "checkSupportedConnectionMethods returnd false for"+ type);
		return false;

	}


	/**
	 * Only entries of the permitted type are stored. One equal by equals is replaced in place, and
	 * otherwise the entry is appended.
	 */
	private void addOrUpdateNetworkInfo(NetworkInfoImpl networkInfo){

		if(networkInfo.getDeviceType().equals(getLegalInterface())){
			int index = networkList.indexOf(networkInfo);
			if(index >= 0)
				networkList.set(index, networkInfo);
			else
				networkList.add(networkInfo);
		}
	}

	public static void display(String className, String msg){
		String dispmsg=" Class ["+className+"] Msg :["+msg+"]";
	}

	class ConnectionDetails
	{
		String ipAddress, type;
		ConnectionDetails()
		{
			ipAddress = null;
			type = null;
		}
	}

	// each interface is checked by its full name, then by the name without its trailing digit
	private String getLegalInterface(){
		// Interfaces are tried in this order: modem, tunnel, Bluetooth. The first granted
		// permission decides the result. For example, a caller holding only "tun" fails "ppp0",
		// "ppp" and "tun0", then passes "tun" and gets TGT. With none granted, a SecurityException
		// leaves the method.
		try{
			new InterfacePermission(QNX_MODEM).checkPermission();
			return CMC_EMBEDDED;
		}catch(SecurityException e){
			try{
				new InterfacePermission((String)QNX_MODEM.subSequence(0, QNX_MODEM.length()-1) ).checkPermission();
				return CMC_EMBEDDED;
			}catch(SecurityException e1){
				try{
					new InterfacePermission(QNX_TGT).checkPermission();
					return CMC_TGT;
				}catch(SecurityException e2){

					try{
						new InterfacePermission((String)QNX_TGT.subSequence(0, QNX_TGT.length()-1) ).checkPermission();
						return CMC_TGT;
					}catch(SecurityException e3){
						try{
							new InterfacePermission(QNX_BLUETOOTH).checkPermission();
							return CMC_BLUETOOTH;
						}catch(SecurityException e4){

							try{
								new InterfacePermission((String)QNX_BLUETOOTH.subSequence(0, QNX_BLUETOOTH.length()-1) ).checkPermission();
								return CMC_BLUETOOTH;
							}catch(SecurityException e5){
								throw new SecurityException("Declared interface not available");
							}

						}
					}
				}

			}
		}
	}
	/**
	 * Returns false on each call and logs at error level.
	 */
	@Override
	public boolean isEthernetAvailable() {
		LOGGER.error("method isEthernetAvailable not implemented");
		return false;

	}

}
