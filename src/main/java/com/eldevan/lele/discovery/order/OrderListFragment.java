/*
 * Loads orders one page at a time for one order status and user jid, shows them in a RecyclerView
 * inside a pull-to-refresh scroll view, and lets the user cancel an order. getOrderList asks
 * ChildendUtils for the page at mCurrentPage. Its callback replaces or extends mOrderList and
 * posts a message to mMyHandler, which ends the load-more indicator, sizes the list to its rows
 * and pushes mOrderList into the adapter. Pull-to-refresh resets paging to page 1 and load-more
 * asks for the next page. cancelOrder removes an order locally and then posts a redraw message.
 * mOrderList is shared by the fragment, its handler and the adapter, which reads it directly for
 * counts and binding.
 */
package com.eldevan.lele.discovery.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.GiftCommonModel;
import com.eldevan.lele.gift.widget.MyRecyclerView;
import com.eldevan.lele.gift.widget.PullToRefreshLayout;
import com.eldevan.lele.gift.widget.PullableScrollView;
import com.eldevan.lele.group.create.BaseFragment;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends BaseFragment implements PullableScrollView.OnScrollListener,
		PullToRefreshLayout.OnRefreshListener {
	/**
	 * The MSG_ values are handler message codes; MSG_REFRESH_DATA is also compared against the
	 * priority carried in msg.obj.
	 */
	protected static final int MSG_GET_SUCESS = 1;
	protected static final int MSG_REFRESH_DATA = 2;
	/**
	 * Order status codes sent with each request; OrderMain passes one of them in the arguments
	 * under STATUS.
	 */
	public static final int STATUS_TOPAY = 0;
	public static final int STATUS_TO_RECEIVE = 1;
	public static final int STATUS_RECEIVED = 2;
	public static final int STATUS_ALL = 3;
	protected static final int MSG_GET_FAILED = 3;
	private final int LOAD_DATA_FROM_NETWORK = 1;
	private PullToRefreshLayout mPullToRefreshLayout;
	private PullableScrollView mPullableScrollView;
	private List<GiftCommonModel> mOrderList = new ArrayList<GiftCommonModel>();
	private OrderListAdapter mListAdapter;
	private MyRecyclerView mDynamicListView;
	
	private HeightManager mHeightManager;
	private FontManagerImpl mFontManagerImpl;
	
	public static String STATUS = "orderstatus";
	public static String TAG_INDEX = "index";
	public static String TAG_USERJID = "userjid";
	
	public int mOrderStatus;
	private String mUserJid = null;
	
	/**
	 * mCurrentPage is the next page to request, counted from 1, and mRefreshTimes counts non-empty
	 * results since the last refresh, which decides whether a result replaces or extends the list.
	 */
	private int mPageSize = 10;
	private int mCurrentPage = 1;
	
	private int mRefreshTimes = 0;
	private String mTagName;
	/**
	 * Row height used by UpdateLayout; the 190 default is replaced in onCreate by the height
	 * manager's value.
	 */
	private int itemHeight = 190;
	/**
	 * Layout params of the RecyclerView, kept so UpdateLayout can set its height directly.
	 */
	private LinearLayout.LayoutParams Params;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundel = getArguments();
		getActivity();
		// Without arguments the status becomes -1 and the jid an empty string; with arguments but
		// no STATUS key, Bundle.getInt gives 0, the to-pay status.
		mOrderStatus = (bundel != null)?bundel.getInt(STATUS):-1;
		mUserJid = (bundel != null)?bundel.getString(TAG_USERJID):"";
		mHeightManager = TheApplication.mHeightManager;
		mFontManagerImpl = TheApplication.mFontManager;
		itemHeight = mHeightManager.getLeleViewHeight420();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.order_list_fragment, null);
		mPullToRefreshLayout = (PullToRefreshLayout) mView.findViewById(R.id.refresh_layout);
		mPullToRefreshLayout.setOnRefreshListener(this);
		mPullToRefreshLayout.setStopRefresh(false);
		mPullableScrollView = (PullableScrollView) mView.findViewById(R.id.scrollview);
		mPullableScrollView.setOnScrollListener(this);
		mDynamicListView = (MyRecyclerView) mView.findViewById(R.id.order_list);
		
		mListAdapter = new OrderListAdapter(getActivity(), mOrderList, mHeightManager, mFontManagerImpl);
		mDynamicListView.setAdapter(mListAdapter);
		// The cast assumes the list sits in a LinearLayout in order_list_fragment; any other
		// parent would throw ClassCastException here.
		Params = (LinearLayout.LayoutParams) mDynamicListView.getLayoutParams();
		
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
		mDynamicListView.setLayoutManager(linearLayoutManager);
		// The first page is requested as soon as the view exists, so each fragment the pager
		// creates starts its own load.
		getOrderList(LOAD_DATA_FROM_NETWORK, false, false);
		return mView;
	}

	/**
	 * priority is carried into each handler message as msg.obj, where the handler compares it with
	 * MSG_REFRESH_DATA.
	 */
	private void getOrderList(final int priority, boolean shouldCached , boolean pull){
		ChildendUtils.OnResultListener<GiftCommonModel> onListener = new ChildendUtils.OnResultListener<GiftCommonModel>() {
			public int onResult(List<GiftCommonModel> objectList, GiftCommonModel object) {
			    LogUtil.e("yy11gg","--getOrderList --objectList.size----------=" + (objectList != null ? objectList.size() : 0));
			    if(objectList != null && objectList.size()>0){
			    	LogUtil.e("--getOrderList --objectList.size--=","" + objectList.size());
			    	// Worked example: after onRefresh mRefreshTimes is 0 and mCurrentPage is 1.
			    	// The first non-empty page makes them 1 and 2 and replaces mOrderList. The
			    	// next makes them 2 and 3 and appends, so the following request asks for page
			    	// 3.
			    	mRefreshTimes++;
			    	if(mRefreshTimes >= 1){ 
			    		LogUtil.e("--getOrderList --objectList.size--=","----01----");
			    		mCurrentPage ++;
			    	}
			    	if(mRefreshTimes >= 2){		    		
			    		LogUtil.e("--getOrderList --objectList.size--=","----02----");
			    		mOrderList.addAll(objectList);
			    		
			    	}else {
			    		LogUtil.e("--getOrderList --objectList.size--=","----03----");
			    		// After this, mOrderList is the list handed back by ChildendUtils rather
			    		// than the one the adapter was built with; the adapter still reads
			    		// mOrderList for counts and binding.
			    		mOrderList = objectList;
			    	}
			    	Message msg = new Message();
		  		    msg.obj = priority;
		  		    msg.what = MSG_GET_SUCESS;
		  		    mMyHandler.sendMessage(msg);
			    }else{
			    	Message msg = new Message();
		  		    msg.obj = priority;
		  		    msg.what = MSG_GET_FAILED;
		  		    mMyHandler.sendMessage(msg);
			    }
		        return 0;
			 }
		};
		
		ChildendUtils.getOrderList(getActivity(), mUserJid,mOrderStatus, mPageSize, mCurrentPage, onListener, priority, false, 0);
	}
	
	public String getTagName(){
		return mTagName;
	}
	/**
	 * Runs on the main looper, so view and adapter updates happen on the UI thread whatever thread
	 * delivered the network result.
	 */
	private class MyHandler extends Handler{
		public MyHandler(Looper mainLooper) {
			super(mainLooper);
		}
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what ){
			case MSG_GET_SUCESS:
				mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				int priority = (Integer)msg.obj;
				// The height is recomputed from mOrderList before the adapter copies the list in
				// and notifies.
				UpdateLayout();
				mListAdapter.updateData(mOrderList);
				// A further fetch starts only when the priority in msg.obj equals MSG_REFRESH_DATA
				// (2); that fetch uses LOAD_DATA_FROM_NETWORK.
				if(priority == MSG_REFRESH_DATA){
					getOrderList(LOAD_DATA_FROM_NETWORK,true,false);
				}
				break;
			// Posted by cancelOrder(), which has already taken the order out of mOrderList.
			case MSG_REFRESH_DATA:
				LogUtil.e("---yy11gg----","----uopdateMyordert-----");
				UpdateLayout();
				mListAdapter.updateData(mOrderList);
				break;
			case MSG_GET_FAILED:
				// On failure the indicator ends with FAIL, and neither the list nor the adapter
				// changes.
				mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
				int priorityF = (Integer)msg.obj;
				if(priorityF == MSG_REFRESH_DATA){
					getOrderList(LOAD_DATA_FROM_NETWORK,true,false);
				}
				break;
			}
		}
	}
	
	 /**
	  * Created with the fragment instance, before onCreate, so it already exists when the first
	  * callback posts to it.
	  */
	 private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
	public void setVisibleItemScope(int curVisibleItem) {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Reloads from page 1; the first result replaces the list.
		mCurrentPage = 1;
		mRefreshTimes = 0;
		// The layout passed in replaces the stored one, so loadmoreFinish in the handler acts on
		// the view that started the gesture.
		mPullToRefreshLayout = pullToRefreshLayout;
		getOrderList(LOAD_DATA_FROM_NETWORK, false, true);
		// The adapter is refreshed with the current list at once; the fetched page reaches it
		// later through MSG_GET_SUCESS.
		mListAdapter.updateData(mOrderList);
	    mListAdapter.notifyDataSetChanged();
	
	}
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Load-more keeps mCurrentPage and mRefreshTimes, so it asks for the page after the last
		// non-empty one, and its result is appended once at least one page has arrived.
		mListAdapter.updateData(mOrderList);
	    mListAdapter.notifyDataSetChanged();	    
		mPullToRefreshLayout = pullToRefreshLayout;
		getOrderList(LOAD_DATA_FROM_NETWORK, false, true);
	}
	
	@Override
	public void onScrollLazy(int totalScrollY) {
	}
	@Override
	public void onScrollFast(int totalScrollY) {
	}
	
	/**
	 * Holds its own list, datats, which updateData refills, but item count, getItem and binding
	 * all go through the outer mOrderList.
	 */
	public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {
    	public class ViewHolder extends RecyclerView.ViewHolder {
    		private ImageView productImage;
    		private TextView productIntruduceText;
    		
    		private TextView productAttrbute;    		
    		private TextView productPayPriceNumberText;
    		private TextView acturePayText;
    		
    		private TextView btnReBuyProductStateText;
    		private TextView btnCancelOrder; 
    		    		
    		public ViewHolder(View itemView) {
    			super(itemView);
    		}
    		
    	}
    	
    	
    	private Context mContext;
    	private	LayoutInflater mInflater;
    	
    	private List<GiftCommonModel> datats;
    	HeightManager mHeightManager;
    	FontManagerImpl mFontManagerImpl;
		public OrderListAdapter(Context context, List<GiftCommonModel> datats,HeightManager mHeightManager,FontManagerImpl mFontManagerImpl) {
			mInflater = LayoutInflater.from(context);
			this.mContext = context;
			this.datats=datats;
	    	this.mHeightManager = mHeightManager;
	    	this.mFontManagerImpl = mFontManagerImpl; 
		}
		
		/**
		 * Clears datats, copies the given list in, then notifies; calls are serialized on the
		 * adapter instance.
		 */
		public synchronized void updateData(List<GiftCommonModel> mDatats) {	
			   datats.clear();
			   LogUtil.e("----updateData----","mDatats.size()=" + mDatats.size());
		       datats.addAll(mDatats);
		       notifyDataSetChanged();
	     }
		
		public GiftCommonModel getItem(int position) {
			return mOrderList.get(position);
		}
		
		public int getItemCount() {
			// The count follows mOrderList and is 0 when it is null.
			return mOrderList != null ? mOrderList.size() : 0;
		}	
		
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			ViewHolder viewHolder = null;
			if (viewHolder == null) {
				View convertView = mInflater.inflate(R.layout.item_my_order, viewGroup ,false);
				viewHolder = new ViewHolder(convertView);
				
				viewHolder.productImage = (ImageView) convertView.findViewById(R.id.my_order_gift_image);
				
				viewHolder.productAttrbute = (TextView) convertView.findViewById(R.id.my_order_product_attrubute);
				viewHolder.productIntruduceText = (TextView) convertView.findViewById(R.id.my_order_product_intruduce);				
				viewHolder.acturePayText = (TextView) convertView.findViewById(R.id.acture_pay);
				viewHolder.productPayPriceNumberText = (TextView) convertView.findViewById(R.id.my_order_cost_number);
				
				viewHolder.btnCancelOrder = (TextView) convertView.findViewById(R.id.buttn_cancel_order);
				viewHolder.btnReBuyProductStateText = (TextView) convertView.findViewById(R.id.sent_product_state);
				
				// Styling is fixed once per holder, with opaque red price text and 5/2 padding on
				// the two buttons, so binding only sets content.
				viewHolder.productPayPriceNumberText.setTextColor(0xffff0000);
				viewHolder.btnReBuyProductStateText.setPadding(5, 2, 5, 2);
				viewHolder.btnCancelOrder.setPadding(5, 2, 5, 2);
				
			} 
			return viewHolder;
		}
		
		public void onBindViewHolder(ViewHolder viewHolder, int position) {
			if(mOrderList != null){		
				final GiftCommonModel mode = mOrderList.get(position);				
				BitmapUtil.setGiftBackground(mContext, viewHolder.productImage,  mode.picture, position,R.drawable.gift_image_default_bg_square, 1);
				viewHolder.productIntruduceText.setText(mode.description);
				viewHolder.acturePayText.setText(R.string.acture_pay);
				viewHolder.productPayPriceNumberText.setText(mContext.getString(R.string.string_how_money,String.valueOf(mode.price)));
				viewHolder.productAttrbute.setText(mode.attribute);				
				// The listener captures the model bound here, so a tap cancels the order this row
				// showed at bind time.
				viewHolder.btnCancelOrder.setOnClickListener(new View.OnClickListener() {					
					public void onClick(View arg0) {					
					      	cancelOrder(mode.orderId);
					}
				});			
			}
		}
		/**
		 * The order leaves the list at once; the refresh message redraws it.
		 */
		protected void cancelOrder(String order_id){
			// The cancel request goes to ChildendUtils before the list is touched; only the first
			// order with a matching orderId is removed, and a null id removes nothing.
			ChildendUtils.cancalOrderList(getActivity(), mUserJid, order_id);
			for (int i = 0; i < mOrderList.size(); i++) {
				if (order_id != null && order_id.equals(mOrderList.get(i).orderId)) {
					mOrderList.remove(i);
					break;
				}
			}
			mMyHandler.sendEmptyMessage(MSG_REFRESH_DATA);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops requests still pending under the getOrderList tag in the application's request
		// queue.
		TheApplication.getInstance().cancelPendingRequests("getOrderList");
	}

	private void UpdateLayout(){
		if( mOrderList != null && mOrderList.size()>0 && Params != null ){
			// Example: with itemHeight 200 and 3 orders the list is set to 600 tall; an empty list
			// leaves the previous height in place.
			Params.height = itemHeight * (mOrderList.size());
		}
	}
}
