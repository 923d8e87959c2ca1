package com.quavorio.media.mediaplayer.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Base64;

import kona.media.mediaplayer.MediaPlayerException;
import kona.media.mediaplayer.http.HttpStreamer;

import net.sf.microlog.core.Logger;

/**
 * HTTP streamer of the head unit: opens an HTTP URL through the proxy set with setProxySettings
 * (the head unit's local proxy) and reads the response body.
 */
public class HttpStreamerImpl extends HttpStreamer {

	private Logger logger;
	private Proxy proxy = Proxy.NO_PROXY;
	private String proxyAuthorization;

	private HttpURLConnection connection;
	private InputStream in;
	private int httpStatus;
	private int httpLength = -1;

	public void setProxySettings(Logger pLogger, String pProxyHost, int pProxyPort,
			String pProxyUsername, String pProxyPassword) throws MediaPlayerException {
		logger = pLogger;
		proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(pProxyHost, pProxyPort));
		proxyAuthorization = null;
		if (pProxyUsername != null) {
			String userPwd = pProxyUsername + ":" + (pProxyPassword == null ? "" : pProxyPassword);
			proxyAuthorization = "Basic " + Base64.getEncoder().encodeToString(userPwd.getBytes());
		}
	}

	/**
	 * Sends a GET for the URL and returns the response body. Status and length are kept for
	 * getHttpStatus and getHttpLength.
	 * 
	 * @throws MediaPlayerException
	 *             if the URL cannot be opened or the response is not a success
	 */
	public InputStream connect(String pUrl) throws MediaPlayerException {
		close();
		httpStatus = 0;
		httpLength = -1;
		try {
			connection = (HttpURLConnection) new URL(pUrl).openConnection(proxy);
			if (proxyAuthorization != null) {
				connection.setRequestProperty("Proxy-Authorization", proxyAuthorization);
			}
			httpStatus = connection.getResponseCode();
			httpLength = connection.getContentLength();
			if (logger != null) {
				logger.trace("HttpStreamer.connect." + pUrl + "." + httpStatus + "." + httpLength);
			}
			if (httpStatus / 100 != 2) {
				throw new MediaPlayerException(MediaPlayerException.INVALID_HTTP_RESPONSE);
			}
			in = connection.getInputStream();
		} catch (IOException e) {
			throw new MediaPlayerException(MediaPlayerException.HTTPSTREAMSYSTEMERROR, e);
		}
		return in;
	}

	public int read(byte[] buffer) throws MediaPlayerException {
		if (in == null) {
			throw new MediaPlayerException(MediaPlayerException.HTTPSTREAMSYSTEMERROR);
		}
		try {
			return in.read(buffer);
		} catch (IOException e) {
			throw new MediaPlayerException(MediaPlayerException.HTTPSTREAMSYSTEMERROR, e);
		}
	}

	public void close() throws MediaPlayerException {
		try {
			if (in != null) {
				in.close();
			}
		} catch (IOException e) {
			throw new MediaPlayerException(MediaPlayerException.HTTPSTREAMSYSTEMERROR, e);
		} finally {
			in = null;
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
		}
	}

	/**
	 * @return the Content-Length of the last response, or -1 when it was not given
	 */
	public int getHttpLength() throws MediaPlayerException {
		return httpLength;
	}

	/**
	 * @return the status code of the last response, or 0 before any
	 */
	public int getHttpStatus() throws MediaPlayerException {
		return httpStatus;
	}

	/**
	 * @return true: the streamer is supported on this platform, unlike the base class's fallback
	 */
	public boolean isAvailable() throws MediaPlayerException {
		return true;
	}
}
