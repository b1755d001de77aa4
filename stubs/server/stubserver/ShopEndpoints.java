package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stub server's endpoints for the shop part (see StubServer): strategies and their comments and
 * favourites, topics, the parent-mode tags, banner and Taobao proxy (AliSea), good shops, interest
 * tags, the old shop catalogue and the app market. Lists come from seed_shop.json; what the app posts
 * (comments, favourites, shares, liked tags, collections) is kept in memory and shows in later answers.
 */
public class ShopEndpoints {

	/** strategyId -> comments posted (newest last) */
	static final Map<String, List<JSONObject>> sStrategyComments = new HashMap<>();
	/** userjid -> favourite strategy ids */
	static final Map<String, Set<String>> sStrategyFavorites = new HashMap<>();
	/** userjid -> favourite Taobao items (open_iid) */
	static final Map<String, Set<String>> sItemFavorites = new HashMap<>();
	/** userjid -> collected commodity ids of the old shop */
	static final Map<String, Set<Integer>> sCommodityCollections = new HashMap<>();
	/** userjid -> interest tag ids saved */
	static final Map<String, String> sLikeTags = new HashMap<>();
	static final Map<String, Integer> sShareCounts = new HashMap<>();
	static int sNextCommentId = 1000;

	static JSONObject seed() {
		return StubServer.seed("shop");
	}

