// A replacement for the app's server (listView.php, postFeedback.php), its event feed (RSS) and
// its radio stream, because none of them can be reached from here. Only the JDK is used.
//
// Run:   java stubs/server/stubs/AppServer.java [port] [feedbackFile]   (from the repository root)
// Tests: AppServer server = AppServer.start(0, file); ... server.baseUrl() ... server.stop();
//
// Data comes from stubs/server/data (relative to the working directory; the system property
// appserver.data names another directory). In the JSON and XML files "${base}" stands for this
// server's own base URL and is replaced when they are served.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppServer {
	private final HttpServer server;
	private final ExecutorService executor;
	private final File dataDir;
	private final File feedbackFile;
	private final byte[] radio = toneWav(1.0, 440, 22050);

	private AppServer(HttpServer server, ExecutorService executor, File dataDir, File feedbackFile) {
		this.server = server;
		this.executor = executor;
		this.dataDir = dataDir;
		this.feedbackFile = feedbackFile;
	}

	// Binds 127.0.0.1 on the given port (0 = any free port) and starts serving.
	public static AppServer start(int port, File feedbackFile) throws IOException {
		File dataDir = new File(System.getProperty("appserver.data", "stubs/server/data"));
		if (!new File(dataDir, "events.json").isFile()) {
			throw new IOException("no server data in " + dataDir.getAbsolutePath());
		}
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		ExecutorService executor = Executors.newFixedThreadPool(4);
		AppServer app = new AppServer(http, executor, dataDir, feedbackFile);
		http.createContext("/", app::handle);
		http.setExecutor(executor);
		http.start();
		return app;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
		File feedback = new File(args.length > 1 ? args[1] : "target/feedback.log");
		AppServer app = start(port, feedback);
		Runtime.getRuntime().addShutdownHook(new Thread(app::stop));
		System.out.println("App server at " + app.baseUrl() + " (data " + app.dataDir.getAbsolutePath()
				+ ", feedback to " + feedback.getAbsolutePath() + ")");
		System.out.println("Settings for the app:");
		System.out.println("  -Dirchad.baseURL=" + app.baseUrl());
		System.out.println("  -Dirchad.feedURL=" + app.baseUrl() + "feed.xml");
		System.out.println("  -Dirchad.audio=" + app.baseUrl() + "radio");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			boolean get = method.equals("GET") || method.equals("HEAD");
			if (path.equals("/postFeedback.php")) {
				if (method.equals("POST")) {
					feedback(ex);
				} else {
					send(ex, 405, "text/plain", "POST only\n".getBytes(StandardCharsets.UTF_8));
				}
			} else if (!get) {
				send(ex, 405, "text/plain", "GET only\n".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/listView.php")) {
				listView(ex);
			} else if (path.equals("/feed.xml")) {
				sendText(ex, "application/rss+xml; charset=utf-8", readData("feed.xml"));
			} else if (path.equals("/radio")) {
				send(ex, 200, "audio/x-wav", radio);
			} else if (path.matches("/images/[A-Za-z0-9_-]+\\.png") && new File(dataDir, path.substring(1)).isFile()) {
				send(ex, 200, "image/png", Files.readAllBytes(new File(dataDir, path.substring(1)).toPath()));
			} else {
				notFound(ex);
			}
		} catch (RuntimeException | IOException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", (e + "\n").getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	// listView.php?tble=mosqueevents|media&lang=XX, or tble=images.
	private void listView(HttpExchange ex) throws IOException {
		Map<String, String> query = query(ex.getRequestURI().getRawQuery());
		String table = query.getOrDefault("tble", "");
		String file;
		boolean byLanguage = true;
		if (table.equals("mosqueevents")) {
			file = "events.json";
		} else if (table.equals("media")) {
			file = "media.json";
		} else if (table.equals("images")) {
			file = "images.json";
			byLanguage = false;
		} else {
			notFound(ex);
			return;
		}
		List<Object> rows = asList(new Json(readData(file)).parse());
		String lang = query.get("lang");
		if (byLanguage && lang != null) {
			List<Object> picked = new ArrayList<>();
			for (Object row : rows) {
				if (row instanceof Map && lang.equals(((Map<?, ?>) row).get("language"))) {
					picked.add(row);
				}
			}
			rows = picked;
		}
		sendText(ex, "application/json; charset=utf-8", Json.write(rows));
	}

	// Appends the posted JSON body to the feedback file as one line.
	private void feedback(HttpExchange ex) throws IOException {
		String body = decode(readAll(ex.getRequestBody())).trim().replaceAll("[\\r\\n]+", " ");
		File parent = feedbackFile.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		synchronized (this) {
			Files.write(feedbackFile.toPath(), (body + "\n").getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		sendText(ex, "text/plain; charset=utf-8", "success");
	}

	private String readData(String name) throws IOException {
		String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
		return text.replace("${base}", baseUrl());
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw == null) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	// UTF-8 when the bytes are valid UTF-8; otherwise one byte per character (the app writes its
	// body with DataOutputStream.writeBytes, which keeps only the low byte of each character).
	private static String decode(byte[] bytes) {
		try {
			return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException e) {
			return new String(bytes, StandardCharsets.ISO_8859_1);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static List<Object> asList(Object value) throws IOException {
		if (!(value instanceof List)) {
			throw new IOException("data file is not a JSON array");
		}
		@SuppressWarnings("unchecked")
		List<Object> list = (List<Object>) value;
		return list;
	}

	private void notFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
	}

	private static void sendText(HttpExchange ex, String type, String text) throws IOException {
		send(ex, 200, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			ex.sendResponseHeaders(status, -1);
			return;
		}
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// A mono 16-bit PCM WAV of a quiet sine tone, faded in and out to avoid clicks.
	static byte[] toneWav(double seconds, double frequency, int sampleRate) {
		int samples = (int) (seconds * sampleRate);
		int fade = sampleRate / 50;
		ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2);
		wav.put("WAVE".getBytes(StandardCharsets.US_ASCII));
		wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16);
		wav.putShort((short) 1).putShort((short) 1).putInt(sampleRate).putInt(sampleRate * 2);
		wav.putShort((short) 2).putShort((short) 16);
		wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
		for (int i = 0; i < samples; i++) {
			double envelope = Math.min(1.0, Math.min(i, samples - 1 - i) / (double) fade);
			double value = 0.1 * envelope * Math.sin(2 * Math.PI * frequency * i / sampleRate);
			wav.putShort((short) Math.round(value * Short.MAX_VALUE));
		}
		return wav.array();
	}

	// A small JSON reader and writer: objects become LinkedHashMaps, arrays Lists, numbers Doubles
	// or Longs, plus Strings, Booleans and null.
	static final class Json {
		private final String text;
		private int pos;

		Json(String text) {
			this.text = text;
		}

		Object parse() throws IOException {
			Object value = value();
			skipSpace();
			if (pos != text.length()) {
				throw error("trailing text");
			}
			return value;
		}

		private Object value() throws IOException {
			skipSpace();
			if (pos >= text.length()) {
				throw error("unexpected end");
			}
			char c = text.charAt(pos);
			if (c == '{') {
				return object();
			} else if (c == '[') {
				return array();
			} else if (c == '"') {
				return string();
			} else if (text.startsWith("true", pos)) {
				pos += 4;
				return Boolean.TRUE;
			} else if (text.startsWith("false", pos)) {
				pos += 5;
				return Boolean.FALSE;
			} else if (text.startsWith("null", pos)) {
				pos += 4;
				return null;
			}
			return number();
		}

		private Map<String, Object> object() throws IOException {
			Map<String, Object> map = new LinkedHashMap<>();
			pos++;
			skipSpace();
			if (peek() == '}') {
				pos++;
				return map;
			}
			while (true) {
				skipSpace();
				if (peek() != '"') {
					throw error("expected a key");
				}
				String key = string();
				skipSpace();
				expect(':');
				map.put(key, value());
				skipSpace();
				if (peek() == ',') {
					pos++;
				} else {
					expect('}');
					return map;
				}
			}
		}

		private List<Object> array() throws IOException {
			List<Object> list = new ArrayList<>();
			pos++;
			skipSpace();
			if (peek() == ']') {
				pos++;
				return list;
			}
			while (true) {
				list.add(value());
				skipSpace();
				if (peek() == ',') {
					pos++;
				} else {
					expect(']');
					return list;
				}
			}
		}

		private String string() throws IOException {
			StringBuilder sb = new StringBuilder();
			pos++;
			while (true) {
				if (pos >= text.length()) {
					throw error("unterminated string");
				}
				char c = text.charAt(pos++);
				if (c == '"') {
					return sb.toString();
				}
				if (c != '\\') {
					sb.append(c);
					continue;
				}
				char e = text.charAt(pos++);
				switch (e) {
				case 'n': sb.append('\n'); break;
				case 't': sb.append('\t'); break;
				case 'r': sb.append('\r'); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'u':
					sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
					pos += 4;
					break;
				default: sb.append(e);
				}
			}
		}

		private Object number() throws IOException {
			int start = pos;
			while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
				pos++;
			}
			String n = text.substring(start, pos);
			if (n.isEmpty()) {
				throw error("unexpected character");
			}
			return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
		}

		private char peek() {
			return pos < text.length() ? text.charAt(pos) : '\0';
		}

		private void expect(char c) throws IOException {
			if (peek() != c) {
				throw error("expected '" + c + "'");
			}
			pos++;
		}

		private void skipSpace() {
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
		}

		private IOException error(String what) {
			return new IOException("JSON: " + what + " at " + pos);
		}

		static String write(Object value) {
			StringBuilder sb = new StringBuilder();
			write(value, sb);
			return sb.toString();
		}

		private static void write(Object value, StringBuilder sb) {
			if (value instanceof Map) {
				sb.append('{');
				boolean first = true;
				for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
					if (!first) {
						sb.append(',');
					}
					first = false;
					writeString(String.valueOf(e.getKey()), sb);
					sb.append(':');
					write(e.getValue(), sb);
				}
				sb.append('}');
			} else if (value instanceof List) {
				sb.append('[');
				boolean first = true;
				for (Object item : (List<?>) value) {
					if (!first) {
						sb.append(',');
					}
					first = false;
					write(item, sb);
				}
				sb.append(']');
			} else if (value instanceof String) {
				writeString((String) value, sb);
			} else {
				sb.append(value);
			}
		}

		private static void writeString(String s, StringBuilder sb) {
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}
}
