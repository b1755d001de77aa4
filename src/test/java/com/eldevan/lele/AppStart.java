package com.eldevan.lele;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The app's start under Robolectric (mvn -q test -Pstart): starts the stub server, points the HTTP
 * proxy at it, builds the launcher activity as Android would, lets the splash run and follows the
 * screens the app opens by itself, printing each one's class and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		StubServer.start();
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		for (int i = 0; screen != null && i < 5; i++) {
			ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
			print(screen);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null) {
				break;
			}
			screen = startFrom(next);
		}
	}

	@SuppressWarnings("unchecked")
	private static Activity startFrom(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private static void print(Activity screen) {
		List<String> texts = new ArrayList<>();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("== " + screen.getClass().getName());
		for (String t : texts) {
			System.out.println("   " + t);
		}
	}

	private static void collect(View view, List<String> into) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			into.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), into);
			}
		}
	}
}
