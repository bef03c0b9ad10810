package me.cyrelor.sb;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.bukkit.Server;
import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Runs the part's plug-in, as built in target/classes, in a stand-in server that players and the console act on. */
public abstract class ServerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected Server server;

	/** Writes the files given as pairs of a path under plugins/ and its text, then starts the server. */
	protected void start(boolean vault, String... files) throws Exception {
		for (int i = 0; i < files.length; i += 2) {
			write(files[i], files[i + 1]);
		}
		server = new Server(tmp.getRoot(), vault);
		server.load(new File("target/classes"));
		server.enable();
	}

	protected void write(String name, String text) throws IOException {
		Path path = tmp.getRoot().toPath().resolve("plugins/" + name);
		Files.createDirectories(path.getParent());
		Files.writeString(path, text);
	}

	protected String read(String name) throws IOException {
		return Files.readString(tmp.getRoot().toPath().resolve("plugins/" + name));
	}

	protected void run(String... lines) {
		for (String line : lines) {
			server.run(line);
		}
	}

	protected void said(String... lines) {
		for (String line : lines) {
			assertTrue(line + " in " + server.out, server.out.contains(line));
		}
	}

	protected void notSaid(String line) {
		assertFalse(line, server.out.contains(line));
	}

	private HttpServer http;
	protected final List<String> requests = new CopyOnWriteArrayList<>();

	protected static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
	}

	/** A server on this machine that answers requests to the path with the body, and records them. */
	protected String http(String path, String body) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext(path, exchange -> {
			requests.add(exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes()));
			exchange.sendResponseHeaders(200, body.length());
			exchange.getResponseBody().write(body.getBytes());
			exchange.close();
		});
		http.start();
		return "http://127.0.0.1:" + http.getAddress().getPort() + path;
	}

	@After
	public void stopHttp() {
		if (http != null) {
			http.stop(0);
		}
	}
}
