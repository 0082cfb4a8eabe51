package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server (HttpConfig.HTTPHost): a small HTTP server on loopback that serves
 * the rule records of a data file (one JSON record a line, a later record with an earlier xid being
 * an edit of that rule) on HttpConfig's three paths. A device's position is the number of the last
 * record it acknowledged.
 *
 * Alone: java -cp target/test-classes apiserver.RulesServer PORT [VERSION [LINK]]
 */
public class RulesServer {
	public final HttpServer server;
	public final String dataFile;
	public final String version;
	public final String link;
	public final Map<String, Integer> positions = new HashMap<String, Integer>();

	public RulesServer(int port, String dataFile, String version, String link) throws IOException {
		this.dataFile = dataFile;
		this.version = version;
		this.link = link;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/mobileapp/sync", this::sync);
		server.createContext("/mobileapp/endsync", this::endSync);
		server.createContext("/mobileapp/checkversion", this::checkVersion);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	// the records in the order of the data file, read anew for each sync
	List<String> records() throws IOException {
		List<String> records = new ArrayList<String>();
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty())
				records.add(line.trim());
		}
		return records;
	}

	synchronized void sync(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(exchange);
		List<String> records = records();
		int from = positions.getOrDefault(form.get("device"), 0);
		int to = Math.min(records.size(), from + Integer.parseInt(form.get("limit")));
		String sent = String.join(",", records.subList(from, to));
		reply(exchange, "{\"data\": {\"rules\": [" + sent + "], \"sent\": \"" + (to - from) + "\", \"lastSyncs\": \"" + to + "\"}}");
	}

	synchronized void endSync(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(exchange);
		positions.put(form.get("device"), Integer.parseInt(form.get("last_recived_data")));
		reply(exchange, "{}");
	}

	void checkVersion(HttpExchange exchange) throws IOException {
		reply(exchange, "{\"version\": \"" + version + "\", \"link\": \"" + link + "\"}");
	}

	static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	static void reply(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		String version = args.length > 1 ? args[1] : "1.1";
		String link = args.length > 2 ? args[2] : "http://localhost:" + port + "/itrules.apk";
		new RulesServer(port, "stubs/rules.txt", version, link);
		System.out.println("stand-in server on http://localhost:" + port);
	}
}
