/*
 * 后端替身（stand-in）：代替应用所连接、在此处无法获得的后端服务器。
 *
 * 一个基于 JDK com.sun.net.httpserver 的小型 HTTP 服务，实现应用请求的 33 个接口，外加 MainActivity 读取的
 * /api/category/list 和 /api/area/list（协议见 shared/endpoints.md）。状态保存在内存中，启动时从测试资源
 * backend_seed.json 读入；请求会真实地修改状态（余额、预订、收藏、好友、需求……）。
 * 每个应答的 HTTP 状态都是 200，结果写在 JSON 的 status 字段：200 成功，201 商家/收藏列表为空，其他为拒绝（附中文 message）。
 * 路径中的多个斜杠会被合并（//api/user/signIn → /api/user/signIn）。signIn 设置 Cookie SID，除注册、登录、
 * 找回密码外的接口都需要该会话。GET /img/* 返回一张小 PNG；其他非 API 的 GET 返回一个简单网页。
 *
 * 测试用法：BackendServer s = BackendServer.start(0); System.setProperty("api.base", s.baseUrl()); ... s.stop();
 * 读取状态：lastCode(phone)、user(phone)、balance(phone)、secretaryCoins(id)、contacts(phone)、requests()、
 * bookings()、booked(roomId, date, hourCode)、favorites(phone)、demands()。
 * 命令行：java com.zenderix.stub.BackendServer [port]（默认 8080；需要 android-all 提供 org.json）。
 *
 * 初始数据：演示账号 13800000001 / 登录密码 123456 / 支付密码 654321（id 1，余额 500，秘书币 200）；
 * 第二个用户 13800000002（id 2）；秘书 1（用户 id 3）和秘书 2（用户 id 4）；礼物代码 1..6；商家 1..6。
 */
