package teambuying;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

/**
 * Stand-in for the app's TeamBuying web server, which can't be had here. It serves the calls the
 * app makes (see ../shared/SERVER.md) under /TeamBuying/ on 127.0.0.1, computing every answer from
 * its data and the request. The data comes from a JSON file (default: teambuying/data.json on the
 * class path, shipped in stubs/) and is kept and changed in memory.
 * Run on its own: TeamBuyingServer PORT [DATA_FILE] (port 0 takes a free one).
 */
public class TeamBuyingServer {

	static class Place {
		String id, name, parentId;
	}

	static class Deal {
		String id, title, seotitle, image, teamprice, marketprice, catalogid, areaid, end;
		String partnerTitle, partnerAddress, partnerMobile, partnerPhone, delivery, isrefund, totalMoney, teamscore, detail;
		int nownumber, maxnumber, perUser;
	}

	static class User {
		String userid, userName, password, email, mobile, balance;
	}

	static class Order {
		String id, teamId, userId, state, remark;
		int quantity;
	}

	static class Coupon {
		String couponId, secret, teamId, userId, usedTime;
	}

	static class Data {
		List<Place> catalogs = new ArrayList<Place>(), areas = new ArrayList<Place>();
		List<Deal> deals = new ArrayList<Deal>();
		List<String> keywords = new ArrayList<String>();
		Map<String, String> version = new HashMap<String, String>();
		List<User> users = new ArrayList<User>();
		List<Order> orders = new ArrayList<Order>();
		List<Coupon> coupons = new ArrayList<Coupon>();
		List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	}

	private static final String ROOT = "/TeamBuying/";
	private final Gson gson = new Gson();
	private final Random random = new Random();
	private final HttpServer server;
	private final String dataFile;
	private Data data;

