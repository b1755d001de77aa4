/*
 * Drives the young home's choiceness tab, the category screen, themed strategy lists, the likes
 * editor and the custom gift wizard under Robolectric against a stub server. A tall 360 by 2000 dp
 * screen qualifier is set for the whole class. Views are found by the text they show, either
 * through the support helpers or by a depth-first search for the GridView holding a given text.
 * Screens opened by a click are picked up from the next started activity. Async loads are polled
 * with waitFor before the tests click or assert.
 */
package com.eldevan.lele.gift;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.eldevan.account.tool.LocalSharedPreference;
import com.eldevan.lele.R;
import com.eldevan.lele.YoungMainActivity;
import com.eldevan.lele.gift.classification.ClassificationActivity;
import com.eldevan.lele.gift.custom.GiftCustomActivity;
import com.eldevan.lele.gift.like.LikeMoreActivity;
import com.eldevan.lele.gift.model.PropertyModel;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import stubserver.StubServer;

import static com.eldevan.lele.gift.GiftTestSupport.context;
import static com.eldevan.lele.gift.GiftTestSupport.next;
import static com.eldevan.lele.gift.GiftTestSupport.shows;
import static com.eldevan.lele.gift.GiftTestSupport.texts;
import static com.eldevan.lele.gift.GiftTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The choiceness tab: recommended tags, the categories, themed strategy lists; editing my likes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GiftChoicenessTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/**
	 * Depth-first search that checks a grid's own texts before its children and returns the first
	 * match, or null when no GridView in the tree shows the text.
	 */
	private static GridView gridShowing(View root, String text) {
		if (root instanceof GridView && texts(root).contains(text)) return (GridView) root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				GridView g = gridShowing(((ViewGroup) root).getChildAt(i), text);
				if (g != null) return g;
			}
		}
		return null;
	}

	@Test
	public void recommendedTagsAndACategorySearch() throws Exception {
		final YoungMainActivity home = Robolectric.buildActivity(YoungMainActivity.class,
				new Intent(context(), YoungMainActivity.class)).setup().get();
		final View root = home.getWindow().getDecorView();
		// the four sections of the recommended list: selected, who, occasion, style
		waitFor(() -> texts(root).contains("养生") && texts(root).contains("爸爸") && texts(root).contains("探望")
				&& texts(root).contains("实用"));
		// the categories: a section's item searches the gifts of that section and item
		waitFor(() -> gridShowing(root, "围巾") != null);
		GridView grid = gridShowing(root, "围巾");
		// position ends as the last laid-out child showing the text, and that child view is passed
		// to the click.
		int position = -1;
		for (int i = 0; i < grid.getCount(); i++) {
			if (texts(grid.getChildAt(i)).contains("围巾")) position = i;
		}
		grid.performItemClick(grid.getChildAt(position), position, 0);
		final GiftSearchActivity search = next(GiftSearchActivity.class);
		final UltimateRecyclerView gifts = (UltimateRecyclerView) search.findViewById(R.id.ultimate_recycler_view);
		// Waits for exactly one gift, then scrolls far down so the row is laid out and its text
		// can be found.
		waitFor(() -> gifts.mRecyclerView.getAdapter() != null
				&& ((UltimateViewAdapter) gifts.mRecyclerView.getAdapter()).getAdapterItemCount() == 1);
		gifts.mRecyclerView.scrollBy(0, 100000);
		waitFor(() -> texts(gifts).contains("羊绒围巾"));
	}

	@Test
	public void categoryScreenFromTheHomeTitle() throws Exception {
		YoungMainActivity home = Robolectric.buildActivity(YoungMainActivity.class,
				new Intent(context(), YoungMainActivity.class)).setup().get();
		// the Home title's operation button (the app keeps it invisible) opens the categories
		home.findViewById(R.id.message_title).findViewById(R.id.gift_common_title_operation_layout).performClick();
		final ClassificationActivity categories = next(ClassificationActivity.class);
		final View root = categories.getWindow().getDecorView();
		waitFor(() -> gridShowing(root, "茶具") != null);
		assertTrue(texts(categories.findViewById(R.id.goods)).contains("养生"));
		// an item searches the gifts of its section and item
		GridView grid = gridShowing(root, "茶具");
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The search intent is read from the application's shadow. Index 1 of its property list is
		// the section and index 2 is the item.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GiftSearchActivity.class.getName(), opened.getComponent().getClassName());
		ArrayList<PropertyModel> tags = opened.getParcelableArrayListExtra("extra_property_list");
		assertEquals("养生", tags.get(1).getPropertyName());
		assertEquals("茶具", tags.get(2).getPropertyName());
	}

	@Test
	public void themedStrategyList() throws Exception {
		Intent intent = new Intent(context(), GiftEveryDayActivity.class);
		intent.putExtra(GiftEveryDayActivity.NAME, "节日");
		intent.putExtra(GiftEveryDayActivity.DESCRIPTION, "节日");
		final GiftEveryDayActivity list = Robolectric.buildActivity(GiftEveryDayActivity.class, intent).setup().get();
		waitFor(() -> shows(list, "春节回家带什么"));
	}

	/** A theme with no strategies: the spinner stops and the retry view shows. */
	@Test
	public void emptyThemedStrategyListStopsLoading() throws Exception {
		Intent intent = new Intent(context(), GiftEveryDayActivity.class);
		// No description is given, and the stub server has no strategies for this theme name.
		intent.putExtra(GiftEveryDayActivity.NAME, "没有这个主题");
		final GiftEveryDayActivity list = Robolectric.buildActivity(GiftEveryDayActivity.class, intent).setup().get();
		waitFor(() -> list.findViewById(R.id.loadding_layout).getVisibility() == View.GONE
				&& list.findViewById(R.id.no_network).getVisibility() == View.VISIBLE);
	}

	@Test
	public void editMyLikesAndTellTheHome() throws Exception {
		GiftTestSupport.login();
		LikeMoreActivity likes = Robolectric.buildActivity(LikeMoreActivity.class,
				new Intent(context(), LikeMoreActivity.class)).setup().get();
		// all interests start picked: drop the last one
		final GridView hobbies = (GridView) likes.findViewById(R.id.gridview_relation_arrays);
		// Waits for all seven interests. Clicking position 6 unpicks the last one, and the back
		// key then saves and finishes with RESULT_OK.
		waitFor(() -> hobbies.getCount() == 7);
		hobbies.performItemClick(null, 6, 0);
		likes.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(likes.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(likes).getResultCode());
		// The saved likes are ids each followed by an underscore: six of them remain once the
		// seventh is dropped.
		assertEquals("901_902_903_904_905_906_", new LocalSharedPreference(context()).getIntresting_());
		// The save request reaches the server after the screen has finished, so the log is polled.
		waitFor(() -> StubServer.start().log().toString().contains("mobile/tag/saveliketagids"));
	}

	/**
	 * Sends a down, move and up sequence along y = 10 at 0, 10 and 20 ms: it presses at from and
	 * releases at to.
	 */
	private static void drag(View bar, float from, float to) {
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, 10, 0));
	}

	/** Once both thumbs of the price bar meet, a drag to the right still raises the top of the range. */
	@Test
	public void priceRangeWidensAgainAfterItsThumbsMeet() throws Exception {
		GiftCustomActivity wizard = Robolectric.buildActivity(GiftCustomActivity.class,
				new Intent(context(), GiftCustomActivity.class)).setup().get();
		wizard.findViewById(R.id.price).performClick();
		// Idling the main looper lets the price panel lay out, so the bar has a width for the
		// drags.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View bar = wizard.findViewById(R.id.seek);
		float w = bar.getWidth();
		assertTrue(w > 0);
		drag(bar, 0, 0); // the screen sets the bar's bounds on its first change
		drag(bar, w, w / 2); // the top thumb to the middle
		drag(bar, 0, w * 3 / 4); // the bottom thumb stops on it
		TextView end = (TextView) wizard.findViewById(R.id.price_range_end_data);
		String met = end.getText().toString();
		// Once the thumbs meet, the start and end prices show the same value.
		assertEquals(met, ((TextView) wizard.findViewById(R.id.price_range_start_data)).getText().toString());
		// A drag starting just right of the meeting point must move the top of the range, so the
		// end price changes.
		drag(bar, w / 2 + 20, w * 3 / 4);
		assertNotEquals(met, end.getText().toString());
	}

	@Test
	public void customGiftWizardSearches() throws Exception {
		final GiftCustomActivity wizard = Robolectric.buildActivity(GiftCustomActivity.class,
				new Intent(context(), GiftCustomActivity.class)).setup().get();
		// each step lists its tags and takes the first one: who, occasion, interest; then a price bucket
		waitFor(() -> shows(wizard, "爸爸"));
		wizard.findViewById(R.id.optional_occasions).performClick();
		waitFor(() -> shows(wizard, "生日"));
		wizard.findViewById(R.id.choose_preferences).performClick();
		waitFor(() -> shows(wizard, "健康"));
		wizard.findViewById(R.id.price).performClick();
		GridView prices = (GridView) wizard.findViewById(R.id.price_gridview);
		// Position 2 of the price grid becomes the fourth property, after the three tags picked in
		// the steps.
		prices.performItemClick(null, 2, 0);
		wizard.findViewById(R.id.gift_common_title_operation_layout).performClick();
		final GiftSearchActivity search = next(GiftSearchActivity.class);
		ArrayList<PropertyModel> tags = search.getIntent().getParcelableArrayListExtra("extra_property_list");
		// There are four properties: who, occasion and interest, plus the price bucket at index 3.
		assertEquals(4, tags.size());
		assertEquals("199-299", tags.get(3).getPropertyName());
		// the gift of those three tags within the price
		final UltimateRecyclerView gifts = (UltimateRecyclerView) search.findViewById(R.id.ultimate_recycler_view);
		waitFor(() -> gifts.mRecyclerView.getAdapter() != null
				&& ((UltimateViewAdapter) gifts.mRecyclerView.getAdapter()).getAdapterItemCount() == 1);
		gifts.mRecyclerView.scrollBy(0, 100000);
		waitFor(() -> texts(gifts).contains("颈部按摩仪"));
	}
}
