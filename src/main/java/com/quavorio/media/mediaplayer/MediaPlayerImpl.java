/*
 * Plays audio by copying bytes from an InputStream or an HTTP connection through an in-memory
 * RingBuffer into a feed file on a StreamerService channel, then asking the MediaClient to play
 * that file by name. setDataSource moves the player from idle to initialized. prepareAsync then
 * creates the channel and stream, opens the feed file and starts an InputThread that moves source
 * bytes into the ring buffer and an OutputThread that drains it into the feed file and starts
 * playback once enough bytes are written. Media-service and streamer callbacks are mostly queued
 * on one JobThread, which updates position, duration, buffering pauses and seeks. The state, the
 * active flags and the stream fields are shared by all these threads, and completion or error is
 * reported through sendComplete.
 */
package com.quavorio.media.mediaplayer;

import com.quavorio.media.mediaplayer.mediaclient.MediaClient;
import com.quavorio.media.mediaplayer.mediaclient.MediaListener;
import com.quavorio.media.mediaplayer.util.JobThread;
import com.quavorio.service.mediaservice.PlayTime;
import com.quavorio.service.streamer.ReadBlockedObserver;
import com.quavorio.service.streamer.StreamerService;
import com.quavorio.service.streamer.StreamerServiceException;
import com.quavorio.service.streamer.WriteBlockedObserver;
import com.quavorio.service.streamer.WriteBufferObserver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import kona.media.mediaplayer.MediaPlayer;
import kona.media.mediaplayer.MediaPlayerException;
import kona.media.mediaplayer.OnAudioStatusChangeListener;
import kona.media.mediaplayer.OnBufferingChangeListener;
import kona.media.mediaplayer.OnBufferingUpdateListener;
import kona.media.mediaplayer.OnCompletionListener;
import kona.media.mediaplayer.OnErrorListener;
import kona.media.mediaplayer.OnInfoListener;
import kona.media.mediaplayer.OnPreparedListener;
import kona.media.mediaplayer.http.HttpStreamer;
import kona.media.mediaservice.MediaServiceException;
import kona.platform.PlatformInfo;
import kona.xlet.XletInfo;
import kona.xlet.XletInfoException;

public class MediaPlayerImpl extends MediaPlayer{
	/**
	 * Client that allocates the playback device and plays, pauses, resumes and stops by msHandle;
	 * its listener comes from getMediaListener.
	 */
	private MediaClient media;
	/**
	 * Obtained in configSideStreamer with three observers registered on it; release deletes the
	 * channel and removes those observers.
	 */
	private StreamerService streamer;
	private MediaPlayerSettings settings;

	/**
	 * Player states held in the boxed state field and compared through auto-unboxing; only
	 * STATE_STOPPED and STATE_ERROR are visible outside the class.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_INITIALIZED = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_STARTED = 3;
	private static final int STATE_PAUSED = 4;
	public static final int STATE_STOPPED = 5;
	private static final int STATE_PLAYBACK_COMPLETED = 6;
	private static final int STATE_PERPARING = 7;
	private static final int STATE_END = 8;
	public static final int STATE_ERROR = 9;

	private static final int SLEEP_1_SEC = 1000;
	private static final int SLEEP_100_MSEC = 100;
	/**
	 * The restart timer built after a seek calls playUrls anyway once restartAttempts exceeds
	 * this, even if too little feed space has been reported free.
	 */
	private static final int MAX_RESTART_ATTEMPTS = 5;
	/**
	 * reset loops at most this many times, sleeping one second on each pass.
	 */
	private static final int MAX_RESET_WAIT = 3;

	/**
	 * Bytes per second used to turn seconds into bytes until a real rate is known; at this rate a
	 * 10 second seek moves 240,000 bytes. updatePlayTime only recomputes byteRate while it still
	 * equals this value.
	 */
	private static final int DFLT_BYTE_RATE = 24000;

	/**
	 * Device id delivered by deviceStateMsid; updatePlayTime ignores play times carrying any other
	 * id, and mediaAllocate only allocates while this or msHandle is 0.
	 */
	private int msid;

	/**
	 * Channel defaults copied into chanProperties by defaultSettings; DFLT_RBUF_PIPE_LENGTH is the
	 * capacity of every RingBuffer that setDataSource creates.
	 */
	private static final int DFLT_TIMEOUT = 30;
	private static final int DFLT_FILE_PIPE_LENGTH = 256000;
	private static final int DFLT_RBUF_PIPE_LENGTH = 2048000;
	private static final int DFLT_RINGBUF_READ_REQ = 16384;
	private static final String DFLT_AUTH = null;
	private static final String DFLT_FEEDEXT = "mp3";

	/**
	 * Feed mount used only when running in the emulator; on a device the mount arrives later
	 * through deviceStateMsid.
	 */
	private static final String DFLT_ADDUR_EMU_DIR = "/dev/streamingFiles/files1";

	private OnPreparedListener onPreparedListener;
	private OnCompletionListener onCompletionListener;
	private OnBufferingChangeListener onBufferingChangeListener;
	private OnAudioStatusChangeListener onAudioStatusChangeListener;
	private OnInfoListener onInfoListener;
	/**
	 * Exists only while a buffering update listener is set; InputThread pushes the download
	 * percentage into it after every read.
	 */
	private BufferDataUpdateTask bufferDataUpdateTask;
	private OnErrorListener onErrorListener;

	private static final String DFLT_FEEDNAME = "feed";
	private static final String DFLT_PROXY = null;
	private static final String DFLT_USERPWD = null;
	/**
	 * Bytes that must be written to the feed before playUrls is called and, after a buffering
	 * pause, before playback resumes; shorter known streams lower it to insLength - 1.
	 */
	private static final int DFLT_STARTBUFFTHRESHOLD = 64 * 1024;
	/**
	 * A read-blocked report pauses playback only if more than this many bytes of a known length
	 * are still unwritten, or if the length is -1.
	 */
	private static final int DFLT_READBLOCK_PAUSE_THRESHOLD = 64 * 1024;
	// Maximum size of a chunk to read in one IS.read() request
	private static final int DFLT_READBUFF_CHUNK = 32768;

	// Seconds value
	private static final int MAX_REWIND = -15;
	// Seconds value
	private static final int MAX_FASTFORWARD = 30;

	/**
	 * Supplies the random suffix that gives each created channel its own name.
	 */
	private Random randNumGen;

	/**
	 * Zero until connectSideStreamerService creates a channel; later prepares reuse the same
	 * channel.
	 */
	private int chanId;
	private int streamId;
	private String streamName;
	/**
	 * Index used in the next feed file name; prepareAsync sets it to streamId + 1 after each
	 * createStream.
	 */
	private int streamIdx;
	/**
	 * Feed file written by OutputThread; opened, written and closed under outputStreamLock and set
	 * to null whenever it is closed.
	 */
	private OutputStream outs = null;
	private InputStream ins = null;
	/**
	 * Source length in bytes; zero or less means unknown. Scrubbing an ID3 tag subtracts the
	 * removed bytes from it.
	 */
	private long insLength;

	private String appId;
	/**
	 * Handle from allocateDevice passed to every MediaClient call.
	 */
	private int msHandle;

	/**
	 * Loop conditions of OutputThread and InputThread; changeActiveState sets both at once, and
	 * InputThread also clears its own at end of stream.
	 */
	private boolean playerActiveOut;
	private boolean playerActiveIn;

	private InputThread playerThreadIn = null;
	private OutputThread playerThreadOut = null;
	/**
	 * Last play state string from the media service; while it is still "startup" a "stopped"
	 * report is not passed on as MEDIA_INFO_STOPPED.
	 */
	private String mediaPlayState = "startup";
	/**
	 * Boxed so it can be synchronized on; changeState swaps in a new Integer on every change.
	 */
	private Integer state;
	/**
	 * mediaDuration is in seconds. mediaCurrentPosition is the reported play time plus
	 * mediaAdjustedPosition, because after a seek the media service counts again from zero while
	 * the adjustment keeps the seconds already skipped.
	 */
	private long mediaDuration;
	private double mediaCurrentPosition;
	private double mediaAdjustedPosition;
	private HttpStreamer httpStream;
	private String url;

	private static final int SOURCE_INPUTSTREAM = 1;
	private static final int SOURCE_URL = 2;
	private int sourceType;

	private final Object writeBlockedLock = new Object();
	private boolean writeBlocked;

	/**
	 * connectSideStreamerService waits on this for up to DEVICE_STATUS_TIMEOUT; the
	 * allocation-done and allocation-error callbacks notify it.
	 */
	private final Object deviceObserverLock = new Object();

