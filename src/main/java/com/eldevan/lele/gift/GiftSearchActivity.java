/*
 * Hosts a one-page pager holding either a commodity grid fragment or a strategy list fragment,
 * chosen by EXTRA_IS_GOODS, and runs searches from an ordered list of selected tags, mTagList.
 * Tags arrive from intent extras, tag clicks in the fragment, title bar removals,
 * GiftInputPropertyActivity results and GiftPropertyEvent posts on EventBus. When opened with
 * EXTRA_FROM_LIWU, tags are picked in three tiers (recipient, occasion, style) built from
 * ChoicenessFragment's static lists. Each path ends in loadGift, which flattens the tags into
 * query strings for the fragment. Delayed work goes through a main-looper handler that onDestroy
 * clears, and EventBus registration spans onCreate to onDestroy.
 */
package com.eldevan.lele.gift;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.ChoicenessFragment;
import com.eldevan.lele.Event;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.common.GiftCommondityGridView;
import com.eldevan.lele.gift.common.GiftSearchTitleBarView;
import com.eldevan.lele.gift.common.GiftStrategyListView;
import com.eldevan.lele.gift.model.PropertyModel;
import com.eldevan.lele.group.create.BaseFragment;
import com.eldevan.lele.shop.GiftGuessLikeBean;
import com.eldevan.lele.utils.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GiftSearchActivity extends FragmentActivity implements
		GiftSearchPropertyFragment.OnGiftCategorySearchListener, GiftSearchTitleBarView.OnTitleListener,
		GiftSearchStrategyFragmentV2.OnPropertyCilckListener,
		GiftCommondityGridView.OnLoadMoreAddRefreshGiftGridListener,
		GiftStrategyListView.OnLoadMoreAddRefreshGiftListListener, GiftSearchCommodityFragmentV2.OnTagCilckListener,
		GiftSearchStrategyFragmentV2.OnStrategyTagCilckListener {

	/**
	 * Intent extra keys read in onCreate; EXTRA_PROPERTY_LIST carries a parcelable PropertyModel
	 * list that seeds mTagList in gotoCommodityFragment.
	 */
	public static final String EXTRA_PROPERTY_LIST = "extra_property_list";
	public static final String EXTRA_FROM_LIWU = "from_LIWU";
	public static final String EXTRA_FROM_LIKE = "from_like";
	public static final String EXTRA_FROM_GIFT = "from_GIFT";
	public static final String EXTRA_IS_GOODS = "is_goods";
	/**
	 * Request code for GiftInputPropertyActivity, matched in onActivityResult.
	 */
	private static final int REQUEST_CODE_INPUT_SEARCH = 0x0;
	/**
	 * Message code handled by SearchHandler to show and fill the tag layer from mPropertyList;
	 * only gotoCommodityFragment sends it.
	 */
	private static final int UPDATE_STRATEGY_TAG = 0x2;
	private GiftSearchTitleBarView mSearchTitle; // 标题
	private ViewPager mViewPager; // 用来放置界面切换
	private int currIndex = 0; // 当前页卡编号
	private boolean isHavePresent = false;
	/**
	 * Page count returned by the adapter, so the pager holds only position 0.
	 */
	int FRAGMENT_COUNT = 1;
	private int mOneTabWidth;
	private int mScreenWidth;
	/**
	 * Selected tags in order, the sole input to every search and mirrored in the title bar through
	 * updataList; the LIWU click paths keep it at three or fewer.
	 */
	private List<PropertyModel> mTagList = new ArrayList<PropertyModel>();
	private List<PropertyModel> extraPropertyList = new ArrayList<PropertyModel>();
	private String giftName, giftOrder, giftPrice, giftId;
	/**
	 * Bound to the main looper so delayed runnables touch views on the UI thread; onDestroy
	 * removes everything pending.
	 */
	private SearchHandler mHandler = new SearchHandler(Looper.getMainLooper());

	/**
	 * Tags currently offered in the fragment's tag layer; it is assigned by reference to a tier
	 * list or an event's list, not copied.
	 */
	private List<PropertyModel> mPropertyList = new ArrayList<PropertyModel>();
	/**
	 * The three tier lists are filled only when the activity was opened with EXTRA_FROM_LIWU.
	 */
	private List<PropertyModel> duixiangList = new ArrayList<PropertyModel>();
	private List<PropertyModel> changheList = new ArrayList<PropertyModel>();
	private List<PropertyModel> fenggeList = new ArrayList<PropertyModel>();

	int mHeight300;
	boolean mIsGoods = false;

	LinearLayout.LayoutParams params;
	GiftSearchCommodityFragmentV2 mCommodityFragment;
	GiftSearchStrategyFragmentV2 mStrategyFragment;
	
	boolean fromLike;
	boolean fromLiwu;

	private boolean mFromLike;
	private boolean mFromLiwu;
	private boolean mFromGIFT;
	
	/**
	 * Both page counters are reset to 1 by every new search in loadGiftList.
	 */
	private int mGiftPage = 1;
	private int mStrategyPage = 1;

	private HeightManager.LELE_MODE mLeleMode;
	private int titleSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_search_activity);
		EventBus.getDefault().register(this);
		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG)
			mLeleMode = HeightManager.LELE_MODE.Children;
		else
			mLeleMode = HeightManager.LELE_MODE.Parent;
		mFromLike = getIntent().getBooleanExtra(EXTRA_FROM_LIKE, false);
		mFromLiwu = getIntent().getBooleanExtra(EXTRA_FROM_LIWU, false);
		mFromGIFT = getIntent().getBooleanExtra(EXTRA_FROM_GIFT, false);
		mIsGoods = getIntent().getBooleanExtra(EXTRA_IS_GOODS, false);
		// Only one fragment is created and the other stays null, so every later branch on mIsGoods
		// must touch only the created one.
		if (mIsGoods) {
			mCommodityFragment = GiftSearchCommodityFragmentV2.getInstance();
		} else {
			mStrategyFragment = GiftSearchStrategyFragmentV2.getInstance();
		}
		// Replaces the initial empty list and is null when the extra is absent, a case
		// gotoCommodityFragment checks for.
		extraPropertyList = getIntent().getParcelableArrayListExtra(
				EXTRA_PROPERTY_LIST);
		
		titleSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);
		HeightManager heightsManager = TheApplication.mHeightManager;
		mHeight300 = heightsManager.getLeleViewHeight300();
		mScreenWidth = heightsManager.getScreenWidth();
		// One third of the screen width; loadGiftList switches it to half when the first tag's
		// edit flag is not 1.
		mOneTabWidth = mScreenWidth / 3;
		
		// Copies name and icon of each static ChoicenessFragment tag into new PropertyModels;
		// those static lists are iterated directly and must be non-null here.
		if (mFromLiwu) {
			LogUtil.e("GiftSearchActivity", "--mObjTagsList-"
					+ ChoicenessFragment.mObjTagsList);
			for (GiftGuessLikeBean one : ChoicenessFragment.mObjTagsList) {
				PropertyModel oneModel = new PropertyModel();
				oneModel.propertyName = one.name;
				oneModel.propertyPicUrl = one.getIcon();
				duixiangList.add(oneModel);
			}
			LogUtil.e("GiftSearchActivity", "--mOccasionTagList-"
					+ ChoicenessFragment.mOccasionTagList);
			for (GiftGuessLikeBean one : ChoicenessFragment.mOccasionTagList) {
				PropertyModel oneModel = new PropertyModel();
				oneModel.propertyName = one.name;
				oneModel.propertyPicUrl = one.getIcon();
				changheList.add(oneModel);
			}
			LogUtil.e("GiftSearchActivity", "--mStyleTagsList-"
					+ ChoicenessFragment.mStyleTagsList);
			for (GiftGuessLikeBean one : ChoicenessFragment.mStyleTagsList) {
				PropertyModel oneModel = new PropertyModel();
				oneModel.propertyName = one.name;
				oneModel.propertyPicUrl = one.getIcon();
				fenggeList.add(oneModel);
			}
		}
		// Runs last because it wires listeners on the fragment created above and
		// gotoCommodityFragment reads the tier lists just filled.
		getView();
	}

	public void getView() {
		mSearchTitle = (GiftSearchTitleBarView) this
				.findViewById(R.id.gift_search_title);
		mSearchTitle.setEditTextViewShow(false);
		mSearchTitle.setOnTitleListener(this);
		mSearchTitle.setSearchLayoutShow(false);
		if (mIsGoods) {
			mCommodityFragment.setTagCilckListener(this);
		} else {
			mStrategyFragment.setTagCilckListener(this);
		}
		
		// The pager must exist before any search, since loadGiftList ends by calling
		// mViewPager.setCurrentItem.
		initSubFragmentViews();
		
		// 快速组建组合界面
		initRelativeCommodityView();
		gotoCommodityFragment();
	}

	/**
	 * 快速组建礼物或者方案组合界面
	 */
	private void initRelativeCommodityView() {
		// Called from getView while mTagList is still empty, so at startup this hides the tag
		// layer; gotoCommodityFragment may show it again.
		if (mTagList == null || mTagList.size() == 0) {
			if (mIsGoods) {
				mCommodityFragment.goneTag();
			} else {
				mStrategyFragment.goneTag();
			}
		}
	}

	/**
	 * Picks the next tag tier from how many tags are chosen: 0 shows the recipient tags
	 * (duixiangList), 1 the occasion tags (changheList), 2 the style tags (fenggeList). With 3
	 * tags the tag layer keeps its current state and a search runs.
	 */
	private void updateTagsList() {
		// UpdateFlag is a shared static that onEventMainThread reads and clears before pushing
		// tags to the commodity fragment.
		TheApplication.UpdateFlag = true;
		if (mTagList.size() == 0) {
			if (duixiangList != null && duixiangList.size() > 0) {
				mPropertyList = duixiangList;
				if (mIsGoods) {
					mCommodityFragment.visibleTag();// 先显示标签层
					mCommodityFragment.updateTag(mPropertyList);
				} else {
					mStrategyFragment.visibleTag();// 先显示标签层
					mStrategyFragment.updateTag(mPropertyList);
				}
				// The search runs 500 ms later on the main looper; at tier 0 mTagList is empty, so
				// loadGift sends empty ids, names, order and price.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadGift(mTagList, mFromLike, mFromLiwu, mFromGIFT);
					}
				}, 500);
			} else if (mIsGoods) {
				mCommodityFragment.goneTag();
			} else  {
				mStrategyFragment.goneTag();
			}
		} else if (mTagList.size() == 1) {
			if (changheList != null && changheList.size() > 0) {
				mPropertyList = changheList;
				if (mIsGoods) {
					mCommodityFragment.visibleTag();// 先显示标签层
					mCommodityFragment.updateTag(mPropertyList);
				} else {
					mStrategyFragment.visibleTag();// 先显示标签层
					mStrategyFragment.updateTag(mPropertyList);
				}
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadGift(mTagList, mFromLike, mFromLiwu, mFromGIFT);
					}
				}, 500);
			} else if (mIsGoods) {
				mCommodityFragment.goneTag();
			} else  {
				mStrategyFragment.goneTag();
			}
		} else if (mTagList.size() == 2) {
			if (fenggeList != null && fenggeList.size() > 0) {
				mPropertyList = fenggeList;
				if (mIsGoods) {
					mCommodityFragment.visibleTag();// 先显示标签层
					mCommodityFragment.updateTag(mPropertyList);
				} else {
					mStrategyFragment.visibleTag();// 先显示标签层
					mStrategyFragment.updateTag(mPropertyList);
				}
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadGift(mTagList, mFromLike, mFromLiwu, mFromGIFT);
					}
				}, 500);
			} else if (mIsGoods) {
				mCommodityFragment.goneTag();
			} else  {
				mStrategyFragment.goneTag();
			}
		} else if (mTagList.size() == 3) {
			loadGift(mTagList, mFromLike, mFromLiwu, mFromGIFT);
		}
	}

	/**
	 * 初始化底部界面
	 * 
	 */
	private void initSubFragmentViews() {
		mViewPager = (ViewPager) this.findViewById(R.id.gift_search_result_view)
				.findViewById(R.id.recommended_pager);
		mViewPager.setOnPageChangeListener(new MyOnOnPageChangeListener());
		MyFragmentPagerAdapter viewPageAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager());
		mViewPager.setAdapter(viewPageAdapter);
	}

	/**
	 * In LIWU mode a fourth tag replaces the third, e.g. [A,B,C] plus D gives [A,B,D], and
	 * updateTagsList then searches; otherwise the tag is merged by addGiftProerty and searched
	 * immediately.
	 */
	@Override
	public void onTagCilckListener(int position, PropertyModel model) {
		TheApplication.UpdateFlag = true;
		// Null in strategy mode, where the commodity fragment is never created.
		if (mCommodityFragment != null) {
			mCommodityFragment.scrollToTop();
		}
		if (mFromLiwu) {
			if (mTagList.size() == 3) {
				mTagList.remove(2);
			}
			mTagList.add(model);
			mSearchTitle.updataList(mTagList);
			updateTagsList();
		} else {
			addGiftProerty(model);
			loadGift(mTagList, mFromLike, mFromLiwu, mFromGIFT);
		}
	}
	/**
	 * Same tier and merge logic as onTagCilckListener, for clicks coming from the strategy
	 * fragment.
	 */
	@Override
	public void onStrategyTagCilckListener(int position, PropertyModel model) {
		TheApplication.UpdateFlag = true;
		if (mStrategyFragment != null) {
			mStrategyFragment.scrollToTop();
		}
		if (mFromLiwu) {
			if (mTagList.size() == 3) {
				mTagList.remove(2);
			}
			mTagList.add(model);
			mSearchTitle.updataList(mTagList);
			updateTagsList();
		} else {
			addGiftProerty(model);
			loadGift(mTagList, mFromLike, mFromLiwu, mFromGIFT);
		}
	}

	/**
	 * EventBus delivers this on the main thread. In LIWU mode the payload is ignored and the tier
	 * is recomputed from mTagList; otherwise the event's list becomes the offered tags.
	 */
	public void onEventMainThread(Event.GiftPropertyEvent event) {
		if (mFromLiwu) {
			updateTagsList();
		} else {
			List<PropertyModel> tempList = event.mPropertyList;
			if (tempList != null && tempList.size() > 0) {
				mPropertyList = tempList;
				if (mIsGoods) {
					mCommodityFragment.setLayoutParm(mPropertyList.size());
					mCommodityFragment.visibleTag();
					// The commodity fragment's tags are replaced only once per raise of
					// UpdateFlag, so repeated events between user actions leave them alone; the
					// strategy fragment is updated on every event.
					if (TheApplication.UpdateFlag) {
						TheApplication.UpdateFlag = false;
						mCommodityFragment.updateTag(mPropertyList);
					}
				} else {
					mStrategyFragment.setLayoutParm(mPropertyList.size());
					mStrategyFragment.visibleTag();
					mStrategyFragment.updateTag(mPropertyList);
				}
			} else if (mIsGoods) {
				mCommodityFragment.goneTag();
			} else  {
				mStrategyFragment.goneTag();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Drops pending delayed loadGift runnables and UPDATE_STRATEGY_TAG messages so none reach
		// fragments after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		// Pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only back key-down raises the flag, once per press; the event is still dispatched
		// normally.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			TheApplication.UpdateFlag = true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 礼物搜索精灵面板关键字搜索
	 */
	@Override
	public void onGiftCategorySearch(PropertyModel model) {
		// Merges the tag, then searches with the whole tag list.
		addGiftProerty(model);
		TheApplication.UpdateFlag = true;
		// 自动刷新礼物数据
		loadGift(mTagList, mFromLike, mFromLiwu, mFromGIFT);
	}

	/**
	 * 礼物搜索精灵面板关键字添加
	 */
	@Override
	public void onGiftCategoryAdd(PropertyModel model) {
		// Adding a keyword is handled exactly like searching for it.
		onGiftCategorySearch(model);
	}

	/**
	 * 将关键字添加到集合，并通知标题设置关键字
	 * 
	 * @param model
	 */
	private void addGiftProerty(PropertyModel model) {
		// From like or gift, a tag whose propertyFlag equals (by ==) that of an existing tag
		// replaces it in place, e.g. flags [1,2] plus flag 2 replaces the second, flag 3 is
		// appended; from elsewhere the list becomes just this tag.
		if (mFromLike || mFromGIFT) {
			// 先判断是否存在,若存在则只修改值,否则添加
			boolean isAdd = false;
			for (int i = 0; i < mTagList.size(); i++) {
				if (mTagList.get(i).propertyFlag == model.propertyFlag) {
					mTagList.remove(i);
					mTagList.add(i, model);
					isAdd = true;
					break;
				}
			}
			if (!isAdd) {
				mTagList.add(model);
			}
		} else {
			mTagList.clear();
			mTagList.add(model);
		}
		mSearchTitle.updataList(mTagList);
	}

	@Override
	public void onTitleBackClickListener() {
		TheApplication.UpdateFlag = true;
		finish();
	}

	@Override
	public void onTitleSearchClickListener() {
		// Searches only when at least one tag is selected.
		if (mTagList != null && mTagList.size() > 0) {
			TheApplication.UpdateFlag = true;
			// 自动刷新礼物数据
			loadGift(mTagList, mFromLike, mFromLiwu, mFromGIFT);
		}
	}

	/**
	 * Drops the tag at position and every tag after it: [A,B,C] at position 1 gives [A], at
	 * position 2 gives [A,B]; position is expected to index into mTagList.
	 */
	@Override
	public void onTitleSearchCountListener(int position) {
		TheApplication.UpdateFlag = true;
		if (mFromLiwu) {
			if (position != mTagList.size() - 1) {
				List<PropertyModel> tmp = new ArrayList<PropertyModel>();
				for (int index = 0; index < position; index++) {
					tmp.add(mTagList.get(index));
				}
				mTagList.clear();
				mTagList.addAll(tmp);
			} else {
				mTagList.remove(position);
			}
			mSearchTitle.updataList(mTagList);
			updateTagsList();
		} else {
			if (position != mTagList.size() - 1) {
				List<PropertyModel> tmp = new ArrayList<PropertyModel>();
				for (int index = 0; index < position; index++) {
					tmp.add(mTagList.get(index));
				}
				mTagList.clear();
				mTagList.addAll(tmp);
			} else {
				mTagList.remove(position);
			}
			// Outside LIWU mode, removing the last tag closes the activity.
			if (mTagList.size() == 0) {
				finish();
			} else {
				mSearchTitle.updataList(mTagList);
				if (mTagList.size() <= 0) {
					// 如果从我的喜欢进来的且没有关键字 {如果有输入关键字在addGiftProerty()中直接添加}
					// 这个是关键字集合都没数据的时候
					if (mFromLike) {
						if (extraPropertyList != null) {
							int count = extraPropertyList.size();
							if (count > 0) {
								mTagList.clear();
								mTagList.addAll(extraPropertyList);
							}
						}
					} else {
						if (mIsGoods) {
							mCommodityFragment.goneTag();
						} else {
							mStrategyFragment.goneTag();
						}
					}
				} else {
					if (mTagList.size() > 0) {
						// Reached with at least one tag left, so the search reruns with the
						// remaining tags.
						loadGift(mTagList, mFromLike, mFromLiwu, mFromGIFT);
					}
				}
				// Null check because the commodity fragment exists only in goods mode.
				if (mCommodityFragment != null) {
					mCommodityFragment.setTopLayoutInvisible();
				}
			}
		}
	}

	/**
	 * 点击EditText,跳转到礼物搜索精灵面板进行搜索
	 */
	@Override
	public void onTitleSearchLayoutClickListener() {
		// Opens keyword input; the chosen name comes back through onActivityResult.
		Intent giftIntent = new Intent(this, GiftInputPropertyActivity.class);
		startActivityForResult(giftIntent, REQUEST_CODE_INPUT_SEARCH);
	}

	/**
	 * 标题界面输入关键字触发
	 */
	@Override
	public void onTitleInputClickListener(String content) {

	}

	/**
	 * Flattens tags into query fields: a named tag with a price sets price instead of adding its
	 * name, names join with ";", ids with "_", order takes the last positive type, and edits and
	 * tagsid take the last tag's values; e.g. {a, id 1} and {b, price 100, id 2, type 3} give
	 * names "a", price "100", ids "1_2", order "3".
	 */
	private void loadGift(List<PropertyModel> list, boolean fromLike,
			boolean fromLiwu, boolean fromGIFT) {
		String names = "";
		String price = "";
		String order = "";
		String ids = "";
		int edits = 0;
		String tagsid = null;
		for (PropertyModel model : list) {

			String tempPrice = model.getPropertyPrice();
			String propertyName;
			if(fromGIFT){
				// For searches from gift, the flag id is sent in place of the display name.
				propertyName = model.getPropertyFlagId();
			}else{
				propertyName = model.getPropertyName();
			}
			String PropertyId = model.getPropertyId();
			int type = model.getPropertyType();
			edits = model.getPropertyIsedit();
			tagsid = model.getPropertyId();
			if (propertyName != null && propertyName.length() > 0) {
				if (tempPrice != null && tempPrice.length() > 0) {
					price = tempPrice;
				} else {
					names += propertyName + ";";
				}
			}
			if (PropertyId != null && PropertyId.length() > 0) {
				ids = ids + PropertyId + "_";
			}
			if (type > 0) {
				order = String.valueOf(type);
			}
		}

		// Strips the trailing separator left by the loop.
		if (ids != null && ids.length() > 0) {
			ids = ids.substring(0, ids.length() - 1);
		}
		if (names != null && names.length() > 0) {
			names = names.substring(0, names.length() - 1);
		}
		loadGiftList(ids, names, order, price, edits, tagsid, fromLike,
				fromLiwu,fromGIFT, 1);
	}

	/**
	 * 加载礼物
	 * 
	 * @param names
	 * @param order
	 * @param price
	 */
	public void loadGiftList(String ids, String names, String order,
			String price, int haveWeb, String tagsID, boolean fromlike,
			boolean fromLiwu, boolean fromGIFT, int descMode) {
		giftName = names;
		giftOrder = order;
		giftPrice = price;
		giftId = ids;
		// Sets the field fromLike, not mFromLike, which the tag paths keep using.
		fromLike = fromlike;
		this.fromLiwu = fromLiwu;
		mGiftPage = 1;
		mStrategyPage = 1;
		// The strategy fragment receives only names and order; ids, price and the source flags go
		// only to the commodity fragment.
		if (mIsGoods) {
			mCommodityFragment.loadCommodityGridList(ids, names, order, price, fromLike,
					fromLiwu, fromGIFT, true,false, descMode);
		} else {
			mStrategyFragment.loadStrategyList( names, order, true,false);
		}
		// 如果默认分类有那么默认选择第一页，否则第二页
		if (haveWeb == 1) {
			isHavePresent = true;
			mViewPager.setCurrentItem(0);
		} else {
			isHavePresent = false;
			mOneTabWidth = mScreenWidth / 2;
			mViewPager.setCurrentItem(1);
		}
	}

	/**
	 * Every position maps to the one created fragment, and getItem registers this activity as its
	 * load-more and refresh listener.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return FRAGMENT_COUNT;
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			if (mIsGoods) {
				mCommodityFragment.setOnLoadMoreAddRefreshListener(GiftSearchActivity.this);
				fragment = mCommodityFragment;
			} else {
				mStrategyFragment.setOnLoadMoreAddRefreshGiftListListener(GiftSearchActivity.this);
				fragment = mStrategyFragment;
			}
			return fragment;
		}
	}

	public class MyOnOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Re-sets the pager to the selected page and records it in currIndex.
		 */
		@Override
		public void onPageSelected(int position) {
			mViewPager.setCurrentItem(position);
			currIndex = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Moves the pager to the fixed index given at construction.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	}

	/**
	 * Handles UPDATE_STRATEGY_TAG by showing the tag layer filled and sized from mPropertyList;
	 * other message codes are ignored, while posted runnables run without passing through
	 * handleMessage.
	 */
	private class SearchHandler extends Handler {

		public SearchHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_STRATEGY_TAG:
				if (mIsGoods) {
					mCommodityFragment.visibleTag();
					mCommodityFragment.updateTag(mPropertyList);
					mCommodityFragment
							.setLayoutParm(mPropertyList.size());
				} else {
					mStrategyFragment.visibleTag();
					mStrategyFragment.updateTag(mPropertyList);
					mStrategyFragment.setLayoutParm(mPropertyList.size());
				}
				break;
			}
		}
	}


	/**
	 * Load-more and refresh callbacks from the fragments registered in getItem take no action
	 * here.
	 */
	@Override
	public void OnGiftLoadMoreListener(int itemsCount,
			int maxLastVisiblePosition) {

	}

	@Override
	public void OnGiftListLoadMoreListener(int itemsCount,
			int maxLastVisiblePosition) {

	}

	@Override
	public void onGiftRefresh() {

	}

	@Override
	public void onGiftListRefresh() {

	}

	/**
	 * Starts the first search: a non-empty intent list becomes mTagList and is searched after 500
	 * ms; a missing list in LIWU mode offers the first tier and searches with no tags; an empty
	 * intent list does nothing.
	 */
	private void gotoCommodityFragment() {
		if (extraPropertyList != null) {
			int count = extraPropertyList.size();
			if (count > 0) {
				mTagList.clear();
				mTagList.addAll(extraPropertyList);
				mSearchTitle.updataList(mTagList);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadGift(mTagList, mFromLike, mFromLiwu, mFromGIFT);
					}
				}, 500);
			}
		} else {
			if (mFromLiwu) {
				if (duixiangList != null && duixiangList.size() > 0) {
					mPropertyList = duixiangList;
					// Both are queued for 500 ms and the message is sent first; with equal or
					// later due time the runnable runs after it, so the tag layer is filled before
					// the search.
					mHandler.sendEmptyMessageDelayed(UPDATE_STRATEGY_TAG, 500);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadGift(mTagList, mFromLike, mFromLiwu, mFromGIFT);
						}
					}, 500);
				} else if (mIsGoods) {
					mCommodityFragment.goneTag();
				} else {
					mStrategyFragment.goneTag();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_INPUT_SEARCH:// 从详细搜索界面结果码为RESULT_OK
			// Only RESULT_OK with data counts; the new tag carries just a name, so loadGift adds
			// it to names.
			if (resultCode == RESULT_OK && data != null) {
				String name = data.getStringExtra("PropertyModelName");
				PropertyModel model = new PropertyModel();
				// Clearing mFromLike makes addGiftProerty replace the whole tag list with this one
				// unless mFromGIFT is set.
				mFromLike = false;
				model.setPropertyName(name);
				onGiftCategorySearch(model);
			}
			break;
		default:
			break;
		}
	}

}
