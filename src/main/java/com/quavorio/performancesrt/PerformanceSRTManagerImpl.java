package com.quavorio.performancesrt;

import com.quavorio.logger.SystemLogger;
import com.quavorio.pps.PPS;
import com.quavorio.pps.PPSAttribute;
import com.quavorio.pps.PPSAttributeListener;
import com.quavorio.pps.PPSException;
import com.quavorio.pps.PPSObject;
import com.quavorio.service.sensor.CanService;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Vector;

import kona.performancesrt.PerformanceException;
import kona.performancesrt.PerformanceSRTData;
import kona.performancesrt.PerformanceSRTListener;

/**
 * Caches at most one PerformanceSRTDataImpl per attribute index, an index being a position in
 * PERFORMANCE_ATTRIBUTES_NAMES, and forwards updates from the "can/xlet" PPS object to the
 * registered PerformanceSRTListener.
 */
public class PerformanceSRTManagerImpl{


    /**
     * Performance SRT PPS Object path.
     */
    private static final String PERFORMANCE_SRT_PPS_OBJECT_PATH = "can/xlet";
    

    /**
     * Reference to PPS
     */
    private PPS pps = null;
    
    /**
     * Reference to PPSObject
     */
    private PPSObject ppsObject;
    

    /**
     * Vector containg the collection of PerformanceSRTDataImpl
     */
    private Vector performanceDataCollection = new Vector();
    
	
    
