// Stand-in for the report server that ShareClient's reports go to (the real share/update servers are not part of this project).
// It listens on 127.0.0.1 and is used as an HTTP proxy, so the app's URLs stay unchanged and nothing leaves this machine.
package reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Local HTTP server, reached as a proxy, that records every request and answers 200 "OK". */
public class ReportServer {

	/** One recorded request; url is the absolute URL of the proxy-style request line. */
	public static final class Request {
		public final String method;
		public final String url;
		public final String body;

		Request(String method, String url, String body) {
			this.method = method;
			this.url = url;
			this.body = body;
		}
	}

	private final HttpServer server;
	private final List<Request> requests = new ArrayList<>();

	private ReportServer(HttpServer server) {
		this.server = server;
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts on 127.0.0.1:port (0 = any free port). */
	public static ReportServer start(int port) {
		try {
			return new ReportServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public List<Request> requests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	public void stop() {
		server.stop(0);
	}

	/** Points Java's http.proxyHost/http.proxyPort at this server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
	}

	private void handle(HttpExchange ex) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0; ) {
				buf.write(b, 0, n);
			}
		}
		Request r = new Request(ex.getRequestMethod(), ex.getRequestURI().toString(), new String(buf.toByteArray(), StandardCharsets.UTF_8));
		synchronized (requests) {
			requests.add(r);
		}
		System.out.println("REPORT " + r.method + " " + r.url + " " + r.body);
		byte[] ok = "OK".getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, ok.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(ok);
		}
	}

	/** Runs on the port in args[0] (default 8089) until killed. */
	public static void main(String[] args) {
		ReportServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("ReportServer on 127.0.0.1:" + s.port());
	}
}
