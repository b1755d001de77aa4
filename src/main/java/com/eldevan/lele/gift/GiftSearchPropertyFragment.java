/*
 * Shows a grid of gift property tags loaded from the network and passes a tapped tag to a
 * registered listener. onCreate reads pixel sizes from the shared HeightManager. onCreateView
 * builds the header and grid, then sends the first request. The result callback splits the items
 * into two lists and feeds the second list to the grid adapter. After the first non-empty result,
 * a main-looper Handler schedules one repeat request a second later; stopping or destroying the
 * fragment drops pending requests and that queued message.
 */
package com.eldevan.lele.gift;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.adapter.GiftSmallPropertyAdapter;
import com.eldevan.lele.gift.model.PropertyModel;
import com.eldevan.lele.group.create.BaseFragment;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.widget.GroupDetailGridView;

import java.util.ArrayList;
import java.util.List;

public class GiftSearchPropertyFragment extends BaseFragment {
	
	private Context mContext;

	private HeightManager mHeightManager;
	
	private int mViewHeight100,mViewHeight140;
	
	private int gridItemWidth, gridItemHeight;
	
	private GroupDetailGridView gift_small_property_gridview;
	private GiftSmallPropertyAdapter mGiftSmallPropertyAdapter;
	/**
	 * 新品的类型为1,热门的类型为2,常用的类型为3
	 */
	private int GIFT_COMMONDITY_POPULAR = 3;
	private int GIFT_COMMONDITY_NEW = 1;
	private int GIFT_COMMONDITY_HOT = 2;
	/**
	 * Property-type value that routes an item into typeOneList rather than typeTwoList.
	 */
	private int GIFT_ALL_PEOPLE_SEARCH = 1;
	
	private int mScreenWidth;
	private LinearLayout mOneLayout, mTwoLayout, mTwoLayoutParent;
	
	private List<PropertyModel> typeOneList = new ArrayList<PropertyModel>();
	private List<PropertyModel> typeTwoList = new ArrayList<PropertyModel>();
	
	/**
	 * Page number for the next request; the handler sends the current value and then advances it.
	 */
	private int currPage = 1;
	private boolean isLoadMore = false;
	/**
	 * Counts non-empty results; only the first one schedules the delayed reload.
	 */
	private int mRefreshTimes = 0;
	private final int HANDLER_REFRESH_LIST = 0;
	/**
	 * Bound to the main looper, so the delayed reload runs on the UI thread, where the lists and
	 * adapter are touched.
	 */
	private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
	private OnGiftCategorySearchListener mOnGiftCategorySearchListener;
	
	private int mPaddingsSze70,mPaddingsSze60,mPaddingsSze48,mPaddingsSze40,mPaddingsSze20;
	private int mPaddingsSze30,mPaddingsSze10;
	private int mTextsize46, mTextsize42, mTextsize52;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mHeightManager = TheApplication.mHeightManager;
		mScreenWidth = mHeightManager.getScreenWidth();
		gridItemWidth = mHeightManager.getLeleViewWidth240();
		gridItemHeight = mHeightManager.getLeleViewHeight100();
		mViewHeight140 = mHeightManager.getLeleViewHeight140();
		mViewHeight100 = mHeightManager.getLeleViewHeight100();
		mPaddingsSze70 = mHeightManager.getLeleViewHeight70();
		mPaddingsSze60 = mHeightManager.getLeleViewHeight60();
		mPaddingsSze48 = mHeightManager.getLeleViewHeight48();
		mPaddingsSze40 = mHeightManager.getLeleViewHeight40();
		mPaddingsSze20 = mHeightManager.getLeleViewWidth20();
		mPaddingsSze30 = mHeightManager.getLeleViewWidth30();
		// Integer half of the 20-unit width, so an odd value rounds down, e.g. 25 gives 12.
		mPaddingsSze10 = mPaddingsSze20/2;
		
		mTextsize46 = mHeightManager.getLeleViewHeight46();
		mTextsize42 = mHeightManager.getLeleViewHeight42();
		mTextsize52 = mHeightManager.getLeleViewHeight52();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View gift_search_property_view = inflater.inflate(R.layout.gift_search_property_fragment, null);
		