    /**
     * A default constructor
     *
     */
    public PerformanceSRTManagerImpl() {
    	
        // Each name is registered with CanService before the PPS object is opened. A failure for
        // one name is logged and the loop moves on; a PPSException here leaves ppsObject null. The
        // static arrays below are initialized at class load, before this runs.
        try {
        	//Register the PPS attributes
            if (PERFORMANCE_ATTRIBUTES_NAMES != null ) {
                for (int i = 0; i < PERFORMANCE_ATTRIBUTES_NAMES.length; i++) {
                    try {
                        CanService.getInstance().registerPPSattribute(
                        		PERFORMANCE_ATTRIBUTES_NAMES[i]);
                    }
                    catch(Exception e) {
                         SystemLogger.LOGGER.info("Exception: " + e);
                    }
                }
            }
            else {
            	SystemLogger.LOGGER.info("The Performce SRT PPS attributes are not available");
            }
            pps = PPS.getPPS();
            ppsObject = pps.getObject(PERFORMANCE_SRT_PPS_OBJECT_PATH);
        }
        catch(PPSException e){
            SystemLogger.LOGGER.info("Exception: " + e);
        }
    }
    
	
    /**
	 * Register a PPSAttribute Listeners by the index
	 * <br> If the index or the listener is not valid, then an IllegalArgumentException is thrown.
	 * <br> If the PerformanceSRTListener already exist for the index, then the listener is replaced with a new listener.
	 * @param index an index
	 * @param listener PerformanceSRTListener
	 * @exception PerformanceException is thrown if the attribute could not be added due to missing component or some internal failure.
	 */
	 public void registerPerformanceSRTListener(int index, final PerformanceSRTListener listener) throws  PerformanceException{
        
		 	// Negative indexes fail here; indexes past the last name fail in
		 	// getPerformanceAttributeName, before any state changes.
		 	if ((index<0) ||
        			(listener==null))
        		throw new IllegalArgumentException ("Required Parameter should not be null and must contain valid values.");
		 	final String name = getPerformanceAttributeName(index);
			PPSAttribute ppsAttribute = null;
        	
    		//If the PerformanceSRTData exists, only attach the listeners to it
        	PerformanceSRTDataImpl performanceSRTData = getPerformanceDataImpl(index) ;
        	// An entry already exists, for example one created by getPerformanceData. It gets a
        	// PPS listener only if it has none, then its SRT listener is replaced; no second entry
        	// is added.
        	if (performanceSRTData !=null) {
        		
        		if (performanceSRTData.getPpsAttributeListener() == null){
        			ppsAttribute=null;
        			// Reuse the attribute already stored on the entry and look it up only when
        			// absent.
        			ppsAttribute = performanceSRTData.getPpsAttribute();
        			
        			if (ppsAttribute == null){
        	             try {
        	        		// doPrivileged runs the lookup with this class's permissions rather
        	        		// than the caller's. A checked PPSException arrives wrapped in
        	        		// PrivilegedActionException; unchecked ones, such as from a null
        	        		// ppsObject, reach the second catch.
        	        		ppsAttribute = (PPSAttribute) AccessController.doPrivileged(new PrivilegedExceptionAction() { 
        		                public Object run() throws PPSException {     
        		                	return ppsObject.getAttribute(name); 
        		                } 
        		             }); 
        	             }
        	             catch(PrivilegedActionException e){
        	            	 throw  new PerformanceException("Unknown exception");
        	             }
        	             catch(Exception e) {
        	            	 throw  new PerformanceException(e);
        	             }
        			}
	        		
	        		//Check if the attribute is valid
		        	if (ppsAttribute == null){
		        		throw new PerformanceException("Attribute '"+
		        				getPerformanceAttributeName(index)+"' not available. Please try again later.");
		        	}
		        	//Create a PPSAttributeListener.
		        	PerformanceAttributeListener performanceAttributeListener = new PerformanceAttributeListener(performanceSRTData);
		        	
		        	//Update the Performance Data with the PPSAttribute and the PPSAttributeListener
		        	performanceSRTData.setPpsAttribute(ppsAttribute);
		        	// Stored before addListener; on failure it is cleared so a later call sees no
		        	// listener and retries attaching. The fetched attribute stays stored and is
		        	// reused.
		        	performanceSRTData.setPpsAttributeListener(performanceAttributeListener);
		        	
		        	try {
		        		
		        		//Add the listener to the attribute
		        		ppsAttribute.addListener(performanceAttributeListener);
		        	}
		        	catch(PPSException e){
		        		e.printStackTrace();
		        		
		        		//An exception. So update the PerformanceData object.
		        		performanceSRTData.setPpsAttributeListener(null);
		        		throw new PerformanceException("Unknown exception");
		        	}
        		}
        		
        		//Update the new Performance SRT Listener 
        		performanceSRTData.setPerformanceSRTListener(listener);
        		// Leaving here keeps one entry per index.
        		return;
        	}
        	
        	//Create the PerformanceSRTData
        	performanceSRTData = new PerformanceSRTDataImpl();
        	
        	//Update the attribute 
    		performanceSRTData.setAttribute(index);
        	
    		//Get the data type
    		Object resolution = PERFORMANCE_ATTRIBUTE_RESOLUTIONS[index];
    		
    		//INT
    		if (resolution instanceof Integer)
    			performanceSRTData.setDataType(PerformanceSRTData.DATA_TYPE_INT);
    		else   //DOUBLE
    			performanceSRTData.setDataType(PerformanceSRTData.DATA_TYPE_DOUBLE);
    		
    		////Set the resolution unit
    		performanceSRTData.setResolution_unit(resolution);
    		
    		//Set the listener 
    		performanceSRTData.setPerformanceSRTListener(listener);
    		
    		//Refresh the PPS object if one is already held
        	if (ppsObject != null){
				// Only re-fetched when an object is already held; a null ppsObject from the
				// constructor is not retried here, and the lookup below then ends in a
				// PerformanceException.
				try {
					ppsObject = pps.getObject(PERFORMANCE_SRT_PPS_OBJECT_PATH);
				}
				catch(PPSException e){
					throw new PerformanceException("Requested service currenlty unavailabe. Please try again later.");
				}
        	}
        	
        	
        	// Nothing is added to performanceDataCollection until addListener succeeds, so any
        	// failure from here on leaves no entry and a later call starts over.
        	try {
       		 ppsAttribute = (PPSAttribute) AccessController.doPrivileged(new PrivilegedExceptionAction() { 
			                public Object run() throws PPSException {     
			                	return ppsObject.getAttribute(name); 
			                } 
			             }); 
       	     }
       	     catch(PrivilegedActionException e){
       	    	 throw new PerformanceException("Unknown exception");
       	     }
       	     catch(Exception e) {
       	    	 throw new PerformanceException(e);
       	     }
       	     
        	// This catch takes only PPSException; the PerformanceException for a missing attribute
        	// below passes through with its own message.
        	try {
        		
        		// Check if the attribute is available
	        	if (ppsAttribute == null){
	        		throw new PerformanceException("Attribute '"+
	        				getPerformanceAttributeName(index)+"' not available. Please try again later.");
	        	}
	        	
	        	//Create the AttributeListener and set the listener.
	            PerformanceAttributeListener performanceAttributeListener = new PerformanceAttributeListener(performanceSRTData);
	            
	            performanceSRTData.setPpsAttribute(ppsAttribute);
	            performanceSRTData.setPpsAttributeListener(performanceAttributeListener);
	            
	            //Add to the listener 
	            ppsAttribute.addListener(performanceAttributeListener);
	            
	            //Add the performance data to the Vector.
	            performanceDataCollection.add(performanceSRTData);
	        }
        	catch(PPSException e){
	    		e.printStackTrace();
	    		throw  new PerformanceException("Unknown exception");
	    	}
	    }
	    
	 
	 /**
	  * Register the Listener for all the attributes
	  * @param listener PerformanceSRTListener.
	  * @exception Throws a PerformanceException when the listsner could not be added for some attribute.
	  */
	 public void registerAllWithPerformanceSRTListener(PerformanceSRTListener listener) throws PerformanceException{
		 
		 if (listener==null)
     		throw new IllegalArgumentException ("Required Parameter should not be null and must contain valid values.");
		 // Registers indexes 0 to 43 in order and stops at the first failure; indexes already
		 // registered keep the listener.
		 int length = PERFORMANCE_ATTRIBUTES_NAMES.length;
		 for (int i=0;i<length;i++){
			 registerPerformanceSRTListener(i,listener);
		 }
	 }
	 
