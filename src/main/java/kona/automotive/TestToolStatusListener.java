package kona.automotive;

/**
 * This class implements the callback for the test tool status connect/ disconnect
 */

public interface TestToolStatusListener {
	
	/**
     * 
     * This class implements the callback for the test tool status connect/
     * disconnect
     * 
     * @param testToolStatus - Whether the test tool is connected or disconnected  
     * 
     */
    void notifyTestToolStatus(boolean testToolStatus);

}
