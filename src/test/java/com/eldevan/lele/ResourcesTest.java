package com.eldevan.lele;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {
	@Test
	public void appNameResolves() {
		assertEquals("乐乐", RuntimeEnvironment.getApplication().getString(R.string.app_name));
	}
}
