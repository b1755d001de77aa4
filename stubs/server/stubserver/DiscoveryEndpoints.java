/*
 * Plays the discovery part of the app's servers. Gift, article, coupon, dynamic, tag, zone and ad
 * lists come straight from the discovery seed on each call. Orders and carts are copied from the
 * seed per user on first use and then changed in memory. Stores, gift reports and payments are
 * only appended to package-visible lists. Nothing is charged: pay keeps the posted data and
 * answers ok for any price above zero. Weather is the seed city's record stamped with today's day
 * and date.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The stub server's endpoints for the discovery part (see StubServer): orders and the shopping cart,
 * card vouchers and my gifts, footprint permissions, friends' dynamics, weather and news for the
 * elder home, the product zones, shop registration, the gift-profile wizard's lists, gift reports and
 * the young home's ads. Each user's orders and cart start as a copy of the seed lists
 * (stubs/server/seed_discovery.json) and then change with what the app posts.
 */
public class DiscoveryEndpoints {

	private static final Map<String, List<JSONObject>> sOrders = new HashMap<>();
	private static final Map<String, List<JSONObject>> sCarts = new HashMap<>();
	/** sender → the friends who may not see the sender's footprints */
	private static final Map<String, Set<String>> sHiddenFrom = new HashMap<>();
	static final List<JSONObject> sReports = new ArrayList<>();
	static final List<JSONObject> sStores = new ArrayList<>();
	static final List<JSONObject> sPayments = new ArrayList<>();
	private static int sNextRecId = 1;

	static void register(StubServer s) {
		s.route("Admin/Order/getOrdersList", DiscoveryEndpoints::getOrdersList);
		s.route("admin/Order/cancelOrder", DiscoveryEndpoints::cancelOrder);
		s.route("Admin/Order/getShopCart", DiscoveryEndpoints::getShopCart);
		s.route("Admin/Order/addOrder", DiscoveryEndpoints::addOrder);
		s.route("Admin/Order/updateOrder", DiscoveryEndpoints::updateOrder);
		s.route("Admin/Order/deleteShopCart", DiscoveryEndpoints::deleteShopCart);
		s.route("Admin/RedEnvelope/pay", DiscoveryEndpoints::pay);
		s.route("Admin/RedEnvelope/getCoupons", DiscoveryEndpoints::getCoupons);
		s.route("Mobile/Temp/getMyGift", r -> StubServer.ok(StubServer.seedArray("discovery", "myGifts")));
		s.route("Mobile/Account/getDynamicInfo", DiscoveryEndpoints::getDynamicInfo);
		s.route("Mobile/Account/setFirendAcceStatus", DiscoveryEndpoints::setFirendAcceStatus);
		s.route("Mobile/Account/checkFirendAcceStatus", DiscoveryEndpoints::checkFirendAcceStatus);
		s.route("getWeatherInfo.php", DiscoveryEndpoints::getWeatherInfo);
		s.route("Mobile/ReadCenter/getRecommendArticlesForLauncher",
				r -> StubServer.ok(StubServer.seedArray("discovery", "articles")));
		for (String zone : new String[] { "getCreativeZoom", "getQualityGoods", "getHealthy", "getParentsZoom" }) {
			s.route("Admin/Mall/" + zone, DiscoveryEndpoints::getZone);
		}
		s.route("Mobile/Store/addCheckStore", DiscoveryEndpoints::addCheckStore);
		s.route("Mobile/Tag/getCrowdAttrs2", r -> StubServer.ok(StubServer.seedArray("discovery", "crowdAttrs")));
		s.route("Mobile/Tag/getOccasions2", r -> {
			JSONArray list = StubServer.seed("discovery").getJSONObject("occasions").optJSONArray(r.param("sexId"));
			return StubServer.ok(list == null ? new JSONArray() : list);
		});
		s.route("Mobile/Tag/getCrowdTags", DiscoveryEndpoints::getCrowdTags);
		s.route("Mobile/Gift/giftReport", DiscoveryEndpoints::giftReport);
		s.route("Mobile/Tag/getNewChildAdvertise",
				r -> StubServer.ok(new JSONObject().put("ad", StubServer.seedArray("discovery", "ads"))));
	}

	private static synchronized List<JSONObject> copyOf(Map<String, List<JSONObject>> store, String user, String key) throws Exception {
		List<JSONObject> list = store.get(user);
		if (list == null) {
			list = new ArrayList<>();
			JSONArray seed = StubServer.seedArray("discovery", key);
			for (int i = 0; i < seed.length(); i++) {
				JSONObject one = new JSONObject(seed.getJSONObject(i).toString());
				if (store == sCarts) one.put("recId", String.valueOf(sNextRecId++));
				list.add(one);
			}
			store.put(user, list);
		}
		return list;
	}

