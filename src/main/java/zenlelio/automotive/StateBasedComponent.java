package zenlelio.automotive;

import java.io.IOException;

/**
 * Component whose state is one of a set of integer modes. Subinterfaces such as Door define the
 * mode constants.
 */
public interface StateBasedComponent extends VehicleComponent {
	
	/**
	 * 
	 * API announces the event to the specified xlet
	 * @param xlet
	 * 			the destination xlet
	 * @param mode
	 * 			mode of a state based component
	 * @return
	 * 			the status of the set operation
	 * @throws IOException
	 */ 
	
	public boolean setMode(int xlet, int mode) throws IOException;
	
	/**
	 * API announce the event to the system at large
	 * @param mode
	 * 		mode of a state based component
	 * @return
	 * 		the status of the set operation
	 * @throws IOException
	 */
	public boolean setMode(int mode) throws IOException;

}
