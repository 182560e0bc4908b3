/*
 * Stand-in back end: a small working replacement of the app's PHP API and chat socket server, for
 * running and testing the app on this machine. HTTP on 127.0.0.1:80 (service_list.txt, the
 * /app/api/*.php multipart POSTs, the photos it stored) and the chat socket on 127.0.0.1:11300.
 * State lives in memory (Data); every answer is computed from what the app sent. Published text
 * (terms, notices, the event popup) comes from the files in stubs/server/data.
 * Alone: mvn -q test-compile exec:java -Dexec.mainClass=standin.Stand_In_Server -Dexec.classpathScope=test
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class Stand_In_Server {

	public static final String HOST = "server.example";
	public static final File DATA_DIR = new File(System.getProperty("standin.data", "stubs/server/data"));

	private static HttpServer http = null;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in back end on http://127.0.0.1:80 and socket 127.0.0.1:11300");
	}

	/** Starts both servers once; later calls keep the running ones. */
	public static synchronized void start() throws IOException {
		if (http != null) return;
		InetAddress local = InetAddress.getByName(System.getProperty("standin.ip", "127.0.0.1"));
		http = HttpServer.create(new InetSocketAddress(local, 80), 50);
		http.createContext("/", Stand_In_Server::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		Chat_Socket.start(local, 11300);
	}

	/** Forgets every member, request, room, message and item (tests start from nothing). */
	public static void reset() {
		Chat_Socket.drop_all();
		Data.reset();
	}

	private static void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=UTF-8";
		int code = 200;
		try {
			if (path.equals("/app/service_list.txt")) {
				body = new JSONObject().put("mobile_service", new org.json.JSONArray()
						.put(new JSONObject().put("id", "zzzz").put("host", HOST))).toString().getBytes(StandardCharsets.UTF_8);
				type = "text/plain; charset=UTF-8";
			} else if (path.startsWith("/app/photo/")) {
				body = Data.photo(path.substring("/app/photo/".length()));
				type = "image/jpeg";
				if (body == null) { code = 404; body = new byte[0]; }
			} else if (path.startsWith("/app/api/") && path.endsWith(".php")) {
				Req r = new Req(ex);
				String php = path.substring("/app/api/".length(), path.length() - 4);
				JSONObject answer;
				synchronized (Data.class) {
					answer = dispatch(php, r);
				}
				body = answer.toString().getBytes(StandardCharsets.UTF_8);
			} else {
				code = 404;
				body = new byte[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/**
	 * One class an endpoint, in standin.api: "<php>_<mode>" where the request names a mode (type,
	 * req_type or type2), else "<php>".
	 */
	static JSONObject dispatch(String php, Req r) throws Exception {
		for (String mode : new String[] { r.get("type"), r.get("req_type"), r.get("type2") }) {
			if (!mode.equals("")) {
				Api api = Api.find(php + "_" + mode);
				if (api != null) return api.handle(r);
			}
		}
		Api api = Api.find(php);
		if (api == null) return Api.envelope("N", "unknown " + php);
		return api.handle(r);
	}

	/** Reads a published text file of stubs/server/data. */
	public static String data_file(String name) throws IOException {
		return new String(Files.readAllBytes(new File(DATA_DIR, name).toPath()), StandardCharsets.UTF_8);
	}
}
