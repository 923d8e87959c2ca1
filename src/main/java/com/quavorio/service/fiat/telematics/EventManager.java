/*
 * Queues sensor events and hands them to their listeners on one background worker thread. Callers
 * register channel or sensor names through addCondition and addDataListener, which start the
 * worker if none is recorded. addEvent appends a DataListenerPair or ConditionListenerPairs under
 * locklistener and wakes the worker. The worker calls dataReceived or conditionMet for each item
 * in order, then removes the met conditions from their channel. The worker ends, by itself or
 * through stopEvents, only once both name lists are empty.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.ConditionListenerPairs;
import com.quavorio.sensor.DataListenerPair;

import java.util.Vector;

import zenlelio.sensors.Condition;
import zenlelio.sensors.ConditionListener;
import zenlelio.sensors.Data;
import zenlelio.sensors.SensorConnection;

public final class EventManager implements Runnable {

	private Thread thread;
	private boolean isListening;
	private Vector dataqueue;
	/**
	 * Holds condition pairs that were already delivered, until run removes them from their
	 * channel; only run touches this list.
	 */
	private Vector conditionMet;
	/**
	 * Monitor that guards dataqueue and that the worker waits on; addEvent and stopEvents notify
	 * it.
	 */
	private Object locklistener;
	private static EventManager eventManager = null;
	/**
	 * Registered channel and sensor names; while either list is non-empty the worker keeps running
	 * and stopEvents refuses to stop it.
	 */
	private Vector channelList;
	private Vector dataListenerList;

	private EventManager() {
		thread = null;
		isListening = false;
		dataqueue = new Vector();
		conditionMet = new Vector();
		locklistener = new Object();
		channelList = new Vector();
		dataListenerList = new Vector();
	}

	/**
	 * Creates the shared instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static EventManager getInstance() {
		if (eventManager == null) {
			eventManager = new EventManager();
		}
		return eventManager;
	}

	/**
	 * Starts the worker even when the channel name was already registered, because addChannel
	 * skips duplicates silently.
	 */
	public void addCondition(String channelName) {
		addChannel(channelName);
		startEvents();
	}

	private void addChannel(String channelname) {
		if (channelList.contains(channelname))
			return;
		channelList.add(channelname);
	}

	public void removeChannel(String channelName) {

		if (channelList.contains(channelName))
			channelList.remove(channelName);
	}

	/**
	 * A duplicate name returns early without touching the worker, unlike addCondition.
	 */
	public void addDataListener(String sensorName) {
		if (dataListenerList.contains(sensorName)) {
			return;
		} else {
			dataListenerList.add(sensorName);
			startEvents();
		}
	}

	public void removeDataListener(String sensorName) {
		if (dataListenerList.contains(sensorName)) {
			dataListenerList.remove(sensorName);
		}
	}

	public void removeCondition(String channelName) {
		removeChannel(channelName);
	}

	/**
	 * isListening is set before start so that run's loop condition already holds when the new
	 * thread enters it.
	 */
	private void startEvents() {
		if (thread == null) {
			thread = new Thread(this);
			thread.setName("kona_sensors");
			isListening = true;
			thread.start();
		}
	}

	/**
	 * notify wakes a worker blocked in wait so it can see the cleared flag. Nulling thread makes
	 * the old worker's identity check fail, even if a later startEvents sets isListening again.
	 */
	public void stopEvents() {
		if (dataListenerList.isEmpty() && channelList.isEmpty()) {
			isListening = false;
			synchronized (locklistener) {
				try {
					locklistener.notify();
				} catch (Exception ex) {
				}
			}
			try {
				if (thread != null) {
					thread.interrupt();
				}
				thread = null;
			} catch (Exception ex) {
			}
		} else {
			System.out.println("can't stop thread");
		}
	}

	/**
	 * Items leave the queue first in, first out; items that are neither pair type are dequeued and
	 * dropped.
	 */
	public void addEvent(Object event) {
		synchronized (locklistener) {
			dataqueue.addElement(event);
			try {
				locklistener.notify();
			} catch (Exception e) {
			}
		}
	}

	public void run() {
		// A worker that stopEvents replaced leaves even when the new worker set isListening again.
		while (isListening && thread == Thread.currentThread()) {
			synchronized (locklistener) {
				// Waits only on an empty queue; after an interrupt or notify with nothing queued,
				// the drain loop does nothing and the outer loop checks again.
				if (dataqueue.isEmpty()) {
					try {
						locklistener.wait();
					} catch (Exception ex) {

					}
				}
				// Drains the whole queue on each wake-up, but stops as soon as isListening is
				// cleared or another worker has replaced this one.
				while ((isListening) && (thread == Thread.currentThread()) && (dataqueue.size() > 0)) {
					Object element = dataqueue.firstElement();
					// The item is removed before dispatch, so a listener that throws is not
					// redelivered; its exception is swallowed and draining continues.
					dataqueue.removeElementAt(0);
					if (element instanceof DataListenerPair) {
						DataListenerPair dataListenerPair = (DataListenerPair) element;
						try {
							dataListenerPair.getDataListener().dataReceived(
									dataListenerPair.getSensorConnection(),
									dataListenerPair.getData(),
									dataListenerPair.getDataLost());
						} catch (Exception ex) {
						}
					} else if (element instanceof ConditionListenerPairs) {
						ConditionListenerPairs conditnListPair = (ConditionListenerPairs) element;
						SensorConnection sensorCon = conditnListPair
								.getSensorConnection();
						Data data = conditnListPair.getData();
						Condition condition = conditnListPair.getCondition();
						ConditionListener listener = conditnListPair
								.getListener();
						try {
							listener.conditionMet(sensorCon, data, condition);
						} catch (Exception err) {
						}

						// Collected here so each condition is removed from its channel after
						// locklistener is released.
						conditionMet.add(conditnListPair);

					}
				}
				// Self-shutdown: with no registered names the worker clears its state, so the next
				// startEvents creates a fresh thread.
				if (dataListenerList.isEmpty() && channelList.isEmpty()) {
					isListening = false;
					thread = null;
				}
			}
			// Conditions that were met are detached from their channel outside the lock
			if (conditionMet.size() > 0) {
				while (conditionMet.size() > 0) {
					ConditionListenerPairs conditnListPair = (ConditionListenerPairs) conditionMet
							.firstElement();
					conditionMet.removeElementAt(0);
					try {
						conditnListPair.getChannel().removeCondition(
								conditnListPair.getListener(),
								conditnListPair.getCondition());
					} catch (IllegalStateException ex) {
						// The listener closed the sensor, which dropped its conditions already.
					}
				}
			}
		}
	}

}
