package com.eldevan.lele;

import android.content.ContentProvider;

import org.robolectric.shadows.ShadowContentResolver;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/**
 * The app as each test starts it: TheApplication in a fresh process. Robolectric keeps static
 * fields from one test to the next, which a real process never does, so the app's singletons, the
 * default event bus (whose main-thread poster would wait for a message the last test's looper
 * dropped) and the in-process IM stand-in's state (the objects they hold, not their constants)
 * are cleared before TheApplication.onCreate runs. So is a content provider that a thread left
 * over from the last test made between tests, when Robolectric had no application to give it
 * as its context (its database would then throw in this test).
 * (robolectric.properties names this class.)
 */
public class TestTheApplication extends TheApplication {

	private static final String[] PROCESS_STATE = {
		"com.eldevan.lele.ChildSharedPreference",
		"com.eldevan.common.account.AccountController",
		"com.eldevan.common.account.AccountHelper",
		"com.eldevan.common.account.AccountManager",
		"com.eldevan.common.ui.HeightManager",
		"com.eldevan.common.ui.FontManagerImpl",
		"com.eldevan.common.tool.ShareUtil",
		"com.eldevan.common.utils.BitmapUtil",
		"com.eldevan.common.downloadmgr.DownloadController",
		"com.eldevan.lele.utils.CommonUtil",
		"com.eldevan.lele.utils.NotificationUtil",
		"com.eldevan.lele.ShopManager",
		"com.eldevan.lele.group.GroupManager",
		"com.eldevan.lele.msg.extras.MsgController",
		"com.eldevan.lele.remind.alarm.RemoteAlarmManager",
		"com.eldevan.lele.service.settings.WizardManager",
		"com.eldevan.lele.gift.model.WeatherModel",
		"com.eldevan.lele.contacts.BitmapManager",
		"com.eldevan.lele.contacts.PhonebookStateLoader",
		"com.eldevan.lele.qinjia_im.activity.RoomChatActivity",
		"com.eldevan.lele.qinjia_im.GotyeService$KeepAlive",
		"com.gotye.api.Gotye",
		"com.gotye.api.GotyeServer",
		"de.greenrobot.event.EventBus",
	};

	@Override
	public void onCreate() {
		for (String name : PROCESS_STATE) {
			clearStatics(name);
		}
		dropProvidersWithoutContext();
		super.onCreate();
	}

	private static void dropProvidersWithoutContext() {
		try {
			Field field = ShadowContentResolver.class.getDeclaredField("providers");
			field.setAccessible(true);
			Map<?, ?> providers = (Map<?, ?>) field.get(null);
			synchronized (providers) {
				providers.values().removeIf(provider -> ((ContentProvider) provider).getContext() == null);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static void clearStatics(String className) {
		try {
			for (Field f : Class.forName(className).getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) || f.getType().isPrimitive() || f.isSynthetic()) {
					continue;
				}
				f.setAccessible(true);
				String type = f.getType().getName();
				if (!Modifier.isFinal(m) && (type.startsWith("com.") || type.startsWith("android.content.") || type.equals(className))) {
					f.set(null, null);
				} else if (f.get(null) instanceof Map) {
					((Map<?, ?>) f.get(null)).clear();
				} else if (f.get(null) instanceof Collection) {
					((Collection<?>) f.get(null)).clear();
				}
			}
		} catch (ClassNotFoundException e) {
			// not in the build
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