	private TeamBuyingServer(int port, String dataFile) throws IOException {
		this.dataFile = dataFile;
		reload();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(ROOT, exchange -> {
			try {
				handle(exchange);
			} catch (RuntimeException e) {
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
	}

	/** Starts a server in this process; dataFile null takes the shipped seed data. */
	public static TeamBuyingServer start(int port, String dataFile) throws IOException {
		return new TeamBuyingServer(port, dataFile);
	}

	public static void main(String[] args) throws IOException {
		TeamBuyingServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : null);
		System.out.println("TeamBuying stand-in server at " + s.url());
	}

	/** The root address the app takes as teambuying.url. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
	}

	/** Drops every change and reads the data file again. */
	public synchronized void reload() throws IOException {
		String json = dataFile == null ? new String(resource("data.json"), StandardCharsets.UTF_8)
				: new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
		data = gson.fromJson(json, Data.class);
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(ROOT.length());
		Map<String, String> p = new HashMap<String, String>();
		parseForm(exchange.getRequestURI().getRawQuery(), p);
		parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		if (path.startsWith("apk/") || path.startsWith("images/")) {
			String name = path.substring(path.indexOf('/') + 1);
			byte[] bytes = name.matches("[\\w.-]+") ? resource(path) : null;
			if (bytes == null) {
				send(exchange, 404, "text/plain", new byte[0]);
			} else {
				send(exchange, 200, path.startsWith("apk/") ? "application/vnd.android.package-archive" : "image/png", bytes);
			}
			return;
		}
		if (path.equals("team/ShowDetail.jsp")) {
			send(exchange, 200, "text/html; charset=UTF-8", showDetail(p).getBytes(StandardCharsets.UTF_8));
			return;
		}
		Object answer = answer(path, p);
		if (answer == null) {
			send(exchange, 404, "text/plain", new byte[0]);
		} else {
			send(exchange, 200, "application/json; charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
		}
	}

	private List<Map<String, Object>> answer(String path, Map<String, String> p) {
		switch (path) {
		case "mobileVersion/getNewVersion.action":
			return one("versionCode", data.version.get("versionCode"), "apkUrl", data.version.get("apkUrl"));
		case "team/getCatalogsList.action":
			return children(data.catalogs, p.get("parentId"), "catalogname");
		case "team/getAreaList.action":
			return children(data.areas, p.get("parentId"), "areaname");
		case "team/getTeamList.action":
			return teamList(p);
		case "team/getTeamById.action":
			return teamById(p.get("teamId"));
		case "team/getKeyWordList.action":
			return one("keyword", String.join(",", data.keywords));
		case "team/getTeamByIdForBuy.action":
			return forBuy(p.get("teamId"), p.get("userId"));
		case "order/getTeamInfoById.action":
			return teamInfo(p.get("orderId"));
		case "login/checkLogin.action":
			return checkLogin(p.get("loginId"), p.get("password"));
		case "login/addUser.action":
			return addUser(p);
		case "order/getBalanceByUserId.action":
			User user = user(p.get("userId"));
			return user == null ? new ArrayList<Map<String, Object>>() : one("balance", user.balance);
		case "order/addOrder.action":
			return addOrder(p);
		case "order/getOrderList.action":
			return orderList(p);
		case "order/delOrder.action":
			return one("result", data.orders.remove(order(p.get("orderId"))) ? "0" : "1");
		case "order/payByBalance.action":
			return one("result", payByBalance(p) ? "0" : "1");
		case "order/showCouponList.action":
			return couponList(p.get("userId"));
		case "order/getCouponById.action":
			return couponById(p.get("Id"));
		case "order/consumeCoupon.action":
			return one("result", consumeCoupon(p.get("Id"), p.get("password")) ? "0" : "1");
		case "feedback/addFeedBack.action":
			return addFeedBack(p);
		default:
			return null;
		}
	}

	private List<Map<String, Object>> children(List<Place> places, String parentId, String nameKey) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Place place : places) {
			if (place.parentId.equals(parentId)) {
				list.add(row("id", place.id, nameKey, place.name));
			}
		}
		return list;
	}

	// "0" matches every place; a parent matches its children
	private static boolean inPlace(List<Place> places, String id, String wanted) {
		if (wanted == null || wanted.isEmpty() || "0".equals(wanted) || wanted.equals(id)) {
			return true;
		}
		Place place = find(places, p -> p.id, id);
		return place != null && wanted.equals(place.parentId);
	}

	private static <T> T find(List<T> items, Function<T, String> key, String value) {
		for (T item : items) {
			if (key.apply(item).equals(value)) {
				return item;
			}
		}
		return null;
	}

	private List<Map<String, Object>> teamList(Map<String, String> p) {
		String keyword = p.getOrDefault("keyword", "");
		List<Deal> deals = new ArrayList<Deal>();
		for (Deal deal : data.deals) {
			if (inPlace(data.catalogs, deal.catalogid, p.get("catalogid")) && inPlace(data.areas, deal.areaid, p.get("areaid"))
					&& (deal.title.contains(keyword) || deal.seotitle.contains(keyword))) {
				deals.add(deal);
			}
		}
		Comparator<Deal> byId = Comparator.comparingInt(deal -> Integer.parseInt(deal.id));
		deals.sort("1".equals(p.get("sort")) ? Comparator.<Deal>comparingInt(deal -> -deal.nownumber).thenComparing(byId) : byId);
		int page = number(p.get("currentPage"), 1), size = number(p.get("pageSize"), 8);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = Math.max(0, (page - 1) * size); i < Math.min(deals.size(), page * size); i++) {
			Deal deal = deals.get(i);
			list.add(row("id", deal.id, "title", deal.title, "seotitle", deal.seotitle, "image", imageUrl(deal),
					"teamprice", deal.teamprice, "marketprice", deal.marketprice, "nownumber", deal.nownumber));
		}
		return list;
	}

	private List<Map<String, Object>> teamById(String teamId) {
		Deal deal = deal(teamId);
		if (deal == null) {
			return new ArrayList<Map<String, Object>>();
		}
		return Collections.singletonList(row("totalMoney", deal.totalMoney, "teamprice", deal.teamprice, "marketprice", deal.marketprice,
				"title", deal.title, "partnerTitle", deal.partnerTitle, "partnerAddress", deal.partnerAddress,
				"partnerMobile", deal.partnerMobile, "partnerPhone", deal.partnerPhone, "maxnumber", deal.maxnumber,
				"nownumber", deal.nownumber, "timelimit", deal.end, "delivery", deal.delivery, "isrefund", deal.isrefund,
				"image", deal.image));
	}

	// image paths begin with "/", as the app's image roots expect
	private String imageUrl(Deal deal) {
		return deal.image == null || deal.image.isEmpty() ? "" : url() + deal.image.substring(1);
	}

	private String showDetail(Map<String, String> p) {
		Deal deal = deal(p.get("teamId"));
		if (deal == null) {
			return "<html><body></body></html>";
		}
		return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + html(deal.title) + "</h3><p>" + html(deal.detail) + "</p>"
				+ (deal.image == null ? "" : "<img src=\"" + imageUrl(deal) + "\" style=\"max-width:" + number(p.get("width"), 300) + "px\">")
				+ "</body></html>";
	}