	static List<JSONObject> list(String key) {
		JSONArray a = seed().optJSONArray(key);
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) out.add(a.optJSONObject(i));
		return out;
	}

	static JSONObject find(String key, String idKey, String id) {
		for (JSONObject o : list(key)) if (o.optString(idKey).equals(id)) return o;
		return null;
	}

	static <T> List<T> page(List<T> all, int page, int size) {
		if (size <= 0) return all;
		int from = Math.max(0, (Math.max(page, 1) - 1) * size);
		if (from >= all.size()) return new ArrayList<>();
		return all.subList(from, Math.min(all.size(), from + size));
	}

	static String user(StubServer.Request r) {
		String u = r.param("userjid");
		return u == null ? "" : u;
	}

	static Set<String> of(Map<String, Set<String>> m, String user) {
		return m.computeIfAbsent(user, k -> new LinkedHashSet<>());
	}

	static int countFavorites(Map<String, Set<String>> m, String id) {
		int n = 0;
		for (Set<String> s : m.values()) if (s.contains(id)) n++;
		return n;
	}

	/** Whether a seed row is one for what is asked: each of these keys that the row names must be the value asked. */
	static boolean asked(JSONObject row, StubServer.Request r, String... keys) {
		for (String k : keys) if (row.has(k) && !row.optString(k).equals(r.param(k))) return false;
		return true;
	}

	static Set<String> split(String s) {
		Set<String> out = new LinkedHashSet<>();
		if (s == null) return out;
		for (String p : s.split("[,;_ ]")) if (!p.trim().isEmpty()) out.add(p.trim());
		return out;
	}

	// ---- strategies ----

	static synchronized JSONObject strategy(JSONObject s) throws Exception {
		String id = s.optString("id");
		List<JSONObject> comments = sStrategyComments.get(id);
		Integer shares = sShareCounts.get(id);
		return new JSONObject()
				.put("id", id).put("strategyId", id)
				.put("title", s.optString("title"))
				.put("description", s.optString("description"))
				.put("picture", s.optString("picture"))
				.put("createDate", s.optLong("createDate"))
				.put("favoriteCount", s.optInt("favoriteCount") + countFavorites(sStrategyFavorites, id))
				.put("shareCount", s.optInt("shareCount") + (shares == null ? 0 : shares))
				.put("commentCount", s.optInt("commentCount") + (comments == null ? 0 : comments.size()));
	}

	static boolean hasTag(JSONObject s, Set<String> tags) {
		JSONArray t = s.optJSONArray("tags");
		for (int i = 0; t != null && i < t.length(); i++) if (tags.contains(t.optString(i))) return true;
		return false;
	}

	/** A gift of the gift catalogue (seed_gift.json, see GiftEndpoints) with its Taobao item, if it has one. */
	static JSONObject gift(String giftId) throws Exception {
		JSONObject g = GiftEndpoints.findGift(giftId);
		if (g == null) return null;
		return GiftEndpoints.gift(g).put("taobaoGiftId", seed().optJSONObject("giftTaobao").optString(giftId));
	}

	static String strategiesByTagName(StubServer.Request r) throws Exception {
		Set<String> tags = split(r.param("tags"));
		List<JSONObject> hits = new ArrayList<>();
		for (JSONObject s : list("strategies")) if (tags.isEmpty() || hasTag(s, tags)) hits.add(s);
		hits.sort(Comparator.comparingLong((JSONObject s) -> s.optLong("createDate")).reversed());
		if ("1".equals(r.param("getGift"))) {
			JSONArray gifts = new JSONArray();
			Set<String> seen = new LinkedHashSet<>();
			for (JSONObject s : hits) {
				JSONArray g = s.optJSONArray("gifts");
				for (int i = 0; g != null && i < g.length(); i++) seen.add(g.optString(i));
			}
			List<String> ids = page(new ArrayList<>(seen), r.intParam("currentPage", 1), r.intParam("pageSize", 0));
			for (String id : ids) {
				JSONObject one = gift(id);
				if (one != null) gifts.put(one);
			}
			return StubServer.ok(gifts);
		}
		JSONArray out = new JSONArray();
		for (JSONObject s : page(hits, r.intParam("currentPage", 1), r.intParam("pageSize", 0))) out.put(strategy(s));
		// the feed is refreshed at the next full hour (seconds)
		long next = (System.currentTimeMillis() / 1000 / 3600 + 1) * 3600;
		return StubServer.ok(new JSONObject().put("strategies", out).put("updateTime", next));
	}

	static synchronized String strategyComment(StubServer.Request r) throws Exception {
		String sid = r.param("strategyId");
		String content = r.param("content");
		if (sid == null || find("strategies", "id", sid) == null || content == null || content.trim().isEmpty()) {
			return StubServer.envelope(0, null);
		}
		String user = user(r);
		JSONObject c = new JSONObject().put("id", sNextCommentId++).put("content", content)
				.put("createDate", System.currentTimeMillis()).put("strategyId", sid).put("isValidate", 1)
				.put("userjid", user).put("nickname", user);
		sStrategyComments.computeIfAbsent(sid, k -> new ArrayList<>()).add(c);
		return StubServer.ok(c);
	}

	static synchronized String strategyComments(StubServer.Request r) throws Exception {
		String sid = r.param("strategyId");
		List<JSONObject> all = new ArrayList<>();
		List<JSONObject> posted = sStrategyComments.get(sid);
		if (posted != null) for (int i = posted.size() - 1; i >= 0; i--) all.add(posted.get(i));
		for (JSONObject c : list("strategyComments")) {
			if (c.optString("strategyId").equals(sid)) all.add(new JSONObject(c.toString()).put("isValidate", 1));
		}
		JSONArray out = new JSONArray();
		for (JSONObject c : page(all, r.intParam("currentPage", 1), r.intParam("pageSize", 0))) out.put(c);
		return StubServer.ok(out);
	}

	static synchronized String setStrategyFavorite(StubServer.Request r) throws Exception {
		String sid = r.param("strategyId");
		String user = user(r);
		if (user.isEmpty() || sid == null || find("strategies", "id", sid) == null) return StubServer.envelope(0, null);
		Set<String> fav = of(sStrategyFavorites, user);
		boolean added = fav.add(sid);
		if (!added) fav.remove(sid);
		return StubServer.ok(strategy(find("strategies", "id", sid)).put("isFavorite", added ? 1 : 0));
	}

	static synchronized String strategyFavoriteInfo(StubServer.Request r) throws Exception {
		JSONArray out = new JSONArray();
		for (String sid : of(sStrategyFavorites, user(r))) {
			JSONObject s = strategy(find("strategies", "id", sid));
			out.put(new JSONObject().put("id", sid).put("strategyId", sid).put("title", s.get("title"))
					.put("picture", s.get("picture")).put("description", s.get("description"))
					.put("favoriteCount", s.get("favoriteCount")).put("recommendCount", 0)
					.put("commentCount", s.get("commentCount")).put("putawayTime", "")
					.put("createDate", s.get("createDate")).put("shareCount", s.get("shareCount"))
					.put("isNew", 0).put("isHot", 0).put("isRecommend", 0).put("priority", 0).put("status", 1)
					.put("readCount", 0).put("bottomType", "0").put("isValidate", "1").put("userjid", user(r)));
		}
		return StubServer.ok(out);
	}

	static String topics(StubServer.Request r) throws Exception {
		String action = r.param("action");
		List<JSONObject> all = new ArrayList<>();
		for (JSONObject t : list("topics")) {
			if ("1".equals(action) && t.optInt("recommend") != 1) continue;
			all.add(new JSONObject().put("id", t.optString("id")).put("flag", t.optString("flag"))
					.put("name", t.optString("name")).put("picture", t.optString("picture"))
					.put("description", t.optString("description")));
		}
		JSONArray out = new JSONArray();
		for (JSONObject t : page(all, r.intParam("page", 1), r.intParam("size", 0))) out.put(t);
		return StubServer.ok(out);
	}

	// ---- parent-mode tags, banner, Taobao proxy ----

	static JSONObject taeItem(JSONObject i) throws Exception {
		return new JSONObject().put("ju_item", "false").put("post_fee", i.optDouble("post_fee"))
				.put("cid", i.optString("tag_id")).put("location", new JSONObject().put("city", i.optString("city")).put("state", i.optString("state")))
				.put("istk", "true").put("mall", "false").put("nick", i.optString("nick"))
				.put("open_auction_iid", i.optString("open_iid")).put("open_iid", i.optString("open_iid"))
				.put("open_id", i.optString("open_iid")).put("price", i.optDouble("price"))
				.put("price_wap", String.valueOf(i.optDouble("price"))).put("reserve_price", i.optDouble("reserve_price"))
				.put("title", i.optString("title")).put("pic_url", i.optString("pic_url")).put("shop_name", i.optString("shop_name"));
	}

	static JSONObject selectItem(JSONObject i) throws Exception {
		return new JSONObject().put("discount_price", i.optString("discount_price")).put("open_iid", i.optString("open_iid"))
				.put("pic_url", i.optString("pic_url")).put("pics", i.optString("pic_url")).put("tag_id", i.optString("tag_id"))
				.put("title", i.optString("title")).put("shop_type", "C").put("price", String.valueOf(i.optDouble("price")))
				.put("properties_and_values", "");
	}

	static String itemsByTags(StubServer.Request r) throws Exception {
		Set<String> tags = split(r.param("tagIds"));
		List<JSONObject> hits = new ArrayList<>();
		for (JSONObject i : list("taobaoItems")) if (tags.isEmpty() || tags.contains(i.optString("tag_id"))) hits.add(selectItem(i));
		JSONArray out = new JSONArray();
		for (JSONObject i : page(hits, r.intParam("page", 1), r.intParam("pageSize", 0))) out.put(i);
		return new JSONObject().put("items", new JSONObject().put("i_select_item", out)).toString();
	}

	static String itemDetail(StubServer.Request r) throws Exception {
		String id = r.param("openIids");
		if (id == null) id = r.param("numIids");
		JSONObject i = find("taobaoItems", "open_iid", id);
		if (i == null) return new JSONObject().put("items", new JSONObject()).toString();
		return new JSONObject().put("items", new JSONObject().put("x_item", taeItem(i))).toString();
	}

	static String relatedItems(StubServer.Request r) throws Exception {
		JSONObject i = find("taobaoItems", "open_iid", r.param("openIid"));
		JSONArray out = new JSONArray();
		for (JSONObject o : list("taobaoItems")) {
			if (i == null || o == i || !o.optString("shop_name").equals(i.optString("shop_name"))
					&& !o.optString("tag_id").equals(i.optString("tag_id"))) continue;
			out.put(new JSONObject().put("open_iid", o.optString("open_iid")).put("pic_url", o.optString("pic_url"))
					.put("price", o.optDouble("price")).put("title", o.optString("title")));
		}
		return new JSONObject().put("items", new JSONObject().put("aitaobao_item", out)).toString();
	}

	static synchronized String itemInfo(StubServer.Request r) throws Exception {
		String gid = r.param("gid");
		JSONObject i = find("taobaoItems", "open_iid", gid);
		if (i == null) return StubServer.envelope(0, null);
		return StubServer.ok(new JSONObject().put("giftId", gid)
				.put("favoriteCount", String.valueOf(countFavorites(sItemFavorites, gid)))
				.put("salesCount", String.valueOf(i.optInt("salesCount"))));
	}

	static String itemRates(StubServer.Request r) throws Exception {
		String id = r.param("openIid");
		JSONArray out = new JSONArray();
		for (JSONObject o : list("itemRates")) {
			if (o.optString("open_iid").equals(id)) out.put(new JSONObject().put("feedback", o.optString("feedback")).put("nick", o.optString("nick")));
		}
		return new JSONObject().put("data", new JSONObject().put("rate_info", new JSONObject()
				.put("rate_list", new JSONObject().put("rate_item", out)))).toString();
	}

	static synchronized String setItemFavorite(StubServer.Request r) throws Exception {
		String gid = r.param("giftId");
		String user = user(r);
		if (user.isEmpty() || find("taobaoItems", "open_iid", gid) == null) return StubServer.envelope(0, null);
		Set<String> fav = of(sItemFavorites, user);
		boolean added = fav.add(gid);
		if (!added) fav.remove(gid);
		return StubServer.ok(new JSONObject().put("giftId", gid).put("isFavorite", added ? 1 : 0)
				.put("favoriteCount", countFavorites(sItemFavorites, gid)));
	}

	static synchronized String favoriteItems(StubServer.Request r) throws Exception {
		JSONArray out = new JSONArray();
		for (String id : of(sItemFavorites, user(r))) out.put(taeItem(find("taobaoItems", "open_iid", id)));
		return new JSONObject().put("items", new JSONObject().put("x_item", out)).toString();
	}

	static String olderPtags(StubServer.Request r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject t : list("olderPtags")) if (asked(t, r, "sexId")) out.put(t);
		return StubServer.ok(out);
	}

	static String olderCtags(StubServer.Request r) throws Exception {
		String pid = r.param("pId");
		JSONArray out = new JSONArray();
		for (JSONObject t : list("olderCtags")) {
			if (pid == null || t.optString("pId").equals(pid)) {
				out.put(new JSONObject().put("tagId", t.optString("tagId")).put("name", t.optString("name"))
						.put("icon", t.optString("icon")).put("bcId", t.optString("bcId")));
			}
		}
		return StubServer.ok(out);
	}

	static String olderAlltags(StubServer.Request r) throws Exception {
		return StubServer.ok(new JSONObject().put("tags", new JSONArray(list("olderPtags")))
				.put("totalBcId", seed().optString("totalBcId")));
	}

	static String olderAds(StubServer.Request r) throws Exception {
		return StubServer.ok(new JSONObject().put("ad", new JSONArray(list("ads"))));
	}

	// ---- good shops ----

	static JSONObject storeGift(JSONObject g) throws Exception {
		return new JSONObject().put("giftId", g.optString("giftId")).put("name", g.optString("name"))
				.put("picture", g.optString("picture")).put("price", g.optString("price"))
				.put("favoriteCount", g.optInt("favoriteCount")).put("buylink", g.optString("buylink"))
				.put("description", g.optString("description"));
	}

	static List<JSONObject> giftsOfStore(String storeId) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject g : list("storeGifts")) if (g.optString("storeId").equals(storeId)) out.add(g);
		return out;
	}

	static String tagStores(StubServer.Request r) throws Exception {
		Set<String> tags = split(r.param("tagId"));
		int recommend = r.intParam("isRecommend", 0);
		String attr = r.param("attrType");
		List<JSONObject> hits = new ArrayList<>();
		for (JSONObject s : list("stores")) {
			if (recommend == 1 && (s.optInt("recommend") != 1 || attr != null && !attr.equals(s.optString("attrType")))) continue;
			if (!tags.isEmpty()) {
				JSONArray st = s.optJSONArray("tags");
				boolean all = true;
				for (String t : tags) {
					boolean has = false;
					for (int i = 0; st != null && i < st.length(); i++) if (st.optString(i).equals(t)) has = true;
					all &= has;
				}
				if (!all) continue;
			}
			hits.add(s);
		}
		if (recommend == 2) {
			// 3: newest first, 2: most popular first, otherwise (5) the catalogue order
			if ("3".equals(attr)) hits.sort(Comparator.comparingLong((JSONObject s) -> s.optLong("createDate")).reversed());
			else if ("2".equals(attr)) hits.sort(Comparator.comparingInt((JSONObject s) -> s.optInt("popular")).reversed());
		}
		JSONArray out = new JSONArray();
		for (JSONObject s : page(hits, r.intParam("currentPage", 1), r.intParam("pageSize", 0))) {
			JSONArray gifts = new JSONArray();
			for (JSONObject g : giftsOfStore(s.optString("id"))) gifts.put(storeGift(g));
			out.put(new JSONObject().put("id", s.optString("id")).put("name", s.optString("name"))
					.put("icon", s.optString("icon")).put("description", s.optString("description")).put("gifts", gifts));
		}
		return StubServer.ok(out);
	}

	static String storeGifts(StubServer.Request r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject g : page(giftsOfStore(r.param("storeId")), r.intParam("currentPage", 1), r.intParam("pageSize", 0))) out.put(storeGift(g));
		return StubServer.ok(out);
	}

	static String storeDetail(StubServer.Request r) throws Exception {
		JSONObject s = find("stores", "id", r.param("sid"));
		if (s == null) return "<html><body>没有这家店</body></html>";
		return "<html><body><h3>" + s.optString("name") + "</h3><p>" + s.optString("description") + "</p></body></html>";
	}

	static String storeTags(String parent) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject t : list("storeTags")) {
			if (t.optString("parent").equals(parent)) {
				out.put(new JSONObject().put("id", t.optString("id")).put("name", t.optString("name")).put("icon", t.optString("icon")));
			}
		}
		return StubServer.ok(out);
	}

	// ---- interest tags ----

	static synchronized String interestTags(StubServer.Request r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject t : list("interestTags")) if (asked(t, r, "sexId", "occasionId")) out.put(t);
		return StubServer.ok(out);
	}

	static synchronized String saveLikeTags(StubServer.Request r) throws Exception {
		Set<String> ids = split(r.param("likeTagId"));
		JSONArray out = new JSONArray();
		for (JSONObject t : list("interestTags")) if (ids.contains(t.optString("tagId"))) out.put(t);
		sLikeTags.put(user(r), String.join(",", ids));
		return StubServer.ok(out);
	}

	// ---- old shop catalogue ----

	static synchronized JSONObject commodity(JSONObject c, String user) throws Exception {
		Set<Integer> col = sCommodityCollections.get(user);
		return new JSONObject(c.toString()).put("isCollect", col != null && col.contains(c.optInt("id")) ? 1 : 0);
	}

	static String shops(StubServer.Request r) throws Exception {
		String cat = r.param("catid");
		JSONArray out = new JSONArray();
		for (JSONObject c : list("commodities")) if (cat == null || c.optString("categoryId").equals(cat)) out.put(commodity(c, ""));
		return StubServer.ok(out);
	}

	static synchronized String collectCommodity(StubServer.Request r) throws Exception {
		int id = r.intParam("productId", -1);
		if (user(r).isEmpty() || find("commodities", "id", String.valueOf(id)) == null) return StubServer.envelope(0, null);
		sCommodityCollections.computeIfAbsent(user(r), k -> new LinkedHashSet<>()).add(id);
		return StubServer.ok(new JSONObject().put("productId", id));
	}

	static synchronized String collectedCommodities(StubServer.Request r) throws Exception {
		JSONArray out = new JSONArray();
		Set<Integer> col = sCommodityCollections.get(user(r));
		if (col != null) for (Integer id : col) {
			out.put(commodity(find("commodities", "id", String.valueOf(id)), user(r)).put("userjid", user(r)).put("productId", id));
		}
		return StubServer.ok(out);
	}

	static synchronized String delCollection(StubServer.Request r) throws Exception {
		Set<Integer> col = sCommodityCollections.get(user(r));
		if (col == null) return StubServer.envelope(0, null);
		boolean removed = false;
		for (String id : split(r.param("ids"))) {
			try {
				removed |= col.remove(Integer.parseInt(id));
			} catch (NumberFormatException e) {
				// not a commodity id
			}
		}
		return StubServer.envelope(removed ? 1 : 0, null);
	}

	// ---- app market ----

	static String appCategories(StubServer.Request r) throws Exception {
		return StubServer.ok(new JSONArray(list("appCategories")));
	}

	static String apps(String catId, boolean recommended) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject a : list("apps")) {
			if (recommended ? a.optInt("recommend") == 1 : a.optString("catId").equals(catId)) {
				JSONObject o = new JSONObject(a.toString());
				o.remove("catId");
				o.remove("recommend");
				out.put(o);
			}
		}
		return StubServer.ok(out);
	}

	/** Strategy/getStrategiesByTags (StrategyFragment via ChildendUtils.getGiftStrategyList): the strategies of the tags, newest first, one page, as a plain array. */
	static String strategiesByTags(StubServer.Request r) throws Exception {
		Set<String> tags = split(r.param("tags"));
		List<JSONObject> hits = new ArrayList<>();
		for (JSONObject s : list("strategies")) if (tags.isEmpty() || hasTag(s, tags)) hits.add(s);
		hits.sort(Comparator.comparingLong((JSONObject s) -> s.optLong("createDate")).reversed());
		JSONArray out = new JSONArray();
		for (JSONObject s : page(hits, r.intParam("currentPage", 1), r.intParam("pageSize", 0))) out.put(strategy(s));
		return StubServer.ok(out);
	}

	static void registerOrphans(StubServer s) {
		s.route("Mobile/Strategy/getStrategiesByTags", ShopEndpoints::strategiesByTags);
	}

	static void register(StubServer s) {
		registerOrphans(s);
		s.route("Mobile/Strategy/getStrategiesByTagName", ShopEndpoints::strategiesByTagName);
		s.route("Mobile/Strategy/getGiftsByStrategy", r -> {
			JSONObject st = find("strategies", "id", r.param("strategyId"));
			JSONArray out = new JSONArray();
			JSONArray g = st == null ? null : st.optJSONArray("gifts");
			for (int i = 0; g != null && i < g.length(); i++) {
				JSONObject one = gift(g.optString(i));
				if (one != null) out.put(one);
			}
			return StubServer.ok(out);
		});
		s.route("Mobile/Strategy/getStrategy", r -> {
			JSONObject st = find("strategies", "id", r.param("sid"));
			return st == null ? StubServer.envelope(0, null) : StubServer.ok(strategy(st));
		});
		s.route("Mobile/Strategy/comment", ShopEndpoints::strategyComment);
		s.route("Mobile/Strategy/getComments", ShopEndpoints::strategyComments);
		s.route("Mobile/Strategy/shareCount", r -> {
			String sid = r.param("sid");
			if (find("strategies", "id", sid) == null) return StubServer.envelope(0, null);
			synchronized (ShopEndpoints.class) {
				sShareCounts.merge(sid, 1, Integer::sum);
			}
			return StubServer.ok(null);
		});
		s.route("Mobile/Strategy/setFavorite", ShopEndpoints::setStrategyFavorite);
		s.route("Mobile/Strategy/getFavoriteInfo", ShopEndpoints::strategyFavoriteInfo);
		s.route("Mobile/Raider/index", ShopEndpoints::topics);

		s.route("Mobile/Tag/getOlderPtags", ShopEndpoints::olderPtags);
		s.route("Mobile/Tag/getOlderCtags", ShopEndpoints::olderCtags);
		s.route("Mobile/Tag/getOlderAlltags", ShopEndpoints::olderAlltags);
		s.route("Mobile/Tag/getNewOlderAdvertise", ShopEndpoints::olderAds);
		s.route("Mobile/AliSea/taobaoIselectItemsGet", ShopEndpoints::itemsByTags);
		s.route("Mobile/AliSea/taobaoTaeItemsList", ShopEndpoints::itemDetail);
		s.route("Mobile/AliSea/taobaoAtbItemsRelateGetController", ShopEndpoints::relatedItems);
		s.route("Mobile/AliSea/getGiftInfo", ShopEndpoints::itemInfo);
		s.route("Mobile/AliSea/taobaoTaeItemDetailGet", ShopEndpoints::itemRates);
		s.route("Mobile/AliSea/setGiftFavoriteInc", ShopEndpoints::setItemFavorite);
		s.route("Mobile/AliSea/getFavoriteGift", ShopEndpoints::favoriteItems);

		s.route("Mobile/Store/getTagStore", ShopEndpoints::tagStores);
		s.route("Mobile/Store/getStoreGift", ShopEndpoints::storeGifts);
		s.route("Mobile/Store/getStoreDetail", ShopEndpoints::storeDetail);
		s.route("Mobile/Store/getParentTag", r -> storeTags(""));
		s.route("Mobile/Store/getChildTag", r -> storeTags(r.param("tagId") == null ? "-" : r.param("tagId")));
		s.route("Mobile/Tag/getCrowdInterestTags", ShopEndpoints::interestTags);
		s.route("Mobile/Tag/saveLikeTagIds", ShopEndpoints::saveLikeTags);

		s.route("Mobile/Shop/getCategory", r -> StubServer.ok(new JSONArray(list("shopCategories"))));
		s.route("Mobile/Shop/getShops", ShopEndpoints::shops);
		s.route("Mobile/Shop/setProductCollection", ShopEndpoints::collectCommodity);
		s.route("Mobile/Shop/getCollectproudct", ShopEndpoints::collectedCommodities);
		s.route("Mobile/Shop/delCollection", ShopEndpoints::delCollection);
		s.route("Mobile/Apk/getCategory", ShopEndpoints::appCategories);
		s.route("Mobile/Apk/getApkList", r -> apps(r.param("catid"), false));
		s.route("Mobile/Apk/getRecommend", r -> apps(null, true));
	}
}
