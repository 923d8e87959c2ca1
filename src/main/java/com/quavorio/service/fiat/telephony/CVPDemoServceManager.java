package com.quavorio.service.fiat.telephony;

import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;
import com.quavorio.svcipc.SignalObserver;

import java.util.HashMap;

import kona.KonaRuntimeException;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

/**
 *  Singleton service client for the CVP service.
 *  Callers pass the operation they want to invoke and get the response.
 */

public class CVPDemoServceManager extends BaseClient {

  public static final String      OBJECT_PATH     = "/com/quavorio/service/CVP";
  public static final String      BUS_NAME        = "com.quavorio.service.CVP";
  private static CVPDemoServceManager instance;
    
  /**
   * This flag makes repeated connect or disconnect calls no-ops.
   */
  private boolean isConnected = false;
  
  private CVPDemoServceManager(){
	  
  }
  
  /**
   * The instance is created lazily on the first call, and every caller after that shares it.
   */
  public static CVPDemoServceManager getInstance(){
	  if(instance==null){
		  instance=new CVPDemoServceManager();
	  }
	  return instance;	  
  }
  

  /**
   * Connect to the CVP service as a client.
   * 
   * @throw SvcIpcException if the connection fails
   */
  public void connect() throws SvcIpcException {

    if (isConnected == false) {
      // The flag is set only after super.connect returns, so a failed connect can be retried.
      super.connect();
      isConnected = true;
    }
  }

  /**
   * Disconnects the current connection with the respective service.
   * 
   * @throw SvcIpcException if the disconnection fails
   */
  public void disconnect() throws SvcIpcException {
    if (isConnected == true) {
      super.disconnect();
      isConnected = false;
    }
  }

  /**
   * Invokes the given method synchronously.
   * 
   * @param methodName
   *          The name of the method to be invoked.
   * 
   * @param parameters
   *          The Parameters set
   * 
   * @return The result of the method invocation, or null if not connected.
   * 
   * @throws KonaRuntimeException
   *           If the service call fails.
   */
  public HashMap invoke(String methodName, Object parameters) {
    try {
      // When not connected, this logs and returns null instead of throwing, so callers must check
      // for null. DBus failures are rethrown as KonaRuntimeException carrying only the message.
      if (!isConnected) {
          System.err.println(this.getClass().getName()
                  + " ERR-MSG : Connection not available, first call connect.");
          return null;
      }
      return (HashMap) client.invoke(methodName, parameters);

    } catch (DBusExecutionException dbee) {
      throw new KonaRuntimeException(dbee.getMessage());

    } catch (DBusException dbe) {
      throw new KonaRuntimeException(dbe.getMessage());
    }

  }

  /**
   * Adds the signal observer for listening to the signal as mentioned by the developer.
   * 
   * @param observer
   *            the signals it should listen.
   */
  public void addSignalObserver(SignalObserver observer) {
      // Before connect, the observer is ignored and nothing is registered.
      if (!isConnected) {
          System.err.println(this.getClass().getName()
                  + " ERR-MSG : Connection not available, first call connect.");
          return;
      }
      client.addSignalObserver(observer);
  }
  
  /**
   * Removes the signal observer for removing the signals it contains.
   * 
   * @param observer
   *            the signals it should remove from observer list.
   */
  public void removeSignalObserver(SignalObserver observer) {
      // Before connect, nothing is removed.
      if (!isConnected) {
          System.err.println(this.getClass().getName()
                  + " ERR-MSG : Connection not available, first call connect.");
          return;
      }
      client.deleteSignalObserver(observer);
  }


}