	private List<Map<String, Object>> forBuy(String teamId, String userId) {
		Deal deal = deal(teamId);
		if (deal == null || ended(deal)) {
			return one("maxnum", -2);
		}
		int bought = bought(deal, userId, null);
		return one("maxnum", deal.perUser > 0 && bought >= deal.perUser ? -1 : allowed(deal, bought));
	}

	private List<Map<String, Object>> teamInfo(String orderId) {
		Order order = order(orderId);
		if (order == null || !"unpay".equals(order.state)) {
			return new ArrayList<Map<String, Object>>();
		}
		Deal deal = deal(order.teamId);
		int paid = bought(deal, order.userId, "pay");
		String message;
		if (endedByDate(deal)) {
			message = "-1";
		} else if (deal.maxnumber > 0 && deal.maxnumber - deal.nownumber <= 0) {
			message = "-2";
		} else if (deal.perUser > 0 && paid >= deal.perUser) {
			message = "-3";
		} else {
			int left = allowed(deal, paid);
			message = order.quantity > left ? String.valueOf(left) : "0";
		}
		return one("message", message);
	}

	private List<Map<String, Object>> checkLogin(String loginId, String password) {
		for (User user : data.users) {
			if (user.userName.equals(loginId) && user.password.equals(password)) {
				return one("result", "0", "userid", user.userid, "userName", user.userName);
			}
		}
		return one("result", "1");
	}

	private List<Map<String, Object>> addUser(Map<String, String> p) {
		User user = new User();
		user.email = p.getOrDefault("email", "");
		user.userName = p.get("userName");
		user.password = p.get("password");
		user.mobile = p.get("mobile");
		if (empty(user.userName) || empty(user.password) || empty(user.mobile)) {
			return one("result", "1");
		}
		for (User other : data.users) {
			if (other.userName.equals(user.userName)) {
				return one("result", "2");
			}
		}
		user.userid = nextId(data.users.stream().map(u -> u.userid).toArray(String[]::new));
		user.balance = "0.00";
		data.users.add(user);
		return one("result", "0");
	}

	private List<Map<String, Object>> addOrder(Map<String, String> p) {
		Deal deal = deal(p.get("teamId"));
		int quantity = number(p.get("quantity"), 0);
		if (deal == null || user(p.get("userId")) == null || quantity < 1) {
			return one("flag", 0, "result", "-1");
		}
		int paid = bought(deal, p.get("userId"), "pay");
		int flag = 0;
		if (endedByDate(deal)) {
			flag = -1;
		} else if (deal.maxnumber > 0 && deal.nownumber >= deal.maxnumber) {
			flag = -2;
		} else if (deal.perUser > 0 && paid >= deal.perUser) {
			flag = -3;
		} else if (quantity > allowed(deal, paid)) {
			flag = allowed(deal, paid);
		}
		if (flag != 0) {
			return one("flag", flag, "result", "-1");
		}
		Order order = new Order();
		order.id = nextId(data.orders.stream().map(o -> o.id).toArray(String[]::new));
		order.teamId = deal.id;
		order.userId = p.get("userId");
		order.quantity = quantity;
		order.remark = p.getOrDefault("remark", "");
		order.state = "unpay";
		data.orders.add(order);
		return one("flag", 0, "result", order.id);
	}

