/*
 * Endpoint handlers that only read and change the shared in-memory state and the seed object, so
 * verification codes, coupons, sign-ins, referral rewards and prize orders are settled inside this
 * process and answered at once with fixed success text.
 */
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.lansadex.spmcard.util.EncryptUtils;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import apiserver.ApiState.Coupon;
import apiserver.ApiState.Entry;
import apiserver.ApiState.Held;
import apiserver.ApiState.Msg;
import apiserver.ApiState.Order;
import apiserver.ApiState.Sn;
import apiserver.ApiState.User;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.ok;
import static apiserver.ApiServer.page;
import static apiserver.ApiState.mask;
import static apiserver.ApiState.str;

/**
 * 替代接口服务器的各个接口（stand-in for the app's API endpoints），一个接口一个处理函数，
 * 路径、参数与应答字段按 util.ApiConstants 与 core/request、core/model 的客户端代码。
 */
final class ApiEndpoints {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private ApiEndpoints() {
	}

	static void register(ApiServer srv) {
		ApiState st = srv.state;
		Map<String, ApiServer.Endpoint> api = srv.api;
		JsonObject seed = st.seed;
		String service = seed.get("servicephone").getAsString();

		api.put("vcode", r -> {
			String phone = r.p("phone");
			if (!phone.matches("1\\d{10}")) {
				throw fail("0002", "手机号码格式不正确");
			}
			if (!EncryptUtils.encrypt(phone + "_check").equals(r.p("check"))) {
				throw fail("0004", "校验失败");
			}
			String code = st.issueCode(phone);
			// No text message or voice call is placed here. The issued code is only printed to
			// standard output, though the reply says it was sent, and tests read it back through
			// ApiServer.lastCode.
			System.out.println("[apiserver] " + ("1".equals(r.p("type")) ? "语音" : "短信") + "验证码 " + phone + ": " + code);
			return ok("msg", "验证码已发送");
		});
		api.put("login", r -> {
			String phone = r.p("phone"), vcode = r.p("vcode");
			if (!EncryptUtils.encrypt(phone + r.p("pid") + vcode).equals(r.p("check"))) {
				throw fail("0004", "校验失败");
			}
			if (vcode.isEmpty() || !vcode.equals(st.codes.get(phone))) {
				throw fail("0005", "验证码错误");
			}
			st.codes.remove(phone);
			return session(st, st.login(phone));
		});
		api.put("logout", r -> {
			User u = r.user();
			st.tokens.remove(u.token);
			u.token = null;
			return ok("msg", "已退出登录");
		});
		api.put("session_check", r -> {
			r.user();
			return ok();
		});
		api.put("msg_switch", r -> {
			User u = r.user();
			if (!r.p("type").matches("[01]")) {
				throw fail("0002", "参数错误");
			}
			u.closeMsg = "1".equals(r.p("type"));
			return ok("msg", "设置成功");
		});
		api.put("update_user", r -> {
			User u = r.user();
			if (r.q.containsKey("nickname")) {
				String name = r.form("nickname");
				if (name.isEmpty() || name.length() > 22) {
					throw fail("0002", "昵称为1到22个字");
				}
				u.nickname = name;
			} else if (r.q.containsKey("plants")) {
				u.plants = r.p("plants");
			} else if (r.q.containsKey("plantsize")) {
				u.plantsize = r.p("plantsize");
			} else if (r.q.containsKey("plantyears")) {
				u.plantyear = r.p("plantyears");
			} else if (r.q.containsKey("shopid")) {
				if (st.store(r.p("shopid")) == null) {
					throw fail("0006", "门店不存在");
				}
				u.shopid = r.p("shopid");
			} else if (r.q.containsKey("logo")) {
				if (!st.files.containsKey(r.p("logo"))) {
					throw fail("0006", "头像文件不存在");
				}
				u.logo = r.p("logo");
			} else if (r.q.containsKey("refuser")) {
				User ref = st.users.get(r.p("refuser"));
				if (ref == null || ref == u) {
					throw fail("0006", "推荐人不存在");
				}
				if (!u.refuser.isEmpty()) {
					throw fail("0007", "已填写过推荐人");
				}
				u.refuser = ref.account;
				int reward = seed.getAsJsonObject("recommend").get("reward").getAsInt();
				ref.money.add(new Entry("推荐好友" + mask(u.account), st.now(), reward, true));
				st.addMsg(ref, 6, 0, "奖励", ApiState.SYSTEM_IMG, "推荐奖励", "您推荐的好友" + mask(u.account) + "已加入，获得" + yuan(reward) + "元", "", "", "");
			} else {
				throw fail("0002", "参数错误");
			}
			return ok("msg", "修改成功");
		});
		api.put("upload", r -> {
			Object[] part = "POST".equals(r.ex.getRequestMethod()) ? ApiServer.part(r.ex.getRequestHeaders().getFirst("Content-Type"),
					r.ex.getRequestBody().readAllBytes(), "filename") : null;
			if (part == null || ((byte[]) part[1]).length == 0) {
				throw fail("0002", "未收到文件");
			}
			String url = "/upload/" + (++st.seq) + "_" + ((String) part[0]).replaceAll("[^A-Za-z0-9._-]", "_");
			// Uploaded bytes are kept only in the in-memory file map and served back by ApiServer
			// under the returned /upload/ path.
			st.files.put(url, (byte[]) part[1]);
			return ok("msg", "上传成功", "fileurl", url, "fullfileurl", "{server}" + url);
		});
		api.put("feedback", r -> {
			if (r.form("content").isEmpty()) {
				throw fail("0002", "反馈内容不能为空");
			}
			st.feedback.add(new String[] {r.p("category"), r.p("phone"), r.form("content")});
			return ok("msg", "感谢您的反馈");
		});
		api.put("bind_push", r -> {
			User u = r.user();
			if (r.p("token3").isEmpty()) {
				throw fail("0002", "缺少推送标识");
			}
			// The push identifier is only stored on the user record. Nothing in these handlers
			// sends a push notification.
			u.cid = r.p("token3");
			return ok("msg", "绑定成功");
		});

		api.put("h5config", r -> ok("data", obj("integralrankurl", "{server}/h5/integral_rank", "myprizeurl", "{server}/h5/my_prize")));
		api.put("splash_image", r -> ok("url", st.store(r.p("storeid")) == null ? "/img/splash.png" : "/img/splash_" + r.p("storeid") + ".png"));
		api.put("advertisement", r -> ads(seed, "1"));
		api.put("splash_ad", r -> ads(seed, r.p("ad_type")));
		api.put("app_activity", r -> {
			r.user();
			return ok("data", seed.getAsJsonArray("advertisements").get(0).getAsJsonObject().get("app"));
		});
		api.put("version", r -> {
			JsonObject v = seed.getAsJsonObject("version");
			return ok("version", v.get("version"), "metainfo", v.get("apk"), "necessary", v.get("necessary"));
		});
		// 首页（MainActivity）的应用：种子里的活动和首页另有的应用（id 12 天气页），id 取自种子
		api.put("app_list", r -> {
			List<JsonElement> list = new ArrayList<>();
			seed.getAsJsonArray("activities").forEach(list::add);
			seed.getAsJsonArray("home_apps").forEach(list::add);
			return ok("resultlist", list);
		});
		api.put("weather", r -> ok("data", seed.get("weather")));
		api.put("redirect", r -> {
			User u = st.tokens.get(r.p("token"));
			return "{server}/h5/integral_store" + (u == null ? "" : "?uid=" + u.id);
		});

		api.put("integral", r -> {
			User u = r.user();
			List<Held> held = usable(st, u);
			return ok("money", yuan(u.cents()), "toalmoney", yuan(u.money.stream().filter(e -> e.amount() > 0).mapToInt(Entry::amount).sum()),
					"freemoney", yuan(u.cents()), "integral", String.valueOf(u.integral()),
					"couponamount", String.valueOf(held.stream().mapToInt(h -> h.coupon().data.get("amount").getAsInt()).sum()),
					"couponNum", held.size(), "integralranknum", st.ranked(u, u.shopid).indexOf(u) + 1,
					"integralrankurl", "{server}/h5/integral_rank", "myprizeurl", "{server}/h5/my_prize");
		});
		api.put("integral_center", r -> {
			User u = r.user();
			List<JsonObject> list = new ArrayList<>();
			for (JsonElement e : seed.getAsJsonArray("activities")) {
				JsonObject a = e.getAsJsonObject().deepCopy();
				a.addProperty("joincount", st.users.size());
				if (a.get("sid").getAsInt() == 4) {
					a.addProperty("addupvalue", String.valueOf(u.signs.size()));
					a.addProperty("addupintegral", String.valueOf(u.points.stream().filter(x -> x.title().equals("签到")).mapToInt(Entry::amount).sum()));
				}
				list.add(a);
			}
			return ok("data", list);
		});
		api.put("prize_users", r -> {
			r.user();
			List<Object> list = new ArrayList<>();
			st.orders.values().stream().sorted(Comparator.comparingLong(Order::time).reversed()).forEach(o ->
					list.add(obj("name", mask(o.user().account) + " 兑换了 " + str(o.prize(), "name"))));
			return ok("data", list);
		});
		srv.aes.add("integral_list");
		api.put("integral_list", r -> {
			User u = r.user();
			List<Object> list = new ArrayList<>();
			for (Entry e : u.points) {
				list.add(0, obj("tradetype", e.title(), "createtime", time(e.time()), "integral", (e.amount() >= 0 ? "+" : "") + e.amount()));
			}
			return page(r, list, "resultlist", "0010", "暂无积分记录");
		});
		srv.aes.add("balance_list");
		api.put("balance_list", r -> {
			User u = r.user();
			List<Object> list = new ArrayList<>();
			for (Entry e : u.money) {
				list.add(0, obj("tradetype", e.title(), "createtime", time(e.time()), "money", (e.amount() >= 0 ? "+" : "") + yuan(e.amount())));
			}
			return page(r, list, "resultlist", "0010", "暂无余额记录");
		});
		api.put("revenue", r -> {
			int total = r.user().money.stream().filter(Entry::revenue).mapToInt(Entry::amount).sum();
			// The withdrawn amount is fixed at 0, so the whole revenue sum is always reported as
			// available to withdraw and as surplus.
			return ok("data", obj("totalRevenue", total, "alreadyWithdrawAmount", 0, "allowWithdrawAmount", total, "surplusAmount", total,
					"revenueUrl", "{server}/h5/revenue"));
		});
		api.put("revenue_list", r -> {
			User u = r.user();
			List<Object> list = new ArrayList<>();
			u.money.stream().filter(Entry::revenue).forEach(e -> list.add(0, obj("content", e.title(), "created", time(e.time()),
					"amount", e.amount(), "journalType", e.amount() >= 0 ? 1 : 2)));
			return page(r, list, "data", "0001", "暂无收益记录");
		});

		api.put("coupons", r -> {
			Map<Integer, Integer> byAmount = new TreeMap<>();
			for (Held h : usable(st, r.user())) {
				byAmount.merge(h.coupon().data.get("amount").getAsInt(), 1, Integer::sum);
			}
			if (byAmount.isEmpty()) {
				throw fail("0010", "暂无优惠券");
			}
			List<Object> list = new ArrayList<>();
			byAmount.forEach((amount, n) -> list.add(obj("amount", String.valueOf(amount), "number", String.valueOf(n))));
			return ok("resultlist", list);
		});
		api.put("coupons_obtainable", r -> {
			User u = r.user();
			long now = st.now();
			List<Object> list = new ArrayList<>();
			for (Coupon c : st.coupons) {
				JsonObject d = c.data;
				list.add(obj("id", str(d, "id"), "amount", d.get("amount").getAsInt(), "minamount", str(d, "minamount"),
						"product", str(d, "product"), "quantity", d.get("quantity").getAsInt(), "levelquantity", c.left(),
						"starttime", String.valueOf(c.start() / 1000), "validendtime", String.valueOf(c.end() / 1000),
						"isgrab", u.coupons.stream().anyMatch(h -> h.coupon() == c) ? 1 : -1,
						"apptostatus", now < c.start() ? 1 : now > c.end() ? 3 : c.left() <= 0 ? 2 : 0));
			}
			return page(r, list, "resultlist", "0010", "暂无可领取的优惠券", "servertime", String.valueOf(now / 1000));
		});
		api.put("coupon_grab", r -> {
			User u = r.user();
			Coupon c = st.coupons.stream().filter(x -> str(x.data, "id").equals(r.p("id"))).findFirst()
					.orElseThrow(() -> fail("0006", "优惠券不存在"));
			long now = st.now();
			if (now < c.start()) {
				throw fail("0011", "活动尚未开始");
			}
			if (now > c.end()) {
				throw fail("0012", "活动已结束");
			}
			if (u.coupons.stream().anyMatch(h -> h.coupon() == c)) {
				throw fail("0013", "您已领取过该优惠券");
			}
			if (c.left() <= 0) {
				throw fail("0009", "优惠券已抢光");
			}
			c.taken++;
			u.coupons.add(0, new Held(c, now));
			st.addMsg(u, 1, 0, "提醒", ApiState.SYSTEM_IMG, "领券成功", "您领取了" + c.data.get("amount").getAsInt() + "元" + str(c.data, "product") + "优惠券",
					"", "", "");
			return ok("msg", "领取成功");
		});
		api.put("coupon_detail", r -> {
			User u = r.user();
			List<Object> list = new ArrayList<>();
			for (Held h : u.coupons) {
				JsonObject d = h.coupon().data;
				if (d.get("amount").getAsString().equals(r.p("amount"))) {
					JsonObject store = st.store(str(d, "storeid"));
					list.add(obj("status", st.now() > h.coupon().end() ? "2" : "0", "amount", d.get("amount").getAsString(),
							"endday", str(d, "end"), "minamount", str(d, "minamount"), "product", str(d, "product"),
							"storename", store == null ? "" : str(store, "name")));
				}
			}
			return page(r, list, "resultlist", "0010", "暂无优惠券");
		});

		api.put("station_msgs", r -> {
			User u = r.user();
			List<Object> list = new ArrayList<>();
			for (Msg m : u.inbox) {
				if (String.valueOf(m.type()).equals(r.p("type"))) {
					list.add(obj("id", m.id(), "post_id", m.postId(), "type", m.type(), "is_expert", 0, "title", m.title(),
							"comtent", m.content(), "post_title", m.postTitle(), "post_desc", m.postDesc(), "post_img", full(m.postImg()),
							"create_time", time(m.time()), "action_user_name", "系统消息", "action", m.action(), "action_img", full(m.actionImg())));
				}
			}
			return page(r, list, "data", "0001", "暂无消息");
		});
		api.put("message", r -> {
			Msg m = r.user().inbox.stream().filter(x -> String.valueOf(x.id()).equals(r.p("mid"))).findFirst()
					.orElseThrow(() -> fail("0001", "消息不存在"));
			String t = String.valueOf(m.time());
			return ok("title", m.title(), "time", t, "content", m.content(), "type", String.valueOf(m.type()), "start_date", t, "end_date", t);
		});
		api.put("message_clear", r -> {
			r.user().inbox.clear();
			return ok("msg", "消息已清空");
		});

		api.put("plants", r -> {
			List<Object> list = new ArrayList<>();
			seed.getAsJsonArray("plants").forEach(p -> list.add(obj("name", p.getAsString())));
			return ok("plants", list);
		});
		api.put("cities", r -> {
			List<Object> list = new ArrayList<>();
			for (JsonElement p : seed.getAsJsonArray("provinces")) {
				if (str(p.getAsJsonObject(), "code").equals(r.p("areacode"))) {
					for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
						String code = str(c.getAsJsonObject(), "code");
						list.add(obj("name", str(c.getAsJsonObject(), "name"), "areacode", Integer.parseInt(code), "storenum", st.storesIn(code).size()));
					}
				}
			}
			return page(r, list, "resultlist", "0010", "暂无城市");
		});
		api.put("stores_by_area", r -> page(r, st.storesIn(r.p("areacode")), "resultlist", "0010", service));
		api.put("stores_search", r -> page(r, matching(st, r.form("k")), "resultlist", "0010", service));
		api.put("store_suggest", r -> {
			String k = r.form("k");
			if (k.length() < 2) {
				throw fail("0002", "请至少输入两个字");
			}
			List<Object> areas = new ArrayList<>();
			for (JsonElement p : seed.getAsJsonArray("provinces")) {
				List<JsonElement> all = new ArrayList<>(List.of(p));
				p.getAsJsonObject().getAsJsonArray("cities").forEach(all::add);
				for (JsonElement a : all) {
					String code = str(a.getAsJsonObject(), "code"), name = str(a.getAsJsonObject(), "name");
					if (name.contains(k)) {
						areas.add(obj("code", code, "name", name, "nums", st.storesIn(code).size()));
					}
				}
			}
			List<JsonObject> shops = matching(st, k);
			return ok("areas", areas, "shops", shops.subList(0, Math.min(10, shops.size())));
		});