	/** orderstatus 3 is every order; pages start at 1 */
	static String getOrdersList(StubServer.Request r) throws Exception {
		String user = r.param("userjid");
		if (user == null || user.isEmpty()) return StubServer.envelope(0, null);
		int status = r.intParam("orderstatus", 3);
		int size = r.intParam("pageSize", 10);
		int page = r.intParam("currentPage", 1);
		List<JSONObject> matching = new ArrayList<>();
		synchronized (DiscoveryEndpoints.class) {
			for (JSONObject o : copyOf(sOrders, user, "orders")) {
				if (status == 3 || o.getInt("orderStatus") == status) matching.add(o);
			}
		}
		JSONArray body = new JSONArray();
		for (int i = (page - 1) * size; i >= 0 && i < matching.size() && i < page * size; i++) body.put(matching.get(i));
		return StubServer.ok(body);
	}

	static synchronized String cancelOrder(StubServer.Request r) throws Exception {
		String user = r.param("userjid");
		String orderId = r.param("orderId");
		if (user == null || orderId == null) return StubServer.envelope(0, null);
		for (Iterator<JSONObject> it = copyOf(sOrders, user, "orders").iterator(); it.hasNext();) {
			if (orderId.equals(it.next().getString("orderId"))) {
				it.remove();
				return StubServer.ok(null);
			}
		}
		return StubServer.envelope(0, null);
	}

	static synchronized String getShopCart(StubServer.Request r) throws Exception {
		String user = r.param("userjid");
		if (user == null || user.isEmpty()) return StubServer.envelope(0, null);
		return StubServer.ok(new JSONArray(copyOf(sCarts, user, "cart")));
	}

	private static JSONObject cartRecord(String recId) throws Exception {
		for (List<JSONObject> cart : sCarts.values()) {
			for (JSONObject one : cart) {
				if (one.getString("recId").equals(recId)) return one;
			}
		}
		return null;
	}

	/** Adds goods to the cart; the goods are looked up in the seed cart, orders and zones. */
	static synchronized String addOrder(StubServer.Request r) throws Exception {
		String user = r.param("userjid");
		int goodsId = r.intParam("goodsId", -1);
		int num = r.intParam("goodsNum", 1);
		JSONObject goods = findGoods(goodsId);
		if (user == null || goods == null || num <= 0) return StubServer.envelope(0, null);
		JSONObject one = new JSONObject();
		one.put("catId", goods.optString("catId", "0"));
		one.put("storeName", goods.optString("storeName", "礼物宝商城"));
		one.put("count", num);
		one.put("goodsId", goodsId);
		one.put("name", goods.getString("name"));
		one.put("picture", goods.getString("picture"));
		one.put("price", String.format(Locale.ROOT, "%.2f", goods.getDouble("price")));
		one.put("originalPrice", goods.optString("originalPrice", one.getString("price")));
		one.put("attribute", r.param("goodsAttr") == null ? "" : r.param("goodsAttr"));
		one.put("recId", String.valueOf(sNextRecId++));
		copyOf(sCarts, user, "cart").add(one);
		return StubServer.ok(new JSONObject().put("recId", one.getString("recId")));
	}

	static JSONObject findGoods(int goodsId) throws Exception {
		JSONObject seed = StubServer.seed("discovery");
		List<JSONArray> lists = new ArrayList<>();
		lists.add(seed.getJSONArray("cart"));
		lists.add(seed.getJSONArray("orders"));
		JSONObject zones = seed.getJSONObject("products");
		for (Iterator<String> it = zones.keys(); it.hasNext();) lists.add(zones.getJSONArray(it.next()));
		for (JSONArray list : lists) {
			for (int i = 0; i < list.length(); i++) {
				if (list.getJSONObject(i).getInt("goodsId") == goodsId) return list.getJSONObject(i);
			}
		}
		return null;
	}

	/** goodsNum below 1 (or absent) leaves the count; goodsAttr replaces the attribute when sent */
	static synchronized String updateOrder(StubServer.Request r) throws Exception {
		JSONObject one = cartRecord(String.valueOf(r.intParam("recId", -1)));
		if (one == null) return StubServer.envelope(0, null);
		int num = r.intParam("goodsNum", -1);
		if (num > 0) one.put("count", num);
		if (r.param("goodsAttr") != null) one.put("attribute", r.param("goodsAttr"));
		return StubServer.ok(null);
	}

	static synchronized String deleteShopCart(StubServer.Request r) throws Exception {
		String recId = String.valueOf(r.intParam("recId", -1));
		for (List<JSONObject> cart : sCarts.values()) {
			for (Iterator<JSONObject> it = cart.iterator(); it.hasNext();) {
				if (it.next().getString("recId").equals(recId)) {
					it.remove();
					return StubServer.ok(null);
				}
			}
		}
		return StubServer.envelope(0, null);
	}

	static synchronized String pay(StubServer.Request r) throws Exception {
		String user = r.param("userjid");
		double price = Double.parseDouble(r.param("payPrice") == null ? "0" : r.param("payPrice"));
		if (user == null || price <= 0) return StubServer.envelope(0, null);
		sPayments.add(r.data());
		return StubServer.ok(null);
	}

