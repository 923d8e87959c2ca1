package zenlelio.automotive;

/**
 * Common base of range- and state-based components. Each has a name and is tied to its
 * ComponentManager.
 */
public interface VehicleComponent {
	
	/**
	 * 
	 * This API gets the name of the vehicle component
	 * @return name of the vehicle component
	 */
	public String getName();
	
	/**
	 * This API gets the componentManager
	 * @return componentManager
	 */
	public ComponentManager getComponentManager();

}