	private boolean removeTagMode;
	/**
	 * Bytes consumed by scrubID3Tags; OutputThread subtracts them from insLength when deciding
	 * whether the whole stream has been written.
	 */
	private int removedTagModeDataSize = 0;

	private RingBuffer ringBuf;
	private boolean seekProcessing;
	/**
	 * Byte distance of a pending seek, set by seekTo and applied with ringBuf.seek when the
	 * resulting "stopped" state arrives.
	 */
	private int seekOffset;
	private int byteRate;
	/**
	 * Latest free byte count reported by writeBufferObserver; the post-seek restart timer waits
	 * for it to drop below its limit.
	 */
	private int extFree;
	private boolean autoSetDuration;
	private Timer restartAudioTimer;
	private boolean read_complete;
	private boolean read_aborted;
	/**
	 * Nonzero from seekTo until the restart timer calls playUrls; seekTo refuses new seeks while
	 * it is nonzero.
	 */
	private int restartAttempts;
	private final Object mediaReadBlockedLock = new Object();
	private boolean mediaReadBlocked;
	/**
	 * True while InputThread is inside its read loop; only logged by stop.
	 */
	private boolean insReadBlocked;
	private boolean mediaBuffering;
	/**
	 * totalBytesWritten at the moment a buffering pause began, so OutputThread can measure how
	 * much has been written since.
	 */
	private int bufferingCount;

	private int totalBytesRead;
	private int totalBytesWritten;
	/**
	 * prepareAsync replaces this object on every prepare.
	 */
	private Object bufLock = new Object();
	
	private InputThread inputThread;
	private OutputThread outputThread;
	/**
	 * While set, sendComplete returns without reporting anything.
	 */
	private boolean resetting;
	/**
	 * Set by seekTo and cleared once the seek is handled; meanwhile InputThread idles and
	 * OutputThread flushes the stream once per second.
	 */
	private boolean seekBypass;
	/**
	 * Set inside the queued listener job, so each prepare reports completion or error at most once
	 * after that job runs; reset sets it to block reports until the next prepareAsync.
	 */
	private boolean onCompleteSent;
	private final Object completeMsgLock = new Object();
	/**
	 * Runs queued callbacks one after another off the caller's thread; started in
	 * getMediaPlayerImpl and stopped in release.
	 */
	private final JobThread thread = new JobThread();
	/**
	 * Static, so opening, writing and closing of feed files are serialized across every player
	 * instance.
	 */
	private static Object outputStreamLock = new Object(); 
	
	/**
	 * Holds the channel properties passed to setChannelProperties and the current start threshold
	 * shared by both worker threads.
	 */
	public class MediaPlayerSettings {
		private StreamerService.channelProperites chanProperties;
		private int startBuffThreshold;
	}

	/**
	 * Reads the source in chunks of up to 32 KiB and writes them into the ring buffer, retrying
	 * failed reads and detecting end of stream or aborted downloads.
	 */
	private class InputThread extends Thread {
		public void run() {
			byte data[] = new byte[DFLT_READBUFF_CHUNK];
			int bytes = 0;
			int wbytes = 0;
			// left_over is the count of bytes in data not yet accepted by the ring buffer,
			// starting at offset loff; -1 marks end of stream.
			int left_over = 0;
			int loff = 0;
			double percentageDownload = 0;
			int MAX_READ_ATTEMP = 3;
			int totalAttemp = 0;
			{
				changeActiveState(true);
				read_complete = false;
				read_aborted = false;
				long totalLength = insLength;
				totalBytesRead = 0;

				logger.trace("MediaPlayer.InputThread.start.length."
						+ insLength);

				boolean scrubbed = false;
				removedTagModeDataSize = 0;

				// A known length of 10,000 bytes gives a threshold of 9,999, so OutputThread can
				// start playback after writing all 10,000 bytes.
				if (insLength > 0 && insLength < DFLT_STARTBUFFTHRESHOLD) {
					settings.startBuffThreshold = (int) insLength - 1;
				} else {
					settings.startBuffThreshold = DFLT_STARTBUFFTHRESHOLD;
				}

				while (playerActiveIn) {
					// Nothing is read until start or pause, and nothing while a seek is being
					// handled; the thread polls once a second.
					if ((state != STATE_STARTED && state != STATE_PAUSED)
							|| seekBypass) {
						logger.trace("InputThread.sleep");
						rSleep(SLEEP_1_SEC, 5);
						continue;
					}

					try {
						// With tag removal on, the first pass goes to scrubID3Tags below instead
						// of reading.
						if (!removeTagMode || scrubbed) {
							if (bytes != -1) {
								if (ins != null) {
									// A new chunk is read only once the previous one has been
									// fully placed in the ring buffer.
									if (left_over == 0) {
										insReadBlocked = true;
										// A failed read is retried up to three times. The
										// IOException is rethrown only on the third failure while
										// the ring buffer is empty; if data is still buffered the
										// loop runs out with bytes at -1, which is then handled as
										// end of stream.
										while (MAX_READ_ATTEMP > totalAttemp) {
											if (state == STATE_STARTED
													|| state == STATE_PAUSED) {
												if (ins == null) {
													break;
												} else {
													try {
														bytes = -1;
														if (ins != null) {
															bytes = ins
																	.read(
																			data,
																			0,
																			DFLT_READBUFF_CHUNK);
														}
													} catch (NullPointerException ne) {
														// ins can be set to null by another thread closing
														// it; bytes stays -1 in that case.
														break;
													} catch (IOException ex) {
														logger
																.trace("IOEXCEPTION.while.reading.dataAvailable."
																		+ ringBuf
																				.availableToRead()
																		+ ".totalAttemp."
																		+ totalAttemp
																		+ "."
																		+ ex
																				.getMessage());
														if (++totalAttemp >= MAX_READ_ATTEMP
																&& ringBuf
																		.availableToRead() <= 0) {
															totalAttemp = 0;
															throw ex;
														}
														continue;
													}
													break;
												}
											} else {
												break;
											}
										}
										totalAttemp = 0;
										insReadBlocked = false;
										if (bytes != -1) {
											totalBytesRead += bytes;
										}
										left_over = bytes;
										loff = 0;
									}

									// The download percentage is updated even when left_over is 0
									// because the previous chunk fit.
									if (left_over != -1) {
										try {
											// This is integer division. With insLength 1,000,000
											// and 250,000 bytes read it gives 25,000,000 /
											// 1,000,000 = 25. An unknown length (-1) gives 0.
											percentageDownload = insLength > 0 ? totalBytesRead * 100L / insLength : 0;
											bufferDataUpdateTask
													.updatePercentage((int) percentageDownload);
										} catch (Exception e) {
										}

										// The return value is used as the number of bytes
										// accepted; a partial write leaves the rest for the next
										// pass through left_over and loff.
										if (ringBuf != null) {
											wbytes = ringBuf.write(data,
													left_over, loff);
										} else {
											wbytes = 0;
										}

										// A full ring buffer yields 0, and the thread backs off
										// 100 ms before retrying.
										if (wbytes == 0) {
											rSleep(SLEEP_100_MSEC, 1);
										}
										left_over -= wbytes;
										loff += wbytes;
									}
								}
							}
						} else {
							// scrubID3Tags returns the bytes it consumed, or 0 when no tag was
							// found; the length and start threshold are recomputed without them.
							bytes = scrubID3Tags(ins);
							insLength -= bytes;
							if (insLength > 0 && insLength < DFLT_STARTBUFFTHRESHOLD) {
								settings.startBuffThreshold = (int) insLength - 1;
							} else {
								settings.startBuffThreshold = DFLT_STARTBUFFTHRESHOLD;
							}

							scrubbed = true;
							// With no tag, the three bytes read while checking are written back to
							// the ring buffer so no audio is lost.
							if (bytes == 0 && ringBuf != null) {
								ringBuf.write(scrubPutBack, 3, 0);
							}
						}

						// read_complete makes this block run once; afterwards the loop exits
						// because playerActiveIn is false.
						if (bytes == -1 && !read_complete) {
							logger
									.trace("MediaPlayer.InputThread.run.ins.empty."
											+ (int) percentageDownload);
							read_complete = true;
							closeInputStream();
							playerActiveIn = false;

							// Reaching end of stream below 99 percent of a known length counts as
							// an aborted download. Stopping OutputThread makes it report error 5
							// when it exits.
							if (insLength > 0 && (int) percentageDownload < 99) {
								logger
										.error("MediaPlayer.InputThread.readAborted."
												+ (int) percentageDownload);
								playerActiveOut = false;
								read_aborted = true;
							}
						}
					} catch (IOException ie) {
						logger.error("InputThread.IOException."
								+ ie.getMessage());
						// read_aborted makes OutputThread report HTTPSTREAMERROR when it exits,
						// though runThreadError may already have reported this error.
						read_aborted = true;
						runThreadError(ins, outs, MediaPlayerException.FILEIOERROR);
					} catch (RingBufferException rbe) {
						logger.error("InputThread.RingBufferException."
								+ rbe.getMessage());
						read_aborted = true;
						runThreadError(ins, outs, MediaPlayerException.GENERICSYSTEMERROR);
					}
				}
				logger.trace("MediaPlayer.InputThread.exit");
			}
		}
	}

