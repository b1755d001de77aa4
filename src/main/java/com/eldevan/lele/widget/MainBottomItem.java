/*
 * A horizontal bottom bar of equal-width tab buttons, each built by addItem from an unselected
 * icon, a selected icon and a label. Each button shows one icon or the other by alpha, and its
 * label color runs from a gray to a red. setCheckedIndex snaps every button to one state and
 * notifies the listener. itemChangeChecked blends two buttons for an in-between position without
 * changing the checked index. All sizes scale from the shared 160 view height, and each button has
 * a badge that shows a news count.
 */
package com.eldevan.lele.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MainBottomItem extends LinearLayout {

	private final int ID_LAYOUT = R.layout.bottom_button_item;
	private final int ID_IMAGE_TOP = R.id.custom_radio_button_image_top;
	private final int ID_IMAGE_BOTTOM = R.id.custom_radio_button_image_botom;
	private final int ID_TEXT = R.id.custom_radio_button_text;
	private final int ID_NEWS = R.id.custom_radio_button_news;
	public static final float ZERO_ALPHA = 0.0f;
	public static final float ONE_ALPHA = 1.0f;
	private int mBottomHeight;
	private int mPadTopSize;
	private int mPadMidSize;
	private int mPadBottomSize;
	private int mImageSize;
	private int mTextSize;
	private int mNewsSize;

	private Context mContext;
	private LayoutInflater mInflater;
	private LinearLayout.LayoutParams mItemLayoutParams;
	private OnItemChangedListener mOnItemChangedListener;
	private int mCheckedIndex = 0;
	/**
	 * Buttons in the order they were added. A button's index in this list is the index that
	 * setCheckedIndex, itemChangeChecked and setItemNewsCount use.
	 */
	private List<BottomItemButton> mBottomItemList = new ArrayList<MainBottomItem.BottomItemButton>();

	private static final int TEXT_START_COLOR = Color.parseColor("#666666");
	private static final int END_COLOR = Color.parseColor("#ff5555");
	private static final int TEXT_START_R = Color.red(TEXT_START_COLOR);
	private static final int TEXT_START_G = Color.green(TEXT_START_COLOR);
	private static final int TEXT_START_B = Color.blue(TEXT_START_COLOR);
	/**
	 * Per-channel distance from the start gray to the end red, used by getNewColor. Green and blue
	 * come out negative because the end color has less of them.
	 */
	private static final int TEXT_DIF_R = Color.red(END_COLOR)
			- TEXT_START_R;
	private static final int TEXT_DIF_G = Color.green(END_COLOR)
			- TEXT_START_G;
	private static final int TEXT_DIF_B = Color.blue(END_COLOR)
			- TEXT_START_B;

	public MainBottomItem(Context context) {
		this(context, null);
	}

	public MainBottomItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MainBottomItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		HeightManager mHeightManager = TheApplication.mHeightManager;
		mBottomHeight = mHeightManager.getLeleViewHeight160();
		// Each size is the bar height times a fraction of 160, using integer division. A height of
		// 320 gives top padding 52, middle 20, bottom 28, icon 128, text 72 and badge 100.
		mPadTopSize = mBottomHeight * 26 / 160;
		mPadMidSize = mBottomHeight * 10 / 160;
		mPadBottomSize = mBottomHeight * 14 / 160;
		mImageSize = mBottomHeight * 64 / 160;
		mTextSize = mBottomHeight * 36 / 160;
		mNewsSize = mBottomHeight * 50 / 160;
		mInflater = LayoutInflater.from(context);
		// One layout params object is shared by every button. Zero width with weight 1 splits the
		// bar width equally among them.
		mItemLayoutParams = new LinearLayout.LayoutParams(
				0, mBottomHeight);
		mItemLayoutParams.weight = 1;
		setOrientation(LinearLayout.HORIZONTAL);
	}
	/**
	 * Blends each channel linearly and truncates toward zero. Fraction 0 gives the start gray and
	 * 1 gives the end red; 0.5 gives red 178, green 94, blue 94.
	 */
	private static int getNewColor(float fraction) {
		int newR = (int) (TEXT_DIF_R * fraction) + TEXT_START_R;
		int newG = (int) (TEXT_DIF_G * fraction) + TEXT_START_G;
		int newB = (int) (TEXT_DIF_B * fraction) + TEXT_START_B;
		return Color.rgb(newR, newG, newB);
	}

	@SuppressWarnings("deprecation")
	public void addItem(int unSelected, int selected, String text) {
		BottomItemButton radioButton = new BottomItemButton(unSelected,
				selected, text);
		// The index is captured before the add, so the first button's click calls
		// setCheckedIndex(0), the second calls setCheckedIndex(1), and so on.
		final int i = mBottomItemList.size();
		radioButton.mView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setCheckedIndex(i);
			}
		});
		addView(radioButton.mView);
		mBottomItemList.add(radioButton);
	}

	public int getCheckedIndex() {
		return mCheckedIndex;
	}

	/**
	 * alpha is the progress from button a to button b. At 0, a looks fully selected and b
	 * unselected; at 1 it is the reverse, and both labels are blended by getNewColor. Out-of-range
	 * indices make this do nothing, and neither mCheckedIndex nor the listener is touched.
	 */
	public void itemChangeChecked(int aIndex, int bIndex, float alpha) {
		if (aIndex >= 0 && aIndex < mBottomItemList.size() && bIndex >= 0
				&& bIndex < mBottomItemList.size()) {
			BottomItemButton aButton = mBottomItemList.get(aIndex);
			BottomItemButton bButton = mBottomItemList.get(bIndex);
			aButton.mTop.setAlpha(alpha);
			aButton.mBottom.setAlpha(ONE_ALPHA - alpha);
			bButton.mTop.setAlpha(ONE_ALPHA - alpha);
			bButton.mBottom.setAlpha(alpha);

			int aColor=MainBottomItem.getNewColor(1-alpha);
			int bColor=MainBottomItem.getNewColor(alpha);
			
			aButton.mText.setTextColor(aColor);
			bButton.mText.setTextColor(bColor);
		}
	}

	/**
	 * There is no range check. An index outside the list leaves every button unselected but is
	 * still stored and reported to the listener.
	 */
	public void setCheckedIndex(int index) {
		for (int i = 0; i < mBottomItemList.size(); i++) {
			if (i == index) {

				mBottomItemList.get(i).setCheceked(true);
				mBottomItemList.get(i).mText.setTextColor(END_COLOR);
			} else {
				mBottomItemList.get(i).setCheceked(false);
				mBottomItemList.get(i).mText.setTextColor(TEXT_START_COLOR);
			}
		}
		mCheckedIndex = index;
		if (mOnItemChangedListener != null) {
			mOnItemChangedListener.onItemChanged();
		}
	}

	public void setItemNewsCount(int index, int count) {
		// Delegates to the button at index, so index must be in range or List.get throws.
		mBottomItemList.get(index).setNewsCount(count);
	}

	public void setOnItemChangedListener(
			OnItemChangedListener onItemChangedListener) {
		mOnItemChangedListener = onItemChangedListener;
	}

	/**
	 * One inflated tab. mTop holds the unselected icon and mBottom the selected one, and
	 * setCheceked and itemChangeChecked switch between them by alpha.
	 */
	private class BottomItemButton {

		public View mView;
		public ImageView mTop;
		public ImageView mBottom;
		public TextView mText;
		public TextView mNews;

		@SuppressWarnings("deprecation")
		public BottomItemButton(int unSelected, int selected, String text) {
			mView = mInflater.inflate(ID_LAYOUT, null);

			RelativeLayout mRelalayout = (RelativeLayout) mView
					.findViewById(R.id.bottom_item_relalayout);
			// The inner layout is as wide as the icon plus the badge and is centered, so the badge
			// aligned to its right edge sits beside the icon.
			RelativeLayout.LayoutParams mRelalayoutParams = new RelativeLayout.LayoutParams(
					mImageSize + mNewsSize, LayoutParams.WRAP_CONTENT);
			mRelalayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mRelalayout.setLayoutParams(mRelalayoutParams);

			LinearLayout mItemLayout = (LinearLayout) mView
					.findViewById(R.id.custom_radio_button_main);
			mItemLayout.setPadding(0, mPadTopSize, 0, mPadBottomSize);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, mBottomHeight);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mItemLayout.setLayoutParams(layoutParams);
			FrameLayout mImageLayout = (FrameLayout) mView
					.findViewById(R.id.buttom_image_layout);
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
					mImageSize, mImageSize);
			mImageLayout.setLayoutParams(imageParams);
			mTop = (ImageView) mView.findViewById(ID_IMAGE_TOP);
			mBottom = (ImageView) mView.findViewById(ID_IMAGE_BOTTOM);
			mText = (TextView) mView.findViewById(ID_TEXT);
			mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textParams.topMargin = mPadMidSize;
			mText.setLayoutParams(textParams);
			mNews = (TextView) mView.findViewById(ID_NEWS);

			RelativeLayout.LayoutParams newaParams = new RelativeLayout.LayoutParams(
					mNewsSize, mNewsSize);
			newaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mNews.setLayoutParams(newaParams);

			// A new button starts with its unselected icon showing and its badge hidden. No button
			// shows its selected icon until setCheckedIndex runs.
			mTop.setImageResource(unSelected);
			mTop.setAlpha(ONE_ALPHA);
			mBottom.setImageResource(selected);
			mBottom.setAlpha(ZERO_ALPHA);
			mText.setText(text);
			mNews.setVisibility(View.INVISIBLE);

			mView.setLayoutParams(mItemLayoutParams);
		}

		/**
		 * Changes only the icon alphas; the caller sets the label color.
		 */
		public void setCheceked(boolean b) {
			if (b) {
				mTop.setAlpha(ZERO_ALPHA);
				mBottom.setAlpha(ONE_ALPHA);
			} else {
				mTop.setAlpha(ONE_ALPHA);
				mBottom.setAlpha(ZERO_ALPHA);
			}
		}

		public void setNewsCount(int count) {
			// Zero or a negative count hides the badge as INVISIBLE, so it keeps its space. A
			// count of 5 shows "5".
			if (count <= 0) {
				mNews.setVisibility(View.INVISIBLE);
			} else {
				mNews.setText("" + count);
				mNews.setVisibility(View.VISIBLE);
			}
		}
	}

	public interface OnItemChangedListener {
		public void onItemChanged();
	}
}