		JsonObject sign = seed.getAsJsonObject("sign");
		api.put("sign_state", r -> {
			User u = r.user();
			boolean signed = u.signs.contains(st.today());
			return obj("code", signed ? "2101" : "2102", "msg", signed ? "今日已签到" : "今日未签到", "data", String.valueOf(st.nextSignPoints(u)));
		});
		api.put("sign", r -> {
			User u = r.user();
			LocalDate today = st.today();
			Map<String, Object> reply;
			if (u.signs.contains(today)) {
				reply = obj("code", "2101", "msg", "今日已签到");
			} else {
				int points = st.nextSignPoints(u);
				u.signs.add(today);
				u.points.add(new Entry("签到", st.now(), points, false));
				st.addMsg(u, 6, 0, "奖励", ApiState.SYSTEM_IMG, "签到奖励", "签到获得" + points + "积分", "", "", "");
				reply = ok("msg", "签到成功，获得" + points + "积分");
			}
			int[] days = new int[today.lengthOfMonth()];
			for (int d = 1; d <= days.length; d++) {
				days[d - 1] = u.signs.contains(today.withDayOfMonth(d)) ? 1 : 0;
			}
			reply.put("data", obj("signmsg", "本月已签到" + Arrays.stream(days).sum() + "天，已连续签到" + st.streak(u) + "天", "signarr", days));
			return reply;
		});
		api.put("sign_week", r -> {
			User u = r.user();
			LocalDate monday = st.today().with(DayOfWeek.MONDAY);
			List<Object> list = new ArrayList<>();
			for (int i = 0; i < 7; i++) {
				list.add(obj("date", monday.plusDays(i).toString(), "signstate", u.signs.contains(monday.plusDays(i)) ? "1" : "0"));
			}
			return ok("data", obj("tipmsg", "已连续签到" + st.streak(u) + "天，连续7天额外奖励" + sign.get("bonus").getAsInt() + "积分", "signList", list));
		});
		api.put("sign_rank", r -> {
			User u = r.user();
			List<User> ranked = st.ranked(u, r.p("shopid"));
			int i = ranked.indexOf(u);
			List<Object> top = new ArrayList<>();
			for (int j = 0; j < Math.min(10, ranked.size()); j++) {
				top.add(obj("name", ranked.get(j).nickname, "score", String.valueOf(ranked.get(j).integral()), "ranknum", String.valueOf(j + 1)));
			}
			return ok("data", obj("myrank", String.valueOf(i + 1), "subtraprev", String.valueOf(i > 0 ? ranked.get(i - 1).integral() - u.integral() : 0),
					"myscore", String.valueOf(u.integral()), "scoreranks", top));
		});
		api.put("sign_rule", r -> {
			r.user();
			return ok("data", "每日签到可得" + sign.get("points").getAsInt() + "积分，连续签到满7天当天额外奖励" + sign.get("bonus").getAsInt() + "积分，断签后重新计算。");
		});
		api.put("extra_reward", r -> {
			if (st.streak(r.user()) < 7) {
				throw fail("0001", "连续签到未满7天");
			}
			return ok();
		});

