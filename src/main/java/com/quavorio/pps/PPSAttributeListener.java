package com.quavorio.pps;

/** 
 * <p>
 * <code>PPSAttributeListener</code> represents a class that should be notified when the value of an attribute 
 * changes.
 */
public interface PPSAttributeListener {

	/** 
	 * <p>
	 * <code>update</code> a call-back method that should be called when the value of the attribute 
	 * changes.
	 * 
	 * @param 	value the new value of the attribute
	 * 
	 */
	public void update(String value);
}
