package com.quavorio.pps;

import java.util.HashMap;

abstract public interface PPSObjectListener {

	/** 
	 * <p>
	 * <code>update</code> a call-back method that should be called when the attributes of the object 
	 * change.
	 * 
	 * @param 	attributes the attributes of the object
	 * 
	 */
	public void update(HashMap attributes);
}
