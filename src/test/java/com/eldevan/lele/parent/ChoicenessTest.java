/*
 * Robolectric tests of old mode's second tab and the screens it leads to, against the stub server.
 * The tab's view is found through ParentModeTest.page by fragment class. The tests check that
 * topics, tags and picks load and that a topic lists its own strategies, with each row opening the
 * one it shows. They also check that a tag lists its gifts above sub-tags that list their own.
 * Likes made on a strategy page or in the picks grid must move the shown counts by one, and
 * un-likes must move them back. Each test builds the started activities itself from the recorded
 * intents and pushes their results back by hand.
 */
package com.eldevan.lele.parent;

import static com.eldevan.lele.strategy.ShopTestSupport.clickText;
import static com.eldevan.lele.strategy.ShopTestSupport.context;
import static com.eldevan.lele.strategy.ShopTestSupport.login;
import static com.eldevan.lele.strategy.ShopTestSupport.next;
import static com.eldevan.lele.strategy.ShopTestSupport.row;
import static com.eldevan.lele.strategy.ShopTestSupport.screenShows;
import static com.eldevan.lele.strategy.ShopTestSupport.shows;
import static com.eldevan.lele.strategy.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.oldman.TheOldManCollectActivity;
import com.eldevan.lele.parent.HomePage.GiftListActivity;
import com.eldevan.lele.parent.HomePage.TheOldGiftDetielActivity;
import com.eldevan.lele.parent.choiceness.AllTheamParentActivity;
import com.eldevan.lele.parent.choiceness.StrategyParentActivity;
import com.eldevan.lele.strategy.TheOldManStrategyDetailActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Old mode's choiceness tab: topics, tags and the Taobao picks; a topic's strategies; all topics. */
@RunWith(RobolectricTestRunner.class)
public class ChoicenessTest {