	/**
	 * Moves ring buffer data into the feed file in 16 KiB pieces, asks the media service to play
	 * the file once enough bytes are written, resumes playback after buffering pauses and marks
	 * playback complete at the end.
	 */
	private class OutputThread extends Thread {
		public void run() {
			byte rdata[] = new byte[DFLT_READBUFF_CHUNK / 2];
			changeActiveState(true);
			totalBytesWritten = 0;
			setWriteBlocked(false);

			boolean mediaStarted = false;

			logger.trace("MediaPlayer.OutputThread.run.start");

			// Buffering is reported at the start and cleared when playUrls is called.
			if (onBufferingChangeListener != null)
				onBufferingChangeListener.onBufferingChange(MediaPlayerImpl.this, true);

			while (playerActiveOut) {
				// Writing continues while paused so the feed keeps filling, except during a seek.
				if (state == STATE_STARTED
						|| (state == STATE_PAUSED && !seekBypass)) {
					try {
						// All data read, ring buffer drained and playback requested: the feed file
						// is closed and completion waits for the position. With duration 200 and
						// position 198 on a known length it sleeps; at 200 it completes. While
						// duration is 0 this branch only sleeps, so completion has to come from
						// mediaError.
						if (((read_complete)
								&& (ringBuf.availableToRead() == 0)
								&& (mediaStarted))) {
							closeStreams(outs);
							if (((int) mediaCurrentPosition < mediaDuration && insLength > 0)
									|| ((int) mediaDuration == 0))
								rSleep(SLEEP_1_SEC, 2);
							else {
								if (logger.isTraceEnabled())
									logger
											.trace("MediaPlayer.playback.complete.length."
													+ insLength
													+ ".pos."
													+ (int) mediaCurrentPosition
													+ ".dur." + mediaDuration);

								changeActiveState(false);
								changeState(STATE_PLAYBACK_COMPLETED);
								if (sourceType == SOURCE_URL)
									httpStream.close();
							}
						} else {
							// writeBlocked stays set for the whole write so closeStreams flushes
							// the streamer stream and closeOutputStream drops the reference
							// instead of closing the file.
							if (outs != null && ringBuf != null) {
								int rBytes = ringBuf.read(rdata,
										DFLT_READBUFF_CHUNK / 2);
								if (rBytes != 0) {
									setWriteBlocked(true);
									synchronized (outputStreamLock) {
										outs.write(rdata, 0, rBytes);
										outs.flush();
									}
									setWriteBlocked(false);
								} else {
									rSleep(SLEEP_100_MSEC, 3);
								}
								// rBytes is 0 when the ring buffer was empty, so the total does
								// not change then.
								totalBytesWritten += rBytes;
							}

							if (!mediaStarted) {
								outs.flush();
								// Playback is requested only after more than startBuffThreshold
								// bytes (64 KiB by default) are in the feed, or once the whole
								// stream has been read and written.
								if (totalBytesWritten > settings.startBuffThreshold
										|| (read_complete && ringBuf.availableToRead() == 0)) {
									if (logger.isDebugEnabled())
										logger
												.debug("run.playUrls."
														+ streamName
														+ "."
														+ totalBytesWritten
														+ "."
														+ settings.startBuffThreshold
														+ "."
														+ extFree
														+ "."
														+ 190464);

									// When the whole known length is already in the feed file, the
									// file is closed before playback is requested.
									if (insLength > 0
											&& totalBytesWritten >= insLength) {
										logger
												.trace("OutThread.closeStream.early");
										closeStreams(outs);
									}
									ArrayList urlList = new ArrayList();
									urlList.add(streamName);
									media.playUrls(urlList, msHandle);

									mediaStarted = true;
									if (onBufferingChangeListener != null)
										onBufferingChangeListener
												.onBufferingChange(MediaPlayerImpl.this, false);
								}
							} else {
								// Resumes once more than startBuffThreshold bytes were written
								// since the pause, or the whole stream minus removed tag bytes is
								// written. A pause at 500,000 bytes with the default threshold
								// resumes at 565,537.
								if (getBufferingStatus()
										&& (((totalBytesWritten - bufferingCount) > settings.startBuffThreshold) || (insLength > 0 && totalBytesWritten >= (insLength - removedTagModeDataSize)))) {
									media.resume(msHandle);

									if (logger.isTraceEnabled())
										logger.trace("mediaBuffering.false."
												+ totalBytesWritten + "."
												+ bufferingCount);
									setBufferingStatus(false);

									if (onBufferingChangeListener != null)
										onBufferingChangeListener
												.onBufferingChange(MediaPlayerImpl.this, false);
								}
							}
						}
					} catch (MediaPlayerException me) {
						logger.error("OutThreadME." + me.getMessage() + "."
								+ me.getCause());
						me.printStackTrace();
						runThreadError(ins, outs, MediaPlayerException.HTTPSTREAMERROR);
					} catch (IOException ie) {
						logger.error("OutThreadIO." + ie.getMessage() + "."
								+ ie.getCause());
						ie.printStackTrace();
						runThreadError(ins, outs, MediaPlayerException.FILEIOERROR);
					} catch (RingBufferException rbe) {
						logger.error("OutThreadRE." + rbe.getMessage() + "."
								+ rbe.getCause());
						runThreadError(ins, outs, MediaPlayerException.GENERICSYSTEMERROR);
					}
				} else {
					// During a seek the stream is flushed on every idle pass until updatePlayState
					// clears seekBypass.
					if (seekBypass) {
						try {
							logger
									.info("OUTPUTTHREAD FLUSH STREAM::: ");
							streamer.flushStream(chanId, streamId);
						} catch (StreamerServiceException s) {
							logger.error("seek.StreamerServiceException");
						}
					}

					rSleep(SLEEP_1_SEC, 4);
				}
			}
			// Runs on every exit, whether the loop ended through completion, stop, reset or an
			// error.
			closeStreams(ins, outs);

			logger.trace("MediaPlayer.OutpuThread.exiting");

			// Clearing this ends reset's wait loop early.
			playerThreadOut = null;

			// A read aborted or still blocked on exit is reported as HTTPSTREAMERROR unless a
			// completion or error was already reported.
			if (isMediaReadBlocked() || read_aborted) {
				sendComplete(MediaPlayerException.HTTPSTREAMERROR, "OutputThread");
			}
		}
	}
	
	private void resetTime() {
		mediaCurrentPosition = 0;
		mediaAdjustedPosition = 0;
	}

	/**
	 * Reports error code error through onError, or completion through onCompletion when error is
	 * 0, as a job on the JobThread. Nothing is queued while resetting, after a report has run, or
	 * when the matching listener is null; the position is cleared whenever the guard passes.
	 */
	private void sendComplete(final int error, final String debug) {
		synchronized (completeMsgLock) {
			if (onCompleteSent || resetting) 
				return;
			resetTime();			
			if (error != 0) {
				if (onErrorListener != null) {
					thread.addJob(new Runnable() {
						public void run() {
							onCompleteSent = true;
							logger.error("onErrorListener." + error + "." + debug);
							onErrorListener.onError(MediaPlayerImpl.this, error, 0);
						}
					});	
				}
			} else {
				if (onCompletionListener != null) {
					thread.addJob(new Runnable() {
						public void run() {
							onCompleteSent = true;
							logger.trace("onCompletionListner." + debug);
							onCompletionListener.onCompletion(MediaPlayerImpl.this);
						}
					});	
				}
			}

		}

	}


	/**
	 * The application id argument is not used; the app id comes from XletInfo.
	 */
	protected MediaPlayer getMediaPlayerImpl(String pAppId)
			throws MediaPlayerException {
		return getMediaPlayerImpl();
	}

