package com.eldevan.lele.strategy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevan.common.account.AccountModel;
import com.eldevan.lele.TheApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the shop part's tests: a signed-in user, waiting for the stub server, following intents. */
public final class ShopTestSupport {

	private static int sUsers;

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Signs a new user in (each test its own, so the server's per-user data starts fresh). */
	public static String login() {
		AccountModel model = new AccountModel();
		model.user_jid = "shop" + (++sUsers) + "_" + System.nanoTime();
		model.nickname = "老王";
		TheApplication.mAccountController.createAccountInLocalDB(context(), model);
		return model.user_jid;
	}

	/** Runs the main looper until the condition holds (replies from the stub server come back on it). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** The activity the app started last, built from the intent it sent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Class<T> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getName() + " but got " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The text the latest toast shows (the app's toasts carry their own view). */
	public static String toastText() {
		android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		if (toast.getView() == null) {
			return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
		}
		return firstText(toast.getView());
	}

	private static String firstText(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String s = firstText(((ViewGroup) view).getChildAt(i));
				if (s != null) {
					return s;
				}
			}
		}
		return null;
	}

	/** Lays the whole screen out tall enough for its lists, then tells whether it shows this text. */
	public static boolean screenShows(Activity activity, String text) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 8000);
		return shows(root, text);
	}

	/** Lays the list out tall enough for every row, then returns the row that shows this text. */
	public static View row(android.support.v7.widget.RecyclerView list, String text) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 8000);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Clicks the nearest clickable view around the TextView that shows exactly this text. */
	public static void clickText(View root, String text) {
		View v = textView(root, text);
		while (v != null && !v.hasOnClickListeners()) {
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		if (v == null) {
			throw new AssertionError("nothing to click for " + text);
		}
		v.performClick();
	}

	public static View textView(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View v = textView(((ViewGroup) view).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Whether some TextView under the view shows exactly this text. */
	public static boolean shows(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
