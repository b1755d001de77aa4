/*
 * Horizontal title strip that drives a ViewPager. setFragmentList builds one title per fragment
 * plus two blank padding titles at each end, each a fifth of the screen wide. Selecting title
 * position p scrolls the strip to p - 2 widths, which puts that title in the middle of five
 * visible slots when the strip spans the screen. It also brightens that title and dims the others
 * to 0.2 alpha. Taps on a content title and scroll movement both map p to page p - 2 and call
 * setCurrentItem, so a ViewPager and a fragment list must be set before the user interacts.
 */
package com.eldevan.lele.gift.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.utils.LogUtil;

import java.util.List;

public class PluginScrollView extends RelativeLayout {
	private LinearLayout layout;
	/**
	 * Child index of the highlighted title, -1 until one is selected; children 0, 1 and the last
	 * two are padding.
	 */
	private int currentSelectedButton = -1;// 当前的按钮
	private int singleButtonWidth = 90;

	private List<Fragment> fragmentList;//存放传递过来的fragment

	private Context context;

	private int mType;

	//横向滚动的标题栏
	private MyHorizontalScrollView scrollview;
	//添加设置viewpage
	private ViewPager viewpager;
	private FontManagerImpl mFontManager;
	private HeightManager mhHeightManager;
	//每个子控件的宽度
	private int mChildViewWidth ;
	//设置fragment每个点击控件的位置
	private int mOnclickViewCurrentX;

	private String[] dateArray;
	private String[] contentArray;

	public PluginScrollView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	public PluginScrollView(Context context, ViewPager viewPager, List<Fragment> fragmentList) {
		super(context);
		this.context = context;
		viewpager = viewPager;
		this.fragmentList = fragmentList;
		init();
	}

	public PluginScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public PluginScrollView(Context context, ViewPager viewPager) {
		// Passes a null fragment list, so size() returns 0 and no titles exist until
		// setFragmentList runs.
		this(context, viewPager,null);
	}

	private void init() {
		mhHeightManager = TheApplication.mHeightManager;
		mFontManager = TheApplication.mFontManager;
		mType = TypedValue.COMPLEX_UNIT_PX;
		//getScreenWdith/5
		mChildViewWidth = mhHeightManager.getScreenWidth() / 5 ;
		View view = View.inflate(context, R.layout.frigment_limit_snapping_up_scrollview_plugin, this);
		

		scrollview = (MyHorizontalScrollView)view.findViewById(R.id.my_horizontal_scrollview);
		scrollview.setHorizontalScrollBarEnabled(false);//将滑动条隐藏掉了
		
		scrollview.setOnComputeScrollListener(new MyHorizontalScrollView.OnComputeScrollListener() {

			@Override
			public void computeScroll(View view) {
			}
		});
		scrollview.setOnScrollHorizontalMovementListener(new MyHorizontalScrollView.OnScrollHorizontalMovementListener() {

			@Override
			public void onScrollMove() {
				int displayX = scrollview.getScrollX();
				// With 216 px titles, scrollX 500 gives 2 with remainder 68, under half, so
				// position 4 (page 2); scrollX 560 leaves 128, at least half, so position 5. The
				// +2 turns the leftmost visible slot into the centre slot, and +3 rounds to the
				// next one.
				int position = displayX/mChildViewWidth;
				int brokenView = displayX%mChildViewWidth;
				if(brokenView>=mChildViewWidth/2) {//如果滚动的距离超过了一半
					position = position +3;
				}else {
					position = position +2;
				}
				LogUtil.e("9999999", "onScrollMove--displayX:"+displayX+"--position--"+position+"--brokenView--"+brokenView);
				// Selecting also scrolls to that title, so the strip snaps to whole title widths.
				buttonSelected(position);
				
				// Only content titles map to pages. Padding titles change the highlight but not
				// the page. fragmentList must be non-null here.
				if(position>=2&&position<fragmentList.size()+2) {
					
					viewpager.setCurrentItem(position-2, true);
				}
			}
		});
		layout = (LinearLayout) view.findViewById(R.id.layout);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 计算按钮的宽度
		if (layout != null) {
			View button = layout.getChildAt(0);
			if (button != null) {
				singleButtonWidth = button.getWidth();
			}
		}
	}

	/**
	 * 设置ViewPager的引用
	 */
	public void setViewPager(ViewPager viewPager) {
		viewpager = viewPager;
	}
	
	/**
	 * 设置fragment列表及标题内容
	 * 
	 */
	public void setFragmentList(List<Fragment> fragmentList, String[] datearray, String[] contentarray) {
		// Replaces the list and rebuilds every title view; the highlight resets to the first real
		// title.
		this.fragmentList = fragmentList;
		dateArray = datearray;
		contentArray = contentarray;
		initViews();
	}
	