	/**
	 * Initializes the player and must run before any other call. The order matters: the streamer
	 * must exist before defaultSettings builds its inner channelProperites, and the MediaClient
	 * must exist before mediaAllocate asks it for a device. Ends by starting the JobThread that
	 * later callbacks depend on.
	 */
	protected MediaPlayer getMediaPlayerImpl() throws MediaPlayerException {

		randNumGen = new Random();

		try {
			appId = XletInfo.getXletInfo().getAppId();
		} catch (XletInfoException e) {
			throwError("Cannot fetch AppId");
		}

		changeActiveState(false);

		chanId = 0;
		state = new Integer(STATE_IDLE);

		try {
			media = new MediaClient(getMediaListener(this), logger);
		} catch (MediaServiceException mse) {
			logger.error("MediaPlayer.MediaClient.create.error");
			throwError("MediaService System Error");
		}

		try {
			streamer = configSideStreamer();
		} catch (StreamerServiceException se) {
			throwError("StreamerService System Error");
		}

		settings = defaultSettings();
		streamIdx = 0;

		// Asks for a device; the answer comes back through deviceStateMsid or allocateDeviceError
		// on the listener.
		mediaAllocate();

		removeTagMode = false;
		mediaAdjustedPosition = 0;
		mediaDuration = 0;
		byteRate = DFLT_BYTE_RATE;
		autoSetDuration = true;

		setBufferingStatus(false);

		thread.start();
		return this;
	}

	/**
	 * Builds the channel properties from the defaults; feedMount is filled in only in the
	 * emulator, otherwise it stays null until deviceStateMsid delivers a mount.
	 */
	private MediaPlayerSettings defaultSettings() {
		MediaPlayerSettings defaults = new MediaPlayerSettings();
		defaults.chanProperties = streamer.new channelProperites();
		defaults.chanProperties.buffersize = DFLT_FILE_PIPE_LENGTH;
		defaults.chanProperties.auth = DFLT_AUTH;
		defaults.chanProperties.timeout = DFLT_TIMEOUT;
		defaults.chanProperties.feedExt = DFLT_FEEDEXT;

		if (PlatformInfo.isRunningInEmulator())
			defaults.chanProperties.feedMount = DFLT_ADDUR_EMU_DIR;

		defaults.chanProperties.feedName = DFLT_FEEDNAME;
		defaults.chanProperties.proxy = DFLT_PROXY;
		defaults.chanProperties.userpwd = DFLT_USERPWD;
		defaults.chanProperties.mode = StreamerService.FILE_MP3_MODE;
		defaults.startBuffThreshold = DFLT_STARTBUFFTHRESHOLD;

		return defaults;
	}

	public final int getFilePipeSize() throws MediaPlayerException {
		logger.trace("getFilePipeSize");
		return settings.chanProperties.buffersize;
	}

	/**
	 * connectSideStreamerService passes these properties to the streamer only when it creates a
	 * channel, so a new size reaches the streamer only if set before the first prepare.
	 */
	public final void setFilePipeSize(int size) throws MediaPlayerException {
		logger.trace("setFilePipeSize");
		settings.chanProperties.buffersize = size;
	}

	/**
	 * Despite being synchronous in name, it only checks the state and runs prepareAsync.
	 */
	public final void prepare() throws MediaPlayerException {
		if (state == STATE_INITIALIZED || state == STATE_INITIALIZED)
			prepareAsync();
		else
			throw new MediaPlayerException("IOException Error");
	}

	/**
	 * Creates the feed file with privileges: feedMount plus "/" plus streamName on a device, or
	 * streamName in the working directory in the emulator. Any previous stream reference is
	 * replaced, not closed.
	 */
	private void openOutputStream() throws PrivilegedActionException {
		AccessController.doPrivileged(new PrivilegedExceptionAction() {
			public Object run() throws FileNotFoundException {
				synchronized (outputStreamLock) {
					if (PlatformInfo.isRunningInEmulator() == false) {
						String fileName = settings.chanProperties.feedMount
								+ "/" + streamName;
						outs = new FileOutputStream(new File(fileName));
					} else {
						String fileName = streamName;
						outs = new FileOutputStream(new File(fileName));
					}				
				}

				return null;
			}
		});
	}

	/**
	 * When a write is in progress the stream is only dropped, not closed; either way outs ends up
	 * null.
	 */
	private void closeOutputStream() {
		synchronized (outputStreamLock) {
			try {
				if (outs != null) {
					if (isWriteBlocked()) {
						logger
								.trace("closeOutputSteam.writeBlocked.true.outs=null");
						outs = null;
					} else {
						logger
								.trace("closeOutputSteam.writeBlocked.true.outs.close()");
						outs.close();
					}
				}
			} catch (IOException e) {
				logger.error("closeOutputStream.error." + e);
			}
			outs = null;
		}

	}

	/**
	 * Valid only when initialized. Resets per-playback flags, gets a channel (possibly waiting up
	 * to 25 s for the device mount), connects a URL source, creates a fresh stream and feed file,
	 * then starts both worker threads. The threads idle until start sets STATE_STARTED.
	 */
	public final void prepareAsync() throws MediaPlayerException {
		if (state == STATE_INITIALIZED || state == STATE_INITIALIZED) {
			onCompleteSent = false;
			seekBypass = false;
			changeState(STATE_PERPARING);
			logger.trace("MediaPlayer.prepare.begin");
			seekProcessing = false;
			mediaPlayState = "startup";
			restartAttempts = 0;
			setMediaReadBlocked(false);
			bufferingCount = 0;
			if (autoSetDuration)
				mediaDuration = 0;
			// A fresh lock object for the buffering flag on each prepare.
			bufLock = null;
			bufLock = new Object();

			if (bufferDataUpdateTask != null) {
				bufferDataUpdateTask.reset();
			}

			if (restartAudioTimer != null)
				restartAudioTimer.cancel();
			// Creates the channel on the first prepare only, and sets the state back to
			// initialized until the end of this method.
			connectSideStreamerService();

			if (sourceType == SOURCE_URL) {
				try {
					ins = httpStream.connect(url);
					insLength = httpStream.getHttpLength();
				} catch (MediaPlayerException mpe) {
					throwError("StreamerService System Error");
				}
			}

			try {
				streamer.flushChannel(chanId);
				// With chanId 7 and streamIdx 0 the feed file is "feed_7_0.mp3"; the stream is
				// created with the length cast to int.
				streamName = DFLT_FEEDNAME + "_" + chanId + "_" + streamIdx
						+ ".mp3";
				logger.trace("MediaPlayer.prepare.createStream");
				streamId = streamer.createStream(chanId, "", streamName,
						(int) insLength);
				logger.trace("MediaPlayer.prepare.startChannel");
				streamer.startChannel(chanId);
				streamIdx = streamId + 1;
			} catch (StreamerServiceException se) {
				throwError("StreamerService System Error");
			}

			try {
				openOutputStream();
			} catch (PrivilegedActionException pe) {
				throwError("File I/O System Error");
			}

			// If an earlier InputThread is still running, no new threads are started and
			// onPrepared is not called, though the state still becomes prepared.
			if (playerThreadIn != null && playerThreadIn.isAlive()) {
				logger.error("MediaPlayer.prepare.threadAlreadyAlive");
				changeState(STATE_PREPARED);
				logger.trace("MediaPlayer.prepare.end");
				return;
			}

			logger.trace("MediaPlayer.mediaPlayerThread.run");
			playerThreadIn = null;
			playerThreadIn = new InputThread();
			playerThreadIn.start();

			playerThreadOut = null;
			playerThreadOut = new OutputThread();
			playerThreadOut.start();

			changeState(STATE_PREPARED);

			// Called on the caller's thread, not through the JobThread.
			if (onPreparedListener != null)
				onPreparedListener.onPrepared(this);
			logger.trace("MediaPlayer.prepare.end");
		} else {
			throw new MediaPlayerException("IOException Error");
		}
	}

	/**
	 * InputThread reads this only while running, so it has to be set before prepare to apply to
	 * the start of a stream.
	 */
	public final void setMp3RemoveTagsMode(boolean on) {
		removeTagMode = on;
	}

	/**
	 * id only tells call sites apart; an interrupt is logged and ends the sleep early.
	 */
	private void rSleep(int sleepTimeMs, int id) {
		try {
			Thread.sleep(sleepTimeMs);
		} catch (InterruptedException ie) {
			logger.error("MediaPlayer.mediaPlayerThread.sleep.InterruptedException");
		}
	}

	/**
	 * Stops both thread loops, closes the streams, enters STATE_ERROR and reports the error code
	 * through sendComplete; the stream parameters are not used, the fields are closed.
	 */
	private void runThreadError(InputStream in, OutputStream out, int error) {
		changeActiveState(false);
		closeStreams(ins, outs);

		changeState(STATE_ERROR);

		logger.error("runThreadError." + error);
		sendComplete(error, "runThreadError");

	}

