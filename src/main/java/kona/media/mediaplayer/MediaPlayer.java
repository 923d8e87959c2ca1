package kona.media.mediaplayer;

import java.io.InputStream;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * MediaPlayer is a simple media player implementation. <br>
 * <code>MediaPlayer</code> class can be used to control playback of audio/video
 * files and streams. An example on how to use the methods in this class is
 * given below. <br>
 * To use the MediaPlayer include kona media jar in your Java Build path. <br>
 * 
 * <pre>
 * MediaPlayer mp=MediaPlayer.getMediaPlayer();
 * mp.setDataSource(&quot;SD:\\file.mp3&quot;);
 * mp.prepare();
 * mp.start()
 * </pre>
 * 
 */
public class MediaPlayer {
    // properties to fetch respective status of media player.
    public final static int MEDIA_INFO_PLAYSTATE = 0;
    /**
     * These share one numbering with MEDIA_INFO_PLAYSTATE, so every value here must stay distinct.
     */
    public final static int MEDIA_INFO_PAUSED = 1;
    public final static int MEDIA_INFO_ERROR = 2;
    public final static int MEDIA_INFO_PLAYING = 3;
    public final static int MEDIA_INFO_STOPPED = 4;

    // instance of media player.
    private static MediaPlayer mediaPlayerImpl;

    // logger object for media player.
    public static final Logger logger = LoggerFactory
            .getLogger("MediaPlayer");

    protected boolean prepareComplete;

    /**
     * default constructor.
     * 
     */
    public MediaPlayer() {
    }

    /**
     * This method returns MediaPlayer
     * @param pAppId
     * @return MediaPlayerImpl object
     * @throws MediaPlayerException
     */
    protected MediaPlayer getMediaPlayerImpl(String pAppId)
            throws MediaPlayerException {
        // The base class returns itself. An implementation may override this to return a different
        // player for the given app id.
        return this;
    }

    /**
     * This method returns MediaPlayer 
     * @return MediaPlayerImpl
     * @throws MediaPlayerException
     */
    protected MediaPlayer getMediaPlayerImpl() throws MediaPlayerException {
        // Same as the app-id overload: the base class returns itself unless an implementation
        // overrides it.
        return this;
    }

    /**
     * This method returns MediaPlayer object based on platform
     * @param pAppId
     * @return 
     * @throws MediaPlayerException
     */
    public static MediaPlayer getMediaPlayer(String pAppId)
            throws MediaPlayerException {
        // The player is cached after the first call, so every later call returns the same player
        // and ignores the app id passed then.
        if (mediaPlayerImpl == null) {
            try {
                Class clasz = Class
                        .forName("com.quavorio.media.mediaplayer.MediaPlayerImpl");
                // The loaded class must extend MediaPlayer and have a public no-argument
                // constructor. Other failures, such as a failing cast, are not caught and reach
                // the caller.
                mediaPlayerImpl = ((MediaPlayer) clasz.newInstance())
                        .getMediaPlayerImpl(pAppId);

            } catch (ClassNotFoundException e) {
                // Without a usable implementation, this falls back to the base class, whose
                // operations all throw MediaPlayerException.
                mediaPlayerImpl = new MediaPlayer();
            } catch (InstantiationException e) {
                mediaPlayerImpl = new MediaPlayer();
            } catch (IllegalAccessException e) {
                mediaPlayerImpl = new MediaPlayer();
            }
        }
        return mediaPlayerImpl;
    }

    /**
     * This method returns media player object 
     * @return instance of media player
     * @throws MediaPlayerException
     */
    public static MediaPlayer getMediaPlayer() throws MediaPlayerException {
        // This shares the cached field with the app-id overload, so whichever method is called
        // first decides the instance for both.
        if (mediaPlayerImpl == null) {
            if (mediaPlayerImpl == null) {
                try {
                    Class classz1 = Class
                            .forName("com.quavorio.media.mediaplayer.MediaPlayerImplPlatform");
                    mediaPlayerImpl = ((MediaPlayer) classz1.newInstance())
                            .getMediaPlayerImpl();
                } catch (ClassNotFoundException e) {
                    mediaPlayerImpl = null;
                } catch (InstantiationException e) {
                    mediaPlayerImpl = null;
                } catch (IllegalAccessException e) {
                    mediaPlayerImpl = null;
                }
                // Reached only when the platform class could not be loaded or instantiated, or its
                // getMediaPlayerImpl returned null.
                if (mediaPlayerImpl == null) {
                    try {
                        Class clasz = Class
                                .forName("com.quavorio.media.mediaplayer.MediaPlayerImpl");
                        mediaPlayerImpl = ((MediaPlayer) clasz.newInstance())
                                .getMediaPlayerImpl();
                    } catch (ClassNotFoundException e) {
                        // Last fallback: a load failure here still leaves a base player in place
                        // rather than null.
                        mediaPlayerImpl = new MediaPlayer();
                    } catch (InstantiationException e) {
                        mediaPlayerImpl = new MediaPlayer();
                    } catch (IllegalAccessException e) {
                        mediaPlayerImpl = new MediaPlayer();
                    }
                }
            }
        }
        return mediaPlayerImpl;
    }

