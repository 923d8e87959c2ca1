/*
 * Abstract base for one named PPS object: it holds the name, subclasses handle reads, writes and
 * listeners, and PPS.getObject picks the subclass by CPU architecture and caches it by getName().
 */
package com.quavorio.pps;

import java.util.HashMap;

abstract public class PPSObject {
	protected String object;
	
	PPSObject(String object)
	{
		this.object=object;
	}
	
	public String getName() {
		return object;
	}
	
	abstract public PPSAttribute getAttribute(String attribute) throws PPSException;
	abstract public void addListener(PPSObjectListener listener) throws PPSException;
	abstract public void removeListener(PPSObjectListener listener) throws PPSException;
	/**
	 * PPSAttribute calls this when its first listener is added, and the removal hook after its
	 * last is removed.
	 */
	abstract void addAttributeListener(PPSAttribute attribute) throws PPSException;
	abstract void removeAttributeListener(PPSAttribute attribute) throws PPSException;
	abstract void write(String name, String value) throws PPSException;
	abstract public void write(HashMap attributes) throws PPSException;
	abstract public HashMap getAttributes() throws PPSException;
	/**
	 * PPSAttribute.getValue calls this to refresh before returning its stored value.
	 */
	abstract void readAttributes(String name) throws PPSException;
	abstract void closeAttributes() throws PPSException;
}