	/**
	 * Closes the feed file first, then the source.
	 */
	private void closeStreams(InputStream in, OutputStream out) {
		closeStreams(out);
		closeInputStream();
	}

	private void closeInputStream() {
		if (ins != null) {
			try {
				ins.close();
			} catch (IOException ie) {
				logger.error("closeInputStream.error." + ie);
			}

			ins = null;
		}
	}

	/**
	 * Flushes the streamer stream when a write is in progress and then closes the feed file; a
	 * StreamerServiceException from the flush is logged and skips the close.
	 */
	private void closeStreams(OutputStream out) {
		try {
			if (streamer != null) {
				if (isWriteBlocked()) {
					logger.trace("MediaPlayerImpl.closeStreams.flushStream");
					streamer.flushStream(chanId, streamId);
				}
			}

			closeOutputStream();

		} catch (StreamerServiceException se) {
			logger.error("MediaPlayer.closeStreams.StreamerServiceException");
		}
	}

	/**
	 * Registers the three observers on the shared service; release removes the same instances.
	 */
	private StreamerService configSideStreamer()
			throws StreamerServiceException {
		logger.trace("MediaPlayer.SideStreamer.setup");

		StreamerService service = StreamerService.getService();

		service.addReadBlockedObserver(readBlockedObserver);
		service.addWriteWriteBlockedObserver(writeBlockedObserver);
		service.addWriteBufferFreeObserver(writeBufferObserver);

		return service;
	}

	/**
	 * Moves to STATE_ERROR before throwing, so the caller sees the error state alongside the
	 * exception.
	 */
	private void throwError(String message) throws MediaPlayerException {
		logger.error("MediaPlayerImpl.throwerror." + message);
		changeState(STATE_ERROR);
		throw new MediaPlayerException(message);
	}

	/**
	 * Accepted only in idle. Each call creates a new ring buffer, and a length of zero or less is
	 * treated as unknown throughout.
	 */
	public final void setDataSource(InputStream pIns, long length)
			throws MediaPlayerException {
		readBlockedCounter = 0;
		resetting = false;
		if (state != STATE_IDLE) {
			logger.error("setDataSource.IllegalStateException." + state);
			throw new MediaPlayerException("IOException Error");
		}

		changeState(STATE_INITIALIZED);

		ringBuf = new RingBuffer(DFLT_RBUF_PIPE_LENGTH, logger, DFLT_BYTE_RATE);
		if (ringBuf == null) {
			logger.trace("setDataSource.ringBuf.null");
		}
		ins = pIns;
		insLength = length;
		sourceType = SOURCE_INPUTSTREAM;
		currentPlayerPositionByte = 0;
	}

	// Handle both duration and contentLength here
	public final void setDataSource(InputStream pIns, long length,
			int durationSec) throws MediaPlayerException {
		readBlockedCounter = 0;
		resetting = false;
		if (state != STATE_IDLE) {
			logger.error("setDataSource.IllegalStateException." + state);
			throw new MediaPlayerException("IOException Error");
		}

		changeState(STATE_INITIALIZED);

		ringBuf = new RingBuffer(DFLT_RBUF_PIPE_LENGTH, logger, DFLT_BYTE_RATE);
		ins = pIns;
		insLength = length;
		mediaDuration = durationSec;
		autoSetDuration = false;
		currentPlayerPositionByte = 0;

		// 4,800,000 bytes over 200 seconds gives 24,000 bytes per second; a given duration also
		// turns off autoSetDuration so updatePlayTime keeps it.
		byteRate = (int) (length / durationSec);
		ringBuf.setByteRate(byteRate);

		sourceType = SOURCE_INPUTSTREAM;

		if (logger.isTraceEnabled())
			logger.trace("MediaPlayerImpl.setDataSource.byterate" + byteRate);
	}

	/**
	 * Only stores the URL; the connection and its length are taken in prepareAsync.
	 */
	public final void setDataSource(String pUrl) throws MediaPlayerException {
		readBlockedCounter = 0;
		resetting = false;
		if (state != STATE_IDLE) {
			logger.error("setDataSource.IllegalStateException." + state);
			throw new MediaPlayerException("IOException Error");
		}

		changeState(STATE_INITIALIZED);
		ringBuf = new RingBuffer(DFLT_RBUF_PIPE_LENGTH, logger, DFLT_BYTE_RATE);
		httpStream = HttpStreamer.getHttpStreamer();
		if (httpStream != null)
			httpStream.setProxySettings(logger, "127.0.0.1", 3128, null, null);
		sourceType = SOURCE_URL;
		url = pUrl;
		currentPlayerPositionByte = 0;
	}

	/**
	 * Creates a channel named "MediaPlayer" plus a random int on the first call only. Without a
	 * feed mount it waits for device allocation, up to 25 s if allocation is still pending, and
	 * fails with an error if it ends in error, times out or finished without a mount. Once a mount
	 * exists the channel properties are applied and the state returns to initialized.
	 */
	private void connectSideStreamerService() throws MediaPlayerException {
		if (chanId == 0) {
			try {
				chanId = streamer.createChannel("MediaPlayer"
						+ randNumGen.nextInt());

				if (settings.chanProperties.feedMount == null) {
					switch (deviceAllocationSubState) {
					case DEVICE_ALLOCATION_SUB_STATE_WAITING:
						synchronized (deviceObserverLock) {
							try {
								if (logger.isTraceEnabled()) {
									logger
											.trace("connectSideStreamerService.feedMount.notAvailable.WAIT");
								}
								deviceObserverLock
										.wait(DEVICE_STATUS_TIMEOUT);
							} catch (Exception e) {
								logger.error(e.toString());
							}

							// The mount is checked again after the wait, so the outcome depends on
							// whether deviceStateMsid stored one, not on whether a notify arrived.
							if (settings.chanProperties.feedMount == null) {
								switch (deviceAllocationSubState) {
								case DEVICE_ALLOCATION_SUB_STATE_ERROR:
									throwError("Error while media device allocation.");
									break;
								default:
									throwError("Timeout occured. Unable to allocate device in specific time interval.");
									break;
								}
							} else {
								if (logger.isTraceEnabled()) {
									logger
											.trace("settings.chanProperties.feedMount = "
													+ settings.chanProperties.feedMount);
								}
								streamer.setChannelProperties(settings.chanProperties,
										chanId);
								changeState(STATE_INITIALIZED);
							}
						}
						break;
					case DEVICE_ALLOCATION_SUB_STATE_ERROR:
						throwError("Error while media device allocation.");
						break;
					case DEVICE_ALLOCATION_SUB_STATE_DONE:
						throwError("Error while media device allocation.");
						break;
					}
				} else {
					if (logger.isTraceEnabled()) {
						logger
								.trace("settings.chanProperties.feedMount = "
										+ settings.chanProperties.feedMount);
					}
					streamer.setChannelProperties(settings.chanProperties,
							chanId);
					changeState(STATE_INITIALIZED);
				}
			} catch (StreamerServiceException se) {
				throwError("StreamerService System Error");
			}
		} else {
			changeState(STATE_INITIALIZED);
		}

	}

	/**
	 * Requests a device only while msid or msHandle is still 0, and marks allocation as waiting
	 * for connectSideStreamerService.
	 */
	private void mediaAllocate() {
		if (msid == 0 || msHandle == 0) {
			deviceAllocationSubState = DEVICE_ALLOCATION_SUB_STATE_WAITING;
			msHandle = media.allocateDevice(appId);

			if (logger.isTraceEnabled())
				logger.trace("MediaPlayer.allocateDevice." + msHandle);
		}
	}

	/**
	 * Synchronizes on the current Integer and then replaces it with a new one.
	 */
	private void changeState(int newState) {
		synchronized (state) {
			if (logger.isTraceEnabled()) {
				logger.trace("MediaPlayer.changeState." + newState);
			}
			state = new Integer(newState);
		}
	}

	/**
	 * The state is changed before the media call, so the threads switch to paused behaviour even
	 * if the media call fails.
	 */
	public final void pause() throws MediaPlayerException {
		logger.trace("MediaPlayerImpl.pause");
		changeState(STATE_PAUSED);
		media.pause(msHandle);
	}

