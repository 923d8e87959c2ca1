package com.quavorio.pps;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A PPS object located on the target device, served from the local file system
 * under {@value #PPS_ROOT}. Attributes are written to the object file as
 * lines of the form <code>name::value</code>.
 */
public class PPSObjectTarget extends PPSObject
{
	final static String PPS_ROOT = "/pps/";
	/**
	 * A single read takes at most this many bytes; only what that one read returns is parsed.
	 */
	private final static int BUFFER_SIZE=16000;
	private Thread updateThread;
	PPSObjectTarget(String objectName){
		super(objectName);
	}
	private final HashMap attributes = new HashMap();
	private FileInputStream updateReader;
	/**
	 * Written by destroyUpdateThread to wake a blocked read. It is also added to filtered opens so
	 * that a filtered reader wakes too.
	 */
	private final String UNBLOCKER="JAVA_UNBLOCKER";
	private final ArrayList listeners = new ArrayList();
	private boolean objectListener = false;
	private ArrayList attributeFilterList = new ArrayList();
	/**
	 * While set, createNotify skips the initial full read of the object.
	 */
	boolean rem_listeners=false;
	
	void readAttributes() throws PPSException
	{
		readAttributes(null);
	}
	
	/**
	 * An attribute with an entry reuses its own reader, which stays open. Otherwise the object
	 * file is opened here and closed after one read.
	 */
	void readAttributes(String attributeName) throws PPSException
	{
		synchronized (attributes) {

		try {			
			FileInputStream reader;
			boolean localReader=false;
			if (attributes.containsKey(attributeName)) {
				PPSAttribute ppsAttribute = (PPSAttribute) attributes
						.get(attributeName);
				reader = ppsAttribute.getReader();

			} else {
				reader = new FileInputStream(PPS_ROOT + object);
				localReader = true;
			}
			byte[] buffer = new byte[BUFFER_SIZE];				
			// At end of file read returns -1, and the parse loop then runs zero times.
			int bytesRead = reader.read(buffer);
			updateAttribute(buffer, bytesRead);
			if (localReader)
				reader.close();
			
		} catch (IOException e) {
			throw new PPSException(e);
		}
		}
	}

	/**
	 * Unseen names get a new entry. Values are not applied while destroyUpdateThread runs, so
	 * echoed unblocker writes change no value.
	 */
	private void updateAttribute(String attribute, String value)
	{
		PPSAttribute ppsAttribute = null;
		synchronized (attributes) {
			if (attributes.containsKey(attribute)) {
				ppsAttribute = (PPSAttribute) attributes.get(attribute);
			} else {
				ppsAttribute = new PPSAttribute(this, attribute);
				attributes.put(attribute, ppsAttribute);
			}
		}
		if ((ppsAttribute != null) && (!stopThread))
			ppsAttribute.updateValue(value);
	}

	/**
	 * Parses each newline-terminated line as name::value; bytes after the last newline are
	 * ignored. For "[n]speed::42\n" the ']' moves the start, giving name "speed" and value "42".
	 * Lines without "::" are skipped.
	 */
	private void updateAttribute(byte[] data, int numBytes)
	{
		int start = 0;
		for (int i = 0; i < numBytes; i++) {
			if (data[i] == '\n') {
				for (int j = start; j < i; j++) {
					// the attribute name begins after a closing bracket
					if ((data[j] == ']')) {
						start = j + 1;
					}
					// Since j < i, j + 1 is at most the newline index and stays within the bytes
					// read.
					if ((data[j] == ':') && (data[j + 1] == ':')) {
						String attribute = new String(data, start,
								j - start);
						String value = new String(data, j + 2, i - (j + 2));
						updateAttribute(attribute, value);
						break; // Attribute is read
					}
				}
				start = i + 1;
			}
		}
	}

	/**
	 * With no update thread running, the object is re-read so values are current. This never
	 * returns null: unknown names get an empty entry.
	 */
	public PPSAttribute getAttribute(String attributeName) throws PPSException
	{
		new PPSPermission("read").checkPermission();
		if(updateThread==null){
			readAttributes();
		}
		synchronized(attributes){
			if(attributes.containsKey(attributeName)){
				return (PPSAttribute)attributes.get(attributeName);
			}
			PPSAttribute ppsAttribute = new PPSAttribute(this,attributeName);
			attributes.put(attributeName,ppsAttribute);
			return ppsAttribute;
		}
	}

	/**
	 * Add a PPS Object Listener
	 * @param objectListener the object listener to add
	 * @exception com.quavorio.pps.PPSException is an I/O error occurs reading the attributes
	 */
	public void addListener(PPSObjectListener objectListener)
			throws PPSException
	{
		// The first listener starts an object-wide thread, replacing a filtered one if that is
		// running. Duplicate listeners are ignored.
		synchronized (listeners) {
			if (listeners.size()==0){
				stopUpdate = false;
				if (updateThread == null || !this.objectListener) {
					this.objectListener = true;
					PPS.getPPS().addObject(this);
					createNotify();
				}
			}
			if (!listeners.contains(objectListener)) {
				listeners.add(objectListener);
			}
		}
	}

	/**
	 * remove a PPS Object Listener
	 * @param objectListener the Listener to remove
	 * @exception com.quavorio.pps.PPSException is an error occurs reading object attributes
	 */
	public void removeListener(PPSObjectListener objectListener) throws PPSException
	{
		// Set around the removal so any restart does not re-read the whole object.
		rem_listeners=true;
		synchronized(listeners){
			if (listeners.contains(objectListener)) {
				listeners.remove(objectListener);
			}
			// With the last object listener gone, remaining attribute filters get a filtered
			// thread; otherwise the object is released.
			if (listeners.size() == 0) {
				this.objectListener = false;
				if (updateThread != null) {
					destroyUpdateThread();
				}
				if (attributeFilterList.size()!=0) {
					stopUpdate = false;
					this.objectListener = false;
					createNotify();
				} else {
					checkUpdateThread();
				}
			}
		}
		rem_listeners=false;
	}

	synchronized void addAttributeListener(PPSAttribute ppsAttribute) throws PPSException
	{
		stopUpdate = false;
		// A new filter name restarts the thread, unless an object-wide thread already delivers
		// every attribute.
		if (!attributeFilterList.contains(ppsAttribute.getName())) {
			attributeFilterList.add(ppsAttribute.getName());
			if (!objectListener) {
				createNotify();
			}
		}
		// With no thread yet, register with PPS and start one.
		if (updateThread == null) {				
			PPS.getPPS().addObject(this);
			createNotify();
		}	
		}

	/**
	 * True if any object listener or any attribute listener exists.
	 */
	private boolean listenersAreRegistered()
	{
		if (listeners.size()>0)
			return true;
		int listenerCount = 0;
		Collection c = attributes.values();			
		Iterator itr = c.iterator();
		while (itr.hasNext())			
			listenerCount+=((PPSAttribute)itr.next()).getListeners().size();
		if (listenerCount == 0)
			return false;
		return true;
	}

	private void checkUpdateThread() throws PPSException
	{
		// With no thread, the object is unregistered; otherwise the thread stops after its next
		// read.
		if (!listenersAreRegistered()) {
			if (updateThread == null) {
				PPS.getPPS().removeObject(this);
			}
			else {
				stopUpdate = true;
			}
			if (updateReader!=null){
				try {
					updateReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	synchronized void removeAttributeListener(PPSAttribute ppsAttribute) throws PPSException
	{
		rem_listeners=true;
		if (attributeFilterList.contains(ppsAttribute.getName())){
			attributeFilterList.remove(ppsAttribute.getName());
			if (!listenersAreRegistered()&&updateThread!=null){
				destroyUpdateThread();
			}
			else if (!objectListener){
				createNotify();
			}
		}
		synchronized(attributes){
			if (ppsAttribute.getListeners().size()==0){
				checkUpdateThread();
			}
		}		
		rem_listeners=false;
	}
	private boolean stopUpdate = false;
	private boolean stopThread = false;
	/**
	 * The full read comes first so the map holds current values before deltas arrive. Any running
	 * thread is stopped first because only one is tracked.
	 */
	private void createNotify() throws PPSException
	{
		if(!rem_listeners){
			readAttributes();
		}
	if(updateThread!=null)	{
		if(updateReader!=null){
			try {
				updateReader.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		try{
			destroyUpdateThread();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
		updateThread = new Thread(new Runnable(){
			public void run()
			{
				try {
					if (objectListener) {
						updateReader = new FileInputStream(PPSObjectTarget.PPS_ROOT+object+"?wait,delta");
					}
					else if(attributeFilterList.size()!=0) {
						// For filters [a, b] the path becomes
						// "/pps/obj?wait,delta,f=a+b+JAVA_UNBLOCKER".
						String filter = "f="+attributeFilterList.get(0);
						for (int i=1;i<attributeFilterList.size();i++) {
							filter+="+"+attributeFilterList.get(i);
						}
						updateReader = new FileInputStream(PPSObjectTarget.PPS_ROOT+object+"?wait,delta,"+filter+"+"+UNBLOCKER);
					}
					byte[] buffer = new byte[BUFFER_SIZE];
					// Each read blocks until a change; after each one, every object listener gets
					// the whole map. An IOException from a closed reader ends the thread.
					while (!stopUpdate) {
						int bytesRead = updateReader.read(buffer);
						updateAttribute(buffer,bytesRead);
						synchronized(listeners){
						for (int i=0;i<listeners.size();i++){
							((PPSObjectListener)listeners.get(i)).update(attributes);
						}
						}
					}
					// If stop update is met close reader
					updateReader.close();
				} catch (IOException e) {
					PPS.logger.trace("PPS notify error",e);
				}
			}
		});
		// Cleared so a stop flag left from the previous thread does not end this one at once.
		stopUpdate=false;
		updateThread.start();		
	}
	void write(String key, String value) throws PPSException
	{
		new PPSPermission("write").checkPermission();
		try {
			// write("speed", "42") appends the line "speed::42".
			String attribute = key + "::" + value;
			BufferedWriter output = new BufferedWriter(new FileWriter(PPS_ROOT
					+ object, true));
			output.write(attribute + "\n");
			output.close();
		} catch (IOException e) {
			throw new PPSException("IO exeception writing " + object, e);
		}
	}

	/**
	 * Writing 0 and then 1 makes sure the value changes, so the blocked read returns. The wait
	 * lasts until the thread has exited, before stopThread is cleared.
	 */
	private void destroyUpdateThread()
	{
		stopUpdate = true;
		stopThread = true;
		try {
			write(UNBLOCKER, "0");
			write(UNBLOCKER, "1");
		} catch (PPSException e) {
			e.printStackTrace();
		}
		try {
			// Unlike a join, waiting on the listeners lock releases it, so a thread that needs it
			// for its last update can end even while the caller holds it.
			synchronized (listeners) {
				while (updateThread!=null && updateThread.isAlive())
					listeners.wait(10);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		updateThread = null;
		stopThread = false;
	}

	/**
	 * Writes attributes as a HashMap<String, String>.
	 * 
	 * @param attributes the HashMap containing attributes to write
	 * @throws PPSException is an I/O error writing the PPS object name occurs
	 */
	public void write(HashMap attributes) throws PPSException
	{
		new PPSPermission("write").checkPermission();
		try {
			BufferedWriter output = new BufferedWriter(new FileWriter(
					PPS_ROOT + object, true));
			// One open for all entries; line order follows HashMap iteration.
			Iterator it = attributes.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pairs = (Map.Entry) it.next();
				String attribute = pairs.getKey() + "::"
						+ pairs.getValue();
				output.write(attribute + "\n");
			}
			output.close();
		} catch (IOException e) {
			throw new PPSException("IO exeception writing " + object, e);
		}
	}

	/**
	 * Gets the HashMap of this Objects Attributes
	 * 
	 * @return a HashMap of attribute names and values 
	 * @throws PPSException is an I/O error reading the PPS object occurs
	 */
	public HashMap getAttributes() throws PPSException
	{
		new PPSPermission("read").checkPermission();
		if(updateThread==null){
			readAttributes();
		}
		// Returns the live map, which the update thread changes under the map's own lock.
		return attributes;
	}

	/** 
	 * Closes all attribute readers of the PPS object.
	 * 
	 * @throws PPSException if an error occurs closing a reader
	 */
	void closeAttributes() throws PPSException
	{
		Set keys = attributes.keySet();
		
		for (Iterator iter = keys.iterator(); iter.hasNext();){			
				String key=(String)iter.next();
				PPSAttribute ppsAttribute=(PPSAttribute)attributes.get(key);
				ppsAttribute.closeReader();				
		}		
	}
}