	private List<Map<String, Object>> orderList(Map<String, String> p) {
		List<Order> orders = new ArrayList<Order>();
		for (Order order : data.orders) {
			if (order.userId.equals(p.get("userId")) && order.state.equals(p.get("state"))) {
				orders.add(order);
			}
		}
		orders.sort(Comparator.comparingInt((Order order) -> Integer.parseInt(order.id)).reversed());
		int page = number(p.get("currentPage"), 1), size = number(p.get("pageSize"), 8);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = Math.max(0, (page - 1) * size); i < Math.min(orders.size(), page * size); i++) {
			Order order = orders.get(i);
			Deal deal = deal(order.teamId);
			list.add(row("id", order.id, "teamId", order.teamId, "teamTitle", deal.title, "quantity", String.valueOf(order.quantity),
					"teamscore", deal.teamscore == null ? "0" : deal.teamscore, "money", money(new BigDecimal(deal.teamprice).multiply(BigDecimal.valueOf(order.quantity)))));
		}
		return list;
	}

	private boolean payByBalance(Map<String, String> p) {
		User user = user(p.get("userId"));
		Order order = order(p.get("orderId"));
		BigDecimal amount;
		try {
			amount = new BigDecimal(new String(Base64.getMimeDecoder().decode(p.getOrDefault("TeamMoney", "")), StandardCharsets.UTF_8).trim());
		} catch (IllegalArgumentException e) {
			return false;
		}
		BigDecimal balance = user == null ? null : new BigDecimal(user.balance);
		if (user == null || order == null || !order.userId.equals(user.userid) || !"unpay".equals(order.state)
				|| balance.compareTo(amount) < 0) {
			return false;
		}
		user.balance = money(balance.subtract(amount));
		order.state = "pay";
		order.quantity = number(p.get("quantity"), order.quantity);
		deal(order.teamId).nownumber += order.quantity;
		for (int i = 0; i < order.quantity; i++) {
			Coupon coupon = new Coupon();
			coupon.couponId = String.format("%06d%06d", random.nextInt(1000000), random.nextInt(1000000));
			coupon.secret = String.format("%06d", random.nextInt(1000000));
			coupon.teamId = order.teamId;
			coupon.userId = user.userid;
			data.coupons.add(coupon);
		}
		return true;
	}

	private List<Map<String, Object>> couponList(String userId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Coupon coupon : data.coupons) {
			if (coupon.userId.equals(userId)) {
				Deal deal = deal(coupon.teamId);
				list.add(row("teamTitle", deal.title, "image", deal.image, "couponId", coupon.couponId, "secret", coupon.secret,
						"expiretime", deal.end, "mobile", deal.partnerMobile, "phone", deal.partnerPhone));
			}
		}
		return list;
	}

	private List<Map<String, Object>> couponById(String id) {
		Coupon coupon = coupon(id);
		if (coupon == null) {
			return one("flag", -1);
		}
		Deal deal = deal(coupon.teamId);
		int flag = coupon.usedTime != null ? 2 : endedByDate(deal) ? 0 : 1;
		return one("flag", flag, "Id", coupon.couponId, "couponId", coupon.couponId, "partner", deal.partnerTitle,
				"product", deal.title, "expiretime", flag == 2 ? coupon.usedTime : deal.end);
	}

	private boolean consumeCoupon(String id, String password) {
		Coupon coupon = coupon(id);
		if (coupon == null || coupon.usedTime != null || endedByDate(deal(coupon.teamId)) || !coupon.secret.equals(password)) {
			return false;
		}
		coupon.usedTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
		return true;
	}

	private List<Map<String, Object>> addFeedBack(Map<String, String> p) {
		Map<String, String> feedback = new LinkedHashMap<String, String>();
		for (String key : new String[] { "userid", "title", "contact", "content" }) {
			if (empty(p.get(key))) {
				return one("result", "1");
			}
			feedback.put(key, p.get(key));
		}
		data.feedback.add(feedback);
		return one("result", "0");
	}

	// the most this user may still buy: the smallest cap left, 100 with none
	private static int allowed(Deal deal, int bought) {
		int left = deal.maxnumber > 0 ? deal.maxnumber - deal.nownumber : Integer.MAX_VALUE;
		if (deal.perUser > 0) {
			left = Math.min(left, deal.perUser - bought);
		}
		return left == Integer.MAX_VALUE ? 100 : Math.max(0, left);
	}

	// units of this deal in the user's orders of that state (null: every state)
	private int bought(Deal deal, String userId, String state) {
		int count = 0;
		for (Order order : data.orders) {
			if (order.teamId.equals(deal.id) && order.userId.equals(userId) && (state == null || state.equals(order.state))) {
				count += order.quantity;
			}
		}
		return count;
	}

	private static boolean endedByDate(Deal deal) {
		return LocalDate.now().isAfter(LocalDate.parse(deal.end));
	}

	private static boolean ended(Deal deal) {
		return endedByDate(deal) || deal.maxnumber > 0 && deal.nownumber >= deal.maxnumber;
	}

	private Deal deal(String id) {
		return find(data.deals, deal -> deal.id, id);
	}

	private User user(String id) {
		return find(data.users, user -> user.userid, id);
	}

	private Order order(String id) {
		return find(data.orders, order -> order.id, id);
	}

	private Coupon coupon(String id) {
		return find(data.coupons, coupon -> coupon.couponId, id);
	}

	private static String nextId(String[] ids) {
		int max = 0;
		for (String id : ids) {
			max = Math.max(max, Integer.parseInt(id));
		}
		return String.valueOf(max + 1);
	}

	private static String money(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private static boolean empty(String value) {
		return value == null || value.trim().isEmpty();
	}

	private static String html(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, Object> row(Object... keysAndValues) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			row.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return row;
	}

	private static List<Map<String, Object>> one(Object... keysAndValues) {
		return Collections.singletonList(row(keysAndValues));
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static byte[] resource(String name) throws IOException {
		try (InputStream in = TeamBuyingServer.class.getClassLoader().getResourceAsStream("teambuying/" + name)) {
			return in == null ? null : in.readAllBytes();
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