	 /**
	  * Removes the Listener for the specified index.
	  * <br>For a Valid index the listener is removed.
	  * <br>If there are no listener for this index then nothing happens.
	  * <br>For a negative index IllegalArgumentException is thrown.  
	  * @param index index of the attribute
	  */
	 public void removePerformanceSRTListener(int index){
	 
		 // Only negatives are rejected; an index with no entry, including one past the last name,
		 // is a no-op.
		 if (index <0)
      		throw new IllegalArgumentException ("Required Parameters should not be null and must contain valid value.");
		
		 //Gets the Performance Data for this name of attribute.
    	PerformanceSRTDataImpl performanceSRTData = getPerformanceDataImpl(index) ;	
    	
    	if (performanceSRTData !=null) {
    		// The SRT listener is cleared first, so a PPS update arriving before removeListener is
    		// not forwarded.
    		performanceSRTData.setPerformanceSRTListener(null);
    		PPSAttribute ppsAttribute = performanceSRTData.getPpsAttribute();
    		try {
    			if (ppsAttribute != null)
    				ppsAttribute.removeListener(performanceSRTData.getPpsAttributeListener());
			} catch (PPSException e) {
				e.printStackTrace();
			}
			// Vector.remove matches through PerformanceSRTDataImpl.equals, that is by attribute
			// index.
			performanceDataCollection.remove(performanceSRTData); 
			performanceSRTData = null;
    	}
		 
	 }
    
	 
	 
	 /**
	  * Returns the PerformanceSRTData Implementation
	  * @param index index of the attribute
	  * @return PerformanceSRTDataImpl.
	  */
	 private PerformanceSRTDataImpl getPerformanceDataImpl(int index){
		 // Linear scan returning the first entry for the index, or null; the register paths keep
		 // at most one per index.
		 int count = performanceDataCollection.size();
		 
		 for (int i=0;i<count;i++) {
			 
			 PerformanceSRTDataImpl perfornamceSRTData = (PerformanceSRTDataImpl)performanceDataCollection.get(i);
			 
			 if (perfornamceSRTData.getAttribute()==index)
				 return perfornamceSRTData;
		 }
		 return null;
	
	 }
	 
	 /**
	  * Removes all the PerformanceSRTManagerImpl listener from the peformance datas.
	  *
	  */
	 
	 public void removeALLPerformanceSRTListeners(){
		 
	     
        //Remove the listener to the peformance data .
        int performanceCollectionSize = performanceDataCollection.size();
        
        for (int i=0;i<performanceCollectionSize;i++){
     	   PerformanceSRTDataImpl performanceSRTData = (PerformanceSRTDataImpl)performanceDataCollection.get(i);
     	   // Same order as single removal: silence the SRT listener, then detach the PPS listener.
     	   // A PPSException for one entry is printed and the loop continues.
     	   performanceSRTData.setPerformanceSRTListener(null);
     	   PPSAttribute  ppsAttribute = performanceSRTData.getPpsAttribute();
     	   try {
     		   if (ppsAttribute != null)
     			   ppsAttribute.removeListener(performanceSRTData.getPpsAttributeListener());
     	   }
     	   catch(PPSException e){
     		   e.printStackTrace();
     	   }
     	  performanceSRTData = null;
    	   
        }
        // Cleared after the loop rather than per element so the indexes used by get(i) stay valid.
        performanceDataCollection.removeAllElements();
	 }
    
	 
	 /**
	  * PPSAttribute Listener.
	  *
	  */
    class PerformanceAttributeListener implements PPSAttributeListener{
		
		
		/**
		 * A Performence SRT data.
		 */
		public PerformanceSRTDataImpl performanceData;
		
