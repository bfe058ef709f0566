// Stand-in replacement of the app's content server, written from the app's client code: start, HTTP plumbing, routing and media.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The app's server on 127.0.0.1:80 for the hosts in stubs/hosts. Reads come from stubs/server/data.xml,
 * writes stay in memory until {@link #reset()}.
 */
public final class ContentServer {
	static final String BASE = "http://api.example";
	static final Charset UTF8 = Charset.forName("UTF-8");
	static final Object LOCK = new Object();
	static Db db;
	/** Uploaded files by name, served under /media/up/. */
	static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** index.php actions answered with 503 for now, as by a server that is briefly down; reset ends it. */
	static final Set<String> down = new HashSet<String>();
	private static HttpServer server;
	/** True when another copy of this class (another class loader) holds the port. */
	private static boolean remote;

	private ContentServer() {
	}

	public static synchronized void start() {
		if (server != null || remote) {
			return;
		}
		if (db == null) {
			load();
		}
		try {
			final HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName(ip()), 80), 50);
			s.createContext("/", new HttpHandler() {
				public void handle(HttpExchange ex) {
					exchange(ex);
				}
			});
			s.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "content-server");
					t.setDaemon(true);
					return t;
				}
			}));
			// Started from a daemon thread so that the dispatcher thread is a daemon too.
			Thread starter = new Thread(new Runnable() {
				public void run() {
					s.start();
				}
			});
			starter.setDaemon(true);
			starter.start();
			starter.join();
			server = s;
		} catch (BindException e) {
			remote = true;
			System.err.println("ContentServer: port 80 is taken, using the server already running there");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Reloads the data file and forgets every write. */
	public static synchronized void reset() {
		if (remote) {
			control("reset");
			return;
		}
		load();
	}

	/** From now on answers this index.php action with 503 (down true), or as usual again (down false). */
	public static void down(String action, boolean isDown) {
		if (remote) {
			control("down&action=" + enc(action) + "&on=" + isDown);
			return;
		}
		synchronized (LOCK) {
			if (isDown) {
				down.add(action);
			} else {
				down.remove(action);
			}
		}
	}

	/** The last auth code getAuthCode made for this email (a real server mails it), or null. */
	public static String lastAuthCode(String email) {
		if (remote) {
			String code = control("authcode&email=" + enc(email));
			return code.length() == 0 ? null : code;
		}
		synchronized (LOCK) {
			return Accounts.authCodes.get(email);
		}
	}

	/** The rows a table holds now, one a line (what the app's writes left on the server). */
	public static String rows(String table) {
		if (remote) {
			return control("rows&table=" + enc(table));
		}
		synchronized (LOCK) {
			StringBuilder b = new StringBuilder();
			for (Map<String, String> row : db.all(table)) {
				b.append(row).append('\n');
			}
			return b.toString();
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("ContentServer on 127.0.0.1:80 with " + dataFile().getAbsolutePath() + "; stop it with Ctrl-C");
		Thread.currentThread().join();
	}

	private static File dataFile() {
		return new File(System.getProperty("stubs.server.data", "stubs/server/data.xml"));
	}

	/** The loopback address to serve on; stubs/hosts (or -Dhosts.file) must point the hosts there. */
	static String ip() {
		return System.getProperty("stubs.server.ip", "127.0.0.1");
	}

	private static void load() {
		synchronized (LOCK) {
			try {
				db = Db.load(dataFile());
			} catch (Exception e) {
				throw new IllegalStateException("cannot read " + dataFile().getAbsolutePath(), e);
			}
			uploads.clear();
			down.clear();
			Content.reset();
			Accounts.reset();
		}
	}

	private static String control(String what) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + ip() + "/_server?do=" + what).openConnection();
			return new String(readAll(c.getInputStream()), UTF8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- HTTP ----

	/** One request: its host, path and parameters (query, form or multipart fields; uploaded files apart). */
	static final class Req {
		String host = "", path = "";
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();

		String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		/** The first non-empty parameter of these names. */
		String any(String... names) {
			for (String n : names) {
				if (p(n).length() > 0) {
					return p(n);
				}
			}
			return "";
		}

		int i(String name, int def) {
			return Db.num(p(name), def);
		}
	}

	static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	static Reply xml(Object xml) {
		return new Reply(200, "text/xml; charset=utf-8", xml.toString().getBytes(UTF8));
	}

	static Reply html(String html) {
		return new Reply(200, "text/html; charset=utf-8", html.getBytes(UTF8));
	}

	static Reply notFound(String what) {
		return new Reply(404, "text/plain; charset=utf-8", ("not found: " + what).getBytes(UTF8));
	}

	private static void exchange(HttpExchange ex) {
		Reply r;
		try {
			Req q = read(ex);
			synchronized (LOCK) {
				r = route(q);
			}
		} catch (Exception e) {
			e.printStackTrace();
			r = new Reply(500, "text/plain", String.valueOf(e).getBytes(UTF8));
		}
		try {
			ex.getResponseHeaders().set("Content-Type", r.type);
			ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
			OutputStream out = ex.getResponseBody();
			out.write(r.body);
			out.close();
		} catch (Exception e) {
			// the client went away
		} finally {
			ex.close();
		}
	}

	private static Req read(HttpExchange ex) throws Exception {
		Req q = new Req();
		String host = ex.getRequestHeaders().getFirst("Host");
		q.host = host == null ? "" : host.toLowerCase();
		q.path = ex.getRequestURI().getRawPath();
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			multipart(body, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"), q);
		} else if (body.length > 0) {
			form(new String(body, "ISO-8859-1"), q.params);
		}
		form(ex.getRequestURI().getRawQuery(), q.params);
		return q;
	}

	/** Decodes name=value pairs; the RSS keyword w is GB2312, the rest UTF-8. */
	static void form(String raw, Map<String, String> into) {
		if (raw == null) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(dec(k, "UTF-8"), dec(v, "w".equals(k) ? "GB2312" : "UTF-8"));
		}
	}

	private static String dec(String s, String charset) {
		try {
			return URLDecoder.decode(s, charset);
		} catch (Exception e) {
			return s;
		}
	}

	static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static final Pattern PART_NAME = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"");
	private static final Pattern PART_FILE = Pattern.compile("(?i)filename=\"([^\"]*)\"");
	private static final Pattern PART_CHARSET = Pattern.compile("(?i)charset=([\\w-]+)");

	/** Splits a multipart/form-data body: text fields into params, file fields into files (params get the file name). */
	static void multipart(byte[] body, String boundary, Req q) {
		byte[] delim = ("--" + boundary).getBytes(UTF8);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, UTF8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			Matcher name = PART_NAME.matcher(head), file = PART_FILE.matcher(head), cs = PART_CHARSET.matcher(head);
			if (name.find()) {
				if (file.find()) {
					q.files.put(name.group(1), data);
					q.params.put(name.group(1), file.group(1));
				} else {
					q.params.put(name.group(1), new String(data, cs.find() ? Charset.forName(cs.group(1)) : UTF8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static Reply route(Req q) throws Exception {
		String path = q.path;
		if (path.equals("/_server")) {
			if ("reset".equals(q.p("do"))) {
				load();
				return html("reset");
			}
			if ("rows".equals(q.p("do"))) {
				return new Reply(200, "text/plain", rows(q.p("table")).getBytes(UTF8));
			}
			if ("down".equals(q.p("do"))) {
				down(q.p("action"), "true".equals(q.p("on")));
				return html("down");
			}
			String code = Accounts.authCodes.get(q.p("email"));
			return new Reply(200, "text/plain", (code == null ? "" : code).getBytes(UTF8));
		}
		if (path.startsWith("/media/")) {
			return media(path.substring(7));
		}
		if (path.startsWith("/page/")) {
			return Content.page(path.substring(6));
		}
		if (path.equals("/rss")) {
			return Content.rss(q);
		}
		if (path.startsWith("/goffset/")) {
			return Content.offset(q);
		}
		if (q.host.startsWith("service.example")) {
			return Accounts.bindCallback(q);
		}
		if (path.endsWith(".php")) {
			String a = q.p("a");
			if (down.contains(a)) {
				return new Reply(503, "text/plain", ("down: " + a).getBytes(UTF8));
			}
			Reply r = Accounts.handle(a, q);
			return r != null ? r : Content.handle(a, q);
		}
		return notFound(path);
	}

	// ---- media ----

	static String img(String name) {
		return BASE + "/media/img/" + name + ".png";
	}

	/** Keeps an uploaded file and returns its URL. */
	static String upload(byte[] data, String fileName) {
		String ext = fileName != null && fileName.lastIndexOf('.') > 0 ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
		String name = (uploads.size() + 1) + ext;
		uploads.put(name, data);
		return BASE + "/media/up/" + name;
	}

	private static Reply media(String path) throws Exception {
		String kind = path.indexOf('/') < 0 ? "" : path.substring(0, path.indexOf('/'));
		String name = path.substring(kind.length() + 1);
		if (kind.equals("img")) {
			return new Reply(200, "image/png", png(name));
		} else if (kind.equals("up") && uploads.containsKey(name)) {
			return new Reply(200, name.endsWith(".png") ? "image/png" : "image/jpeg", uploads.get(name));
		} else if (kind.equals("song") || kind.equals("video") || kind.equals("app")) {
			String type = kind.equals("song") ? "audio/mpeg" : kind.equals("video") ? "video/mp4" : "application/vnd.android.package-archive";
			return new Reply(200, type, ("placeholder " + kind + " " + name).getBytes(UTF8));
		} else if (kind.equals("res")) {
			byte[] zip = resourcePack();
			return zip == null ? notFound("src/main/assets/custom.xml") : new Reply(200, "application/zip", zip);
		}
		return notFound(path);
	}

	/** A small solid placeholder; the colour follows the name, so different items look different. */
	private static byte[] png(String name) throws Exception {
		int w = 160, h = 120;
		int[] pixels = new int[w * h];
		Arrays.fill(pixels, Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, w, h, pixels, 0, w);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** The resource pack: the app's custom.xml with the new app name and resource code. */
	private static byte[] resourcePack() throws Exception {
		File custom = new File("src/main/assets/custom.xml");
		if (!custom.isFile()) {
			return null;
		}
		Map<String, String> app = db.one("app");
		String xml = new String(Files.readAllBytes(custom.toPath()), UTF8)
				.replaceFirst("<appname>[^<]*</appname>", "<appname>" + Xml.esc(Db.get(app, "packname")) + "</appname>")
				.replaceFirst("<resourcecode>[^<]*</resourcecode>", "<resourcecode>" + Db.get(app, "resourcecode") + "</resourcecode>");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("custom.xml"));
		zip.write(xml.getBytes(UTF8));
		zip.closeEntry();
		zip.close();
		return out.toByteArray();
	}
}
