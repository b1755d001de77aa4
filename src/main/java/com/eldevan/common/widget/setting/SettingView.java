/*
 * A settings row that inflates the settingsview layout into itself and offers setters for its
 * icon, title, state text, bottom text and arrow. init inflates the layout, then initViews looks
 * up the child views and keeps the layout params of the row and the icon. setItemHeight later
 * edits those params in place. Text and icon setters also make their view visible, so unused parts
 * can be left as the layout declares them.
 */
package com.eldevan.common.widget.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.HeightManager;

public class SettingView extends RelativeLayout {
	private ImageView mIcon, mArrow;
	private TextView mTitle, mSwitchState, mTitleOption;
	private RelativeLayout mWholeView;

	private LayoutParams mlistParams, mIconParams;
	private LayoutInflater mInflater;

	private HeightManager mHeightManager;

	public SettingView(Context context) {
		super(context);
		init(context);
	}

	public SettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context) {
		mInflater = LayoutInflater.from(context);
		// Inflating with this as root attaches the layout and returns this view; initViews then
		// replaces the field with the inner row.
		mWholeView = (RelativeLayout) mInflater.inflate(R.layout.settingsview, this);
		mHeightManager = HeightManager.getInstance(getContext());
		initViews();
	}

	public void initViews() {
		mIcon = ((ImageView) findViewById(R.id.settingsview_iconImg));
		mTitle = (TextView) findViewById(R.id.settingsview_titleTv);
		mSwitchState = (TextView) findViewById(R.id.settingsview_stateTv);
		mTitleOption = (TextView) findViewById(R.id.settingview_bottom);
		mArrow = (ImageView) findViewById(R.id.settingsview_arrowImg);
		mWholeView = (RelativeLayout) findViewById(R.id.settingsview_Ry);
		// Both casts need the row and the icon to sit inside RelativeLayout parents; the objects
		// are kept so setItemHeight can change them.
		mlistParams = (LayoutParams) mWholeView.getLayoutParams();
		mIconParams = (LayoutParams) mIcon.getLayoutParams();
	}

	/**
	 * The row height comes from the HeightManager, with changedBy5 passed on; the icon is sized
	 * from the unchanged height, e.g. 100 px gives a 53 px square.
	 */
	public void setItemHeight(boolean changedBy5) {
		mlistParams.height = mHeightManager.getListItemHeight(changedBy5);
		int height = mHeightManager.getListItemHeight(false);
		mIconParams.height = mIconParams.width = height * 53 / 100;
		mIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mIconParams.leftMargin = (int) getResources()
				.getDimension(R.dimen.cell_margin);

		// The arrow gets a new params object from the HeightManager instead of an edited one.
		mArrow.setLayoutParams(mHeightManager.getArrowParams());
	}

	public void setBgRes(int resid) {
		mWholeView.setBackgroundResource(resid);
	}

	public void setIcon(int res) {
		if (mIcon != null) {
			mIcon.setImageResource(res);
			mIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only this view, the icon and the title change state; the state text, bottom text and arrow
	 * keep theirs.
	 */
	public void setEnableds(boolean enable) {
		setEnabled(enable);
		mIcon.setEnabled(enable);
		mTitle.setEnabled(enable);
	}

	public void setText(int txtID) {
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(txtID);
	}

	public void setText(String txt) {
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(txt);
	}

	public void setTextColor(int color) {
		mTitle.setTextColor(color);
	}

	public void setStateText(int stateID) {
		mSwitchState.setVisibility(View.VISIBLE);
		mSwitchState.setText(stateID);
	}

	public void setStateText(String title) {
		mSwitchState.setVisibility(View.VISIBLE);
		mSwitchState.setText(title);
	}

	public void setTitleBottomText(String text) {
		mTitleOption.setVisibility(View.VISIBLE);
		mTitleOption.setText(text);
	}

	public void setTitleBottomText(int stringID) {
		mTitleOption.setVisibility(View.VISIBLE);
		mTitleOption.setText(stringID);
	}

	public void setStateTextColor(int color) {
		mSwitchState.setTextColor(color);
	}

	/** 底部文本颜色设置 **/
	public void setTitleOptionColor(int color) {
		mTitleOption.setTextColor(color);
	}

	public void setStateTextFocusable(boolean focusable) {
		mSwitchState.setFocusable(focusable);
		mSwitchState.setFocusableInTouchMode(focusable);
	}

	/**
	 * arg is the TypedValue unit and size the amount; they are handed to the TextView in
	 * unit-first order.
	 */
	public void setTextSize(int size, int arg) {
		mTitle.setTextSize(arg, size);
	}

	public void setStateTextSize(int size) {
		mSwitchState.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/** 底部文本大小设置 **/
	public void setTitleOptionTextSize(int size) {
		mTitleOption.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/**
	 * Sets the arrow's background, not its image source, and shows it.
	 */
	public void setArrowResources(int id) {
		mArrow.setBackgroundResource(id);
		mArrow.setVisibility(View.VISIBLE);
	}

	public void setArrowVisiliable(int visable) {
		mArrow.setVisibility(visable);
	}
}