	/**
	 * An idle player stays idle. Both thread loops are told to stop; when the media service is
	 * blocked reading the feed the channel is flushed instead of calling media.stop.
	 */
	public final void stop() throws MediaPlayerException {
		logger
				.trace("MediaPlayerImpl.stop.insBlock." + insReadBlocked
						+ ".mediaBlock." + isMediaReadBlocked());

		int currentState = state;

		if (currentState != STATE_IDLE) {
			changeState(STATE_STOPPED);
		}

		changeActiveState(false);
		if (isMediaReadBlocked()) {
			try {
				logger.trace("stop.mediaReadBlock.true.streamer.flushChannel");
				streamer.flushChannel(chanId);
			} catch (StreamerServiceException ex) {
				logger.error("stop.flushChannel.StreamerServiceException."
						+ ex);
			}
		} else {
			logger.trace("stop.mediaReadBlock.false.media.stop");
			media.stop(msHandle);
		}
	}

	/**
	 * From paused it resumes the media; from prepared it only sets STATE_STARTED, which lets the
	 * threads run, and OutputThread calls playUrls once the start threshold is met. Any other
	 * state throws.
	 */
	public final void start() throws MediaPlayerException {
		int currentState = state;

		if (currentState == STATE_PAUSED)
			media.resume(msHandle);
		else if (currentState == STATE_STARTED || currentState == STATE_PREPARED)
			;
		else
			throw new MediaPlayerException("IOException Error");

		logger.trace("MediaPlayerImpl.start");
		changeState(STATE_STARTED);
	}

	/**
	 * Suppresses completion reports, stops the threads and returns the player to idle with default
	 * rate and duration. The wait loop ends when OutputThread clears its reference on exit or
	 * after three passes, flushing a blocked stream or channel on each pass.
	 */
	public final void reset() throws MediaPlayerException {
		resetting = true;
		changeActiveState(false);
		onCompleteSent = true;
		int retry = MAX_RESET_WAIT;
		while ((retry > 0) && playerThreadIn != null
				&& playerThreadOut != null) {

			try {
				retry--;

				if (logger.isTraceEnabled())
					logger
							.trace("MediaPlayer.reset.wb."
									+ isWriteBlocked());

				if (isWriteBlocked()) {
					try {
						streamer.flushStream(chanId, streamId);
					} catch (StreamerServiceException se) {
						logger
								.error("reset.flushStream.StreamerServiceException."
										+ se.getMessage());
					}
				}

				if (isMediaReadBlocked()) {
					try {
						streamer.flushChannel(chanId);
					} catch (StreamerServiceException se) {
						logger
								.error("reset.flushChannel.StreamerServiceException."
										+ se);
					}
				}

				Thread.sleep(SLEEP_1_SEC);
			} catch (InterruptedException ie) {
				logger.error("MediaPlayer.reset.sleep.InterruptedException");
			}
		}

		media.stop(msHandle);
		closeStreams(ins, outs);

		if (restartAudioTimer != null)
			restartAudioTimer.cancel();

		playerThreadIn = null;
		playerThreadOut = null;
		ringBuf = null;
		setWriteBlocked(false);

		mediaAdjustedPosition = 0;
		mediaDuration = 0;
		byteRate = DFLT_BYTE_RATE;
		currentPlayerPositionByte = 0;

		autoSetDuration = true;

		setBufferingStatus(false);

		changeState(STATE_IDLE);
		resetting = false;
	}

	/**
	 * Seconds, either set through setDataSource or taken from the first nonzero play time.
	 */
	public final int getDuration() throws MediaPlayerException {
		return (int) mediaDuration;
	}

	/**
	 * Any Throwable from release is swallowed, and super.finalize still runs in the finally block.
	 */
	protected void finalize() throws Throwable {
		logger.trace("finalize.calling.reset");
		try {
			release();
		} catch (Throwable t) {
			return;
		} finally {
			super.finalize();
		}
	}

	/**
	 * Whole seconds, including the offset added by seeks.
	 */
	public final int getCurrentPosition() throws MediaPlayerException {
		return (int) (mediaCurrentPosition);
	}

	public void setOnPreparedListener(OnPreparedListener listener)
			throws MediaPlayerException {
		onPreparedListener = listener;
	}

	public final void setOnCompletionListener(OnCompletionListener listener)
			throws MediaPlayerException {
		onCompletionListener = listener;
	}

