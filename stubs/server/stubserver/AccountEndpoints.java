/*
 * Plays the app's account server in memory. register seeds the accounts once and then adds one
 * route per endpoint. Most handlers lock the class while they read parameters and change the
 * static account map, bind list, code map and dou records, so every restart begins again from the
 * seed accounts. An SMS code goes to no phone: it is only stored, so tests can read it back with
 * lastCode and age it past its ten minutes with expireCode.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The stub server's account endpoints: SMS codes, registration, login/logout, password, profile
 * and friends (bindships). Accounts live in memory, starting from stubs/server/seed_account.json
 * (passwords there are plain text and stored as the MD5 the app sends).
 * Result codes follow what AccountController and SmsRegistrationUtils read.
 */
public class AccountEndpoints {

	/** SMS codes expire after ten minutes. */
	static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;

	static class Account {
		String jid, mobile = "", pwd = "", nickname = "", signature = "", birthday = "", imei = "", session = "";
		/** "thirdKey:openId" of a QQ/WeChat account, else empty. */
		String third = "";
		int icon = -1, gender = 1, dou, mode = -1, permission;
		String hiddenFrom = "";
		/** WeChat followers' family-bind requests this account answered: weixinId -> status. */
		final Map<String, Integer> weixinReplies = new LinkedHashMap<>();

		JSONObject toJson() throws Exception {
			return new JSONObject().put("userjid", jid).put("nickname", nickname).put("icon", icon)
					.put("gender", gender).put("mobile", mobile).put("birthday", birthday)
					.put("signature", signature).put("imei", imei).put("dou", dou);
		}
	}

	/** A friend request from one account to another; agreed once the other side asks back. */
	static class Bind {
		final String from, to;
		int status, relationship = 1;
		String message = "";
		long date = System.currentTimeMillis();
		/** Per side (keyed by the jid that set it): star tag, remark, remark birthday. */
		final Map<String, Integer> star = new LinkedHashMap<>();
		final Map<String, String> remark = new LinkedHashMap<>();
		final Map<String, String> markBirthday = new LinkedHashMap<>();

		Bind(String from, String to) {
			this.from = from;
			this.to = to;
		}

		String other(String jid) {
			return jid.equals(from) ? to : from;
		}
	}

	static class Code {
		final String code;
		final long time;

		Code(String code, long time) {
			this.code = code;
			this.time = time;
		}
	}

	private static final Map<String, Account> sAccounts = new LinkedHashMap<>();
	private static final List<Bind> sBinds = new ArrayList<>();
	private static final Map<String, Code> sCodes = new LinkedHashMap<>();
	/** Dou (如意豆) records per account: {id, productId, productType, price, time}. */
	private static final Map<String, JSONArray> sConsumes = new LinkedHashMap<>();
	private static int sNextConsume = 1;
	private static final Random sRandom = new Random();
	private static int sNextJid = 100001;

	/** The SMS code last issued to this mobile, or null. */
	public static synchronized String lastCode(String mobile) {
		Code c = sCodes.get(mobile);
		return c == null ? null : c.code;
	}

	/** Makes the code issued to this mobile count as expired (for tests of the expiry rule). */
	public static synchronized void expireCode(String mobile) {
		Code c = sCodes.get(mobile);
		if (c != null) sCodes.put(mobile, new Code(c.code, c.time - CODE_LIFETIME_MS - 1));
	}

	/** The stored account as JSON (nickname, icon, mobile ...), or null. */
	public static synchronized JSONObject account(String jidOrMobile) throws Exception {
		Account a = find(jidOrMobile);
		return a == null ? null : a.toJson().put("mode", a.mode).put("pwd", a.pwd)
				.put("weixinReplies", new JSONObject(a.weixinReplies));
	}

