/*
 * Head-unit stand-in: a plain stand-in for the vehicle head unit's native side, which cannot be
 * had here. It answers for the head unit's D-Bus services (svcipc) from services.json and serves
 * the QNX PPS simulator protocol on localhost:2004 from pps.json. It prints every call and PPS
 * write it receives. Commands on standard input:
 *   signal <bus> <name> <json>          emits a signal from that service
 *   pps <object> <attr> <value>         changes a PPS value and pushes it to listeners
 *   call <bus> <path> <method> <json>   calls an object the platform exported
 * Tests start it in-process through start(), emit(), setPps() and call().
 */
package headunit;

import com.quavorio.pps.comm.Listen;
import com.quavorio.pps.comm.Read;
import com.quavorio.pps.comm.Response;
import com.quavorio.pps.comm.Write;
import com.quavorio.svcipc.SvcIpc;
import com.quavorio.svcipc.SvcIpcService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.freedesktop.dbus.DBusConnection;
import org.freedesktop.dbus.exceptions.DBusException;
import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;

public class HeadUnit {

	public static final int PPS_PORT = 2004;

	/** bus name -> (method -> reply JSON text) */
	private final HashMap replies = new HashMap();
	/** bus name -> exported service */
	private final HashMap services = new HashMap();
	/** PPS object -> (attribute -> value) */
	private final HashMap ppsObjects = new HashMap();
	/** PPS object -> list of listening client streams */
	private final HashMap ppsListeners = new HashMap();
	/** every call received, as "bus method params" */
	private final ArrayList calls = new ArrayList();

	private DBusConnection connection;
	private ServerSocket ppsServer;

	/**
	 * Starts the services and the PPS server from the two data files.
	 */
	public static HeadUnit start(File servicesFile, File ppsFile) throws Exception {
		HeadUnit unit = new HeadUnit();
		unit.load(servicesFile, ppsFile);
		unit.startPps();
		// A connection of its own, apart from the one the platform shares in the same process.
		unit.connection = DBusConnection.getConnection(System.getenv("DBUS_SESSION_BUS_ADDRESS")
				+ ",headunit=1");
		Iterator buses = unit.replies.keySet().iterator();
		while (buses.hasNext()) {
			unit.attach((String) buses.next());
		}
		return unit;
	}

	/** Starts from stubs/headunit/services.json and pps.json under the working directory. */
	public static HeadUnit start() throws Exception {
		return start(new File("stubs/headunit/services.json"), new File("stubs/headunit/pps.json"));
	}

	private void load(File servicesFile, File ppsFile) throws Exception {
		Map s = (Map) parseFile(servicesFile);
		Iterator buses = s.entrySet().iterator();
		while (buses.hasNext()) {
			Map.Entry bus = (Map.Entry) buses.next();
			HashMap methods = new HashMap();
			Iterator m = ((Map) bus.getValue()).entrySet().iterator();
			while (m.hasNext()) {
				Map.Entry method = (Map.Entry) m.next();
				methods.put(method.getKey(), JSONValue.toJSONString(method.getValue()));
			}
			replies.put(bus.getKey(), methods);
		}
		Map p = (Map) parseFile(ppsFile);
		Iterator objects = p.entrySet().iterator();
		while (objects.hasNext()) {
			Map.Entry object = (Map.Entry) objects.next();
			ppsObjects.put(object.getKey(), new HashMap((Map) object.getValue()));
		}
	}

	private static Object parseFile(File file) throws Exception {
		Reader reader = new FileReader(file);
		try {
			return new JSONParser().parse(reader);
		} finally {
			reader.close();
		}
	}

	/**
	 * Exports the service of this bus name, which takes the bus name on the session bus.
	 */
	public synchronized void attach(final String bus) throws DBusException {
		SvcIpcService service = new SvcIpcService(bus) {
			public String invoke(String method, String params) {
				return answer(bus, method, params);
			}
		};
		service.attach(connection);
		services.put(bus, service);
	}

	/**
	 * Withdraws the service of this bus name, which then has no owner.
	 */
	public synchronized void detach(String bus) throws DBusException {
		SvcIpcService service = (SvcIpcService) services.remove(bus);
		if (service != null) {
			service.detach();
		}
	}

	private String answer(String bus, String method, String params) {
		String reply;
		synchronized (this) {
			calls.add(bus + " " + method + " " + params);
			notifyAll();
			reply = (String) ((HashMap) replies.get(bus)).get(method);
		}
		System.out.println("call " + bus + " " + method + " " + params);
		return reply != null ? reply : "{}";
	}

	/** Sets the reply of a method, as a line of services.json would. */
	public synchronized void reply(String bus, String method, String json) {
		((HashMap) replies.get(bus)).put(method, json);
	}

	/**
	 * Waits for a call of this method on this bus and returns its parameters, or null if none came
	 * in time. Each call is returned once.
	 */
	public synchronized String awaitCall(String bus, String method, long timeoutMs)
			throws InterruptedException {
		long deadline = System.currentTimeMillis() + timeoutMs;
		String prefix = bus + " " + method + " ";
		while (true) {
			for (int i = 0; i < calls.size(); i++) {
				String call = (String) calls.get(i);
				if (call.startsWith(prefix)) {
					calls.remove(i);
					return call.substring(prefix.length());
				}
			}
			long left = deadline - System.currentTimeMillis();
			if (left <= 0) {
				return null;
			}
			wait(left);
		}
	}