	/**
	 * 获取fragment列表
	 * 
	 */
	public List<Fragment> getFragmentList() {
		return fragmentList;
	}

	/**
	 * 添加子View
	 */
	private void initViews() {
		if (fragmentList != null) {
			currentSelectedButton = -1;
			layout.removeAllViews();
			// Builds size + 4 views: with three fragments, indices 0 to 6, where 2, 3 and 4 show
			// array entries 0 to 2 and the other four stay blank as padding.
			for (int i = 0; i < fragmentList.size()+4; i++) {
				final int position = i;
				View view = LayoutInflater.from(context).inflate(R.layout.frigment_limit_snapping_up_title_view, null);
				TextView datetitle = (TextView) view.findViewById(R.id.textview_red_bag_date_title);
				TextView contentTitle = (TextView)view.findViewById(R.id.textview_red_bag_content_title);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mChildViewWidth,LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(params);
				
				contentTitle.setTextSize(mType, mFontManager.getFontSize(FontManagerImpl.TEXT_LEVEL_0_5, false));
				datetitle.setTextSize(mType, mFontManager.getFontSize(FontManagerImpl.TEXT_LEVEL_A_5, false));
				// dateArray and contentArray each need at least fragmentList.size() entries.
				if(i>=2&&i<fragmentList.size()+2) {
					datetitle.setText(dateArray[i-2]);
					contentTitle.setText(contentArray[i-2]);
				}
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int[] location = new int[2] ; 
				        v.getLocationOnScreen(location);  
				        int mOnclickViewCurrentX = location[0]; 
				        int y = location[1];  
						
						LogUtil.e("9999999", "x-->"+mOnclickViewCurrentX+"-->y:"+y);
						// Padding titles ignore taps; position is captured per view so each
						// listener knows its own index.
						if(position>=2&&position<fragmentList.size()+2) {
							
							viewpager.setCurrentItem(position-2, true);
						}
					}
				});
				view.setTag(i);
				layout.addView(view);
			}
			if (fragmentList.size() > 0) {
				// Highlights the first real title at scroll 0; an empty list leaves the four
				// padding views with nothing selected.
				buttonSelected(2);
			}
		}
	}

	/**
	 * fragment的数量
	 */
	public int size() {
		// Zero before any fragment list is set; padding titles are never counted.
		if (fragmentList == null) {
			return 0;
		}
		return fragmentList.size();
	}

	/**
	 * 点击按钮
	 * 
	 * @param position
	 */
	public void buttonSelected(int position) {
		resetAlpha();
		currentSelectedButton = position;
		// position must be a valid child index, 0 to size + 3.
		layout.getChildAt(currentSelectedButton).setAlpha(1);
		autoScrollView(position);
	}

	/**
	 * 重置子控件的透明度
	 */
	private void resetAlpha() {
		for (int i = 0; i < layout.getChildCount() - 1; i++) {
			layout.getChildAt(i).setAlpha((float) 0.2);
		}
	}

	/**
	 * 滚动 a)--x:layout的横坐标位置 b)-layoutWidth:layout的宽度 c)-layoutHeight:layout的高度
	 * d)-scrollWidth:scrollview的宽度 e)-scroll:scrollview的横坐标位置 f)-scrollHeight:scrollView的高度
	 * g)-buttonWidth:单个按钮的宽度
	 */
	@SuppressWarnings("unused")
	private void autoScrollViews(int position) {
		int x = (int) layout.getX();
		int layoutWidth = layout.getWidth();
		int layoutHeight = layout.getHeight();
		int scrollWidth = scrollview.getWidth();
		int scroll = (int) scrollview.getX();
		int scrollHeight = scrollview.getHeight();
		int buttonWidth = layout.getChildAt(position).getWidth();
		int buttonHeight = layout.getChildAt(position).getHeight();
		int dubleWidth = buttonWidth*2;
		int threeWidth = buttonWidth*3;
		
	}
	
	private void autoScrollView(int location) {
		// Positions 0 and 1 never move the strip; position 2 scrolls to 0, and position 5 to three
		// title widths.
		if(location>=2) {
			//设置滑动的距离跟屏幕对齐
			scrollview.scrollTo(mChildViewWidth*(location-2), 0);
		}
	}

	@SuppressWarnings("unused")
	private LinearLayout getButtonInLayout(int i) {
		LinearLayout ll = null;
		View v = layout.getChildAt(i);
		if (v instanceof LinearLayout) {
			ll = (LinearLayout) v;
		}
		return ll;
	}
}
