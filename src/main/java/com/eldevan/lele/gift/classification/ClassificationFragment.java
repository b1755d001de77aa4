/*
 * Fragment form of the gift category screen: it always loads every section under tag 0 and shows
 * them as a left list and a right scroll area of titled three-column goods grids. The request
 * callback stores the result in mLevelTwoList and posts a ClassificationEvent, which
 * onEventMainThread turns into views on the main thread. Unlike the activity, a left-list click
 * does not reload; it scrolls the right pane to the section's estimated offset, built from the
 * title height mTitleSize and the row height mItemSize. Tapping a goods cell opens
 * GiftSearchActivity with the section and item names and tag ids.
 */
package com.eldevan.lele.gift.classification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.Event;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.GiftSearchActivity;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.model.PropertyModel;
import com.eldevan.lele.group.create.BaseFragment;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.shop.ClassificationTwoBean;
import com.eldevan.lele.widget.GroupDetailGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ClassificationFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	/*一级分类列表*/
	private ListView mListClassification;
	private ScrollView mGoodsScrollview;
	private LinearLayout mShowData;
	private LinearLayout mNoNetworkLayout;
	private int mSize;
	/**
	 * Static, so one value is shared by every instance of this fragment and kept after it is
	 * destroyed.
	 */
	public static int mCurrentPosition = 0;
	private ClassificationListAdapter mListAdapter;
	/**
	 * Replaced by each request callback and may be null. The list adapter, the grids, the scroll
	 * offsets and giftSearch all index it by section position.
	 */
	List<ClassificationTwoBean> mLevelTwoList = new ArrayList<ClassificationTwoBean>();
	private LayoutInflater mInflater;
	private LinearLayout mGoodsLayout;
	private Context mContext;
	/**
	 * Height in pixels forced on each section title, and the title part of every scroll-offset
	 * estimate.
	 */
	private int mTitleSize;
	private int mItemSize;
	private int mCurrentY;

	private final int HANDLER_LOAD_CUSTOM_FROM_NET = 0;
	private final int HANDLER_UPDATE_LOCATION = 1;
	private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
	/**
	 * Returns a new fragment with no arguments on each call.
	 */
	public static ClassificationFragment getInstance() {
		return new ClassificationFragment();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Registered before onCreateView sends the first request, because results come back only
		// as events; onDestroy unregisters.
		EventBus.getDefault().register(this);
		mSize = TheApplication.mFontManager.getLeleLabelsSize(HeightManager.LELE_MODE.Children);
		mTitleSize = TheApplication.mHeightManager.getLeleViewHeight100();
		// Estimated height of one grid row: 18.22% of the screen height, truncated. For a 1920 px
		// screen, 1920 * 0.1822 = 349.824, so 349.
		mItemSize = (int) (TheApplication.mHeightManager.getScreenHeight() * 0.1822);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View classificationView = inflater.inflate(R.layout.classification, null);
		getView(classificationView);
		// Loading starts only after getView has set up the views that the result events will
		// touch.
		initGridData();
		return classificationView;
	}
	private void getView(View view) {
		initTitle(view);
		mShowData = (LinearLayout) view.findViewById(R.id.show_data);
		mNoNetworkLayout = (LinearLayout) view.findViewById(R.id.no_network);
		mNoNetworkLayout.setOnClickListener(this);
		mListClassification = (ListView) view.findViewById(R.id.classification_list);
		mListClassification.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListClassification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Re-clicking the selected row leaves the scroll position alone.
				if (mCurrentPosition != position) {
					setScrollTo(position);
				}
				mCurrentPosition = position;
				mListAdapter.notifyDataSetChanged();
			}
			// For each section before position, adds the title height plus one mItemSize per
			// started row of three items. For example, with mTitleSize 100, mItemSize 349 and 7
			// items in section 0, there are 7/3+1 = 3 rows, so position 1 scrolls to 100 + 1047 =
			// 1147.
			private void setScrollTo(int position) {
				if (position == 0) {
					mGoodsScrollview.scrollTo(0, 0);
				} else {
					int y=0;
					for (int k = 0; k < position; k++) {
						int goodsSize = mLevelTwoList.get(k).goodsList.size();
						int allTitleH = mTitleSize;
						int allGoodsH = goodsSize % 3 == 0 ? goodsSize / 3 * mItemSize : (goodsSize / 3+1) * mItemSize;
						int allSize = allGoodsH + allTitleH;
						y+=allSize;
					}
					mGoodsScrollview.scrollTo(0, y);
				}
			}
		});
		mListAdapter = new ClassificationListAdapter(getActivity());
		mListClassification.setAdapter(mListAdapter);
		mGoodsScrollview = (ScrollView)view.findViewById(R.id.goods_scrollview);
		mGoodsLayout = (LinearLayout)view.findViewById(R.id.goods);
	}

	/**
	 * Inverse of setScrollTo: it selects the first section whose cumulative bottom reaches
	 * scrollY. With section heights 1147 and 800, scrollY 1147 selects 0 and 1200 selects 1. A
	 * scrollY past the total leaves the selection unchanged, and a scrollY of 0 also scrolls to
	 * the top.
	 */
	private void scrollTolocation(int scrollY) {
		if (scrollY != 0) {
			int y = 0;
			for (int k = 0; k < mLevelTwoList.size(); k++) {
				int goodsSize = mLevelTwoList.get(k).goodsList.size();
				int allTitleH = mTitleSize;
				int allGoodsH = goodsSize % 3 == 0 ? goodsSize / 3 * mItemSize : (goodsSize / 3+1) * mItemSize;
				int allSize = allGoodsH + allTitleH;
				y+=allSize;
				if (y>=scrollY) {
					mCurrentPosition = k;
					mListAdapter.notifyDataSetChanged();
					break;
				}
			}
		} else {
			mGoodsScrollview.scrollTo(0, 0);
			mCurrentPosition=0;
			mListAdapter.notifyDataSetChanged();
		}
	}
	private void initTitle(View view) {
		GiftTitleBarView giftTitleBar = (GiftTitleBarView) view.findViewById(R.id.classification_titleView);
		// Configured like the activity's title bar, but hidden and given no listener.
		giftTitleBar.setVisibility(View.GONE);
		giftTitleBar.setTitleBackground(R.color.common_color_white, true);
		giftTitleBar.setTitleOperaImageRes(R.drawable.gift_title_search_image);
		giftTitleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		giftTitleBar.setTitleMidText(R.string.Category_search);
		giftTitleBar.setTitleMidTextColor(getResources().getColor(R.color.common_color_black2_text));
		giftTitleBar.setTitleOperationShow(false);
	}

	/**
	 * Same dispatch as in the activity; UPDATE_LEVEL_2 rebuilds the grids before the list so both
	 * reflect one mLevelTwoList.
	 */
	public void onEventMainThread(Event.ClassificationEvent event) {
		if (event.type == Event.ClassificationEvent.INIT_LEVEL_1) {
			mShowData.setVisibility(View.VISIBLE);
			mNoNetworkLayout.setVisibility(View.GONE);
			initlListData();
		} else if (event.type == Event.ClassificationEvent.INIT_LEVEL_2) {
			mShowData.setVisibility(View.VISIBLE);
			mNoNetworkLayout.setVisibility(View.GONE);
			initGridData();
		} else if (event.type == Event.ClassificationEvent.UPDATE_LEVEL_2) {
			mShowData.setVisibility(View.VISIBLE);
			mNoNetworkLayout.setVisibility(View.GONE);
			uodataGoods();
			mShowData.setVisibility(View.VISIBLE);
			mNoNetworkLayout.setVisibility(View.GONE);
			initlListData();
			
		} else if (event.type == Event.ClassificationEvent.NO_DATE) {
			mShowData.setVisibility(View.GONE);
			mNoNetworkLayout.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Feeds the sections straight to the list adapter; there is no separate level-one list here.
	 */
	private void initlListData() {
		mCurrentPosition = 0;
		mListAdapter.updateListView(mLevelTwoList);
		// Checking row 0 is posted so it runs on a later main-loop turn, after updateListView.
		mListClassification.post(new Runnable() {
			@Override
			public void run() {
				mListClassification.setItemChecked(0, true);
			}
		});
	}
	private void initGridData() {
		getGridtData(0,1);
	}

	private void uodataGoods() {
		if (mGoodsLayout != null) {
			mGoodsLayout.removeAllViews();	
		}
		if (mLevelTwoList != null) {
			for (int k = 0; k < mLevelTwoList.size(); k++) {
				ClassificationTwoBean section = mLevelTwoList.get(k);
				View view = generateGridViewBySection(section, k);
				// Adding at index k after removeAllViews keeps the sections in list order, which
				// matches the offsets setScrollTo computes.
				mGoodsLayout.addView(view, k);
			}
		}
	}

	private View generateGridViewBySection(ClassificationTwoBean section, int page) {
		if (mInflater == null) {
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		View view = mInflater.inflate(R.layout.goods_classification_layout, null);
		RelativeLayout title_layout = (RelativeLayout)view.findViewById(R.id.title_layout);
		TextView title = (TextView) view.findViewById(R.id.title_info);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
		title_layout.setVisibility(View.VISIBLE);
		// Fixing the title height to mTitleSize keeps the real layout in step with the
		// scroll-offset estimate.
		title_layout.getLayoutParams().height = mTitleSize;
		title.setText(section.name);
		if (section.goodsList != null&&section.goodsList.size() > 0) {
			GroupDetailGridView gridView = (GroupDetailGridView)view.findViewById(R.id.classification_grid);
			// page, the section index, goes with the adapter so a cell tap can find its section.
			gridView.setAdapter(new ClassificationGridAdapter(mContext, section.goodsList,page));
			gridView.setNumColumns(3);
			gridView.setGravity(Gravity.CENTER);
			gridView.setOnItemClickListener(this);
		}
		return view;
	}
	

	/**
	 * Empties the sections and requests them again with flagType 1; position is only forwarded,
	 * since the tag is always 0.
	 */
	private void updateLevelTow(int position) {
		if (mLevelTwoList != null && mLevelTwoList.size() > 0) {
			mLevelTwoList.clear();
		}
		getGridtData(position,1);
	}
	
	/**
	 * Always asks for tag 0, and position is only passed through to ChildendUtils. Both the first
	 * load and the retry use flagType 1.
	 */
	private void getGridtData(int position,int flagType) {
			ChildendUtils.OnResultListener<ClassificationTwoBean> onResultListener = new ChildendUtils.OnResultListener<ClassificationTwoBean>() {
				@Override
				public int onResult(final List<ClassificationTwoBean> list, ClassificationTwoBean obj){
					mLevelTwoList = list;
					if (list != null && list.size() > 0) {
						EventBus.getDefault().post(new Event.ClassificationEvent(Event.ClassificationEvent.UPDATE_LEVEL_2));
						mGoodsScrollview.scrollTo(0, 0);
					} else {
						EventBus.getDefault().post(new Event.ClassificationEvent(Event.ClassificationEvent.NO_DATE));
					}
					return 0;
				}
			};
			ChildendUtils.getGiftClassificationResult(getActivity(), 0, onResultListener, flagType,position);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ClassificationGridAdapter adapter = ((ClassificationGridAdapter)parent.getAdapter());
		ClassificationTwoBean.GoodsObject linkObject = (ClassificationTwoBean.GoodsObject)adapter.getItem(position);
		
		int page = adapter.getPage();
		if (linkObject != null) {
			giftSearch(linkObject,page);
		}
	}

	/**
	 * Builds two PropertyModel entries with id "0": the section at page, with its name and tag id,
	 * and then the goods item. If page is out of range, entry 0 keeps name and tagId as null,
	 * because both start null; the second entry always carries the item.
	 */
	public void giftSearch(ClassificationTwoBean.GoodsObject linkObject,int page) {
		List<PropertyModel> extraPropertyList = new ArrayList<PropertyModel>();
		String name = null;
		String tagId = null;
		for (int i = 0; i < 2; i++) {
			switch (i) {
			case 0:
				if (mLevelTwoList != null &&  page < mLevelTwoList.size()) {
					name = String.valueOf(mLevelTwoList.get(page).getName());
					tagId = String.valueOf(mLevelTwoList.get(page).getTagId());
				}
				break;
			case 1:
				name = linkObject.name;
				tagId = linkObject.tagId;
				break;
			default:
				break;
			}
			PropertyModel mgift = new PropertyModel();
			mgift.setPropertyId(String.valueOf(0));
			mgift.setPropertyName(name);
			mgift.setPropertyFlagId(tagId);
			extraPropertyList.add(mgift);
		}
		Intent intent = new Intent(mContext, GiftSearchActivity.class);
		// Only this fragment sets from_GIFT; the activity sends is_goods alone.
		intent.putExtra("is_goods", true);
		intent.putExtra("from_GIFT", true);
		Bundle mBundle = new Bundle();
		mBundle.putParcelableArrayList("extra_property_list", (ArrayList<? extends Parcelable>) extraPropertyList);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Retries the same tag-0 load.
			case R.id.no_network:
				initGridData();
				break;
			default:
				break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		TheApplication.getInstance().cancelPendingRequests("getClassificationOneResult");
		TheApplication.getInstance().cancelPendingRequests("getClassificationTwoResult");
	}
	private class MyHandler extends Handler {

		public MyHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case HANDLER_LOAD_CUSTOM_FROM_NET:
					break;
				case HANDLER_UPDATE_LOCATION:
					break;
				default:
					break;
			}
		}
	}
}
