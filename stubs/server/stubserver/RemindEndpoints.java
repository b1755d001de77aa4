package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stub server's endpoints for the remind part (see StubServer): reminders backed up by the app
 * (Mobile/Remind/addRemind), listed back per user (getRemindList) and deleted (delRemind). Kept in
 * memory; each reminder gets the next server id.
 */
public class RemindEndpoints {

	/** The fields addRemind stores and getRemindList returns, as RemindHttpHelper/RemindUtils name them. */
	static final String[] FIELDS = { "userjid", "cycle", "aheadTime", "remindType", "sender", "title",
			"remindDate", "alarmCount", "status", "remindCreateDate", "content", "isLunarCalendar", "priority" };

	private static final List<JSONObject> sReminds = new ArrayList<>();
	private static int sNextId = 1;

	static void register(StubServer s) {
		s.route("Mobile/Remind/addRemind", RemindEndpoints::addRemind);
		s.route("Mobile/Remind/delRemind", RemindEndpoints::delRemind);
		s.route("Mobile/Remind/getRemindList", RemindEndpoints::getRemindList);
	}

	/** The reminders stored so far for a user (the test's view of what the app backed up). */
	public static synchronized List<JSONObject> reminds(String userjid) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject r : sReminds) {
			if (r.optString("userjid").equals(userjid)) list.add(r);
		}
		return list;
	}

	static synchronized String addRemind(StubServer.Request r) throws Exception {
		JSONObject d = r.data();
		String userjid = d.optString("userjid");
		if (userjid.isEmpty() || d.optString("title").isEmpty()) {
			return StubServer.envelope(0, new JSONObject());
		}
		JSONObject remind = new JSONObject();
		for (String f : FIELDS) {
			if (d.has(f)) remind.put(f, d.get(f));
		}
		remind.put("id", sNextId++);
		sReminds.add(remind);
		return StubServer.ok(new JSONObject().put("id", remind.getInt("id")));
	}

	static synchronized String delRemind(StubServer.Request r) {
		String userjid = r.param("userjid");
		int id = r.intParam("remindId", 0);
		for (JSONObject remind : sReminds) {
			if (remind.optInt("id") == id && remind.optString("userjid").equals(userjid)) {
				sReminds.remove(remind);
				return StubServer.ok(null);
			}
		}
		return StubServer.envelope(0, null);
	}

	static synchronized String getRemindList(StubServer.Request r) {
		JSONArray list = new JSONArray();
		for (JSONObject remind : reminds(r.param("userjid"))) list.put(remind);
		return StubServer.ok(list);
	}
}
