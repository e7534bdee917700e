/*
 * Stand-in for every server the app names, reached as its HTTP proxy (http.proxyHost and
 * http.proxyPort point at it): the list hosts (GetZipList_new.php gives a zip of stubs/list.json),
 * the update file list_old_ru.zip with its Last-Modified date, channel streams with ICY metadata
 * whose StreamTitle cycles through stubs/titles.txt, channel logos (stubs/logo.png) and the licence
 * server, which refuses every key. A host can be told to fail.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer implements HttpHandler {

	static final Path DATA = Paths.get("stubs");
	static final int META_INTERVAL = 1024;

	private static HttpServer server;
	private static final Set<String> failingHosts = ConcurrentHashMap.newKeySet();
	private static final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
	private static volatile long listModified = System.currentTimeMillis();

	/** Starts the server on the http.proxyPort of this JVM, once. */
	public static synchronized void start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("http.proxyPort")), 0);
			server.createContext("/", new StubServer());
			server.setExecutor(Executors.newCachedThreadPool(runnable -> {
				Thread thread = new Thread(runnable, "stub-server");
				thread.setDaemon(true);
				return thread;
			}));
			server.start();
		}
	}

	public static void failHost(String host, boolean fail) {
		if (fail) {
			failingHosts.add(host);
		} else {
			failingHosts.remove(host);
		}
	}

	/** How many requests a host has had. */
	public static int hits(String host) {
		AtomicInteger count = hits.get(host);
		return count == null ? 0 : count.get();
	}

	public static void setListModified(long time) {
		listModified = time;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestURI().getHost();
		if (host == null) {
			host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
		}
		String path = exchange.getRequestURI().getPath();
		hits.computeIfAbsent(host, key -> new AtomicInteger()).incrementAndGet();
		try {
			if (failingHosts.contains(host)) {
				send(exchange, 503, "Service unavailable".getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith("/GetZipList_new.php")) {
				send(exchange, 200, listZip());
			} else if (path.endsWith("/list_old_ru.zip")) {
				SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
				format.setTimeZone(TimeZone.getTimeZone("GMT"));
				exchange.getResponseHeaders().set("Last-Modified", format.format(new Date(listModified)));
				send(exchange, 200, listZip());
			} else if (path.startsWith("/logo/")) {
				exchange.getResponseHeaders().set("Content-Type", "image/png");
				send(exchange, 200, Files.readAllBytes(DATA.resolve("logo.png")));
			} else if (path.startsWith("/stream/")) {
				stream(exchange);
			} else if (path.endsWith("/activate.php")) {
				exchange.getRequestBody().readAllBytes();
				send(exchange, 403, "REFUSED".getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
	}

	private static byte[] listZip() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("list.json"));
			zip.write(Files.readAllBytes(DATA.resolve("list.json")));
		}
		return bytes.toByteArray();
	}

	/** Each second, silent audio and a metadata block with the next title, until the client goes. */
	private static void stream(HttpExchange exchange) throws IOException {
		List<String> titles = Files.readAllLines(DATA.resolve("titles.txt"), StandardCharsets.UTF_8);
		boolean icy = "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
		exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
		if (icy) {
			exchange.getResponseHeaders().set("icy-metaint", String.valueOf(META_INTERVAL));
		}
		exchange.sendResponseHeaders(200, 0);
		OutputStream out = exchange.getResponseBody();
		try {
			for (int block = 0; ; block++) {
				// Blocks come once a second, a pace set here and not by any bitrate.
				Thread.sleep(1000);
				// Unlike a real stream, the audio is zero bytes rather than MPEG frames, and each
				// block is exactly META_INTERVAL bytes so every metadata block falls where
				// icy-metaint says.
				out.write(new byte[META_INTERVAL]);
				if (icy) {
					byte[] text = ("StreamTitle='" + titles.get(block % titles.size()) + "';").getBytes(StandardCharsets.UTF_8);
					byte[] meta = new byte[(text.length + 15) / 16 * 16];
					System.arraycopy(text, 0, meta, 0, text.length);
					out.write(meta.length / 16);
					out.write(meta);
				}
				out.flush();
			}
		} catch (IOException | InterruptedException e) {
			// the client went away
		}
	}
}
