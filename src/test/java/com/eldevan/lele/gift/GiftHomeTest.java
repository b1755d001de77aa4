package com.eldevan.lele.gift;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.lele.R;
import com.eldevan.lele.YoungMainActivity;
import com.eldevan.lele.strategy.StrategyDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static com.eldevan.lele.gift.GiftTestSupport.context;
import static com.eldevan.lele.gift.GiftTestSupport.texts;
import static com.eldevan.lele.gift.GiftTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The young-mode home: strategy tabs by interest tag. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GiftHomeTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void strategyTabsByTag() throws Exception {
		final YoungMainActivity home = Robolectric.buildActivity(YoungMainActivity.class,
				new Intent(context(), YoungMainActivity.class)).setup().get();
		final LinearLayout tabs = (LinearLayout) home.findViewById(R.id.mRadioGroup_content);
		waitFor(() -> tabs.getChildCount() == 6);
		assertEquals("[精选, 生日, 冬季, 健康, 节日, 妈妈]", texts(tabs).toString());

		// each tab lists the strategies of its tag
		final ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		waitFor(() -> texts(pager).contains("长辈生日送什么"));

		// a tap on the third tab shows the 冬季 strategies
		tabs.getChildAt(2).performClick();
		waitFor(() -> pager.getCurrentItem() == 2 && texts(pager).contains("给爸妈的暖冬好礼"));
		assertEquals(home.getResources().getColor(R.color.common_color_red), ((TextView) tabs.getChildAt(2)).getCurrentTextColor());

		// a strategy opens its page
		View page = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (texts(pager.getChildAt(i)).contains("给爸妈的暖冬好礼")) page = pager.getChildAt(i);
		}
		page.findViewById(R.id.gift_recommended_strategy_list_image).performClick();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StrategyDetailActivity.class.getName(), opened.getComponent().getClassName());
	}
}
