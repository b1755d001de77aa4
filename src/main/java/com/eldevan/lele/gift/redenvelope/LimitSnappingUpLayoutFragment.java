/*
 * Loads grouped gift lists in the background and presents them as a swipeable pager with a
 * matching horizontal tab strip. onCreateView inflates the layout and sizes the strip, then
 * initData fetches the groups on a worker thread and posts MSG_REFRESH_REDENVELOPE_LIST, so
 * initViewPage builds the pages on the handler's thread. Each group gets one child fragment, kept
 * in mFragmentList at the same index as its group: PricePrefectureFragment when the loading type
 * is LODDING_PRICE, LimitSnappingUpFragment otherwise. Selecting a page posts a delayed message
 * that pushes that group's items into its fragment. setLodingWho must be called before
 * onCreateView, since the worker thread and the page builders read its values.
 */
package com.eldevan.lele.gift.redenvelope;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.eldevan.account.LoginDialog;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.RedEnvelopeStoreModelList;
import com.eldevan.lele.gift.redenvelope.adpter.LimitSnappingUpLayoutFragmentViewPagerAdapter;
import com.eldevan.lele.gift.widget.PluginScrollView;
import com.eldevan.lele.group.create.BaseFragment;
import com.eldevan.lele.network.ChildendUtils;

import java.util.ArrayList;
import java.util.List;

public class LimitSnappingUpLayoutFragment extends BaseFragment {
	private String TAG = "ScrollViewMainActivity";

	private HeightManager mHeightManager;
	private FontManagerImpl mFontManagerImpl;
	private int mType;
	private ViewPager viewPager;// 页卡内容
	private Context mContext;
	private LimitSnappingUpFragment mLimitSnappingUpFragment;
	private PricePrefectureFragment mPricePrefectureFragment;
	private int titleTimeHeight;
	/**
	 * Groups returned by the loader, one per pager page. The list is written on the worker thread
	 * and read afterwards on the handler's thread.
	 */
	private List<RedEnvelopeStoreModelList> mListLimitSnappingUp;
	private FragmentManager mFragmentManager;
	private LimitSnappingUpLayoutFragmentViewPagerAdapter viewPagerAdapter;
	/**
	 * Child fragments parallel to mListLimitSnappingUp: index i of both lists describes the same
	 * page.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();

	private PluginScrollView mPluginScrollView;
	/**
	 * first loding display
	 */
	protected static final int MSG_REFRESH_REDENVELOPE_LIST = 1;

	/**
	 * update ListView
	 */
	protected static final int MSG_UPDATE_CHILD_LIST = 2;

	/**
	 * Loading types for mLodingType. Every check compares only against LODDING_PRICE, so any other
	 * value behaves like LODDING_TIMED_ROB.
	 */
	public static final int LODDING_TIMED_ROB = 0;
	public static final int LODDING_PRICE = 1;

	private int mLodingType;
	private boolean mIsRedEnvelope;