	/**
	 * The stub server serves every network call in this class.
	 */
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void topicsTagsAndPicksLeadToATopicsStrategiesAndAllTopics() throws Exception {
		// Skips the first-visit question, so its dialog does not cover the tab.
		TheApplication.mSharedPreference.saveIsFirstAccess(1);
		final ParentMainActivity main = Robolectric.buildActivity(ParentMainActivity.class,
				new Intent(context(), ParentMainActivity.class)).setup().get();
		((ViewGroup) main.findViewById(R.id.bottom_btn_layout)).getChildAt(1).performClick();
		final View page = ParentModeTest.page(main, ChoicenessParentFragment.class);
		// the recommended topics, the tags and the Taobao picks (of the default tag before any tags are known)
		waitFor(() -> screenShows(main, "生日") && screenShows(main, "数码") && screenShows(main, "羊绒围巾 男女款"));
		// "节日" is only listed under all topics further down, so the tab must show just the
		// recommended ones.
		assertFalse(screenShows(main, "节日"));

		// the home page beside this tab, a row or two high, has its feed scrolled to the end and back
		RecyclerView feed = ((UltimateRecyclerView) ParentModeTest.page(main, HomePageFragment.class)
				.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
		assertNotNull(row(feed, "长辈生日送什么"));
		// Measuring and laying the feed out at 1080 by 300 pixels gives it a real viewport, so the
		// scrolls actually bind and recycle rows; scrolling 100000 pixels each way overshoots both
		// ends and reaches the first and last rows.
		feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		feed.layout(0, 0, 1080, 300);
		feed.scrollBy(0, 100000);
		feed.scrollBy(0, -100000);
		// The topic row is read from the choiceness page, and the topic is chosen by its visible
		// label.
		RecyclerView topics = (RecyclerView) page.findViewById(R.id.strategy_horizontal);
		row(topics, "冬季").performClick();
		final StrategyParentActivity topic = next(StrategyParentActivity.class);
		waitFor(() -> screenShows(topic, "春节回家带什么"));
		// The ternary only turns the screen check into a non-null value; it asserts the same as
		// assertTrue would.
		assertNotNull(screenShows(topic, "给爸妈的暖冬好礼") ? topic : null);
		// A strategy of another topic must not be listed, so the screen shows only this topic's
		// strategies.
		assertFalse(screenShows(topic, "长辈生日送什么"));
		// a row opens its own strategy, though the row may be one the home feed made
		RecyclerView list = ((UltimateRecyclerView) topic.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
		// The row may reuse a view the home feed bound, so the id "104" carried in the intent
		// checks that the click uses this row's own model.
		row(list, "春节回家带什么").findViewById(R.id.gift_recommended_strategy_list_image).performClick();
		Intent opened = shadowOf(topic).getNextStartedActivityForResult().intent;
		assertEquals("104", ((StrategyModel) opened.getSerializableExtra("StrategyModel")).getStrategyId());

		// show_all opens the full topic list, which must include topics the tab itself hid.
		page.findViewById(R.id.show_all).performClick();
		final AllTheamParentActivity all = next(AllTheamParentActivity.class);
		waitFor(() -> screenShows(all, "节日") && screenShows(all, "爸爸"));
	}

	@Test
	public void aTagListsItsGiftsAndItsSubTagsWhichListTheirOwn() throws Exception {
		// The first-visit flag is set again because each test builds its own main screen.
		TheApplication.mSharedPreference.saveIsFirstAccess(1);
		final ParentMainActivity main = Robolectric.buildActivity(ParentMainActivity.class,
				new Intent(context(), ParentMainActivity.class)).setup().get();
		((ViewGroup) main.findViewById(R.id.bottom_btn_layout)).getChildAt(1).performClick();
		waitFor(() -> screenShows(main, "保暖"));
		// clickText taps the tag found by its label on the decor view.
		clickText(main.getWindow().getDecorView(), "保暖");
		final GiftListActivity tag = next(GiftListActivity.class);
		// the gifts of the tag, with its sub-tags above them
		waitFor(() -> screenShows(tag, "羊绒围巾 男女款") && screenShows(tag, "护膝"));
		// The tag lists some gifts and leaves out one that only its sub-tag holds.
		assertTrue(screenShows(tag, "滋润面霜 中老年"));
		assertFalse(screenShows(tag, "电热护膝 老人保暖"));

		GridView subTags = (GridView) tag.findViewById(R.id.recommend_grid);
		// Position 1 is the second sub-tag; its own list shows the gift left out above and not the
		// tag's first gift.
		subTags.performItemClick(null, 1, 0);
		final TheOldGiftDetielActivity sub = next(TheOldGiftDetielActivity.class);
		waitFor(() -> screenShows(sub, "电热护膝 老人保暖"));
		assertFalse(screenShows(sub, "羊绒围巾 男女款"));
	}

	@Test
	public void aTopicsStrategyLikedOnItsPageCountsOneMoreInTheTopic() throws Exception {
		// No main screen is built here, so login alone is needed before opening the topic.
		login();
		// The topic is opened directly with its name and description extras, the same screen the
		// topic row starts.
		Intent open = new Intent(context(), StrategyParentActivity.class)
				.putExtra(StrategyParentActivity.NAME, "冬季").putExtra(StrategyParentActivity.DESCRIPTION, "冬季");
		final StrategyParentActivity topic = Robolectric.buildActivity(StrategyParentActivity.class, open).setup().get();
		final RecyclerView list = ((UltimateRecyclerView) topic.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
		waitFor(() -> row(list, "给爸妈的暖冬好礼") != null);
		// "12" is the like count the row shows before the like; the row must show "13" once the
		// strategy page's result comes back.
		assertTrue(shows(row(list, "给爸妈的暖冬好礼"), "12"));

		row(list, "给爸妈的暖冬好礼").findViewById(R.id.gift_recommended_strategy_list_image).performClick();
		Intent sent = shadowOf(topic).getNextStartedActivityForResult().intent;
		final TheOldManStrategyDetailActivity strategy = Robolectric.buildActivity(TheOldManStrategyDetailActivity.class, sent).setup().get();
		// bottom_layout_one is tapped as the like and is awaited until bottom_image_one turns
		// activated.
		strategy.findViewById(R.id.bottom_layout_one).performClick();
		waitFor(() -> strategy.findViewById(R.id.bottom_image_one).isActivated());
		// Back is pressed before the result is read, so the page has set its result by the time
		// the test hands it to the topic.
		strategy.onBackPressed();
		shadowOf(topic).receiveResult(sent, shadowOf(strategy).getResultCode(), shadowOf(strategy).getResultIntent());
		waitFor(() -> shows(row(list, "给爸妈的暖冬好礼"), "13"));
	}

	@Test
	public void aPickLikedInTheGridCountsOneMoreAndIsInMyFavouritesTillTappedAgain() throws Exception {
		TheApplication.mSharedPreference.saveIsFirstAccess(1);
		final ParentMainActivity main = Robolectric.buildActivity(ParentMainActivity.class,
				new Intent(context(), ParentMainActivity.class)).setup().get();
		// signed in after old mode opened
		login();
		// The bar is kept because the test later switches to the third tab while the grid stays in
		// use.
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.bottom_btn_layout);
		bar.getChildAt(1).performClick();
		final RecyclerView grid = ((UltimateRecyclerView) ParentModeTest.page(main, ChoicenessParentFragment.class)
				.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
		waitFor(() -> row(grid, "羊绒围巾 男女款") != null && row(grid, "滋润面霜 中老年") != null);
		// Two picks are liked in turn; the scarf then counts 1 and the local favourites database
		// holds tb1001.
		row(grid, "滋润面霜 中老年").findViewById(R.id.gift_like_layout).performClick();
		waitFor(() -> row(grid, "滋润面霜 中老年").findViewById(R.id.gift_like_image).isActivated());
		row(grid, "羊绒围巾 男女款").findViewById(R.id.gift_like_layout).performClick();
		waitFor(() -> row(grid, "羊绒围巾 男女款").findViewById(R.id.gift_like_image).isActivated());
		assertTrue(shows(row(grid, "羊绒围巾 男女款"), "1"));
		assertTrue(GiftDBHelper.getHaveGiftCollection(context(), "tb1001"));
		bar.getChildAt(2).performClick();
		main.findViewById(R.id.discover_collect).performClick();
		final TheOldManCollectActivity mine = next(TheOldManCollectActivity.class);
		// The header count "(2)" includes both likes made in the grid.
		waitFor(() -> screenShows(mine, "喜欢的礼物(2)") && screenShows(mine, "羊绒围巾 男女款"));

		// tapped again, it is no longer liked, here or on the server
		row(grid, "羊绒围巾 男女款").findViewById(R.id.gift_like_layout).performClick();
		waitFor(() -> !row(grid, "羊绒围巾 男女款").findViewById(R.id.gift_like_image).isActivated());
		// The un-like brings the shown count back from 1 to 0 and removes tb1001 from the local
		// database.
		assertTrue(shows(row(grid, "羊绒围巾 男女款"), "0"));
		assertFalse(GiftDBHelper.getHaveGiftCollection(context(), "tb1001"));
		// A new favourites activity is started rather than the old one reused, so "(1)" comes from
		// a fresh load.
		main.findViewById(R.id.discover_collect).performClick();
		final TheOldManCollectActivity again = next(TheOldManCollectActivity.class);
		waitFor(() -> screenShows(again, "喜欢的礼物(1)"));
		assertFalse(screenShows(again, "羊绒围巾 男女款"));
	}

	@Test
	public void aRecycledRowShowsItsOwnGiftsLikeAndATapLikesIt() throws Exception {
		TheApplication.mSharedPreference.saveIsFirstAccess(1);
		login();
		final ParentMainActivity main = Robolectric.buildActivity(ParentMainActivity.class,
				new Intent(context(), ParentMainActivity.class)).setup().get();
		((ViewGroup) main.findViewById(R.id.bottom_btn_layout)).getChildAt(1).performClick();
		final RecyclerView grid = ((UltimateRecyclerView) ParentModeTest.page(main, ChoicenessParentFragment.class)
				.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
		waitFor(() -> row(grid, "羊绒围巾 男女款") != null && row(grid, "滋润面霜 中老年") != null);
		// The row view is kept, so the same view can be checked again after it is rebound to
		// another gift.
		final View liked = row(grid, "滋润面霜 中老年");
		liked.findViewById(R.id.gift_like_layout).performClick();
		waitFor(() -> liked.findViewById(R.id.gift_like_image).isActivated());
		// the liked gift's row is reused for the scarf, which nobody has liked
		grid.getAdapter().bindViewHolder(grid.getChildViewHolder(liked), grid.getChildAdapterPosition(row(grid, "羊绒围巾 男女款")));
		// The heart must follow the gift just bound, not the liked state the view held for the
		// cream.
		assertFalse(liked.findViewById(R.id.gift_like_image).isActivated());
		liked.findViewById(R.id.gift_like_layout).performClick();
		// The tap must like the gift now bound (tb1001), and the heart must turn on once the
		// database has it.
		waitFor(() -> GiftDBHelper.getHaveGiftCollection(context(), "tb1001"));
		assertTrue(liked.findViewById(R.id.gift_like_image).isActivated());
	}
}
