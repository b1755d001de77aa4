/*
 * Backs a grid of three service shortcuts, each an icon drawn as the background with a title
 * beneath it. The constructor derives cell and icon sizes from screen width once and keeps the
 * layout parameter objects, which every cell then shares. getView inflates grid_item only when no
 * recycled view is given, keeping child references in a HolderView stored as the view's tag.
 */
package com.eldevan.lele.service.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;

public class gridAdapter extends BaseAdapter {

	/**
	 * Only the first three entries of imgs and title are shown; the fourth title (send message)
	 * has no icon and is never reached.
	 */
	private static final int TOTAL_GRID_ITEM = 3; 
	public static final int SERVICE_ID_XIAZAI = 0;
	public static final int SERVICE_ID_SETTINGS = 1;
	public static final int SERVICE_ID_CALL = 2;
	public static final int SERVICE_ID_SENDMSG = 3;
	private static final int[] imgs = {		
		R.drawable.icon_app_download,
		R.drawable.icon_me_setting,
		R.drawable.icon_call_phone
	};
	/**
	 * Static, so each new adapter overwrites the titles seen by every instance.
	 */
	private static String[] title = null;

	private Context mContext;
	private int mItemTextSize;
	
	RelativeLayout.LayoutParams paramsIcon;
	AbsListView.LayoutParams paramslayout;
	public gridAdapter(Context c) {
		mContext = c;
	    Display display =((Activity) mContext).getWindowManager().getDefaultDisplay(); 
	    int screenWidth = display.getWidth();
	    // Cells are a quarter of the screen width, and icons half a cell, e.g. 720 px gives 180
	    // and 90.
	    int layoutSize = screenWidth / 4;
	    int  iconSize = layoutSize / 2;
		paramslayout = new AbsListView.LayoutParams(layoutSize, AbsListView.LayoutParams.WRAP_CONTENT);
		paramsIcon = new RelativeLayout.LayoutParams(iconSize, iconSize);
		paramsIcon.topMargin = 10;
		paramsIcon.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The size is in pixels, which is why it is applied with COMPLEX_UNIT_PX in getView.
		mItemTextSize = TheApplication.mFontManager.getLeleListTitleSize(HeightManager.LELE_MODE.Children);
		title = new String[] { mContext.getString(R.string.remote_install_app),
				mContext.getString(R.string.help_family_setting),
				mContext.getString(R.string.call_phone),
				mContext.getString(R.string.send_message) };
	}

	public int getCount() {
		return TOTAL_GRID_ITEM;
	}

	public Object getItem(int pos) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup arg2) {
		// The fresh holder is discarded when a recycled view supplies its own tag.
		HolderView holderview = new HolderView();

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item, null);
			holderview.thumbanil = (ImageView) convertView.findViewById(R.id.thumbnail);
			holderview.name = (TextView) convertView.findViewById(R.id.name);
			holderview.contentLayout = (LinearLayout) convertView.findViewById(R.id.contentLayout);
			holderview.contentLayout.setLayoutParams(paramslayout);
			holderview.thumbanil.setLayoutParams(paramsIcon);
			convertView.setTag(holderview);
		} else
			holderview = (HolderView) convertView.getTag();

		holderview.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemTextSize);
		// Any error while setting the icon or title is swallowed, leaving a recycled cell showing
		// its previous contents.
		try {
			holderview.thumbanil.setBackgroundResource(imgs[position]);
			holderview.name.setText(title[position]);
		} catch (OutOfMemoryError ex) {
			
		} catch (Exception ex) {
			
		}

		return convertView;
	}

	private final class HolderView {

		ImageView thumbanil;
		LinearLayout contentLayout;
		TextView name;
	}
}
