package com.eldevan.lele.gift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevan.common.account.AccountModel;
import com.eldevan.lele.TheApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the gift tests: a signed-in user, waiting for the stub server, following intents. */
final class GiftTestSupport {

	private static int sUsers;

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Signs a new user in (each test its own, so the server's per-user data starts fresh). */
	static String login() {
		AccountModel model = new AccountModel();
		model.user_jid = "gift" + (++sUsers) + "_" + System.nanoTime();
		model.nickname = "小乐";
		TheApplication.mAccountController.createAccountInLocalDB(context(), model);
		return model.user_jid;
	}

	/** Runs the main looper until the condition holds (replies from the stub server come back on it). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 150; i++) {
			// the app posts some of its work with a delay: let the main looper's clock move on
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** The activity the app started last, built from the intent it sent. */
	static <T extends Activity> T next(Class<T> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getName() + " but got " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The texts a view shows, its children's included. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.addAll(texts(group.getChildAt(i)));
			}
		}
		return out;
	}

	/** Picks the first entry of the region picker (a LeleDialog list) that is showing. */
	static void pickFirst() throws Exception {
		final android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		android.widget.ListView list = (android.widget.ListView) dialog.findViewById(com.eldevan.lele.R.id.dialog_body_list);
		list.performItemClick(null, 0, 0);
		waitFor(() -> !dialog.isShowing());
	}

	static boolean shows(Activity activity, String text) {
		return texts(activity.getWindow().getDecorView()).contains(text);
	}
}
