/*
 * Builds a scrolling discovery screen with a horizontal strip of strategy themes and a stack of
 * three-column gift-tag grids for sections numbered 0 to 3, each filled from a network request.
 * onCreateView checks connectivity and shows a retry layout when offline. When online it requests
 * the theme list and starts a chain of section requests: the section 0 callback requests section
 * 1, then 2, then 3, so grids arrive and are appended in that order. Each nonempty section
 * inflates a titled grid, then resizes that grid and grows the shared totalSize, which becomes the
 * container's height. Tapping a theme or grid item opens a gift search or daily gift page and
 * records an analytics event.
 */
package com.eldevan.lele;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.discovery.AllTheamActivity;
import com.eldevan.lele.gift.GiftEveryDayActivity;
import com.eldevan.lele.gift.GiftSearchActivity;
import com.eldevan.lele.gift.adapter.ChoicenessGridAdapter;
import com.eldevan.lele.gift.adapter.ChoicenessListAdapter;
import com.eldevan.lele.gift.model.AllTheamModel;
import com.eldevan.lele.gift.model.PropertyModel;
import com.eldevan.lele.gift.widget.MyRecyclerView;
import com.eldevan.lele.group.create.BaseFragment;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.shop.GiftGuessLikeBean;
import com.eldevan.lele.utils.CommonUtil;
import com.eldevan.lele.widget.GroupDetailGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click listener for the show-all label and the no-network layout, which register this
 * fragment in initStrategyView and onCreateView.
 */
public class ChoicenessFragment extends BaseFragment implements View.OnClickListener{

