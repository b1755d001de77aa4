/*
 * Shows a list of selectable user modes. getView inflates a row, or reuses a recycled one, and
 * sets its height to the shared 140 view height and its text to the given font size. It then
 * colors the row from the mode's isSelect flag, except row 0, which always gets the gift colors.
 * The row being bound is held in the mViewHolder field, so setGiftBg and makeChoose style only the
 * row getView has just fetched. getChooseIds reads the flags back into a string and also saves it
 * through LocalSharedPreference.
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

public class HobboyModeAdapter extends BaseAdapter {

	private Context mContext;
	private List<UserMode> mRelations;
	private LayoutInflater mInflater;
	/**
	 * Holds the row most recently bound by getView. The styling helpers write to whatever this
	 * points at, so they must run after getView sets it.
	 */
	private ViewHolder mViewHolder;
	private int mFontSize;
	private int mViewHieght;
	final LocalSharedPreference sharedPreference;
	String MyStates;
	public static boolean CHOOSE_OK;

	private HeightManager mHeightManager;

	public HobboyModeAdapter(Context context, List<UserMode> relations,
			int fontSize) {
		mRelations = relations;
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mFontSize = fontSize;

		mHeightManager = TheApplication.mHeightManager;
		mViewHieght = mHeightManager.getLeleViewHeight140();
		sharedPreference = new LocalSharedPreference(context);
		MyStates = sharedPreference.getMyOccation();

	}

	public void updateRelation(List<UserMode> relations) {
		mRelations = relations;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return mRelations == null ? 0 : mRelations.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			mViewHolder = new ViewHolder();
			// The holder is stored as the view's tag, so a recycled row skips the findViewById
			// lookups and the sizing below.
			view = mInflater.inflate(R.layout.select_mode_item, null);
			mViewHolder.mItem = (RelativeLayout) view.findViewById(R.id.item);
			LinearLayout.LayoutParams mItemParm = (LinearLayout.LayoutParams) mViewHolder.mItem
					.getLayoutParams();
			mItemParm.height = mViewHieght;
			mViewHolder.mRelationName = (TextView) view
					.findViewById(R.id.relation_name);
			mViewHolder.mRelationName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mFontSize);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}

		UserMode mode = mRelations.get(position);
		mViewHolder.mRelationName.setText(mode.getName());
		// Rows are recycled, so each branch sets both the text color and the background. This
		// leaves no color from the row's previous item.
		if (position != 0) {
			makeChoose(mode.isSelect);
		} else {
			setGiftBg();
		}
		return view;
	}

	private void setGiftBg() {
		mViewHolder.mRelationName.setTextColor(mContext.getResources()
				.getColor(R.color.common_color_white));
		mViewHolder.mItem.setBackgroundColor(mContext.getResources().getColor(
				R.color.common_color_gift_red));
	}

	private void makeChoose(boolean isChosen) {
		if (isChosen) {
			mViewHolder.mRelationName.setTextColor(mContext.getResources()
					.getColor(R.color.common_color_white));
			mViewHolder.mItem.setBackgroundColor(mContext.getResources()
					.getColor(R.color.common_color_red));
		} else {

			mViewHolder.mRelationName.setTextColor(mContext.getResources()
					.getColor(R.color.common_color_graydk_black_text));
			mViewHolder.mItem.setBackgroundResource(R.drawable.bg_dikog);
		}
	}

	public String getChooseIds() {
		// Joins the tag ids of the selected modes in list order, each followed by "_". Selected
		// ids 3 and 7 give "3_7_". No selection or a null list gives an empty string, and that
		// string is still saved.
		StringBuffer ids = new StringBuffer(mRelations == null ? 0 : mRelations.size());
		if (mRelations != null && mRelations.size() > 0) {
			for (int i = 0; i < mRelations.size(); i++) {
				if (mRelations.get(i).isSelect) {
					ids.append(mRelations.get(i).getTagId());
					ids.append("_");
				}
			}
		}
		String id = ids.toString();
		sharedPreference.saveIntresting(id);
		return id;
	}

	private class ViewHolder {
		public RelativeLayout mItem;
		public TextView mRelationName;
	}
}
