package kona.utils;

/**
 * Interface for objects that wish to be notified about
 * whether or not the user has selected a button.  
 *
 */
public interface PopupWindowListener {

    /**
     * This method is called when the user has chosen which button to press.
     * @param popupId  the popup identifier associated buttons pressed.
     * @param button1Label - this label will match the label displayed for the button pressed by the user.
     * @param button2Label - this label will match the label displayed for the button pressed by the user.
     */
    public void notifyPopupClosed( int popupId, String button1Label, String button2Label );
    
}