package com.zenderix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackendServer {

	/** 用户（秘书也是用户，secretary=true）。 */
	public static class User {
		public int id, gender, chatAccount, coins, points, commentCount, voucherCount, setCount, serviceVoucherCount, staff;
		public String phone, password, payPassword, nickname, familyName, image, imId, imUsername, imPassword, teaCategory, levelNote;
		public double balance;
		public boolean secretary;
		public final Set<Integer> favorites = new LinkedHashSet<>();
	}

	/** 秘书档案；coins 为收到的秘书币。 */
	public static class Secretary {
		public int id, userId, orderCount, goodCommentCount, skill, coins;
		public String specialty, belief;
		public JSONArray services;
	}

	/** 联系人：ownerId 的通讯录里有 friendId，分组 category 1/2/3。 */
	public static class Contact {
		public int id, ownerId, friendId, category;
	}

	/** 好友请求：status 0 待处理，-1 已拒绝，2 已同意。 */
	public static class FriendRequest {
		public int id, sourceId, targetId, category, status;
		public String remark;
	}

	/** 包房预订（购物车项），hour 为时段 code。 */
	public static class Booking {
		public int id, userId, shopId, roomId, hour;
		public String date, phone, name;
	}

	private static final String TAG = "BackendServer";
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
	private static final SecureRandom RND = new SecureRandom();

	private final HttpServer server;
	private final List<User> users = new ArrayList<>();
	private final List<Secretary> secretaries = new ArrayList<>();
	private final List<Contact> contacts = new ArrayList<>();
	private final List<FriendRequest> requests = new ArrayList<>();
	private final List<Booking> bookings = new ArrayList<>();
	private final List<JSONObject> demands = new ArrayList<>();
	private final Map<String, Integer> sessions = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final JSONObject seed;
	private int seq = 1000;
	/** 当前请求的 "http://host:port"，用于把 /img/... 变成完整地址（在锁内设置和使用）。 */
	private String host = "";

	private BackendServer(int port) throws Exception {
		try (InputStream in = BackendServer.class.getResourceAsStream("/backend_seed.json")) {
			seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		JSONArray a = seed.getJSONArray("users");
		for (int i = 0; i < a.length(); i++) {
			User u = fill(new User(), a.getJSONObject(i));
			JSONArray f = a.getJSONObject(i).optJSONArray("favorites");
			for (int j = 0; f != null && j < f.length(); j++) u.favorites.add(f.getInt(j));
			users.add(u);
		}
		a = seed.getJSONArray("secretaries");
		for (int i = 0; i < a.length(); i++) secretaries.add(fill(new Secretary(), a.getJSONObject(i)));
		a = seed.getJSONArray("contacts");
		for (int i = 0; i < a.length(); i++) contacts.add(fill(new Contact(), a.getJSONObject(i)));
		a = seed.getJSONArray("requests");
		for (int i = 0; i < a.length(); i++) requests.add(fill(new FriendRequest(), a.getJSONObject(i)));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	// ---------------------------------------------------------------- 测试接口

	/** 启动服务；port 为 0 时使用任一空闲端口。 */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
	}

	/** 最近一次发给该手机号的短信验证码，没有则为 null。 */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	public synchronized User user(String phone) {
		for (User u : users) if (u.phone.equals(phone)) return u;
		return null;
	}

	public synchronized double balance(String phone) {
		return user(phone).balance;
	}

	public synchronized int secretaryCoins(int secretaryId) {
		return secretary(secretaryId).coins;
	}

	public synchronized Set<Integer> favorites(String phone) {
		return new LinkedHashSet<>(user(phone).favorites);
	}

	/** 该用户通讯录中的联系人。 */
	public synchronized List<Contact> contacts(String phone) {
		List<Contact> l = new ArrayList<>();
		for (Contact c : contacts) if (c.ownerId == user(phone).id) l.add(c);
		return l;
	}

	public synchronized List<FriendRequest> requests() {
		return new ArrayList<>(requests);
	}

	public synchronized List<Booking> bookings() {
		return new ArrayList<>(bookings);
	}

	/** 包房在该日期（yyyy-MM-dd）和时段 code 是否已被预订。 */
	public synchronized boolean booked(int roomId, String date, int hour) {
		for (Booking b : bookings) if (b.roomId == roomId && b.date.equals(date) && b.hour == hour) return true;
		return false;
	}

	/** 已提交的需求（need/add 的参数加 id、userId 和应答里的名称）。 */
	public synchronized List<JSONObject> demands() {
		return new ArrayList<>(demands);
	}

	public static void main(String[] args) {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(TAG + " 已启动：" + s.baseUrl());
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		// 请求行原样取出："//api/..." 作为 URI 会被当成主机名 "api"
		String raw = ex.getRequestURI().toString();
		int q = raw.indexOf('?');
		String path = (q < 0 ? raw : raw.substring(0, q)).replaceAll("/+", "/");
		byte[] body;
		String type = "application/json; charset=utf-8";
		if (path.startsWith("/img/")) {
			body = PNG;
			type = "image/png";
		} else if (!path.startsWith("/api/") && !path.startsWith("/sapi/")) {
			body = ("<html><head><meta charset=\"utf-8\"></head><body><h3>" + path + "</h3></body></html>")
					.getBytes(StandardCharsets.UTF_8);
			type = "text/html; charset=utf-8";
		} else {
			Map<String, String> p = new HashMap<>();
			parse(q < 0 ? null : raw.substring(q + 1), p);
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			JSONObject res;
			synchronized (this) {
				host = "http://" + ex.getRequestHeaders().getFirst("Host");
				try {
					res = answer(path, p, sid(ex), ex);
				} catch (Exception e) {
					e.printStackTrace();
					res = fail(500, "服务器内部错误");
				}
			}
			body = res.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parse(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private static String sid(HttpExchange ex) {
		List<String> h = ex.getRequestHeaders().get("Cookie");
		if (h == null) return null;
		for (String line : h)
			for (String c : line.split(";")) {
				c = c.trim();
				if (c.startsWith("SID=")) return c.substring(4);
			}
		return null;
	}

	private JSONObject answer(String path, Map<String, String> p, String sid, HttpExchange ex) throws Exception {
		switch (path) {
		case "/api/user/signIn": return signIn(p, ex);
		case "/api/user/registerCode": return registerCode(p);
		case "/api/user/register": return register(p);
		case "/api/user/setPasswordCode": return setPasswordCode(p);
		case "/api/user/setPassword": return setPassword(p);
		}
		Integer uid = sid == null ? null : sessions.get(sid);
		if (uid == null) return fail(401, "请先登录");
		User u = userById(uid);
		switch (path) {
		case "/api/user/setPayPasswordCode": return setPayPasswordCode(u, p);
		case "/api/user/setPayPassword": return setPayPassword(u, p);
		case "/api/user/listNicknames": return listNicknames();
		case "/api/user/updateNickname": return updateNickname(u, p);
		case "/api/page/userDetails": return userDetails(u);
		case "/api/purse/balance": return ok("查询成功").put("data", u.balance);
		case "/api/purse/transfer": return transfer(u, p);
		case "/api/reward/add": return reward(u, p);
		case "/api/order/list": return orders(u, p);
		case "/api/imrelation/list": return contactList(u);
		case "/api/imrelation/listRequests": return requestList(u);
		case "/api/imrelation/response": return respond(u, p);
		case "/api/imrelation/request": return request(u, p);
		case "/api/secretary/getByUser": return secretaryInfo(u, p);
		case "/api/service/list": return services(p);
		case "/api/product/list": return products(p);
		case "/api/giftproduct/list": return ok("查询成功").put("list", seed.getJSONArray("gifts"));
		case "/api/shop/list": return shops(u, p);
		case "/api/favoriteshop/list": return favoriteShops(u, p);
		case "/api/favoriteshop/toggle": return toggleFavorite(u, p);
		case "/api/page/bookRoom": return bookRoom(p);
		case "/api/room/listAvailables": return availableRooms(p);
		case "/sapi/roomorder/add": return addRoomOrder(u, p);
		case "/api/page/bookRoomDefault": return bookRoomDefault();
		case "/api/room/listCategories": return roomCategories(p);
		case "/api/price/list": return ok("查询成功").put("list", seed.getJSONArray("prices"));
		case "/api/shophour/list": return ok("查询成功").put("list", seed.getJSONArray("shopHours"));
		case "/api/category/list": return ok("查询成功").put("list", seed.getJSONArray("categories"));
		case "/api/area/list": return ok("查询成功").put("list", seed.getJSONArray("areas"));
		case "/api/need/add": return addNeed(u, p);
		default: return fail(404, "接口不存在：" + path);
		}
	}

	// ---------------------------------------------------------------- 账号

	private JSONObject signIn(Map<String, String> p, HttpExchange ex) throws Exception {
		User u = user(str(p, "phone"));
		if (u == null || !u.password.equals(str(p, "password"))) return fail(403, "手机号或密码错误");
		byte[] b = new byte[16];
		RND.nextBytes(b);
		String sid = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
		sessions.put(sid, u.id);
		ex.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
		JSONObject d = new JSONObject().put("id", u.id).put("nickname", u.nickname).put("image", img(u.image))
				.put("imId", u.imId).put("imUsername", u.imUsername).put("imPassword", u.imPassword)
				.put("chatAccount", u.chatAccount).put("secretary", u.secretary);
		return ok("登录成功").put("data", d);
	}

	private static boolean validPhone(String phone) {
		return phone.matches("1\\d{10}");
	}

	/**
	 * Unlike a real SMS service, this sends no text message: it prints the zero-padded six-digit
	 * code to standard output and keeps it in codes, where lastCode reads it back.
	 */
	private String sendCode(String phone) {
		String code = String.format("%06d", RND.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("[短信] " + phone + " 验证码：" + code);
		return code;
	}

	private boolean codeOk(String phone, String code) {
		return !code.isEmpty() && code.equals(codes.get(phone));
	}

	private JSONObject registerCode(Map<String, String> p) throws Exception {
		String phone = str(p, "phone");
		if (!validPhone(phone)) return fail(400, "请输入正确的手机号码");
		if (user(phone) != null) return fail(409, "该手机号已注册");
		sendCode(phone);
		return ok("验证码已发送");
	}

	private JSONObject register(Map<String, String> p) throws Exception {
		String phone = str(p, "phone");
		if (!validPhone(phone)) return fail(400, "请输入正确的手机号码");
		if (user(phone) != null) return fail(409, "该手机号已注册");
		if (!codeOk(phone, str(p, "code"))) return fail(400, "验证码错误");
		if (str(p, "password").isEmpty()) return fail(400, "请设置登陆密码");
		String family = str(p, "familyName");
		if (family.isEmpty()) return fail(400, "请输入您的姓氏");
		codes.remove(phone);
		User u = fill(new User(), new JSONObject());
		u.id = ++seq;
		u.phone = phone;
		u.password = str(p, "password");
		u.familyName = family;
		u.gender = "1".equals(str(p, "gender")) ? 1 : 0;
		u.nickname = family + (u.gender == 1 ? "女士" : "先生");
		for (User o : users) u.chatAccount = Math.max(u.chatAccount, o.chatAccount + 1);
		u.imId = u.imUsername = "u" + u.chatAccount;
		u.imPassword = Long.toString(RND.nextLong() & Long.MAX_VALUE, 36);
		u.image = "/img/avatar.png";
		u.levelNote = "普通会员";
		u.staff = secretaries.get(0).id;
		users.add(u);
		return ok("注册成功");
	}

	private JSONObject setPasswordCode(Map<String, String> p) throws Exception {
		String phone = str(p, "phone");
		if (!validPhone(phone)) return fail(400, "请输入正确的手机号码");
		if (user(phone) == null) return fail(404, "该手机号未注册");
		sendCode(phone);
		return ok("验证码已发送");
	}

	private JSONObject setPassword(Map<String, String> p) throws Exception {
		User u = user(str(p, "phone"));
		if (u == null) return fail(404, "该手机号未注册");
		if (!codeOk(u.phone, str(p, "code"))) return fail(400, "验证码错误");
		if (str(p, "password").isEmpty()) return fail(400, "请设置新密码");
		codes.remove(u.phone);
		u.password = str(p, "password");
		return ok("密码修改成功，请重新登录");
	}

	private JSONObject setPayPasswordCode(User u, Map<String, String> p) throws Exception {
		String phone = str(p, "phone");
		if (!validPhone(phone)) return fail(400, "请输入正确的手机号码");
		if (!phone.equals(u.phone)) return fail(400, "请输入当前账号绑定的手机号");
		sendCode(phone);
		return ok("验证码已发送");
	}

	private JSONObject setPayPassword(User u, Map<String, String> p) throws Exception {
		if (!codeOk(u.phone, str(p, "code"))) return fail(400, "验证码错误");
		if (str(p, "payPassword").isEmpty()) return fail(400, "请输入支付密码");
		codes.remove(u.phone);
		u.payPassword = str(p, "payPassword");
		return ok("支付密码设置成功");
	}

	private JSONObject listNicknames() throws Exception {
		JSONArray names = seed.getJSONArray("nicknames"), l = new JSONArray();
		for (int i = 0; i < names.length(); i++) {
			String n = names.getString(i);
			boolean used = false;
			for (User o : users) used |= o.nickname.equals(n);
			if (!used) l.put(new JSONObject().put("id", i + 1).put("nickname", n).put("status", 0));
		}
		if (l.length() == 0) return fail(404, "暂无可用昵称，请自己输入");
		return ok("查询成功").put("list", l);
	}

	private JSONObject updateNickname(User u, Map<String, String> p) throws Exception {
		String n = str(p, "nickname");
		if (n.isEmpty()) return fail(400, "昵称不能为空");
		for (User o : users)
			if (o != u && o.nickname.equals(n)) return fail(409, "该昵称已被使用");
		u.nickname = n;
		return ok("昵称修改成功");
	}

	// ---------------------------------------------------------------- 我的

	private JSONObject userDetails(User u) throws Exception {
		int noPay = 0;
		JSONArray orders = seed.getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			if (o.getInt("userId") == u.id && o.getInt("status") == 1) noPay++;
		}
		Secretary s = secretary(u.staff);
		if (s == null) s = secretaries.get(0);
		User su = userById(s.userId);
		JSONObject d = new JSONObject()
				.put("user", new JSONObject().put("image", img(u.image)).put("nickname", u.nickname)
						.put("chatAccount", "" + u.chatAccount).put("teaCategory", u.teaCategory).put("levelNote", u.levelNote))
				.put("purseBalance", u.balance).put("secretaryCurrencyBalance", u.coins).put("pointBalance", u.points)
				.put("favoriteShopCount", u.favorites.size()).put("commentCount", u.commentCount)
				.put("serviceVoucherCount", u.serviceVoucherCount).put("setCount", u.setCount).put("voucherCount", u.voucherCount)
				.put("staff", new JSONObject().put("secretary", true).put("friendId", su.id).put("name", su.nickname)
						.put("image", img(su.image)).put("tel", su.phone))
				.put("noPayCount", noPay);
		return ok("查询成功").put("data", d);
	}

	/** 支付密码检查，通过时返回 null。 */
	private JSONObject payPasswordFail(User u, Map<String, String> p) throws Exception {
		if (u.payPassword.isEmpty()) return fail(403, "请先设置支付密码");
		if (!u.payPassword.equals(str(p, "password"))) return fail(403, "支付密码错误");
		return null;
	}

	private JSONObject transfer(User u, Map<String, String> p) throws Exception {
		double money;
		try {
			money = Math.round(Double.parseDouble(str(p, "money")) * 100) / 100.0;
		} catch (NumberFormatException e) {
			return fail(400, "请输入正确的转账金额");
		}
		if (!(money > 0)) return fail(400, "转账金额必须大于0");
		User t = userById(num(p, "targetUserId", 0));
		if (t == null) return fail(404, "收款人不存在");
		if (t == u) return fail(400, "不能给自己转账");
		JSONObject f = payPasswordFail(u, p);
		if (f != null) return f;
		if (money > u.balance) return fail(400, "余额不足");
		u.balance = Math.round((u.balance - money) * 100) / 100.0;
		t.balance = Math.round((t.balance + money) * 100) / 100.0;
		return ok("转账成功");
	}

	private JSONObject reward(User u, Map<String, String> p) throws Exception {
		Secretary s = secretary(num(p, "secretaryId", 0));
		if (s == null) return fail(404, "秘书不存在");
		String category = str(p, "category");
		int amount, gift = 0;
		if ("10".equals(category)) {
			amount = num(p, "secretaryCurrency", 0);
			if (amount <= 0) return fail(400, "请输入正确的秘书币个数");
		} else if ("20".equals(category)) {
			JSONObject g = find(seed.getJSONArray("gifts"), "code", num(p, "gift", 0));
			if (g == null) return fail(404, "礼物不存在");
			gift = g.getInt("code");
			amount = g.getInt("price");
		} else {
			return fail(400, "打赏类型有误");
		}
		JSONObject f = payPasswordFail(u, p);
		if (f != null) return f;
		if (amount > u.coins) return fail(400, "秘书币余额不足");
		u.coins -= amount;
		s.coins += amount;
		return ok(gift == 0 ? "打赏成功" : "礼物赠送成功").put("data", new JSONObject().put("gift", gift)
				.put("secretaryCurrency", "" + amount).put("balance", u.coins));
	}

	private JSONObject orders(User u, Map<String, String> p) throws Exception {
		int status = num(p, "status", 0);
		JSONArray all = seed.getJSONArray("orders");
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			if (o.getInt("userId") == u.id && (status == 0 || o.getInt("status") == status)) l.add(o);
		}
		return ok("查询成功").put("count", l.size()).put("list", new JSONArray(page(l, p, 0)));
	}

	// ---------------------------------------------------------------- 联系人

	private Contact contact(int owner, int friend) {
		for (Contact c : contacts) if (c.ownerId == owner && c.friendId == friend) return c;
		return null;
	}

	private void addContact(int owner, int friend, int category) {
		Contact c = contact(owner, friend);
		if (c == null) {
			c = new Contact();
			c.id = ++seq;
			c.ownerId = owner;
			c.friendId = friend;
			contacts.add(c);
		}
		c.category = category;
	}

	private JSONObject contactList(User u) throws Exception {
		JSONArray l = new JSONArray();
		for (Contact c : contacts) {
			User f = userById(c.friendId);
			if (c.ownerId != u.id || c.category < 1 || c.category > 3 || f == null) continue;
			l.put(new JSONObject().put("id", c.id).put("ownerId", c.ownerId).put("friendId", c.friendId)
					.put("category", c.category).put("image", img(f.image)).put("name", f.nickname)
					.put("secretary", f.secretary).put("phone", f.phone).put("chatAccount", "" + f.chatAccount));
		}
		return ok("查询成功").put("data", l);
	}

	private JSONObject requestList(User u) throws Exception {
		JSONArray l = new JSONArray();
		for (FriendRequest r : requests) {
			User s = userById(r.sourceId);
			if (r.targetId != u.id || s == null || (r.status != 0 && r.status != -1 && r.status != 2)) continue;
			l.put(new JSONObject().put("id", r.id).put("sourceId", s.id).put("sourceImage", img(s.image))
					.put("sourceName", s.nickname).put("sourceSecretary", s.secretary).put("remark", r.remark)
					.put("category", r.category).put("status", r.status));
		}
		return ok("查询成功").put("count", l.length()).put("list", l);
	}

	private JSONObject respond(User u, Map<String, String> p) throws Exception {
		FriendRequest r = null;
		for (FriendRequest x : requests) if (x.id == num(p, "requestId", 0) && x.targetId == u.id) r = x;
		if (r == null) return fail(404, "好友请求不存在");
		if (r.status != 0) return fail(409, "该请求已处理");
		String status = str(p, "status");
		if ("1".equals(status)) {
			int category = num(p, "category", 0);
			if (category < 1 || category > 3) return fail(400, "请选择分组");
			addContact(u.id, r.sourceId, category);
			addContact(r.sourceId, u.id, r.category);
			r.status = 2;
		} else if ("0".equals(status)) {
			r.status = -1;
		} else {
			return fail(400, "参数有误");
		}
		User s = userById(r.sourceId);
		return ok(r.status == 2 ? "已同意请求" : "已拒绝请求").put("data", new JSONObject().put("userId", "" + s.id)
				.put("nickname", s.nickname).put("image", img(s.image)).put("secretary", s.secretary));
	}

	private JSONObject request(User u, Map<String, String> p) throws Exception {
		User t = userById(num(p, "targetId", 0));
		if (t == null) return fail(404, "用户不存在");
		if (t == u) return fail(400, "不能添加自己为好友");
		int category = num(p, "targetCategory", 0);
		if (category < 1 || category > 3) return fail(400, "分组有误");
		if (contact(u.id, t.id) != null) return fail(409, "你们已经是好友了");
		for (FriendRequest r : requests)
			if (r.sourceId == u.id && r.targetId == t.id && r.status == 0) return fail(409, "已发送过请求，请等待对方回应");
		FriendRequest r = new FriendRequest();
		r.id = ++seq;
		r.sourceId = u.id;
		r.targetId = t.id;
		r.category = category;
		r.remark = "我是" + u.nickname + "，请求添加您为好友";
		requests.add(r);
		return ok("好友请求已发送");
	}

	// ---------------------------------------------------------------- 秘书与商品

	private JSONObject secretaryInfo(User u, Map<String, String> p) throws Exception {
		Secretary s = secretary(num(p, "secretaryId", 0));
		if (s == null) return fail(404, "秘书不存在");
		User su = userById(s.userId);
		JSONObject d = new JSONObject().put("id", s.id).put("userId", su.id).put("nickname", su.nickname)
				.put("image", img(su.image)).put("orderCount", s.orderCount).put("goodCommentCount", s.goodCommentCount)
				.put("skill", s.skill).put("specialty", s.specialty).put("belief", s.belief)
				.put("friend", contact(u.id, su.id) != null);
		return ok("查询成功").put("data", d);
	}

	private JSONObject services(Map<String, String> p) throws Exception {
		Secretary s = secretary(num(p, "secretaryId", 0));
		if (s == null) return fail(404, "秘书不存在");
		JSONArray l = new JSONArray();
		for (int i = 0; i < s.services.length(); i++) {
			JSONObject o = new JSONObject(s.services.getJSONObject(i).toString()).put("secretaryId", s.id);
			o.put("images", imgs(o.getJSONArray("images")));
			l.put(o);
		}
		return ok("查询成功").put("list", l);
	}

	private JSONObject products(Map<String, String> p) throws Exception {
		int category = num(p, "categoryId", 0);
		JSONArray all = seed.getJSONArray("products");
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = new JSONObject(all.getJSONObject(i).toString());
			if (category > 0 && o.getInt("categoryId") != category) continue;
			l.add(o.put("image1", img(o.getString("image1"))));
		}
		JSONObject other = new JSONObject(seed.getJSONObject("teaPage").toString());
		other.put("image", img(other.getString("image")));
		return ok("查询成功").put("total", l.size()).put("count", l.size())
				.put("list", new JSONArray(page(l, p, 0))).put("otherData", other);
	}

	// ---------------------------------------------------------------- 商家与包房

	private JSONObject shopJson(JSONObject s, User u, double lat, double lon, String date, int hour) throws Exception {
		if (lat == 0 && lon == 0) {
			lat = seed.getJSONObject("center").getDouble("latitude");
			lon = seed.getJSONObject("center").getDouble("longitude");
		}
		StringBuilder cat = new StringBuilder();
		JSONArray cs = s.getJSONArray("categories");
		for (int i = 0; i < cs.length(); i++) {
			JSONObject c = find(seed.getJSONArray("categories"), "code", cs.getInt(i));
			if (c != null) cat.append(cat.length() > 0 ? " " : "").append(c.getString("name"));
		}
		JSONArray images = imgs(s.getJSONArray("images"));
		return new JSONObject().put("shopId", s.getInt("id")).put("name", s.getString("name"))
				.put("availableRoomCount", freeRooms(s, date, hour, 0).size()).put("image1", images.optString(0))
				.put("images", images).put("distance", Math.round(distance(s, lat, lon) * 100) / 100.0)
				.put("favorite", u.favorites.contains(s.getInt("id")) ? 1 : 0)
				.put("averageSpend", s.getInt("averageSpend")).put("setSalePrice", s.getDouble("setSalePrice"))
				.put("voucherDiscount", s.getInt("voucherDiscount")).put("address", s.getString("address"))
				.put("shopHour", hour).put("roomInfo", s.getString("roomInfo")).put("score", s.getDouble("score"))
				.put("discount", s.getDouble("discount")).put("categories", cat.toString());
	}

	/** 两点间的距离（公里）。 */
	private static double distance(JSONObject s, double lat, double lon) throws Exception {
		double la1 = Math.toRadians(lat), la2 = Math.toRadians(s.getDouble("latitude"));
		double dLa = la2 - la1, dLo = Math.toRadians(s.getDouble("longitude") - lon);
		double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(h));
	}

	/** area 是否为 code 本身或其下级区域。 */
	private boolean inArea(int area, int code) throws Exception {
		for (int i = 0; area != 0 && i < 5; i++) {
			if (area == code) return true;
			JSONObject a = find(seed.getJSONArray("areas"), "code", area);
			area = a == null ? 0 : a.getInt("parentCode");
		}
		return false;
	}

	private static boolean hasRoom(JSONObject s, int category) throws Exception {
		JSONArray rooms = s.getJSONArray("rooms");
		for (int i = 0; i < rooms.length(); i++) if (rooms.getJSONObject(i).getInt("category") == category) return true;
		return false;
	}

	/** 该商家在日期和时段未被预订的包房；category ≤ 0 表示不限。 */
	private List<JSONObject> freeRooms(JSONObject s, String date, int hour, int category) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		JSONArray rooms = s.getJSONArray("rooms");
		for (int i = 0; i < rooms.length(); i++) {
			JSONObject r = rooms.getJSONObject(i);
			if ((category <= 0 || r.getInt("category") == category) && !booked(r.getInt("id"), date, hour)) l.add(r);
		}
		return l;
	}

	private JSONObject shops(User u, Map<String, String> p) throws Exception {
		int area = num(p, "area", 0), business = num(p, "business", 0), shopCategory = num(p, "shopCategory", 0);
		int roomCategory = num(p, "roomCategory", 0), start = num(p, "spendStart", 0), end = num(p, "spendEnd", 0);
		String keyword = str(p, "keyword"), date = date(str(p, "date"));
		int hour = hour(str(p, "time"));
		if (date == null) date = LocalDate.now().toString();
		if (hour < 0) hour = hour("");
		double lat = dbl(p, "latitude"), lon = dbl(p, "longitude");
		List<JSONObject> l = new ArrayList<>();
		JSONArray all = seed.getJSONArray("shops");
		for (int i = 0; i < all.length(); i++) {
			JSONObject s = all.getJSONObject(i);
			int avg = s.getInt("averageSpend");
			if (area > 0 && !inArea(s.getInt("area"), area)) continue;
			if (business > 0 && s.getInt("business") != business) continue;
			if (shopCategory > 0 && find(s.getJSONArray("categories"), shopCategory) < 0) continue;
			if (roomCategory > 0 && !hasRoom(s, roomCategory)) continue;
			if (start > 0 && avg < start || end > 0 && avg > end) continue;
			if (!keyword.isEmpty() && !s.getString("name").contains(keyword)) continue;
			l.add(shopJson(s, u, lat, lon, date, hour).put("sales", s.getInt("sales")));
		}
		Comparator<JSONObject> c;
		switch (str(p, "orderBy")) {
		case "2": c = Comparator.comparingInt((JSONObject o) -> -o.optInt("sales")); break;
		case "3": c = Comparator.comparingDouble((JSONObject o) -> -o.optDouble("score")); break;
		case "4": c = Comparator.comparingInt((JSONObject o) -> o.optInt("averageSpend")); break;
		default: c = Comparator.comparingDouble((JSONObject o) -> o.optDouble("distance"));
		}
		l.sort(c);
		List<JSONObject> pg = page(l, p, 10);
		if (pg.isEmpty()) return fail(201, l.isEmpty() ? "暂无符合条件的商家" : "没有更多数据了").put("total", l.size()).put("list", new JSONArray());
		return ok("查询成功").put("total", l.size()).put("list", new JSONArray(pg));
	}

	private JSONObject favoriteShops(User u, Map<String, String> p) throws Exception {
		JSONArray l = new JSONArray();
		String today = LocalDate.now().toString();
		for (int id : u.favorites) {
			JSONObject s = find(seed.getJSONArray("shops"), "id", id);
			if (s != null) l.put(shopJson(s, u, dbl(p, "latitude"), dbl(p, "longitude"), today, hour("")));
		}
		if (l.length() == 0) return fail(201, "您还没有收藏商家").put("count", 0).put("list", l);
		return ok("查询成功").put("count", l.length()).put("list", l);
	}

	private JSONObject toggleFavorite(User u, Map<String, String> p) throws Exception {
		int id = num(p, "shopId", 0);
		if (find(seed.getJSONArray("shops"), "id", id) == null) return fail(404, "商家不存在");
		switch (str(p, "favorite")) {
		case "1": u.favorites.remove(id); return ok("已取消收藏");
		case "0": u.favorites.add(id); return ok("收藏成功");
		default: return fail(400, "参数有误");
		}
	}

	private JSONObject bookRoom(Map<String, String> p) throws Exception {
		JSONObject s = find(seed.getJSONArray("shops"), "id", num(p, "shopId", 0));
		if (s == null) return fail(404, "商家不存在");
		String date = date(str(p, "bookDate"));
		if (date == null) return fail(400, "日期格式有误");
		int hour = hour(str(p, "bookShopHour"));
		if (hour < 0) return fail(400, "到店时段有误");
		JSONArray cats = new JSONArray(), all = seed.getJSONArray("roomCategories");
		for (int i = 0; i < all.length(); i++)
			if (hasRoom(s, all.getJSONObject(i).getInt("code"))) cats.put(all.getJSONObject(i));
		JSONObject shop = new JSONObject().put("id", s.getInt("id")).put("name", s.getString("name"))
				.put("averageSpend", s.getInt("averageSpend")).put("address", s.getString("address"))
				.put("availableRoomCount", freeRooms(s, date, hour, 0).size()).put("images", imgs(s.getJSONArray("images")));
		return ok("查询成功").put("data", new JSONObject().put("shop", shop).put("roomCategories", cats));
	}

	private JSONObject availableRooms(Map<String, String> p) throws Exception {
		JSONObject s = find(seed.getJSONArray("shops"), "id", num(p, "shopId", 0));
		if (s == null) return fail(404, "商家不存在");
		String date = date(str(p, "date"));
		if (date == null) return fail(400, "日期格式有误");
		int hour = hour(str(p, "shopHour"));
		if (hour < 0) return fail(400, "到店时段有误");
		JSONArray l = new JSONArray();
		for (JSONObject r : freeRooms(s, date, hour, num(p, "category", 0)))
			l.put(new JSONObject(r.toString()).put("image", img(r.getString("image"))));
		return ok("查询成功").put("count", l.length()).put("list", l);
	}

	private JSONObject addRoomOrder(User u, Map<String, String> p) throws Exception {
		JSONObject s = find(seed.getJSONArray("shops"), "id", num(p, "shopId", 0));
		if (s == null) return fail(404, "商家不存在");
		JSONObject room = find(s.getJSONArray("rooms"), "id", num(p, "roomId", 0));
		if (room == null) return fail(404, "包房不存在");
		String date = date(str(p, "bookDate"));
		if (date == null) return fail(400, "日期格式有误");
		int hour = hour(str(p, "arrivalTimeName"));
		if (hour < 0) return fail(400, "到店时段有误");
		int cancel = num(p, "cancelCartItemId", 0);
		bookings.removeIf(x -> x.id == cancel && x.userId == u.id);
		if (booked(room.getInt("id"), date, hour)) return fail(409, "该包房已被预订，请选择其他包房");
		Booking b = new Booking();
		b.id = ++seq;
		b.userId = u.id;
		b.shopId = s.getInt("id");
		b.roomId = room.getInt("id");
		b.date = date;
		b.hour = hour;
		b.phone = str(p, "userPhone");
		b.name = str(p, "userFamilyName");
		bookings.add(b);
		String desc = s.getString("name") + " " + room.getInt("number") + "号" + room.getString("name") + " "
				+ date + " " + find(seed.getJSONArray("shopHours"), "code", hour).getString("name");
		return ok("预订成功").put("data", new JSONObject().put("cartItemId", b.id).put("description", desc));
	}

	private JSONObject bookRoomDefault() throws Exception {
		JSONObject h = seed.getJSONArray("shopHours").getJSONObject(0), act = null, cuisine = null, area = null;
		JSONArray cats = seed.getJSONArray("categories"), areas = seed.getJSONArray("areas");
		for (int i = 0; i < cats.length(); i++) {
			JSONObject c = cats.getJSONObject(i);
			if (act == null && c.getInt("level") == 1) act = c;
		}
		for (int i = 0; i < cats.length(); i++) {
			JSONObject c = cats.getJSONObject(i);
			if (cuisine == null && c.getInt("level") == 2 && c.getInt("business") == act.getInt("code")) cuisine = c;
		}
		for (int i = 0; i < areas.length(); i++)
			if (area == null && areas.getJSONObject(i).getInt("level") == 3) area = areas.getJSONObject(i);
		if (act.getInt("code") != 10) cuisine = null;
		JSONObject rc = seed.getJSONArray("roomCategories").getJSONObject(0), pr = seed.getJSONArray("prices").getJSONObject(0);
		String date = LocalDate.now().plusDays(1).toString();
		JSONObject d = new JSONObject().put("bookDate", date).put("bookHour", h.getString("name"))
				.put("bookDateTime", date + " " + h.getString("name"))
				.put("businessCode", act.getInt("code")).put("businessName", act.getString("name"))
				.put("areaCode", area.getInt("code")).put("areaName", area.getString("shortName"))
				.put("personCount", rc.getInt("code")).put("personCountName", rc.getString("description"))
				.put("shopCategoryCode", cuisine == null ? -10000 : cuisine.getInt("code"))
				.put("shopCategoryName", cuisine == null ? "" : cuisine.getString("name"))
				.put("priceCodeStart", pr.getInt("spendStart")).put("priceCodeEnd", pr.getInt("spendEnd"))
				.put("priceCodeName", pr.getString("name"));
		return ok("查询成功").put("data", d);
	}

	private JSONObject roomCategories(Map<String, String> p) throws Exception {
		int business = num(p, "business", 0);
		JSONArray all = seed.getJSONArray("roomCategories"), l = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			int b = all.getJSONObject(i).getInt("business");
			if (business <= 0 || b == 0 || b == business) l.put(all.getJSONObject(i));
		}
		return ok("查询成功").put("list", l);
	}

	// ---------------------------------------------------------------- 需求

	private JSONObject addNeed(User u, Map<String, String> p) throws Exception {
		Secretary s = secretary(num(p, "secretaryId", 0));
		if (s == null) return fail(404, "秘书不存在");
		JSONObject act = find(seed.getJSONArray("categories"), "code", num(p, "business", 0));
		if (act == null || act.getInt("level") != 1) return fail(400, "请选择活动");
		int district = num(p, "district", 0);
		if (district == 0 || find(seed.getJSONArray("areas"), "code", district) == null) return fail(400, "请选择区域");
		JSONObject rc = find(seed.getJSONArray("roomCategories"), "code", num(p, "roomCategory", 0));
		if (rc == null && num(p, "roomCategory", 0) > 0) return fail(400, "人数类型有误");
		JSONObject cuisine = find(seed.getJSONArray("categories"), "code", num(p, "shopCategory", 0));
		String service = "", product = "";
		int serviceId = num(p, "serviceId", 0), productId = num(p, "productId", 0);
		if (serviceId != 0) {
			JSONObject sv = find(s.services, "serviceId", serviceId);
			if (sv == null) return fail(404, "服务不存在");
			if (num(p, "serviceCount", 0) < 1) return fail(400, "服务数量不能小于1");
			service = sv.getString("name") + " x" + num(p, "serviceCount", 0);
		}
		if (productId != 0) {
			JSONObject pd = find(seed.getJSONArray("products"), "id", productId);
			if (pd == null) return fail(404, "礼茶不存在");
			if (num(p, "productCount", 0) < 1) return fail(400, "礼茶数量不能小于1");
			product = pd.getString("name") + " x" + num(p, "productCount", 0);
		}
		StringBuilder address = new StringBuilder();
		for (int code = district; code != 0; ) {
			JSONObject a = find(seed.getJSONArray("areas"), "code", code);
			if (a == null) break;
			address.insert(0, a.getString("shortName") + (address.length() > 0 ? " " : ""));
			code = a.getInt("parentCode");
		}
		String start = str(p, "bookStartTime");
		int h = start.isEmpty() ? -1 : hour(start);
		String bookTime = (str(p, "bookDate") + " " + (h < 0 ? start : find(seed.getJSONArray("shopHours"), "code", h).getString("name"))).trim();
		JSONObject d = new JSONObject().put("bookTime", bookTime)
				.put("activityName", act.getString("name") + (cuisine != null && cuisine.getInt("level") == 2 ? " " + cuisine.getString("name") : ""))
				.put("roomCategoryName", rc == null ? "" : rc.getString("description"))
				.put("averageSpend", str(p, "averageSpend")).put("service", service).put("product", product)
				.put("needRemark", str(p, "needRemark")).put("address", address.toString());
		JSONObject stored = new JSONObject(d.toString()).put("id", ++seq).put("userId", u.id);
		for (Map.Entry<String, String> e : p.entrySet()) if (!stored.has(e.getKey())) stored.put(e.getKey(), e.getValue());
		demands.add(stored);
		return ok("需求已提交").put("data", d.put("id", stored.getInt("id")));
	}

	// ---------------------------------------------------------------- 工具

	private static JSONObject ok(String message) throws Exception {
		return new JSONObject().put("status", 200).put("message", message);
	}

	private static JSONObject fail(int status, String message) {
		try {
			return new JSONObject().put("status", status).put("message", message);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String str(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v.trim();
	}

	private static int num(Map<String, String> p, String k, int def) {
		try {
			return Integer.parseInt(str(p, k));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static double dbl(Map<String, String> p, String k) {
		try {
			return Double.parseDouble(str(p, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 取 pageNo/pageSize 对应的一页；pageSize 缺省为 def，≤ 0 表示全部。 */
	private static List<JSONObject> page(List<JSONObject> l, Map<String, String> p, int def) {
		int size = num(p, "pageSize", def), no = Math.max(1, num(p, "pageNo", 1));
		if (size <= 0) return l;
		int from = Math.min(l.size(), (no - 1) * size);
		return l.subList(from, Math.min(l.size(), from + size));
	}

	/** "yyyy-MM-dd…" 取日期部分，空为今天，格式不对为 null。 */
	private static String date(String s) {
		if (s.isEmpty()) return LocalDate.now().toString();
		return s.matches("\\d{4}-\\d{2}-\\d{2}.*") ? s.substring(0, 10) : null;
	}

	/** 按 code 或名称找时段，空或 "0" 为第一个时段，找不到为 -1。 */
	private int hour(String s) throws Exception {
		JSONArray hs = seed.getJSONArray("shopHours");
		if (s.isEmpty() || s.equals("0")) return hs.getJSONObject(0).getInt("code");
		for (int i = 0; i < hs.length(); i++) {
			JSONObject h = hs.getJSONObject(i);
			if (s.equals("" + h.getInt("code")) || s.equals(h.getString("name"))) return h.getInt("code");
		}
		return -1;
	}

	private static JSONObject find(JSONArray a, String key, int value) throws Exception {
		for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).optInt(key, Integer.MIN_VALUE) == value) return a.getJSONObject(i);
		return null;
	}

	private static int find(JSONArray a, int value) throws Exception {
		for (int i = 0; i < a.length(); i++) if (a.getInt(i) == value) return i;
		return -1;
	}

	private User userById(int id) {
		for (User u : users) if (u.id == id) return u;
		return null;
	}

	private Secretary secretary(int id) {
		for (Secretary s : secretaries) if (s.id == id) return s;
		return null;
	}

	/** 以 / 开头的图片路径补成本服务器的完整地址。 */
	private String img(String path) {
		return path.startsWith("/") ? host + path : path;
	}

	private JSONArray imgs(JSONArray a) throws Exception {
		JSONArray l = new JSONArray();
		for (int i = 0; i < a.length(); i++) l.put(img(a.getString(i)));
		return l;
	}

	/** 用 JSON 中同名的值填充对象的公有字段；缺少的字符串字段填 ""。 */
	private static <T> T fill(T o, JSONObject j) throws Exception {
		for (Field f : o.getClass().getFields()) {
			if (Modifier.isFinal(f.getModifiers())) continue;
			String k = f.getName();
			Class<?> t = f.getType();
			if (t == String.class) f.set(o, j.optString(k));
			else if (!j.has(k)) continue;
			else if (t == int.class) f.setInt(o, j.getInt(k));
			else if (t == double.class) f.setDouble(o, j.getDouble(k));
			else if (t == boolean.class) f.setBoolean(o, j.getBoolean(k));
			else if (t == JSONArray.class) f.set(o, j.getJSONArray(k));
		}
		return o;
	}
}
