/*
 * Gives access to audio sources and audio focus through one cached instance returned by
 * getAudioManager, which loads an implementation subclass by name at runtime. The methods here
 * only throw UnsupportedOperationException, so every operation depends on that subclass overriding
 * it. Callers get the instance first, then query sources or focus or register a focus listener.
 */
package kona.audio;

public class AudioManager {

	private static AudioManager audioManagerImpl;
    /**
     * Fully qualified name of the implementation subclass, resolved only at runtime, so this class
     * has no compile-time dependency on it.
     */
    private static final String AOUDIOMANAGERIMPL_CLASS_PATH = "com.quavorio.audio.AudioManagerImpl";

    /**
     * Protected so the reflectively loaded subclass can call it; unrelated callers outside the
     * package must use getAudioManager.
     */
    protected AudioManager() {
    }

	/**
	 * The reflective lookup runs until an instance is cached, and later calls return the cached
	 * object. A class that is missing or cannot be instantiated or accessed becomes
	 * AudioManagerException with AUDIOMANAGER_SERVICE_NOT_AVAILABLE.
	 */
	public static AudioManager getAudioManager() throws AudioManagerException {
		if (audioManagerImpl == null) {
			try {
                // Class.forName loads and initialises the class; newInstance then needs an
                // accessible no-argument constructor on it.
                Class implClass = Class.forName(AOUDIOMANAGERIMPL_CLASS_PATH);
                // The cast requires the loaded class to extend AudioManager; the field is set only
                // after it succeeds.
                audioManagerImpl = (AudioManager) implClass.newInstance();
            } catch (ClassNotFoundException e) {
                // All three failures throw the same message without chaining the cause, so callers
                // cannot tell them apart from the exception alone.
                e.printStackTrace();
                throw new AudioManagerException(AudioManagerException.AUDIOMANAGER_SERVICE_NOT_AVAILABLE);
            } catch (InstantiationException e) {
                e.printStackTrace();
                throw new AudioManagerException(AudioManagerException.AUDIOMANAGER_SERVICE_NOT_AVAILABLE);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                throw new AudioManagerException(AudioManagerException.AUDIOMANAGER_SERVICE_NOT_AVAILABLE);
            }
		}
		return audioManagerImpl;
	}

    /**
     * This method and every one below throw the unchecked UnsupportedOperationException, not the
     * declared AudioManagerException, unless the subclass overrides them.
     */
    public AudioSource[] getAudioSources() throws AudioManagerException {
        throw new UnsupportedOperationException("Not implemented");
    }

    public AudioSource getFocusedAudioSource() throws AudioManagerException {
        throw new UnsupportedOperationException("Not implemented");
    }

    public boolean haveAudioFocus(AudioSource source) throws AudioManagerException {
        throw new UnsupportedOperationException("Not implemented");
    }

    public void registerAudioFocusListener(AudioFocusListener audioFocusListener) throws AudioManagerException {
        throw new UnsupportedOperationException("Not implemented");
    }

    public void unregisterAudioFocusListener() throws AudioManagerException {
        throw new UnsupportedOperationException("Not implemented");
    }

    public AudioSource getAppAudioSource() throws AudioManagerException {
        throw new UnsupportedOperationException("Not implemented");
    }

    /**
     * @param Audiosource
     * @return 0 means application not yet launched, 1 means application launched
     * @throws AudioManagerException
     */
    public int selectAudioSource(AudioSource Audiosource) throws AudioManagerException {
        throw new UnsupportedOperationException("Not implemented");
    }
}
