package com.quavorio.service.fiat.telematics;

import com.quavorio.logger.SystemLogger;
import com.quavorio.pps.PPS;
import com.quavorio.pps.PPSAttribute;
import com.quavorio.pps.PPSAttributeListener;
import com.quavorio.pps.PPSException;
import com.quavorio.sensor.ChannelImpl;
import com.quavorio.sensor.ConditionListenerPairs;
import com.quavorio.sensor.DataImpl;
import com.quavorio.sensor.DataListenerPair;
import com.quavorio.sensor.SensorDataManager;
import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;
import com.quavorio.sensor.SensorsObjectFactory;
import com.quavorio.service.SvcIpcException;
import com.quavorio.service.sensor.CanService;
import com.quavorio.service.sensor.CanServiceException;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Enumeration;
import java.util.Vector;

import zenlelio.automotive.ComponentManager;
import zenlelio.automotive.StateBasedComponent;
import zenlelio.sensors.Channel;
import zenlelio.sensors.ChannelInfo;
import zenlelio.sensors.Condition;
import zenlelio.sensors.ConditionListener;
import zenlelio.sensors.Data;
import zenlelio.sensors.DataListener;
import zenlelio.sensors.SensorConnection;

/**
 *  The <code>StateBasedComponentImpl</code> is used to get data dynamically 
 *  from attributes in the PPS that contain state and notify the applications
 *  based on the registered listeners, if any, when new values are updated.
 */
 
public class StateBasedComponentImpl extends BaseComponentImpl implements StateBasedComponent,SensorConnection {
    /**
     * Component name, used by addDataListener and removeDataListener and returned by getName.
     */
    private String componentName = null;
    private int dataType;
    protected DataImpl[] data = null;
    protected ChannelInfo channelInfo = null;
    private DataListener dataListener = null;
    protected PPSAttribute attribute = null;
    private PPSDataListener ppsListener = null;
    /**
     * Next slot to fill in the streaming buffer. It returns to 0 when a buffer fills, when a
     * listener is set and when streaming stops.
     */
    private int index = 0;
    private int bufferSize = 0;
    /**
     * Upper bound for the buffer sizes accepted by getData and setDataListener, so valid sizes run
     * from 1 to 256.
     */
    protected int maxBufferSize = 256;
    protected int state = SensorConnection.STATE_CLOSED;
    /**
     * Allowed state values read from the sensor object. setMode and incoming PPS updates are both
     * checked against this list.
     */
    int [] modes = null;
    /**
     * Full buffers wait here until updateListener takes them. It is created on the first
     * setDataListener call.
     */
    private Vector dataqueue = null;
    private Object lockPPSlistener = new Object();
    private boolean iswritable = false;

    /**
    *   Creates a <code>StateBasedComponentImpl</code>.
    */
    public StateBasedComponentImpl()
    {
    }

   public boolean isIswritable()
   {
       return iswritable;
   }


   public int getBufferSize(){
       return bufferSize;
   }

   public int getDataType(){
       return dataType;
   }