	private RelativeLayout mAllTheam;
	private LinearLayout mLnSortLayout;
	private TextView mTextShowAll,mTextStrategySnfo;
	private TextView mTextRecommended;
	private MyRecyclerView mStrategyView;
	/**
	 * Theme list shown in the strip; a theme request that returns items replaces it, and the new
	 * list is pushed to mListAdapter.
	 */
	private List<AllTheamModel> mDatas=new ArrayList<AllTheamModel>();
	private ChoicenessListAdapter mListAdapter;
	private HeightManager mHeightManager;
	private LinearLayout mLoadData,mNoNetworkLayout;
	/**
	 * Pixel sizes read from HeightManager; totalSize is the running height of the sort container,
	 * reset to 0 in onCreateView and increased once per nonempty section.
	 */
	private int mHeight110,mRecommendedItemHigh,mHeight45,mRecommendedItemWidth,mPadding10,totalSize;
	private String mTags="";
	/**
	 * Overwritten for every generated section, so it always refers to the most recently inflated
	 * grid, which is the one resettLayourParms resizes.
	 */
	private GroupDetailGridView mRecommendGrid;
	/**
	 * Layout params of the sort container, captured in initrecommendView; its height is set to
	 * totalSize after each section.
	 */
	private LinearLayout.LayoutParams parms;
	private FontManagerImpl mFontManagerImpl;
	private int mSize,mRecommendedSize,mMyGender,mMyAge,mMyProperty;
	private List<GiftGuessLikeBean> mRecommendList;
	private LayoutInflater mInflater;
	private int mStrategyPage=1;
	/**
	 * Bound to the main looper, so any message it handled would run on the UI thread.
	 */
	private  MyHandler mMyHandler=new MyHandler(Looper.getMainLooper());
	private ChildSharedPreference mSharedPreference;
	/**
	 * Static, so these lists outlive the fragment instance; each is replaced, not appended, when
	 * its section returns items.
	 */
	public static List<GiftGuessLikeBean> mObjTagsList=new ArrayList<GiftGuessLikeBean>();
	public static List<GiftGuessLikeBean> mOccasionTagList=new ArrayList<GiftGuessLikeBean>();
	public static List<GiftGuessLikeBean> mStyleTagsList=new ArrayList<GiftGuessLikeBean>();
	private ScrollView mScrollView;
	/**
	 * Passed as the last argument of the theme list request.
	 */
	public static final int FROM_CHOICENESS_STRATEGY =1;
	private int WhichUrl;
	private Context mContext;
	/**
	 * Returns a fresh instance each call, with no arguments bundle set.
	 */
	public static ChoicenessFragment getInstance() {
		return new ChoicenessFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=getActivity();
		 // Profile values are read once here and reused for every section request.
		 mSharedPreference = TheApplication.mSharedPreference;
		  mMyGender = mSharedPreference.getMyGender();
		  mMyAge = mSharedPreference.getMyAge();
		  mMyProperty = mSharedPreference.getMyProperty();
		mHeightManager=TheApplication.mHeightManager;
		mFontManagerImpl=TheApplication.mFontManager;
		 // Font sizes and heights are raw pixel values, which is why text sizes are later set with
		 // COMPLEX_UNIT_PX.
		 mSize=mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_0_8, false);
		 mRecommendedSize=mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_0_5, false);
		 mHeight110=mHeightManager.getLeleViewHeight110();
		 mHeight45=mHeightManager.getLeleViewHeight45();
		 mPadding10=mHeightManager.getLeleViewHeight10();
		 mRecommendedItemHigh=mHeightManager.getLeleViewHeight316();
		 mRecommendedItemWidth=mHeightManager.getLeleViewWidth360();
		 mRecommendList=new ArrayList<GiftGuessLikeBean>();
	}
	
	/**进行联网获取数据*/
	private void initdata() {
	// Requests start only when connected; offline, the retry layout is shown and tapping it calls
	// this method again.
	if(HttpUtilities.isNetworkConnected(mContext.getApplicationContext())){
		mNoNetworkLayout.setVisibility(View.GONE);
		getNetworkgetAllTheamList();
		// Starts with section 0; each later section is requested from the previous section's
		// callback.
		initRecommendLike(0);
	}else{
		mNoNetworkLayout.setVisibility(View.VISIBLE);
	}
	}

	private void addViewToSort(int whichUrl, List<GiftGuessLikeBean> objTagsList) {
		// If the container has not been looked up yet, the section view is not added and its data
		// is not shown.
		if(mLnSortLayout!=null){
			View view = generateListViewBySection(whichUrl, objTagsList);
			mLnSortLayout.addView(view);
		}
	}
	
	private View generateListViewBySection(final int WhichUrl, final List<GiftGuessLikeBean> objTagsList) {
		 // The inflater is fetched once and reused for later sections.
		 if (mInflater == null) {
			 mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        }	
		View view = mInflater.inflate(R.layout.choice_sort_layout, null);
		mTextRecommended= (TextView) view.findViewById(R.id.recommended_info);
		// Vertical padding is twice the horizontal; with mPadding10 at 10 px this gives 10, 20,
		// 10, 20.
		mTextRecommended.setPadding(mPadding10, mPadding10*2, mPadding10, mPadding10*2);
		mTextRecommended.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
		setTextByUrl(WhichUrl,mTextRecommended);
		mRecommendGrid=(GroupDetailGridView) view.findViewById(R.id.recommend_grid);
		// A new adapter per section; it is final so the click listener below reads items from this
		// section's adapter.
		final ChoicenessGridAdapter mGridAdapter = new ChoicenessGridAdapter(mContext,objTagsList, mHeightManager, 
				 mRecommendedSize,mRecommendedItemHigh, mRecommendedItemWidth,WhichUrl);
		mRecommendGrid.setAdapter(mGridAdapter);
		mRecommendGrid.setNumColumns(3);
		mRecommendGrid.setGravity(Gravity.CENTER);
		mRecommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					final int position, long id) {
				// Connectivity is checked on every tap; offline taps only show a toast.
				if(HttpUtilities.isNetworkConnected(mContext.getApplicationContext())){
					GiftGuessLikeBean likeBean=mGridAdapter.getOneItem(position);
					// Recommendation items go to gift search with an event named by prefix plus
					// tag id; other items open the daily gift page with the tag name as both
					// description and name.
					if(likeBean.isRecommendation()){
					String recommendName=CommonUtil.umEventBannerRecommend+likeBean.getTagId();
					MobclickAgent.onEvent(mContext, recommendName);
					giftSearch(likeBean);
					}else{
					Intent intent=new Intent(mContext, GiftEveryDayActivity.class);
					intent.putExtra(GiftEveryDayActivity.DESCRIPTION, likeBean.getName());
					intent.putExtra(GiftEveryDayActivity.NAME, likeBean.getName());
					//put 数据 to server 
					putChoosedDataToServerbyUrl(WhichUrl,position,likeBean);
					startActivity(intent);
					}
				}else
				RuyiToast.show(mContext, R.string.network_no_connect);
			}
		});
		return view;
	}

	/**
	 * Titles the section by its number; values outside 0 to 3 leave the layout's own text.
	 */
	private void setTextByUrl(int whichUrl, TextView textRecommended) {
		switch (whichUrl) {
		case 0:
			textRecommended.setText(R.string.person_recomdment);
			break;
		case 1:			
			textRecommended.setText(R.string.person_object);
			break;
		case 2:	
			textRecommended.setText(R.string.person_occacion);
			break;
		case 3:	
			textRecommended.setText(R.string.person_style);
			break;
		default:
			break;
		}
	}

	private void putChoosedDataToServerbyUrl(int whichUrl, int position, GiftGuessLikeBean likeBean) {
		switch (whichUrl) {
		case 1:
			String tagsId=CommonUtil.umEventBannerObject+likeBean.getTagId();
			MobclickAgent.onEvent(mContext, tagsId);
			break;
		case 2:
			String occasionId=CommonUtil.umEventBannerOccasion+likeBean.getTagId();
			MobclickAgent.onEvent(mContext, occasionId);
			break;
		case 3:
			String designIdId=CommonUtil.umEventBannerStyly+likeBean.getTagId();
			MobclickAgent.onEvent(mContext, designIdId);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View discovery_view =inflater.inflate(R.layout.choiceness, null);
		mLoadData=(LinearLayout) discovery_view.findViewById(R.id.load_data);
		mNoNetworkLayout=(LinearLayout) discovery_view.findViewById(R.id.no_network);
		mScrollView=(ScrollView) discovery_view.findViewById(R.id.mScrollView);
		mNoNetworkLayout.setOnClickListener(this);
		// Reset before the section callbacks add their heights, so a recreated view starts
		// counting from zero.
		totalSize=0;
		initdata();
		initStrategyView(discovery_view);
		initrecommendView(discovery_view);
		return discovery_view;
	}

/**攻略*/
	private void initStrategyView(View discovery_view) {
		mAllTheam = (RelativeLayout)discovery_view.findViewById(R.id.all_theamd);
		// The theme header height is written straight into its existing layout params.
		mAllTheam.getLayoutParams().height=mHeight110;
		mAllTheam.setPadding(0, 0, mPadding10*3, 0);
		mTextStrategySnfo=(TextView) discovery_view.findViewById(R.id.strategy_info);
		mTextShowAll=(TextView) discovery_view.findViewById(R.id.show_all);
		mTextShowAll.setOnClickListener(this);
		mTextStrategySnfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
		mTextStrategySnfo.setPadding(mPadding10*4, 0, 0, 0);
		mTextShowAll.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRecommendedSize);
		mStrategyView = (MyRecyclerView)discovery_view.findViewById(R.id.strategy_horizontal);
		LinearLayout.LayoutParams parms=(LinearLayout.LayoutParams) mStrategyView.getLayoutParams();
		// The strip gets a fixed height and a right margin four times the base padding.
		parms.height=mHeightManager.getLeleViewHeight220();
		parms.rightMargin=mPadding10*4;
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
		// Horizontal orientation turns the recycler into a side-scrolling strip.
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mStrategyView.setLayoutManager(linearLayoutManager);
		// The adapter starts with the current mDatas, normally empty, and is refreshed through
		// updateData when the theme request returns.
		mListAdapter=new ChoicenessListAdapter(mContext, mDatas, mHeightManager, mSize);
		mStrategyView.setAdapter(mListAdapter);
		mListAdapter.setOnItemClickLitener(new ChoicenessListAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(mContext,GiftEveryDayActivity.class);
				intent.putExtra(GiftEveryDayActivity.DESCRIPTION,mListAdapter.getItem(position).getName());
				intent.putExtra(GiftEveryDayActivity.NAME,mListAdapter.getItem(position).getName());
				// Event name is the strategy theme prefix followed by the theme id.
				String theamId=CommonUtil.umEventBannerStrategyTheam+mListAdapter.getItem(position).getId();
				MobclickAgent.onEvent(mContext, theamId);
				startActivity(intent);
			}
		});  
	}
	
	private void initrecommendView(View discovery_view) {
		mLnSortLayout=(LinearLayout) discovery_view.findViewById(R.id.ln_sort_layout);
		parms=(LinearLayout.LayoutParams) mLnSortLayout.getLayoutParams();
	}

	@SuppressWarnings("unchecked")
	public void giftSearch(GiftGuessLikeBean likeBean) {
		PropertyModel mgift = new PropertyModel();
        // The tag id is converted to a string to serve as the property id.
        mgift.setPropertyId(String.valueOf(likeBean.getTagId()));
        mgift.setPropertyName(likeBean.getName());
        List<PropertyModel> extraPropertyList = new ArrayList<PropertyModel>();
        extraPropertyList.add(mgift);
        Intent intent = new Intent(mContext, GiftSearchActivity.class);
        Bundle mBundle = new Bundle();
        intent.putExtra("from_like", true);
        // Gift items send no property list and mark is_goods false; other items carry a
        // one-element property list built from the tag and mark is_goods true.
        if(likeBean.isGift){
        intent.putExtra("from_LIWU", true);
        intent.putExtra("is_goods", false);
        }else{
        mBundle.putParcelableArrayList("extra_property_list", (ArrayList) extraPropertyList);
        intent.putExtra("is_goods", true);
        }
        intent.putExtras(mBundle);
        // Brings an existing search activity to the front instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
	}

	
	private void getNetworkgetAllTheamList() {
		ChildendUtils.OnResultListener<AllTheamModel> onResultListener=new ChildendUtils.OnResultListener<AllTheamModel>() {
			@Override
			public int onResult(List<AllTheamModel> objectList,
					AllTheamModel object) {
					// A null or empty result leaves the previous themes in place.
					if(objectList!=null&&objectList.size()>0){
					mDatas=objectList;
					mListAdapter.updateData(mDatas);
					}
				return 0;
			}
		};
		 // Requests page mStrategyPage, which stays 1 here, with 12 items.
		 ChildendUtils.getAllTheamList(mContext,mStrategyPage, 12,onResultListener,FROM_CHOICENESS_STRATEGY);
	}

	private void initRecommendLike(int whichUrl) {
			getNetworkRecommendList(whichUrl);
	}
	private void getNetworkRecommendList(final int whichUrl) {
		ChildendUtils.OnResultListener<GiftGuessLikeBean> onResultListener=new ChildendUtils.OnResultListener<GiftGuessLikeBean>() {
			
			@Override
			public int onResult(List<GiftGuessLikeBean> objectList,
					GiftGuessLikeBean object) {
				// Empty or null results add no grid and no height, but the chain below still
				// continues.
				if(objectList!=null&&objectList.size()>0){
					if(whichUrl==0){
						mRecommendList=objectList;	
						// The view is added before resizing so that mRecommendGrid already points
						// at this section's grid.
						addViewToSort(whichUrl,mRecommendList);							
						resettLayourParms(mRecommendList);
					}else if(whichUrl==1){
						mObjTagsList=objectList;
						addViewToSort(whichUrl,mObjTagsList);
						resettLayourParms(mObjTagsList);
					}else if(whichUrl==2){
						mOccasionTagList=objectList;
						addViewToSort(whichUrl,mOccasionTagList);
						resettLayourParms(mOccasionTagList);
					}else if(whichUrl==3){
						mStyleTagsList=objectList;
						addViewToSort(whichUrl,mStyleTagsList);
						resettLayourParms(mStyleTagsList);
					}	
				}
				// load the sections one after another
				if(whichUrl==0){
					initRecommendLike(1);
				}else if(whichUrl==1){
					initRecommendLike(2);
				}else if(whichUrl==2){
					initRecommendLike(3);
				}
				return 0;
			}
		};
		// Each request carries the profile values from onCreate and the section number.
		ChildendUtils.getGuessLikeList1(mContext, mMyGender, mMyAge, mMyProperty,onResultListener,false,whichUrl);
	}
	
	/**
	 * Grid height is rounded up to whole rows of three, matching setNumColumns(3). For example, 7
	 * items give (7/3)*h + h = 3 rows. Each section also adds 3*mHeight45 to totalSize, which
	 * keeps growing across sections, and the sort layout is set to that running total.
	 */
	protected void resettLayourParms(List<GiftGuessLikeBean> mRecommendList2) {
		if(mRecommendList2!=null&&mRecommendList2.size()>0){
			int size=mRecommendList2.size();
			// Divisible case: with mRecommendedItemHigh at 300 px and 6 items, the grid is 2 rows,
			// 600 px; with mHeight45 at 45 px the section adds 600 + 135 = 735 to totalSize.
			if(size%3==0){
				ViewGroup.LayoutParams gridLayouparms =mRecommendGrid.getLayoutParams();
				int gridHeight=(size/3)*mRecommendedItemHigh;
				gridLayouparms.height=gridHeight;
				totalSize=totalSize+gridHeight+3*mHeight45;
			}else{
				ViewGroup.LayoutParams gridLayouparms =mRecommendGrid.getLayoutParams();
				int gridHeight=(size/3)*mRecommendedItemHigh+mRecommendedItemHigh;
				gridLayouparms.height=gridHeight;
				totalSize=totalSize+gridHeight+3*mHeight45;
			}
			parms.height=totalSize;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume returns the scroll view to the top.
		mScrollView.scrollTo(0, 0);
	}


	/** 自定义Handler类 */
	private class MyHandler extends Handler {
		/**
		 * Takes the looper to run on; the field passes the main looper.
		 */
		public MyHandler(Looper myLooper) {
			super(myLooper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The switch has only a default branch, so no message value triggers any action.
			int i = msg.what;
			switch (i) {
			default:
				break;
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels pending requests queued under the tag "getGuessLikeList1" when the fragment is
		// destroyed.
		TheApplication.getInstance().cancelPendingRequests("getGuessLikeList1");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the full theme list, reordering an existing instance to the front, and records the
		// show-all event.
		case R.id.show_all:		
			Intent intent=new Intent(mContext, AllTheamActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			MobclickAgent.onEvent(mContext, CommonUtil.umEventBannerShowAll);
			startActivity(intent);
			break;
		case R.id.no_network:
			// Retry repeats the connectivity check and, if online, fetches the themes and the
			// section chain again.
			initdata();
		break;
		default:
			break;
		}
	}



}
