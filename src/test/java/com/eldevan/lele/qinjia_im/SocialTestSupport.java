package com.eldevan.lele.qinjia_im;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevan.common.account.AccountAPI;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountHttp;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.YoungMainActivity;
import com.gotye.api.Gotye;
import com.gotye.api.GotyeAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/** Shared steps of the social tests: a signed-in account whose chat service is online, waiting, texts. */
public final class SocialTestSupport {

	private static int sUsers;

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** A fresh numeric jid (the app turns jids into notification ids). */
	public static String newJid() {
		return String.valueOf(20000000 + (++sUsers) * 1000 + (System.nanoTime() % 1000));
	}

	/** What the system reports as the top activity (the app asks ActivityManager.getRunningTasks). */
	public static void onTop(Class<?> activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(context(), activity);
		task.baseActivity = task.topActivity;
		Shadows.shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	/** Signs an account in locally and starts the chat service as the app does after a login. */
	public static String signIn(String nickname) throws Exception {
		return signIn(nickname, newJid());
	}

	/** The same, for an account the server knows (see {@link #person}). */
	public static String signIn(String nickname, String jid) throws Exception {
		AccountModel model = new AccountModel();
		model.user_jid = jid;
		model.sessionId = "s" + model.user_jid;
		model.nickname = nickname;
		TheApplication.mAccountController.createAccountInLocalDB(context(), model);
		TheApplication.curUsername = null;
		onTop(YoungMainActivity.class);
		GotyeAPI api = GotyeService.getApi(context(), model.user_jid, "123456", false);
		GotyeService.login(context(), api, "123456", false);
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (started != null && !GotyeService.class.getName().equals(started.getComponent().getClassName())) {
			started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		Robolectric.buildService(GotyeService.class, started).create().startCommand(0, 1);
		waitFor(() -> api.isOnline());
		return model.user_jid;
	}

	/** Someone registered on the server from her own phone, with a mobile number: her jid. */
	public static String person(String nickname, String mobile, String birthday) throws Exception {
		JSONObject reg = new JSONObject().put("imei", "imei" + System.nanoTime());
		String jid = ((JSONObject) AccountHttp.post(context(), AccountAPI.REG_IMEI, "regImei", null, reg).body)
				.getString("userjid");
		JSONObject info = new JSONObject().put("userjid", jid).put("nickname", nickname).put("mobile", mobile)
				.put("birthday", birthday);
		AccountHttp.post(context(), AccountAPI.SET_ACCOUNT_INFO, "setAccountInfo", null, info);
		return jid;
	}

	/** The friends list the server keeps for an account (its rows as the app receives them). */
	public static JSONArray bindList(String jid) throws Exception {
		Object body = AccountHttp.post(context(), AccountAPI.BIND_LIST, "getBindList", null,
				new JSONObject().put("userjid", jid)).body;
		return body instanceof JSONArray ? (JSONArray) body : new JSONArray();
	}

	/** The account's friends, as the friend-list sync stores them, each known to the chat; returns their jids. */
	public static String[] friends(String... nicknames) throws Exception {
		List<BindshipModel> models = new ArrayList<>();
		String[] jids = new String[nicknames.length];
		for (int i = 0; i < nicknames.length; i++) {
			BindshipModel model = new BindshipModel();
			model.userJid = jids[i] = newJid();
			model.bindUserJidOrWexinId = Integer.parseInt(model.userJid);
			// her phone's own id; the chat knows her by her jid, once she has logged in
			model.setImei("86" + model.userJid);
			otherPhone(model.userJid).logout();
			model.peer_nickname = nicknames[i];
			model.bindStatus = BindshipModel.BINDSTATUS_AGREE;
			model.bindType = BindshipModel.BINDTYPE_RUYIUSER;
			model.setRelationShip(BindshipModel.RELATIONSHIP_FAMILY);
			model.iconResLocal = 1;
			models.add(model);
		}
		AccountDB.insertManyBindShipToDB(context(), models);
		return jids;
	}

	/** The same user's IM on another phone (its own Gotye), logged in. */
	public static GotyeAPI otherPhone(String jid) throws Exception {
		GotyeAPI api = new Gotye().makeGotyeAPIForUser(jid);
		api.login(null);
		ShadowLooper.idleMainLooper();
		return api;
	}

	/** A listener of the IM that hands one callback's arguments to the test. */
	@SuppressWarnings("unchecked")
	public static <T> T listener(Class<T> type, String callback, Consumer<Object[]> onCall) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (p, m, a) -> {
			if (m.getName().equals("equals")) return p == a[0];
			if (m.getName().equals("hashCode")) return System.identityHashCode(p);
			if (m.getName().equals(callback)) onCall.accept(a);
			return null;
		});
	}

	/** A content provider of the device (its contacts, its pictures) holding a test's rows; "like" arguments filter them. */
	public static class DeviceRows extends ContentProvider {
		private static String[] sColumns;
		private static final List<Object[]> sRows = new ArrayList<>();

		public static void put(String authority, String[] columns, Object[]... rows) {
			sColumns = columns;
			sRows.clear();
			Collections.addAll(sRows, rows);
			Robolectric.setupContentProvider(DeviceRows.class, authority);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(sColumns);
			String key = args != null && args[0].startsWith("%") ? args[0].replace("%", "") : "";
			for (Object[] row : sRows) {
				if (java.util.Arrays.toString(row).contains(key)) c.addRow(row);
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			Thread.sleep(30);
		}
		throw new AssertionError("timed out");
	}

	public static String allText(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return String.join("|", out);
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
