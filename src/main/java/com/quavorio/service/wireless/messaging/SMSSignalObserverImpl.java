/*
 * Receives "newSms" signals from the IPC client and turns them into text messages for the
 * registered MessageConnectionImpl objects, using one worker thread. notify finds the connection
 * by destination port, queues the queryId and wakes the worker. For each connection, run then
 * notifies the listener of unnotified queued messages, fetches pending SMS once through
 * getPendingSms, and calls getNewSms for each queued queryId, decoding each result with
 * decodeSmsAndNotify. The connection vector, the thread field and the lock object are shared by
 * signal callbacks, registration calls and the worker. Registering the first connection adds this
 * observer to the client, and removing the last one deletes it and releases the worker.
 */
package com.quavorio.service.wireless.messaging;

import com.quavorio.logger.SystemLogger;
import com.quavorio.svcipc.SignalObserver;
import com.quavorio.utils.PlatformUtils;
import com.quavorio.wireless.messaging.MessageConnectionImpl;
import com.quavorio.wireless.messaging.MessageImpl;
import com.quavorio.wireless.messaging.TextMessageImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import zenlelio.wireless.messaging.Message;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

public class SMSSignalObserverImpl extends SignalObserver implements Runnable {
	/**
	 * The current worker. run compares this field with Thread.currentThread, so clearing or
	 * replacing it ends the old worker's loop.
	 */
	private Thread thread = null;
	/**
	 * Guards changes to the connection vector. It is also the monitor the worker waits on and
	 * every wake-up call notifies.
	 */
	private Object locklistener = new Object();
	/**
	 * Registered connections, searched by port. setMessageConnection checks contains first, so it
	 * holds no duplicates.
	 */
	private Vector messageConnetions = new Vector();	
	
	/**
	 * Single eagerly built instance; the constructor is private, so getInstance is the only way to
	 * reach it.
	 */
	private static SMSSignalObserverImpl newSMSSignal = new SMSSignalObserverImpl();
	private static final String PROTOCOL_SCHEME = "sms://";
	
	public static SMSSignalObserverImpl getInstance(){
		return newSMSSignal;
	}
	
	private SMSSignalObserverImpl() {
		// Passes the signal name "newSms" to the base observer.
		super("newSms", true);
	}

	/**
	 * Returns the first connection whose port equals the given one, or null when none matches.
	 */
	private MessageConnectionImpl getMessageConnectionImpl(String port) {
		MessageConnectionImpl messageConn;
		// Under the lock that guards removal, so a connection closed meanwhile cannot move the
		// indexed read past the end.
		synchronized (locklistener) {
			for (int i = 0; i < messageConnetions.size(); i++) {
				if ((messageConn = (MessageConnectionImpl) messageConnetions
						.elementAt(i)).getConnectionPort().equals(port)) {
					return messageConn;
				}
			}
		}
		return null;
	}
	