    /**
     *  Prepares the player for playback.
     *  @throws MediaPlayerException
     */
    public void prepare() throws MediaPlayerException {
        // Every operation in this base class throws, so a caller always gets MediaPlayerException
        // unless a loaded implementation overrides the method.
        throw new MediaPlayerException("Not supported on this platform");
    }

    /**
     * Returns the pipe size.
     * @return int pipe size i.e number of bytes of file media player stores
     * @throws MediaPlayerException
     */
    public int getFilePipeSize() throws MediaPlayerException {
        // The getter reports bytes, while the setter's documentation speaks of kilobytes.
        throw new MediaPlayerException("Not supported on this platform");
    }

    /**
     * Sets the pipe size i.e number of bytes of file media player stores
     * @param number of kilobytes to be set.
     * @throws MediaPlayerException
     */
    public void setFilePipeSize(int pSize) throws MediaPlayerException {
        throw new MediaPlayerException("Not supported on this platform");
    }

    /**
     * Sets the MP3 remove ID3 tags mode Remove-ID3 tags data size
     * @param a boolean variable to set number of tag as zero.
     * @throws MediaPlayerException
     */
    public void setMp3RemoveTagsMode(boolean pRemoveTagsOn)
            throws MediaPlayerException {
        throw new MediaPlayerException("Not supported on this platform");
    }

    /**
     * Prepares the player for playback, asynchronously. After setting the
     * datasource and the display surface, you need to either call prepare() or
     * prepareAsync(). For streams, you should call prepareAsync(), which
     * returns immediately, rather than blocking until enough data has been
     * buffered.
     * @throws MediaPlayerException
     */
    public void prepareAsync() throws MediaPlayerException {
        // Unlike prepare, this is meant to return immediately, with readiness reported through the
        // prepared listener.
        throw new MediaPlayerException("Not supported on this platform");
    }

    /**
     * Sets the data source (content URI) to use. Only call this method from a
     * valid Service instance or Activity instance. and specifies Content Length
     * @param a input stream
     * @param length of file to be played
     * @throws MediaPlayerException
     */
    public void setDataSource(InputStream pIns, long pContentLength)
            throws MediaPlayerException {
        // This overload takes only a length. The next one also passes a duration in seconds.
        throw new MediaPlayerException("Not supported on this platform");
    }

    /**
     * Sets the data source (content URI) to use. Only call this method from a
     * valid Service instance or Activity instance. and specifies Content Length
     * @param a input stream
     * @param length of file to be played
     * @param pDurationSec duration of the content in seconds
     * @throws MediaPlayerException
     */
    public void setDataSource(InputStream pIns, long pContentLength,
            int pDurationSec) throws MediaPlayerException {
        throw new MediaPlayerException("Not supported on this platform");
    }

    /**
     * Sets the data source (content URI) to use. Only call this method from a
     * valid Service instance or Activity instance.
     * @param url for the song to be plays.
     * @throws MediaPlayerException
     */
    public void setDataSource(String pUrl) throws MediaPlayerException {
        throw new MediaPlayerException("Not supported on this platform");
    }

    /**
     * Pauses playback. Call start to resume.
     * @throws MediaPlayerException
     */
    public void pause() throws MediaPlayerException {
        throw new MediaPlayerException("Not supported on this platform");
    }

    /**
     * Stops playback after playback has been stopped or paused. It may be fail
     * to call this method if MediaPlayer is in the Error state or any other
     * method when the MediaPlayer is in the Stopped state.
     * @throws MediaPlayerException
     */
    public void stop() throws MediaPlayerException {
        throw new MediaPlayerException("Not supported on this platform");
    }

    /**
     * Starts or resumes playback. If playback had previously been paused,
     * playback will continue from where it was paused. If playback had been
     * stopped, or never started before, playback will start at the beginning.
     * It may be fail to call this method if MediaPlayer is in the Error state
     * or any other method when the MediaPlayer is in the Stopped state.
     * @throws MediaPlayerException
     */
    public void start() throws MediaPlayerException {
        throw new MediaPlayerException("Not supported on this platform");
    }

