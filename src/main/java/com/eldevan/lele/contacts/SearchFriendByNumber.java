/*
 * Number-search screen: text typed in the title bar filters the phonebook list below it and fills
 * a tappable search row. Tapping that row or pressing Enter runs search(). It first looks the
 * number up in mBindshipMap, loaded from the local database, then in mCanAddshipMap, filled as
 * list rows get server results from PhonebookStateLoader. Only then does it query the server on a
 * worker thread. Every path opens FamilyInfoActivity; the stranger extra marks whether the person
 * is a formal friend. mLeleMode, both maps and the main-thread handler are shared between the
 * activity and its inner adapter.
 */
package com.eldevan.lele.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountColumnDef;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.CommonWaittingView;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.common.GiftSearchTitleBarView;
import com.eldevan.lele.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchFriendByNumber extends BaseActivity implements
		GiftSearchTitleBarView.OnTitleListener {
	private String TAG = "SearchFriendByNumber";
	private Context mContext;
	private ListView mListView;
	private SearchFriendByNumberAdapter mPhonebookAdapter;
	private List<ContactManager.PhonebookModel> phonebookList = new ArrayList<ContactManager.PhonebookModel>();
	private AccountModel accountModel = null;
	private AccountController mAccountCtrl;
	/**
	 * Bound to the main looper so that the worker thread in doSearchAction can post UI updates and
	 * activity starts back to the UI thread.
	 */
	Handler mHandle = new Handler(Looper.getMainLooper());

	/**
	 * The number search() acts on; it is empty whenever the title input is empty.
	 */
	private String mSearchNumberStr = "";

	// 本地的亲友帐号数据库
	private HashMap<String, BindshipModel> mBindshipMap = new HashMap<String, BindshipModel>();

	private TextView mSearchHint, mSearchContent, mContactInfoText;
	private RelativeLayout mSearchLayout;
	private LinearLayout mSearchBottom;
	private ImageView mBindSearchBtn;
	private HeightManager mHeightManager;
	private FontManagerImpl mFontManager;
	private HeightManager.LELE_MODE mLeleMode;

	private GiftSearchTitleBarView mSearchTitle;
	private CommonWaittingView mLoadingLayout;
	
	/**
	 * Keyed by phonebook number; the adapter's callback adds a server result only when its userJid
	 * is non-empty, and this file never removes entries.
	 */
	public HashMap<String, BindshipModel> mCanAddshipMap = new HashMap<String, BindshipModel>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_searchfriendbynumber_main);
		mContext = this;
		mAccountCtrl = TheApplication.mAccountController;
		// May be null; search() then asks the user to log in instead of searching.
		accountModel = mAccountCtrl.getAccountInfo(this, false);

		// The mode must be chosen here, before any adapter exists, because the adapter's
		// constructor reads mLeleMode for its sizes.
		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}

		// Must follow the mContext assignment, since getBindshipList passes mContext to the
		// database query.
		getBindshipList();
		// Registers the context PhonebookStateLoader needs before any list row can call
		// getStateInfo.
		PhonebookStateLoader.setAppContext(this);

		if (mCanAddshipMap == null)
			mCanAddshipMap = new HashMap<String, BindshipModel>();
		

		// 搜索过程中的提示
		mContactInfoText = ((TextView) findViewById(R.id.searchfriendbynumber_contactInfo));
		mContactInfoText.setVisibility(View.GONE);
		// 正在搜索的动画
		mLoadingLayout = (CommonWaittingView) findViewById(R.id.waitingView);
		mLoadingLayout.setVisibility(View.GONE);
		mLoadingLayout.setMessageText(R.string.search_number_ing);
		// 通讯录的人员列表
		mListView = (ListView) findViewById(R.id.phonebook_listView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// 字体和UI宽高设定
		mFontManager = TheApplication.mFontManager;
		mHeightManager = TheApplication.mHeightManager;
		int height = (int) mHeightManager.getLeleMsgListHeight(mLeleMode);
		int iconScale = mHeightManager.getLeleIconHeight(mLeleMode);
		int fontSize = mFontManager.getLeleListTitleSize(mLeleMode);

		mSearchBottom = (LinearLayout) findViewById(R.id.search_bottom);
		mSearchLayout = (RelativeLayout) findViewById(R.id.searchfriendbynumber_searchLayout);
		mBindSearchBtn = (ImageView) findViewById(R.id.bindSearchBtn);
		mSearchHint = (TextView) findViewById(R.id.searchfriendbynumber_search);
		mSearchContent = (TextView) findViewById(R.id.searchfriendbynumber_searchInfo);

		// The hint text is drawn 5 px smaller than the list titles.
		mContactInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize - 5);
		ViewGroup.LayoutParams params = mSearchLayout
				.getLayoutParams();
		// The existing LayoutParams object is changed in place, so the new height applies at the
		// next layout pass.
		params.height = height;

		RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) mBindSearchBtn
				.getLayoutParams();
		iconParams.height = iconScale;
		iconParams.width = iconScale;

		mSearchHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		mSearchContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

		// The search row stays hidden until the title input holds text.
		mSearchLayout.setVisibility(View.GONE);
		mSearchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});

		mSearchTitle = (GiftSearchTitleBarView) findViewById(R.id.search_title_layout);
		mSearchTitle.setEditTextViewShow(true);
		mSearchTitle.setBackImage(R.drawable.gift_title_back_black);
		mSearchTitle.setOnTitleListener(this);
	}

	private String mTitleContent;

	@Override
	public void onTitleBackClickListener() {
		CommonUtil.hideSoftInput(mContext,
				mSearchTitle.getSearchInputText().getWindowToken());

		// Waits 400 ms after asking the soft keyboard to hide, then closes the screen.
		mHandle.postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 400);
	}

	@Override
	public void onTitleSearchClickListener() {

	}

	/**
	 * Empty or null input resets mSearchNumberStr and hides the search row, list, hint and bottom
	 * area; non-empty input shows them and refilters the list.
	 */
	@Override
	public void onTitleInputClickListener(String title_content) {

		mTitleContent = title_content;
		if (mTitleContent == null || mTitleContent.length() == 0) {
			mSearchNumberStr = "";
			mSearchBottom.setVisibility(View.GONE);
			mSearchLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			mContactInfoText.setVisibility(View.GONE);
		} else {
			mSearchLayout.setVisibility(View.VISIBLE);
			mSearchNumberStr = mTitleContent;
			mSearchContent.setText(mTitleContent);
			mListView.setVisibility(View.VISIBLE);
			mContactInfoText.setVisibility(View.VISIBLE);
			updateFriendshipList(mTitleContent);
			// The bottom area is hidden only when an adapter exists with zero rows; if the first
			// input is rejected for special characters, no adapter is created, so it stays
			// visible.
			if (mPhonebookAdapter != null && mPhonebookAdapter.getCount() == 0)
				mSearchBottom.setVisibility(View.GONE);
			else
				mSearchBottom.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onTitleSearchCountListener(int count) {

	}

	@Override
	public void onTitleSearchLayoutClickListener() {

		// Re-runs the input handler with the last text seen, which refreshes the list and the
		// search row.
		onTitleInputClickListener(mTitleContent);
	}

	public void updateFriendshipList(final String filter) {
		// Input with special characters only shows a toast and leaves the current list as it was.
		if (CommonUtil.isContainsSpecialChar(mContext,filter)) {
			RuyiToast.show(mContext, R.string.invalid_char_toast);
		} else {
			// After the first call the same adapter is reused and gets only the new list.
			phonebookList = ContactManager.getPhonebookList(mContext, filter);

			if (mPhonebookAdapter != null) {
				mPhonebookAdapter.updateListView(phonebookList);
			} else {
				mPhonebookAdapter = new SearchFriendByNumberAdapter(mContext,
						phonebookList, false);
				mListView.setAdapter(mPhonebookAdapter);
			}
		}
	}

	private void search() {

		if (accountModel == null) {
			RuyiToast.show(this, R.string.please_login);
			return;
		}

		// mBindshipMap is keyed by mobile, so a locally bound friend is found only when the typed
		// text equals the stored mobile exactly.
		if (mBindshipMap.containsKey(mSearchNumberStr)) {
			Intent intent = new Intent();
			intent.setClass(mContext, FamilyInfoActivity.class);
			intent.putExtra("msgModel",
					mBindshipMap.get(mSearchNumberStr));
			mContext.startActivity(intent);
		} else if (mCanAddshipMap.containsKey(mSearchNumberStr)) {
			Intent intent = new Intent();
			intent.setClass(mContext, FamilyInfoActivity.class);
			intent.putExtra("msgModel",
					mCanAddshipMap.get(mSearchNumberStr));
			intent.putExtra(AddOrNewFriend.EXTRA_IS_FOR_STRANGER,true);
			mContext.startActivity(intent);
		} else if (!HttpUtilities
				.isNetworkConnected(getApplicationContext())
				|| mSearchNumberStr.length() == 0) {
			RuyiToast.show(this, R.string.no_network);
		} else {
			doSearchAction(mSearchNumberStr);
		}
	}

	/**
	 * Checks the connection again and rejects the user's own jid or non-empty mobile before
	 * showing the loading view and querying the server.
	 */
	private void doSearchAction(final String number) {
		final boolean isConnected = HttpUtilities
				.isNetworkConnected(getApplicationContext());

		if (!isConnected) {
			RuyiToast.show(this, R.string.no_network);
			return;
		} else if (accountModel != null
				&& (accountModel.user_jid.equals(number) || (accountModel.mobile != null
						&& accountModel.mobile.length() > 0 && accountModel.mobile
							.equals(number)))) {
			RuyiToast.show(this, getString(R.string.current_search_self));
			return;
		} else {
			mLoadingLayout.setVisibility(View.VISIBLE);
		}

		// The server query runs off the UI thread, and each outcome is posted to mHandle, which
		// hides the loading view again.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BindshipModel model = TheApplication.mAccountController
						.searchUser(SearchFriendByNumber.this, number);
				if (model != null) {
					mHandle.post(new Runnable() {
						@Override
						public void run() {
							// An empty userJid means no account matches the number, the same
							// marker PhonebookStateLoader uses when offline.
							if (model.userJid.length() > 0) {
								Intent intent = new Intent();
								intent.setClass(mContext,
										FamilyInfoActivity.class);
								intent.putExtra("msgModel",
										model);
								// 正式好友
								if (!AccountDB
										.checkUserExistInBindship(
												SearchFriendByNumber.this,
												model.userJid,
												AccountColumnDef.C_FAMILY_BIND_STATUS
														+ "=1")) {
									// 请求加好友 || 临时会话
									intent.putExtra(
											AddOrNewFriend.EXTRA_IS_FOR_STRANGER,
											true);
								}
								mContext.startActivity(intent);
							} else {
								RuyiToast.show(SearchFriendByNumber.this,
										getString(R.string.bind_search_no_member));
							}
							mLoadingLayout.setVisibility(View.GONE);
						}
					});
				} else {
					// A null search result is reported as a user that does not exist.
					mHandle.post(new Runnable() {

						@Override
						public void run() {
							RuyiToast.show(SearchFriendByNumber.this,
									R.string.user_no_exist);
							mLoadingLayout.setVisibility(View.GONE);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 从数据库取好友亲友列表
	 */
	public void getBindshipList() {
		// Cleared first so that repeated calls rebuild the map rather than pile up entries.
		mBindshipMap.clear();
		List<BindshipModel> bshipModelList = AccountDB.getAllshipList(mContext,
				null, false);
		// A null or empty database result leaves the map empty.
		if (bshipModelList != null && bshipModelList.size() != 0) {
			for (BindshipModel one : bshipModelList) {
				// Keyed by mobile; if two entries share a mobile, the later one replaces the
				// earlier.
				mBindshipMap.put(one.mobile, one);
			}
		}
	}

	/**
	 * Shows one row per matching phonebook contact, starts a server lookup for each bound row, and
	 * routes row taps by which map holds the number.
	 */
	public class SearchFriendByNumberAdapter extends BaseAdapter {
		private String TAG = "SearchFriendByNumberAdapter";
		private List<ContactManager.PhonebookModel> mBindList = null;
		private Context mContext;
		private ViewHolder viewHolder;
		private HeightManager mHeightManager;
		private LinearLayout.LayoutParams viewParams;
		private RelativeLayout.LayoutParams iconParams;
		int iconScale;
		int fontSize;
		int padding;
		int height;

		public SearchFriendByNumberAdapter(Context context,
				List<ContactManager.PhonebookModel> list, boolean showCheckBox) {
			this.mContext = context;
			this.mBindList = list;

			mHeightManager = TheApplication.mHeightManager;
			this.height = (int) mHeightManager
					.getLeleMsgListHeight(mLeleMode);
			this.iconScale = mHeightManager.getLeleIconHeight(mLeleMode);
			this.padding = mHeightManager.getLeleLeftMargin(mLeleMode);
			this.fontSize = TheApplication.mFontManager
					.getLeleListTitleSize(mLeleMode);

			iconParams = new RelativeLayout.LayoutParams(iconScale, iconScale);
			iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
			iconParams.leftMargin = padding;

			viewParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, this.height + padding * 2);
			viewParams.setMargins(padding, padding / 2, padding, padding / 2);
		}

		public final class ViewHolder {
			private Button btnIcon;
			private RelativeLayout mSearchFriendLayout;
			private TextView tvName;
			private TextView tvInfo;
		}

		/**
		 * Replaces the list reference and asks the ListView to redraw with it.
		 */
		public void updateListView(List<ContactManager.PhonebookModel> list) {
			this.mBindList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list reports zero rows.
			return mBindList == null ? 0 : mBindList.size();
		}

		@Override
		public Object getItem(int position) {
			return mBindList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ContactManager.PhonebookModel phonebookModel = mBindList.get(position);

			// Inflation, sizing and holder lookup happen only for a new row view; recycled views
			// reuse the ViewHolder stored in their tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.a_searchfriendbynumber_item, null);
				viewHolder.mSearchFriendLayout = (RelativeLayout) convertView
						.findViewById(R.id.a_searchfriend_layout);
				viewHolder.btnIcon = (Button) convertView
						.findViewById(R.id.phonebook_Icon);
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.phonebook_Name);
				viewHolder.tvInfo = (TextView) convertView
						.findViewById(R.id.phonebook_Info);

				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, height);
				viewHolder.mSearchFriendLayout.setLayoutParams(params);

				RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams)
						viewHolder.btnIcon.getLayoutParams();
				iconParams.height = iconScale;
				iconParams.width = iconScale;

				viewHolder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						fontSize);
				// The info line is drawn 3 px smaller than the name.
				viewHolder.tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						fontSize - 3);

				convertView.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) convertView.getTag();

			viewHolder.tvName.setText(phonebookModel.mName);
			ContactManager.PhonebookModel pinyinModel = phonebookModel;
			// Takes the last character of the name, for example 'n' from "Zhang San", so mName
			// must be non-empty.
			char letter = pinyinModel.mName.substring(
					pinyinModel.mName.length() - 1, pinyinModel.mName.length())
					.charAt(0);
			ContactManager.getContactRoundIcon(mContext, letter);

			viewHolder.tvInfo.setText("手机号:" + phonebookModel.mNumber);
			final String currentNumber = phonebookModel.mNumber;
			String userMobileName = currentNumber;
			// Runs on every bind, including rebinds of recycled views, so the same number may be
			// looked up more than once.
			PhonebookStateLoader.getStateInfo(userMobileName, viewHolder.tvInfo,
					viewHolder.btnIcon,
					new PhonebookStateLoader.StateLoaderCallback() {
						@Override
						public void loaderCallback(BindshipModel stateInfo,
								TextView tvInfo, Button btnIcon, String number) {
							// Only results for accounts that exist are stored, so a later tap or
							// search() can open them directly as strangers.
							if (stateInfo.userJid.length() > 0) {
								mCanAddshipMap.put(phonebookModel.mNumber,
										stateInfo);
							}
						}
					});

			// Tap priority: a bound friend opens without the stranger flag, a resolved server
			// account opens with it, and anything else passes only the contact's name and number.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mBindshipMap.containsKey(currentNumber)) {
						Intent intent = new Intent();
						intent.setClass(mContext, FamilyInfoActivity.class);
						intent.putExtra("msgModel",
								mBindshipMap.get(currentNumber));
						intent.putExtra(AddOrNewFriend.EXTRA_IS_FOR_STRANGER,
								false);
						mContext.startActivity(intent);
					} else if (mCanAddshipMap.containsKey(currentNumber)) {
						Intent intent = new Intent();
						intent.setClass(mContext, FamilyInfoActivity.class);
						intent.putExtra("msgModel",
								mCanAddshipMap.get(currentNumber));
						intent.putExtra(AddOrNewFriend.EXTRA_IS_FOR_STRANGER,
								true);
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(mContext, FamilyInfoActivity.class);
						intent.putExtra("contact_name", phonebookModel.mName);
						intent.putExtra("contact_number",
								phonebookModel.mNumber);
						mContext.startActivity(intent);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * An Enter key press runs search() and consumes the event; every other key event goes through
	 * normal dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		int action = event.getAction();
		int key = event.getKeyCode();
		if (action == KeyEvent.ACTION_DOWN && key == KeyEvent.KEYCODE_ENTER) {
			search();
			ret = true;
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

}
