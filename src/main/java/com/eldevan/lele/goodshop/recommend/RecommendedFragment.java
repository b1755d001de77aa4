/*
 * Hosts a four-page ViewPager under a row of four title tabs, with one GoodShopFragment per page.
 * Tapping a title moves the pager to that page. Each page change, by tap or by swipe, stores the
 * position in mCurrIndex and recolors the titles so the current one gets the highlight color and
 * shows its underline image. onCreateView runs initViews before initAgeViewPager, and titleColor
 * relies on all eight title views having been found.
 */
package com.eldevan.lele.goodshop.recommend;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;

public class RecommendedFragment extends Fragment implements
		View.OnClickListener {
	View mRecommendeView;
	private ImageView mRmindImg;
	private ImageView mTodoImg;
	private ImageView mMemorialImg;
	private ImageView mDaysMatterImg;

	
	private TextView mRmindTv;
	private TextView mTodoTv;
	private TextView mMemorialTv;
	private TextView mDaysMatterTv;
	/**
	 * Page count, which must stay in step with the four titles, the tab indices 0 to 3 passed to
	 * MyOnClickListener and the four cases in titleColor.
	 */
	private static final int SUBSCRIPTION_COUNT = 4;
	private LinearLayout mAllNewTitleLy;
	private LinearLayout mAllNewTitleLineLy;
	/**
	 * Index of the selected page, from 0 to 3. Only onPageSelected changes it, and titleColor
	 * reads it.
	 */
	private int mCurrIndex = 0;
	private ViewPager mViewPager;
	private FontManagerImpl mFontManager;
	private int mSize42;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRecommendeView = inflater.inflate(R.layout.recommended, null);
		mFontManager = TheApplication.mFontManager;
		// The font manager returns a pixel size, so every setTextSize below uses COMPLEX_UNIT_PX.
		mSize42 = mFontManager.getFontSize(FontManagerImpl.TEXT_LEVEL_0_5, false);
		initViews();
		initAgeViewPager();
		return mRecommendeView;
	}

	@Override
	public void onClick(View v) {

	}

	private void initViews() {
		mAllNewTitleLy = (LinearLayout) mRecommendeView.findViewById(R.id.ly_remid_all_new_title);		
		mAllNewTitleLineLy = (LinearLayout) mRecommendeView.findViewById(R.id.ly_remid_all_new_title_bg);
		mRmindTv = (TextView) mRecommendeView.findViewById(R.id.add_remind_share);
		mRmindTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize42);
		mRmindTv.setTextColor(getActivity().getResources().getColor(R.color.common_color_graydk_black_text));
		mRmindTv.setOnClickListener(new MyOnClickListener(0));
		mTodoTv = (TextView) mRecommendeView.findViewById(R.id.add_todo_share);
		mTodoTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize42);
		mTodoTv.setTextColor(getActivity().getResources().getColor(R.color.common_color_graydk_black_text));
		mTodoTv.setOnClickListener(new MyOnClickListener(1));
		mMemorialTv = (TextView) mRecommendeView.findViewById(R.id.add_memorial_share);
		mMemorialTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize42);
		mMemorialTv.setTextColor(getActivity().getResources().getColor(R.color.common_color_graydk_black_text));
		mMemorialTv.setOnClickListener(new MyOnClickListener(2));
		mDaysMatterTv = (TextView) mRecommendeView.findViewById(R.id.add_days_matter_share);
		mDaysMatterTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize42);
		mDaysMatterTv.setTextColor(getActivity().getResources().getColor(R.color.common_color_graydk_black_text));
		mDaysMatterTv.setOnClickListener(new MyOnClickListener(3));
		
		mRmindImg = (ImageView) mRecommendeView.findViewById(R.id.add_remind_share_bg);
		mTodoImg = (ImageView) mRecommendeView.findViewById(R.id.add_todo_share_bg);
		mMemorialImg = (ImageView) mRecommendeView.findViewById(R.id.add_memorial_bg);
		mDaysMatterImg = (ImageView) mRecommendeView.findViewById(R.id.add_days_matter_share_bg);
		// Called only after the four images are found, since chocieColorAndBg sets their
		// visibility and would otherwise reach null fields.
		titleColor();
		mAllNewTitleLy.setVisibility(View.VISIBLE);
		mAllNewTitleLineLy.setVisibility(View.VISIBLE);
	}

	/**
	 * Description:初始化下方ViewPager
	 */
	private void initAgeViewPager() {
		mViewPager = (ViewPager) mRecommendeView.findViewById(R.id.recommended_fragment_pager);
		mViewPager.setCurrentItem(0);
		// With a limit of 1, the pages one step on either side of the current one are kept alive
		// alongside it.
		mViewPager.setOffscreenPageLimit(1); // 断屏缓存片数
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// The child fragment manager ties the page fragments to this fragment's lifecycle.
		mViewPager.setAdapter(new ReminPageFragmentAdapter(getChildFragmentManager()));
	}

	private void titleColor() {
		int greenColor = this.getResources().getColor(R.color.common_color_red);
		int grayColor = this.getResources().getColor(R.color.common_color_graydk1_text);
		// The last four arguments are visibility values, so only the current tab's underline shows
		// while the others keep their space.
		switch (mCurrIndex) {
		case 0:
			chocieColorAndBg(greenColor, grayColor, grayColor, grayColor, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
			break;
		case 1:
			chocieColorAndBg(grayColor, greenColor, grayColor, grayColor, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
			break;
		case 2:
			chocieColorAndBg(grayColor, grayColor, greenColor, grayColor, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
			break;
		case 3:
			chocieColorAndBg(grayColor, grayColor, grayColor, greenColor, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
			break;
		// Any index outside 0 to 3 falls back to the look of the first tab.
		default:
			chocieColorAndBg(greenColor, grayColor, grayColor, grayColor, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
			break;
		}
	}

	/**
	 * Takes four text colors and then four visibility values, each in tab order 0 to 3, and
	 * applies them in pairs to the titles and their underline images.
	 */
	private void chocieColorAndBg(int textColor1, int textColor2,
			int textColor3, int textColor4, int isShow1, int isShow2,
			int isShow3, int isShow4) {
		
		mRmindTv.setTextColor(textColor1);
		mTodoTv.setTextColor(textColor2);
		mMemorialTv.setTextColor(textColor3);
		mDaysMatterTv.setTextColor(textColor4);
		
		mRmindImg.setVisibility(isShow1);
		mTodoImg.setVisibility(isShow2);
		mMemorialImg.setVisibility(isShow3);
		mDaysMatterImg.setVisibility(isShow4);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private class ReminPageFragmentAdapter extends FragmentPagerAdapter {
		
        private ReminPageFragmentAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            return SUBSCRIPTION_COUNT;
        }

        @Override
        public Fragment getItem(int index) {
        	// FragmentPagerAdapter calls getItem only when it has no fragment for that position
        	// yet. Each page gets the shared application view pool and a data index one above its
        	// position, so page 0 loads index 1 and page 3 loads index 4.
        	GoodShopFragment goodShopFragment = GoodShopFragment.getInstance();
			goodShopFragment.setRecyclerViewPool(TheApplication.mViewPool);
			goodShopFragment.initData(index+1);
            return goodShopFragment;
        }
    }

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Runs both for swipes and for setCurrentItem from a title tap, so this one place
			// keeps the titles in step with the page.
			mCurrIndex = position;
			titleColor();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			// Moving to a different page triggers onPageSelected, which recolors the titles.
			mViewPager.setCurrentItem(index);
		}
	}
}