	ViewPager.OnPageChangeListener onPageListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int position) {

			// Drops any update still waiting, so after quick swipes only the last selected page is
			// filled.
			mHandler.removeMessages(MSG_UPDATE_CHILD_LIST);
			Log.d(TAG, "onPageSelected - " + position);
			// Tab buttons are offset by two from page indices, matching buttonSelected(2) for page
			// 0 in initViewPage.
			mPluginScrollView.buttonSelected(position + 2);

			viewPager.setCurrentItem(position);
			Message msg = new Message();
			msg.what = MSG_UPDATE_CHILD_LIST;
			msg.arg1 = position;
			// Example: selecting page 3 posts arg1 = 3. About 300 ms later the handler fills
			// fragment 3 with group 3's list, unless another selection removes the message first.
			mHandler.sendMessageDelayed(msg, 300);

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int state) {
			Log.d(TAG, "onPageScrollStateChanged - " + state);
		}
	};

	private LoginDialog mLoginDialog;

	/**
	 * Created with the no-argument constructor, so it runs messages on the looper of the thread
	 * that builds the fragment. initData's worker thread relies on this to get the loaded data
	 * back to that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_REDENVELOPE_LIST:
				initViewPage();
				break;
			case MSG_UPDATE_CHILD_LIST:
				int location = msg.arg1;
				// The cast matches the fragment type that initViewPage created, because both
				// branch on the same mLodingType.
				if (mLodingType == LODDING_PRICE) {
					((PricePrefectureFragment) mFragmentList.get(location))
							.updateFragmentListDate(mListLimitSnappingUp.get(
									location).getMlist());
				} else {
					((LimitSnappingUpFragment) mFragmentList.get(location))
							.updateFragmentListDate(mListLimitSnappingUp.get(
									location).getMlist());
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mHeightManager = TheApplication.mHeightManager;
		mFontManagerImpl = TheApplication.mFontManager;
		mType = TypedValue.COMPLEX_UNIT_PX;
		// Height for the tab strip, applied in initView.
		titleTimeHeight = mHeightManager.getLeleViewHeight170();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.frigment_limit_snapping_up_scrollview_main, null);
		initView(view);
		initData();
		return view;
	}

	private void initData() {
		// The network load runs off the calling thread. Its result is handed over through mHandler
		// instead of touching views here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mListLimitSnappingUp = ChildendUtils.getLimitRedEnvelopeInfo(
						mContext, mLodingType);
				mHandler.sendEmptyMessage(MSG_REFRESH_REDENVELOPE_LIST);
			}
		}).start();
	}

	public void initView(View view) {

		viewPager = (ViewPager) view.findViewById(R.id.viewpagerLayout);
		viewPager.setOnPageChangeListener(onPageListener);
		mFragmentManager = ((FragmentActivity) mContext)
				.getSupportFragmentManager();

		// 스크롤 메뉴 설정
		mPluginScrollView = (PluginScrollView) view
				.findViewById(R.id.horizontalScrollView);
		LinearLayout.LayoutParams mPluginScrollParam = (LinearLayout.LayoutParams) mPluginScrollView
				.getLayoutParams();
		mPluginScrollParam.height = titleTimeHeight;
		mPluginScrollParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
		mPluginScrollView.setLayoutParams(mPluginScrollParam);

		mLoginDialog = new LoginDialog(mContext, 30, R.string.loading);

	}

	private void initViewPage() {
		// A null or empty result shows the load-failure toast and leaves the pager without an
		// adapter.
		if (mListLimitSnappingUp != null && mListLimitSnappingUp.size() > 0) {

			int allListSize = mListLimitSnappingUp.size();
			String[] dateArray = new String[allListSize];
			String[] contentArray = new String[allListSize];
			for (int i = 0; i < allListSize; i++) {
				RedEnvelopeStoreModelList modelList = mListLimitSnappingUp
						.get(i);
				// The tab label arrays are filled in page order, so label i belongs to page i.
				dateArray[i] = modelList.getTitleContent();
				contentArray[i] = modelList.getTitleTime();

				if (mLodingType == LODDING_PRICE) {
					mPricePrefectureFragment = new PricePrefectureFragment();
					mFragmentList.add(mPricePrefectureFragment);
				} else {
					mLimitSnappingUpFragment = new LimitSnappingUpFragment();
					mFragmentList.add(mLimitSnappingUpFragment);
					// Each child gets the red-envelope flag before its view is created, which its
					// adapter construction depends on.
					mLimitSnappingUpFragment
							.setRedEnvelopeEnter(mIsRedEnvelope);
				}
			}
			viewPagerAdapter = new LimitSnappingUpLayoutFragmentViewPagerAdapter(
					mFragmentManager, mFragmentList);
			viewPager.setAdapter(viewPagerAdapter);
			viewPager.setCurrentItem(0);

			mPluginScrollView.setFragmentList(mFragmentList, dateArray, contentArray);
			mPluginScrollView.setViewPager(viewPager);
			mPluginScrollView.buttonSelected(2);
			
			// Page 0 is filled right away instead of waiting for a page-selection message.
			if (mLodingType == LODDING_PRICE) {
				((PricePrefectureFragment) mFragmentList.get(0))
						.updateFragmentListDate(mListLimitSnappingUp.get(0)
								.getMlist());
			} else {
				((LimitSnappingUpFragment) mFragmentList.get(0))
						.updateFragmentListDate(mListLimitSnappingUp.get(0)
								.getMlist());
			}
		} else {
			RuyiToast.show(mContext, R.string.load_fail);
		}

		// The loading dialog is closed on both the success and the failure path.
		if (mLoginDialog != null && mLoginDialog.isShow()) {
			mLoginDialog.hiddenDialog();
		}

	}

	/**
	 * type is LODDING_TIMED_ROB or LODDING_PRICE. isRedEnvelope is forwarded to every
	 * LimitSnappingUpFragment page.
	 */
	public void setLodingWho(int type, boolean isRedEnvelope) {
		mLodingType = type;
		mIsRedEnvelope = isRedEnvelope;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
