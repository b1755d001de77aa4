package com.eldevan.lele.parent;

import static com.eldevan.lele.strategy.ShopTestSupport.context;
import static com.eldevan.lele.strategy.ShopTestSupport.next;
import static com.eldevan.lele.strategy.ShopTestSupport.row;
import static com.eldevan.lele.strategy.ShopTestSupport.screenShows;
import static com.eldevan.lele.strategy.ShopTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.parent.choiceness.AllTheamParentActivity;
import com.eldevan.lele.parent.choiceness.StrategyParentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Old mode's choiceness tab: topics, tags and the Taobao picks; a topic's strategies; all topics. */
@RunWith(RobolectricTestRunner.class)
public class ChoicenessTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void topicsTagsAndPicksLeadToATopicsStrategiesAndAllTopics() throws Exception {
		TheApplication.mSharedPreference.saveIsFirstAccess(1);
		final ParentMainActivity main = Robolectric.buildActivity(ParentMainActivity.class,
				new Intent(context(), ParentMainActivity.class)).setup().get();
		((ViewGroup) main.findViewById(R.id.bottom_btn_layout)).getChildAt(1).performClick();
		final View page = ParentModeTest.page(main, ChoicenessParentFragment.class);
		// the recommended topics, the tags and the Taobao picks (of the default tag before any tags are known)
		waitFor(() -> screenShows(main, "生日") && screenShows(main, "数码") && screenShows(main, "羊绒围巾 男女款"));
		assertFalse(screenShows(main, "节日"));

		RecyclerView topics = (RecyclerView) page.findViewById(R.id.strategy_horizontal);
		row(topics, "冬季").performClick();
		final StrategyParentActivity topic = next(StrategyParentActivity.class);
		waitFor(() -> screenShows(topic, "春节回家带什么"));
		assertNotNull(screenShows(topic, "给爸妈的暖冬好礼") ? topic : null);
		assertFalse(screenShows(topic, "长辈生日送什么"));

		page.findViewById(R.id.show_all).performClick();
		final AllTheamParentActivity all = next(AllTheamParentActivity.class);
		waitFor(() -> screenShows(all, "节日") && screenShows(all, "爸爸"));
	}
}
