/*
 * Checks that Connector.open hands a socket URL to the generic connection framework. A local
 * server on a free port writes a line, and the test reads its first five bytes through a
 * StreamConnection.
 */
package zenlelio.io;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.io.StreamConnection;

import org.junit.Test;

/**
 * URLs other than sensor: and sms: go to the Generic Connection Framework of microemu.
 */
public class ConnectorTest {

	@Test
	public void openSocketToLocalServer() throws Exception {
		// Port 0 takes any free port, which the URL then reads from getLocalPort.
		final ServerSocket server = new ServerSocket(0);
		Thread serve = new Thread() {
			public void run() {
				try {
					Socket s = server.accept();
					OutputStream out = s.getOutputStream();
					out.write("hello\n".getBytes());
					out.flush();
					s.close();
				} catch (Exception e) {
				}
			}
		};
		serve.start();
		StreamConnection conn = (StreamConnection) Connector.open("socket://127.0.0.1:" + server.getLocalPort());
		InputStream in = conn.openInputStream();
		byte[] buffer = new byte[5];
		int n = 0;
		// read may return fewer bytes than asked, so the loop adds up counts until the five bytes
		// of "hello" are in; the newline stays unread.
		while (n < 5) {
			n += in.read(buffer, n, 5 - n);
		}
		assertEquals("hello", new String(buffer));
		conn.close();
		server.close();
	}
}
