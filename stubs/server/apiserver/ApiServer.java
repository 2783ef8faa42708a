/*
 * Serves the endpoints over the JDK's built-in HTTP server, with images, the APK body and web
 * pages generated on the fly rather than read from real content. The static test hooks route
 * through the system class loader, so every caller in the JVM reaches one shared instance and its
 * state.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.lansadex.spmcard.util.AesKeys;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * 替代接口服务器（stand-in for the app's HTTP API server, JDK com.sun.net.httpserver）。
 * /api/* 按 util.ApiConstants 的路径应答（ApiEndpoints），另有 /img/ 生成的图片、/upload/ 上传的文件、
 * /download/ APK、/h5/ 占位页和游戏文件 /ttl/（取自 seed/ttl，目录按需打包成 zip）。
 * 状态在内存（ApiState），由 stubs/server/seed/seed.json 播种，每个应答都由状态和请求算出。
 * 独立运行：main(端口，缺省 8080)；测试：ensureStarted() 按系统属性 spmcard.server 在本 JVM 只启动一次，
 * lastCode/login/user/release/shiftDays 读写状态。
 */
public final class ApiServer {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static ApiServer instance;

	final ApiState state;
	final Map<String, Endpoint> api = new HashMap<>();
	final Set<String> aes = new HashSet<>();
	private final Path seedDir;
	private final String base;

	interface Endpoint {
		Object call(Req r) throws Exception;
	}

	/** 业务失败：以 {code,msg} 应答。 */
	static final class Fail extends RuntimeException {
		final String code;

		Fail(String code, String msg) {
			super(msg, null, false, false);
			this.code = code;
		}
	}

	static Fail fail(String code, String msg) {
		return new Fail(code, msg);
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = obj("code", "0000", "msg", "成功");
		m.putAll(obj(kv));
		return m;
	}

	/** 分页：pageno/pagesize 取自请求，列表为空时按 emptyCode 失败（null 则照常应答空页）。 */
	static Map<String, Object> page(Req r, List<?> all, String key, String emptyCode, String emptyMsg, Object... extra) {
		if (all.isEmpty() && emptyCode != null) {
			throw fail(emptyCode, emptyMsg);
		}
		int size = Math.max(1, r.num("pagesize", 20));
		int total = Math.max(1, (all.size() + size - 1) / size);
		int no = Math.max(1, r.num("pageno", 1));
		int from = Math.min((no - 1) * size, all.size());
		Map<String, Object> m = ok(extra);
		m.putAll(obj("pageno", no, "nextpage", Math.min(no + 1, total), "totalpage", total, "pagesize", size,
				"totalcount", all.size(), key, all.subList(from, Math.min(from + size, all.size()))));
		return m;
	}

	final class Req {
		final HttpExchange ex;
		final Map<String, String> q;

		Req(HttpExchange ex) {
			this.ex = ex;
			q = query(ex.getRequestURI().getRawQuery());
		}

		String p(String name) {
			String v = q.get(name);
			return v == null ? "" : v;
		}

		/** 客户端先经 URLEncoder 编码的自由文本（空格成 '+'），按表单编码解一次。 */
		String form(String name) {
			Matcher raw = Pattern.compile("(?:^|&)" + name + "=([^&]*)").matcher(ex.getRequestURI().getRawQuery());
			return raw.find() ? URLDecoder.decode(raw.group(1), UTF_8).trim() : "";
		}

