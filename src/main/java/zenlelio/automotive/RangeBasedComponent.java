package zenlelio.automotive;

import java.io.IOException;

/**
 * Component whose state is a double value, unlike StateBasedComponent's integer modes. The
 * subinterfaces here also extend SensorConnection.
 */
public interface RangeBasedComponent extends VehicleComponent {
	
	/**
	 * API announces the event to the specified xlet
	 * @param xlet
	 * 		the destination xlet
	 * @param attributeValue
	 * 		value to be updated
	 * @throws IOException
	 * 		IOException.
	 * @return
	 * 		Flag to indicate whether event is announced or not
	 * 
	 */
	public boolean setValue(int xlet, double attributeValue) throws IOException;

	/**
	 * 
	 * 
	 * API announce the event to the system at large.
	 * @param attributeValue
	 * 		value to be updated
	 * 			
	 * @throws IOException
	 * 		IOException.
	 * @return
	 * 		Flag to indicate whether event is announced or not 
	 * 		
	 */
	public boolean setValue(double attributeValue) throws IOException; 
}
