// Stand-in for UltimateRecyclerView's adapter (com.marshalchen.ultimaterecyclerview), written for this app:
// an optional header row (customHeaderView) at position 0 and an optional load-more row at the end
// around the subclass's own rows, and list helpers that keep the rows in step.
package com.marshalchen.ultimaterecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class UltimateViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
	public static final int VIEW_TYPE_NORMAL = 0;
	public static final int VIEW_TYPE_HEADER = 1;
	public static final int VIEW_TYPE_FOOTER = 2;

	/** Set by UltimateRecyclerView.setNormalHeader; shown at adapter position 0. */
	public View customHeaderView = null;
	protected View customLoadMoreView = null;
	protected OnStartDragListener mDragStartListener = null;

	/** Holder for the header or load-more view. */
	public abstract VH getViewHolder(View view);

	public abstract VH onCreateViewHolder(ViewGroup parent);

	/** Number of data rows, without header and load-more rows. */
	public abstract int getAdapterItemCount();

	public abstract long generateHeaderId(int position);

	public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

	public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);

	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		viewType -= typeBase();
		if (viewType == VIEW_TYPE_HEADER) {
			return getViewHolder(customHeaderView);
		}
		if (viewType == VIEW_TYPE_FOOTER) {
			return getViewHolder(customLoadMoreView);
		}
		return onCreateViewHolder(parent);
	}

	@Override
	public int getItemViewType(int position) {
		return typeBase() + getRowKind(position);
	}

	/** VIEW_TYPE_HEADER, VIEW_TYPE_FOOTER or VIEW_TYPE_NORMAL: what the row at position is. */
	public int getRowKind(int position) {
		if (customHeaderView != null && position == 0) {
			return VIEW_TYPE_HEADER;
		}
		if (customLoadMoreView != null && position == getItemCount() - 1) {
			return VIEW_TYPE_FOOTER;
		}
		return VIEW_TYPE_NORMAL;
	}

	/** First view type of each adapter class, so that lists of different adapters sharing one
	 *  RecycledViewPool (TheApplication.mViewPool) never get each other's holders. */
	private static final Map<Class<?>, Integer> sTypeBase = new HashMap<Class<?>, Integer>();

	private int typeBase() {
		synchronized (sTypeBase) {
			Integer base = sTypeBase.get(getClass());
			if (base == null) {
				base = sTypeBase.size() * 3;
				sTypeBase.put(getClass(), base);
			}
			return base;
		}
	}

	@Override
	public int getItemCount() {
		return getAdapterItemCount() + headerCount() + (customLoadMoreView != null ? 1 : 0);
	}

	protected int headerCount() {
		return customHeaderView != null ? 1 : 0;
	}

	/** The load-more row shown at the end; null for none. */
	public void setCustomLoadMoreView(View loadMoreView) {
		customLoadMoreView = loadMoreView;
	}

	/** Selection changes redraw the row; the subclass keeps the selection itself. */
	public void toggleSelection(int position) {
		notifyItemChanged(position);
	}

	public void setSelected(int position) {
		notifyItemChanged(position);
	}

	public void clearSelection(int position) {
		notifyItemChanged(position);
	}

	/** Called after a row was dragged from one adapter position to another. */
	public void onItemMove(int fromPosition, int toPosition) {
	}

	/** Called after a row was swiped away. */
	public void onItemDismiss(int position) {
	}

	/** Removes the row at this adapter position from the list and from the view. */
	protected void remove(List<?> list, int position) {
		int index = position - headerCount();
		if (index >= 0 && index < list.size()) {
			list.remove(index);
			notifyItemRemoved(position);
		}
	}

	protected void clear(List<?> list) {
		int size = list.size();
		list.clear();
		notifyItemRangeRemoved(headerCount(), size);
	}

	/** Swaps the rows at these adapter positions. */
	protected void swapPositions(List<?> list, int from, int to) {
		int fromIndex = from - headerCount();
		int toIndex = to - headerCount();
		if (fromIndex >= 0 && toIndex >= 0 && fromIndex < list.size() && toIndex < list.size()) {
			Collections.swap(list, fromIndex, toIndex);
			notifyItemMoved(from, to);
		}
	}

	/** Listener for the start of a row drag (the app only keeps a reference). */
	public interface OnStartDragListener {
	}
}
