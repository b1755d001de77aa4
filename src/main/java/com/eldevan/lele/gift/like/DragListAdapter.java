/*
 * Feeds a list of GiftGuessLikeBean items to a drag-sortable list. Type 0 items are drawn as plain
 * title rows and every other type as a PlanSlideView row. As the list's drag listener it receives
 * changePosition when a drag ends. It then writes the swapped priority and type of the two items
 * to the database through GiftDBHelper and swaps them in the list it shares with the caller.
 * Position 0 is a header, the next mDisplyNumber rows form the upper section, and mDividing is the
 * row just below them.
 */
package com.eldevan.lele.gift.like;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.shop.GiftGuessLikeBean;

import java.util.List;

public class DragListAdapter extends BaseAdapter implements DragListView.DragListener {
	private List<GiftGuessLikeBean> mList;
	private LayoutInflater mInflater;

	private HeightManager mHeightManager;

	private int mDisplyNumber = 6;// 显示的数量
	/**
	 * With 6 items after the header at 0, the divider sits at index 7.
	 */
	private int mDividing = mDisplyNumber + 1;// 分界线 1表示去掉一个header

	private Context mContext;

	private int screenHeight;
	private int screenWidth;

	public DragListAdapter(Context context, List<GiftGuessLikeBean> likeList) {

		mInflater = LayoutInflater.from(context);
		mContext = context;
		mList = likeList;
		mHeightManager = TheApplication.mHeightManager;
		screenWidth = mHeightManager.getScreenWidth();
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {

		GiftGuessLikeBean one = getItem(position);
		// The bean's type is used as the view type, so it must lie from 0 to 2 to fit
		// getViewTypeCount.
		return one.type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GiftGuessLikeBean one = getItem(position);
		int type = getItemViewType(position);
		ViewHolder viewHolder = new ViewHolder();

		View view;
		if (type == 0) {
			view = mInflater.inflate(R.layout.undragable_item, parent, false);
			viewHolder.title = (TextView) view.findViewById(R.id.title);
			// Row heights and text size come from the app-wide scaling managers, not from the
			// layout files.
			viewHolder.title.getLayoutParams().height = mHeightManager.getLeleViewHeight94();
			viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, TheApplication.mFontManager
					.getLelePopuPSize(HeightManager.LELE_MODE.Children));
		} else {
			view = mInflater.inflate(R.layout.dragable_item, parent, false);
			viewHolder.slideview = (PlanSlideView) view.findViewById(R.id.slideview);
			viewHolder.slideview.getLayoutParams().height = mHeightManager.getLeleViewHeight140();

		}

		if (type == 0) {
			viewHolder.title.setText(one.getDescription());

		} else {
			viewHolder.slideview.setText(one.getName());
			viewHolder.slideview.setTag(one);
			// The first row after the header has its drag handle hidden, and changePosition also
			// ignores drops onto position 1.
			if (position == 1) {
				viewHolder.slideview.setDragViewState(View.GONE);
			} else {
				viewHolder.slideview.setDragViewState(View.VISIBLE);
			}
		}

		return view;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public GiftGuessLikeBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/***
	 * 交换拖动起点和终点的条目，同时更新数据库中的权重和类型；
	 * 终点是分界线、0 或 1 时只刷新列表
	 */
	@Override
	public void changePosition(int startPosition, int endPosition) {

		// Both items are read before the check below, so an out-of-range position throws even for
		// a drop that would be ignored.
		GiftGuessLikeBean from_item = mList.get(startPosition);
		GiftGuessLikeBean from_end = mList.get(endPosition);

		// Drops onto the header, position 1 or the divider change no data and only redraw the rows
		// from the unchanged list.
		if (endPosition == mDividing || endPosition == 0 || endPosition == 1) {
			this.notifyDataSetChanged();
			return;
		}

		// 拖动的那个内容的权重
		int startPriority = from_item.getPriority();
		// 被拖进去咋们某个item的权重
		int endPriority = from_end.getPriority();

		// 拖动的那个内容的类型
		int startTypy = from_item.getType();
		// 被拖进去咋们某个item的类型
		int endType = from_end.getType();

		// 数据库的操作，如果数据库的操作进行完成之后，内存中的需要重新变化一下
		// 事实上操作是类似一个插入排序的过程
		// 1 将终点插入过来的元素权重设置为起点的优先级，将起点位置插入过去的元素的权重设置为终点的优先级
		GiftDBHelper.updataLikeInfo(mContext, from_item.getTagId(), endPriority, endType);
		// Each bean takes the other's priority and type, first in the database and then in memory;
		// for priorities 3 and 5, the dragged item ends at 5 and the other at 3.
		mList.get(startPosition).setPriority(endPriority);
		mList.get(startPosition).setType(endType);

		GiftDBHelper.updataLikeInfo(mContext, from_end.getTagId(), startPriority, startTypy);
		mList.get(endPosition).setPriority(startPriority);
		mList.get(endPosition).setType(startTypy);

		// 2 内存数据的交换
		// 插入的数据是不改变的，所以只需要移动一个数据
		// 所以可以这么做
		// 2.1 先交换
		if (endPosition != mDividing) {
			// For start 3 and end 5, remove(3) then add(5) puts the dragged item at 5 and shifts
			// the end item to 4. The branch below moves that item to 3, completing the swap. When
			// both ends lie below the divider, the last branch completes the swap in the same way.
			mList.remove(startPosition);
			mList.add(endPosition, from_item);
		}

		// 2.2做移位
		// 图片从外面出来了
		if (startPosition > mDisplyNumber && endPosition <= mDisplyNumber) {
			// For start 9 and end 3, the remove and add above leave the end item at 4; removing
			// index 4 and inserting it at 9 completes the swap.
			mList.remove(endPosition + 1);
			mList.add(startPosition, from_end);
		} else if (startPosition <= mDisplyNumber && endPosition >= mDividing) {
			// 图片进去了
			if (endPosition > mDividing) {
				// For start 2 and end 9, the moves above shift the end item to 8; it is taken from
				// 8 and put at 2. A drop on the divider never reaches this branch because of the
				// early return.
				mList.remove(endPosition - 1);
				mList.add(startPosition, from_end);
			}
		} else if ((startPosition <= mDisplyNumber && endPosition <= mDisplyNumber)
				|| (startPosition > mDividing && endPosition > mDividing)) { // 在前面或后面交换
			if (startPosition < endPosition) {
				mList.remove(endPosition - 1);
				mList.add(startPosition, from_end);
			} else if (startPosition > endPosition) {
				// For start 5 and end 3, the end item was pushed to 4; it is moved from 4 to 5.
				mList.remove(endPosition + 1);
				mList.add(startPosition, from_end);
			}
		}

		// Redraws the rows in their new order once both the database and the list are updated.
		this.notifyDataSetChanged();
	}

	/**
	 * Holds the one view a row uses: title for type 0 rows, slideview for all others.
	 */
	private class ViewHolder {
		PlanSlideView slideview;
		TextView title;

	}

}
