/*
 * Exercises the young-mode strategy screens against the stub server. StrategyDetailActivity is
 * opened by a strategy id, and its comment button starts StrategyCommentActivity, which `open` can
 * also build directly from a StrategyModel. One test posts a comment and reads it back on a second
 * visit. One checks that a collected strategy stays collected after a trip to the comments and is
 * reported in the result. One pages comments with pull gestures made by `drag`.
 */
package com.eldevan.lele.strategy;

import static com.eldevan.lele.strategy.ShopTestSupport.login;
import static com.eldevan.lele.strategy.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.eldevan.lele.R;
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.network.ChildendUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Young-mode strategy reading: a strategy with its gifts, then its comments read from the server and a new one posted and kept. */
@RunWith(RobolectricTestRunner.class)
public class StrategyCommentTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/**
	 * Builds the comment screen from a model holding only the id, the name and the comment count.
	 */
	static StrategyCommentActivity open(String strategyId, int commentCount) {
		StrategyModel model = new StrategyModel();
		model.strategyId = strategyId;
		model.strategyName = "给爸妈的暖冬好礼";
		model.strategyCommentCount = commentCount;
		// as StrategyDetailActivity sends it from its comment button
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StrategyCommentActivity.class);
		intent.putExtra("extra_strategy_model", model);
		return Robolectric.buildActivity(StrategyCommentActivity.class, intent).setup().get();
	}

	@Test
	public void aStrategyShowsItsGiftsAndItsCommentsTakeANewOne() throws Exception {
		login();
		// as a friend's activity feed opens a strategy by its id
		Intent byId = new Intent(RuntimeEnvironment.getApplication(), StrategyDetailActivity.class)
				.putExtra("StrategyId", "101");
		final StrategyDetailActivity detail = Robolectric.buildActivity(StrategyDetailActivity.class, byId).setup().get();
		// The gifts and the title load in the background; screenShows lays the whole screen out
		// tall, so rows below the fold are found too.
		waitFor(() -> ShopTestSupport.screenShows(detail, "羊绒围巾") && ShopTestSupport.screenShows(detail, "电热护膝")
				&& ShopTestSupport.screenShows(detail, "给爸妈的暖冬好礼"));
		// The third bottom button opens the comments.
		detail.findViewById(R.id.bottom_layout_three).performClick();
		final StrategyCommentActivity screen = ShopTestSupport.next(StrategyCommentActivity.class);
		final RecyclerView list = (RecyclerView) screen.findViewById(R.id.dynamic_list);
		// The server holds one comment for strategy 101.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

		((EditText) screen.findViewById(R.id.gift_edit_text_view)).setText("爸爸说很实用");
		screen.findViewById(R.id.gift_edit_text_send).performClick();
		// The new comment is in the list right after the send, before the success toast.
		assertEquals(2, list.getAdapter().getItemCount());
		final String ok = screen.getString(R.string.comment_success);
		waitFor(() -> ok.equals(ShopTestSupport.toastText()));

		// a second visit reads the new comment back from the server, newest first
		StrategyCommentActivity again = open("101", 2);
		final RecyclerView list2 = (RecyclerView) again.findViewById(R.id.dynamic_list);
		waitFor(() -> list2.getAdapter() != null && list2.getAdapter().getItemCount() == 2);
		// Zero specs are UNSPECIFIED, and the layout that follows makes the rows real children so
		// `shows` can find the text.
		list2.measure(0, 0);
		list2.layout(0, 0, 1000, 4000);
		assertTrue(ShopTestSupport.shows(list2, "爸爸说很实用"));
	}

	@Test
	public void aStrategyCollectedStaysCollectedAfterReadingItsComments() throws Exception {
		login();
		Intent byId = new Intent(RuntimeEnvironment.getApplication(), StrategyDetailActivity.class)
				.putExtra("StrategyId", "102");
		ActivityController<StrategyDetailActivity> shown = Robolectric.buildActivity(StrategyDetailActivity.class, byId).setup();
		final StrategyDetailActivity detail = shown.get();
		waitFor(() -> ShopTestSupport.screenShows(detail, "长辈生日送什么"));
		// The first bottom button collects; its image turns activated once the call has returned.
		detail.findViewById(R.id.bottom_layout_one).performClick();
		waitFor(() -> detail.findViewById(R.id.bottom_image_one).isActivated());

		detail.findViewById(R.id.bottom_layout_three).performClick();
		ShopTestSupport.next(StrategyCommentActivity.class);
		// back from the comments
		shown.pause().stop().restart().start().resume();
		assertTrue(detail.findViewById(R.id.bottom_image_one).isActivated());
		// Going back puts the collect outcome into the result intent.
		detail.onBackPressed();
		assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("extra_strategy_collection_operation", false));
	}

	/** A drag on the comments' pull layout: down (dy > 0) refreshes, up (dy < 0) loads more. */
	private static void drag(View pull, float dy) {
		// Only a down and an up, 10 ms apart, with no moves between; with dy of -1000 the up lands
		// at y -500.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 500 + dy, 0));
	}

	@Test
	public void afterPullingUpForMoreCommentsAPullDownBringsTheNewestOnes() throws Exception {
		String user = login();
		// ten comments: a page of nine and one more
		for (int i = 1; i <= 10; i++) {
			ChildendUtils.addGiftComment(ShopTestSupport.context(), user, "105", "第" + i + "条", 2000);
		}
		final StrategyCommentActivity screen = open("105", 10);
		final RecyclerView list = (RecyclerView) screen.findViewById(R.id.dynamic_list);
		// The first load brings nine, one page.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 9);
		View pull = screen.findViewById(R.id.dynamic_refresh_layout);
		// Scrolls past any content height so the pull layout sees the list at its end, where an
		// upward drag loads more.
		screen.findViewById(R.id.dynamic_scrollview).scrollTo(0, 100000);
		drag(pull, -1000);
		// Loading more adds the tenth comment.
		waitFor(() -> list.getAdapter().getItemCount() == 10);

		// a comment from someone else, then a pull down from the top
		ChildendUtils.addGiftComment(ShopTestSupport.context(), login(), "105", "爸爸也想要", 2000);
		screen.findViewById(R.id.dynamic_scrollview).scrollTo(0, 0);
		drag(pull, 1000);
		// A pull down from the top reloads the first page: nine rows again, and one of them is the
		// newest comment.
		waitFor(() -> list.getAdapter().getItemCount() == 9 && ShopTestSupport.row(list, "爸爸也想要") != null);
	}
}
