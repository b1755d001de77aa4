// Stand-in for UltimateRecyclerView's sticky headers (com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview),
// written for this app, for vertical lists: rows with the same generateHeaderId form a group, the
// group's header (onCreateHeaderViewHolder / onBindHeaderViewHolder) is drawn above its first row
// and stays pinned at the top while the group scrolls, pushed up by the next group's header.
// A negative header id means no header; the adapter's customHeaderView row has none.
package com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
	private final UltimateViewAdapter mAdapter;
	/**
	 * Headers are cached by header id and never dropped in this stub, so a header that changes
	 * keeps its first drawing; the library's decoration also offers invalidateHeaders to clear
	 * this cache, which this stub lacks.
	 */
	private final LongSparseArray<View> mHeaders = new LongSparseArray<View>();

	public StickyRecyclerHeadersDecoration(UltimateViewAdapter adapter) {
		mAdapter = adapter;
	}

	private long headerId(int position) {
		if (position < 0 || position >= mAdapter.getItemCount()
				|| mAdapter.getRowKind(position) != UltimateViewAdapter.VIEW_TYPE_NORMAL) {
			return -1;
		}
		return mAdapter.generateHeaderId(position);
	}

	private boolean isFirstInGroup(int position) {
		long id = headerId(position);
		return id >= 0 && (position == 0 || headerId(position - 1) != id);
	}

	private View getHeader(RecyclerView parent, int position) {
		long id = headerId(position);
		View header = mHeaders.get(id);
		if (header == null) {
			RecyclerView.ViewHolder holder = mAdapter.onCreateHeaderViewHolder(parent);
			mAdapter.onBindHeaderViewHolder(holder, position);
			header = holder.itemView;
			int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			ViewGroup.LayoutParams lp = header.getLayoutParams();
			int childHeight = lp != null && lp.height > 0
					? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY) : heightSpec;
			header.measure(widthSpec, childHeight);
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
			mHeaders.put(id, header);
		}
		return header;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
			outRect.top = getHeader(parent, position).getHeight();
		}
	}

	@Override
	public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int position = parent.getChildAdapterPosition(child);
			if (position == RecyclerView.NO_POSITION || headerId(position) < 0) {
				continue;
			}
			boolean top = i == 0 || parent.getChildAdapterPosition(parent.getChildAt(i - 1)) == RecyclerView.NO_POSITION
					|| headerId(parent.getChildAdapterPosition(parent.getChildAt(i - 1))) < 0;
			if (!top && !isFirstInGroup(position)) {
				continue;
			}
			View header = getHeader(parent, position);
			int y;
			if (top && !isFirstInGroup(position)) {
				// pinned at the top, pushed up by the next group's header
				y = 0;
				for (int j = i + 1; j < parent.getChildCount(); j++) {
					View next = parent.getChildAt(j);
					int nextPosition = parent.getChildAdapterPosition(next);
					if (nextPosition != RecyclerView.NO_POSITION && isFirstInGroup(nextPosition)) {
						int nextHeaderTop = next.getTop() - getHeader(parent, nextPosition).getHeight();
						y = Math.min(0, nextHeaderTop - header.getHeight());
						break;
					}
				}
			} else {
				y = Math.max(0, child.getTop() - header.getHeight());
				if (!top) {
					y = child.getTop() - header.getHeight();
				}
			}
			canvas.save();
			canvas.translate(0, y);
			header.draw(canvas);
			canvas.restore();
		}
	}
}