		int num(String name, int def) {
			try {
				return Integer.parseInt(p(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** 令牌对应的用户；未知令牌应答 0008。 */
		ApiState.User user() {
			ApiState.User u = state.tokens.get(p("token"));
			if (u == null) {
				throw fail("0008", "登录已失效，请重新登录");
			}
			return u;
		}
	}

	ApiServer(InetSocketAddress address, Path seedDir) throws IOException {
		this.seedDir = seedDir;
		this.state = new ApiState(seedDir.resolve("seed.json"));
		HttpServer http = HttpServer.create(address, 0);
		base = "http://" + (address.getAddress().isAnyLocalAddress() ? "localhost" : address.getHostString()) + ":"
				+ http.getAddress().getPort();
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "apiserver");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/api/", this::api);
		http.createContext("/img/", this::image);
		http.createContext("/upload/", this::upload);
		http.createContext("/download/", this::download);
		http.createContext("/h5/", this::h5);
		http.createContext("/ttl/", this::game);
		ApiEndpoints.register(this);
		http.start();
	}

	private void api(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/api/".length());
		Endpoint ep = api.get(name);
		if (ep == null) {
			send(ex, 404, "text/plain", "no such endpoint".getBytes(UTF_8));
			return;
		}
		Object reply;
		try {
			synchronized (state) {
				reply = ep.call(new Req(ex));
			}
		} catch (Fail f) {
			reply = obj("code", f.code, "msg", f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
			return;
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		String server = host == null ? base : "http://" + host;
		if (reply instanceof String) {
			send(ex, 200, "text/plain;charset=utf-8", ((String) reply).replace("{server}", server).getBytes(UTF_8));
			return;
		}
		String json = GSON.toJson(reply).replace("{server}", server);
		try {
			send(ex, 200, "application/json;charset=utf-8", (aes.contains(name) ? encrypt(json) : json).getBytes(UTF_8));
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** 纯色 PNG，颜色随路径而变；spec=宽x高xfit 给尺寸。 */
	private void image(HttpExchange ex) throws IOException {
		String spec = query(ex.getRequestURI().getRawQuery()).getOrDefault("spec", "96x96");
		Matcher m = Pattern.compile("(\\d+)x(\\d+).*").matcher(spec);
		int w = m.matches() ? Math.min(2048, Math.max(1, Integer.parseInt(m.group(1)))) : 96;
		int h = m.matches() ? Math.min(2048, Math.max(1, Integer.parseInt(m.group(2)))) : 96;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		float hue = (ex.getRequestURI().getPath().hashCode() & 0xff) / 255f;
		Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), Color.HSBtoRGB(hue, 0.5f, 0.85f));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		send(ex, 200, "image/png", out.toByteArray());
	}

	private void upload(HttpExchange ex) throws IOException {
		byte[] data;
		synchronized (state) {
			data = state.files.get(ex.getRequestURI().getPath());
		}
		send(ex, data == null ? 404 : 200, "image/jpeg", data == null ? new byte[0] : data);
	}

	/** 版本记录里的 APK：按记录的大小生成字节，带 Content-Length。 */
	private void download(HttpExchange ex) throws IOException {
		JsonObject v = state.seed.getAsJsonObject("version");
		if (!ex.getRequestURI().getPath().equals(v.get("apk").getAsString())) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		// The package body is filler bytes of the size recorded in the seed, not an installable
		// APK. Only its length matches the version record.
		byte[] apk = new byte[v.get("size").getAsInt()];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) (i * 31);
		}
		send(ex, 200, "application/vnd.android.package-archive", apk);
	}

	private void h5(HttpExchange ex) throws IOException {
		String page = ex.getRequestURI().getPath().substring("/h5/".length());
		if (!page.matches("\\w+")) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		// Every h5 page is a placeholder with the page name as title and heading. Query parameters
		// such as uid do not change it.
		send(ex, 200, "text/html;charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page
				+ "</title></head><body><h1>" + page + "</h1></body></html>").getBytes(UTF_8));
	}

	/** 游戏文件：seed/ttl 下的文件原样返回；请求 X.zip 而只有目录 X 时把目录内容打包返回。 */
	private void game(HttpExchange ex) throws IOException {
		Path root = seedDir.resolve("ttl").toAbsolutePath().normalize();
		Path file = root.resolve(ex.getRequestURI().getPath().substring("/ttl/".length())).normalize();
		String name = file.getFileName() == null ? "" : file.getFileName().toString();
		Path dir = name.endsWith(".zip") ? file.resolveSibling(name.substring(0, name.length() - 4)) : null;
		if (!file.startsWith(root) || file.equals(root)) {
			send(ex, 404, "text/plain", new byte[0]);
		} else if (Files.isRegularFile(file)) {
			send(ex, 200, type(name), Files.readAllBytes(file));
		} else if (dir != null && Files.isDirectory(dir)) {
			send(ex, 200, "application/zip", zip(dir));
		} else {
			send(ex, 404, "text/plain", new byte[0]);
		}
	}

	private static String type(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1);
		switch (ext) {
			case "json": return "application/json;charset=utf-8";
			case "html": return "text/html;charset=utf-8";
			case "js": return "application/javascript;charset=utf-8";
			case "css": return "text/css;charset=utf-8";
			case "png": return "image/png";
			case "jpg": return "image/jpeg";
			case "zip": return "application/zip";
			default: return "application/octet-stream";
		}
	}

