package kona.navigation;

/**
 * Callback given to Navigation's mode-listener methods, receiving the new mode flag.
 */
public interface SafetyCameraModeObserver {

	public abstract void OnSafetyCameraModeChange(boolean safetyCameraMode);
}
