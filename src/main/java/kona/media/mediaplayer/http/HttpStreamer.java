/*
 * Supplies one shared HTTP streaming object, chosen on the first call to getHttpStreamer. That
 * object is a subclass loaded by name through reflection when it can be created, and otherwise
 * this base class. In the base class every operation throws MediaPlayerException("Not supported on
 * this platform"), and it holds no connection state.
 */
package kona.media.mediaplayer.http;

import java.io.InputStream;

import kona.media.mediaplayer.MediaPlayerException;

import net.sf.microlog.core.Logger;

public class HttpStreamer {
	/**
	 * Cached result of getHttpStreamer; null until the first call, then returned unchanged.
	 */
	private static HttpStreamer httpStreamerImpl;

	/**
	 * Overridable hook whose return value is what gets cached; the base version returns itself.
	 */
	protected HttpStreamer getHttpStreamerImpl() {
		return this;
	}

	public static HttpStreamer getHttpStreamer() {
		if (httpStreamerImpl == null) {
			// Load, instantiation and access failures all fall back to the base class.
			try {
				Class c = Class.forName("com.quavorio.media.mediaplayer.http.HttpStreamerImpl");
				// Requires a public no-argument constructor and a Navigation-style subclass of
				// HttpStreamer, since the cast is not guarded.
				httpStreamerImpl = ((HttpStreamer)c.newInstance()).getHttpStreamerImpl();
			} catch (ClassNotFoundException e) {
				httpStreamerImpl = new HttpStreamer();
			} catch (InstantiationException e) {
				httpStreamerImpl = new HttpStreamer();
			} catch (IllegalAccessException e) {
				httpStreamerImpl = new HttpStreamer();
			}
		}
		return httpStreamerImpl;
	}

	public void setProxySettings(Logger pLogger, String pProxyHost, int pProxyPort, String pProxyUsername, String pProxyPassword) throws MediaPlayerException {
		throw new MediaPlayerException("Not supported on this platform");
	}

	public InputStream connect(String pUrl) throws MediaPlayerException {
		throw new MediaPlayerException("Not supported on this platform");
	}

	public int read(byte[] buffer) throws MediaPlayerException {
		throw new MediaPlayerException("Not supported on this platform");
	}

	public void close() throws MediaPlayerException {
		throw new MediaPlayerException("Not supported on this platform");
	}

	public int getHttpLength() throws MediaPlayerException {
		throw new MediaPlayerException("Not supported on this platform");
	}

	public int getHttpStatus() throws MediaPlayerException {
		throw new MediaPlayerException("Not supported on this platform");
	}

	public boolean isAvailable() throws MediaPlayerException {
		throw new MediaPlayerException("Not supported on this platform");
	}

}
