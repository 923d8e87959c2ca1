package com.quavorio.pps;

import com.aicas.xlet.manager.XletCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/** 
 * <p>
 * <code>PPS</code> is a class that represents a collection of {@link PPSObject} for retrieving and writing data to
 * from the system.
 */
public class PPS {
	
	/** This logger name is used when logging messages. */
	public static final Logger logger = LoggerFactory.getLogger("PPS");

	/** A HashMap containing objects that exist in the PPS that have attributes currently opened and managed. */
	private final HashMap objects = new HashMap();

	/** Static instance of this class. */
	private static PPS instance;
	
	/** The callback to manage PPS */
	private XletCallback callback = null;
	
	/** A private constructor to create a new <code>PPS</code> object. */
	private PPS() throws PPSException
	{
		logger.trace("Creating PPS");
		if (callback == null) {
			callback = XletCallback.get();
			callback.addCleanup("KonaPPS", "cleanup", new Runnable() { public void run() {
			    Set keys = objects.keySet();
			    Iterator iter = keys.iterator();
			    while(iter.hasNext()){
			    	String name = (String)iter.next();
			    	PPSObject ppsObject = (PPSObject)objects.get(name);
			        try {
			        	ppsObject.closeAttributes();
					} catch (Exception e) {
						e.printStackTrace();
					}
			    }
			}});	
		}
	}

	/** 
	 * <p>
	 * gets an instance of this <code>PPS</code> object. This is a singleton class.
	 * 
	 * @return 			a reference to this <code>PPS</code> object
	 * 
	 * @throws			PPSException thrown if there is a problem creating the PPS object
	 * 
	 * @exception 		PPSException
	 */
	public static PPS getPPS() throws PPSException {
		if (instance == null) {
			instance = new PPS();
		}
		return instance;
	}

	/** 
	 * <p>
	 <code>getObject</code> initializes and gets a <code>PPSObject</code> object upon which to interact with the 
	 * PPS.
	 * 
	 * @param 			ppsObject the name of the object to retrieve
	 * 
	 * @return 			a reference to a <code>PPSObject</code> object
	 * 
	 * @throws			<code>PPSException</code> thrown if there is a problem getting the object
	 * 
	 * @exception 		<code>PPSException</code>
	 */
	public PPSObject getObject(String ppsObject) throws PPSException {
		logger.trace("Getting object " + ppsObject);
		synchronized (objects) {
			if (objects.containsKey(ppsObject)) {
				logger.trace("Returning exists object " + ppsObject);
				return (PPSObject) objects.get(ppsObject);
			}
			else {
				logger.trace("Creating new object " + ppsObject);
				PPSObject newObject;
				if (isRunningInEmulator())
					newObject = new PPSObjectSimulator(ppsObject);
				else
					newObject = new PPSObjectTarget(ppsObject);
				
				addObject(newObject);
				return newObject;
			}
		}
		
	}

	/** 
	 * <p>
	 * <code>addObject</code> Adds an object to the list of objects if it is not already there.
	 * 		
	 * @param 			ppsObject the <code>PPSObject</code> to add to the list.
	 */
	void addObject(PPSObject ppsObject) {
		synchronized (objects) {
			if (!objects.containsKey(ppsObject.getName())) {
				objects.put(ppsObject.getName(), ppsObject);
			}
		}
	}

	/** 
	 * <p>
	 * <code>removeObject</code> removes an object from the list of objects if it was previously added.
	 * 
	 * @param 			ppsObject the <code>PPSObject</code> to remove from the list
	 */
	void removeObject(PPSObject ppsObject) {
		synchronized (objects) {
			if (ppsObject != null && objects.containsKey(ppsObject.getName())){
				objects.remove(ppsObject.getName());
			}
		}
	}
	
	public static boolean isRunningInEmulator()
	{
		String arch = System.getProperty("os.arch");
		if(arch.equals("i386")||arch.equals("x86") || arch.equals("amd64")){
			return true;
		}
		else{
			return false;
		}
	}
}
