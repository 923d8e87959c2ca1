package kona.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Class responsible for creation, modifications, and deletion of a 
 * simple popup message on the screen. 
 *    
 */
public class PopupWindow {

    /**
     * The singleton instance of the PopupWindow class.
     */
    private static PopupWindow popupWindow = null;

    /**
     * The Class object of the popup implementation class to be loaded programatically
     */
    private Class popupWindowImpl = null;

    /**
     * Instance of popup implementation class 
     */
    private Object popupWindowImplInstance = null;

    /**
     * Class path of popup implementation class.
     */
    private static String POPUPWINDOW_IMPL_CLASSPATH = "com.quavorio.utils.PopupWindowImpl";

    /**
     * Private constructor for PopupWindow. Objects are to be constructed 
     * via the getInstance() method.
     */
    private PopupWindow(){
        // The implementation is loaded by name at run time. If the class is missing or cannot be
        // created, a field stays null and every public method then throws "Method not supported".
        try {
            popupWindowImpl = Class.forName(POPUPWINDOW_IMPL_CLASSPATH);
            popupWindowImplInstance = popupWindowImpl.newInstance();
       }
        catch(ClassNotFoundException cex){
        }
        catch(InstantiationException iex){
        }
        catch(IllegalAccessException iaex){
        }
    }
    
    /**
     * Returns the singleton instance of the PopupWindow
     * @return The instance of the popup window
     */
    public static PopupWindow getInstance(){
        // The instance is created on the first call and reused after that.
        if(popupWindow == null){
            popupWindow = new PopupWindow();
        }
        return popupWindow;
    }

    /**
     * This method takes the message and constructs a popup window with
     * buttons labeled button1Label & button2Label.
     * @param message  - the Message to display to the user
     * @param button1Label - the label for button 1
     * @param button2Label - the label for button 2
     * @param timeout - the timeout for the popup.
     * @param displayOff - a flag which allows the display to be turned 
     *                            off underneath the popup for the time the popup is active.
     * @return a popupId representing the popup created, or -1 if it could not be created.
     * @throws IllegalArgumentException
     */
    public int drawPopup( String message, 
                          String button1Label,
                          String button2Label,
                          int timeout,
                          boolean displayOff )
                throws IllegalArgumentException {
        
        // -1 is returned when the implementation rejects the arguments, cannot be accessed or
        // throws, because those exceptions are caught and dropped.
        int popupId = -1;
        
        if( ( popupWindowImpl != null ) && ( popupWindowImplInstance != null )){
        
	        try {
	            // The timeout and flag are boxed because invoke takes objects. getDeclaredMethod
	            // also matches these exact types, so the implementation must declare
	            // drawPopup(String, String, String, Integer, Boolean), not int or boolean. The
	            // method must be declared in that class itself, not inherited.
	            Object [] obj = {message, button1Label, button2Label, new Integer(timeout), new Boolean(displayOff)};
	            //get the method object using method name
	            Method method = popupWindowImpl.getDeclaredMethod("drawPopup", 
	                                                               String.class, String.class, String.class, Integer.class, Boolean.class);
	            //invoke the method
	            if( null != method ) {
	            	// The implementation must return an Integer, which becomes the popup id.
	            	popupId = ((Integer) method.invoke(popupWindowImplInstance, obj)).intValue();
	            }
	        }
	        catch (NoSuchMethodException nsme){
	            // A missing method is reported the same way as a missing implementation.
	            throw new RuntimeException("Method not supported.");
	        }
	        catch (IllegalArgumentException arg){
	        }
	        catch (IllegalAccessException iae){
	        }
	        catch (InvocationTargetException ite){
	        }
        }

        else {
            throw new RuntimeException("Method not supported.");
        }
        
        return popupId;
    }
    
    /**
     * Adds the given PopupWindowListener to this object's list of PopupWindowListeners
     */
    public void addPopupWindowListener( PopupWindowListener popupWindowListener ){

        if( ( popupWindowImpl != null ) && ( popupWindowImplInstance != null )){

        	try {
	            // The lookup needs a method declared with exactly the PopupWindowListener
	            // parameter type.
	            Object [] obj = {popupWindowListener};
	            
	            //get the method object using method name
	            Method method = popupWindowImpl.getDeclaredMethod("addPopupWindowListener", PopupWindowListener.class);
	            //invoke the method
	            if( method != null ) {
	            	method.invoke(popupWindowImplInstance, obj);
	            }
	        }
	        catch (NoSuchMethodException nsme){
	            throw new RuntimeException("Method not supported.");
	        }
	        catch (IllegalArgumentException arg){
	        }
	        catch (IllegalAccessException iae){
	        }
	        catch (InvocationTargetException ite){
	        }
        }
        else {
        	
            throw new RuntimeException("Method not supported.");
        }

    }
    
    /**
     * Removes the PopupWindowListener from this object's list of PopupWindowListener.
     */
    public void deletePopupWindowListener( ) {
        if( ( popupWindowImpl != null ) && ( popupWindowImplInstance != null )){
        	
        	try {
            	
	            // Empty argument array for a method that takes no parameters.
	            Object[] obj = {};
	            
	            //get the method object using method name
	            Method method = popupWindowImpl.getDeclaredMethod("deletePopupWindowListener");        
	            //invoke the method
	            if( method != null ) {
	            	method.invoke(popupWindowImplInstance, obj);
	            }
	        }
	        catch (NoSuchMethodException nsme){
	            throw new RuntimeException("Method not supported.");
	        }
	        catch (IllegalArgumentException arg){
	        }
	        catch (IllegalAccessException iae){
	        }
	        catch (InvocationTargetException ite){
	        }
        }
        else {
            throw new RuntimeException("Method not supported.");
        }
    }
}