    /**
    *	This method is used to get the object of StateBasedComponentImpl with given
    *   <code>sensorObject</code> and <code>sensorInfoimpl</code>
    *   @param sensorObject The instance of <code>SensorObject</code>
    *   @param sensorInfoimpl The instance of <code>SensorInfoImpl</code>
    */
    public StateBasedComponentImpl(final SensorObject sensorObject, final SensorInfoImpl sensorInfoimpl)
    {
        // Order matters: the data type and modes are parsed first, then the attributes are
        // registered with CanService, then the PPS attribute is looked up. The component ends in
        // state 1 only if the lookup found an attribute, otherwise in state 4.
        componentName = sensorObject.componentName;
        boolean iscanException = false;
        boolean flag = false;
        if(sensorObject.dataTypes[0].equals("TYPE_INT"))
            dataType = ChannelInfo.TYPE_INT;
        else if(sensorObject.dataTypes[0].equals("TYPE_DOUBLE"))
            dataType = ChannelInfo.TYPE_DOUBLE;
        else if(sensorObject.dataTypes[0].equals("TYPE_OBJECT"))
            dataType = ChannelInfo.TYPE_OBJECT;

        // Each state entry must be a decimal integer, or Integer.parseInt throws and construction
        // fails. An empty state list gives an empty modes array.
        modes = new int [sensorObject.state.size()];

        int index = 0;
        if(sensorObject.state.size() > 0)
        {
            Enumeration en = sensorObject.state.elements();
            while(en.hasMoreElements())
            {
                String stateValue = (String)en.nextElement();
                int mode = Integer.parseInt(stateValue);
                modes[index] = mode;
                index ++;
            }
        }
        // Only the first channel info is used. getChannel accepts exactly this instance.
        channelInfo = sensorInfoimpl.getChannelInfos()[0];
        channel = new ChannelImpl(this, channelInfo);
        sensorInfo = sensorInfoimpl;

        // Only the exact string "true" lets setMode write to the PPS attribute.
        if(sensorObject.iswritable.equals("true"))
            iswritable = true;
        else
            iswritable = false;
        // CanService registration happens only when the source is the PPS object path.
        if(sensorObject.ppsSource.equals(SensorDataManager.PPS_OBJECT_PATH))
        {
            if(sensorObject.ppsattributes != null)
            {
                for(int i=0; i<sensorObject.ppsattributes.length;i++)
                {
                    try
                    {
                        // flag reflects only the last registration attempt, while iscanException
                        // stays true once any attempt has failed.
                        CanService.getInstance().registerPPSattribute(sensorObject.ppsattributes[i]);
                        flag = true;
                    }
                    catch(CanServiceException ce)
                    {
                        flag = false;
                        iscanException = true;
                        SystemLogger.LOGGER.error("Exception: "+ce);
                    }
                    catch(SvcIpcException ce)
                    {
                        flag = false;
                        iscanException = true;
                        SystemLogger.LOGGER.error("Exception: "+ce);
                    }
                }
            }
            else
            {
                SystemLogger.LOGGER.info("The component attribute name is NULL for "+sensorObject.componentName);
            }
        }
        // Any registration failure skips the PPS lookup, so attribute stays null and the component
        // ends closed.
        if(iscanException == false)
        {
            try
            {
                // The lookup runs inside doPrivileged so it uses this class's permissions. Only
                // the first attribute name is looked up. A null attribute list throws inside run,
                // is caught below, and leaves state 4.
                AccessController.doPrivileged(new PrivilegedExceptionAction(){
                    public Object run() throws PPSException
                    {

                        PPS pps = PPS.getPPS();
                        attribute = pps.getObject(sensorObject.ppsSource).getAttribute(sensorObject.ppsattributes[0]);
                        return null;
                    }
                });
            }
            catch(PrivilegedActionException e)
            {
                state = SensorConnection.STATE_CLOSED;
            }
            catch(Exception ex)
            {
                state = SensorConnection.STATE_CLOSED;
            }
        }
        // Registrations are undone only when flag is set, that is, when the last registration
        // succeeded.
        if(attribute == null)
        {
            SystemLogger.LOGGER.info("The PPS attributes is null for sensor:[" +sensorObject.componentName+"] Attribute :["+(sensorObject.ppsattributes != null ? sensorObject.ppsattributes[0] : null)+"]");
            state = SensorConnection.STATE_CLOSED;
            if(flag)
            {
                for(int i=0; i<sensorObject.ppsattributes.length;i++)
                {
                    try
                    {
                        CanService.getInstance().deRegisterPPSattribute(sensorObject.ppsattributes[i]);
                    }
                    catch(Exception ce)
                    {
                        SystemLogger.LOGGER.error("Exception: "+ce);
                    }
                }

            }
        }
        else
            state = SensorConnection.STATE_OPENED;
    }

