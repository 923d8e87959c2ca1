/*
 * Gives one shared entry point to performance data. getInstance creates the single manager on its
 * first call, and that manager builds its own PerformanceSRTManagerImpl. Every other method passes
 * its arguments and result through to that implementation unchanged.
 */
package kona.performancesrt;

import com.quavorio.performancesrt.PerformanceSRTManagerImpl;

public class PerformanceSRTManager {

	private static PerformanceSRTManager performanceManager = null;

	/**
	 * Built together with the singleton, so the implementation exists before any call is forwarded
	 * to it.
	 */
	private PerformanceSRTManagerImpl managerImplObject = new PerformanceSRTManagerImpl();

	private PerformanceSRTManager() {
	}

	/**
	 * Later calls return the same manager, and with it the same implementation and its registered
	 * listeners.
	 */
	public static PerformanceSRTManager getInstance(){
		if (performanceManager == null) {
			performanceManager = new PerformanceSRTManager();
		}

		return performanceManager;
	}

	public void registerPerformanceSRTListener(int attributeConstant, PerformanceSRTListener performanceSRTListenerObject)  throws PerformanceException
	{
		managerImplObject.registerPerformanceSRTListener(attributeConstant, performanceSRTListenerObject);		
	}

	public  void registerAllWithPerformanceSRTListener(PerformanceSRTListener performanceSRTListenerObject) throws PerformanceException
	{
		managerImplObject.registerAllWithPerformanceSRTListener(performanceSRTListenerObject);
	}


	public void removePerformanceSRTListener(int attributeConstant)
	{ 
		managerImplObject.removePerformanceSRTListener(attributeConstant);
	}

	public void removeALLPerformanceSRTListeners()
	{
		managerImplObject.removeALLPerformanceSRTListeners();
	}

	public String getPerformanceAttributeName(int attributeValue)
	{
		return managerImplObject.getPerformanceAttributeName(attributeValue);
	}

	/**
	 * Both declared exceptions come from the implementation and pass through unchanged.
	 */
	public PerformanceSRTData getPerformanceData(int attributeConstant) throws PerformanceException,IllegalArgumentException
	{
		return managerImplObject.getPerformanceData(attributeConstant);	
	}
}
