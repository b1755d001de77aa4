package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The stub server's endpoints for the gift part (see StubServer): tags and the gift catalogue of
 * seed_gift.json, gift favourites and comments, the mall and delivery addresses, red
 * envelopes, daily sign-in and the scratch-card lucky draw. What the app posts is kept in memory.
 */
public class GiftEndpoints {

	/** userjid -> favourite gift ids */
	static final Map<String, Set<String>> sFavorites = new HashMap<>();
	/** giftId -> comments posted (oldest first) */
	static final Map<String, List<JSONObject>> sComments = new HashMap<>();
	/** userjid -> mall delivery addresses */
	static final Map<String, List<JSONObject>> sMallAddresses = new HashMap<>();
	/** userjid -> prize delivery addresses */
	static final Map<String, List<JSONObject>> sPrizeAddresses = new HashMap<>();
	/** userjid -> days signed in (yyyy-MM-dd) */
	static final Map<String, TreeSet<String>> sSignIns = new HashMap<>();
	/** userjid -> points */
	static final Map<String, Integer> sScores = new HashMap<>();
	/** userjid -> day of the last free draw */
	static final Map<String, String> sFreeDraws = new HashMap<>();
	/** userjid -> prizes won: {userAwardId, awardId, status, time, addressId, expressNumber} */
	static final Map<String, List<JSONObject>> sUserAwards = new HashMap<>();
	/** recent winners: {name, time, title} */
	static final List<JSONObject> sWinners = new ArrayList<>();
	/** userjid -> draws made */
	static final Map<String, Integer> sDraws = new HashMap<>();
	/** awardId -> times its page was read */
	static final Map<Integer, Integer> sAwardReads = new HashMap<>();
	static int sNextId = 1;

	static final String PICTURE_OF_GIFT = "gift/%s.jpg";

	static JSONObject seed() {
		return StubServer.seed("gift");
	}

