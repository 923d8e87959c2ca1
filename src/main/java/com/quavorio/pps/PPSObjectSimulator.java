package com.quavorio.pps;

import com.quavorio.pps.comm.Listen;
import com.quavorio.pps.comm.Read;
import com.quavorio.pps.comm.Response;
import com.quavorio.pps.comm.Write;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class PPSObjectSimulator extends PPSObject {
	private static ObjectOutputStream out;
	private static ObjectInputStream in;
	
	private static final String SIMULATOR_HOSTNAME = "localhost";
	private static final int SIMULATOR_PORT = 2004;

	/** A reference to the update thread used to listen for value changes to attributes on this object. Null if there is no thread. */
	private Thread updateThread;

	/** A list of attributes. */
	private final HashMap attributes = new HashMap();

	/** A list of listeners for value changes on this object. */
	private final ArrayList listeners = new ArrayList();
	
	PPSObjectSimulator(String object)
	{
		super(object);
	}
	
	void readAttributes(String name) throws PPSException
	{
		readAttributes();
	}
	
	void readAttributes() throws PPSException {
		try {
			PPS.logger.trace("Reading attributes for object " + this.object);
		    Read read = new Read(object);
		    // One exchange at a time over the shared connection.
		    synchronized (PPSObjectSimulator.class) {
			out.writeObject(read);
			
			try
			{
				while(true){
					Object obj = in.readObject();
					if (obj instanceof Response){
						Response response = (Response)obj;
						if(response.object.equals(this.object)){
							updateAttribute(response.attributes, response.numBytes);
							break;
						}
					}							
				}
				
			}
			catch(ClassNotFoundException e){
				e.printStackTrace();
			}
		    }

		} catch (IOException e) {
			throw new com.quavorio.pps.PPSException(e);
		}
	}
	
	/** 
	 * <p>
	 * <code>updateAttribute</code> is a private method used to update the attribute value in the 
	 * attributes <code>HashMap</code> with the supplied value. If the attribute value changes, 
	 * all listeners are also notified that the value of the attribute has changed.
	 * 
	 * @param 	name the name of the attribute to update
	 * @param 	value the new value of the attribute
	 * 
	 */
	private void updateAttribute(String name, String value) {
		PPSAttribute attribute;
		synchronized (attributes) {
			if (attributes.containsKey(name)) {
				attribute = (PPSAttribute) attributes.get(name);
				attribute.updateValue(value);
			}
			else {
				attribute = new PPSAttribute(this, name);
				attribute.updateValue(value);
				attributes.put(name, attribute);
			}
		}
	}

	/*
	 * Parses lines of the form "[...]name::value" from the buffer and updates each attribute.
	 */
	private void updateAttribute(byte[] buffer, int numBytes) {
		String attribute;
		String value;
		int start = 0;

		for (int i = 0; i < numBytes; i++) {
			if (buffer[i] == '\n') {
				for (int j = start; j < i; j++) {
					if (buffer[j] == ']'){
						start = j+1;
					}
					if (buffer[j] == ':' && buffer[j + 1] == ':') {
						attribute = new String(buffer, start, j-start);
						value = new String(buffer, j + 2, i - (j + 2));
						updateAttribute(attribute, value);
						break;
					}
				}
				start = i + 1;
			}
		}
	}
	
	public PPSAttribute getAttribute(String attribute) throws PPSException {
		new PPSPermission("read").checkPermission();
		PPS.logger.trace("Getting attribute " + attribute + " from object " + object);
		if (updateThread == null)
			readAttributes();
		synchronized (attributes) {
			return (attributes.containsKey(attribute)) ? (PPSAttribute) attributes.get(attribute) : null;
		}
	}	
	
	/** 
	 * <p>
	 * <code>addListener</code> adds a listener to this object that will be notified when any of the attributes on the object
	 * change values.
	 * 
	 * @param 	listener the <code>PPSObjectListener</code> to add to this object
	 * 
	 * @throws 	PPSException thrown if there is a problem adding the listener
	 * 
	 */
	public void addListener(PPSObjectListener listener)
			throws PPSException {
		synchronized (listeners) {
			if (listeners.size() == 0) {
				stopUpdate = false;
				if (updateThread == null) {
					PPS.getPPS().addObject(this);				
					createNotify();
				}
			}
			if (!listeners.contains(listener))
				listeners.add(listener);
		}
	}

	public void removeListener(PPSObjectListener listener)
			throws PPSException {
		synchronized (listeners) {
			if (listeners.contains(listener))
				listeners.remove(listener);

			if (listeners.size() == 0) {
				checkUpdateThread();
			}
		}
	}
	
	void addAttributeListener(PPSAttribute attribute) throws PPSException {
		stopUpdate = false;
		if (updateThread == null) {
			PPS.getPPS().addObject(this);
			createNotify();
		}
	}
	
	private boolean listenersAreRegistered() {
		if (listeners.size() > 0)
			return true;
		int listenerCount = 0;
		Collection c = attributes.values();
		Iterator itr = c.iterator();
		while (itr.hasNext())
			listenerCount += ((PPSAttribute)itr.next()).getListeners().size();
		if (listenerCount == 0)
			return false;
		return true;
	}

	private void checkUpdateThread() throws PPSException {
		if (!listenersAreRegistered()) {
			if (updateThread == null)
				PPS.getPPS().removeObject(this);
			else
				stopUpdate = true;
		}
	}

	void removeAttributeListener(PPSAttribute attribute) throws PPSException {
		synchronized (attributes) {
			if (attribute.getListeners().size() == 0) {
				checkUpdateThread();
			}
		}
	}
		
	/** Flag used specifically by the notify thread to detect if it should terminate. */
	private boolean stopUpdate = false;

	
	static {
		try{
			Socket requestSocket;
			
			requestSocket = new Socket(SIMULATOR_HOSTNAME, SIMULATOR_PORT);
		    System.out.println("Connected to localhost in port " + SIMULATOR_PORT);
		    out = new ObjectOutputStream(requestSocket.getOutputStream());
		    out.flush();
		    in = new ObjectInputStream(requestSocket.getInputStream());
			
		} catch(UnknownHostException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	/** 
	 * <p>
	 * <code>createNotify </code> creates a new <code>Thread</code> to reads the values of all attributes and update the attributes 
	 * variable. This call is synchronous and blocks until the first attribute read has completed.
	 * 
	 * @throws 	PPSException thrown if there is a problem creating the notify thread
	 * 
	 */
	private void createNotify() throws PPSException {
			PPS.logger.trace("Creating notify thread for object " + object);
			readAttributes();
			updateThread = new Thread(new Runnable() {
			public void run() {
				try
				{
					// The listener has its own connection, so its responses never meet a read's.
					Socket socket = new Socket(SIMULATOR_HOSTNAME, SIMULATOR_PORT);
					ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
					ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
					out.writeObject(new Listen(object));															
					PPS.logger.trace("Notify read starting");
					
					while (!stopUpdate) { // until the thread is asked to stop
						// wait for a response addressed to this object
						Response response;
						do {
							response = (Response)in.readObject();
						} while (!response.object.equals(object));
						updateAttribute(response.attributes, response.numBytes);
						synchronized (listeners) {
							for (int i = 0; i < listeners.size(); i++) // iterate over the listeners and updating each one.
								((PPSObjectListener) listeners.get(i)).update(attributes);
						}
					}
					
					updateThread = null;
					PPS.getPPS().removeObject(PPSObjectSimulator.this);
				} catch (IOException e) {
					PPS.logger.trace("PPS notify error", e);
				} catch (PPSException e) {
					PPS.logger.trace("remove PPSObject error", e);
				} catch (ClassNotFoundException e){
					e.printStackTrace();
				}
			}
		});
		updateThread.start();
	}
	
	/** 
	 * <p>
	 * <code>write</code> updates the value of a single attribute on the PPS.
	 * 
	 * @param 	name the name of the attribute to write
	 * @param 	value the new value of the attribute
	 * 
	 * @throws 	PPSException thrown if there is a problem writing the attribute
	 * 
	 */
	void write(String name, String value) throws PPSException {
		new PPSPermission("write").checkPermission();
		try {
			HashMap attributes = new HashMap();
			attributes.put(name, value);
			Write write = new Write(object, attributes);
			synchronized (PPSObjectSimulator.class) {
				out.writeObject(write);
			}
		} catch (IOException e) {
			throw new PPSException("IO exeception writing " + object, e);
		}
	}

	/** 
	 * <p>
	 * <code>write</code> updates multiple attributes on the PPS.
	 * 
	 * @param 	attributes the list of attributes to write
	 * 
	 * @throws 	PPSException thrown if there is a problem writing the attributes
	 * 
	 */
	public void write(HashMap attributes) throws PPSException {
		new PPSPermission("write").checkPermission();
		try {
			Write write = new Write(object, attributes);
			synchronized (PPSObjectSimulator.class) {
				out.writeObject(write);
			}
		} catch (IOException e) {
			throw new PPSException("IO exeception writing " + object, e);
		}
	}

	public HashMap getAttributes() throws PPSException{
		new PPSPermission("read").checkPermission();
		if(updateThread == null)
			readAttributes();
		return attributes;
	}

	void closeAttributes() throws PPSException{
	    Set keys = attributes.keySet();
	    Iterator iter = keys.iterator();
	    while(iter.hasNext()){
	    	String name = (String)iter.next();
	    	PPSAttribute ppsAttribute = (PPSAttribute)attributes.get(name);
	    	ppsAttribute.closeReader();
	    }
	}
}
