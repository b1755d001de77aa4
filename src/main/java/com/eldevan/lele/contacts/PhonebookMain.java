/*
 * Lists the phone's contacts sorted by their sort letters, with a search bar that re-queries the
 * list as the user types. updateFriendshipList loads contacts through ContactManager, fills in
 * sort letters via CharacterParser, sorts them, and hands the list to a single PhonebookAdapter
 * created on the first load. Each row is drawn in one of three states. A row is already bound when
 * its number is in mBindshipMap, read from AccountDB when the adapter is built; it is addable when
 * its number is in mCanAddshipMap, filled by PhonebookStateLoader callbacks; otherwise it is one
 * to invite. Taps on a row or its state button open FamilyInfoActivity with extras that depend on
 * that state.
 */
package com.eldevan.lele.contacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.SearchEditText;
import com.eldevan.common.widget.SearchTopBar;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PhonebookMain extends BaseActivity implements SectionIndexer {
	private String TAG = "PhonebookMain";
	private Context mContext;
	/**
	 * Sorted list the adapter shows; null when the last accepted query found no contacts.
	 */
	private List<ContactManager.PhonebookModel> mDataList;
	private PhonebookAdapter mPhonebookAdapter;
	private PinyinComparator2 pinyinComparator;
	private ListView mListView;
	/**
	 * Set in onCreate before the adapter is built; the adapter reads it for row sizes and font
	 * size.
	 */
	private HeightManager.LELE_MODE mLeleMode;
	// 顶部栏
	private HappyTopBarView mTitleView; // 标题
	private SearchTopBar mSearchTopBar; // 搜索

	// 手机绑定信息
	private HashMap<String, BindshipModel> mBindshipMap = new HashMap<String, BindshipModel>();
	/**
	 * Numbers that a state lookup found to belong to a registered user, filled from
	 * PhonebookStateLoader callbacks in getView and read by the click handlers; the code here only
	 * ever adds entries.
	 */
	public HashMap<String, BindshipModel> mCanAddshipMap = new HashMap<String, BindshipModel>();
	/**
	 * Raw result of the last contact query; updateFriendshipList replaces it for each accepted
	 * filter.
	 */
	private List<ContactManager.PhonebookModel> phonebookList = new ArrayList<ContactManager.PhonebookModel>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a_phonebook_main);
		mContext = this;

		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		// Set before updateFriendshipList below creates the adapter, whose getView calls
		// PhonebookStateLoader.getStateInfo.
		PhonebookStateLoader.setAppContext(this);
		// 设置标题
		mTitleView = (HappyTopBarView) findViewById(R.id.phonebook_title);
		mTitleView.setLeftText(R.string.phonebook_title);
		mTitleView.setRightSearchRelaVisible(false);
		mTitleView
				.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {

					@Override
					public void onLeftImageClickListener() {
						finish();
					}
				});
		// 设置搜索框
		mSearchTopBar = (SearchTopBar) findViewById(R.id.phonebook_searchBar);
		// The search bar starts hidden; the search icon in the title bar swaps the two bars, and
		// the search back action swaps them back.
		mSearchTopBar.setVisibility(View.GONE);
		mSearchTopBar
				.setSearchEditTextChangedListener(new SearchEditText.OnTextChangedListener() {

					@Override
					public void beforeTextChanged(CharSequence s) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// Every edit re-runs the contact query with the full current text.
						updateFriendshipList(s.toString());
					}
				});
		mSearchTopBar
				.setSearchBackListener(new SearchTopBar.OnSearchBackListener() {

					@Override
					public void onSearchBack() {
						mTitleView.setVisibility(View.VISIBLE);
						mSearchTopBar.setVisibility(View.GONE);
						mSearchTopBar.removeFocus();
					}
				});

		mTitleView.setRightAddBackground(R.drawable.icon_searching);
		mTitleView
				.setOnRightAddClickListener(new HappyTopBarView.OnRightAddClickListener() {

					@Override
					public void onRightAddClickListener() {
						mTitleView.setVisibility(View.GONE);
						mSearchTopBar.setVisibility(View.VISIBLE);
						mSearchTopBar.getFocus();
					}
				});

		pinyinComparator = new PinyinComparator2();
		mListView = (ListView) findViewById(R.id.phonebook_listView);
		// Rows get their own click listeners in getView, so this list-level listener does nothing.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// The initial load uses an empty filter string; search edits later call the same method
		// with the typed text.
		updateFriendshipList("");// 更新数据
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the character code of the first sort letter, not uppercased; for "B" this is 66.
		return mDataList.get(position).name_srtLetters.charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan that returns the first index whose uppercased first sort letter equals
		// section, or -1 if none does; with sort letters A, A, B a query for 66 returns 2.
		for (int i = 0; i < mDataList.size(); i++) {
			String sortStr = mDataList.get(i).name_srtLetters;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	// 更新列表信息
	public void updateFriendshipList(String filterStr) {
		// Cleared first so that an empty result hands the adapter null, which its getCount reports
		// as zero rows. A null filter, or one CommonUtil flags as containing special characters,
		// returns early without touching the adapter.
		mDataList = null;
		if (filterStr != null) {
			if (!CommonUtil.isContainsSpecialChar(mContext, filterStr)) {
				phonebookList = ContactManager.getPhonebookList(mContext,
						filterStr);
			} else {
				RuyiToast.show(mContext, R.string.invalid_char_toast);
				return;
			}
		} else {
			return;
		}

		// 按字母排序处理
		if (phonebookList != null && phonebookList.size() > 0) {
			// Filling and sorting happen only when contacts were found; otherwise mDataList stays
			// null.
			mDataList = CharacterParser.filledPhoneBookData(phonebookList);
			Collections.sort(mDataList, pinyinComparator);
		}

		// The adapter, and with it mBindshipMap, is built only on the first call; later calls just
		// swap its list.
		if (mPhonebookAdapter != null) {
			mPhonebookAdapter.updateListView(mDataList);
		} else {
			mPhonebookAdapter = new PhonebookAdapter(mContext, mDataList, false);
			mListView.setAdapter(mPhonebookAdapter);
		}
	}

	/**
	 * Binds PhonebookModel rows to a_phonebook_item views sized from HeightManager values for the
	 * current mode, and shares mBindshipMap and mCanAddshipMap with the activity.
	 */
	public class PhonebookAdapter extends BaseAdapter implements SectionIndexer {
		private String TAG = "PhonebookAdapter";
		private List<ContactManager.PhonebookModel> mBindList = null;
		private Context mContext;
		/**
		 * Holds the row currently being bound; getView reassigns it on each call, so the loader
		 * callback keeps its own final copy.
		 */
		private ViewHolder viewHolder;
		// 尺寸管理类
		private HeightManager mHeightManager;
		// 适配相关尺寸定义
		private int height;
		/**
		 * These pixel sizes are computed once in the constructor and applied to each newly
		 * inflated row.
		 */
		private int padding;
		private int iconScale;
		private int fontSize;

		public PhonebookAdapter(Context mContext,
				List<ContactManager.PhonebookModel> mBindList,
				boolean isSelectable) {
			super();
			this.mContext = mContext;
			this.mBindList = mBindList;
			mHeightManager = TheApplication.mHeightManager;
			if (mCanAddshipMap == null) {
				mCanAddshipMap = new HashMap<String, BindshipModel>();
			}
			// getShipMap is called only here, so mBindshipMap reflects the database as it was when
			// the adapter was built.
			getShipMap(mContext);
			// 获取适配尺寸
			height = (int) mHeightManager.getLeleMsgListHeight(mLeleMode);
			padding = mHeightManager.getLeleLeftMargin(mLeleMode);
			iconScale = mHeightManager.getLeleIconHeight(mLeleMode);
			fontSize = TheApplication.mFontManager
					.getLeleListTitleSize(mLeleMode);
		}

		public void updateListView(List<ContactManager.PhonebookModel> list) {
			this.mBindList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list, as set when a query finds nothing, yields zero rows, so getView is not
			// called.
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

		public final class ViewHolder {
			TextView tvLetter;
			// 本级布局
			RelativeLayout stateLayout;
			RelativeLayout itemWholeLayout;
			ImageView btnIcon;
			TextView tvName;
			TextView tvInfo;
			Button btnSate;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			final ContactManager.PhonebookModel mCurrentModel = mBindList
					.get(position);

			// Only a freshly inflated row is sized and tagged; a recycled row reuses the holder
			// stored in its tag and keeps those sizes.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.a_phonebook_item, null);
				viewHolder.stateLayout = (RelativeLayout) view
						.findViewById(R.id.phonebook_stateLayout);
				viewHolder.itemWholeLayout = (RelativeLayout) view
						.findViewById(R.id.phonebook_itemLayout);
				viewHolder.tvLetter = (TextView) view
						.findViewById(R.id.friend_cat);
				viewHolder.btnIcon = (ImageView) view
						.findViewById(R.id.phonebook_Icon);
				viewHolder.tvName = (TextView) view
						.findViewById(R.id.phonebook_Name);
				viewHolder.tvInfo = (TextView) view
						.findViewById(R.id.phonebook_Info);
				viewHolder.btnSate = (Button) view
						.findViewById(R.id.phonebook_stateBtn);

				// 动态适配尺寸
				viewHolder.itemWholeLayout.getLayoutParams().height = height;
				viewHolder.itemWholeLayout.setPadding(padding, 0, padding, 0);
				RelativeLayout.LayoutParams paramsListIcon2 = (RelativeLayout.LayoutParams) viewHolder.btnIcon
						.getLayoutParams();
				paramsListIcon2.height = iconScale;
				paramsListIcon2.width = iconScale;
				// The state area is half a row tall and one row height wide; for a 120 px row that
				// is 60 px by 120 px.
				viewHolder.stateLayout.getLayoutParams().height = (int) (height * 0.5);
				viewHolder.stateLayout.getLayoutParams().width = height;

				viewHolder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						fontSize);
				viewHolder.tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						fontSize);
				viewHolder.btnSate.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						fontSize);

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// 设置数据
			// 字母分类
			int section = getSectionForPosition(position);
			// Shows the letter header only on the first row of each letter group; with sort
			// letters A, A, B, rows 0 and 2 show a header and row 1 hides it.
			if (position == getPositionForSection(section)) {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(mCurrentModel.name_srtLetters);
			} else {
				viewHolder.tvLetter.setVisibility(View.GONE);
			}

			// 名称
			viewHolder.tvName.setText(mCurrentModel.mName);
			final String currentNumber = mCurrentModel.mNumber;

			// Bound contacts take precedence, so a number present in both maps is drawn as added.
			if (mBindshipMap.containsKey(currentNumber)) {// 绑定过的
				// 绑定关系
				viewHolder.btnIcon
						.setBackgroundResource(AccountController
								.getAccountAvatar(mBindshipMap.get(
										currentNumber).iconResLocal));
				viewHolder.tvInfo.setText(String.format(
						getString(R.string.contactinfo_nickname),
						mBindshipMap.get(currentNumber).peer_nickname));
				viewHolder.btnSate
						.setText(getString(R.string.contactinfo_added));
				viewHolder.btnSate.setTextColor(Color.GRAY);
				viewHolder.btnSate.setBackgroundDrawable(null);
			} else if (mCanAddshipMap.containsKey(currentNumber)) { // 可以添加
				// Numbers already resolved by an earlier loader callback are drawn as addable
				// straight away, without a new lookup.
				viewHolder.btnIcon
						.setBackgroundResource(AccountController
								.getAccountAvatar(mCanAddshipMap
										.get(currentNumber).iconResLocal));
				viewHolder.btnSate.setText(getString(R.string.contactinfo_tobeadded));
				viewHolder.tvInfo.setText(String.format(
						getString(R.string.contactinfo_nickname),
						mCanAddshipMap.get(currentNumber).peer_nickname));
				viewHolder
						.btnSate
						.setBackgroundResource(R.drawable.button_green_selector);
				viewHolder.btnSate.setTextColor(Color.WHITE);
			} else { // 非绑定
				// 静待刷新
				viewHolder.btnIcon
						.setBackgroundResource(R.drawable.avatar_pic_default);
				viewHolder.tvInfo.setText(String.format(
						getString(R.string.contactinfo_number), currentNumber));
				viewHolder.btnSate.setText(getString(R.string.contactinfo_toinvite));
				viewHolder
						.btnSate
						.setBackgroundResource(R.drawable.button_green_selector);
				viewHolder.btnSate.setTextColor(Color.WHITE);
				// 静待刷新
				final ViewHolder holder = viewHolder;
				// The loader receives this row's info and button views and hands them back in the
				// callback, which updates them and records the number in mCanAddshipMap.
				PhonebookStateLoader.getStateInfo(currentNumber,
						viewHolder.tvInfo, viewHolder.btnSate,
						new PhonebookStateLoader.StateLoaderCallback() {

							@Override
							public void loaderCallback(BindshipModel mIconInfo,
									TextView mTvInfo, Button mBtnState,
									String mNumberInfo) {
								// An empty userJid means no registered user was found and the row
								// stays in its invite state; otherwise the button keeps the green
								// background set above and only its text changes.
								if (mIconInfo.userJid.length() > 0) {// 非绑定关系
									mTvInfo.setText(String.format(
											getString(R.string.contactinfo_nickname),
											mIconInfo.peer_nickname));
									mBtnState
											.setText(getString(R.string.contactinfo_tobeadded));
									// Stored under the number captured for this row, so later
									// redraws and clicks treat the number as addable.
									mCanAddshipMap.put(currentNumber,
											mIconInfo);
									holder.btnIcon
											.setBackgroundResource(AccountController
													.getAccountAvatar(mIconInfo.iconResLocal));
									Log.e(TAG, "toput currentNumber="
											+ currentNumber + ",nickname="
											+ mIconInfo.peer_nickname);
								}
							}
						});
			}
			// 添加处理
			viewHolder.btnSate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The button never opens a binding for viewing: it adds when the number is
					// addable and invites otherwise.
					if (mCanAddshipMap.containsKey(currentNumber)) { // 添加现有关系
						doActionAddship(mCanAddshipMap.get(currentNumber));
					} else { // 邀请
						doActionInvite(mCurrentModel.mName, currentNumber);
					}
				}
			});

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Row taps follow the same precedence as drawing: bound first, then addable,
					// then invite.
					if (mBindshipMap.containsKey(currentNumber)) { // 绑定信息
						doActionCheckBindship(mBindshipMap.get(currentNumber));
					} else if (mCanAddshipMap.containsKey(currentNumber)) { // 可绑定信息
						// The addable model gets the contact's number copied into mobile before it
						// is passed on; the button path above passes it unchanged.
						mCanAddshipMap.get(currentNumber).mobile = currentNumber;
						doActionAddship(mCanAddshipMap.get(currentNumber));
					} else {
						doActionInvite(mCurrentModel.mName, currentNumber);
					}
				}
			});

			return view;

		}

		@Override
		public int getSectionForPosition(int position) {
			return mBindList.get(position).name_srtLetters.charAt(0);
		}

		@Override
		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = mBindList.get(i).name_srtLetters;
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		// 读取全部绑定关系，按手机号建立索引
		public void getShipMap(Context mContext) {
			List<BindshipModel> mAllBindshipList = AccountDB.getAllshipList(
					mContext, null, false);
			// A null or empty result leaves mBindshipMap unchanged; when two bindings share a
			// mobile, the later one in the list replaces the earlier.
			if (mAllBindshipList != null && mAllBindshipList.size() != 0) {
				for (BindshipModel mBond : mAllBindshipList) {
					mBindshipMap.put(mBond.mobile, mBond);
				}
			}
		}

		// ==================================================================
		// 功能实现

		// 添加绑定关系
		public void doActionAddship(BindshipModel mBondInfo) {
			Intent intent = new Intent();
			intent.setClass(mContext, FamilyInfoActivity.class);
			// 传递关系
			intent.putExtra("msgModel", mBondInfo);
			// Flags the target screen as opened for someone not yet bound, alongside the model.
			intent.putExtra(AddOrNewFriend.EXTRA_IS_FOR_STRANGER, true);
			mContext.startActivity(intent);
		}

		// 查看绑定关系
		public void doActionCheckBindship(BindshipModel mBondInfo) {
			Intent intent = new Intent();
			intent.setClass(mContext, FamilyInfoActivity.class);
			// 传递关系
			intent.putExtra("msgModel", mBondInfo);
			mContext.startActivity(intent);
		}

		// 邀请好友功能
		public void doActionInvite(String mName, String mNumber) {
			Intent intent = new Intent();
			intent.setClass(mContext, FamilyInfoActivity.class);
			// 传递关系
			intent.putExtra("contact_name", mName);
			// Invites carry only the contact's name and number and no msgModel extra.
			intent.putExtra("contact_number", mNumber);
			mContext.startActivity(intent);
		}
	}

}
