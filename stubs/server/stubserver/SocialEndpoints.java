package stubserver;

import com.gotye.api.GotyeServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stub server's endpoints for the social part (see StubServer): the public and nearby groups
 * (seed_social.json plus the groups the app registers), their tags and search, adding members to an
 * IM group (the IM stand-in's own server, com.gotye.api.GotyeServer), and the notice poll: notices
 * posted with Message/generateMessage wait for their receiver until Message/getMessage fetches them.
 */
public class SocialEndpoints {

	/** the public and nearby groups: the seed's and those created */
	static final List<JSONObject> sGroups = new ArrayList<>();
	/** receiver jid -> notices not fetched yet */
	static final Map<String, List<JSONObject>> sNotices = new HashMap<>();
	static int sNextId = 1000;

	static void register(StubServer s) {
		JSONArray seed = StubServer.seedArray("social", "groups");
		for (int i = 0; seed != null && i < seed.length(); i++) sGroups.add(seed.optJSONObject(i));

		s.route("mobile/GroupChat/qinjia_addGroupMember", r -> {
			// the IM server's own answer: code 200 when the user is now in the group
			boolean ok = GotyeServer.addGroupMember(r.param("group_id"), r.param("user_account"));
			return new JSONObject().put("code", ok ? 200 : 404).put("msg", ok ? "ok" : "no such group or user").toString();
		});
		s.route("Mobile/GroupChat/getGroupByRegion", r -> {
			String region = r.param("regionName");
			JSONArray out = new JSONArray();
			for (JSONObject g : groups()) {
				// the city as the phone names it ("上海市") or as a group keeps it ("上海")
				String city = g.optString("cityName");
				if (region != null && !region.isEmpty() && !city.isEmpty() && (city.contains(region) || region.contains(city))
						&& !"1".equals(g.optString("isnational"))) out.put(g);
			}
			return StubServer.ok(out);
		});
		s.route("Mobile/GroupChat/getNationalGroup", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject g : groups()) if ("1".equals(g.optString("isnational"))) out.put(g);
			return StubServer.ok(out);
		});
		s.route("mobile/GroupChat/createGroupChat", r -> {
			String groupId = r.param("groupId");
			String name = r.param("groupName");
			if (groupId == null || groupId.isEmpty() || name == null || name.isEmpty()) return StubServer.envelope(0, null);
			JSONObject g = new JSONObject();
			synchronized (SocialEndpoints.class) {
				g.put("id", String.valueOf(++sNextId));
			}
			g.put("authorJid", str(r.param("userjid"))).put("groupName", name).put("countyId", "").put("townId", "")
					.put("cityName", str(r.param("cityName"))).put("longitude", str(r.param("longitude")))
					.put("latitude", str(r.param("latitude"))).put("description", str(r.param("description")))
					.put("createDate", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()))
					.put("isRecommend", "0").put("isnational", "0").put("picture", str(r.param("picture")))
					.put("cityId", "").put("groupId", groupId).put("address", str(r.param("address")))
					.put("isofficial", "0").put("limitNumber", "50")
					.put("tag", str(r.param("tagsId")));
			synchronized (sGroups) {
				sGroups.add(g);
			}
			return StubServer.ok(new JSONObject().put("id", g.getString("id")));
		});
		s.route("mobile/GroupChat/getTags", r -> StubServer.ok(StubServer.seedArray("social", "tags")));
		s.route("mobile/GroupChat/searchGroupByName", r -> search("groupName", r.param("groupName"), false));
		s.route("mobile/GroupChat/getGroupByGroupId", r -> search("groupId", r.param("groupId"), true));
		s.route("mobile/GroupChat/searchGroup", r -> search("tag", r.param("tagId"), false));
		s.route("mobile/GroupChat/setGroupInfo", r -> {
			JSONObject g = find(r.param("groupId"));
			if (g == null) return StubServer.envelope(0, null);
			if (r.param("updateJid") != null) {
				// handing the group over: only its host may
				if (!g.optString("authorJid").equals(r.param("userjid"))) return StubServer.envelope(0, null);
				g.put("authorJid", r.param("updateJid"));
			} else {
				if (r.param("groupName") != null) g.put("groupName", r.param("groupName"));
				if (r.param("description") != null) g.put("description", r.param("description"));
				if (r.param("picture") != null) g.put("picture", r.param("picture"));
			}
			return StubServer.ok(g);
		});
		s.route("mobile/GroupChat/dropGroup", r -> {
			JSONObject g = find(r.param("groupId"));
			if (g == null || !g.optString("authorJid").equals(r.param("userjid"))) return StubServer.envelope(0, null);
			synchronized (sGroups) {
				sGroups.remove(g);
			}
			return StubServer.ok(null);
		});
		s.route("Mobile/Message/generateMessage", r -> {
			String receiver = r.param("receiver");
			if (receiver == null || receiver.isEmpty() || r.param("action") == null) return StubServer.envelope(0, null);
			JSONObject n = new JSONObject().put("sender", str(r.param("sender"))).put("receiver", receiver)
					.put("content", str(r.param("message"))).put("action", r.intParam("action", 0))
					.put("date", String.valueOf(System.currentTimeMillis()));
			synchronized (sNotices) {
				sNotices.computeIfAbsent(receiver, k -> new ArrayList<>()).add(n);
			}
			return StubServer.ok(null);
		});
		s.route("Mobile/Message/getMessage", r -> {
			// "0" when nothing waits, as the poll expects; fetched notices are gone
			List<JSONObject> waiting;
			synchronized (sNotices) {
				waiting = sNotices.remove(str(r.param("key")));
			}
			if (waiting == null || waiting.isEmpty()) return "0";
			return StubServer.ok(new JSONArray(waiting));
		});
	}

	/** Leaves a notice for a user, as another user's generateMessage would. */
	public static void postNotice(String sender, String receiver, int action, String content) throws Exception {
		JSONObject n = new JSONObject().put("sender", sender).put("receiver", receiver).put("content", content)
				.put("action", action).put("date", String.valueOf(System.currentTimeMillis()));
		synchronized (sNotices) {
			sNotices.computeIfAbsent(receiver, k -> new ArrayList<>()).add(n);
		}
	}

	/** The groups, each with its members counted as the chat has them now (the seed's own groups keep their number). */
	static List<JSONObject> groups() throws JSONException {
		synchronized (sGroups) {
			for (JSONObject g : sGroups) {
				int members = GotyeServer.memberCount(g.optString("groupId"));
				if (members >= 0) g.put("peopleNumber", String.valueOf(members));
			}
			return new ArrayList<>(sGroups);
		}
	}

	static JSONObject find(String groupId) throws JSONException {
		for (JSONObject g : groups()) if (g.optString("groupId").equals(groupId)) return g;
		return null;
	}

	static String search(String key, String value, boolean exact) throws JSONException {
		JSONArray out = new JSONArray();
		if (value != null && !value.isEmpty()) {
			for (JSONObject g : groups()) {
				String v = g.optString(key);
				if (exact ? v.equals(value) : v.contains(value)) out.put(g);
			}
		}
		return StubServer.ok(out);
	}

	static String str(String s) {
		return s == null ? "" : s;
	}
}
