/*
 * Hosts a two-page pager, with a message fragment on page 0 and a contacts fragment on page 1,
 * under a custom title bar. Two text tabs in the title bar switch pages, and a third text view is
 * slid under the active tab as an indicator. The pager's page-change listener restyles the tabs
 * the same way, so swiping and tapping end in the same state. Bar height, icon padding and font
 * size come from the current app mode. Title-bar clicks act only while logged in; otherwise they
 * open the account screen. `onResume` refreshes the login flag and the message list on each
 * return.
 */
package com.eldevan.lele;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.GroupPopupWindow;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.lele.widget.BanScrollViewpager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OldManChatContactsActivity extends FragmentActivity {

	/**
	 * Page indices match the order in which `onCreate` adds fragments to `mFragments`, which is
	 * also the adapter's position order.
	 */
	private static final int CURRENT_PAGE_MESSAGE = 0;
	private static final int CURRENT_PAGE_CONTACTS = 1;

	/**
	 * Fraction of the top-bar height used as padding on every side of the back and add icons; a
	 * 100px bar gives 27px padding, leaving a 46px icon area.
	 */
	private static final float ICON_SCALE = 0.27f;
	private BanScrollViewpager mChildViewPage;
	private MessageFragment mMessageFragment;
	private ContactsFragment mContactsFragment;
	private FragmentManager mFragmentManager;
	private NewsPageFragmentAdapter mPageFragmentAdapter;
	/**
	 * Backing list for `NewsPageFragmentAdapter`; its order defines page positions, and `getCount`
	 * is its size.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	private Context mContext;
	private TextView mRemindText;
	private TextView mCalendarText;
	private TextView mScrollText;
	private GroupPopupWindow mPopup;

	private RelativeLayout mDuojiLayout;
	
	/**
	 * Recomputed in `onResume`; while false, every title-bar click launches `AccountMainActivity`
	 * instead of acting.
	 */
	private boolean isLogin = false;
	private AccountModel mAccountModel;
	private HeightManager.LELE_MODE mLeleMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_old_man_chat_contacts);
		mContext = this;
		// Runs before the pager setup so the tab and indicator text views used by the page-change
		// listener are already assigned.
		initDuojiTitle();
		mChildViewPage = (BanScrollViewpager) findViewById(R.id.child_viewpage);
		
		mMessageFragment = new MessageFragment();
		mFragments.add(mMessageFragment);
		mContactsFragment = new ContactsFragment();
		mFragments.add(mContactsFragment);
		mFragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
		mPageFragmentAdapter = new NewsPageFragmentAdapter(mFragmentManager);
		mChildViewPage.setAdapter(mPageFragmentAdapter);
		mChildViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Fires for swipes and for `setCurrentItem` calls from the title tabs; calling
			// `setCurrentItem` again with the already-selected position only re-applies the same
			// page.
			public void onPageSelected(int postion) {
				switch (postion) {
				case CURRENT_PAGE_MESSAGE:
					mChildViewPage.setCurrentItem(CURRENT_PAGE_MESSAGE);
					int msgLeft = mRemindText.getLeft();
					mRemindText.setTextColor(getResources().getColor(R.color.common_color_black2_text));
					mCalendarText.setTextColor(getResources().getColor(R.color.common_color_graydk1_text));
					// The indicator is moved by setting its left and right edges directly, so its
					// width comes from `mScrollTextWidth`, which stays -1 until the first
					// logged-in title click records it.
					mScrollText.setLeft(msgLeft);
					mScrollText.setRight(mScrollTextWidth + msgLeft);

					break;
				case CURRENT_PAGE_CONTACTS:
					mChildViewPage.setCurrentItem(CURRENT_PAGE_CONTACTS);
					mRemindText.setTextColor(getResources().getColor(R.color.common_color_graydk1_text));
					mCalendarText.setTextColor(getResources().getColor(R.color.common_color_black2_text));
					int contactLeft = mCalendarText.getLeft();
					mScrollText.setLeft(contactLeft);
					mScrollText.setRight(mScrollTextWidth + contactLeft);
					break;
				default:
					break;
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void initDuojiTitle() {
		// `MODE_YOUNG` selects the Children sizes; every other stored mode falls back to Parent
		// sizes.
		if(StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG){
			mLeleMode = HeightManager.LELE_MODE.Children;
		}else{
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		mDuojiLayout = (RelativeLayout) findViewById(R.id.layout_duoji);
		
		RelativeLayout backImageRl = (RelativeLayout) findViewById(R.id.rl_image_duoji_back_remind);
		backImageRl.setVisibility(View.VISIBLE);
		ImageView backImg = (ImageView) findViewById(R.id.image_duoji_back_remind);
		RelativeLayout addImageRl = (RelativeLayout) findViewById(R.id.rl_image_duoji_add_remind);
		ImageView addImg = (ImageView) findViewById(R.id.image_duoji_add_remind);
		mRemindText = (TextView) findViewById(R.id.text_duoji_remind);
		mCalendarText = (TextView) findViewById(R.id.text_duoji_calendar);
		mScrollText = (TextView) findViewById(R.id.text_duoji_scroll);

		// Both sizes are truncated to whole pixels, and the padding is derived from the already
		// truncated height.
		int heightSize = (int) TheApplication.mHeightManager.getLeleTopbarHeight(mLeleMode);
		int padding = (int) (heightSize * ICON_SCALE);
		int fontSize = TheApplication.mFontManager.getLeleTitleSize(mLeleMode);
		mDuojiLayout.getLayoutParams().height = heightSize;
		backImg.getLayoutParams().width = heightSize;
		backImg.setPadding(padding, padding, padding, padding);
		addImg.getLayoutParams().width = heightSize;
		addImg.setPadding(padding, padding, padding, padding);
		mRemindText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		mCalendarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		mScrollText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		// One listener is shared by all five title views and dispatches on the clicked view's id.
		View.OnClickListener duojiTitleClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isLogin){
					// The width is read lazily on the first logged-in click, because it is only
					// meaningful after layout; -1 marks "not yet measured", and later clicks keep
					// the first value.
					if(mScrollTextWidth == -1){
						mScrollTextWidth = mScrollText.getWidth();
					}
					switch (v.getId()) {
					case R.id.rl_image_duoji_back_remind:
						OldManChatContactsActivity.this.finish();
						break;
					case R.id.rl_image_duoji_add_remind:
						// The popup is built on first use and reused for every later tap.
						if(null==mPopup){
							groupOldPopupWindow();
						}
						mPopup.showPopup(mDuojiLayout);
						break;
					case R.id.text_duoji_remind:
						mChildViewPage.setCurrentItem(CURRENT_PAGE_MESSAGE);
						int msgLeft = mRemindText.getLeft();
						mRemindText.setTextColor(getResources().getColor(R.color.common_color_black2_text));
						mCalendarText.setTextColor(getResources().getColor(R.color.common_color_graydk1_text));
						mScrollText.setLeft(msgLeft);
						mScrollText.setRight(mScrollTextWidth + msgLeft);
						break;
					case R.id.text_duoji_calendar:
						mChildViewPage.setCurrentItem(CURRENT_PAGE_CONTACTS);
						mRemindText.setTextColor(getResources().getColor(R.color.common_color_graydk1_text));
						mCalendarText.setTextColor(getResources().getColor(R.color.common_color_black2_text));
						int calendarLeft = mCalendarText.getLeft();
						mScrollText.setLeft(calendarLeft);
						mScrollText.setRight(mScrollTextWidth + calendarLeft);
						break;
					default:
						break;
					}
				}else{
					Intent intent = new Intent(mContext,AccountMainActivity.class);
					OldManChatContactsActivity.this.startActivity(intent);
				}
			}
		};
		backImageRl.setOnClickListener(duojiTitleClick);
		addImageRl.setOnClickListener(duojiTitleClick);
		mRemindText.setOnClickListener(duojiTitleClick);
		mCalendarText.setOnClickListener(duojiTitleClick);
		mScrollText.setOnClickListener(duojiTitleClick);
	}

	/**
	 * Uses each fragment's root view directly as the page object instead of wrapping it.
	 */
	public class NewsPageFragmentAdapter extends PagerAdapter {
		private FragmentManager mFragmentManager;

		public NewsPageFragmentAdapter(FragmentManager fm) {
			this.mFragmentManager = fm;
		}

		public int getCount() {
			return mFragments.size();
		}

		/**
		 * Matches because `instantiateItem` returns the fragment's view itself as the key object.
		 */
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		/**
		 * Intentionally leaves views in the container and fragments attached; `instantiateItem`
		 * checks both states before re-adding, so revisiting a page reuses them.
		 */
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		/**
		 * Adds the fragment without a container id, then executes pending transactions so its view
		 * exists immediately; the pager, not the fragment manager, attaches that view.
		 */
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fg = mFragments.get(position);
			if (!fg.isAdded()) {
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				ft.add(fg, fg.getClass().getSimpleName());
				ft.commit();
				mFragmentManager.executePendingTransactions();
			}
			// A view that already has a parent would make `addView` throw, so it is only attached
			// the first time.
			if (fg.getView().getParent() == null) {
				container.addView(fg.getView());
			}
			return fg.getView();
		}
	}

	/**
	 * Labels come from the `main_popup` array and are paired by index with the three icons; click
	 * positions 0 to 2 select the matching screen below.
	 */
	private void groupOldPopupWindow() {
		mPopup = new GroupPopupWindow(mContext, 
				mContext.getResources().getStringArray(R.array.main_popup), new int[]{R.drawable.icon_child_news_pressed,
					R.drawable.aj3_1,R.drawable.icon_search_m1});
		mPopup.setItemClick(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View parent, int position, long arg3) {
				Intent intent = null;
				switch (position) {
				case 0:
					intent = new Intent();
					// The first entry names the package literally, while the other two use the
					// runtime package name.
					intent.setClassName("com.eldevan.lele",
							"com.eldevan.lele.qinjia_im.activity.StartGroupChatActivity");
					break;
				case 1:
					intent = new Intent();
					intent.setClassName(mContext.getPackageName(),
							"com.eldevan.lele.contacts.AddOrNewFriend");
					break;
				case 2:
					intent = new Intent();
					intent.setClassName(mContext.getPackageName(),
							"com.eldevan.lele.search.SearchInUniversalActivity");
					break;
				default:
					break;
				}
				if (intent != null) {
					// Launch failures are logged. The popup is still hidden afterward.
					try {
						mContext.startActivity(intent);
					} catch (Exception exe) {
						Log.w("OldManChatContactsActivity", "Cannot start popup entry activity", exe);
					}
				}
				mPopup.hiddenPopup();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		mAccountModel = TheApplication.mAccountController.getAccountInfo(
				getApplicationContext(), false);
		// Logged in means the controller returned a non-null account.
		isLogin = (mAccountModel != null) ? true : false;
		// Refreshing on every resume keeps the message list current after returning from chat or
		// account screens.
		refreshUnreadIconAndMsg();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void refreshUnreadIconAndMsg() {
		// The context is handed over before each update call.
		mMessageFragment.setContext(mContext);
		mMessageFragment.updateFamilyMsgList();
	}
	
	/**
	 * -1 is the "not yet measured" sentinel that is checked in the title click handler.
	 */
	private int mScrollTextWidth = -1;
}