	static byte[] zip(Path dir) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out); Stream<Path> walk = Files.walk(dir)) {
			for (Path p : (Iterable<Path>) walk.sorted()::iterator) {
				if (Files.isRegularFile(p) && !p.getFileName().toString().startsWith(".")) {
					zip.putNextEntry(new ZipEntry(dir.relativize(p).toString().replace('\\', '/')));
					zip.write(Files.readAllBytes(p));
					zip.closeEntry();
				}
			}
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			ex.sendResponseHeaders(status, -1);
		} else {
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		}
		ex.close();
	}

	/** 查询串按 UTF-8 解百分号编码；'+' 原样保留（客户端不编码参数值）。 */
	static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					m.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
				}
			}
		}
		return m;
	}

	static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
					&& Character.digit(s.charAt(i + 2), 16) >= 0) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c < 256) {
				out.write(c);
			} else {
				out.writeBytes(String.valueOf(c).getBytes(UTF_8));
			}
		}
		return out.toString(UTF_8);
	}

	/** multipart/form-data 中名为 field 的部分：{文件名, 内容}，没有则 null。 */
	static Object[] part(String contentType, byte[] body, String field) {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
		if (!b.find()) {
			return null;
		}
		byte[] delim = ("--" + b.group(1)).getBytes(ISO_8859_1);
		Pattern named = Pattern.compile("(^|[;\\s])name=\"" + Pattern.quote(field) + "\"");
		for (int pos = indexOf(body, delim, 0); pos >= 0; ) {
			int next = indexOf(body, delim, pos + delim.length);
			int head = pos + delim.length + 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), head);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				return null;
			}
			String headers = new String(body, head, headEnd - head, UTF_8);
			for (String line : headers.split("\r\n")) {
				if (line.toLowerCase().startsWith("content-disposition") && named.matcher(line).find()) {
					Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(line);
					return new Object[] {fn.find() ? fn.group(1) : field, Arrays.copyOfRange(body, headEnd + 4, next - 2)};
				}
			}
			pos = next;
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** 与 util.AesKeys 相同：AES/CBC/NoPadding，明文补 0 到 16 字节，Base64。 */
	static String encrypt(String text) throws GeneralSecurityException {
		byte[] plain = text.getBytes(UTF_8);
		return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(Arrays.copyOf(plain, (plain.length + 15) / 16 * 16)));
	}

	static String decrypt(String text) throws GeneralSecurityException {
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(text)), UTF_8).trim();
	}

	private static Cipher cipher(int mode) throws GeneralSecurityException {
		Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
		c.init(mode, new SecretKeySpec(AesKeys.getKey().getBytes(), "AES"), new IvParameterSpec(AesKeys.getIv().getBytes()));
		return c;
	}

	private static Path seedDir() {
		return Paths.get(System.getProperty("spmcard.seed", "stubs/server/seed"));
	}

	/** 测试读写状态用：vcode 取手机号最近的验证码，login 登录并返回登录应答，user 返回用户，release 发布新版本，logincode 发出/查询扫码登录码，days 把时钟拨后 N 天。 */
	String query(String op, String arg) {
		switch (op) {
			case "start":
				return base;
			case "vcode":
				return state.codes.get(arg);
			case "login":
				return GSON.toJson(ApiEndpoints.session(state, state.login(arg))).replace("{server}", base);
			case "user":
				ApiState.User u = state.users.get(arg);
				if (u == null) {
					return null;
				}
				Map<String, Object> user = ApiEndpoints.user(state, u);
				user.putAll(obj("token", u.token, "closemsg", u.closeMsg ? "1" : "0",
						"orders", state.orders.values().stream().filter(o -> o.user() == u).map(ApiState.Order::id).toList()));
				return GSON.toJson(user).replace("{server}", base);
			case "logincode":
				if (arg == null) {
					String code = "login:" + state.hex(8);
					state.loginCodes.put(code, "");
					return code;
				}
				return state.loginCodes.get(arg);
			case "days":
				state.shift += Long.parseLong(arg) * 86400000L;
				return state.today().toString();
			case "release":
				JsonObject v = state.seed.getAsJsonObject("version");
				v.addProperty("version", arg.split(",")[0]);
				v.addProperty("necessary", arg.split(",")[1]);
				return arg;
			default:
				throw new IllegalArgumentException(op);
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		new ApiServer(new InetSocketAddress(port), seedDir());
		System.out.println("[apiserver] listening on http://localhost:" + port + "/");
		Thread.currentThread().join();
	}

	/** 在本 JVM 启动一次（spmcard.server 的 host:port，缺省 localhost:8080），返回服务地址。 */
	public static String ensureStarted() {
		return call("start", null);
	}

	/** 手机号最近一次下发的验证码。 */
	public static String lastCode(String phone) {
		return call("vcode", phone);
	}

	/** 以手机号登录（首次即建用户），返回与 login 接口相同的 UserInfo JSON。 */
	public static String login(String phone) {
		return call("login", phone);
	}

	/** 用户当前的 User JSON（登录应答里的 user，另加 token、消息开关 closemsg 和奖品订单号 orders），没有则 null。 */
	public static String user(String phone) {
		return call("user", phone);
	}

	/** 新的扫码登录二维码（网页端登录时出示）。 */
	public static String newLoginCode() {
		return call("logincode", null);
	}

	/** 扫码确认了该二维码的账号：未确认为空串，未知的码为 null。 */
	public static String loginCodeUser(String code) {
		return call("logincode", code);
	}

	/** 把服务端时钟拨后 days 天（签到按天计）。 */
	public static void shiftDays(int days) {
		call("days", String.valueOf(days));
	}

	/** 服务端发布版本 version（necessary 为 "1" 时强制更新），版本检查按它应答。 */
	public static void release(String version, String necessary) {
		call("release", version + "," + necessary);
	}

	/**
	 * 测试入口都走这里。Robolectric 每个沙箱各有一份本类，所以转到系统类加载器那一份，
	 * 使服务器和状态在整个 JVM 只有一个。
	 */
	public static String call(String op, String arg) {
		ClassLoader system = ClassLoader.getSystemClassLoader();
		if (ApiServer.class.getClassLoader() != system) {
			try {
				return (String) system.loadClass(ApiServer.class.getName()).getMethod("call", String.class, String.class)
						.invoke(null, op, arg);
			} catch (ClassNotFoundException e) {
				// 系统类加载器看不到本类（如 exec:java）：用本加载器这一份
			} catch (InvocationTargetException e) {
				throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		synchronized (ApiServer.class) {
			if (instance == null) {
				String[] hostPort = System.getProperty("spmcard.server", "localhost:8080").split(":");
				try {
					instance = new ApiServer(new InetSocketAddress(hostPort[0], hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : 80), seedDir());
				} catch (IOException e) {
					throw new IllegalStateException("api server did not start", e);
				}
			}
		}
		synchronized (instance.state) {
			return instance.query(op, arg);
		}
	}
}
