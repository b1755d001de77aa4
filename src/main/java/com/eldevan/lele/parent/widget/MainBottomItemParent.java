/*
 * Builds a horizontal bottom bar of equally wide tab items. Each item is inflated from one layout
 * with two stacked icons, a label and a hidden count badge. init sizes everything from the
 * application's height and font managers before any item exists, and each item's click selects its
 * insertion index. setCheckedIndex snaps icons and label colors to one item and notifies the
 * listener, while itemChangeChecked blends two items by a fraction without changing the stored
 * index.
 */
package com.eldevan.lele.parent.widget;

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
public class MainBottomItemParent extends LinearLayout {
	/**
	 * Bar height from the height manager; the paddings and badge size are derived from it as
	 * fractions of 160.
	 */
	private int mBottomHeight;
	private int mPadTopSize;
	private int mPadMidSize;
	private int mPadBottomSize;
	private int mImageSize;
	private int mNewsSize;
	private int mTextSize;
	private int mHeight62;

	private Context mContext;
	private LayoutInflater mInflater;
	private final int ID_LAYOUT = R.layout.bottom_button_item_parent;
	private final int ID_IMAGE_TOP = R.id.custom_radio_button_image_top;
	private final int ID_IMAGE_BOTTOM = R.id.custom_radio_button_image_botom;
	private final int ID_TEXT = R.id.custom_radio_button_text;
	private final int ID_NEWS = R.id.custom_radio_button_news;
	public static final float ONE_ALPHA = 1.0f;
	public static final float ZERO_ALPHA = 0.0f;
	/**
	 * Starts at 0, but no item is drawn as checked until setCheckedIndex runs, so callers should
	 * select an item after adding them.
	 */
	private int mCheckedIndex = 0;
	/**
	 * List order matches the order of addItem calls, so a list index is the tab index used by
	 * every index-taking method.
	 */
	private List<BottomItemButton> mBottomItemList = new ArrayList<BottomItemButton>();
	private OnItemChangedListener mOnItemChangedListener;

	private class BottomItemButton{
		public View mView;
		public ImageView mTop;
		public ImageView mBottom;
		public TextView mText;
		public TextView mNews;
		
		/**
		 * Reads sizes and mItemLayoutParams set by init, so it runs only after the outer
		 * constructor finished; the layout is inflated without a parent, so all layout params are
		 * assigned here.
		 */
		@SuppressLint("CutPasteId")
		public BottomItemButton(int unSelected,int selected,String text) {
			mView = mInflater.inflate(ID_LAYOUT, null);
			RelativeLayout mRelalayout = (RelativeLayout) mView.findViewById(R.id.bottom_item_relalayout);
			// The icon area is widened by five badge widths and centered; the badge below is
			// aligned to its right edge.
			RelativeLayout.LayoutParams mRelalayoutParams = new RelativeLayout.LayoutParams(mImageSize+5*mNewsSize, LayoutParams.WRAP_CONTENT);
			mRelalayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mRelalayout.setLayoutParams(mRelalayoutParams);
			
			// top
			LinearLayout mItemLayout = (LinearLayout) mView.findViewById(R.id.custom_radio_button_main);
			mItemLayout.setPadding(0, mPadTopSize, 0, mPadBottomSize);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mBottomHeight);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mItemLayout.setLayoutParams(layoutParams);
			// image
			FrameLayout mImageLayout = (FrameLayout) mView.findViewById(R.id.buttom_image_layout);
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(mImageSize, mImageSize);
			mImageLayout.setLayoutParams(imageParams);
			mTop = (ImageView)mView.findViewById(ID_IMAGE_TOP);
			mBottom = (ImageView)mView.findViewById(ID_IMAGE_BOTTOM);
			
			// text
			mText = (TextView)mView.findViewById(ID_TEXT);
			mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			textParams.leftMargin = mPadMidSize;
			mText.setLayoutParams(textParams);
			// news
			mNews = (TextView)mView.findViewById(ID_NEWS);
			RelativeLayout.LayoutParams newaParams = new RelativeLayout.LayoutParams(mNewsSize,mNewsSize);
			newaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mNews.setLayoutParams(newaParams);
			
			// init
			mTop.setImageResource(unSelected);
			mTop.setAlpha(ONE_ALPHA);
			mBottom.setImageResource(selected);
			mBottom.setAlpha(ZERO_ALPHA);
			mText.setText(text);
			mNews.setVisibility(View.INVISIBLE);
			
			// view
			mView.setLayoutParams(mItemLayoutParams);
		}
		
		/**
		 * Swaps which stacked icon is opaque; the label color is set by the callers, not here.
		 */
		public void setCheceked(boolean check){
			if(check){
				mTop.setAlpha(ZERO_ALPHA);
				mBottom.setAlpha(ONE_ALPHA);
			}else{
				mTop.setAlpha(ONE_ALPHA);
				mBottom.setAlpha(ZERO_ALPHA);
			}
		}
		
