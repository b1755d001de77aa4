/*
 * Shows a list of UserMode rows as single text cells whose height and font size come from the
 * shared height manager. Behaviour depends on the page passed to updateRelation. On pages other
 * than 3, each row gets a fixed color by its position. On page 3, rows act as toggles whose flags
 * live in mImage_bs: changeState flips a flag, counts the selections and sets the static CHOOSE_OK
 * flag and a description color. getChooseIds then joins the tag ids of selected rows and saves
 * them to local preferences.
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

public class TheOldManSetSelectModeAdapter  extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<UserMode> mRelations;
	private ViewHolder mViewHolder;
	private int mFontSize,mViewHieght;
	private HeightManager mHeightManager;
	private int margin30,margin36,margin100;
	private Vector<String> mImageIds = new Vector<String>();
	private Vector<Boolean> mImage_bs = new Vector<Boolean>();
	private Vector<String> mList = new Vector<String>();
	String[] checkArray;
	/**
	 * Seven background colors, read directly by row position in getView on pages other than 3: row
	 * n uses entry n.
	 */
	int[] chooseAgeBgColor = {R.color.common_color_yellow,R.color.common_color_new_red,R.color.common_color_blue,R.color.common_color_yellow, R.color.common_color_new_red,R.color.common_color_blue,R.color.common_color_yellow};
	final LocalSharedPreference sharedPreference;
	 int page;
	/**
	 * Static, so every adapter instance shares it; changeState sets it true once five or more rows
	 * are selected and false below that.
	 */
	public static boolean CHOOSE_OK = false;
	
	public TheOldManSetSelectModeAdapter(Context context, List<UserMode> relations,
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
		sharedPreference = new LocalSharedPreference(context);
		checkArray = sharedPreference.getIntresting();
		
	}
	
	/**
	 * page is stored before notifyDataSetChanged so that getView picks the right mode. On page 3
	 * the existing flags are kept so selections survive a reload; on other pages they are reset.
	 * The list is then padded with false until there is a flag for every row, so
	 * elementAt(position) in getView and getChooseIds has an entry. Example: 6 rows on page 3 with
	 * 4 kept flags gives two appended false values.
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
		return (mRelations == null) ? 0 : mRelations.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// Only a freshly inflated row runs initData. Each call adds one name to mImageIds and
		// mRelations.size() more false flags to mImage_bs, so flags at indices below the row count
		// keep their values.
		if(convertView == null)
		{
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.select_mode_item, null);
			
			initData(position);
			mViewHolder.mItem = (RelativeLayout)convertView.findViewById(R.id.item);			
			// The cast assumes the item's parent in select_mode_item is a LinearLayout; the height
			// is changed on that params object in place.
			LinearLayout.LayoutParams mItemParm = (LinearLayout.LayoutParams) mViewHolder.mItem.getLayoutParams();
			mItemParm.height = mViewHieght;
			
			mViewHolder.mRelationName = (TextView)convertView.findViewById(R.id.relation_name);
			// The font size is applied as raw pixels.
			mViewHolder.mRelationName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		UserMode mode = mRelations.get(position);
		mViewHolder.mRelationName.setText(mode.getName());
		
		// Page 3 uses the toggle look from mImage_bs; other pages use white text on the position
		// color.
		if (page!=3) {
			mViewHolder.mRelationName.setTextColor(mContext.getResources().getColor(R.color.common_color_white));
			mViewHolder.mItem.setBackgroundColor(mContext.getResources().getColor(chooseAgeBgColor[position]));
		} else {
			// A preselected row shows its flag, as the count and the saved ids read it.
			makeChoose(mImage_bs.elementAt(position));
			
		}
		return convertView;
	}
	
	private class ViewHolder
	{
		public RelativeLayout mItem;
		public TextView mRelationName;
	}
	
	private void initData(int position)
	{
		mImageIds.add(mRelations.get(position).getName());
		for (int i = 0; i < mRelations.size(); i++) {
			mImage_bs.add(false);
		}
	}
	/**
     * 设置【选择】状态
     * @param b
     */
    private void makeChoose(boolean b) {
        // Draws into mViewHolder, which getView has just pointed at the current row's holder, so
        // it must only be called from getView after that assignment.
        if (b) {
        	mViewHolder.mRelationName.setTextColor(mContext.getResources().getColor(R.color.common_color_white));
        	mViewHolder.mItem.setBackgroundColor(mContext.getResources().getColor(R.color.common_color_selected));
        } else {
        	mViewHolder.mRelationName.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk_black_text));
        	mViewHolder.mItem.setBackgroundResource(R.drawable.bg_dikog);
        }
    }
	/**
	 * Flips the flag, records the name when the row turns on, then counts the set flags across all
	 * of mImage_bs. The color and CHOOSE_OK follow the count at the last selected flag. Example: 4
	 * selected rows end with j=4, giving gray text and false; 5 give red text and true. With no
	 * flags set, both are left unchanged.
	 */
	public void changeState(int position,TextView discript) {
		mImage_bs.setElementAt(!mImage_bs.elementAt(position),position);
		int j = 0;
		if (mImage_bs.get(position)) {
			getChooseData(position);
		}
		for (int i = 0; i < mImage_bs.size(); i++) {
			if (mImage_bs.get(i)) {
				++j;
				if (j>=5) {
					if (discript!=null) {
						discript.setTextColor(mContext.getResources().getColor(R.color.common_color_red));
					}
					
					CHOOSE_OK = true;
				} else {
					if (discript!=null) {
						discript.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk1_text));
					}
					
					CHOOSE_OK = false;
				}
			}
			
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Appends on every call and never removes, so a row turned on twice appears twice in mList.
	 */
	public Vector<String> getChooseData(int position){
		mList.add(mRelations.get(position).getName());
		return mList;
	}
	
	/**
	 * Example: selected rows with tag ids 3 and 8 give "3_8_", with a trailing separator; no
	 * selection gives an empty string. Each call also overwrites the saved value in preferences.
	 */
	public String getChooseIds() {
		
		StringBuffer ids = new StringBuffer(mRelations.size());
		if (mRelations!=null&&mRelations.size()>0) {
			for (int i = 0; i < mRelations.size(); i++) {
				if(mImage_bs.elementAt(i))
				{
					ids.append(mRelations.get(i).getTagId());
					ids.append("_");
				}
			}
		}
		String id = ids.toString();
		sharedPreference.saveIntresting(id);
		return id;
	}
	
	
}
