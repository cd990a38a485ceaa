/* Stand-in for the cloud drive and the cloud library server (outside services): one plain HTTP program on
 * 127.0.0.1. Usage: java -jar cloudserver-standin.jar [port (18095)] [data folder (./cloud-data)] [port file].
 * Drive (HyCloudUtil, HYCLOUD_URL): <url>api/<method>, answers {"code":0,"data":...} or {"code":n,"description":...};
 *   folders and files live in <data>/drive/<userId>/ (ids in <data>/drive/index.properties), deleted items in <data>/recycle/.
 * Web page of the drive: <url>login/thirdLogin?token=..&homeUserId=..[&recycleBin=true].
 * Library (CloudSeviceAssistant, SYS_URL+SYS_SERVICE): <any>/query/getHyCloudVersion and <any>/HyBc/validateMateExist,
 *   validateQuotaExist, saveOrUpdateBcMates, saveOrUpdateQuotas; what is saved is kept in <data>/library/<userId>/. */
package com.drametia.stubs.cloudserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CloudServer {

	private final HttpServer http;
	private final DriveStore drive;
	private final LibraryStore library;

	/** Starts on 127.0.0.1:port (0 = a free port). */
	public static CloudServer start(int port, File dataDir) throws IOException {
		return new CloudServer(port, dataDir);
	}

	/** Arguments: [port (18095; 0 = a free one)] [data folder (./cloud-data)] [file to write the port in use to]. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18095;
		File data = new File(args.length > 1 ? args[1] : "cloud-data");
		CloudServer server = start(port, data);
		System.out.println("cloud stand-in on http://127.0.0.1:" + server.getPort() + "/ data " + data.getAbsolutePath());
		if (args.length > 2) {
			File portFile = new File(args[2]);
			File temp = new File(portFile.getPath() + ".tmp");
			Files.write(temp.toPath(), String.valueOf(server.getPort()).getBytes(StandardCharsets.US_ASCII));
			Files.move(temp.toPath(), portFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private CloudServer(int port, File dataDir) throws IOException {
		drive = new DriveStore(new File(dataDir, "drive"), new File(dataDir, "recycle"));
		library = new LibraryStore(new File(dataDir, "library"));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "cloud-standin");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			Map<String, String> params = params(ex);
			if (path.endsWith("/query/getHyCloudVersion")) {
				send(ex, 200, "text/plain", LibraryStore.VERSION.getBytes(StandardCharsets.UTF_8));
			} else if (path.contains("/HyBc/")) {
				String answer = library.call(path.substring(path.lastIndexOf('/') + 1), params);
				send(ex, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/api/download")) {
				send(ex, 200, "application/octet-stream", Files.readAllBytes(drive.download(user(params), params).toPath()));
			} else if (path.startsWith("/api/")) {
				Object data = drive.call(path.substring("/api/".length()), user(params), params, uploads.get());
				JSONObject answer = new JSONObject();
				answer.put("code", 0);
				answer.put("data", data);
				sendJson(ex, 200, answer);
			} else if (path.equals("/login/thirdLogin")) {
				String page = drive.page(params.get("homeUserId"), "true".equals(params.get("recycleBin")));
				send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
			} else {
				throw new Refusal(404, "没有这个地址: " + path);
			}
		} catch (Refusal e) {
			if (path.contains("/HyBc/") || path.contains("/query/")) {
				send(ex, e.status, "text/plain; charset=UTF-8", e.getMessage().getBytes(StandardCharsets.UTF_8));
			} else {
				JSONObject answer = new JSONObject();
				answer.put("code", e.status);
				answer.put("description", e.getMessage());
				sendJson(ex, e.status, answer);
			}
		} catch (RuntimeException | IOException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			uploads.remove();
		}
	}

	/** The uploaded file parts of the current request, by field name: {file name, temporary file}. */
	private final ThreadLocal<Map<String, Object[]>> uploads = ThreadLocal.withInitial(HashMap::new);

	private static String user(Map<String, String> params) {
		String user = params.get("userId");
		if (user == null || user.trim().isEmpty() || !user.matches("[\\w.-]+")) {
			throw new Refusal(401, "未登录");
		}
		return user.trim();
	}

	/** Query parameters, then form or multipart fields of the body (text fields as parameters, files into uploads). */
	private Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> params = new HashMap<>();
		decodeForm(ex.getRequestURI().getRawQuery(), params);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			Multipart.parse(body, type.substring(type.indexOf("boundary=") + "boundary=".length()), params, uploads.get());
		} else if (body.length > 0) {
			decodeForm(new String(body, StandardCharsets.UTF_8), params);
		}
		return params;
	}

	private static void decodeForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void sendJson(HttpExchange ex, int status, JSONObject answer) throws IOException {
		send(ex, status, "application/json; charset=UTF-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** A request the server turns down, with the HTTP status and the text for the user. */
	static class Refusal extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;

		Refusal(int status, String message) {
			super(message);
			this.status = status;
		}
	}
}