		TextView mAllPeopleSearch = (TextView) gift_search_property_view.findViewById(R.id.all_people_search);
		mAllPeopleSearch.setPadding(mPaddingsSze20, mPaddingsSze70,0,mPaddingsSze30);
		// Sizes from HeightManager are already pixels, so they are applied with COMPLEX_UNIT_PX.
		mAllPeopleSearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextsize46);
		mAllPeopleSearch.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
		
		
		//属性标签列表
		gift_small_property_gridview = (GroupDetailGridView)gift_search_property_view.findViewById(R.id.gridview_relation_arrays);
		// The cast requires the grid's parent in the layout to be a LinearLayout; the margins are
		// set on the same params object, which the grid keeps.
		LinearLayout.LayoutParams Params = (LinearLayout.LayoutParams) gift_small_property_gridview.getLayoutParams();
		Params.leftMargin = mPaddingsSze20;
		Params.rightMargin = mPaddingsSze20;
		
		// The adapter starts with the still-empty typeTwoList and is refreshed through updataList
		// when results arrive.
		mGiftSmallPropertyAdapter = new GiftSmallPropertyAdapter(mContext, typeTwoList,gridItemWidth,gridItemHeight,mTextsize42);
		gift_small_property_gridview.setAdapter(mGiftSmallPropertyAdapter);
		gift_small_property_gridview.setFocusable(false);
		gift_small_property_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter supplies the PropertyModel at the tapped position; a tap with no
				// listener set does nothing.
				PropertyModel model = (PropertyModel) parent.getItemAtPosition(position);
				if(mOnGiftCategorySearchListener != null){
					mOnGiftCategorySearchListener.onGiftCategoryAdd(model);
				}
			}
		});
		
		loadGiftProperty(GIFT_COMMONDITY_NEW, currPage);
		
		return gift_search_property_view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Asks the application to cancel pending requests under the "PropertyModel" tag.
		TheApplication.getInstance().cancelPendingRequests("PropertyModel");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		TheApplication.getInstance().cancelPendingRequests("getGiftPropertyList");
		// Drops a queued reload so it cannot fire after the fragment is gone.
		mMyHandler.removeMessages(HANDLER_REFRESH_LIST);
	}
	
	public void setOnGiftCategorySearchListener(OnGiftCategorySearchListener mOnGiftCategorySearchListener) {
		this.mOnGiftCategorySearchListener = mOnGiftCategorySearchListener;
	}
	
	public static interface OnGiftCategorySearchListener{
		
		public void onGiftCategorySearch(PropertyModel model);

		public void onGiftCategoryAdd(PropertyModel model);
	}
	
	/**
	 * 加载属性
	 * @param page
	 */
	private void loadGiftProperty(int commodityType, int page) {
		ChildendUtils.OnResultListener<PropertyModel> onResultListener = new ChildendUtils.OnResultListener<PropertyModel>() {
			
			@Override
			public int onResult(List<PropertyModel> mList, PropertyModel object) {
				// A null or empty result changes nothing: both lists and the grid keep their
				// previous content and mRefreshTimes does not count it.
				if(mList != null && mList.size() > 0){
					mRefreshTimes ++ ;
					// When isLoadMore is true, currPage advances and only type-2 items are
					// appended after the entries already held.
					if(isLoadMore){
						currPage++;
						for (PropertyModel mPropertyModel : mList) {
							if(mPropertyModel.getPropertyType() == 2){
								typeTwoList.add(mPropertyModel);
							}
						}
					}else{
						// Otherwise the new result replaces both lists entirely before the items
						// are split by property type.
						typeOneList.clear();
						typeTwoList.clear();
						for (PropertyModel mPropertyModel : mList) {
							if(mPropertyModel.getPropertyType() == GIFT_ALL_PEOPLE_SEARCH){
								//人群搜索
								typeOneList.add(mPropertyModel);
							}else{
								//礼品属性
								typeTwoList.add(mPropertyModel);
							}
						}
						// Trace: the first non-empty result makes mRefreshTimes 1 and queues a
						// reload in 1000 ms; the reload's result makes it 2, so no further reload
						// is queued.
						if(mRefreshTimes <= 1 ){
							mMyHandler.sendEmptyMessageDelayed(HANDLER_REFRESH_LIST, 1000);
						}
					}
					// The grid always shows typeTwoList; typeOneList is not given to the adapter.
					mGiftSmallPropertyAdapter.updataList(typeTwoList);
				}
				return 0;
			}
		};
		
		ChildendUtils.getGiftPropertyList(mContext, commodityType, page, onResultListener);
	}
	private class MyHandler extends Handler{

		public MyHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_REFRESH_LIST:
				// Sends currPage before incrementing it, so after the initial page-1 request this
				// reload also asks for page 1 and leaves currPage at 2.
				loadGiftProperty(GIFT_COMMONDITY_NEW, currPage);
				currPage++;
				break;

			default:
				break;
			}
		}
		
	}
}
