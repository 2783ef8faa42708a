package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * 替代接口服务器（stand-in for the app's API server）的内存状态：启动时由 seed/seed.json 播种，
 * 保存用户、验证码、令牌、签到、积分与余额流水、优惠券、站内消息、奖品兑换码、订单和上传文件。
 */
final class ApiState {

	/** 服务器自己发的站内消息（领券、签到、推荐奖励）的发送方头像。 */
	static final String SYSTEM_IMG = "/img/msg_system.png";

	final JsonObject seed;
	final Map<String, String> codes = new HashMap<>();
	/** 扫码登录的二维码：码 -> 扫码确认它的账号（未确认为空串）。 */
	final Map<String, String> loginCodes = new HashMap<>();
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, User> tokens = new HashMap<>();
	final List<JsonObject> stores = new ArrayList<>();
	final List<Coupon> coupons = new ArrayList<>();
	final List<JsonObject> prizes = new ArrayList<>();
	final Map<String, Sn> sns = new LinkedHashMap<>();
	final Map<String, Order> orders = new LinkedHashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final List<String[]> feedback = new ArrayList<>();
	final SecureRandom random = new SecureRandom();
	long shift;
	int seq = 1000;

	ApiState(Path seedFile) throws IOException {
		seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement e : seed.getAsJsonArray("stores")) {
			stores.add(e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("coupons")) {
			coupons.add(new Coupon(e.getAsJsonObject()));
		}
		for (JsonElement e : seed.getAsJsonArray("prizes")) {
			prizes.add(e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("sns")) {
			Sn sn = new Sn(e.getAsJsonObject());
			sns.put(sn.data.get("sn").getAsString(), sn);
		}
	}

	static final class User {
		final String id, account;
		String nickname, logo = "", plants = "", plantsize = "", plantyear = "", shopid = "", refuser = "", cid = "", token;
		boolean closeMsg;
		int spent;
		final List<Entry> points = new ArrayList<>(), money = new ArrayList<>();
		final TreeSet<LocalDate> signs = new TreeSet<>();
		final List<Held> coupons = new ArrayList<>();
		final List<Msg> inbox = new ArrayList<>();
		final List<Sn> exchanged = new ArrayList<>();

		User(String id, String account) {
			this.id = id;
			this.account = account;
			this.nickname = "农友" + account.substring(account.length() - 4);
		}

		int integral() {
			return points.stream().mapToInt(Entry::amount).sum();
		}

		int cents() {
			return money.stream().mapToInt(Entry::amount).sum();
		}
	}

	record Entry(String title, long time, int amount, boolean revenue) {
	}

	/** 站内消息：action 为行中标题前的动作词，actionImg 为发送方头像，postImg 为帖子配图。 */
	record Msg(int id, int type, int postId, String action, String actionImg, String title, String content, String postTitle,
			String postDesc, String postImg, long time) {
	}

	record Held(Coupon coupon, long time) {
	}

	record Order(String id, User user, JsonObject prize, String name, String phone, String addr, long time) {
	}

	static final class Coupon {
		final JsonObject data;
		int taken;

		Coupon(JsonObject data) {
			this.data = data;
		}

		long start() {
			return millis(LocalDate.parse(data.get("start").getAsString()));
		}

		long end() {
			return millis(LocalDate.parse(data.get("end").getAsString()).plusDays(1)) - 1000;
		}

		int left() {
			return data.get("quantity").getAsInt() - taken;
		}
	}

	static final class Sn {
		final JsonObject data;
		boolean used;
		long time;

		Sn(JsonObject data) {
			this.data = data;
		}
	}

	long now() {
		return System.currentTimeMillis() + shift;
	}

	LocalDate today() {
		return Instant.ofEpochMilli(now()).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	static long millis(LocalDate date) {
		return date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	String issueCode(String phone) {
		// 4 位数字：短信自动填码（VCodeSmsReceiver）只取 4 位
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(phone, code);
		return code;
	}

	/** 首次登录时建用户，每次登录换发新令牌。 */
	User login(String phone) {
		User u = users.get(phone);
		if (u == null) {
			u = new User(String.valueOf(++seq), phone);
			users.put(phone, u);
			JsonObject welcome = seed.getAsJsonObject("welcome");
			u.points.add(new Entry("新用户注册", now(), welcome.get("integral").getAsInt(), false));
			u.money.add(new Entry("新用户礼金", now(), welcome.get("money").getAsInt(), false));
			for (JsonElement e : seed.getAsJsonArray("messages")) {
				JsonObject m = e.getAsJsonObject();
				addMsg(u, m.get("type").getAsInt(), m.get("post_id").getAsInt(), str(m, "action"), str(m, "action_img"),
						m.get("title").getAsString(), m.get("content").getAsString(), str(m, "post_title"), str(m, "post_desc"), str(m, "post_img"));
			}
		}
		tokens.remove(u.token);
		u.token = hex(16);
		tokens.put(u.token, u);
		return u;
	}

	void addMsg(User u, int type, int postId, String action, String actionImg, String title, String content, String postTitle,
			String postDesc, String postImg) {
		if (type == 1 && u.closeMsg) {
			return;
		}
		u.inbox.add(0, new Msg(++seq, type, postId, action, actionImg, title, content, postTitle, postDesc, postImg, now()));
	}

	static String str(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : "";
	}

	JsonObject store(String id) {
		return stores.stream().filter(s -> s.get("id").getAsString().equals(id)).findFirst().orElse(null);
	}

	/** 区划码去掉末尾成对的 0 作前缀：省 370000 -> 37，市 370100 -> 3701。 */
	static String prefix(String areacode) {
		String p = areacode == null ? "" : areacode.trim();
		while (p.length() > 2 && p.endsWith("00")) {
			p = p.substring(0, p.length() - 2);
		}
		return p;
	}

	List<JsonObject> storesIn(String areacode) {
		String p = prefix(areacode);
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject s : stores) {
			if (!p.isEmpty() && s.get("zonecode").getAsString().startsWith(p)) {
				list.add(s);
			}
		}
		return list;
	}

	/** 连续签到天数，截至今天（今天未签则截至昨天）。 */
	int streak(User u) {
		LocalDate d = u.signs.contains(today()) ? today() : today().minusDays(1);
		int n = 0;
		while (u.signs.contains(d)) {
			n++;
			d = d.minusDays(1);
		}
		return n;
	}

	/** 下一次签到可得积分：基础分，逢连续第 7 天加奖励。 */
	int nextSignPoints(User u) {
		JsonObject sign = seed.getAsJsonObject("sign");
		return sign.get("points").getAsInt() + ((streak(u) + 1) % 7 == 0 ? sign.get("bonus").getAsInt() : 0);
	}

	int refcount(User u) {
		return (int) users.values().stream().filter(x -> u.account.equals(x.refuser)).count();
	}

	/** 按积分排名；给了门店 id 时只排该门店的用户（和 u 本人）。 */
	List<User> ranked(User u, String shopid) {
		List<User> list = new ArrayList<>();
		for (User x : users.values()) {
			if (x == u || shopid == null || shopid.isEmpty() || shopid.equals(x.shopid)) {
				list.add(x);
			}
		}
		list.sort(Comparator.comparingInt(User::integral).reversed());
		return list;
	}

	static String mask(String phone) {
		return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
	}
}
