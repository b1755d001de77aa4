/*
 * Binds a list of AllTheamModel entries to rows inflated from height_quality_item, each showing a
 * background picture, the model's name and a fixed entrance label. The constructor reads font and
 * height sizes once from the application-wide managers for children's mode. getView applies them
 * only when a row is first inflated, and recycled rows are just refilled. updateListView swaps the
 * backing list and refreshes, and a null list reads as zero rows.
 */
package com.eldevan.lele.gift.redenvelope.adpter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.AllTheamModel;

import java.util.List;

public class HightQualityAdpter extends BaseAdapter {

	/**
	 * Replaced wholesale by updateListView; may be null, which getCount treats as an empty list.
	 */
	private List<AllTheamModel> mList;
	private Context mContext;

	private FontManagerImpl mFontManager;
	private HeightManager mHeightManager;
	private int mTitleSize;
	private int mHintSize;
	private int mTimeSize;
	private int mViewHeight400;
	private int mViewHeight1000;
	private int mMargin20;
	private int mMargin40;
	
	private int mTextType;
	
	/**
	 * Holds the holder of the row most recently bound; getView reassigns it on every call before
	 * using it.
	 */
	private ViewHolder holder;
	
	/**
	 * Background pictures are picked by row position rather than by model: row 0 gets the first
	 * drawable, row 3 the fourth.
	 */
	private int[] imgs = {R.drawable.pic_new_creative,R.drawable.pic_new_health,R.drawable.pic_new_parents,R.drawable.pic_new_quality};

	public HightQualityAdpter(Context context, List<AllTheamModel> list) {
		mContext = context;
		mList = list;
		mTextType = TypedValue.COMPLEX_UNIT_PX;
		mFontManager = TheApplication.mFontManager;
		mHeightManager = TheApplication.mHeightManager;
		mTitleSize = mFontManager.getLeleListTitleSize(HeightManager.LELE_MODE.Children);
		mHintSize = mFontManager.getLeleListHintSize(HeightManager.LELE_MODE.Children);
		mTimeSize = mFontManager.getLeleListTimeSize(HeightManager.LELE_MODE.Children);

		mViewHeight400 = mHeightManager.getLeleViewHeight400();
		mViewHeight1000 = mHeightManager.getLeleViewHeight1000();
		mMargin20 = mHeightManager.getLeleViewHeight20();
		mMargin40 = mHeightManager.getLeleViewHeight40();
	}

	/**
	 * Keeps the given list by reference rather than copying it, then asks the list view to rebind
	 * every visible row.
	 */
	public synchronized void updateListView(List<AllTheamModel> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public AllTheamModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 
		 AllTheamModel model = mList.get(position);
		// 1.复用convertView
		if (convertView == null) {
			// Only a freshly inflated row gets its views looked up and sized; the holder is stored
			// as the view's tag so a recycled row can skip this work.
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.height_quality_item, null);
			holder.mBgImage = (ImageView) convertView.findViewById(R.id.height_quality_image);
			holder.mRightArrow = (ImageView) convertView.findViewById(R.id.image_right);
			holder.mDescript = (TextView) convertView.findViewById(R.id.height_desc);
			holder.mGoToSee = (TextView) convertView.findViewById(R.id.goto_see);
			holder.viewLayout = (FrameLayout) convertView.findViewById(R.id.height_content);
			// The content frame gets list-row layout params that fill the width and wrap the
			// height.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			holder.viewLayout.setLayoutParams(lp);
			// Changes the image's existing params object in place: a fixed height from the 400
			// unit, side margins of the 40 unit and a top margin of the 20 unit.
			FrameLayout.LayoutParams iconLp = (FrameLayout.LayoutParams) holder.mBgImage.getLayoutParams();
			iconLp.height = mViewHeight400;
			iconLp.leftMargin = mMargin40;
			iconLp.rightMargin = mMargin40;
			iconLp.topMargin = mMargin20;
			
			
			holder.mDescript.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
			holder.mGoToSee.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));

			holder.mDescript.setTextSize(mTextType, mFontManager.getFontSize(FontManagerImpl.TEXT_LEVEL_3, false));
			holder.mGoToSee.setTextSize(mTextType, mFontManager.getFontSize(FontManagerImpl.TEXT_LEVEL_0_3, false));
			
			convertView.setTag(holder);
		} else {
			// Recycled row: reuse the holder stored when the row was inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		
		AllTheamModel mode = mList.get(position);
		
		// The picture depends only on the position, while the text comes from the model at that
		// same position.
		holder.mBgImage.setImageResource(imgs[position]);
		holder.mDescript.setText(mode.getName());
		// Every row shows the same entrance label, whatever its model.
		holder.mGoToSee.setText(mContext.getString(R.string.mall_entrance));

		return convertView;
	}

	public class ViewHolder {
		private ImageView mBgImage;
		private FrameLayout viewLayout;
		private ImageView mTextBg;
		private ImageView mRightArrow;
		private TextView mDescript;
		private TextView mGoToSee;
	}

}