		/**
		 * Zero or negative hides the badge but keeps its old text; INVISIBLE keeps its space so
		 * the layout does not shift.
		 */
		public void setNewsCount(int count){
			if(count<=0){
				mNews.setVisibility(View.INVISIBLE);
			}else{
				mNews.setText(""+count);
				mNews.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private LinearLayout.LayoutParams mItemLayoutParams;
	
	private static final int TEXT_START_COLOR = Color.parseColor("#666666");
	private static final int END_COLOR = Color.parseColor("#ff5555");
	
	private static final int TEXT_START_R = Color.red(TEXT_START_COLOR);
	private static final int TEXT_START_G = Color.green(TEXT_START_COLOR);
	private static final int TEXT_START_B = Color.blue(TEXT_START_COLOR);
	
	private static final int TEXT_DIF_R = Color.red(END_COLOR) - TEXT_START_R;
	private static final int TEXT_DIF_G = Color.green(END_COLOR) - TEXT_START_G;
	private static final int TEXT_DIF_B = Color.blue(END_COLOR) - TEXT_START_B;
	
	/**
	 * Linear blend per channel from #666666 to #ff5555; percent 0 gives the start color and 1 the
	 * end. Example at 0.5: red is (int)(153*0.5)+102 = 178, green is (int)(-17*0.5)+102 = 94,
	 * since the cast truncates toward zero.
	 */
	private static int getNewColor(float percent){
		int newR = (int)(TEXT_DIF_R * percent) + TEXT_START_R;
		int newG = (int)(TEXT_DIF_G * percent) + TEXT_START_G;
		int newB = (int)(TEXT_DIF_B * percent) + TEXT_START_B;
		return Color.rgb(newR, newG, newB);
	}
	
	public MainBottomItemParent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MainBottomItemParent(Context context) {
		this(context, null);
	}

	public MainBottomItemParent(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(final Context context) {
		// this parent bottom button's height
		mContext = context;
		HeightManager mHeightManager = TheApplication.mHeightManager;
		mBottomHeight= mHeightManager.getLeleViewHeight160();
		// Integer math truncates: with a bar height of 100, top padding is 2600/160 = 16.
		mPadTopSize = 26* mBottomHeight/160;
		mPadMidSize = 10* mBottomHeight/160;
		mPadBottomSize = 14* mBottomHeight/160;
		mImageSize = mHeightManager.getLeleViewHeight70();
		mHeight62 = mHeightManager.getLeleViewHeight62();
		mTextSize = TheApplication.mFontManager.getLeleTitleSize(HeightManager.LELE_MODE.Parent);
		mNewsSize = 50 * mBottomHeight / 160;

		mInflater = LayoutInflater.from(context);
		mItemLayoutParams = new LinearLayout.LayoutParams(
				0, mBottomHeight);
		mItemLayoutParams.weight = 1;
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	public void addItem(int unSelected, int selected,String text) {
		BottomItemButton radioButton = new BottomItemButton(unSelected,selected,text);
		// Taken before the add, so it equals the new item's list position; the click handler keeps
		// this fixed value.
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

	public int getCheckedIndex(){
		return mCheckedIndex;
	}
	
	/**
	 * alpha is progress from item1 to item2: at 0 item1 looks selected and item2 unselected, at 1
	 * the reverse, and at 0.5 both labels take the midpoint color. Out-of-range indices do
	 * nothing. mCheckedIndex and the listener are untouched, so a final setCheckedIndex is needed
	 * to commit the change.
	 */
	public void itemChangeChecked(int index1,int index2,float alpha){
		if(index1<0||index1>=mBottomItemList.size()){
			return;
		}
		if(index2<0||index2>=mBottomItemList.size()){
			return;
		}
		BottomItemButton item1 = mBottomItemList.get(index1);
		BottomItemButton item2 = mBottomItemList.get(index2);
		item1.mTop.setAlpha(alpha);
		item1.mBottom.setAlpha(1.0f - alpha);
		
		item2.mTop.setAlpha(1.0f - alpha);
		item2.mBottom.setAlpha(alpha);	
		
		int aColor = getNewColor(1.0f - alpha);
		int bColor = getNewColor(alpha);
		
		item1.mText.setTextColor(aColor);
		item2.mText.setTextColor(bColor);
	}
	
	/**
	 * An index outside the list leaves every item unchecked yet is still stored; the listener
	 * fires on every call, even when the index is unchanged.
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
		if(mOnItemChangedListener != null){
			mOnItemChangedListener.onItemChanged();
		}
	}
	
	
	/**
	 * No bounds check: an invalid index throws IndexOutOfBoundsException from List.get.
	 */
	public void setItemNewsCount(int index,int newsCount){
		mBottomItemList.get(index).setNewsCount(newsCount);
	}
	
	public interface OnItemChangedListener {
		public void onItemChanged();
	}

	public void setOnItemChangedListener(OnItemChangedListener onItemChangedListener){
		this.mOnItemChangedListener = onItemChangedListener;
	}
}
