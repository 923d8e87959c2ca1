package com.quavorio.pps;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;

/** 
 * <p>
 * <code>PPSAttribute</code> represents an attribute on the target PPS system.
 */
public class PPSAttribute {
	/** A reference to the <code>PPSObject</code> that should read this attribute. */
	private final PPSObject object;
	
	/** The name of this attribute. */
	private final String name;
	
	/** A String representation of this attributes value. */
	private String value;
	
	/** A list of listeners for value changes on this attribute. */
	private final ArrayList listeners = new ArrayList();
	
	private FileInputStream reader;
	
	/** 
	 * <p>
	 * Creates a <code>PPSAttribute</code> object for the supplied object and attribute name.
	 * 
	 * @param 	object 		the <code>PPSObject</code> that should be used to read this object
	 * @param 	attribute 	the attribute name
	 */
	public PPSAttribute(PPSObject object, String attribute) {
		if (object == null)
			throw new InvalidParameterException("Object cannot be null");
		if (attribute == null)
			throw new InvalidParameterException("Attribute cannot be null");

		this.object = object;
		this.name = attribute;
	}

	/** 
	 * <p>
	 * Adds a new <code>PPSAttributeListener</code> to this attribute. This instructs the PPS to notify
	 * this listener when the attribute value changes.
	 * 
	 * @param 	listener 	the <code>PPSAttributeListener</code> to add
	 * 
	 * @throws 	PPSException thrown if there is a problem adding the listener
	 * 
	 * @exception 		<code>PPSException</code>
	 */
	public synchronized void addListener(PPSAttributeListener listener)
			throws PPSException {
		if (listeners.size() == 0)
			object.addAttributeListener(this);

		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** 
	 * <p>
	 * Removes the <code>PPSAttributeListener</code> to this attribute. This instructs the PPS to stop
	 * notifying this listener when the attribute value changes.
	 * 
	 * @param 	listener 	the <code>PPSAttributeListener</code> to remove
	 * 
	 * @throws 	PPSException thrown if there is a problem removing the listener
	 * 
	 * @exception 		<code>PPSException</code>
	 */
	public synchronized void removeListener(PPSAttributeListener listener)
			throws PPSException {
		if (listeners.contains(listener))
			listeners.remove(listener);

		if (listeners.size() == 0)
			object.removeAttributeListener(this);
	}

	/** 
	 * <p>
	 * <code>updateValue</code> is a method used to update the value of the attribute.
	 * 
	 * @param 	value 		The <code>String</code> representation of the attribute value
	 * 
	 */
	void updateValue(String value) {
		if (!value.equals(this.value)) {
			this.value = value;
			// Calls every PPSAttributeListener registered for this attribute update
			for (int i = 0; i < listeners.size(); i++) {
				try {
					((PPSAttributeListener) listeners.get(i)).update(value);
				} catch (NullPointerException ex) {
					// ignored
				} catch (IndexOutOfBoundsException iobex) {
					// ignored
				}
			}
		}
	}

	/** 
	 * <p>
	 * <code>getValue</code> obtains the value of the attribute as a <code>String</code> object.
	 * 
	 * @return 			the <code>String</code> value of the attribute
	 * 
	 */
	public String getValue() {
		try{
			object.readAttributes(name);
		}
		catch(PPSException e){
			PPS.logger.trace("read PPS error", e);
		}
		return value;
	}

	/** 
	 * <p>
	 * <code>getName</code> obtains the name of the attribute as a <code>String</code> object.
	 * 
	 * @return 			the <code>String</code> name of the attribute
	 * 
	 */
	public String getName() {
		return name;
	}

	/** 
	 * <p>
	 * <code>getListeners</code> obtains a reference to the list of listeners being used to 
	 * monitor value changes for this attribute.
	 * 
	 * @return 			the <code>ArrayList</code> of listeners
	 * 
	 */
	ArrayList getListeners() {
		return listeners;
	}

	/** 
	 * <p>
	 * <code>setValue</code> writes the supplied value to the PPS for the purposes of updating this attribute.
	 * 
	 * @param 	value 		The <code>String</code> representation of the attribute value
	 * 
	 */
	public void setValue(String value) throws PPSException {
		this.value = value;
		object.write(name, value);
	}
	
	public FileInputStream getReader()
	{
		if (reader == null && object instanceof PPSObjectTarget)
		{
			try {
				reader = new FileInputStream("/pps/" + object.getName() + "?f=" + name);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		return reader;
	}
	
	public void closeReader()
	{
		try {
			if(reader != null)
				reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void finalize() throws Throwable {
		if(reader != null)
			reader.close();
	    super.finalize();
	}
}
