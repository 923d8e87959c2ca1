package com.quavorio.pps;

/** 
 * <p>
 * <code>PPSException</code> is an <code>Exception</code> thrown by the PPS subsystem.
 */
public class PPSException extends Exception {
	private static final long serialVersionUID = 1L;
	
	/** 
	 * <p>
	 * Constructor for <code>PPSException</code> that takes no parameters.
	 */
	public PPSException() {
		super();
	}

	/** 
	 * <p>
	 * Constructor for <code>PPSException</code> that takes a <code>String</code> parameter.
	 */
	public PPSException(String s) {
		super(s);
	}
	
	public PPSException(Throwable ex) {
		super(ex);
	}
	
	public PPSException(String s, Throwable ex) {
		super(s, ex);
	}
}