        /**
         * Called by PPS on each change of the attribute. The input is parsed as an int before
         * anything else, whatever the data type. Values not in modes are dropped, and a
         * non-numeric value throws out of update.
         */
        class PPSDataListener implements PPSAttributeListener
        {
            public void update(String input)
            {
                if (!isValidMode(Integer.parseInt(input)))
                {
                    return;
                }
                
                // When conditions are registered, a one-sample copy of the value is built and
                // passed to checkConditionMet.
                if(checkCondition())
                {
                    DataImpl [] tempData = new DataImpl [1];
                    tempData[0] = new DataImpl(channelInfo,1);
                    if(dataType == ChannelInfo.TYPE_DOUBLE)
                    {
                        tempData[0].initializeDoubleData(Double.parseDouble(input), 0);

                    }
                    else if(dataType == ChannelInfo.TYPE_INT)
                    {
                        tempData[0].initializeIntdata(Integer.parseInt(input),0);
                    }
                    else if(dataType == ChannelInfo.TYPE_OBJECT)
                    {
                        tempData[0].initializeObjectData(input, 0);
                    }

                    if(checkCondition())
                    {
                        if(!checkConditionMet(tempData[0]))
                            tempData = null;
                    }
                }

                // Streaming path: each update fills slot index. Once bufferSize slots are filled,
                // the buffer is queued and delivered. With bufferSize 3, updates fill slots 0, 1
                // and 2; the third makes index 3, the buffer is delivered and index returns to 0.
                if (dataListener != null)
                {
                    if(dataType == ChannelInfo.TYPE_DOUBLE)
                        data[0].initializeDoubleData(Double.parseDouble(input),index);
                    else if(dataType == ChannelInfo.TYPE_INT)
                        data[0].initializeIntdata(Integer.parseInt(input),index);
                    else if(dataType == ChannelInfo.TYPE_OBJECT)
                        data[0].initializeObjectData(input,index);

                    if(index<bufferSize)
                        index++;
                    if(index == bufferSize)
                    {
                            //queue
                        dataqueue.addElement(data);
                        updateListener();
                        index  =0;
                        // A fresh array is allocated so the delivered buffer is never written
                        // again.
                        data = new DataImpl[1];
                        data[0] = new DataImpl(channelInfo,bufferSize);

                    }
                }
            }

        }

        /**
        *	Returns the instance of data array for the attributes in the PPS.
        *	@param bufferSize The data buffer length
        *   @return An array of data objects. 
        */
        public Data[] getData(int bufferSize) throws java.io.IOException
        {
            // Sizes outside 1..maxBufferSize are rejected. Only idle state 1 may poll: streaming
            // gives IllegalStateException and closed gives IOException.
            if((bufferSize<1)||(bufferSize>maxBufferSize))
            throw new IllegalArgumentException("Wrong buffer size.");

            if(state == SensorConnection.STATE_LISTENING)
                throw new IllegalStateException("Wrong state");
            if(state == SensorConnection.STATE_CLOSED)
              throw new IOException("Wrong state");
            if(null == attribute)
              throw new IOException("Component not available");

               //get the data
            String value = attribute.getValue();
            // Only the first read is checked for emptiness. Later reads are checked only for null.
            if((null == value) || (value.length() < 1))
               throw new IOException("Component value not available");

            // This replaces the shared data field. It cannot disturb streaming because state 2 was
            // rejected above.
            data = new DataImpl [1];
            data[0] = new DataImpl(channelInfo,bufferSize);

            // Each slot takes the value read before it, so bufferSize 3 reads the attribute 4
            // times, and the last read is only null-checked.
            for(int i=0; i<bufferSize; i++)
            {
               if(dataType == ChannelInfo.TYPE_DOUBLE)
                    data[0].initializeDoubleData(Double.parseDouble(value),i);
               else if(dataType == ChannelInfo.TYPE_INT)
                    data[0].initializeIntdata(Integer.parseInt(value),i);
               else if(dataType == ChannelInfo.TYPE_OBJECT)
                    data[0].initializeObjectData(value,i);

               value = attribute.getValue();
               SystemLogger.LOGGER.info("StateBasedComp : getData : The value is "+ value);
               if(null == value)
                   throw new IOException("Component not available");
             }
             return data;
        }


        /**
        *	Specifies the current state of this connection.
        *
        *	@return The current state of this connection.
        */

        public int getState()
        {
            return state;
        }


        /**
        *	Remove the current set <code>DataListener</code> object. No future notification will
        *  take place. If no listener is set, nothing happens.
        *
        *	@throws IllegalStateException If the connection is closed.
        */
        public void removeDataListener()
        {
            // Removing while idle does nothing. Removing while closed throws.
            if(state == SensorConnection.STATE_CLOSED)
                throw new IllegalStateException("Connection is already closed");
            if(state == SensorConnection.STATE_OPENED)
                return;

            // The listener must be cleared before removePPSListener, which detaches from PPS only
            // when no data listener and no conditions remain.
            dataListener = null;
            removeDataListener(componentName);

            removePPSListener();
            state = SensorConnection.STATE_OPENED;
            index = 0;

        }


