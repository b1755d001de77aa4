/*
 * Drives a real UltimateRecyclerView under Robolectric. setUp fills a small test adapter with 20
 * rows of fixed height, records every load-more callback in mLoads, and lays the list out at a
 * fixed 320x500 size. The first test scrolls the inner RecyclerView by large offsets and checks
 * what was recorded. The second attaches a header and checks how the adapter's remove,
 * swapPositions and clear map adapter positions onto the data list.
 */
package com.marshalchen.ultimaterecyclerview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Load-more at the end of the list, and the header row offset in the adapter's list helpers. */
@RunWith(RobolectricTestRunner.class)
public class UltimateRecyclerViewTest {

	/**
	 * Minimal adapter whose only data is the items list; getAdapterItemCount counts data rows
	 * alone, so a header adds one row on top.
	 */
	static class Adapter extends UltimateViewAdapter<RecyclerView.ViewHolder> {
		final List<String> items = new ArrayList<String>();

		@Override
		public RecyclerView.ViewHolder getViewHolder(View view) {
			return new UltimateRecyclerviewViewHolder(view);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
			TextView v = new TextView(parent.getContext());
			// Rows are a fixed 100 px tall, so the 500 px list shows five at a time and a scroll
			// of 100000 always reaches the last row.
			v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
			return new UltimateRecyclerviewViewHolder(v);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// With a header, adapter position 0 is the header row, so position 1 shows items[0].
			// The range check skips the header and any position past the data.
			int index = customHeaderView != null ? position - 1 : position;
			if (index >= 0 && index < items.size()) {
				((TextView) holder.itemView).setText(items.get(index));
			}
		}

		@Override
		public int getAdapterItemCount() {
			return items.size();
		}

		@Override
		public long generateHeaderId(int position) {
			return -1;
		}

		@Override
		public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
			return null;
		}

		@Override
		public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
		}

		/**
		 * Names continue from the current size, so each name matches its list index: add(10) after
		 * 20 rows appends item20 to item29.
		 */
		void add(int count) {
			int start = items.size();
			for (int i = 0; i < count; i++) {
				items.add("item" + (start + i));
			}
			notifyDataSetChanged();
		}
	}

	private UltimateRecyclerView mList;
	private Adapter mAdapter;
	private final List<int[]> mLoads = new ArrayList<int[]>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		mList = new UltimateRecyclerView(activity);
		mList.setLayoutManager(new LinearLayoutManager(activity));
		mAdapter = new Adapter();
		mAdapter.add(20);
		mList.setAdapter(mAdapter);
		mList.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
			@Override
			public void loadMore(int itemsCount, int maxLastVisiblePosition) {
				mLoads.add(new int[] { itemsCount, maxLastVisiblePosition });
			}
		});
		activity.setContentView(mList);
		layout();
	}

	/**
	 * Measures and lays out by hand at an exact size so rows are in place before scrollBy. It is
	 * called again after rows are added so the new rows are laid out too.
	 */
	private void layout() {
		mList.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
		mList.layout(0, 0, 320, 500);
	}

	@Test
	public void loadMoreFiresOnceAtTheEndUntilMoreRowsArrive() {
		mList.mRecyclerView.scrollBy(0, 100000);
		assertEquals(0, mLoads.size()); // disabled until enableLoadmore
		mList.enableLoadmore();
		// The list already sits at its end, so it first goes up 50 px to make the next scroll a
		// real move down to the end.
		mList.mRecyclerView.scrollBy(0, -50);
		mList.mRecyclerView.scrollBy(0, 100000);
		assertEquals(1, mLoads.size());
		assertEquals(20, mLoads.get(0)[0]);
		// The callback reports 20 rows in the adapter, and the last visible position is 19, the
		// last of the 20.
		assertEquals(19, mLoads.get(0)[1]);
		mList.mRecyclerView.scrollBy(0, -50);
		mList.mRecyclerView.scrollBy(0, 100000);
		// Reaching the end again with no new rows does not fire a second time.
		assertEquals(1, mLoads.size());

		mAdapter.add(10);
		layout();
		mList.mRecyclerView.scrollBy(0, 100000);
		assertEquals(2, mLoads.size());
		assertEquals(30, mLoads.get(1)[0]);
		mList.disableLoadmore();
		mAdapter.add(10);
		layout();
		mList.mRecyclerView.scrollBy(0, 100000);
		assertEquals(2, mLoads.size());
	}

	@Test
	public void headerIsRowZeroAndListHelpersSkipIt() {
		TextView header = new TextView(mList.getContext());
		mList.setNormalHeader(header);
		assertEquals(header, mAdapter.customHeaderView);
		assertEquals(21, mAdapter.getItemCount());
		assertEquals(UltimateViewAdapter.VIEW_TYPE_HEADER, mAdapter.getRowKind(0));
		assertEquals(UltimateViewAdapter.VIEW_TYPE_NORMAL, mAdapter.getRowKind(1));

		mAdapter.remove(mAdapter.items, 1); // adapter position 1 is item0
		assertEquals("item1", mAdapter.items.get(0));
		// Adapter positions 1 and 2 are list indices 0 and 1, so after item0's removal item1 and
		// item2 trade places.
		mAdapter.swapPositions(mAdapter.items, 1, 2);
		assertEquals("item2", mAdapter.items.get(0));
		assertEquals("item1", mAdapter.items.get(1));
		mAdapter.remove(mAdapter.items, 0); // the header row is not data
		assertEquals(19, mAdapter.items.size());
		mAdapter.clear(mAdapter.items);
		// clear empties the data list, which leaves only the header row.
		assertEquals(1, mAdapter.getItemCount());
	}
}
