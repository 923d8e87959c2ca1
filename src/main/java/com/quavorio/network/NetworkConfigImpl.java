/*
 * Reads per-ECU network configuration status values through PPS. The single instance, built on the
 * first getInstance call, registers each configured attribute name with CanService and opens the
 * PPS object at "can/xlet". getNetworkConfigurationStatus then uses the ECU id as an index into
 * the attribute name array, reads that attribute and parses it as an integer, returning -1 when it
 * cannot.
 */
package com.quavorio.network;

import com.quavorio.logger.SystemLogger;
import com.quavorio.pps.PPS;
import com.quavorio.pps.PPSAttribute;
import com.quavorio.pps.PPSException;
import com.quavorio.pps.PPSObject;
import com.quavorio.service.sensor.CanService;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;

public class NetworkConfigImpl
{
	private static NetworkConfigImpl networkConfigImpl;
	private static final String NW_CONFIG_PPS_FILE_PATH = "can/xlet";	
	private PPSObject ppsObject;
	
	private NetworkConfigImpl()
	{
		// Registering PPS attributes of particular ECU.
		if(NetworkConfigProperties.NW_CONFIG_ATTRIBUTES != null)
		{
	        for(int i = 0; i < NetworkConfigProperties.NW_CONFIG_ATTRIBUTES.length; i++)
	        {
	            // A failed registration is logged and the loop moves on to the next attribute.
	            try 
	            {
	                CanService.getInstance().registerPPSattribute(NetworkConfigProperties.NW_CONFIG_ATTRIBUTES[i]);  
	            } 
	            catch (Exception e) 
	            {
	                SystemLogger.LOGGER.error("Exception: "+e);
	            } 
	        }
		}
		else
		{
		    SystemLogger.LOGGER.info("Netowrk Config PPS attributes are not available");
		}
		
		// Creating PPSObject for getting the PPS attributes.
        try
        {
            PPS pps = PPS.getPPS();
            // If this fails, ppsObject stays null, and because the instance is kept, every later
            // getNetworkConfigurationStatus call throws RuntimeException.
            this.ppsObject = pps.getObject(NetworkConfigImpl.NW_CONFIG_PPS_FILE_PATH);
        }
        catch (PPSException e)
        {
            SystemLogger.LOGGER.error("Exception: "+e);
        }
	}
	
	public static NetworkConfigImpl getInstance()
	{
		if(networkConfigImpl == null)
		{
			networkConfigImpl = new NetworkConfigImpl();
		}
	    
	    return networkConfigImpl;
	}
	
	public Integer getNetworkConfigurationStatus(Integer ecuId)
	{
	    if(this.ppsObject == null)
	    {
	        throw new RuntimeException("Method not supported.");
	    }
	    
	    PPSAttribute attribute = null;
	    
	    int statusValue = -1;
	    // Get the ECU Id and check for the validity of the array index.
	    int index = ecuId.intValue();
	    // A null ecuId throws NullPointerException on intValue before this check, and an
	    // out-of-range index skips the read and returns -1.
	    if(index >= 0 && index < NetworkConfigProperties.NW_CONFIG_ATTRIBUTES.length)
	    {
                try 
                {
                    // doPrivileged runs the read with this class's own permissions, not those of
                    // its callers, and any exception is logged and leaves attribute null.
                    attribute = (PPSAttribute) AccessController.doPrivileged(new PrivilegedExceptionAction(){
                        public Object run() throws PPSException {
                            return ppsObject.getAttribute(NetworkConfigProperties.NW_CONFIG_ATTRIBUTES[index]);
                        }
                    });
                }
                catch(Exception e)
                {
                    SystemLogger.LOGGER.error("Exception: "+e);
                }
                if(attribute != null)
                {
					String value =  attribute.getValue();
					if(value != null && value.length() > 0)
					{
						try
						{
							statusValue = Integer.parseInt(value);
						}catch(Exception e)
						{
							SystemLogger.LOGGER.error("Exception: "+e);
						}
					}					
                }
	    }
		
		// For example, the value "3" returns 3, while an empty, missing or non-numeric value such
		// as "abc" returns -1.
		return new Integer(statusValue);
	}
}
