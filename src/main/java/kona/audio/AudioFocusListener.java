/*
 * Callback for audio focus changes, with state STATE_FOCUS_GAIN (0) or STATE_FOCUS_LOSS (1).
 */
package kona.audio;

public interface AudioFocusListener {

    static final int STATE_FOCUS_GAIN = 0;
    static final int STATE_FOCUS_LOSS = 1;

    void onAudioFocusUpdate(AudioSource audioSource, int state);
}
