package com.eldevan.lele.gift;

import android.content.Intent;
import android.support.v4.view.ViewPager;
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

import stubserver.StubServer;

import static com.eldevan.lele.gift.GiftTestSupport.context;
import static com.eldevan.lele.gift.GiftTestSupport.texts;
import static com.eldevan.lele.gift.GiftTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

/** The young-mode home: strategy tabs by interest tag. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void strategyTabsByTag() throws Exception {
		final YoungMainActivity home = Robolectric.buildActivity(YoungMainActivity.class,
				new Intent(context(), YoungMainActivity.class)).setup().get();
		final LinearLayout tabs = (LinearLayout) home.findViewById(R.id.mRadioGroup_content);
		try { waitFor(() -> tabs.getChildCount() == 6); } finally {
			System.out.println("TABS " + tabs.getChildCount() + " " + texts(tabs) + " LOG " + StubServer.start().log());
		}
		System.out.println("TABS " + texts(tabs));
		final ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		waitFor(() -> texts(pager).contains("给爸妈的暖冬好礼"));
		System.out.println("PAGE " + texts(pager));
	}
}