		JsonObject rec = seed.getAsJsonObject("recommend");
		api.put("recommend", r -> {
			User u = r.user();
			long start = ApiState.millis(LocalDate.parse(str(rec, "start"))), end = ApiState.millis(LocalDate.parse(str(rec, "end")).plusDays(1));
			long now = st.now();
			int type = now < start ? 2 : now >= end ? 0 : 1;
			return ok("data", obj("type", type, "aid", rec.get("aid").getAsInt(), "title", str(rec, "title"), "prizepic", str(rec, "prizepic"),
					"game_over_pic", str(rec, "game_over_pic"), "shorturl", "{server}/h5/ref?u=" + u.account + "&channel=",
					"downloadurl", "{server}" + seed.getAsJsonObject("version").get("apk").getAsString(), "depicturl", "{server}/img/recommend_rule.png",
					"reftitle", str(rec, "reftitle"), "refcontent", str(rec, "refcontent"), "refmsg", str(rec, "refmsg"),
					"friendship_value", st.refcount(u), "refcount", st.refcount(u), "orderno", referrers(st).indexOf(u) + 1,
					"show_ranking_flag", rec.get("show_ranking_flag").getAsInt(), "surplustime", type == 2 ? start - now : type == 1 ? end - now : 0L));
		});
		api.put("recommend_ranking", r -> {
			User u = r.user();
			List<User> ranked = referrers(st);
			// 第 0 行是本人（客户端去掉这一行，其余按位置编号），其后是前 30 名
			List<User> rows = new ArrayList<>(ranked.subList(0, Math.min(30, ranked.size())));
			rows.add(0, u);
			List<Object> list = new ArrayList<>();
			for (int i = 0; i < rows.size(); i++) {
				User x = rows.get(i);
				list.add(obj("orderno", i == 0 ? ranked.indexOf(u) + 1 : i, "pic", full(x.logo), "membername", x.nickname, "phone", mask(x.account), "recommendnumber", st.refcount(x)));
			}
			return ok("data", list);
		});
		api.put("recommend_records", r -> {
			User u = r.user();
			List<Object> list = new ArrayList<>();
			for (User x : st.users.values()) {
				if (u.account.equals(x.refuser)) {
					// 完整手机号：客户端用它给未登录的好友发提醒短信
					list.add(obj("headimg", full(x.logo), "username", x.nickname, "account", x.account,
							"islogin", x.token == null ? "0" : "1", "title", str(rec, "title")));
				}
			}
			return page(r, list, "resultlist", "0001", "暂无推荐记录");
		});
		api.put("prizes", r -> {
			User u = r.user();
			return page(r, st.prizes, "shoplist", "0001", "暂无奖品", "mynum", st.refcount(u) - u.spent, "phone", service);
		});
		api.put("prize_address", r -> {
			User u = r.user();
			JsonObject prize = st.prizes.stream().filter(p -> str(p, "id").equals(r.p("id"))).findFirst()
					.orElseThrow(() -> fail("0006", "奖品不存在"));
			if (r.form("name").isEmpty() || r.form("addr").isEmpty() || !r.p("phone").matches("1\\d{10}")) {
				throw fail("0002", "请填写完整的收货信息");
			}
			if (prize.get("num").getAsInt() <= 0) {
				throw fail("0009", "奖品已兑完");
			}
			int price = prize.get("sprice").getAsInt();
			if (st.refcount(u) - u.spent < price) {
				throw fail("0012", "推荐数不足");
			}
			u.spent += price;
			prize.addProperty("num", prize.get("num").getAsInt() - 1);
			String id = String.valueOf(++st.seq);
			st.orders.put(id, new Order(id, u, prize, r.form("name"), r.p("phone"), r.form("addr"), st.now()));
			return ok("msg", "提交成功", "orderid", id);
		});
		api.put("prize_detail", r -> {
			User u = r.user();
			Order o = st.orders.get(r.p("orderid"));
			if (o == null || o.user() != u) {
				throw fail("0001", "订单不存在");
			}
			// The status is fixed text, so every order reads as awaiting shipment however long ago
			// it was placed.
			return ok("phone", service, "status", "待发货", "address", obj("name", o.name(), "phone", o.phone(), "address", o.addr()),
					"awarddetails", obj("name", str(o.prize(), "name"), "pic", str(o.prize(), "pic")));
		});