	static List<JSONObject> list(String key) {
		JSONArray a = seed().optJSONArray(key);
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) out.add(a.optJSONObject(i));
		return out;
	}

	static String user(StubServer.Request r) {
		String u = r.param("userjid");
		if (u == null) u = r.param("uid");
		if (u == null) u = r.param("userId");
		return u == null ? "" : u;
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	static Set<String> split(String s) {
		Set<String> out = new LinkedHashSet<>();
		if (s == null) return out;
		for (String p : s.split("[,;_]")) if (!p.trim().isEmpty()) out.add(p.trim());
		return out;
	}

	static <T> List<T> page(List<T> all, int page, int size) {
		if (size <= 0) return all;
		int from = Math.max(0, (Math.max(page, 1) - 1) * size);
		if (from >= all.size()) return new ArrayList<>();
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	// ---- tags ----

	static JSONObject tag(String id) {
		for (JSONObject t : list("tags")) if (t.optString("id").equals(id)) return t;
		return null;
	}

	static JSONObject tagByName(String name) {
		for (JSONObject t : list("tags")) if (t.optString("name").equals(name)) return t;
		return null;
	}

	static String picture(JSONObject t) {
		return "tag/" + t.optString("id") + ".png";
	}

	/** A tag as the guess-like lists read it (name, tagId, flag, picture, priority, description, icon). */
	static JSONObject likeTag(JSONObject t, int priority) throws Exception {
		return new JSONObject().put("name", t.optString("name")).put("tagId", t.optInt("id"))
				.put("flag", t.optInt("id")).put("picture", picture(t)).put("icon", picture(t))
				.put("priority", priority).put("description", t.optString("name"))
				.put("isGift", t.optInt("isGift")).put("isRecommend", t.optInt("isRecommend"));
	}

	static String tagsOfGroup(String group) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject t : list("tags")) if (group.equals(t.optString("group"))) out.put(likeTag(t, out.length()));
		return StubServer.ok(out);
	}

	/** Home tabs: those of the occasion chosen, the common tabs, then the interests the user saved. */
	static String crowdTags(StubServer.Request r) throws Exception {
		List<JSONObject> tags = new ArrayList<>();
		JSONArray chosen = seed().optJSONObject("occasionTags").optJSONArray(String.valueOf(r.param("occasionId")));
		for (int i = 0; chosen != null && i < chosen.length(); i++) tags.add(tag(chosen.optString(i)));
		JSONArray home = seed().optJSONArray("homeTags");
		for (int i = 0; i < home.length(); i++) {
			JSONObject t = tag(home.optString(i));
			if (t != null && !tags.contains(t)) tags.add(t);
		}
		JSONArray out = new JSONArray();
		for (JSONObject t : tags) out.put(likeTag(t, out.length()));
		String liked;
		synchronized (ShopEndpoints.class) {
			liked = ShopEndpoints.sLikeTags.get(user(r));
		}
		Set<String> ids = split(liked);
		for (JSONObject t : ShopEndpoints.list("interestTags")) {
			if (ids.contains(t.optString("tagId"))) {
				out.put(new JSONObject().put("name", t.optString("name")).put("tagId", t.optInt("tagId"))
						.put("priority", out.length()));
			}
		}
		return StubServer.ok(out);
	}

	// ---- gifts ----

	static synchronized JSONObject gift(JSONObject g) throws Exception {
		String id = g.optString("giftId");
		int favorites = 0;
		for (Set<String> s : sFavorites.values()) if (s.contains(id)) favorites++;
		List<JSONObject> comments = sComments.get(id);
		return new JSONObject().put("giftId", id).put("id", id).put("name", g.optString("name"))
				.put("price", g.optDouble("price")).put("favoriteCount", g.optInt("favoriteCount") + favorites)
				.put("picture", String.format(PICTURE_OF_GIFT, id))
				.put("buylink", "http://item.taobao.example/item.htm?id=" + id)
				.put("description", g.optString("name") + ": " + String.join(" ", names(g)))
				.put("taobaoGiftId", "").put("createDate", g.optLong("createDate"))
				.put("shareCount", 0).put("commentCount", comments == null ? 0 : comments.size());
	}

	static List<String> names(JSONObject g) {
		List<String> out = new ArrayList<>();
		JSONArray t = g.optJSONArray("tags");
		for (int i = 0; t != null && i < t.length(); i++) out.add(t.optString(i));
		return out;
	}

	static JSONObject findGift(String id) {
		for (JSONObject g : list("gifts")) if (g.optString("giftId").equals(id)) return g;
		return null;
	}

	/** Gifts that match every term (a tag of the gift or a word of its name), within the price range. */
	static List<JSONObject> search(Set<String> terms, String price, String order) {
		double low = 0, high = Double.MAX_VALUE;
		if (price != null && price.contains("-")) {
			try {
				String[] p = price.split("-");
				low = Double.parseDouble(p[0].trim());
				high = Double.parseDouble(p[1].trim());
			} catch (NumberFormatException e) {
				low = 0;
			}
		}
		List<JSONObject> hits = new ArrayList<>();
		for (JSONObject g : list("gifts")) {
			double pr = g.optDouble("price");
			if (pr < low || pr > high) continue;
			boolean all = true;
			for (String term : terms) {
				if (!names(g).contains(term) && !g.optString("name").contains(term)) all = false;
			}
			if (all) hits.add(g);
		}
		if ("1".equals(order)) {
			hits.sort(Comparator.comparingInt((JSONObject g) -> g.optInt("favoriteCount")).reversed());
		} else {
			hits.sort(Comparator.comparingLong((JSONObject g) -> g.optLong("createDate")).reversed());
		}
		return hits;
	}

	/** The tags of the gifts found that the query does not hold yet, to narrow it. */
	static JSONArray childTags(List<JSONObject> hits, Set<String> terms) throws Exception {
		Set<String> seen = new LinkedHashSet<>();
		for (JSONObject g : hits) for (String n : names(g)) if (!terms.contains(n)) seen.add(n);
		JSONArray out = new JSONArray();
		for (String n : seen) {
			JSONObject t = tagByName(n);
			if (t == null) continue;
			out.put(new JSONObject().put("id", t.optString("id")).put("name", n).put("picture", picture(t))
					.put("description", n).put("isedit", 0));
		}
		return out;
	}

	static String giftPage(StubServer.Request r, Set<String> terms, String tagsKey) throws Exception {
		List<JSONObject> hits = search(terms, r.param("price"), r.param("order"));
		JSONArray gifts = new JSONArray();
		for (JSONObject g : page(hits, r.intParam("currentPage", 1), r.intParam("pageSize", 0))) gifts.put(gift(g));
		return StubServer.ok(new JSONObject().put("gifts", gifts).put(tagsKey, childTags(hits, terms)));
	}

	/** Tag ids (of any separator) to their names. */
	static Set<String> tagNames(String ids) {
		Set<String> out = new LinkedHashSet<>();
		for (String id : split(ids)) {
			JSONObject t = tag(id);
			out.add(t == null ? id : t.optString("name"));
		}
		return out;
	}

	static synchronized String setFavorite(StubServer.Request r) throws Exception {
		String u = user(r);
		String id = r.param("giftId");
		if (u.isEmpty() || findGift(id) == null) return StubServer.envelope(0, null);
		Set<String> fav = sFavorites.computeIfAbsent(u, k -> new LinkedHashSet<>());
		if (!fav.remove(id)) fav.add(id);
		return StubServer.ok(new JSONObject().put("isFavorite", fav.contains(id) ? 1 : 0));
	}

	static synchronized String favoriteInfo(StubServer.Request r) throws Exception {
		Set<String> fav = sFavorites.get(user(r));
		JSONArray out = new JSONArray();
		if (fav != null) {
			for (String id : fav) {
				JSONObject g = gift(findGift(id));
				out.put(new JSONObject(g.toString()).put("id", id).put("recommendCount", 0)
						.put("putawayTime", "").put("isRecommend", "0").put("priority", 0).put("status", 1)
						.put("readCount", 0).put("isValidate", "1").put("userjid", user(r)));
			}
		}
		return StubServer.ok(out);
	}

	static synchronized String comment(StubServer.Request r) throws Exception {
		String id = r.param("giftId");
		String content = r.param("content");
		if (findGift(id) == null || content == null || content.trim().isEmpty() || user(r).isEmpty()) {
			return StubServer.envelope(0, null);
		}
		JSONObject c = new JSONObject().put("id", sNextId++).put("content", content)
				.put("createDate", System.currentTimeMillis() / 1000).put("giftId", id).put("isValidate", 1)
				.put("userjid", user(r)).put("nickname", user(r));
		sComments.computeIfAbsent(id, k -> new ArrayList<>()).add(c);
		return StubServer.ok(c);
	}

	static synchronized String comments(StubServer.Request r) throws Exception {
		List<JSONObject> all = new ArrayList<>(sComments.getOrDefault(r.param("giftId"), new ArrayList<>()));
		java.util.Collections.reverse(all);
		JSONArray out = new JSONArray();
		for (JSONObject c : page(all, r.intParam("currentPage", 1), r.intParam("pageSize", 0))) out.put(c);
		return StubServer.ok(out);
	}

	// ---- categories and the custom wizard ----

	static String categories(StubServer.Request r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject t : list("tags")) {
			if (!"category".equals(t.optString("group"))) continue;
			JSONArray items = new JSONArray();
			for (JSONObject c : list("tags")) {
				if (t.optString("id").equals(c.optString("parent"))) {
					items.put(new JSONObject().put("id", c.optInt("id")).put("name", c.optString("name"))
							.put("tagId", c.optString("id")).put("icon", picture(c)));
				}
			}
			out.put(new JSONObject().put("name", t.optString("name")).put("id", t.optInt("id"))
					.put("tagId", t.optInt("id")).put("TagRelation3Buf", items));
		}
		return StubServer.ok(out);
	}

	static String customTags(StubServer.Request r, String group) throws Exception {
		JSONArray out = new JSONArray();
		String sex = r.param("sexTagId") != null ? r.param("sexTagId") : r.param("sexId");
		for (JSONObject t : list("tags")) {
			if (!group.equals(t.optString("group"))) continue;
			out.put(new JSONObject().put("name", t.optString("name")).put("tagId", t.optInt("id"))
					.put("flag", group).put("picture", picture(t)).put("sexTagId", sex == null ? "" : sex));
		}
		return StubServer.ok(out);
	}

	// ---- mall ----

	/** One catalogue: the mall's goods, then the goods of the cart, orders and zones (seed_discovery). */
	static JSONObject goods(int id) {
		for (JSONObject g : list("mallGoods")) if (g.optInt("goodsId") == id) return g;
		try {
			return DiscoveryEndpoints.findGoods(id);
		} catch (Exception e) {
			return null;
		}
	}

	static String goodsPicture(JSONObject g) {
		return g.optString("picture", "mall/" + g.optInt("goodsId") + ".jpg");
	}

	static JSONObject timedItem(JSONObject g) throws Exception {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, g.optInt("slot"));
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long start = c.getTimeInMillis();
		return new JSONObject().put("goodsId", g.optInt("goodsId")).put("name", g.optString("name"))
				.put("freight", g.optInt("freight")).put("picture", goodsPicture(g)).put("price", g.optDouble("price"))
				.put("originalPrice", g.optDouble("originalPrice")).put("startTime", String.valueOf(start))
				.put("endTime", String.valueOf(start + 2 * 3600 * 1000L)).put("description", g.optString("name"))
				.put("count", g.optInt("sold")).put("allGoods", g.optInt("allGoods"));
	}

	static JSONObject commonGift(JSONObject g) throws Exception {
		return new JSONObject().put("tagId", g.optInt("goodsId")).put("name", g.optString("name"))
				.put("price", g.optDouble("price")).put("picture", goodsPicture(g)).put("description", g.optString("name"))
				.put("freight", g.optInt("freight")).put("address", "").put("buylink", "")
				.put("originalPrice", g.optDouble("originalPrice")).put("alreadyBought", g.optInt("sold"))
				.put("createDate", System.currentTimeMillis()).put("allGoods", g.optInt("allGoods"))
				.put("favoriteCount", 0).put("shareCount", 0).put("commentCount", 0).put("bestLuck", 0)
				.put("type", 0).put("state", 0).put("from", "").put("attribute", "").put("count", 1)
				.put("remaining", g.optInt("allGoods") - g.optInt("sold")).put("limited", 0);
	}

	/** Time-limited deals grouped by the hour their slot starts. */
	static String timedRob(StubServer.Request r) throws Exception {
		Map<Integer, JSONArray> slots = new LinkedHashMap<>();
		for (JSONObject g : list("mallGoods")) slots.computeIfAbsent(g.optInt("slot"), k -> new JSONArray()).put(timedItem(g));
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		JSONArray out = new JSONArray();
		for (Map.Entry<Integer, JSONArray> e : slots.entrySet()) {
			String state = hour < e.getKey() ? "即将开始" : hour < e.getKey() + 2 ? "抢购中" : "已结束";
			out.put(new JSONObject().put("title", String.format(Locale.US, "%02d:00", e.getKey()))
					.put("description", state).put("timeBody", e.getValue()));
		}
		return StubServer.ok(out);
	}

	static String goodsDetail(StubServer.Request r) throws Exception {
		JSONObject g = goods(r.intParam("goodsId", -1));
		if (g == null) return StubServer.ok(new JSONArray());
		JSONArray attrs = new JSONArray();
		String[][] kinds = { { "颜色", "colors" }, { "尺寸", "sizes" } };
		for (String[] k : kinds) {
			JSONArray values = new JSONArray();
			JSONArray v = g.optJSONArray(k[1]);
			for (int i = 0; v != null && i < v.length(); i++) values.put(new JSONObject().put("attrValue", v.optString(i)));
			attrs.put(new JSONObject().put("attrName", k[0]).put("childAttrs", values));
		}
		JSONObject item = new JSONObject().put("goodsId", g.optInt("goodsId")).put("name", g.optString("name"))
				.put("freight", g.optInt("freight")).put("price", g.optDouble("price")).put("description", g.optString("name"))
				.put("EcsGoodsGallery", new JSONArray().put(new JSONObject().put("url", goodsPicture(g))))
				.put("picture", goodsPicture(g)).put("attribute", attrs);
		return StubServer.ok(new JSONArray().put(item));
	}

	// ---- mall delivery addresses ----

	static synchronized String mallSaveAddress(StubServer.Request r, boolean add) throws Exception {
		String u = user(r);
		if (u.isEmpty() || r.param("receiver") == null || r.param("mobile") == null) return StubServer.envelope(0, null);
		List<JSONObject> list = sMallAddresses.computeIfAbsent(u, k -> new ArrayList<>());
		JSONObject a = null;
		if (add) {
			a = new JSONObject().put("addressId", sNextId++);
			list.add(a);
		} else {
			for (JSONObject o : list) if (o.optInt("addressId") == r.intParam("addressId", -1)) a = o;
			if (a == null) return StubServer.envelope(0, null);
		}
		for (String k : new String[] { "city", "country", "county", "detail", "mobile", "postCode", "province",
				"receiver", "tel", "email", "sign", "fullPath" }) {
			a.put(k, r.param(k) == null ? "" : r.param(k));
		}
		a.put("userjid", u);
		boolean makeDefault = r.intParam("defaultAddress", 0) == 1 || list.size() == 1;
		if (makeDefault) for (JSONObject o : list) o.put("defaultAddress", o == a ? 1 : 0);
		else a.put("defaultAddress", 0);
		return StubServer.ok(a);
	}

	static synchronized String mallAddresses(StubServer.Request r) throws Exception {
		return StubServer.ok(new JSONArray(sMallAddresses.getOrDefault(user(r), new ArrayList<>())));
	}

	static synchronized String mallDefaultAddress(StubServer.Request r) throws Exception {
		for (JSONObject a : sMallAddresses.getOrDefault(user(r), new ArrayList<>())) {
			if (a.optInt("defaultAddress") == 1) return StubServer.ok(a);
		}
		return StubServer.envelope(0, null);
	}

	static synchronized String mallDeleteAddress(StubServer.Request r) throws Exception {
		List<JSONObject> list = sMallAddresses.getOrDefault(user(r), new ArrayList<>());
		int id = r.intParam("address_id", -1);
		boolean wasDefault = false;
		for (JSONObject a : list) if (a.optInt("addressId") == id) wasDefault = a.optInt("defaultAddress") == 1;
		if (!list.removeIf(a -> a.optInt("addressId") == id)) return StubServer.envelope(0, null);
		if (wasDefault && !list.isEmpty()) list.get(0).put("defaultAddress", 1);
		return StubServer.ok(null);
	}

	static synchronized String mallSetDefault(StubServer.Request r) throws Exception {
		List<JSONObject> list = sMallAddresses.getOrDefault(user(r), new ArrayList<>());
		int id = r.intParam("address_id", -1);
		boolean found = false;
		for (JSONObject a : list) found |= a.optInt("addressId") == id;
		if (!found) return StubServer.envelope(0, null);
		for (JSONObject a : list) a.put("defaultAddress", a.optInt("addressId") == id ? 1 : 0);
		return StubServer.ok(null);
	}

	// ---- sign-in and points ----

	static int continuous(TreeSet<String> days) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		if (!days.contains(f.format(c.getTime()))) c.add(Calendar.DAY_OF_MONTH, -1);
		int n = 0;
		while (days.contains(f.format(c.getTime()))) {
			n++;
			c.add(Calendar.DAY_OF_MONTH, -1);
		}
		return n;
	}

	static synchronized String signIn(StubServer.Request r) throws Exception {
		String u = user(r);
		if (u.isEmpty()) return StubServer.envelope(0, null);
		TreeSet<String> days = sSignIns.computeIfAbsent(u, k -> new TreeSet<>());
		boolean already = !days.add(today());
		int streak = continuous(days);
		if (!already) {
			// 10 points a day, 25 more from the 7th day in a row, 150 more from the 30th
			int add = 10 + (streak >= 7 ? 25 : 0) + (streak >= 30 ? 150 : 0);
			sScores.merge(u, add, Integer::sum);
		}
		JSONObject body = new JSONObject().put("continuous", streak).put("score", sScores.getOrDefault(u, 0))
				.put("signDate", today() + " 00:00:00");
		return StubServer.envelope(already ? 2 : 1, body);
	}

	static synchronized String scoreInfo(StubServer.Request r) throws Exception {
		String u = user(r);
		TreeSet<String> days = sSignIns.getOrDefault(u, new TreeSet<>());
		JSONArray signIns = new JSONArray();
		for (String d : days) signIns.put(new JSONObject().put("createDate", d + " 00:00:00"));
		JSONObject body = new JSONObject().put("continuous", continuous(days)).put("score", sScores.getOrDefault(u, 0))
				.put("counts", days.size()).put("signIns", signIns);
		if (!days.isEmpty()) body.put("signDate", days.last() + " 00:00:00");
		return StubServer.ok(body);
	}

	// ---- lucky draw ----

	static JSONObject award(int id) {
		for (JSONObject a : list("awards")) if (a.optInt("id") == id) return a;
		return null;
	}

	static JSONObject awardJson(JSONObject a) throws Exception {
		return new JSONObject().put("id", a.optInt("id")).put("title", a.optString("title"))
				.put("description", a.optString("description")).put("picture", "award/" + a.optInt("id") + ".jpg")
				.put("bannerPicture", "award/banner" + a.optInt("id") + ".jpg").put("supporter", a.optString("supporter"))
				.put("buyLink", "http://item.taobao.example/award.htm?id=" + a.optInt("id"))
				.put("consumpScore", a.optInt("consumpScore")).put("createDate", today()).put("isValidate", 1)
				.put("priority", a.optInt("priority")).put("price", a.optDouble("price"))
				.put("isBanner", a.optInt("isBanner")).put("probabilityId", a.optInt("id"));
	}

	static synchronized String awards(StubServer.Request r) throws Exception {
		JSONArray banner = new JSONArray();
		JSONArray awards = new JSONArray();
		List<JSONObject> rest = new ArrayList<>();
		for (JSONObject a : list("awards")) {
			if (a.optInt("isBanner") == 1) banner.put(awardJson(a));
			else rest.add(a);
		}
		// banner and the three ads on page 1, the grid pages after them
		for (JSONObject a : page(rest, r.intParam("page", 1), 8)) awards.put(awardJson(a));
		if (r.intParam("page", 1) > 1) banner = new JSONArray();
		return StubServer.ok(new JSONObject().put("score", sScores.getOrDefault(user(r), 0)).put("banner", banner)
				.put("awards", awards));
	}

	/** A draw: free once a day, else it costs the award's points; the level follows the draw count. */
	static synchronized String scratch(StubServer.Request r) throws Exception {
		String u = user(r);
		JSONObject a = award(r.intParam("aid", -1));
		if (u.isEmpty() || a == null) return StubServer.envelope(0, null);
		boolean free = "1".equals(r.param("free")) && !today().equals(sFreeDraws.get(u));
		int cost = free ? 0 : a.optInt("consumpScore");
		int score = sScores.getOrDefault(u, 0);
		if (score < cost) return StubServer.envelope(5, null);
		if (free) sFreeDraws.put(u, today());
		List<JSONObject> won = sUserAwards.computeIfAbsent(u, k -> new ArrayList<>());
		int draws = sDraws.merge(u, 1, Integer::sum);
		// every third draw wins: levels 4, 3, 2, 1 in turn
		int level = draws % 3 == 1 ? 4 - (draws / 3) % 4 : -1;
		JSONArray levelScores = seed().optJSONArray("levelScores");
		int add = level > 0 ? levelScores.optInt(level) : 0;
		score = score - cost + add;
		sScores.put(u, score);
		int userAwardId = 0;
		if (level > 0) {
			userAwardId = sNextId++;
			won.add(new JSONObject().put("userAwardId", userAwardId).put("awardId", a.optInt("id")).put("status", 1)
					.put("time", now()));
			String name = r.param("nickName") == null || r.param("nickName").isEmpty() ? u : r.param("nickName");
			sWinners.add(0, new JSONObject().put("name", name).put("time", now()).put("title", a.optString("title")));
		}
		return StubServer.ok(new JSONObject().put("score", score).put("scoreAdd", add).put("scoreReduce", cost)
				.put("award", level > 0 ? a.optInt("id") : 0).put("awardLv", level).put("userAwardId", userAwardId)
				.put("awardDate", now()).put("status", level > 0 ? 1 : 0));
	}

	static synchronized String userAwards(StubServer.Request r) throws Exception {
		String u = user(r);
		JSONArray out = new JSONArray();
		for (JSONObject w : sUserAwards.getOrDefault(u, new ArrayList<>())) {
			JSONObject a = award(w.optInt("awardId"));
			out.put(new JSONObject().put("awardId", w.optInt("awardId")).put("picture", "award/" + w.optInt("awardId") + ".jpg")
					.put("status", w.optInt("status")).put("time", w.optString("time")).put("title", a.optString("title"))
					.put("userAwardId", w.optInt("userAwardId")));
		}
		return StubServer.ok(new JSONObject().put("score", sScores.getOrDefault(u, 0)).put("awards", out));
	}

	static synchronized JSONObject userAward(int id) {
		for (List<JSONObject> l : sUserAwards.values()) for (JSONObject w : l) if (w.optInt("userAwardId") == id) return w;
		return null;
	}

	static synchronized String makeOrder(StubServer.Request r) throws Exception {
		JSONObject w = userAward(r.intParam("userAwardId", -1));
		int addressId = r.intParam("addressId", -1);
		JSONObject address = null;
		for (List<JSONObject> l : sPrizeAddresses.values()) for (JSONObject a : l) if (a.optInt("addressId") == addressId) address = a;
		if (w == null || address == null || w.optInt("status") != 1) return StubServer.envelope(0, null);
		w.put("status", 2).put("addressId", addressId).put("expressNumber", String.format(Locale.US, "SF%010d", w.optInt("userAwardId")));
		return StubServer.ok(null);
	}

	static synchronized String checkOrder(StubServer.Request r) throws Exception {
		JSONObject w = userAward(r.intParam("userAwardId", -1));
		if (w == null || !w.has("expressNumber")) return StubServer.envelope(0, null);
		return StubServer.ok(new JSONObject().put("expressNumber", w.optString("expressNumber")));
	}

	static synchronized String prizeSaveAddress(StubServer.Request r, boolean add) throws Exception {
		String u = user(r);
		if (u.isEmpty() || r.param("receiver") == null || r.param("mobile") == null) return StubServer.envelope(0, null);
		List<JSONObject> list = sPrizeAddresses.computeIfAbsent(u, k -> new ArrayList<>());
		JSONObject a = null;
		if (add) {
			a = new JSONObject().put("addressId", sNextId++);
			list.add(a);
		} else {
			for (JSONObject o : list) if (o.optInt("addressId") == r.intParam("addressId", -1)) a = o;
			if (a == null) return StubServer.envelope(0, null);
		}
		for (String k : new String[] { "block", "city", "country", "county", "mobile", "postCode", "province", "receiver", "tel" }) {
			a.put(k, r.param(k) == null || "null".equals(r.param(k)) ? "" : r.param(k));
		}
		String detail = r.param("detail");
		if (detail == null || detail.isEmpty() || "null".equals(detail)) {
			detail = a.optString("province") + a.optString("city") + a.optString("county") + a.optString("block");
		}
		a.put("detail", detail).put("priority", r.intParam("priority", 0));
		return StubServer.ok(a);
	}

	// ---- routes ----

	static void register(StubServer s) {
		s.route("Mobile/Tag/getCrowdTags4", GiftEndpoints::crowdTags);
		s.route("Mobile/Tag/getSelectedTags2", r -> {
			JSONArray ids = seed().optJSONArray("selected");
			JSONArray out = new JSONArray();
			for (int i = 0; i < ids.length(); i++) {
				JSONObject t = tag(ids.optString(i));
				out.put(likeTag(t, i).put("isRecommend", "category".equals(t.optString("group")) ? 1 : t.optInt("isRecommend")));
			}
			return StubServer.ok(out);
		});
		s.route("Mobile/Tag/getObjTags", r -> tagsOfGroup("obj"));
		s.route("Mobile/Tag/getOccasionTags", r -> tagsOfGroup("occasion"));
		s.route("Mobile/Tag/getStyleTags", r -> tagsOfGroup("style"));
		s.route("Mobile/Tag/getPTags", GiftEndpoints::categories);
		s.route("Mobile/Tag/getParentTags", r -> customTags(r, "obj"));
		s.route("Mobile/Tag/getOccationTags", r -> customTags(r, "occasion"));
		s.route("Mobile/Tag/getInterestTags", r -> customTags(r, "style"));

		s.route("Mobile/Gift/getGiftsByTagName", r -> giftPage(r, split(r.param("tags")), "childTags"));
		s.route("Mobile/Tag/getCTags", r -> giftPage(r, tagNames(r.param("tags")), "tags"));
		s.route("Mobile/Tag/getFavoriteTags", r -> giftPage(r, tagNames(r.param("tagIds")), "childTags"));
		s.route("Mobile/Gift/searchTag", r -> {
			String q = r.param("name") == null ? "" : r.param("name").trim();
			JSONArray out = new JSONArray();
			if (!q.isEmpty()) for (JSONObject t : list("tags")) if (t.optString("name").contains(q)) out.put(t.optString("name"));
			return StubServer.ok(out);
		});
		s.route("Mobile/Gift/getGift", r -> {
			JSONObject g = findGift(r.param("gid"));
			return g == null ? StubServer.envelope(0, null) : StubServer.ok(gift(g));
		});
		s.route("Mobile/Gift/setFavorite", GiftEndpoints::setFavorite);
		s.route("Mobile/Gift/getFavoriteInfo", GiftEndpoints::favoriteInfo);
		s.route("Mobile/Gift/comment", GiftEndpoints::comment);
		s.route("Mobile/Gift/getComments", GiftEndpoints::comments);
		s.route("Mobile/Gift/giftDetail", r -> {
			JSONObject g = findGift(r.param("gid"));
			return g == null ? "" : "<html><body><h3>" + g.optString("name") + "</h3><p>" + String.join(" ", names(g)) + "</p></body></html>";
		});

		s.route("Admin/Mall/getGoodsCollection", GiftEndpoints::goodsDetail);
		s.route("Admin/Mall/goodsDetail", r -> {
			JSONObject g = goods(r.intParam("gid", -1));
			return g == null ? "" : "<html><body><h3>" + g.optString("name") + "</h3></body></html>";
		});
		s.route("Admin/Mall/getTimedRob", GiftEndpoints::timedRob);
		s.route("Mobile/Temp/getPriceZone", GiftEndpoints::timedRob);
		s.route("Mobile/Temp/getMembersArea", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject g : list("mallGoods")) if ("dollar".equals(g.optString("zone"))) out.put(commonGift(g));
			return StubServer.ok(out);
		});
		s.route("admin/Mall/getNewGift", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject z : list("zones")) out.put(new JSONObject().put("name", z.optString("name")).put("catId", z.optString("catId")));
			return StubServer.ok(out);
		});
		s.route("Mobile/Temp/getMyRedEnvelope", r -> StubServer.ok(seed().optJSONArray("redEnvelopes")));
		s.route("Admin/RedEnvelope/getPayDetailInfo", r -> {
			double total = 0;
			String[] ids = r.param("goodsId") == null ? new String[0] : r.param("goodsId").split("_");
			String[] nums = r.param("goodsNum") == null ? new String[0] : r.param("goodsNum").split("_");
			for (int i = 0; i < ids.length && i < nums.length; i++) {
				JSONObject g = goods(Integer.parseInt(ids[i].trim()));
				if (g != null) total += g.optDouble("price") * Integer.parseInt(nums[i].trim()) + g.optInt("freight");
			}
			return StubServer.ok(new JSONObject().put("payPrice", total));
		});

		s.route("Admin/Order/addDeliveryAddress", r -> mallSaveAddress(r, true));
		s.route("Admin/Order/updateAddress", r -> mallSaveAddress(r, false));
		s.route("Admin/Order/getAddress", GiftEndpoints::mallAddresses);
		s.route("Admin/Order/deleteAddress", GiftEndpoints::mallDeleteAddress);
		s.route("Admin/Order/getDefaultAddress", GiftEndpoints::mallDefaultAddress);
		s.route("Admin/Order/updateDefaultAddress", GiftEndpoints::mallSetDefault);

		s.route("Mobile/Score/signIn", GiftEndpoints::signIn);
		s.route("Mobile/Score/getScoreInfo", GiftEndpoints::scoreInfo);
		s.route("Mobile/Score/getAwards", GiftEndpoints::awards);
		s.route("Mobile/Score/winningMsg", r -> {
			synchronized (GiftEndpoints.class) {
				return StubServer.ok(new JSONArray(page(sWinners, 1, 10)));
			}
		});
		s.route("Mobile/Score/scratchAwards", GiftEndpoints::scratch);
		s.route("Mobile/Score/userAwardList", GiftEndpoints::userAwards);
		s.route("Mobile/Score/awardDetail", r -> {
			JSONObject a = award(r.intParam("aid", -1));
			return a == null ? StubServer.envelope(0, null) : StubServer.ok(awardJson(a));
		});
		s.route("Mobile/Score/readDetail", r -> {
			if (award(r.intParam("aid", -1)) == null) return StubServer.envelope(0, null);
			synchronized (GiftEndpoints.class) {
				sAwardReads.merge(r.intParam("aid", -1), 1, Integer::sum);
			}
			return StubServer.ok(null);
		});
		s.route("Mobile/Score/makeOrder", GiftEndpoints::makeOrder);
		s.route("Mobile/Score/checkOrder", GiftEndpoints::checkOrder);
		s.route("Mobile/Score/addDeliveryAddress", r -> prizeSaveAddress(r, true));
		s.route("Mobile/Score/updateDeliveryAddress", r -> prizeSaveAddress(r, false));
		s.route("Mobile/Score/getDeliveryAddress", r -> {
			synchronized (GiftEndpoints.class) {
				return StubServer.ok(new JSONArray(sPrizeAddresses.getOrDefault(user(r), new ArrayList<>())));
			}
		});
		s.route("Mobile/Score/deleteDeliveryAddress", r -> {
			synchronized (GiftEndpoints.class) {
				List<JSONObject> list = sPrizeAddresses.getOrDefault(user(r), new ArrayList<>());
				int id = r.intParam("addressId", -1);
				return list.removeIf(a -> a.optInt("addressId") == id) ? StubServer.ok(null) : StubServer.envelope(0, null);
			}
		});
	}
}