        /**
        *	Sets the given <code>DataListener</code> object and starts data streaming.
        *  If a data listener is already set, it is replaced.
        *
        *	@param dataListener The <code>DataListener</code> object that will be notified
        *               when some new data is loaded onto the data array
        *               passed using this connection
        *	@param bufferSize The data buffer length
        *	@throws NullPointerException If <code>dataListener</code> is null
        *  @throws IllegalArgumentException If the <code>bufferSize</code> is out of the
        *                                  valid range
        *	@throws IllegalStateException If the connection is already closed.
        */
        public void  setDataListener(DataListener dataListener, int bufferSize)
        {
            if(dataListener == null)
                throw new NullPointerException("Listener is null");

            if((bufferSize<1)||(bufferSize>maxBufferSize))
                throw new IllegalArgumentException("Wrong buffer size");

            if(state == SensorConnection.STATE_CLOSED)
                throw new IllegalStateException("Connection is already closed");

            if(attribute == null)
            {
                throw new RuntimeException("Sensor not ready");
            }
            // The buffer is reallocated and index reset even when a listener is only being
            // replaced, so samples already collected are discarded.
            data = new DataImpl [1];
            data[0] = new DataImpl(channelInfo,bufferSize);
            this.bufferSize = bufferSize;
            index = 0;
            // The first listener registers the component and starts the PPS listener. A
            // replacement only swaps the reference and stays in state 2.
            if (this.dataListener == null)
            {

                addDataListener(componentName);
                if(dataqueue == null)
                    dataqueue = new Vector();

                this.dataListener = dataListener;
                // State is set to 2 before the PPS listener starts. If starting fails, the state
                // goes back to 1 and the listener is cleared before the exception.
                state = SensorConnection.STATE_LISTENING;
                if(!startPPSListener())
                {
                    state = SensorConnection.STATE_OPENED;
                    this.dataListener = null;

                    throw new RuntimeException("Sensor not ready");
                }
            }
            else
            {
                this.dataListener = dataListener;
            }
        }


        /**
        *   Closes this connection. No further use of this connection instance will be made.
        *  If the connection is already closed, nothing will happen.
        */
        public void  close() throws java.io.IOException
        {
            // Streaming is stopped first, and removeDataListener returns the state to 1. The next
            // check therefore returns early only for a connection that was already closed.
            if (state == SensorConnection.STATE_LISTENING)
            removeDataListener();
            if(state == SensorConnection.STATE_CLOSED)
            return;
            try
            {
                // Deregistration failures are logged and do not stop the close.
                if(attribute != null)
                    CanService.getInstance().deRegisterPPSattribute(attribute.getName());
            }
            catch(Exception ce)
            {
                SystemLogger.LOGGER.info("Exception: "+ce);
            }
            // Conditions are cleared before state 4. After that, getData, setMode and
            // setDataListener all fail.
            channel.removeAllConditions();
            state = SensorConnection.STATE_CLOSED;

        }


        /**
        * Sets the mode for the component.In the StateBasedComponentImpl, an attribute 
        * in the PPS takes string value that has states.
        * Only if all the parameters are valid the new mode will be set.
        * Otherwise the method returns false
        * @param mode The new mode to be set
        * @return True if the mode was successfully set otherwise false
        * @throws IOException If the connection is closed.
        */ 		
        public boolean setMode(final int mode) throws java.io.IOException
        {
            // A closed connection throws. A read-only component, or a mode not in modes, returns
            // false without touching PPS.
            if(state == SensorConnection.STATE_CLOSED)
                throw new java.io.IOException();
            if(!iswritable)
                return false;
            boolean ismodevalid = false;
            for(int i=0 ;i<modes.length ; i++)
            {
                if(mode == modes[i])
                    ismodevalid = true;
            }

            if(!ismodevalid)
                return false;
            try
            {
                // The write runs in doPrivileged. Mode 2 is written as the string "2". Any failure
                // returns false instead of being thrown.
                Boolean b = (Boolean)AccessController.doPrivileged
                (new PrivilegedExceptionAction() {
                    public Object run() throws PPSException
                    {
                        attribute.setValue(""+mode);
                        return new Boolean(true);
                    }
                }
                );
                return b.booleanValue();
            }
            catch (Exception e)
            {
                return false;
            }
        }

