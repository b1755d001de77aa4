package com.eldevan.lele.discovery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.lele.R;

import com.eldevan.common.account.AccountModel;
import com.eldevan.lele.TheApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the discovery tests: a signed-in user, waiting for the stub server, following intents. */
final class DiscoveryTestSupport {

	private static int sUsers;

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Registers a new user by device and signs in (each test its own, so its server data starts fresh). */
	static String login() {
		StubServer.start();
		AccountModel model = TheApplication.mAccountController.regImei2ServerWithNoMobile(context(),
				"disc" + (++sUsers) + "_" + System.nanoTime(), "", "", "");
		model.nickname = "小李";
		TheApplication.mAccountController.createAccountInLocalDB(context(), model);
		return model.user_jid;
	}

	/** Runs the main looper until the condition holds (replies from the stub server come back on it). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out; server saw " + StubServer.start().log());
	}

	/** A drag on a pull-to-refresh layout: down (dy > 0) refreshes, up (dy < 0) loads more. */
	static void drag(View view, float dy) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 500 + dy, 0));
	}

	/** The text of the last toast (the app's toasts are custom views with a message line). */
	static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
	}

	/** The intent of the activity the app started last (for screens of other parts). */
	static Intent nextIntent(Class<?> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getName() + " but got " + intent);
		}
		return intent;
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