		api.put("scan", r -> {
			User u = r.user();
			String text;
			try {
				text = ApiServer.decrypt(r.p("data"));
			} catch (Exception e) {
				throw fail("0002", "无法识别的二维码");
			}
			if (st.loginCodes.containsKey(text)) {
				if (!st.loginCodes.get(text).isEmpty()) {
					throw fail("0013", "二维码已使用");
				}
				st.loginCodes.put(text, u.account);
				return ok("msg", "已确认登录");
			}
			Sn sn = st.sns.get(text);
			if (sn == null) {
				throw fail("0011", "兑换码不存在");
			}
			return ok("data", prize(sn));
		});
		api.put("exchange_prize", r -> {
			User u = r.user();
			if (st.stores.stream().noneMatch(s -> u.account.equals(str(s, "phone")))) {
				throw fail("0003", "您没有核销权限");
			}
			Sn sn = st.sns.get(r.p("sn"));
			if (sn == null) {
				throw fail("0011", "兑换码不存在");
			}
			if (sn.used) {
				throw fail("0012", "该奖品已兑换");
			}
			sn.used = true;
			sn.time = st.now();
			u.exchanged.add(0, sn);
			return ok("msg", "兑换成功", "data", prize(sn));
		});
		api.put("exchange_records", r -> {
			List<Object> list = new ArrayList<>();
			r.user().exchanged.forEach(sn -> list.add(prize(sn)));
			return page(r, list, "data", null, null);
		});
	}

	static Map<String, Object> session(ApiState st, User u) {
		// The timeout is a fixed string. Req.user accepts a token for as long as it stays in the
		// token map, whatever this value says.
		return ok("msg", "登录成功", "token", u.token, "timeout", "2592000", "user", user(st, u));
	}

	/** User 模型：SpmCardApplication.saveUser 读的字段，另有侧边菜单读的 totalMoney/freeMoney（余额全是赠送：礼金与推荐奖励，没有充值）。 */
	static Map<String, Object> user(ApiState st, User u) {
		User ref = st.users.get(u.refuser);
		return obj("id", u.id, "nickname", u.nickname, "logo", full(u.logo), "phone", u.account, "level", String.valueOf(1 + u.integral() / 500),
				"money", yuan(u.cents()), "totalMoney", yuan(u.cents()), "freeMoney", yuan(u.cents()),
				"integral", String.valueOf(u.integral()), "shopid", u.shopid, "plants", u.plants,
				"plantsize", u.plantsize, "plantyear", u.plantyear, "rank", String.valueOf(st.ranked(u, u.shopid).indexOf(u) + 1),
				"refuser", u.refuser, "refurl", "{server}/h5/ref?u=" + u.account, "couponnum", String.valueOf(usable(st, u).size()),
				"shop", st.store(u.shopid), "refshop", ref == null ? null : st.store(ref.shopid),
				"bindings", u.cid.isEmpty() ? null : obj("cid", u.cid),
				"expert_type", st.seed.getAsJsonArray("experts").contains(new JsonPrimitive(u.account)) ? 1 : 0);
	}

	private static Map<String, Object> ads(JsonObject seed, String type) {
		List<JsonElement> list = new ArrayList<>();
		seed.getAsJsonArray("advertisements").forEach(a -> {
			if (str(a.getAsJsonObject(), "adtype").equals(type)) {
				JsonObject ad = a.getAsJsonObject().deepCopy();
				ad.addProperty("popuppic", full(str(ad, "popuppic")));
				list.add(ad);
			}
		});
		if (list.isEmpty()) {
			throw fail("0001", "暂无公告");
		}
		return ok("data", list);
	}

	private static List<Held> usable(ApiState st, User u) {
		return u.coupons.stream().filter(h -> st.now() <= h.coupon().end()).toList();
	}

	private static List<JsonObject> matching(ApiState st, String k) {
		return st.stores.stream().filter(s -> !k.isEmpty() && (str(s, "name").contains(k) || str(s, "addr").contains(k))).toList();
	}

	private static List<User> referrers(ApiState st) {
		return st.users.values().stream().filter(x -> st.refcount(x) > 0)
				.sorted(Comparator.comparingInt(st::refcount).reversed()).toList();
	}

	private static JsonObject prize(Sn sn) {
		JsonObject p = sn.data.deepCopy();
		p.addProperty("exchange_count", sn.used ? 1 : 0);
		p.addProperty("exchanged_time", sn.time / 1000);
		return p;
	}

	private static String full(String path) {
		return path.startsWith("/") ? "{server}" + path : path;
	}

	private static String yuan(int cents) {
		return String.format("%.2f", cents / 100.0);
	}

	private static String time(long millis) {
		return TIME.format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
	}
}
