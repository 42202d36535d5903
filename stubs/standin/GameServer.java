/*
 * Stand-in for the game's servers (not rebuilt): one small HTTP server on one loopback port.
 * It serves the files under its data folder (the APK version file <HZ_RES_PLAT>/ver.json under
 * HZ_APK_URL's path, and the APK its url names; the voice SDK's jar), and answers:
 * - POST /voice/upload: keeps the voice file under uploads/ and answers its URL;
 * - POST /service?m=UPDATE: the voice SDK's update check (CMD 100); CMD 101 names the jar of
 *   sdk/update.json when the request's sdkVer is older than its file_version, no jar otherwise
 *   (without that file, a server error);
 * - POST /cs/data/host/: the UC SDK's services: the M9-encrypted request is decrypted with the
 *   project's codec and answered with M9-encrypted JSON; system.sdklog's text is kept in
 *   uploads/sdklog.txt;
 * - GET /uc/echo: answers its query and cookie, and sets a cookie;
 * - GET /uc/redirect?<url>: 302 to that url (uc/wlan.html is a page that sends on with meta refresh).
 * Usage: GameServer [data folder, default stubs/data]; port 18765, as the app's settings say.
 */
package standin;

import cn.uc.a.a.a.http.codec.M9Codec;
import cn.uc.a.a.a.http.codec.SecurityUtil;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.UUID;

public class GameServer {
	public static final int PORT = 18765;
	/** The keys the UC server encrypts its answers with. */
	static final int[] ANSWER_KEYS = { 212, 111, 6, 47, 13, 231, 217, 155, 23, 118, 217, 71, 32, 10, 202, 200 };

	/** Print each request (when run on its own). */
	static boolean verbose = false;

	public static void main(String[] args) throws IOException {
		verbose = true;
		start(new File(args.length > 0 ? args[0] : "stubs/data"));
		System.out.println("stand-in game server on http://127.0.0.1:" + PORT + "/");
	}

	public static HttpServer start(File data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		handle(server, "/", exchange -> {
			File file = new File(data, exchange.getRequestURI().getPath());
			if (file.isFile()) {
				answer(exchange, 200, Files.readAllBytes(file.toPath()));
			} else {
				answer(exchange, 404, new byte[0]);
			}
		});
		handle(server, "/voice/upload", exchange -> {
			String name = UUID.randomUUID() + ".amr";
			File voice = new File(data, "uploads/" + name);
			voice.getParentFile().mkdirs();
			Files.copy(exchange.getRequestBody(), voice.toPath());
			answer(exchange, 200, ("http://127.0.0.1:" + PORT + "/uploads/" + name).getBytes(StandardCharsets.UTF_8));
		});
		handle(server, "/service", exchange -> {
			File update = new File(data, "sdk/update.json");
			if (!update.isFile()) {
				answer(exchange, 500, new byte[0]);
				return;
			}
			JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
					.getAsJsonObject();
			int sdkVer = request.getAsJsonObject("OBJ").getAsJsonObject("xUpdateInfo").get("sdkVer").getAsInt();
			JsonObject jar = JsonParser.parseString(new String(Files.readAllBytes(update.toPath()),
					StandardCharsets.UTF_8)).getAsJsonObject();
			JsonObject obj = new JsonObject();
			if (request.get("CMD").getAsInt() == 100 && sdkVer < jar.get("file_version").getAsInt()) {
				obj.add("xUpdateDown", jar);
			}
			JsonObject response = new JsonObject();
			response.addProperty("CMD", 101);
			response.add("OBJ", obj);
			answer(exchange, 200, response.toString().getBytes(StandardCharsets.UTF_8));
		});
		handle(server, "/cs/data/host/", exchange -> {
			JsonObject request = JsonParser.parseString(SecurityUtil.decodeBytes(exchange.getRequestBody().readAllBytes()))
					.getAsJsonObject();
			String service = request.get("service").getAsString();
			if (service.equals("system.sdklog")) {
				File log = new File(data, "uploads/sdklog.txt");
				log.getParentFile().mkdirs();
				Files.write(log.toPath(), request.getAsJsonObject("data").get("content").getAsString().getBytes(StandardCharsets.UTF_8),
						StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			}
			JsonObject state = new JsonObject();
			state.addProperty("code", 1);
			state.addProperty("msg", "ok");
			JsonObject answer = new JsonObject();
			answer.add("id", request.get("id"));
			answer.add("state", state);
			answer.add("data", request.get("data"));
			answer(exchange, 200, M9Codec.encode(5, answer.toString().getBytes(StandardCharsets.UTF_8), ANSWER_KEYS));
		});
		handle(server, "/uc/echo", exchange -> {
			exchange.getResponseHeaders().add("Set-Cookie", "visit=1; Path=/");
			answer(exchange, 200, ("query=" + exchange.getRequestURI().getQuery() + " cookie="
					+ exchange.getRequestHeaders().getFirst("Cookie")).getBytes(StandardCharsets.UTF_8));
		});
		handle(server, "/uc/redirect", exchange -> {
			exchange.getResponseHeaders().add("Location", exchange.getRequestURI().getQuery());
			answer(exchange, 302, new byte[0]);
		});
		server.start();
		return server;
	}

	static void handle(HttpServer server, String path, HttpHandler handler) {
		server.createContext(path, exchange -> {
			if (verbose) {
				System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			}
			handler.handle(exchange);
		});
	}

	static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}
}
