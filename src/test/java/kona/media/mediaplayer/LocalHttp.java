package kona.media.mediaplayer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * For tests: the head unit's local proxy (tinyproxy on 127.0.0.1:3128) and an HTTP server on
 * loopback that serves the test's audio at /a.mp3 and 404 elsewhere. It records the Via header
 * of the last request, which tinyproxy sets.
 */
public class LocalHttp {

	private final Process proxy;
	private final HttpServer server;
	private final File conf;
	/**
	 * The server's handler thread writes this field and the test thread reads it, so volatile
	 * makes the last value visible.
	 */
	public volatile String lastVia;

	public LocalHttp(final byte[] audio) throws Exception {
		conf = File.createTempFile("tinyproxy", ".conf");
		FileWriter writer = new FileWriter(conf);
		writer.write("Port 3128\nListen 127.0.0.1\nTimeout 60\nMaxClients 20\n");
		writer.close();
		// -d keeps tinyproxy in the foreground, so destroy ends it. Its output is merged and
		// discarded so it cannot fill a pipe.
		proxy = new ProcessBuilder("tinyproxy", "-d", "-c", conf.getPath())
				.redirectErrorStream(true).redirectOutput(new File("/dev/null")).start();
		// Port 0 lets the system choose a free port, and url reads the chosen port back from the
		// server.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				lastVia = exchange.getRequestHeaders().getFirst("Via");
				if (exchange.getRequestURI().getPath().equals("/a.mp3")) {
					// The length is sent up front, so the client can read exactly the body. For
					// example, for 3000 bytes the response carries Content-Length 3000.
					exchange.sendResponseHeaders(200, audio.length);
					OutputStream out = exchange.getResponseBody();
					out.write(audio);
					out.close();
				} else {
					// A length of -1 sends the 404 with no body.
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
				}
			}
		});
		server.start();
		// The loop tries up to 50 times, 100 ms apart, about 5 s in all, until the proxy accepts a
		// connection.
		for (int i = 0; i < 50; i++) {
			try {
				new Socket("127.0.0.1", 3128).close();
				return;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		throw new IOException("tinyproxy did not start");
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/**
	 * The server stops at once because the delay is 0, and then the proxy process is ended.
	 */
	public void stop() {
		server.stop(0);
		proxy.destroy();
		conf.delete();
	}
}
