// Stand-in for the app's own backend, which can't be had: a small working server on plain JDK
// (com.sun.net.httpserver), state in memory, seeded from seed.json beside it. It listens on the
// address that the hosts file beside it gives every server name of the app, on port 80, and on 443 with
// the self-signed certificate that the build makes (target/stand-in.p12) for the few https URLs. Answers
// use the envelope {"code":0,"msg":"...","data":...}; code 99 means the account has logged in elsewhere.
// An endpoint that gives bytes (an image or a page) answers with them as they are. Files posted as
// multipart/form-data are kept under target/uploads and served from /uploads/<name>. Events that a user
// must hear of (likes and comments, friend requests, the FM room's queue and speaker) are pushed to them
// as CMD messages through the chat SDK's stand-in, which plays the IM server.
package server;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
	static final File DIR = new File("stubs/server");
	static final File UPLOADS = new File("target/uploads");
	static final Gson gson = new GsonBuilder().serializeNulls().create();
	private static HttpServer http;

	/** One call of an endpoint: its parameters and the answer it gives. */
	interface Api {
		Object handle(Map<String, String> params) throws Reply;
	}

	/** Ends a call with this code and message, and data when it isn't null. */
	static class Reply extends Exception {
		final int code;
		final Object data;

		Reply(int code, String msg) {
			this(code, msg, null);
		}

		Reply(int code, String msg, Object data) {
			super(msg);
			this.code = code;
			this.data = data;
		}
	}

	private static final Map<String, Api> routes = new HashMap<String, Api>();
	static final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();
	static final Map<String, Map<String, Object>> groups = new LinkedHashMap<String, Map<String, Object>>();

	public static void main(String[] args) throws Exception {
		start();
	}

	/** Starts the server once in this process. */
	public static synchronized void start() throws IOException {
		if (http != null) {
			return;
		}
		seed();
		UserApi.register();
		FriendApi.register();
		GroupApi.register();
		PublicApi.register();
		SiteApi.register();
		DynamicApi.register();
		TreeApi.register();
		FmApi.register();
		FoundApi.register();
		SearchApi.register();
		String address = new String(Files.readAllBytes(new File(DIR, "hosts").toPath())).trim().split("\\s+")[0];
		http = HttpServer.create(new InetSocketAddress(address, 80), 0);
		http.createContext("/", StandInServer::serve);
		http.start();
		System.out.println("[server] stand-in server on " + address + ":80");
		File keystore = new File("target/stand-in.p12");
		if (keystore.exists()) {
			try (FileInputStream in = new FileInputStream(keystore)) {
				KeyStore store = KeyStore.getInstance("PKCS12");
				store.load(in, "stand-in".toCharArray());
				KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				keys.init(store, "stand-in".toCharArray());
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(keys.getKeyManagers(), null, null);
				HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				https.createContext("/", StandInServer::serve);
				https.start();
				System.out.println("[server] and on " + address + ":443");
			} catch (Exception e) {
				throw new IOException(e);
			}
		}
	}

	/** A new map with these keys of another. */
	static Map<String, Object> pick(Map<String, Object> from, String... keys) {
		Map<String, Object> picked = new LinkedHashMap<String, Object>();
		for (String key : keys) {
			picked.put(key, from.get(key));
		}
		return picked;
	}

	/** Pushes a CMD message with this action (and attr1 when it isn't null) to the user through the IM server. */
	static void push(Object uid, String action, Object attr1) {
		EMMessage cmd = EMMessage.createSendMessage(EMMessage.Type.CMD);
		cmd.setFrom("admin");
		cmd.setReceipt("dalian_" + uid);
		cmd.addBody(new CmdMessageBody(action));
		if (attr1 != null) {
			cmd.setAttribute("attr1", attr1.toString());
		}
		EMChatManager.getInstance().push(cmd);
	}

	static void route(String path, Api api) {
		routes.put(path.toLowerCase(), api);
	}

	@SuppressWarnings("unchecked")
	private static void seed() throws IOException {
		String json = new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()), StandardCharsets.UTF_8);
		Map<String, Object> seed = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
		}.getType());
		for (Map<String, Object> user : (List<Map<String, Object>>) seed.get("users")) {
			users.put((String) user.get("id"), user);
		}
		for (Map<String, Object> group : (List<Map<String, Object>>) seed.get("groups")) {
			groups.put((String) group.get("group_num"), group);
		}
		PublicApi.seed(seed);
		TreeApi.seed(seed);
		FmApi.seed(seed);
		FoundApi.seed(seed);
	}

	private static synchronized void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().toLowerCase().replaceAll("/+$", "");
		if (path.startsWith("/uploads/")) {
			File file = new File(UPLOADS, new File(path).getName());
			if (!file.isFile()) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			byte[] bytes = Files.readAllBytes(file.toPath());
			String type = URLConnection.guessContentTypeFromName(file.getName());
			ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
			ex.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), params);
		byte[] request = ex.getRequestBody().readAllBytes();
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			multipart(request, contentType.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), params);
		} else {
			parse(new String(request, StandardCharsets.UTF_8), params);
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		Api api = routes.get(path);
		if (api == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		try {
			Object data = api.handle(params);
			if (data instanceof byte[]) {
				byte[] bytes = (byte[]) data;
				boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
				ex.getResponseHeaders().set("Content-Type", png ? "image/png" : "text/html; charset=utf-8");
				ex.sendResponseHeaders(200, ((byte[]) data).length);
				try (OutputStream out = ex.getResponseBody()) {
					out.write((byte[]) data);
				}
				return;
			}
			answer.put("code", 0);
			answer.put("msg", "操作成功");
			answer.put("data", data);
		} catch (Reply r) {
			answer.put("code", r.code);
			answer.put("msg", r.getMessage());
			if (r.data != null) {
				answer.put("data", r.data);
			}
		}
		byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parse(String query, Map<String, String> params) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/**
	 * The parts of a multipart/form-data body: a text part goes into params; a file part is saved
	 * under target/uploads with a new name and params gets its URL.
	 */
	private static void multipart(byte[] body, String boundary, Map<String, String> params) throws IOException {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		Pattern name = Pattern.compile("\\bname=\"([^\"]*)\"");
		Pattern filename = Pattern.compile("filename=\"([^\"]*)\"");
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int from = start + delimiter.length + 2;
			int end = indexOf(body, delimiter, from);
			int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
			if (end < 0 || split < 0 || split > end) {
				return;
			}
			String head = new String(body, from, split - from, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, split + 4, end - 2);
			Matcher part = name.matcher(head);
			Matcher file = filename.matcher(head);
			if (part.find()) {
				if (file.find()) {
					String ext = file.group(1).replaceAll("^.*?(\\.[A-Za-z0-9]+)?$", "$1").toLowerCase();
					File saved = new File(UPLOADS, UUID.randomUUID().toString().replace("-", "") + ext);
					UPLOADS.mkdirs();
					Files.write(saved.toPath(), content);
					params.put(part.group(1), "http://www.edu-app.example/uploads/" + saved.getName());
				} else {
					params.put(part.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			start = end;
		}
	}

	private static int indexOf(byte[] data, byte[] target, int from) {
		for (int i = from; i <= data.length - target.length; i++) {
			int j = 0;
			while (j < target.length && data[i + j] == target[j]) {
				j++;
			}
			if (j == target.length) {
				return i;
			}
		}
		return -1;
	}

	static String need(Map<String, String> params, String name) throws Reply {
		String value = params.get(name);
		if (value == null || value.trim().isEmpty()) {
			throw new Reply(1, "缺少参数 " + name);
		}
		return value.trim();
	}

	/** The user that uid and key name; a key given out to a later login means logged in elsewhere. */
	static Map<String, Object> auth(Map<String, String> params) throws Reply {
		Map<String, Object> user = users.get(params.get("uid"));
		if (user == null) {
			throw new Reply(1, "用户不存在");
		}
		if (!params.containsKey("key") || !params.get("key").equals(user.get("key"))) {
			throw new Reply(99, "您的账号已在别处登录");
		}
		return user;
	}

	@SuppressWarnings("unchecked")
	static List<String> list(Map<String, Object> owner, String name) {
		Object list = owner.get(name);
		if (list == null) {
			list = new ArrayList<String>();
			owner.put(name, list);
		}
		return (List<String>) list;
	}
}
