/*
 * Shows gift categories as a left list of sections and a right scroll area with one titled
 * three-column goods grid per section. Data comes from ChildendUtils.getGiftClassificationResult.
 * Its callback stores the result in mLevelTwoList and posts a ClassificationEvent, and
 * onEventMainThread then rebuilds the grids and the left list on the main thread, so views are
 * never built inside the callback. Picking another row in the left list requests the sections
 * under that row's id, and the reply replaces both panes. Tapping a goods cell opens
 * GiftSearchActivity with a three-level property path made from the current row, the section and
 * the goods item.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.Event;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.GiftSearchActivity;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.model.PropertyModel;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.shop.ClassificationOneBean;
import com.eldevan.lele.shop.ClassificationTwoBean;
import com.eldevan.lele.widget.GroupDetailGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ClassificationActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	/*一级分类列表*/
	private ListView mListClassification;
	private ScrollView mGoodsScrollview;
	private LinearLayout mShowData;
	private LinearLayout mNoNetworkLayout;
	private FontManagerImpl mFontManager;
	private int mSize;
	private HeightManager mHeightManager;
	/**
	 * Static, so one value is shared by every instance of this activity and kept after it is
	 * destroyed; each UPDATE_LEVEL_2 resets it to 0 through initlListData.
	 */
	public static int mCurrentPosition = 0;
	private ClassificationListAdapter mListAdapter;
	private ClassificationGridAdapter mGridAfapter;
	/**
	 * Cleared and refilled in place, never reassigned, while mLevelTwoList is replaced by each
	 * callback and may become null.
	 */
	List<ClassificationOneBean> mLevelOneList = new ArrayList<ClassificationOneBean>();
	List<ClassificationTwoBean> mLevelTwoList = new ArrayList<ClassificationTwoBean>();
	private LayoutInflater mInflater;
	private LinearLayout mGoodsLayout;

	/**
	 * Message code for MyHandler; on it the handler reloads with type 1.
	 */
	private final int HANDLER_LOAD_CUSTOM_FROM_NET = 0;
	private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classification);
		// Registration must come before the first request, because the result reaches the views
		// only as an EventBus event; onDestroy unregisters.
		EventBus.getDefault().register(this);
		mInflater = LayoutInflater.from(this);
		mFontManager = TheApplication.mFontManager;
		mHeightManager = TheApplication.mHeightManager;
		// Pixel size applied to every section title in generateGridViewBySection.
		mSize = TheApplication.mFontManager.getLeleLabelsSize(HeightManager.LELE_MODE.Children);
		getView();
		initData(2);
	}

	private void getView() {
		initTitle();
		mShowData = (LinearLayout) findViewById(R.id.show_data);
		mNoNetworkLayout = (LinearLayout) findViewById(R.id.no_network);
		mNoNetworkLayout.setOnClickListener(this);
		mListClassification = (ListView) findViewById(R.id.classification_list);
		mListClassification.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListClassification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Re-clicking the selected row sends no request; either way the adapter is
				// refreshed so the highlight follows mCurrentPosition.
				if (mCurrentPosition != position) {
					// The reply replaces both panes, and its UPDATE_LEVEL_2 handling puts
					// mCurrentPosition back to 0.
					updateLevelTow(position);
				}
				mCurrentPosition = position;
				mListAdapter.notifyDataSetChanged();
			}
		});
		mListAdapter = new ClassificationListAdapter(this);
		mListClassification.setAdapter(mListAdapter);
		mGoodsScrollview = (ScrollView)findViewById(R.id.goods_scrollview);
		mGoodsLayout = (LinearLayout)findViewById(R.id.goods);
	}

	/**
	 * 本地标题条设置
	 */
	private void initTitle() {
		GiftTitleBarView giftTitleBar = (GiftTitleBarView) findViewById(R.id.classification_titleView);
		giftTitleBar.setTitleBackground(R.color.common_color_white, true);
		giftTitleBar.setTitleOperaImageRes(R.drawable.gift_title_search_image);
		giftTitleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		giftTitleBar.setTitleMidText(R.string.Category_search);
		giftTitleBar.setTitleMidTextColor(getResources().getColor(R.color.common_color_black2_text));
		giftTitleBar.setTitleOperationShow(false);
		giftTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			@Override
			public void onTitleOperationClickListener() {
				Intent searchIntent = new Intent(ClassificationActivity.this, GiftSearchActivity.class);
				startActivity(searchIntent);
			}

			@Override
			public void onTitleBackClickListener() {
				finish();
			}
		});
	}
	/**
	 * 与 ClassificationFragment 相同：按标签 0 取全部二级分类，type 即请求的优先级（1 走网络，2 先读缓存）。
	 */
	private void initData(int type) {
		getLevelTwoData(0, type, 0);
	}

	/**
	 * Runs on the main thread for events posted by the result callback. UPDATE_LEVEL_2 rebuilds
	 * the goods grids before the list so both come from the same mLevelTwoList. NO_DATE swaps the
	 * data area for the no-network view, whose click retries. INIT_LEVEL_1 and INIT_LEVEL_2 are
	 * not posted anywhere in this class.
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
	 * 左边列表显示各个二级分类（与 ClassificationFragment 相同），mLevelOneList 与它逐行对应，
	 * 供 getGridtData 和 giftSearch 按位置取分类。选中项回到第一行。
	 */
	private void initlListData() {
		mLevelOneList.clear();
		if (mLevelTwoList != null) {
			for (ClassificationTwoBean section : mLevelTwoList) {
				mLevelOneList.add(new ClassificationOneBean(section.counts, section.name, section.id, section.tagId, section.flag, section.picture, section.type));
			}
		}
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
		getGridtData(0,2);
	}

	/**
	 * Drops every section view and inflates one per entry of mLevelTwoList in order, passing the
	 * index k so each grid adapter knows its section. A null list leaves the area empty.
	 */
	private void uodataGoods() {
		if (mGoodsLayout != null) {
			mGoodsLayout.removeAllViews();	
		}
		if (mLevelTwoList != null) {
			for (int k = 0; k < mLevelTwoList.size(); k++) {
				ClassificationTwoBean section = mLevelTwoList.get(k);
				View view = generateGridViewBySection(section, k);
				mGoodsLayout.addView(view);
			}
		}
	}

	/**
	 * page is the section's index in mLevelTwoList. A section with no goods gets only its title,
	 * and its grid gets no adapter or click listener.
	 */
	private View generateGridViewBySection(ClassificationTwoBean section, int page) {
		if (mInflater == null) {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		// Inflated with no parent; mGoodsLayout supplies the layout params when it adds the view.
		View view = mInflater.inflate(R.layout.goods_classification_layout, null);
		RelativeLayout title_layout = (RelativeLayout)view.findViewById(R.id.title_layout);
		TextView title = (TextView) view.findViewById(R.id.title_info);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
		title_layout.setVisibility(View.VISIBLE);
		title.setText(section.name);
		if (section.goodsList != null&&section.goodsList.size() > 0) {
			GroupDetailGridView gridView = (GroupDetailGridView)view.findViewById(R.id.classification_grid);
			gridView.setAdapter(new ClassificationGridAdapter(this, section.goodsList,page));
			gridView.setNumColumns(3);
			gridView.setGravity(Gravity.CENTER);
			gridView.setOnItemClickListener(this);
		}
		return view;
	}

	/**
	 * Empties the current sections before asking for the ones under the row at position, with
	 * flagType 1.
	 */
	private void updateLevelTow(int position) {
		if (mLevelTwoList != null && mLevelTwoList.size() > 0) {
			mLevelTwoList.clear();
		}
		getGridtData(position,1);
	}
	
	/**
	 * Sends no request while mLevelOneList is empty. Otherwise position must be a valid index into
	 * it.
	 */
	private void getGridtData(int position,int flagType) {
		if(mLevelOneList != null && mLevelOneList.size() > 0){
			getLevelTwoData(mLevelOneList.get(position).id, flagType, position);
		}
	}

	/**
	 * Asks for the level-two sections under tagId. The callback replaces mLevelTwoList with the
	 * result, which may be null, and posts an event instead of building views itself.
	 */
	private void getLevelTwoData(int tagId, int flagType, int position) {
		ChildendUtils.OnResultListener<ClassificationTwoBean> onResultListener = new ChildendUtils.OnResultListener<ClassificationTwoBean>() {
			@Override
			public int onResult(final List<ClassificationTwoBean> list, ClassificationTwoBean obj){
				mLevelTwoList = list;
				if (list != null && list.size() > 0) {
					EventBus.getDefault().post(new Event.ClassificationEvent(Event.ClassificationEvent.UPDATE_LEVEL_2));
					// Returns the right pane to the top so the new sections are shown from the
					// first one.
					mGoodsScrollview.scrollTo(0, 0);
				} else {
					EventBus.getDefault().post(new Event.ClassificationEvent(Event.ClassificationEvent.NO_DATE));
				}
				return 0;
			}
		};
		ChildendUtils.getGiftClassificationResult(this, tagId, onResultListener, flagType, position);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every grid with goods gets a ClassificationGridAdapter in generateGridViewBySection, so
		// the cast holds. page is read back from that adapter, which was built with its section
		// index k.
		ClassificationGridAdapter adapter = ((ClassificationGridAdapter)parent.getAdapter());
		ClassificationTwoBean.GoodsObject linkObject = (ClassificationTwoBean.GoodsObject)adapter.getItem(position);
		
		int page = adapter.getPage();
		if (linkObject != null) {
			giftSearch(linkObject,page);
		}
	}

	/**
	 * Builds three PropertyModel entries, each with id "0": the left-list row at mCurrentPosition,
	 * the section at page, and the goods item. mLevelOneList must be non-empty. If page is out of
	 * range, entry 1 reuses the previous name. For example, with two sections and page 5, entries
	 * 0 and 1 both carry the row's name.
	 */
	public void giftSearch(ClassificationTwoBean.GoodsObject linkObject,int page) {
		List<PropertyModel> extraPropertyList = new ArrayList<PropertyModel>();
		String name = null;
		for (int i = 0; i < 3; i++) {
			switch (i) {
			case 0:
				name = mLevelOneList.get(mCurrentPosition).name;
				break;
			case 1:
				if (mLevelTwoList != null &&  page < mLevelTwoList.size()) {
					name = mLevelTwoList.get(page).name;
				}
				break;
			case 2:
				name = linkObject.getName();
				break;
			default:
				break;
			}
			PropertyModel mgift = new PropertyModel();
			mgift.setPropertyId(String.valueOf(0));
			mgift.setPropertyName(name);
			extraPropertyList.add(mgift);
		}
		Intent intent = new Intent(ClassificationActivity.this, GiftSearchActivity.class);
		Bundle mBundle = new Bundle();
		// The cast holds because extraPropertyList was created as an ArrayList above.
		mBundle.putParcelableArrayList("extra_property_list", (ArrayList<? extends Parcelable>) extraPropertyList);
		intent.putExtra("is_goods", true);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Tapping the no-network view retries the top-level load with type 2.
		switch (v.getId()) {
			case R.id.no_network:
				initData(2);
				break;
			default:
				break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		TheApplication.getInstance().cancelPendingRequests("getClassificationOneResult");
		TheApplication.getInstance().cancelPendingRequests("getClassificationTwoResult");
	}
	/**
	 * Bound to the main looper, so handleMessage runs where views may be touched.
	 */
	private class MyHandler extends Handler {

		public MyHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case HANDLER_LOAD_CUSTOM_FROM_NET:
					initData(1);
					break;
				default:
					break;
			}
		}
	}
}
