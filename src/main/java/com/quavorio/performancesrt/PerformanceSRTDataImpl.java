package com.quavorio.performancesrt;

import com.quavorio.pps.PPSAttribute;
import com.quavorio.pps.PPSAttributeListener;

import kona.performancesrt.PerformanceSRTData;
import kona.performancesrt.PerformanceSRTListener;

/**
 * One cached reading for a single attribute index, plus the PPS attribute and PPS listener the
 * manager wired to it.
 */
public class PerformanceSRTDataImpl implements PerformanceSRTData{
	
	
	/**
	 * Reference to PerformanceSRTListener
	 */
	private PerformanceSRTListener performanceSRTListener;
	
	/**
	 * Reference to PPSAttribute
	 */
	private PPSAttribute ppsAttribute;
	
	
	/**
	 * Reference to PPSAttributeListener
	 */
	
	private PPSAttributeListener ppsAttributeListener;
	
	/**
	 * @param performanceSRTListener The performanceSRTListener to set.
	 */
	public void setPerformanceSRTListener(PerformanceSRTListener performanceSRTListener) {
		this.performanceSRTListener = performanceSRTListener;
	}
	
	/**
	 * @return Returns the performanceSRTListener.
	 */
	public PerformanceSRTListener getPerformanceSRTListener() {
		return performanceSRTListener;
	}
	
	/**
	 * @param ppsAttribute The ppsAttribute to set.
	 */
	public void setPpsAttribute(PPSAttribute ppsAttribute) {
		this.ppsAttribute = ppsAttribute;
	}
	
	/**
	 * @return Returns the ppsAttribute.
	 */
	public PPSAttribute getPpsAttribute() {
		return ppsAttribute;
	}

	/**
	 * @return Returns the ppsAttributeListener.
	 */
	public PPSAttributeListener getPpsAttributeListener() {
		return ppsAttributeListener;
	}

	/**
	 * @param ppsAttributeListener The ppsAttributeListener to set.
	 */
	public void setPpsAttributeListener(PPSAttributeListener ppsAttributeListener) {
		this.ppsAttributeListener = ppsAttributeListener;
	}
		
	/**
	 * Resolution_Unit
	 */
	private Object resolution_unit;
	
	/**
	 * Attribute index
	 */
    private int attribute;
	
	/**
	 * Data type of the performance data
	 */
	private int dataType = -1;
	
     /**
	 * Data Integer Value
	 */
	private int dataIntValue;

	/**
	 * Data Double value.
	 */
	private double dataDoubleValue;
	
	/**
	 * A default constructor
	 *
	 */
	
	public PerformanceSRTDataImpl(){
		
	}
	
	
	/**
	 * Sets the attribute index.
	 * @param attribute attribute index.
	 */
	public void setAttribute(int attribute){
	   this.attribute = attribute;
	}
	
	/**
	 * sets the value of a double data.
	 * @param dataDoubleValue double data.
	 */
	
	public void setDoubleDataValue(double dataDoubleValue){
        this.dataDoubleValue = dataDoubleValue ;
	}
	
	/**
	 * sets the value of a Integer data.
	 * @param dataIntValue integer data.
	 */
	
	public void setIntDataValue(int dataIntValue){
        this.dataIntValue = dataIntValue ;
	}
	
	/**
	 * Sets the Data Type
	 * @param dataType Data Type
	 */
	
	public void setDataType(int dataType){
        // The manager stores 0 when the resolution is an Integer and 1 when it is a Double; -1
        // means never set.
        this.dataType = dataType;
	}
	
	
	 /* (non-Javadoc)
	 * @see kona.performancesrt.PerformanceSRTData#getDataType()
	 */
	public int getDataType(){
		return dataType;
	}
	
	/* (non-Javadoc)
	 * @see kona.performancesrt.PerformanceSRTData#getAttribute()
	 */
	public int getAttribute(){
		return attribute;
	}
	
	/* (non-Javadoc)
	 * @see kona.performancesrt.PerformanceSRTData#getIntValue()
	 */
	public int getIntValue(){
		// Meaningful only when getDataType() is 0; otherwise it keeps its last value, initially 0.
		return dataIntValue;
	}
	
	/* (non-Javadoc)
	 * @see kona.performancesrt.PerformanceSRTData#getDoubleValue()
	 */
	public double getDoubleValue(){
		// Meaningful only when getDataType() is 1; the int value is not updated then.
		return dataDoubleValue;
	}


	/**
	 * @param resolution_unit The resolution_unit to set.
	 */
	public void setResolution_unit(Object resolution_unit) {
		// Expected to be an Integer or a Double; the manager multiplies raw readings by it and
		// casts to one of the two.
		this.resolution_unit = resolution_unit;
	}
	
	
	/**
	 * @return Returns the resolution_unit.
	 */
   public Object getResolution_unit() {
		return resolution_unit;
	}
	
   /**
    * Checks if this instance of PerfomranceData is equals to another object
    */
   public boolean equals(Object obj){
   	// Equality is by attribute index alone; values, type and listeners are ignored, and null gives
   	// false. The manager's Vector.remove relies on this to find the entry.
   	if ((obj instanceof PerformanceSRTDataImpl)){
   		PerformanceSRTDataImpl performanceData = (PerformanceSRTDataImpl)obj;
   		if (performanceData.getAttribute()==this.attribute)
   			return true;
   	}
   	return false;
   }

}
