package kona.navigation;

/**
 * Callback given to Navigation's approach-listener methods, receiving a status flag.
 */
public interface SafetyCameraApproachObserver {

	public abstract void OnSafetyCameraApproach(boolean approachStatus);
}
