package com.pelmeria.stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the campus server (http://203.0.113.10/pelmeria/index.php/...), for tests and
 * trying the app by hand. It listens on 127.0.0.1; the JVM settings http.proxyHost=127.0.0.1 and
 * http.proxyPort=PORT send every plain http request of the app here, whatever host it names.
 * Each area registers its actions ("Controller/action") in its own *Api class; every answer is
 * computed from the request and the area's data file in stubs/server/data, and changes are kept
 * while the server runs. Files (the update APK, pictures) are served by GET under /pelmeria/files/.
 */
public class CampusServer {

	/** One action: the decoded form fields in, the reply body out. */
	public interface Api {
		String answer(Map<String, String> form) throws Exception;
	}

	private final HttpServer http;
	private final Map<String, Api> apis = new HashMap<String, Api>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, JSONObject> data = new HashMap<String, JSONObject>();
	/** "Controller/action" of each request received, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private String host = "127.0.0.1";

	public CampusServer(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::handle);
		CoreApi.register(this);
		JobsApi.register(this);
		ServicesApi.register(this);
		LibraryApi.register(this);
		ClassroomsApi.register(this);
		WifiApi.register(this);
		NewsApi.register(this);
	}

	public static CampusServer start(int port) throws Exception {
		CampusServer server = new CampusServer(port);
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public void on(String action, Api api) {
		apis.put(action, api);
	}

	public void file(String name, byte[] content) {
		files.put(name, content);
	}

	/** The URL of a served file, on the host the app asked for. */
	public String fileUrl(String name) {
		return "http://" + host + "/pelmeria/files/" + name;
	}

	/** An area's data, read from its file on first use and kept, with its changes, until reset. */
	public synchronized JSONObject data(String area) throws Exception {
		JSONObject json = data.get(area);
		if (json == null) {
			File file = new File(System.getProperty("campus.data", "stubs/server/data"), area + ".json");
			json = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
			data.put(area, json);
		}
		return json;
	}

	/** Forgets all changes: the data files are read again. */
	public synchronized void reset() {
		data.clear();
		requests.clear();
	}

	private void handle(HttpExchange exchange) throws java.io.IOException {
		String path = exchange.getRequestURI().getPath();
		String hostHeader = exchange.getRequestHeaders().getFirst("Host");
		if (hostHeader != null) {
			host = hostHeader;
		}
		byte[] body;
		int status = 200;
		String type = "application/json; charset=utf-8";
		try {
			if (path.startsWith("/pelmeria/files/") && files.containsKey(path.substring(16))) {
				body = files.get(path.substring(16));
				type = "application/octet-stream";
			} else {
				String action = path.replaceFirst("^/pelmeria/index.php/", "");
				Api api = apis.get(action);
				requests.add(action);
				if (api == null) {
					status = 404;
					body = "not found".getBytes("UTF-8");
				} else {
					Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
					String query = exchange.getRequestURI().getRawQuery();
					if (query != null) {
						form.putAll(parseForm(query));
					}
					synchronized (this) {
						body = api.answer(form).getBytes("UTF-8");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		return bos.toString("UTF-8");
	}

	/** Splits a=1&b=2; values the app sent encoded are decoded, raw ones are kept as they came. */
	static Map<String, String> parseForm(String body) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String value = pair.substring(eq + 1);
			try {
				value = URLDecoder.decode(value, "UTF-8");
			} catch (Exception e) {
				// left as sent
			}
			form.put(pair.substring(0, eq), value);
		}
		return form;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		CampusServer server = start(port);
		System.out.println("Campus server stand-in on 127.0.0.1:" + server.port()
				+ " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
	}
}