	/** The user's coupons (a seed coupon names its owner's mobile); without a known userjid the server cannot tell whose, and answers none */
	static String getCoupons(StubServer.Request r) throws Exception {
		String user = r.param("userjid");
		JSONObject account = AccountEndpoints.account(user);
		JSONArray body = new JSONArray();
		if (account != null) {
			JSONArray seed = StubServer.seedArray("discovery", "coupons");
			for (int i = 0; i < seed.length(); i++) {
				if (seed.getJSONObject(i).optString("mobile").equals(account.optString("mobile"))) {
					body.put(new JSONObject(seed.getJSONObject(i).toString()).put("userjid", user));
				}
			}
		}
		return StubServer.ok(body);
	}

	/** The crowd's tags: those for everyone, and those for the sex, age and life stage asked */
	static String getCrowdTags(StubServer.Request r) throws Exception {
		JSONArray seed = StubServer.seedArray("discovery", "crowdTags");
		JSONArray body = new JSONArray();
		for (int i = 0; i < seed.length(); i++) {
			if (ShopEndpoints.asked(seed.getJSONObject(i), r, "sexId", "ageId", "objId")) body.put(seed.getJSONObject(i));
		}
		return StubServer.ok(body);
	}

	/** Friends' dynamics, newest first, a page at a time; the user's own are left out */
	static String getDynamicInfo(StubServer.Request r) throws Exception {
		String user = r.param("userjid");
		int size = r.intParam("pageSize", 10);
		int page = r.intParam("currentPage", 1);
		List<JSONObject> all = new ArrayList<>();
		JSONArray seed = StubServer.seedArray("discovery", "dynamics");
		for (int i = 0; i < seed.length(); i++) {
			if (!seed.getJSONObject(i).getString("userjid").equals(user)) all.add(seed.getJSONObject(i));
		}
		all.sort((a, b) -> Long.compare(Long.parseLong(b.optString("createDate")), Long.parseLong(a.optString("createDate"))));
		JSONArray body = new JSONArray();
		for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) body.put(all.get(i));
		return StubServer.ok(body);
	}

	/** Switches whether checkUserjid may see the sender's footprints */
	static synchronized String setFirendAcceStatus(StubServer.Request r) throws Exception {
		String sender = r.param("sender");
		String friend = r.param("checkUserjid");
		if (sender == null || friend == null || friend.isEmpty()) return StubServer.envelope(0, null);
		Set<String> hidden = sHiddenFrom.computeIfAbsent(sender, k -> new HashSet<>());
		if (!hidden.remove(friend)) hidden.add(friend);
		return StubServer.ok(null);
	}

	/** rs 1 when checkUserjid may not see the sender's footprints */
	static synchronized String checkFirendAcceStatus(StubServer.Request r) throws Exception {
		Set<String> hidden = sHiddenFrom.get(r.param("sender"));
		boolean isHidden = hidden != null && hidden.contains(r.param("checkUserjid"));
		return StubServer.ok(new JSONObject().put("rs", isHidden ? 1 : 0));
	}

	static synchronized boolean isHidden(String sender, String friend) throws Exception {
		Set<String> hidden = sHiddenFrom.get(sender);
		return hidden != null && hidden.contains(friend);
	}

	/** Today's weather of the named city, in the weather service's own format (no envelope) */
	static String getWeatherInfo(StubServer.Request r) throws Exception {
		JSONObject cities = StubServer.seed("discovery").getJSONObject("weather");
		String name = r.param("name");
		JSONArray data = new JSONArray();
		if (name != null && cities.has(name)) {
			Date now = new Date();
			JSONObject today = new JSONObject(cities.getJSONObject(name).toString());
			today.put("day", new SimpleDateFormat("EEE", Locale.CHINA).format(now));
			today.put("date", new SimpleDateFormat("yyyy/MM/dd", Locale.ROOT).format(now));
			data.put(today);
		}
		return new JSONObject().put("data", data).toString();
	}

	/** One zone's goods (the path names the zone), size a page from page 1 */
	static String getZone(StubServer.Request r) throws Exception {
		String zone = r.path.substring(r.path.lastIndexOf('/') + 1);
		JSONArray goods = StubServer.seed("discovery").getJSONObject("products").getJSONArray(zone);
		int size = r.intParam("size", 12);
		int page = r.intParam("page", 1);
		JSONArray body = new JSONArray();
		for (int i = (page - 1) * size; i >= 0 && i < goods.length() && i < page * size; i++) body.put(goods.get(i));
		return StubServer.ok(body);
	}

	/** A shop asking to join: needs a name and a way to reach it */
	static synchronized String addCheckStore(StubServer.Request r) throws Exception {
		JSONObject d = r.data();
		if (d.optString("name").isEmpty() || (d.optString("mobile").isEmpty() && d.optString("wechat").isEmpty()
				&& d.optString("QQ").isEmpty())) {
			return StubServer.envelope(0, null);
		}
		d.put("id", sStores.size() + 1);
		sStores.add(d);
		return StubServer.ok(new JSONObject().put("id", d.getInt("id")));
	}

	static synchronized String giftReport(StubServer.Request r) throws Exception {
		if (r.param("giftId") == null) return StubServer.envelope(0, null);
		sReports.add(r.data());
		return StubServer.ok(null);
	}
}