    /**
     * Resets the MediaPlayer to its uninitialized state. After calling this
     * method, you will have to initialize it again by setting the data source
     * and calling prepare().
     * @throws MediaPlayerException
     */
    public void reset() throws MediaPlayerException {
        throw new MediaPlayerException("Not supported on this platform");
    }

    /**
     * Returns the duration of the selected track.
     * @return integer value of time length of current track.
     * @throws MediaPlayerException
     */
    public int getDuration() throws MediaPlayerException {
        throw new MediaPlayerException("Not supported on this platform");
    }

    /**
     * Returns the current playback position of the selected track.
     * @return current playback position in seconds.
     * @throws MediaPlayerException
     */
    public int getCurrentPosition() throws MediaPlayerException {
        throw new MediaPlayerException("Not supported on this platform");
    }

    /**
     * Returns the current playback position in number of bytes of the selected
     * track.
     * @return current playback position in bytes.
     * @throws MediaPlayerException
     */
    public int getCurPlayerPosBytes() throws MediaPlayerException {
        throw new MediaPlayerException("Not supported on this platform");
    }

    /**
     * Register a callback to be invoked when a playback is prepared.
     * @param callback to notify the media through.
     * @throws MediaPlayerException
     */
    public void setOnPreparedListener(OnPreparedListener pListener)
            throws MediaPlayerException {
        // Listener registration also throws in the base class, so callbacks can only be set on a
        // loaded implementation.
        throw new MediaPlayerException("Not supported on this platform");
    }

    /**
     * Register a callback to be invoked when a playback has completed, either
     * normally or through an error.
     * @param callback to notify the media through.
     * @throws MediaPlayerException
     */
    public void setOnCompletionListener(OnCompletionListener pCompletionListener)
            throws MediaPlayerException {
        throw new MediaPlayerException("Not supported on this platform");
    }

    /**
     * Register a callback to be invoked when a playback's buffering status and
     * percentage changed.
     * @param listener to notify the media through.
     * @throws MediaPlayerException
     */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener pListener)
            throws MediaPlayerException {
        throw new MediaPlayerException("Not supported on this platform");
    }

    /**
     * Register a callback to be invoked when there is a play back error.
     * @param callback to notify the media through.
     * @throws MediaPlayerException
     */
    public void setOnErrorListener(OnErrorListener pListener)
            throws MediaPlayerException {
        throw new MediaPlayerException("Not supported on this platform");
    }

    /**
     * Register a callback to be invoked when an player info message comes from
     * MediaPlayerImpl
     * @param listener to notify the media through.
     * @throws MediaPlayerException
     */
    public void setOnInfoListener(OnInfoListener pListener)
            throws MediaPlayerException {
        throw new MediaPlayerException("Not supported on this platform");
    }

    /**
     * Register a callback to be invoked when media player onOK is pressed or
     * soft key is pressed media player's audio should be enabled
     * @param listener to notify of the media info
     * @throws MediaPlayerException
     */
    public void setOnAudioStatusChangeListener(OnAudioStatusChangeListener pListener)
            throws MediaPlayerException {
        throw new MediaPlayerException("Not supported on this platform");
    }

    /**
     * Register a callback to be invoked when media player buffring status is
     * turned ON/OFF
     * @param listener to notify pauseStatus
     * @throws MediaPlayerException
     */
    public void setOnBufferingChangeListener(OnBufferingChangeListener pListener)
            throws MediaPlayerException {
        throw new MediaPlayerException("Not supported on this platform");
    }

    /**
     * releases resource held by media player
     * @throws MediaPlayerException
     */
    public void release() throws MediaPlayerException {
        throw new MediaPlayerException("Not supported on this platform");
    }

    /**
     * Sets duration of media non-Http streams. This method must be set befor
     * calling prepare or prepareAsync methods
     * @param duration (sec)
     * @throws MediaPlayerException
     */
    public void setDuration(int duration) throws MediaPlayerException {
        // According to its documentation, this must be called before prepare or prepareAsync to
        // take effect.
        throw new MediaPlayerException("Not supported on this platform");
    }

    /**
     * Seeks to specified position.
     * @param mp
     * @param msec
     * @throws MediaPlayerException
     */
    public void seekTo(MediaPlayer mp, int msec) throws MediaPlayerException {
        // The player to seek is passed as an argument in addition to the instance the method is
        // called on.
        throw new MediaPlayerException("Not supported on this platform");
    }
}