        /**
        * Setting a mode with an extra argument is not supported; this always returns false.
        * @param xlet Ignored
        * @param mode Ignored
        * @return Always false
        * @throws IOException If the connection is closed.
        */ 		
        public boolean setMode(int xlet, int mode) throws java.io.IOException
        {
            // A closed connection throws here too, the same as the one-argument form.
            if(state == SensorConnection.STATE_CLOSED)
                throw new java.io.IOException();
            if(!iswritable)
                return false;


            return false;
        }

        /**
        *  Returns this manager's associated <code>ComponentManager</code>.
        *	@return The associated <code>ComponentManager</code>.
        */
        public ComponentManager  getComponentManager()
        {
            return SensorsObjectFactory.getInstance().getComponentManager();
        }


        /**
        *	Returns this component's name.
        *	@return The name of this component.
        */
        public String  getName()
        {
            return componentName;
        }

        /**
        *   Returns the <code>Channel</code> defined through a <code>ChannelInfo</code>.
        *   In case such a <code>Channel</code> exists, return it, else throw <code>IllegalArgumentException</code>.
        *
        *   @param channelInfo The channel info object defining the needed channel.
        *   @return A <code>Channel</code> object.
        *   @throws NullPointerException If the <code>channelInfo</code>
        *               is <code>null</code>.
        *   @throws IllegalArgumentException If the <code>channelInfo</code>
        *               does not belong to this <code>Component</code>.
        */
        public Channel  getChannel(ChannelInfo channelInfo)
            throws IllegalArgumentException, NullPointerException
        {
            if(channelInfo == null)
            throw new NullPointerException();
            // The comparison is by identity, so an equal ChannelInfo that is a different object is
            // rejected.
            if(this.channelInfo == channelInfo)
                return channel;
            else
            throw new IllegalArgumentException();
        }


         /**
         *	Remove the PPS property listener from the component.
         */
         public void removePPSListener()
         {
             try
             {
                // Condition checks and streaming share one PPS listener. It is detached only when
                // neither needs it. A PPSException leaves ppsListener set.
                if((!checkCondition())&&(dataListener == null))
                {
                    attribute.removeListener(ppsListener);
                    ppsListener = null;
                  stopEvents();
                }

             }
             catch(PPSException e)
             {
             }
         }


         /**
         *	Start the PPS property listener for the component.
         */
         public boolean startPPSListener()
         {
                // At most one PPSDataListener is attached per component. If attaching fails, the
                // field is reset so a later call tries again.
                if(attribute == null)
                    throw new RuntimeException("Sensor not ready");
                if(ppsListener == null)
                {
                    ppsListener = new PPSDataListener();
                    try
                    {
                        attribute.addListener(ppsListener);
                    }
                    catch(PPSException e)
                    {
                        ppsListener = null;
                        return false;
                    }
                }
                return true;
         }


         /**
         *   Returns <code>true</code> if a component is available, otherwise <code>false</code>
         *   @return Indicates if a component is available.
         */
         public boolean isAvailable()
         {
             // This reflects only whether the constructor found the PPS attribute.
             if (attribute == null)
                 return false;

             return true;
          }

    
         /**
          * The listener is queued through addEvent rather than called directly.
          */
         public void dispatchConditionMet(ConditionListener conditionListener,Data data,Condition condition)
         {
             ConditionListenerPairs pair = new ConditionListenerPairs(conditionListener,condition,this,channel);
             pair.setData(data);
             addEvent(pair);
         }

         /**
          * Takes the oldest queued buffer, first in first out, and queues its delivery through
          * addEvent.
          */
         private void updateListener()
         {
            DataImpl [] temp = (DataImpl [])dataqueue.remove(0);

            DataListenerPair pair = new DataListenerPair(dataListener,this,temp,false);
            addEvent(pair);
         }

         /**
          * Linear search of modes. An empty modes array rejects every value, so updates never pass
          * and setMode always returns false.
          */
         protected boolean isValidMode(int state)
         {
             for (int k = 0; k < modes.length; k++)
             {
                 if (modes[k] == state)
                 {
                     return true;
                 }
             }

             return false;
         }

}