	/**
	 * A non-null listener gets a new task on every call; null closes and drops the current one.
	 */
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener)
			throws MediaPlayerException {
		if (listener != null) {
			bufferDataUpdateTask = new BufferDataUpdateTask(this, listener);
		} else if (listener == null && bufferDataUpdateTask != null) {
			bufferDataUpdateTask.closeTask();
			bufferDataUpdateTask = null;
		}
	}

	public void setOnErrorListener(OnErrorListener listener)
			throws MediaPlayerException {
		onErrorListener = listener;
	}

	public void setOnInfoListener(OnInfoListener listener)
			throws MediaPlayerException {
		onInfoListener = listener;
	}

	public final void setOnAudioStatusChangeListener(
			OnAudioStatusChangeListener listener) throws MediaPlayerException {

		onAudioStatusChangeListener = listener;
	}

	public final void setOnBufferingChangeListener(
			OnBufferingChangeListener listener) throws MediaPlayerException {
		onBufferingChangeListener = listener;
	}

	/**
	 * Leaves the player in STATE_END and ends the threads it started. A StreamerServiceException
	 * from any streamer call is rethrown as MediaPlayerException and skips the remaining steps.
	 */
	public void release() throws MediaPlayerException {

		try {
			logger.trace("release");

			// STATE_END and cleared active flags come first so both worker loops stop before the
			// channel is flushed and deleted.
			changeState(STATE_END);
			changeActiveState(false);
			if (restartAudioTimer != null)
				restartAudioTimer.cancel();
			if (bufferDataUpdateTask != null)
				bufferDataUpdateTask.closeTask();
			thread.quit();
			if (streamer != null) {
				streamer.flushChannel(chanId);
			}
			media.shutDown(true, msHandle);
			if (streamer != null) {
				streamer.deleteChannel(chanId);
			}

			streamer.deleteReadBlockedObserver(readBlockedObserver);
			streamer.deleteWriteBlockedObserver(writeBlockedObserver);
			streamer.deleteWriteBufferFreeObserver(writeBufferObserver);
			closeStreams(ins, outs);
		} catch (StreamerServiceException se) {
			throw new MediaPlayerException("StreamerService System Error");
		}
	}

	/**
	 * Runs on the JobThread; status 1 marks media reads as blocked and any other value clears it.
	 * A new block pauses playback for buffering only if the length is unknown (-1) or more than 64
	 * KiB of a known length is still unwritten. With 1,000,000 bytes and 950,000 written only
	 * 50,000 remain, so playback is not paused.
	 */
	private final ReadBlockedObserver readBlockedObserver = new ReadBlockedObserver() {
		public void readBlockedStatus(int pChanId, int pStreamId, int status) {
			thread.addJob(new Runnable() {
				public void run() {
					
					if (status == 1) {
						setMediaReadBlocked(true);
					} else {
						setMediaReadBlocked(false);
					}

					if ((!getBufferingStatus() && isMediaReadBlocked())) {
						if (((insLength == -1) // Infinite content length
								|| (insLength > DFLT_READBLOCK_PAUSE_THRESHOLD) 
								&& (insLength - totalBytesWritten) > DFLT_READBLOCK_PAUSE_THRESHOLD )) {
							logger.trace("readBlockedStatus.media.pause."
									+ "insLength." + insLength + ".written."
									+ totalBytesWritten);

							media.pause(msHandle);

							logger.trace("mediaBuffering.true");
							setBufferingStatus(true);
							// OutputThread measures the bytes needed to resume from this count.
							bufferingCount = totalBytesWritten;

							if (onBufferingChangeListener != null)
								onBufferingChangeListener.onBufferingChange(MediaPlayerImpl.this, true);
						} else {
							logger.trace("readBlockedStatus.media.no.pause."
									+ "insLength." + insLength + ".written."
									+ totalBytesWritten);							
						}
					}
				}
			});	
		}
	};

	/**
	 * Blocked-write events are ignored; writeBlocked is kept by OutputThread itself around each
	 * write.
	 */
	private final WriteBlockedObserver writeBlockedObserver = new WriteBlockedObserver() {
		public void writeBlockedStatus(int pChanId, int pStreamId, int status) {
		}
	};

	/**
	 * Called outside the JobThread; the value is read by the restart timer.
	 */
	private final WriteBufferObserver writeBufferObserver = new WriteBufferObserver() {
		public void writeBufferBytesFree(int pCanId, int pStreamId, int free) {
			extFree = free;
		}
	};

	/**
	 * Receives MediaClient events. Play time, play state and device id events are queued on the
	 * JobThread; errors and warnings run on the calling thread.
	 */
	private MediaListener getMediaListener(final MediaPlayerImpl mp) {
		return new MediaListener() {
			// Any error of this kind sets STATE_ERROR and reports MEDIASERVICEERROR.
			private void error(String name, MediaServiceException e) {
				logger.error("Media error (" + name + ") : " + e.getMessage());

				changeState(STATE_ERROR);
				sendComplete(MediaPlayerException.MEDIASERVICEERROR, "MediaListener.error");
			}

			private void warning(String name, MediaServiceException e) {
				logger.warn("Media warning (" + name + ") : " + e.getMessage());
			}

			public void mediaError(int code, String description) {
				logger.info("MediaPlayerImp.Evnet: " + code + " : "
						+ description);

				// Only codes 30 and 31 have an effect: the position is cleared, both threads are
				// stopped and normal completion is reported.
				switch (code) {
				case 30:
				case 31:
					resetTime();
					changeActiveState(false);
					sendComplete(0, "track.done");
					break;
				default:
					break;
				}
				
			}

			public void playUrlsError(MediaServiceException e) {
				error("playUrls", e);
			}

			// Marks allocation as failed and wakes connectSideStreamerService if it is waiting.
			public void allocateDeviceError(MediaServiceException e) {
				error("allocateDevice", e);
				deviceAllocationSubState = DEVICE_ALLOCATION_SUB_STATE_ERROR;
				synchronized (deviceObserverLock) {
					try {
						deviceObserverLock.notify();
					} catch (Exception ex) {
						logger.error(ex.toString());
					}
				}
			}


			public void freeDeviceError(MediaServiceException e) {
				warning("freeDevice", e);
			}

			public void selectDeviceError(MediaServiceException e) {
				warning("selectDevice", e);
			}

			public void pauseError(MediaServiceException e) {
				warning("pause", e);
			}

			public void playError(MediaServiceException e) {
				warning("play", e);
			}

			public void resumeError(MediaServiceException e) {
				warning("resume", e);
			}

			// Outside a seek, a failed stop is an error while OutputThread is still active and a
			// normal completion otherwise.
			public void stopError(MediaServiceException e) {
				warning("stop", e);
				if (!seekProcessing) {
					if (playerActiveOut)
						runThreadError(ins, outs, MediaPlayerException.MEDIASERVICEERROR);
					else
						sendComplete(0, "stopError");
				}
				
			}

			// Stores the device id and feed mount, marks allocation done and wakes a waiting
			// connectSideStreamerService.
			public void deviceStateMsid(final int devMsid, final String mountPoint) {
				thread.addJob(new Runnable(){
					public void run() {
						if (logger.isTraceEnabled()) {
							logger.trace("MediaPlayer.deviceStateMsid." + devMsid + "." + mountPoint);
						}
						mp.msid = devMsid;
						mp.settings.chanProperties.feedMount = mountPoint;

						deviceAllocationSubState = DEVICE_ALLOCATION_SUB_STATE_DONE;
						synchronized (deviceObserverLock) {
							try {
								deviceObserverLock.notify();
							} catch (Exception e) {
								logger.error(e.toString());
							}
						}
						
					}
				});
				
			}

			// Only play times for this device and a non-idle player count. The first nonzero
			// duration is kept while autoSetDuration is set, and if byteRate is still the default
			// it becomes length / duration: 4,800,000 bytes over 240 s gives 20,000. The byte
			// position is the adjusted position times byteRate.
			public void updatePlayTime(final PlayTime playtime) {
				thread.addJob(new Runnable(){
					public void run() {
				
						if (playtime.getMsid() == msid && state != STATE_IDLE) {
							if ((playtime.getDuration() != 0) && autoSetDuration) {
								autoSetDuration = false;
								mediaDuration = playtime.getDuration();
								if (logger.isTraceEnabled())
									logger
											.trace("updatePlayTime.resetDuration.current."
													+ mediaDuration
													+ "."
													+ byteRate);
								if (byteRate == DFLT_BYTE_RATE) {
									byteRate = (int) insLength
											/ (int) mediaDuration;
									if (ringBuf != null)
										ringBuf.setByteRate(byteRate);
									if (logger.isTraceEnabled())
										logger
												.trace("updatePlayTime.resetDuration.new."
														+ mediaDuration
														+ "."
														+ byteRate);
								}
							}
							mediaCurrentPosition = playtime.getCurrentTime()
									+ mediaAdjustedPosition;
							currentPlayerPositionByte = (long) (mediaCurrentPosition * byteRate);
							if (ringBuf != null) {
								ringBuf.setCurPlayerPos((int) mediaCurrentPosition);
							}

							if (logger.isTraceEnabled() && ringBuf != null) {
								logger.trace("MediaPlayer.updatePlayTime.msid."
										+ msid + ".curPos."
										+ ringBuf.getCurPlayerPosSec()
										+ ".dur." + mediaDuration);
							}

						} else {
							logger.trace("MediaPlayer.updatePlayTime.badMsid."
									+ msid);
						}
					}
				});
				
			}

			// The "error", "paused" and "playing" states change the player state only when an info
			// listener is set. A "stopped" state either reports MEDIA_INFO_STOPPED or, during a
			// seek, moves the ring buffer and schedules the restart.
			public void updatePlayState(final String pState) {
				if (logger.isTraceEnabled())
					logger.trace("MediaPlayerImpl.updatePlayState." + pState);
				
				thread.addJob(new Runnable(){
					public void run() {
						int seekStatus = 0;

						if (onInfoListener != null) {
							if (onInfoListener != null) {
								// State = (error)
								if (pState.equals("error")) {
									changeState(STATE_ERROR);
									onInfoListener.onInfo(MediaPlayerImpl.this, MEDIA_INFO_PLAYSTATE,
											MEDIA_INFO_ERROR);
								}
								// State = (paused)
								else if (pState.equals("paused")) {
									changeState(STATE_PAUSED);
									onInfoListener.onInfo(MediaPlayerImpl.this, MEDIA_INFO_PLAYSTATE,
											MEDIA_INFO_PAUSED);
								}
								// State = (playing)
								else if (pState.equals("playing")) {
									changeState(STATE_STARTED);
									onInfoListener.onInfo(MediaPlayerImpl.this, MEDIA_INFO_PLAYSTATE,
											MEDIA_INFO_PLAYING);
								}
							}
						}

						if (pState.equals("stopped") && !seekProcessing
								&& !mediaPlayState.equals("startup")) {

							if (logger.isTraceEnabled())
								logger
										.trace("MediaPlayer.updatePlayState.completed."
												+ seekProcessing);
							if (onInfoListener != null)
								onInfoListener.onInfo(MediaPlayerImpl.this, MEDIA_INFO_PLAYSTATE,
										MEDIA_INFO_STOPPED);
						} else if (seekProcessing) {
							try {
								streamer.flushStream(chanId, streamId);
							} catch (StreamerServiceException s) {
								logger.error("seek.StreamerServiceException");
							}

							try {
								if (logger.isTraceEnabled())
									logger
											.trace("ringbuf.playerCurPostion::"
													+ ringBuf
															.getCurPlayerPostion()
													+ "::mediaDuration::"
													+ mediaDuration);
								// Only logged; the seek itself uses seekOffset.
								int offset =  ringBuf.getCurPlayerPostion() -  (int) ((mediaCurrentPosition * byteRate));
								if (logger.isTraceEnabled())
									logger
											.trace("offset :::: "
													+ offset
													+ "::seekOffset:: "
													+ seekOffset
													+ ":: byteRate ::"
													+ byteRate);
								
								// After the seek the reported time counts from zero again, so the
								// new ring buffer position divided by byteRate becomes the
								// adjustment; 1,200,000 bytes at 24,000 bytes per second gives 50
								// seconds.
								seekStatus = ringBuf.seek(seekOffset);
								mediaCurrentPosition = 0;
								mediaAdjustedPosition = (ringBuf.getCurPlayerPostion() / byteRate);
								currentPlayerPositionByte = ringBuf.getCurPlayerPostion();

								if (logger.isTraceEnabled())
									logger
											.trace("seek." + seekOffset + "."
													+ mediaAdjustedPosition);

							} catch (RingBufferException rbe) {
								logger
										.error("updatePlayState.RingBufferException");
							}

							seekProcessing = false;

							if (logger.isTraceEnabled())
								logger.trace("seekResults."
										+ ringBuf.getCurPlayerPostion() + "."
										+ insLength + "." + byteRate + "."
										+ seekStatus);

							// With all data read, landing within two seconds' worth of bytes of
							// the buffer end completes playback; at 24,000 bytes per second and an
							// end of 4,800,000 that is any position above 4,752,000.
							if (read_complete
									&& (ringBuf.getCurPlayerPostion() > (ringBuf
											.getCurEnd() - byteRate * 2))) {
								logger.trace("seekStopPlaying");
								mediaCurrentPosition = mediaDuration;
								currentPlayerPositionByte = insLength;
								seekBypass = false;

								changeState(STATE_PLAYBACK_COMPLETED);
								changeActiveState(false);

								sendComplete(0,
										"updatePlayState.skipPast");

							} else {
								logger.trace("seekContinuePlaying");
								if (outs == null) {
									try {
										openOutputStream();
									} catch (PrivilegedActionException pae) {
										logger
												.error("seek.PrivilegedActionException");
									}
								}
								ArrayList urlList = new ArrayList();
								urlList.add(streamName);
								seekBypass = false;

								// Ticks first after 2 s and then every second. Each tick raises
								// restartAttempts; playUrls is called once extFree drops below its
								// limit or the count passes MAX_RESTART_ATTEMPTS. Starting from
								// the 1 set by seekTo, the count passes 5 on the tick at 6 s.
								// Clearing the count re-enables seekTo.
								TimerTask restartAudio = new TimerTask() {
									public void run() {
										if (logger.isTraceEnabled())
											logger
													.trace("seekFromCurrentPos.restartAudio."
															+ extFree
															+ "."
															+ 190464
															+ "."
															+ restartAttempts);
										restartAttempts++;
										if (extFree < 190464
												|| restartAttempts > MAX_RESTART_ATTEMPTS) {
											restartAttempts = 0;
											if (logger.isTraceEnabled())
												logger
														.trace("seekFromCurrentPos.playUrls."
																+ streamName);
											media.playUrls(urlList, msHandle);

											try {
												restartAudioTimer.cancel();
											} catch (Exception e) {
											}
										}
									}
								};
								restartAudioTimer = new Timer();
								restartAudioTimer.schedule(restartAudio, 2000,
										SLEEP_1_SEC);

							}
						}
						// Stored last, so the "startup" check above always compares against the
						// previous state.
						mediaPlayState = pState;
						
						
					}
				});
				
			}
		};
	}

	/**
	 * Holds the three bytes read while looking for a tag, written back to the ring buffer when no
	 * tag is found.
	 */
	private final byte scrubPutBack[] = new byte[3];

	/**
	 * Reads the ten-byte ID3v2 header (tag, three more bytes, four size bytes) and skips the tag
	 * body in chunks of up to 32 KiB, stopping early at end of stream. The size uses seven bits
	 * per byte, so size bytes 0, 0, 2, 1 give 2 × 128 + 1 = 257 and a return of 10 + 257 = 267.
	 * Returns 0 without a tag or on IOException.
	 */
	private int scrubID3Tags(InputStream in) {
		try {
			byte baTag[] = new byte[3];
			removedTagModeDataSize = in.read(baTag, 0, 3);
			String tag = new String(baTag);

			if (tag.equals("ID3")) {
				removedTagModeDataSize += in.read(baTag, 0, 3);
				byte baSize[] = new byte[4];
				removedTagModeDataSize += in.read(baSize, 0, 4);
				int ia[] = new int[4];
				ia[0] = baSize[0] & 0xff;
				ia[1] = baSize[1] & 0xff;
				ia[2] = baSize[2] & 0xff;
				ia[3] = baSize[3] & 0xff;

				if (logger.isTraceEnabled())
					logger.trace("MediaPlayer.scrubID3Tags.size." + ia[0]
							+ "." + ia[1] + "." + ia[2] + "." + ia[3]);
				int size = (ia[0] * 2097152) + (ia[1] * 16384) + (ia[2] * 128)
						+ ia[3];

				if (logger.isTraceEnabled())
					logger.trace("MediaPlayer.scrubID3Tags.foundID3.size."
							+ size);

				byte baFiller[] = new byte[Math.min(size, DFLT_READBUFF_CHUNK)];

				int bytesRead = 0;
				logger.info("MediaPlayer.scrubID3Tags.removedTagModeDataSize."
						+ removedTagModeDataSize + ".bytesRead." + bytesRead
						+ ".size." + size);
				int sizeLeft = size;
				do {
					int chunk = in.read(baFiller, 0,
							Math.min(sizeLeft, baFiller.length));
					if (chunk == -1) {
						break;
					}
					bytesRead += chunk;
					sizeLeft = size - bytesRead;
					logger
							.info("MediaPlayer.scrubID3Tags.removedTagModeDataSize."
									+ removedTagModeDataSize
									+ ".bytesRead."
									+ bytesRead
									+ ".sizeLeft." + sizeLeft);
				} while (bytesRead < size);
				removedTagModeDataSize += bytesRead;
				logger
						.info("MediaPlayer.scrubID3Tags.removedTagModeDataSize."
								+ removedTagModeDataSize
								+ ".bytesRead."
								+ bytesRead);
				return removedTagModeDataSize;
			} else {
				if (logger.isTraceEnabled())
					logger
							.trace("MediaPlayer.scrubID3Tags.notFound."
									+ baTag[0] + "." + baTag[1] + "."
									+ baTag[2]);
				scrubPutBack[0] = baTag[0];
				scrubPutBack[1] = baTag[1];
				scrubPutBack[2] = baTag[2];
				return 0;
			}
		} catch (IOException ie) {
			logger.error("MediaPlayer.scrubID3Tags.IOException");
			return 0;
		}

	}

	/**
	 * Seeks relative to the current position in seconds, clamped to -15 to 30; a request of 45
	 * becomes 30, or 720,000 bytes at the default rate. Refused while duration is unknown, a seek
	 * or restart is pending, or playback is buffering. The media stop it issues comes back as a
	 * "stopped" state that updatePlayState turns into the seek.
	 */
	public void seekTo(MediaPlayer mp, int pos) throws MediaPlayerException {
		if (mediaDuration == 0 || seekProcessing || restartAttempts != 0
				|| mediaBuffering)
			throw new MediaPlayerException("IOException Error");
		 int offset = pos;

		if (offset < MAX_REWIND) {
			pos = MAX_REWIND;
			offset = MAX_REWIND;
		}

		else if (offset > MAX_FASTFORWARD) {
			pos = MAX_FASTFORWARD;
			offset = MAX_FASTFORWARD;
		}

		// Convert the offset in seconds to bytes
		seekOffset = offset * byteRate;
		seekProcessing = true;
		seekBypass = true;
		restartAttempts = 1;

		media.stop(msHandle);
	}

	/**
	 * The parameter hides the state field; only the two loop flags change.
	 */
	private void changeActiveState(boolean state) {
		playerActiveIn = state;
		playerActiveOut = state;
	}

	private boolean getBufferingStatus() {
		synchronized (bufLock) {
			return mediaBuffering;
		}
	}

	private void setBufferingStatus(boolean status) {
		synchronized (bufLock) {
			mediaBuffering = status;
		}
	}

	/**
	 * Reset to 0 by every setDataSource.
	 */
	private int readBlockedCounter = 0;
	/**
	 * Position in bytes, set from the play time times byteRate, from the ring buffer after a seek,
	 * or to insLength when a seek runs past the end.
	 */
	public long currentPlayerPositionByte = 0;

	public int getCurPlayerPosBytes() throws MediaPlayerException {
		return (int) currentPlayerPositionByte;
	}

	private boolean isMediaReadBlocked() {
		synchronized (mediaReadBlockedLock) {
			return mediaReadBlocked;
		}
	}

	private void setMediaReadBlocked(boolean flag) {
		synchronized (mediaReadBlockedLock) {
			mediaReadBlocked = flag;
		}
	}
	
	private boolean isWriteBlocked() {
		synchronized (writeBlockedLock) {
			return writeBlocked;
		}
	}

	private void setWriteBlocked(boolean flag) {
		synchronized (writeBlockedLock) {
			writeBlocked = flag;
		}
	}
	
	/**
	 * 25 seconds; the longest connectSideStreamerService waits for device allocation.
	 */
	private static final int DEVICE_STATUS_TIMEOUT = 1000 * 25;
	private static final int DEVICE_ALLOCATION_SUB_STATE_WAITING = 0;
	private static final int DEVICE_ALLOCATION_SUB_STATE_ERROR = 1;
	private static final int DEVICE_ALLOCATION_SUB_STATE_DONE = 2;
	/**
	 * -1 until mediaAllocate marks allocation as waiting; the listener then sets done or error.
	 */
	private int deviceAllocationSubState = -1;
	
}
