/*
 * Wraps a PopupWindow that shows a drop-down list of text items, each with an optional icon from a
 * parallel array of resource ids. The constructor sizes everything from the screen width and
 * HeightManager, then builds the list and window in initView. The anonymous adapter reads the same
 * fields (item height, icon size, margins, font colour and size) whenever it inflates a row.
 * Callers attach an item listener, show the window below an anchor view, and may swap the item
 * texts later, which only refreshes the adapter.
 */
package com.eldevan.common.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.ui.HeightManager.LELE_MODE;

/**
 * PopupWindow class.
 */
public class GroupPopupWindow {
	
	private Context mContext;
	private PopupWindow mPopup;
	private ListView mFunctionList;
	private String[] mSource;
	private int[] mIconSource;
	private LayoutInflater mInflater;

	private int mFontColor;
	private int mPopupWidth;
	/**
	 * Horizontal offset passed to showAsDropDown, measured from the anchor's left edge.
	 */
	private int mPopupPostion;
	private final LELE_MODE mUserMode;
	private HeightManager mHManager;
	
	private int mItemHeight;
	private int mItemWidth;
	private int mPadding128;
	/**
	 * For a 324 px popup this is 324 * 5 / 122 = 13 px on each side.
	 */
	private int mItemPadding;	// left/right padding width
	private int mLeftMargin;
	private int mMidleMargin;
	private int mIconHeight;
	private int mFontSize;
	
	private BaseAdapter adapter = new BaseAdapter() {
		
		class ViewHolder {
			private ImageView functionIcon;
			private TextView functionName;
		}
		
		// One holder field is shared across calls; it is reassigned at the start of every getView,
		// so it only ever points at the row being bound.
		private ViewHolder holder;
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.popup_item, null);
				holder.functionIcon = (ImageView) convertView.findViewById(R.id.popup_item_icon);
				holder.functionName = (TextView) convertView.findViewById(R.id.popup_item_name);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
				convertView.setLayoutParams(params);
				LinearLayout.LayoutParams relaLps = (LinearLayout.LayoutParams) holder.functionIcon.getLayoutParams();
				relaLps.height = mIconHeight;
				relaLps.width = mIconHeight;
				relaLps.leftMargin = mLeftMargin;
				relaLps.gravity = Gravity.CENTER_VERTICAL;
				holder.functionIcon.setLayoutParams(relaLps);
				LinearLayout.LayoutParams textParam = (LinearLayout.LayoutParams) holder.functionName.getLayoutParams();
				textParam.leftMargin = mMidleMargin;
				holder.functionName.setLayoutParams(textParam);
				holder.functionName.setTextColor(mFontColor);
				// Row setup here runs only when a row is first inflated, so colour and icon-less
				// centring apply to new rows, not recycled ones.
				if (mIconSource == null) {
					holder.functionIcon.setVisibility(View.GONE);
					holder.functionName.setGravity(Gravity.CENTER);
				}
				holder.functionName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mIconSource != null) {
				// The icon array is indexed by the same position as the texts, so it must be at
				// least as long as mSource.
				holder.functionIcon.setBackgroundResource(mIconSource[position]);
			}
			holder.functionName.setText(mSource[position]);
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return mSource[position];
		}
		
		@Override
		public int getCount() {
			// A null source gives an empty list instead of an exception.
			return mSource != null ? mSource.length : 0;
		}
	};

	public GroupPopupWindow(Context context, String[] source, int[] iconSource) {
		this.mContext = context;
		this.mSource = source;
		this.mIconSource = iconSource;
		// Without icons the popup takes 30% of the screen width, with icons 45%; on a 1080 px
		// screen the icon-less width is 324 px.
		if (iconSource == null){
			this.mPopupWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.3f);
		} else {
			this.mPopupWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.45f);
		}
		// 默认为黑色
		mFontColor = mContext.getResources().getColor(R.color.common_color_black);
		// Places the popup 5 px short of the screen's right edge when the anchor starts at x 0;
		// for 1080 px and width 324 this is 1080 - 324 - 5 = 751.
		mPopupPostion = context.getResources().getDisplayMetrics().widthPixels
				- mPopupWidth - 5;
		int mode = StorageUtils.getDefaultMode(context);
		mUserMode = mode == StorageUtils.MODE_YOUNG ? LELE_MODE.Children : LELE_MODE.Parent;
		mHManager = HeightManager.getInstance(mContext);
		mItemHeight = mHManager.getLeleViewHeight128();
		mPadding128 = mHManager.getLeleViewHeight128();
		mItemWidth = mPopupWidth * 102 / 122;
		mItemPadding = mPopupWidth * 5 / 122;
		mLeftMargin = mHManager.getLeleViewHeight60();
		mMidleMargin = mHManager.getLeleViewHeight50();
		mIconHeight = mLeftMargin;
		mFontSize = FontManagerImpl.getInstance(mContext).getFontSize(FontManagerImpl.TEXT_LEVEL_0_5, false);
		this.initView();
	}
	
	private void initView() {
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.popup_layout, null);
		// Top and bottom list margins grow with the item count; with 100 px items and 3 items each
		// is 100 * 3 * 30 / 91 = 98 px after integer division. mSource must be non-null here.
		int margintop = mItemHeight * mSource.length * 30 / 91;
		int bottomMargin = mItemHeight * mSource.length * 30 / 91;
		RelativeLayout mPopupRl = (RelativeLayout) view.findViewById(R.id.rl_popup);
		mPopupRl.setPadding(mItemPadding, 0, mItemPadding, 0);
		mFunctionList = (ListView) view.findViewById(R.id.popupList);
		RelativeLayout.LayoutParams mListLp = (RelativeLayout.LayoutParams) mFunctionList.getLayoutParams();
		mListLp.topMargin = margintop;
		mListLp.bottomMargin = bottomMargin;
		mFunctionList.setAdapter(adapter);
		mPopup = new PopupWindow(view, mPopupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopup.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.lucid_bg));
		// Outside-touchable plus focusable with a background drawable lets a touch outside the
		// window or the back key dismiss it.
		mPopup.setOutsideTouchable(true);
		mPopup.setFocusable(true);
	}
	
	public void setItemClick(AdapterView.OnItemClickListener listener) {
		this.mFunctionList.setOnItemClickListener(listener);
	}
	
	public void showPopup(View parent) {
		// The -5 vertical offset pulls the popup 5 px up over the anchor's bottom edge.
		mPopup.showAsDropDown(parent, mPopupPostion, -5);
	}
	
	public void hiddenPopup() {
		mPopup.dismiss();
	}
	
	public void updateMenuItem(String[] menuItemString) {
		// The list margins set in initView from the first item count are not recomputed, and with
		// icons the icon array must still cover the new length.
		this.mSource = menuItemString;
		this.adapter.notifyDataSetChanged();
	}
	
	public void setBackground(int resID) {
		mPopup.setBackgroundDrawable(mContext.getResources().getDrawable(resID));
	}
	
	public void setListViewDivierColor(int resID) {
		mFunctionList.setDivider(mContext.getResources().getDrawable(resID));
		// setDivider resets the height to the drawable's intrinsic height, so the 1 px height has
		// to be set after it.
		mFunctionList.setDividerHeight(1);
		mFunctionList.invalidate();
		
	}
	
	public void setListViewFontColor(int resID) {
		// Stored as a colour value and read only when a new row is inflated, so it should be set
		// before the popup is first shown.
		this.mFontColor = resID;
	}
}