		/**
		 * Constructor.
		 * @param performanceDataImpl the performance data to update.
		 */
		public PerformanceAttributeListener(PerformanceSRTDataImpl performanceDataImpl){
			this.performanceData = performanceDataImpl;
		}
		
	/* (non-Javadoc)
	 * @see com.quavorio.pps.PPSAttributeListener#update(java.lang.String)
	 */
	public void update(String value) {
		
		// A null value is ignored. A non-numeric or empty value makes parseInt throw
		// NumberFormatException to the PPS caller, and nothing is updated.
		if (value!=null) {
			  int int_value = Integer.parseInt(value.trim());
			  Object resolutionObject = performanceData.getResolution_unit();
			
			  // The value is stored before the callback so the listener reads the new reading.
			  // Example: "123" with Double 0.1 gives about 12.3; "57" with Integer 1 gives 57.
			  if (resolutionObject instanceof Integer)
			  	performanceData.setIntDataValue(int_value * ((Integer)resolutionObject).intValue());
			  else
			  	performanceData.setDoubleDataValue(int_value * ((Double)resolutionObject).doubleValue());
				
			  PerformanceSRTListener performanceListener = performanceData.getPerformanceSRTListener();
			  if (performanceListener!=null)
			     performanceListener.onPerformanceDataUpdate(performanceData);
			
		}
		
	}

} //class PerformanceAttributeListener ends here

    
	/**
	 * Returns the Name of the Performance Attribute
	 * @param index array index of the PERFORMANCE ATTRIBUTE
	 * @return PERFORMANCE ATTRIBUTE.
	 */
	public String getPerformanceAttributeName(int index){
		
		if (index<0)
    		throw new IllegalArgumentException ("Required Parameters should not be null and must contain valid value.");
		
		// Upper bound check; valid indexes are 0 to 43.
		if ((index<0) || (index>=PERFORMANCE_ATTRIBUTES_NAMES.length)) {
		    throw new IllegalArgumentException("Index Out of range");
		}
		
		return PERFORMANCE_ATTRIBUTES_NAMES[index];
	}
	
	/**
	 * Reads the current PPS value for one index on demand and returns the cached entry, creating
	 * and caching one if none exists. Its SRT listener is not notified.
	 */
	public PerformanceSRTData getPerformanceData(final int index) throws PerformanceException{
		
		if ((index<0) || (index>=PERFORMANCE_ATTRIBUTES_NAMES.length)) {
		    throw new IllegalArgumentException("Index Out of range");
		}
		
        final String name =  getPerformanceAttributeName(index);
		
		PerformanceSRTDataImpl performanceData = getPerformanceDataImpl(index);
		
        PPSAttribute ppsAttribute = null;
        
        if (performanceData!=null) {
        	ppsAttribute = performanceData.getPpsAttribute();
        }
            
        if (ppsAttribute == null){
             // Any lookup failure is swallowed here and ends as "Component not available" below.
             try {
        		ppsAttribute = (PPSAttribute) AccessController.doPrivileged(new PrivilegedExceptionAction() { 
	                public Object run() throws PPSException {     
	                	return ppsObject.getAttribute(name); 
	                } 
	             }); 
             }
             catch(PrivilegedActionException e){
	              
             }
             catch(Exception e) {
	             
             }
        }
        
        if (ppsAttribute == null)
        	throw new PerformanceException("Component not available");
		  
        String value = ppsAttribute.getValue();
		
		// A null or empty value fails here; a non-numeric one fails in parseInt below with
		// NumberFormatException.
		if ((null==value)||(value.length()<1))
			throw new PerformanceException("Component value not available");
		
		int int_value = Integer.parseInt(value.trim());
		
		Object resolutionObject;
		
		if (performanceData!= null){
	     
			resolutionObject = performanceData.getResolution_unit();
			
        	if (resolutionObject instanceof Integer)
        		performanceData.setIntDataValue(int_value * ((Integer)resolutionObject).intValue());
        	else
        		performanceData.setDoubleDataValue(int_value * ((Double)resolutionObject).doubleValue());
        	
        	return performanceData;
		}
		
		//NO Data Available for this index.  Create a new one.
		performanceData = new PerformanceSRTDataImpl();
		performanceData.setAttribute(index);
		Object resolution = PERFORMANCE_ATTRIBUTE_RESOLUTIONS[index];
		
		if (resolution instanceof Integer)
			performanceData.setDataType(PerformanceSRTData.DATA_TYPE_INT);
		else
			performanceData.setDataType(PerformanceSRTData.DATA_TYPE_DOUBLE);
		
		performanceData.setResolution_unit(resolution);
		performanceData.setPerformanceSRTListener(null);
	    
		//Update the intValue.
	    resolutionObject = performanceData.getResolution_unit();
	
	    if (resolutionObject instanceof Integer)
	     	performanceData.setIntDataValue(int_value * ((Integer)resolutionObject).intValue());
	    else
	     	performanceData.setDoubleDataValue(int_value * ((Double)resolutionObject).doubleValue());
		
	    //Add to the collection
	    performanceDataCollection.add(performanceData);
	    
	    return performanceData;
	}

