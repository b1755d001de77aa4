/*
 * Shows gift items in a grid of cells, each an icon above a name, in either a four-per-row or a
 * three-per-row layout. The constructor derives the sizes for both layouts up front from the
 * screen width, the HeightManager and the font manager. When getView inflates a cell, it picks one
 * set of sizes according to isThreeIcon. The list passed in is kept by reference and refilled by
 * upDateTagList.
 */
package com.eldevan.lele.parent.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.TheOldManGiftModel;

import java.util.List;

/**
 * 类说明:爸爸送礼的adapter
 * 
 */
public class HomePageAdapter extends BaseAdapter {

	private boolean isThreeIcon = false;//标志3图标显示模式还是4图标显示模式   true = 3    false = 4

	/**
	 * 视图容器
	 */
	private final class HolderView {
		ImageView thumbanil;
		LinearLayout contentLayout;
		TextView name;
	}

	/**
	 * Held by reference from the constructor; upDateTagList refills this same list.
	 */
	private List<TheOldManGiftModel> mTagList;

	private Context mContext;
	private HeightManager mHeightManager;
	private int barHeight ;
	private int layoutSize;
	public HomePageAdapter(Context c, List<TheOldManGiftModel> tagList) {
		mContext = c;
		mTagList = tagList;
		mHeightManager = TheApplication.mHeightManager;
		int width = mHeightManager.getScreenWidth();	
		
		barHeight = mHeightManager.getLeleViewHeight265();
		// Cell width for four cells per row: e.g. a 1080 px screen gives 270, and the
		// three-per-row width set below gives 360.
		layoutSize = width /4;
		iconSize = mHeightManager.getLeleViewHeight140();
		textSize= FontManagerImpl.getInstance(mContext).getFontSize(FontManagerImpl.TEXT_LEVEL_0_8, false);
		iconThreeSize = mHeightManager.getLeleViewHeight150();
		textThreeSize = FontManagerImpl.getInstance(mContext).getFontSize(FontManagerImpl.TEXT_LEVEL_5, false);
		iconThreebarHeight = mHeightManager.getLeleViewHeight320();
		threelayoutSize = width /3;
	}

	/**
	 * Does nothing when the list is null. It does not call notifyDataSetChanged, so the caller
	 * must trigger the redraw.
	 */
	public synchronized void upDateTagList(List<TheOldManGiftModel> tagList) {
		if (mTagList != null) {
			mTagList.clear();
			mTagList.addAll(tagList);
		}
	}

	/**
	 * Only rows inflated after this call use the new mode; recycled rows keep the sizes they were
	 * built with.
	 */
	public void setThreeIcon(boolean isThreeIcon){
		this.isThreeIcon = isThreeIcon;
	}
	@Override
	public int getCount() {
		return mTagList != null ? mTagList.size() : 0;
	}

	@Override
	public TheOldManGiftModel getItem(int position) {
		return mTagList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Shared across rows and overwritten each time a row is inflated.
	 */
	LinearLayout.LayoutParams paramsIcon ;
	AbsListView.LayoutParams paramslayout ;
	int iconSize;
	int textSize;
	private int iconThreeSize;
	private int textThreeSize;
	private int iconThreebarHeight;
	private int threelayoutSize;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This fresh holder is used only when a new row is inflated; for a recycled row it is
		// replaced by the holder stored in the tag.
		HolderView cache = new HolderView();

		TheOldManGiftModel mode = null;
		// mode stays null when position is past the end of the list.
		if (position < mTagList.size())
			mode = mTagList.get(position);

		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.old_grid_item, null);
			cache.thumbanil = (ImageView) convertView.findViewById(R.id.thumbnail);
			cache.contentLayout=(LinearLayout)convertView.findViewById(R.id.contentLayout);
			cache.name = (TextView) convertView.findViewById(R.id.name);

			// Cell and icon sizes follow the three-icon or four-icon mode chosen by isThreeIcon.
			paramslayout = isThreeIcon ? new AbsListView.LayoutParams(threelayoutSize, iconThreebarHeight)
					: new AbsListView.LayoutParams(layoutSize, barHeight);
			paramsIcon = (LinearLayout.LayoutParams) cache.thumbanil.getLayoutParams();
			paramsIcon.width = paramsIcon.height = isThreeIcon ? iconThreeSize : iconSize;
			cache.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, isThreeIcon ? textThreeSize : textSize);
			cache.name.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));

			cache.contentLayout.setLayoutParams(paramslayout);			
			cache.thumbanil.setLayoutParams(paramsIcon);

			convertView.setTag(cache);
		}
		else
		{
			cache = (HolderView) convertView.getTag();
		}
		// Any Exception or OutOfMemoryError while loading the icon or setting the name, including
		// a null mode, is swallowed and the row is returned as it is.
		try {
				BitmapUtil.setGiftBackground8888(mContext, cache.thumbanil,mode.getIcon(),
						position, R.drawable.gift_image_default_bg_square,0);

			cache.name.setText(mode.getName());
		} catch (Exception | OutOfMemoryError e) {
		} 
		return convertView;
	}
}