	/**
	 * Queues the queryId of a new SMS on the connection registered for its
	 * destination port and wakes the receiving thread.
	 */
	public void notify(Object outParameters) {
		// The signal's output is a map carrying "queryId" and "destPort".
		HashMap results = (HashMap) outParameters;
		String uid = (String) results.get("queryId");
		String destPort = (String) results.get("destPort");
		MessageConnectionImpl messConnImpl;
		// A signal for a port with no registered connection is dropped.
		if ((messConnImpl = getMessageConnectionImpl(destPort)) != null) {
			messConnImpl.addQueryIdToQueue(uid);
			// Object.notify must be called while holding the monitor; otherwise it throws
			// IllegalMonitorStateException.
			synchronized (locklistener) {
				try {
					locklistener.notify();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setMessageConnection(MessageConnectionImpl conn) {
		synchronized (locklistener) {
			if (conn != null) {
				// The observer is added only when the vector goes from empty to one entry, so the
				// client holds it once.
				if (messageConnetions.size() == 0) {
					MessagingService.getMessagingService().getClient().addSignalObserver(this);
				}
				if (!messageConnetions.contains(conn)) {
					messageConnetions.add(conn);
				}
				// This starts a worker if none is running, or wakes the existing one so it picks
				// up the new connection.
				startRecievingMessages();
			}
		}
	}

	
	/**
	 * Returns true only when this exact connection is in the vector; an empty vector gives false.
	 */
	public boolean isConnectionRegistered(MessageConnectionImpl connectionImpl) {
		if (messageConnetions.size() > 0
				&& messageConnetions.contains(connectionImpl)) {
			return true;
		}
		return false;
	}

	public void removeMessageConnection(MessageConnectionImpl msgConnectionImpl) {
		synchronized (locklistener) {
			if (messageConnetions.contains(msgConnectionImpl)) {
				messageConnetions.remove(msgConnectionImpl);
				msgConnectionImpl = null;
			}
			// This also runs when the connection was not registered, so a removal on an empty set
			// still deletes the observer and stops the worker.
			if (messageConnetions.isEmpty()) {
				MessagingService.getMessagingService().getClient().deleteSignalObserver(this);
				stopRecievingMessages();
			}
		}
	}

	/**
	 * Called with locklistener already held, from setMessageConnection. A new thread is made only
	 * when the field is null.
	 */
	private void startRecievingMessages() {
		if (thread == null) {
			thread = new Thread(this);
			thread.setName("kona_WMA");
			thread.start();
		} else {
			notifyThread();
		}
	}

	/**
	 * Wakes the waiting worker, interrupts it, then clears the field. Once the field is null,
	 * run's thread check ends the old loop, and the next registration starts a fresh worker.
	 */
	private void stopRecievingMessages() {
		if (messageConnetions.size() == 0) {
			synchronized (locklistener) {
				try {
					locklistener.notify();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			try {
				if (thread != null) {
					thread.interrupt();
				}
				thread = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks the service through "deleteSms" to delete the message with the uid taken from the
	 * MessageImpl, waiting up to 300000 (5 * 60 * 1000). Exceptions are printed, not thrown.
	 */
	public void deleteMessageFromNativeQueue(Message msg) {
		HashMap result = null;
		HashMap inParameters = new HashMap();
		inParameters.put("queryId", ((MessageImpl) msg).getMessageUid());
		inParameters.put("status", "UNKNOWN");
		try {
			result = (HashMap) MessagingService.getMessagingService().getClient().invoke(
					"deleteSms", inParameters, true, true, 5 * 60 * 1000);
			int code = ((Long) result.get("code")).intValue();
			String description = (String) result.get("description");
		} catch (DBusExecutionException e) {
			e.printStackTrace();
		} catch (DBusException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decides whether the worker may skip waiting. It is true when any connection still has unread
	 * pending messages, a queued queryId, or, with a listener set, a queued message not yet
	 * notified. An empty vector gives false, so the worker waits.
	 */
	private boolean isMessagesPresentInQueue() {
		boolean isPresent = false;
		if (messageConnetions.size() > 0) {
			for (int i = 0; i < messageConnetions.size(); i++) {
				MessageConnectionImpl connImpl = (MessageConnectionImpl) messageConnetions
						.elementAt(i);
				if (!connImpl.isPendingMessagesReaded()) {
					isPresent = true;
				}
				if (connImpl.getQueryIdQueue().size() > 0) {
					isPresent = true;
				}else if (connImpl.getMessageQueue().size() > 0
						&& connImpl.getMessageListener() != null) {
					for (int k = 0; k < connImpl.getMessageQueue().size(); k++) {
						TextMessageImpl textImpl = (TextMessageImpl) connImpl
								.getMessageQueue().elementAt(k);
						if (!textImpl.isNotified()) {
							isPresent = true;
							break;
						}
					}
				} 
				if (isPresent) {
					return isPresent;
				}
			}
		}
		return isPresent;
	}

	/**
	 * Returns false as soon as a connection reports its pending messages as read, and true
	 * otherwise, including when none is registered.
	 */
	private boolean isAllPendingSmsReaded() {
		boolean isReaded = true;
		if (messageConnetions.size() > 0) {
			for (int i = 0; i < messageConnetions.size(); i++) {
				MessageConnectionImpl connImpl = (MessageConnectionImpl) messageConnetions
						.elementAt(i);
				if (connImpl.isPendingMessagesReaded()) {
					isReaded = false;
				}
				if (!isReaded) {
					return isReaded;
				}
			}
		}
		return isReaded;
	}

	/**
	 * Public way to wake the worker, for example after a connection's queues change.
	 */
	public void notifyThread() {
		synchronized (locklistener) {
			try {
				locklistener.notify();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loops while any connection is registered and this is still the worker thread, so a worker
	 * that stopRecievingMessages let go never runs beside a new one. For each connection it notifies
	 * the listener of queued messages, reads pending messages once, then fetches and removes every
	 * queued queryId.
	 */
	public void run() {		
		
		while (thread == Thread.currentThread() && messageConnetions.size() > 0) {
			for (int i = 0; i < messageConnetions.size(); i++) {
				MessageConnectionImpl messConnectionImpl;
				// Read under the lock that guards removal, so a connection removed meanwhile ends
				// this pass instead of the worker.
				synchronized (locklistener) {
					if (thread != Thread.currentThread() || i >= messageConnetions.size()) {
						break;
					}
					messConnectionImpl = (MessageConnectionImpl) messageConnetions
							.elementAt(i);
				}
				// A listener is told once for each unnotified message. The message is then
				// flagged, so later passes skip it.
				if (messConnectionImpl.getMessageQueue().size() > 0
						&& messConnectionImpl.getMessageListener() != null) {
					for (int k = 0; k < messConnectionImpl.getMessageQueue()
							.size(); k++) {
						TextMessageImpl textImpl = (TextMessageImpl) messConnectionImpl
								.getMessageQueue().elementAt(k);
						if (!textImpl.isNotified()) {
							messConnectionImpl.getMessageListener()
									.notifyIncomingMessage(messConnectionImpl);
							textImpl.setNotified(true);
						}
					}
				}
				if (!messConnectionImpl.isPendingMessagesReaded()) {
					getPendingMessages(messConnectionImpl);
					// The flag is set even when the fetch failed or returned nothing, so pending
					// messages are requested once per connection.
					messConnectionImpl.setPendingMessagesReaded(true);
				}
				// The index stays in place because each pass deletes the current entry.
				for (int j = 0; j < messConnectionImpl.getQueryIdQueue().size(); j--, j++) {
					// Entries that are not Strings are skipped but still deleted below.
					if (messConnectionImpl.getQueryIDAt(j) instanceof String) {
						String msgUid = messConnectionImpl.getQueryIDAt(j);
						HashMap newSMSObject = null;
						HashMap inParameters = new HashMap();
						inParameters.put("queryId", msgUid);
						// The message is looked up in the "Inbox" storage.
						inParameters.put("storageType", "Inbox");
						try {
							newSMSObject = (HashMap) MessagingService.getMessagingService().getClient()
									.invoke("getNewSms", inParameters, true,
											true, 5 * 60 * 1000);
							int code = ((Long) newSMSObject.get("code"))
									.intValue();
							String description = (String) newSMSObject
									.get("description");
							if (code == MessageConnectionImpl.SUCCESS) {

								// smsList may be a list of maps or a single map. Each entry is
								// decoded with the same queryId.
								Object smsListObject = newSMSObject
										.get("smsList");
								if (smsListObject != null) {
									if (smsListObject instanceof ArrayList) {
										ArrayList smsList = (ArrayList) smsListObject;
										if (smsList.size() > 0) {
											Iterator itr = smsList.iterator();
											while (itr.hasNext()) {
												HashMap smsObj = (HashMap) itr.next();
												decodeSmsAndNotify(smsObj,
														messConnectionImpl,
														msgUid);
											}
										} else {
											SystemLogger.LOGGER.info("No new sms available::" + msgUid);
										}
									} else if (smsListObject instanceof HashMap) {
										HashMap smsObj = (HashMap) smsListObject;
										if (!smsObj.isEmpty()) {
											decodeSmsAndNotify(smsObj,
													messConnectionImpl, msgUid);
										}else{
											SystemLogger.LOGGER.info("No new sms available::" + msgUid);
										}

									}
								}
							} else {
								SystemLogger.LOGGER.info("No sms details:" + description);
							}
						} catch (DBusExecutionException e) {
							e.printStackTrace();
						} catch (DBusException e) {
							e.printStackTrace();
						}
					}
					// The entry is removed whether the call succeeded, failed or threw, so a
					// queryId is never retried.
					messConnectionImpl.deleteQueryIdAt(j);
				}
			}

			// Checked under the lock that notify holds, so a signal queued after the check still
			// wakes the worker.
			synchronized (locklistener) {
				// The worker waits only when nothing is pending. The thread check keeps a released
				// worker from blocking. An interrupt from stopRecievingMessages ends the wait, and
				// the loop condition then ends the worker.
				if (thread == Thread.currentThread() && !isMessagesPresentInQueue()) {
					try {
						locklistener.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Builds a TextMessageImpl from the signal map's sender, body and queryId, then hands it to
	 * the connection, which passes it on to its listener.
	 */
	private void decodeSmsAndNotify(HashMap smsObj,
			MessageConnectionImpl messConnectionImpl, String msgUid) {
		String smsFrom = (String) smsObj.get("smsFrom");
		boolean localRead = ((Boolean) smsObj.get("smsLocalRead"))
				.booleanValue();
		String smsBody = (String) smsObj.get("smsBody");
		String timestamp = (String) smsObj.get("timeStamp");
		timestamp = "" + System.currentTimeMillis();
		// A "//WMA" header carries the port between ':' and the first space.
		if (smsBody.startsWith("//WMA")) {
			int portStart = smsBody.indexOf(':') + 1;
			int portEnd = smsBody.indexOf(' ');
			// Example: the body "//WMA:5000 hello" gives portStart 6 and portEnd 10, so the port
			// is "5000", the body becomes "hello" and the sender becomes "+123:5000". Without a
			// space, or with the first space before the colon, the message is left as it is.
			if (portEnd >= 0 && portStart <= portEnd) {
				String smsPortNo = smsBody.substring(portStart, portEnd);
				smsBody = smsBody.substring(portEnd + 1);
				smsFrom = smsFrom + ":" + smsPortNo;
			}
		}
		TextMessageImpl textMessage = new TextMessageImpl("text");
		textMessage.setMessageUid(msgUid);
		textMessage.setAddress(PROTOCOL_SCHEME + smsFrom);
		textMessage.setPayloadText(smsBody);
		textMessage.setTimeStamp(new Date(Long.parseLong(timestamp)));
		messConnectionImpl.notifyListenerForIncomingMessage(textMessage);
	}

	/**
	 * Requests the messages stored for this app and port through "getPendingSms". Each message
	 * carries its own queryId and is delivered like a new one. An smsList that is not an ArrayList
	 * counts as none and is logged.
	 */
	private void getPendingMessages(MessageConnectionImpl conn) {
		String appId = PlatformUtils.getInstance().getAppId();
		String destPort = conn.getConnectionPort();
		HashMap inParams = new HashMap();
		inParams.put("appId", appId);
		inParams.put("destPort", destPort);
		HashMap result;
		int resultCode = MessageConnectionImpl.FAILED;
		try {
			result = (HashMap) MessagingService.getMessagingService().getClient().invoke(
					"getPendingSms", inParams, true, true, 5 * 60 * 1000);
			resultCode = ((Long) result.get("code")).intValue();
			String description = (String) result.get("description");
			if (resultCode == MessageConnectionImpl.SUCCESS) {
				ArrayList smsList = null;
				Object list = result.get("smsList");
				if (list instanceof ArrayList) {
					smsList = (ArrayList) list;
				}

				if (smsList != null) {
					Iterator itr = smsList.iterator();
					while (itr.hasNext()) {
						HashMap smsObject = (HashMap) itr.next();
						String uid = (String) smsObject.get("queryId");
						String smsFrom = (String) smsObject.get("smsFrom");
						boolean localRead = ((Boolean) smsObject
								.get("smsLocalRead")).booleanValue();
						String smsBody = (String) smsObject.get("smsBody");
						String timestamp = (String) smsObject.get("timeStamp");
						timestamp = "" + System.currentTimeMillis();
						// The same header parsing as in decodeSmsAndNotify.
						if (smsBody.startsWith("//WMA")) {
							int portStart = smsBody.indexOf(':') + 1;
							int portEnd = smsBody.indexOf(' ');
							if (portEnd >= 0 && portStart <= portEnd) {
								String smsPortNo = smsBody.substring(
										portStart, portEnd);
								smsBody = smsBody.substring(portEnd + 1);
								smsFrom = smsFrom + ":" + smsPortNo;
							}
						}

						TextMessageImpl message = new TextMessageImpl("text");
						message.setMessageUid(uid);
						message.setAddress(PROTOCOL_SCHEME + smsFrom);
						message.setPayloadText(smsBody);
						message.setTimeStamp(new Date(Long.parseLong(timestamp)));
						conn.notifyListenerForIncomingMessage(message);
					}
				} else {
					SystemLogger.LOGGER.info("No pending sms available: After Getting SUCCESS STATUS ");
				}
			} else {
				SystemLogger.LOGGER.info("No pending sms available:" + description);
			}
		} catch (DBusExecutionException e) {
			e.printStackTrace();
		} catch (DBusException e) {
			e.printStackTrace();
		}
	}
}