	static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, d));
	}

	private static Account find(String jidOrMobile) {
		if (jidOrMobile == null || jidOrMobile.isEmpty()) return null;
		Account a = sAccounts.get(jidOrMobile);
		if (a != null) return a;
		for (Account x : sAccounts.values()) {
			if (jidOrMobile.equals(x.mobile)) return x;
		}
		return null;
	}

	private static Account create() {
		Account a = new Account();
		a.jid = String.valueOf(sNextJid++);
		sAccounts.put(a.jid, a);
		return a;
	}

	private static Bind bind(String a, String b) {
		for (Bind x : sBinds) {
			if ((x.from.equals(a) && x.to.equals(b)) || (x.from.equals(b) && x.to.equals(a))) return x;
		}
		return null;
	}

	private static synchronized void seed() {
		if (!sAccounts.isEmpty()) return;
		try {
			JSONArray users = StubServer.seedArray("account", "accounts");
			for (int i = 0; users != null && i < users.length(); i++) {
				JSONObject u = users.getJSONObject(i);
				Account a = create();
				a.mobile = u.optString("mobile");
				a.pwd = md5(u.getString("password"));
				a.nickname = u.optString("nickname");
				a.icon = u.optInt("icon", -1);
				a.gender = u.optInt("gender", -1);
				a.birthday = u.optString("birthday");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static JSONObject login(Account a) throws Exception {
		a.session = UUID.randomUUID().toString();
		return a.toJson().put("sessionId", a.session).put("password", a.pwd);
	}

	static void register(StubServer s) {
		seed();

		// ---- SMS codes and registration (SmsRegistrationUtils) ----
		s.route("Mobile/Account/mobileBind", r -> {
			synchronized (AccountEndpoints.class) {
				String mobile = r.param("mobile");
				int type = r.intParam("type", 0);
				if (mobile == null || !mobile.matches("1\\d{10}")) return StubServer.envelope(0, null);
				Account a = find(mobile);
				if ((type == 1 || type == 2) && a != null) return StubServer.envelope(2, null);
				if (type == 3 && a == null) return StubServer.envelope(3, null);
				String code = String.format("%06d", sRandom.nextInt(1000000));
				sCodes.put(mobile, new Code(code, System.currentTimeMillis()));
				return StubServer.envelope(1, null);
			}
		});
		s.route("Mobile/Account/verifyCodeReg", r -> {
			synchronized (AccountEndpoints.class) {
				String mobile = r.param("mobile");
				int check = checkCode(mobile, r.param("verifyCode"));
				if (check != 1) return StubServer.envelope(check, null);
				if (find(mobile) != null) return StubServer.envelope(0, null);
				Account a = create();
				a.mobile = mobile;
				a.pwd = r.param("pwd");
				a.nickname = r.param("nickname") == null ? "" : r.param("nickname");
				a.imei = r.param("imei") == null ? "" : r.param("imei");
				sCodes.remove(mobile);
				return StubServer.envelope(1, new JSONObject().put("userjid", a.jid));
			}
		});
		s.route("Mobile/Account/verifyCodeBind", r -> {
			synchronized (AccountEndpoints.class) {
				String mobile = r.param("mobile");
				int check = checkCode(mobile, r.param("verifyCode"));
				if (check != 1) return StubServer.envelope(check, null);
				Account a = find(r.param("userjid"));
				if (a == null) return StubServer.envelope(0, null);
				a.mobile = mobile;
				sCodes.remove(mobile);
				return StubServer.envelope(1, null);
			}
		});
		s.route("Mobile/Account/verifyCodeRePwd", r -> {
			synchronized (AccountEndpoints.class) {
				String mobile = r.param("mobile");
				int check = checkCode(mobile, r.param("verifyCode"));
				if (check != 1) return StubServer.envelope(check, null);
				Account a = find(mobile);
				if (a == null) return StubServer.envelope(0, null);
				a.pwd = r.param("pwd");
				sCodes.remove(mobile);
				return StubServer.envelope(1, null);
			}
		});
		// One-key registration by device: a known device gets its account back (user_type 11).
		s.route("Mobile/Account/regImei", r -> {
			synchronized (AccountEndpoints.class) {
				String imei = r.param("imei");
				if (imei == null || imei.isEmpty()) return StubServer.envelope(0, null);
				for (Account a : sAccounts.values()) {
					if (imei.equals(a.imei)) return StubServer.ok(a.toJson().put("user_type", 11).put("password", a.pwd));
				}
				Account a = create();
				a.imei = imei;
				return StubServer.ok(login(a).put("user_type", 10));
			}
		});

		// QQ/WeChat sign-in: a known openId gets its account back (user_type 11), else a new account without mobile.
		s.route("Mobile/Account/activeByThirdparty", r -> {
			synchronized (AccountEndpoints.class) {
				String third = r.param("thirdKey") + ":" + r.param("openId");
				if (r.param("openId") == null || r.param("openId").isEmpty()) return StubServer.envelope(0, null);
				for (Account a : sAccounts.values()) {
					if (third.equals(a.third)) return StubServer.ok(a.toJson().put("user_type", 11).put("password", a.pwd));
				}
				Account a = create();
				a.third = third;
				a.nickname = r.param("nickname") == null ? "" : r.param("nickname");
				a.imei = r.param("imei") == null ? "" : r.param("imei");
				return StubServer.ok(login(a).put("user_type", 10));
			}
		});

		// ---- session ----
		s.route("Mobile/Account/login", r -> {
			synchronized (AccountEndpoints.class) {
				Account a = find(r.param("userjid"));
				// a device or QQ/WeChat account has no password until one is set: it signs in with none
				if (a == null || !a.pwd.equalsIgnoreCase(String.valueOf(r.param("pwd")))) {
					return StubServer.envelope(0, null);
				}
				return StubServer.ok(login(a));
			}
		});
		s.route("Mobile/Account/logout", r -> {
			synchronized (AccountEndpoints.class) {
				Account a = find(r.param("userjid"));
				if (a == null) return StubServer.envelope(0, null);
				a.session = "";
				return StubServer.envelope(1, null);
			}
		});
		s.route("Mobile/Account/changePwd", r -> {
			synchronized (AccountEndpoints.class) {
				Account a = find(r.param("userjid"));
				String old = r.param("oldPwd");
				if (a == null || !(a.pwd.isEmpty() || a.pwd.equalsIgnoreCase(String.valueOf(old)))) {
					return StubServer.envelope(0, null);
				}
				a.pwd = r.param("newPwd");
				return StubServer.envelope(1, null);
			}
		});

		// ---- profile: each given field is stored; mode comes from ChildendUtils.setAccountInfo ----
		s.route("Mobile/Account/setAccountInfo", r -> {
			synchronized (AccountEndpoints.class) {
				Account a = find(r.param("userjid"));
				if (a == null) return StubServer.envelope(0, null);
				JSONObject d = r.data();
				if (d.has("nickname")) a.nickname = d.getString("nickname");
				if (d.has("icon")) a.icon = d.getInt("icon");
				if (d.has("mobile")) a.mobile = d.getString("mobile");
				if (d.has("gender")) a.gender = d.getInt("gender");
				if (d.has("signature")) a.signature = d.getString("signature");
				if (d.has("birthday")) a.birthday = d.getString("birthday");
				if (d.has("mode")) a.mode = d.getInt("mode");
				if (d.has("permission")) a.permission = d.getInt("permission");
				if (d.has("users")) a.hiddenFrom = d.getString("users");
				return StubServer.envelope(1, null);
			}
		});
		s.route("Mobile/Account/unBindPhone", r -> {
			synchronized (AccountEndpoints.class) {
				Account a = find(r.param("userjid"));
				if (a == null || a.mobile.isEmpty() || !a.mobile.equals(r.param("mobile"))) return StubServer.envelope(0, null);
				a.mobile = "";
				return StubServer.envelope(1, null);
			}
		});

		// ---- friends ----
		s.route("Mobile/Account/searchUser", r -> {
			synchronized (AccountEndpoints.class) {
				Account a = find(r.param("key"));
				if (a == null) return StubServer.envelope(0, null);
				return StubServer.ok(a.toJson().put("bindType", 2));
			}
		});
		s.route("Mobile/Account/getBindList", r -> {
			synchronized (AccountEndpoints.class) {
				String me = r.param("userjid");
				if (find(me) == null) return StubServer.envelope(0, null);
				JSONArray list = new JSONArray();
				for (Bind b : sBinds) {
					if (!me.equals(b.from) && !me.equals(b.to)) continue;
					Account peer = sAccounts.get(b.other(me));
					JSONObject o = peer.toJson();
					o.put("id", sBinds.indexOf(b) + 1).put("bindStatus", b.status).put("bindType", 2)
							.put("positive", me.equals(b.from) ? 1 : 2).put("bindDate", String.valueOf(b.date))
							.put("relationship", b.relationship).put("isFriend", b.status)
							.put("starTag", b.star.getOrDefault(me, 0)).put("remark", b.remark.getOrDefault(me, ""))
							.put("markBirthday", b.markBirthday.getOrDefault(me, ""))
							.put("message", b.message);
					list.put(o);
				}
				return StubServer.ok(list);
			}
		});
		// 1: request sent; 4: the other side had asked first, so both are friends now.
		s.route("Mobile/Account/bindRequest", r -> {
			synchronized (AccountEndpoints.class) {
				String from = r.param("from"), to = r.param("to");
				if (find(from) == null || find(to) == null || from.equals(to)) return StubServer.envelope(0, null);
				Bind b = bind(from, to);
				if (b == null) {
					b = new Bind(from, to);
					b.relationship = r.intParam("relationship", 1);
					b.message = r.param("message") == null ? "" : r.param("message");
					sBinds.add(b);
					return StubServer.envelope(1, null);
				}
				if (b.status == 1) return StubServer.envelope(0, null);
				if (b.to.equals(from)) {
					b.status = 1;
					return StubServer.envelope(4, null);
				}
				b.message = r.param("message") == null ? b.message : r.param("message");
				return StubServer.envelope(1, null);
			}
		});
		// status 1 agrees, 0 refuses or unbinds; -5 when there is no such bind.
		s.route("Mobile/Account/replyBindRequest", r -> {
			synchronized (AccountEndpoints.class) {
				Bind b = bind(String.valueOf(r.param("from")), String.valueOf(r.param("to")));
				if (b == null) return StubServer.envelope(-5, null);
				if (r.intParam("status", 0) == 1) {
					b.status = 1;
				} else {
					sBinds.remove(b);
				}
				return StubServer.envelope(1, null);
			}
		});
		s.route("Mobile/Account/replyWeixinBindRequest", r -> {
			synchronized (AccountEndpoints.class) {
				Account a = find(r.param("userjid"));
				int weixinId = r.intParam("weixinId", 0);
				if (a == null || weixinId <= 0) return StubServer.envelope(0, null);
				a.weixinReplies.put(String.valueOf(weixinId), r.intParam("status", 0));
				return StubServer.envelope(1, null);
			}
		});
		// UpdateManager: the latest apk of the package asked for, as the app market lists it
		// (seed_shop.json "apps"), else one named by the package; the app compares its versionCode.
		s.route("Mobile/Apk/checkUpdate", r -> {
			String pkg = r.param("packageName");
			if (pkg == null || pkg.isEmpty()) return StubServer.envelope(0, null);
			JSONObject app = new JSONObject();
			JSONArray apps = StubServer.seedArray("shop", "apps");
			for (int i = 0; apps != null && i < apps.length(); i++) {
				if (pkg.equals(apps.getJSONObject(i).optString("packageName"))) app = apps.getJSONObject(i);
			}
			return StubServer.ok(new JSONObject().put("name", app.optString("name", pkg))
					.put("versionCode", app.optInt("versionCode", 1)).put("size", app.optLong("size"))
					.put("icon", app.optString("icon")).put("url", app.optString("url", "http://apk.example/" + pkg + ".apk")));
		});
		// The apk host those urls name: an apk is stand-in bytes, as many as the market lists for it.
		s.route("apk.example", r -> {
			int size = 16;
			JSONArray apps = StubServer.seedArray("shop", "apps");
			for (int i = 0; apps != null && i < apps.length(); i++) {
				if (apps.getJSONObject(i).optString("url").endsWith("/" + r.path)) size = apps.getJSONObject(i).optInt("size");
			}
			return new String(new char[size]).replace('\0', 'x');
		});
		// An activation code is a purchase: this stand-in refuses every code (2).
		s.route("Mobile/Account/memberActivate", r -> StubServer.envelope(2, null));

		// ---- dou records: free dou once a day per product (sign-in 2, share 3) ----
		s.route("Mobile/Account/getConsumeList", r -> {
			synchronized (AccountEndpoints.class) {
				Account a = find(r.param("userjid"));
				if (a == null) return StubServer.envelope(0, null);
				return StubServer.ok(new JSONArray(consumes(a.jid).toString()));
			}
		});
		s.route("Mobile/Account/ruyidouOperation", r -> {
			synchronized (AccountEndpoints.class) {
				Account a = find(r.param("userjid"));
				int dou = r.intParam("dou", 0);
				if (a == null || dou <= 0) return StubServer.envelope(0, null);
				String productId = r.param("productId");
				String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
				JSONArray list = consumes(a.jid);
				for (int i = 0; i < list.length(); i++) {
					JSONObject c = list.getJSONObject(i);
					if (c.getString("productId").equals(productId) && c.getString("time").startsWith(today)) {
						return StubServer.envelope(0, null);
					}
				}
				list.put(new JSONObject().put("id", sNextConsume++).put("productId", productId)
						.put("productType", r.intParam("productType", 1)).put("price", dou)
						.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
				a.dou += dou;
				return StubServer.ok(new JSONObject().put("dou", a.dou));
			}
		});
		s.route("Mobile/Account/deleteConsume", r -> {
			synchronized (AccountEndpoints.class) {
				Account a = find(r.param("userjid"));
				if (a == null || r.param("ids") == null) return StubServer.envelope(0, null);
				List<String> ids = java.util.Arrays.asList(r.param("ids").split(","));
				JSONArray list = consumes(a.jid), kept = new JSONArray();
				for (int i = 0; i < list.length(); i++) {
					if (!ids.contains(list.getJSONObject(i).getString("id"))) kept.put(list.getJSONObject(i));
				}
				sConsumes.put(a.jid, kept);
				return StubServer.envelope(1, null);
			}
		});

		s.route("Mobile/Account/setStarTag", r -> friendSetting(r, (b, me) -> {
			if (r.intParam("starTag", -1) >= 0) b.star.put(me, r.intParam("starTag", 0));
			else if (r.intParam("relationship", -1) >= 0) b.relationship = r.intParam("relationship", 1);
		}));
		s.route("Mobile/Account/setRemark", r -> friendSetting(r, (b, me) -> b.remark.put(me, String.valueOf(r.param("remark")))));
		s.route("Mobile/Account/setRemarkBirthday",
				r -> friendSetting(r, (b, me) -> b.markBirthday.put(me, String.valueOf(r.param("birthday")))));
	}

	interface FriendChange {
		void apply(Bind b, String me);
	}

	private static String friendSetting(StubServer.Request r, FriendChange change) {
		synchronized (AccountEndpoints.class) {
			String me = r.param("userjid");
			Bind b = me == null ? null : bind(me, String.valueOf(r.param("peerjid")));
			if (b == null || b.status != 1) return StubServer.envelope(0, null);
			change.apply(b, me);
			return StubServer.envelope(1, null);
		}
	}

	private static JSONArray consumes(String jid) {
		return sConsumes.computeIfAbsent(jid, k -> new JSONArray());
	}

	/** 1 ok, 2 no code issued, 3 wrong code, 4 expired. */
	private static int checkCode(String mobile, String code) {
		Code c = mobile == null ? null : sCodes.get(mobile);
		if (c == null) return 2;
		if (System.currentTimeMillis() - c.time > CODE_LIFETIME_MS) return 4;
		return c.code.equals(code) ? 1 : 3;
	}
}
