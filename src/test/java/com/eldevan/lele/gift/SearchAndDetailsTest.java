package com.eldevan.lele.gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.eldevan.lele.R;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.gift.model.PropertyModel;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.eldevan.lele.gift.GiftTestSupport.context;
import static com.eldevan.lele.gift.GiftTestSupport.login;
import static com.eldevan.lele.gift.GiftTestSupport.next;
import static com.eldevan.lele.gift.GiftTestSupport.shows;
import static com.eldevan.lele.gift.GiftTestSupport.texts;
import static com.eldevan.lele.gift.GiftTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching gifts by tag and keyword, paging on, and a gift's details: collect and comment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SearchAndDetailsTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/** The search the app starts for one tag (as CollectionMain and the contact page do). */
	static Intent searchFor(String tag) {
		PropertyModel model = new PropertyModel();
		model.setPropertyName(tag);
		ArrayList<PropertyModel> list = new ArrayList<>();
		list.add(model);
		Intent intent = new Intent(context(), GiftSearchActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("extra_property_list", list);
		intent.putExtra("is_goods", true);
		intent.putExtras(bundle);
		return intent;
	}

	@Test
	public void searchByTagAndPageOn() throws Exception {
		final GiftSearchActivity search = Robolectric.buildActivity(GiftSearchActivity.class, searchFor("实用")).setup().get();
		final UltimateRecyclerView grid = (UltimateRecyclerView) search.findViewById(R.id.ultimate_recycler_view);
		waitFor(() -> grid.mRecyclerView.getAdapter() != null && ((com.marshalchen.ultimaterecyclerview.UltimateViewAdapter) grid.mRecyclerView.getAdapter()).getAdapterItemCount() == 12);
		// 14 gifts are tagged 实用: scrolling to the end loads the other 2
		grid.mRecyclerView.scrollBy(0, 100000);
		waitFor(() -> ((com.marshalchen.ultimaterecyclerview.UltimateViewAdapter) grid.mRecyclerView.getAdapter()).getAdapterItemCount() == 14);
	}

	@Test
	public void collectAndCommentAGift() throws Exception {
		String user = login();
		final GiftSearchActivity search = Robolectric.buildActivity(GiftSearchActivity.class, searchFor("围巾")).setup().get();
		final UltimateRecyclerView grid = (UltimateRecyclerView) search.findViewById(R.id.ultimate_recycler_view);
		waitFor(() -> grid.mRecyclerView.getAdapter() != null && ((com.marshalchen.ultimaterecyclerview.UltimateViewAdapter) grid.mRecyclerView.getAdapter()).getAdapterItemCount() == 2);
		// the header with the tag tiles fills the screen: the gifts are below it
		grid.mRecyclerView.scrollBy(0, 100000);
		waitFor(() -> texts(grid).contains("羊绒围巾"));
		grid.findViewById(R.id.gift_details_image).performClick();
		final GiftRecommendDetails details = next(GiftRecommendDetails.class);
		waitFor(() -> shows(details, "羊绒围巾"));

		details.findViewById(R.id.linear_like).performClick();
		waitFor(() -> GiftDBHelper.getHaveGiftCollection(context(), "1001"));
		assertTrue(StubServer.start().log().toString().contains("mobile/gift/setfavorite"));

		details.findViewById(R.id.imageview_comment_to).performClick();
		((EditText) details.findViewById(R.id.gift_edit_text_view)).setText("妈妈很喜欢");
		details.findViewById(R.id.gift_edit_text_send).performClick();
		waitFor(() -> shows(details, "妈妈很喜欢"));
		// the server keeps the date in seconds, as the app reads it: posted now shows as today
		String today = context().getString(R.string.time_today, "");
		waitFor(() -> texts(details.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith(today)));
	}

	/** A comment from the same day of an earlier month shows its date, not today. */
	@Test
	public void aCommentFromAnEarlierMonthShowsItsDate() {
		long now = new java.util.GregorianCalendar(2025, java.util.Calendar.APRIL, 15, 10, 0).getTimeInMillis();
		long posted = new java.util.GregorianCalendar(2025, java.util.Calendar.MARCH, 15, 9, 30).getTimeInMillis();
		assertEquals("03-15 09:30", com.eldevan.common.tool.TimeUtil.getChatTime2(context(), posted / 1000, now));
	}

	/** A tap on a tag chip in the title opens the keyword screen. */
	@Test
	public void tagChipOpensKeywordSearch() throws Exception {
		final GiftSearchActivity search = Robolectric.buildActivity(GiftSearchActivity.class, searchFor("实用")).setup().get();
		final android.view.ViewGroup chips = (android.view.ViewGroup) search.findViewById(R.id.gift_common_title_search_listview)
				.findViewById(R.id.gift_common_horizontal_view_listview);
		waitFor(() -> chips.getChildCount() == 1);
		chips.getChildAt(0).performClick();
		next(GiftInputPropertyActivity.class);
	}

	/** A keyword typed on the keyword screen that no gift has: the earlier results go, the grid is empty. */
	@Test
	public void keywordWithNoGiftsEmptiesTheGrid() throws Exception {
		final GiftSearchActivity search = Robolectric.buildActivity(GiftSearchActivity.class, searchFor("实用")).setup().get();
		final UltimateRecyclerView grid = (UltimateRecyclerView) search.findViewById(R.id.ultimate_recycler_view);
		waitFor(() -> grid.mRecyclerView.getAdapter() != null && ((com.marshalchen.ultimaterecyclerview.UltimateViewAdapter) grid.mRecyclerView.getAdapter()).getAdapterItemCount() == 12);
		final android.view.ViewGroup chips = (android.view.ViewGroup) search.findViewById(R.id.gift_common_title_search_listview)
				.findViewById(R.id.gift_common_horizontal_view_listview);
		chips.getChildAt(0).performClick();
		Intent keywordScreen = shadowOf(search).getNextStartedActivity();
		shadowOf(search).receiveResult(keywordScreen, Activity.RESULT_OK, new Intent().putExtra("PropertyModelName", "没有这种礼物"));
		waitFor(() -> ((com.marshalchen.ultimaterecyclerview.UltimateViewAdapter) grid.mRecyclerView.getAdapter()).getAdapterItemCount() == 0);
	}

	/** Popular, new and hot put the most liked, newest and most commented gift first. */
	@Test
	public void sortsPutTheBestFirst() throws Exception {
		String user = login();
		// more comments than any other test leaves on a gift
		for (String comment : new String[] { "好用", "实惠", "清楚" }) {
			com.eldevan.lele.network.ChildendHttp.addGiftComment(context(), user, "1013", comment, 1000);
		}
		final GiftSearchActivity search = Robolectric.buildActivity(GiftSearchActivity.class, searchFor("实用")).setup().get();
		final UltimateRecyclerView grid = (UltimateRecyclerView) search.findViewById(R.id.ultimate_recycler_view);
		waitFor(() -> grid.mRecyclerView.getAdapter() != null && ((com.marshalchen.ultimaterecyclerview.UltimateViewAdapter) grid.mRecyclerView.getAdapter()).getAdapterItemCount() == 12);
		int[] sorts = { R.id.gift_commodity_sort_popular, R.id.gift_commodity_sort_new, R.id.gift_commodity_sort_hot };
		String[] first = { "暖手宝", "羊绒围巾", "老花镜" };
		for (int i = 0; i < sorts.length; i++) {
			grid.findViewById(sorts[i]).performClick();
			grid.mRecyclerView.scrollToPosition(1);
			waitFor(() -> true);
			List<String> shown = texts(grid);
			assertTrue(shown.toString(), shown.indexOf(first[i]) >= 0);
			for (String other : new String[] { "羊绒围巾", "足部按摩器", "老花镜", "暖手宝" }) {
				int at = shown.indexOf(other);
				assertTrue(first[i] + " before " + other + ": " + shown, at < 0 || at >= shown.indexOf(first[i]));
			}
		}
	}
}
