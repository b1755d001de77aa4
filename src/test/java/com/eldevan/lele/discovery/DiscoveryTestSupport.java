package com.eldevan.lele.discovery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eldevan.common.account.AccountModel;
import com.eldevan.lele.TheApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the discovery tests: a signed-in user, waiting for the stub server, following intents. */
final class DiscoveryTestSupport {

	private static int sUsers;

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Signs a new user in (each test its own, so the server's per-user data starts fresh). */
	static String login() {
		AccountModel model = new AccountModel();
		model.user_jid = "disc" + (++sUsers) + "_" + System.nanoTime();
		model.nickname = "小李";
		TheApplication.mAccountController.createAccountInLocalDB(context(), model);
		return model.user_jid;
	}

	/** Runs the main looper until the condition holds (replies from the stub server come back on it). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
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
	static <T extends Activity> T next(Class<T> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getName() + " but got " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