	/**
	 * Performance SRT Attributes
	 */
	private static final String[] PERFORMANCE_ATTRIBUTES_NAMES = 
	{"SRT_60mphTmC", "SRT_60mphTm_C", "SRT_60mphTmL", 
	 "SRT_60mphTm_L", "SRT_60mphTmB", "SRT_60mphTm_B", 
	 "SRT_eighthTmC", "SRT_eighthTm_C",  "SRT_eighthTmB", 
	 "SRT_eighthTm_B", "SRT_eighthTmL", "SRT_eighthTm_L", 
	 "SRT_EthSpdC_M", "SRT_EthSpdC_US" , "SRT_EthSpdL_M", 
	 "SRT_EthSpdL_US", "SRT_EthSpdB_M", "SRT_EthSpdB_US",
     "SRT_quarterTmC", "SRT_quarterTm_C", "SRT_quarterTmL",
     "SRT_quarterTm_L", "SRT_quarterTmB", "SRT_quarterTm_B",
	 "SRT_QrtSpdC_M", "SRT_QrtSpdC_US", "SRT_QrtSpdL_M",
	 "SRT_QrtSpdL_US", "SRT_QrtSpdB_M", "SRT_QrtSpdB_US",
	 "SRT_BrkDistC_M", "SRT_BrkDistL_M", "SRT_BrkDistB_M",
     "SRT_BrkDistL_US", "SRT_BrkDistB_US", "SRT_BrkDistC_US",
	 "SRT_BrkSpdC_M", "SRT_BrkSpdL_M", "SRT_BrkSpdB_M",
     "SRT_BrkSpdC_US", "SRT_BrkSpdL_US", "SRT_BrkSpdB_US",
     "SRT_BrkTmB", "SRT_0C0mphTmB"};
    
	/**
	 * Multipliers applied to raw integer readings: 1 keeps the reading as an int, 0.1 scales it to
	 * a double in tenths.
	 */
	private static final Integer INT_RESOLUTION = new Integer(1);
	private static final Double    DOUBLE_RESOLUTION = new Double(0.1);

	/**
	 * Indexed in parallel with PERFORMANCE_ATTRIBUTES_NAMES; both hold 44 entries and must keep
	 * the same length and order. The entry's type sets dataType: indexes 0-11, 18-23 and 42-43 are
	 * double, the rest int.
	 */
	private static final Object[] PERFORMANCE_ATTRIBUTE_RESOLUTIONS = 
        	{DOUBLE_RESOLUTION,DOUBLE_RESOLUTION,DOUBLE_RESOLUTION,DOUBLE_RESOLUTION,DOUBLE_RESOLUTION, DOUBLE_RESOLUTION,
        	 DOUBLE_RESOLUTION,DOUBLE_RESOLUTION,DOUBLE_RESOLUTION,DOUBLE_RESOLUTION,DOUBLE_RESOLUTION, DOUBLE_RESOLUTION,
        	 INT_RESOLUTION,INT_RESOLUTION,INT_RESOLUTION,INT_RESOLUTION,INT_RESOLUTION, INT_RESOLUTION,
        	 DOUBLE_RESOLUTION,DOUBLE_RESOLUTION,DOUBLE_RESOLUTION,DOUBLE_RESOLUTION,DOUBLE_RESOLUTION, DOUBLE_RESOLUTION,
        	 INT_RESOLUTION,INT_RESOLUTION,INT_RESOLUTION,INT_RESOLUTION,INT_RESOLUTION, INT_RESOLUTION,
        	 INT_RESOLUTION,INT_RESOLUTION,INT_RESOLUTION,INT_RESOLUTION,INT_RESOLUTION, INT_RESOLUTION,
        	 INT_RESOLUTION,INT_RESOLUTION,INT_RESOLUTION,INT_RESOLUTION,INT_RESOLUTION, INT_RESOLUTION,
        	 DOUBLE_RESOLUTION,DOUBLE_RESOLUTION};
        	
}
