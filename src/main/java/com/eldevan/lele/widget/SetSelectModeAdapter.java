/*
 * Shows UserMode rows as colored cells with their names and tracks which rows are selected.
 * updateRelation loads rows and a page number. Page 3 renders selectable cells that changeState
 * toggles, and changeState counts the selections into the shared CHOOSE_OK flag. The per-position
 * Boolean vector mImage_bs holds the selection state. getView, changeState and getChooseIds all
 * read it, and getChooseIds turns it into a tag id string saved to local preferences.
 */
package com.eldevan.lele.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.account.UserMode;
import com.eldevan.account.tool.LocalSharedPreference;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;

import java.util.List;
import java.util.Vector;

public class SetSelectModeAdapter extends BaseAdapter {
	
	private List<UserMode> mRelations;
	private Context mContext;
	private ViewHolder mViewHolder;
	private LayoutInflater mInflater;
	private int mFontSize;
	private HeightManager mHeightManager;
	private int mViewHieght;
	private int margin30;
	private int margin36;
	private int margin100;
	final LocalSharedPreference sharedPreference;
	String[] checkArray;
	private Vector<String> mImageIds = new Vector<String>();// 数值数组
	// 选择数据的集合，判断是否选中图片
	private Vector<Boolean> mImage_bs = new Vector<Boolean>();// 图片是否选中
	private Vector<String> mList= new Vector<String>();
	/**
	 * Static, so every adapter instance shares it; changeState sets it true once five or more rows
	 * are selected.
	 */
	public static boolean CHOOSE_OK = false;// 是否可以点击确定 声明初始状态
	int page;
	
	/**
	 * Indexed directly by row position outside page 3, so rows 0, 1 and 2 get yellow, new red and
	 * blue, and the cycle repeats.
	 */
	int[] chooseAgeBgColor = { R.color.common_color_yellow, R.color.common_color_new_red, R.color.common_color_blue,
			R.color.common_color_yellow,R.color.common_color_new_red,R.color.common_color_blue,R.color.common_color_yellow};
	
	public SetSelectModeAdapter(Context context, List<UserMode> relations,
			int fontSize) {

		mRelations = relations;
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mFontSize = fontSize;
		mHeightManager = TheApplication.mHeightManager;
		mViewHieght = mHeightManager.getLeleViewHeight140();
		margin30 = mHeightManager.getLeleViewWidth30();
		margin36 = mHeightManager.getLeleViewWidth36();
		margin100 = mHeightManager.getLeleViewWidth100();
		sharedPreference=new LocalSharedPreference(context);
		checkArray = sharedPreference.getIntresting();
	}

	/**
	 * Refills the row list in place. Page 3 keeps existing selection flags so choices survive a
	 * reload; other pages reset them. The loop then pads mImage_bs with false to one flag per row,
	 * e.g. 2 kept flags and 5 rows add 3.
	 */
	public void updateRelation(List<UserMode> relations,int page) {
		mRelations.clear();
		this.page = page;
		mRelations.addAll(relations);
		if (page != 3) {
			mImage_bs.clear();
		}
		while (mImage_bs.size() < mRelations.size()) {
			mImage_bs.add(false);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (null == mRelations ? 0 : mRelations.size());
	}

	@Override
	public UserMode getItem(int position) {

		return mRelations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// New row views get the row height and pixel text size once and keep the holder as their
		// tag, so recycled views skip these lookups.
		if (convertView == null) {

			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.select_mode_item, null);
			
			initData(position);
			mViewHolder.mItem = (RelativeLayout) convertView
					.findViewById(R.id.item);
			LinearLayout.LayoutParams mItemParm = (LinearLayout.LayoutParams) mViewHolder.mItem
					.getLayoutParams();
			mItemParm.height = mViewHieght;

			mViewHolder.mRelationName = (TextView) convertView
					.findViewById(R.id.relation_name);
			mViewHolder.mRelationName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
			
			convertView.setTag(mViewHolder);

		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		UserMode mode = mRelations.get(position);

		mViewHolder.mRelationName.setText(mode.getName());
		
		if (page != 3) {
			mViewHolder.mRelationName.setTextColor(mContext.getResources().getColor(R.color.common_color_white));
			mViewHolder.mItem.setBackgroundColor(mContext.getResources().getColor(chooseAgeBgColor[position]));
		} else {
			// Pre-checked items show their flag, as the count and the saved ids read it.
			if (mode.icCheck) {
				makeChoose(mImage_bs.elementAt(position));
			} else {
				// An unchecked row at position 0 gets the gift background regardless of its flag;
				// other rows are styled from their entry in mImage_bs.
				if (position != 0) {
					makeChoose(mImage_bs.elementAt(position));
				}else {
					setGiftBg();
				}
			}
		}
		
		return convertView;
	}
	
	/**
	 * 赠送给的背景
	 */
	private void setGiftBg() {
		mViewHolder.mRelationName.setTextColor(mContext.getResources().getColor(R.color.common_color_white));
		mViewHolder.mItem.setBackgroundColor(mContext.getResources().getColor(R.color.common_color_gift_red));
	}
	
	private void initData(int position){
		
		mImageIds.add(mRelations.get(position).getName());
		for (int i = 0; i < mRelations.size(); i++) {
			mImage_bs.add(false);
		}
	}
	
	private void makeChoose(boolean isChosen) {
		if (isChosen) {
			mViewHolder.mRelationName.setTextColor(mContext.getResources().getColor(R.color.common_color_white));
			mViewHolder.mItem.setBackgroundColor(mContext.getResources().getColor(R.color.common_color_red));
		}else{
			mViewHolder.mRelationName.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk_black_text));
			mViewHolder.mItem.setBackgroundResource(R.drawable.bg_dikog);
		}
	}
	
	/**
	 * Toggles the flag and records the row name when it turns on. The loop counts selected flags,
	 * and each one rewrites the hint color and CHOOSE_OK, so the total decides: 4 selected leaves
	 * it false, 5 makes it true. With none selected neither is changed.
	 */
	public void changeState(int position,TextView discript) {
		mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
		int j =0;
		// 如果选中就加
		if (mImage_bs.get(position)) { 
			getChooseData(position);
		}
		
		for (int i = 0; i < mImage_bs.size(); i++) {
			if (mImage_bs.get(i)) {
				j++;
				
				if (j < 5) {
					if (discript != null) {
						discript.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk1_text));
					}
					CHOOSE_OK =false;
				}else {
					if (discript != null) {
						discript.setTextColor(mContext.getResources().getColor(R.color.common_color_red));
					}
					CHOOSE_OK = true;
				}
			}
		}

		notifyDataSetChanged();
	}
	
	/**
	 * Appends to and returns the one shared mList, so a row selected again later is added again.
	 */
	public Vector<String> getChooseData(int position){
		
		mList.add(mRelations.get(position).getName());
		
		return mList;
	}
	
	/**
	 * Joins the tag ids of selected rows, each followed by "_", e.g. ids 3 and 7 give "3_7_", then
	 * saves the string to preferences and returns it.
	 */
	public String getChooseIds() {
		StringBuffer ids = new StringBuffer(mRelations.size());
		
		if (mRelations != null && mRelations.size() > 0) {
			
			for (int i = 0; i < mRelations.size(); i++) {
				if (mImage_bs.elementAt(i)) {
					ids.append(mRelations.get(i).getTagId());
					ids.append("_");
				}
			}
		}
		String id =ids.toString();
		sharedPreference.saveIntresting(id);
		
		return id;
	}

	private class ViewHolder {

		public RelativeLayout mItem;
		public TextView mRelationName;
	}
}