	/** Emits a signal with a JSON payload from the service of this bus name. */
	public void emit(String bus, String name, String json) throws DBusException {
		SvcIpcService service;
		synchronized (this) {
			service = (SvcIpcService) services.get(bus);
		}
		service.emit(name, json);
	}

	/** Calls a method of an object that the platform exported, and returns its reply. */
	public String call(String bus, String path, String method, String json) throws DBusException {
		SvcIpc remote = (SvcIpc) connection.getRemoteObject(bus, path, SvcIpc.class);
		return remote.invoke(method, json);
	}

	/** Changes a PPS value and pushes the object to its listeners. */
	public void setPps(String object, String attribute, String value) {
		HashMap attributes = new HashMap();
		attributes.put(attribute, value);
		applyWrite(object, attributes);
	}

	/** The current value of a PPS attribute, or null. */
	public synchronized String getPps(String object, String attribute) {
		HashMap attributes = (HashMap) ppsObjects.get(object);
		return attributes == null ? null : (String) attributes.get(attribute);
	}

	private void applyWrite(String object, Map attributes) {
		Response response;
		ArrayList listeners;
		synchronized (this) {
			HashMap current = (HashMap) ppsObjects.get(object);
			if (current == null) {
				current = new HashMap();
				ppsObjects.put(object, current);
			}
			Iterator i = attributes.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry e = (Map.Entry) i.next();
				current.put(e.getKey(), String.valueOf(e.getValue()));
			}
			response = response(object);
			listeners = (ArrayList) ppsListeners.get(object);
			listeners = listeners == null ? new ArrayList() : new ArrayList(listeners);
		}
		System.out.println("pps " + object + " " + attributes);
		for (int i = 0; i < listeners.size(); i++) {
			send((ObjectOutputStream) listeners.get(i), response);
		}
	}

	private synchronized Response response(String object) {
		StringBuffer text = new StringBuffer("@" + object + "\n");
		HashMap attributes = (HashMap) ppsObjects.get(object);
		if (attributes != null) {
			Iterator i = attributes.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry e = (Map.Entry) i.next();
				text.append(e.getKey()).append("::").append(e.getValue()).append('\n');
			}
		}
		byte[] bytes = text.toString().getBytes();
		return new Response(object, bytes, bytes.length);
	}

	private static void send(ObjectOutputStream out, Object message) {
		try {
			synchronized (out) {
				out.writeObject(message);
				out.flush();
				out.reset();
			}
		} catch (IOException e) {
			System.out.println("pps client gone: " + e);
		}
	}

	private void startPps() throws IOException {
		ppsServer = new ServerSocket(PPS_PORT, 50, InetAddress.getByName("localhost"));
		Thread acceptor = new Thread("pps server") {
			public void run() {
				while (true) {
					try {
						final Socket socket = ppsServer.accept();
						new Thread("pps client") {
							public void run() {
								servePps(socket);
							}
						}.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private void servePps(Socket socket) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(socket.getOutputStream());
			out.flush();
			ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
			while (true) {
				Object message = in.readObject();
				if (message instanceof Read) {
					send(out, response(((Read) message).object));
				} else if (message instanceof Write) {
					Write write = (Write) message;
					applyWrite(write.object, write.attributes);
				} else if (message instanceof Listen) {
					synchronized (this) {
						String object = ((Listen) message).object;
						ArrayList listeners = (ArrayList) ppsListeners.get(object);
						if (listeners == null) {
							listeners = new ArrayList();
							ppsListeners.put(object, listeners);
						}
						listeners.add(out);
					}
				}
			}
		} catch (Exception e) {
			synchronized (this) {
				Iterator i = ppsListeners.values().iterator();
				while (i.hasNext()) {
					((ArrayList) i.next()).remove(out);
				}
			}
		}
	}

	/** Withdraws every service and closes the PPS server. */
	public synchronized void stop() throws Exception {
		Iterator buses = new ArrayList(services.keySet()).iterator();
		while (buses.hasNext()) {
			detach((String) buses.next());
		}
		ppsServer.close();
	}

	/**
	 * Runs the stand-in from stubs/headunit/services.json and pps.json, prints "ready", then reads
	 * commands from standard input until it ends.
	 */
	public static void main(String[] args) throws Exception {
		HeadUnit unit = start();
		System.out.println("ready");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			String[] w = line.trim().split(" ", 5);
			try {
				if (w[0].equals("signal") && w.length >= 4) {
					unit.emit(w[1], w[2], line.trim().split(" ", 4)[3]);
				} else if (w[0].equals("pps") && w.length >= 4) {
					unit.setPps(w[1], w[2], line.trim().split(" ", 4)[3]);
				} else if (w[0].equals("call") && w.length == 5) {
					System.out.println("reply " + unit.call(w[1], w[2], w[3], w[4]));
				} else if (w[0].length() > 0) {
					System.out.println("unknown command: " + line);
				}
			} catch (Exception e) {
				System.out.println("failed: " + e);
			}
		}
		// Without more commands it keeps serving until it is stopped.
		synchronized (unit) {
			unit.wait();
		}
	}
}
