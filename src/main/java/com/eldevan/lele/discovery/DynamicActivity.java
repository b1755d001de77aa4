/*
 * Shows a scrolling feed of DynamicModel items for the signed-in account, under a header with the
 * user's avatar and nickname. Items are loaded page by page through ChildendUtils.getDynamicList.
 * onCreate builds the views and sends a first request with priority MSG_REFRESH_DATA. Its result,
 * success or failure, goes through MyHandler on the main looper, which then sends a second request
 * with shouldCached set that replaces the list. Pull-down restarts at page 1 and replaces the
 * list, while pull-up appends the next page. mCurrentPage, mDynamicList and mPullToRefreshLayout
 * are shared by these requests, their callbacks and the handler.
 */
package com.eldevan.lele.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.account.AppConstants;
import com.eldevan.account.tool.LocalSharedPreference;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.model.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.account.CollectionMain;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.widget.MyRecyclerView;
import com.eldevan.lele.gift.widget.PullToRefreshLayout;
import com.eldevan.lele.gift.widget.PullableScrollView;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.oldman.adapter.DynamicListAdapter;
import com.eldevan.lele.oldman.model.DynamicModel;
import com.eldevan.lele.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

public class DynamicActivity extends BaseActivity implements PullableScrollView.OnScrollListener,PullToRefreshLayout.OnRefreshListener{
	
	private HeightManager mHeightManager;
	private FontManagerImpl mFontManagerImpl;
	
	private TextView mTextName;
	private ImageView mPortrait;
	private ImageView mImgPreviewBg;
	
	private LinearLayout mLoadding;
	private LinearLayout mShowData;
	private ProgressView mLoad;
	
	/**
	 * Holds the feed shown by the adapter. A replacing result swaps in the returned list object,
	 * so the handler passes the current reference to the adapter through updateData every time.
	 */
	List<DynamicModel> mDynamicList=new ArrayList<DynamicModel>();
	
	/**
	 * Pixel height of one feed row. onCreate replaces it with the height manager's value, and
	 * UpdateLayout multiplies it by the item count.
	 */
	private int itemHeight = 190;
	private int mPageSize=10;
	/**
	 * Page index sent with the next request. Pull-down resets it to 1, and it advances after each
	 * non-empty result whose priority is not MSG_REFRESH_DATA.
	 */
	private int mCurrentPage=1;
	/**
	 * These codes are both handler message kinds and request priorities. MSG_REFRESH_DATA marks
	 * the first load, and MSG_GET_SUCESS marks the follow-up and pull requests.
	 */
	protected static final int MSG_GET_SUCESS = 1;
    protected static final int MSG_REFRESH_DATA = 2;
    protected static final int MSG_GET_FAILED = 3;
    private boolean bAutoLoad=false;
    int topHeight=300;
	
	private LinearLayout mMyInfoLayout;
	private FrameLayout mTopLayout;
	/**
	 * Bound to the main looper, so result handling and the view changes it makes run on the UI
	 * thread.
	 */
	private MyHandler mMyHandler=new MyHandler(Looper.getMainLooper());
	/**
	 * Counts the non-empty results received.
	 */
	private int mRefreshTimes=0;
	
	private MyRecyclerView mDynamicListView;
	private DynamicListAdapter mListAdapter;
	private String mImei;
	private AccountController mAccountCtrl;
    private LocalSharedPreference mLocalSharedPreference;
	private AccountModel mAccountModel;
	private String mUSerJid;
	private PullToRefreshLayout mPullToRefreshLayout;
	private PullableScrollView mPullableScrollView;
	
	private LinearLayout.LayoutParams Params;
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic);
    	
 		mHeightManager=TheApplication.mHeightManager;
		mFontManagerImpl=TheApplication.mFontManager;
		itemHeight=mHeightManager.getLeleViewHeight420();
		
		mAccountCtrl = TheApplication.mAccountController;
        mLocalSharedPreference = new LocalSharedPreference(this);
        // On a null result mImei and mUSerJid stay null, and the first request carries a null jid.
        mAccountModel = mAccountCtrl.getAccountInfo(this, false);
        if(mAccountModel != null)
        {
        	mImei = mAccountModel.getImei();
        	mUSerJid=mAccountModel.user_jid;
        }
		topHeight=mHeightManager.getLeleViewHeight780();
		
    	// initView must run before the first request, because the result callback uses the loading
    	// views and the refresh layout that initView looks up.
    	initView();
    	
    	getDynamicData(MSG_REFRESH_DATA,false,false,false);
    	
	}
 	
 	@Override
    public void onResume() {
 		// Re-read on each resume. The ids are filled only if one of them is still missing, so
 		// values set in onCreate are kept.
 		mAccountModel = mAccountCtrl.getAccountInfo(this, false);
        if(mAccountModel != null)
        {
        	if(mImei==null|| mUSerJid==null)
        	{
	        	mImei = mAccountModel.getImei();
	        	mUSerJid=mAccountModel.user_jid;
        	}
        }
        
        // Refreshes the header every time the activity comes back, so avatar or nickname changes
        // made elsewhere show up.
        if(mAccountModel != null)
        {
            updateAvatar(mAccountModel.icon);
            setNickNameAndGender();
        }
        super.onResume();
    }
 	
 	//获取 数据
 	private void getDynamicData(int priority,boolean shouldCached,boolean pull,boolean isAuto)
 	{
 		// The flags decide how the callback merges results. A MSG_REFRESH_DATA or cached result
 		// replaces mDynamicList, and any other result is appended. pull tells it to end the pull
 		// gesture, with shouldCached choosing refreshFinish over loadmoreFinish.
 		ChildendUtils.OnResultListener<DynamicModel> onResultListener=new ChildendUtils.OnResultListener<DynamicModel>() {
 			
 			@Override
            public int onResult(List<DynamicModel> objectList,DynamicModel object) 
            {           
 				if(objectList!=null&&objectList.size()>0)
 				{
 					mLoadding.setVisibility(View.GONE);
 					mLoadding.clearAnimation();
 					mLoad.hideProgress();
					mShowData.setVisibility(View.VISIBLE);
					mRefreshTimes++;
					if(priority==MSG_REFRESH_DATA || shouldCached==true)
					{
						mDynamicList=objectList;
					}
					else
					{
						mDynamicList.addAll(objectList);
					}
					// A cached result keeps the page and each result from the server advances it.
					// For example, the cached initial load leaves the page at 1, and the follow-up
					// result from the server brings it to 2.
					if(priority!=MSG_REFRESH_DATA)
					{
						mCurrentPage++;
					}
					// The list update goes through MyHandler with the priority in obj, and the
					// handler uses that priority to decide whether to send the cached follow-up
					// request.
					Message msg=new Message();
					msg.obj=priority;
					msg.what=MSG_GET_SUCESS;
					mMyHandler.sendMessage(msg);
				}
 				else
 				{
 					// An empty or null list counts as a failure, and the loading view stays
 					// visible until the follow-up request has also ended.
 					Message msg=new Message();
					msg.obj=priority;
					msg.what=MSG_GET_FAILED; 
					mMyHandler.sendMessage(msg);
 				}
 				// Clears the auto-load flag whether the request succeeded or not.
 				if(isAuto)
 				{
 			    	bAutoLoad=false; //自动刷新结束
 				}
 				if(pull)
 				{
 					// The gesture is ended on either outcome, reported as FAIL for a null or empty
 					// list.
 					int result=objectList!=null&&objectList.size()>0?PullToRefreshLayout.SUCCEED:PullToRefreshLayout.FAIL;
 					if(shouldCached) mPullToRefreshLayout.refreshFinish(result); else mPullToRefreshLayout.loadmoreFinish(result);
 				}
 				
 	            return 0;
            }

        };
        // Asks for page mCurrentPage with mPageSize items, passing the priority and cache flag
        // through unchanged.
        ChildendUtils.getDynamicList(DynamicActivity.this,mUSerJid, mPageSize,mCurrentPage, onResultListener,priority,shouldCached);
 	}
 	
 	private void initView() {
 		initTitle();
 		
 		mTopLayout=(FrameLayout)findViewById(R.id.top_layout);
 		LinearLayout.LayoutParams topParams=(LinearLayout.LayoutParams)mTopLayout.getLayoutParams();
 		// Sets the header height to the height manager's 780 value before the first layout pass.
 		topParams.height=topHeight;
 		
 		mImgPreviewBg  = (ImageView)findViewById(R.id.Preview_background);
 		mImgPreviewBg.setBackgroundDrawable(BitmapUtil.createRsToDrawable(DynamicActivity.this, R.drawable.pic_moment_bg_2));
    	
        mShowData = (LinearLayout)findViewById(R.id.show_data);
        
        mLoadding=(LinearLayout)findViewById(R.id.loadding_layout);
        mLoad=(ProgressView)findViewById(R.id.loadding);
        // The loading view stays shown and the feed stays hidden until a non-empty result arrives,
        // or until a request other than the first one fails.
        mLoadding.setVisibility(View.VISIBLE);
        mLoad.showProgress();
        
        mShowData.setVisibility(View.GONE);
        
        
        mMyInfoLayout=(LinearLayout)findViewById(R.id.my_info_layout);
        FrameLayout.LayoutParams myParams=(FrameLayout.LayoutParams)mMyInfoLayout.getLayoutParams();
        myParams.bottomMargin=mHeightManager.getLeleViewHeight60();
        
        mPortrait=(ImageView)findViewById(R.id.portrait);
 		LinearLayout.LayoutParams PortraitParams=(LinearLayout.LayoutParams)mPortrait.getLayoutParams();
 		// The portrait is a square of iconSize, and the name's bottom margin is a fifth of it; for
 		// example, an iconSize of 250 gives a margin of 50.
 		int iconSize=mHeightManager.getLeleViewHeight250();
 		PortraitParams.height=iconSize;
 		PortraitParams.width=iconSize;
 		
 		mTextName=(TextView)findViewById(R.id.name);
 		LinearLayout.LayoutParams nameParams=(LinearLayout.LayoutParams)mTextName.getLayoutParams();
 		nameParams.bottomMargin=iconSize/5;
 		
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.dynamic_refresh_layout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mPullToRefreshLayout.setStopRefresh(false);
        mPullToRefreshLayout.setChange(true);
        
        mPullableScrollView=(PullableScrollView) findViewById(R.id.dynamic_scrollview);
        mPullableScrollView.setOnScrollListener(this);
        
        mDynamicListView=(MyRecyclerView) findViewById(R.id.dynamic_list); 
        // Kept in a field so that UpdateLayout can later give the list an explicit height matching
        // its rows.
        Params=(LinearLayout.LayoutParams)mDynamicListView.getLayoutParams(); 
       
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this); 
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
 	    mDynamicListView.setLayoutManager(linearLayoutManager);
           
 	    // The adapter starts with the same list object that mDynamicList holds at this point.
 	    mListAdapter = new DynamicListAdapter(DynamicActivity.this, mDynamicList ,mHeightManager,mFontManagerImpl);
 	    mDynamicListView.setAdapter(mListAdapter);
           
 	    mListAdapter.setOnItemClickLitener(new DynamicListAdapter.OnItemClickLitener() {

 	            @Override
 	            public void onItemClick(View view, int position) {

 	            }
        });
 	    
 	    //点击自己头像
 	    mPortrait.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the user's own portrait opens CollectionMain.
				Intent inten=new Intent(DynamicActivity.this,CollectionMain.class);
				startActivity(inten);
			}
		});
 	   setSize();
    }
    
    private void updateAvatar(int icon) 
    {
        // Loads the image saved under REGISTER_ICON_FILENAME when the stored registration-icon
        // flag is set, and otherwise the file named after the user's jid.
        if(mLocalSharedPreference.getRegisterIconState())
        {
            BitmapUtil.getBitMapFromSdCard(DynamicActivity.this, mPortrait, AppConstants.REGISTER_ICON_FILENAME,2);
        }
        else
        {
            BitmapUtil.getBitMapFromSdCard(DynamicActivity.this, mPortrait, mUSerJid,2);
        }
    }
    
    private void setNickNameAndGender() {
        // Falls back to the not-set text when the nickname is null or empty.
        if(mAccountModel.nickname != null && mAccountModel.nickname.length() > 0) {
            mTextName.setText(mAccountModel.nickname);
        } else {
            mTextName.setText(R.string.not_set_nickname);
        }
    }
    
    private void initTitle() {
    	GiftTitleBarView giftTitleBar = (GiftTitleBarView) findViewById(R.id.dynamic_titleView);
		giftTitleBar.setTitleBackground(R.color.white, true);
		giftTitleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		giftTitleBar.setTitleMidText(R.string.dynamic);
		giftTitleBar.setTitleMidTextColor(getResources().getColor(R.color.black));
		giftTitleBar.setTitleOperationShow(false);		
		giftTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			@Override
			public void onTitleOperationClickListener() {
			}

			@Override
			public void onTitleBackClickListener() {
				// The title bar's back button closes this screen.
				finish();
			}
		});
    }
    
    private void setSize() {
    	
    }
    
    private class MyHandler extends Handler {

        public MyHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch(msg.what)
            {
	            // After a success the list height and adapter are updated. A first-load success
	            // then sends the cached follow-up request with MSG_GET_SUCESS priority, and that
	            // request does not trigger another.
	            case MSG_GET_SUCESS:
	    		{
	    			int priority=(Integer)msg.obj;		
	    			UpdateLayout();
	    			mListAdapter.updateData(mDynamicList);	
	    			if(priority==MSG_REFRESH_DATA)
	    			{
	    				getDynamicData(MSG_GET_SUCESS,true,false,false);
	    			}
	    		}
	    		break;
                case MSG_GET_FAILED:
                {
	                int priorityF=(Integer)msg.obj;	               
	                // A failed first load still sends the follow-up request and leaves the loading
	                // view shown. A failed follow-up or pull request hides the loading view and
	                // shows the feed area, which may be empty.
	                if(priorityF==MSG_REFRESH_DATA)
	                {
	    				getDynamicData(MSG_GET_SUCESS,true,false,false);
	                }
	                else
	                {
	                	mLoadding.setVisibility(View.GONE);
	                	mLoadding.clearAnimation();
	                	mLoad.hideProgress();
	                	mShowData.setVisibility(View.VISIBLE);
	                }
                }
	    		break;
                default:
	    		break;
            }     
        }
        
        private void UpdateLayout()
        {
        	if(mDynamicList!=null&&mDynamicList.size()>0 && Params!=null)
        	{
        	    // For example, with itemHeight 420 and 10 items the list height becomes 4200
        	    // pixels. For an empty or null list the previous height is kept.
        	    Params.height=itemHeight*mDynamicList.size();
        	}
        }
    }
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Pull-down restarts at page 1. Because the request is cached, its result replaces the
		// list and moves the page to 2.
		mCurrentPage=1;
		mPullToRefreshLayout=pullToRefreshLayout;
		getDynamicData(MSG_GET_SUCESS,true,true,false);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Appends the page at mCurrentPage. On success the page advances by one; on an empty
		// result it stays, so the same page is requested next time.
		getDynamicData(MSG_GET_SUCESS,false,true,false);		
		mPullToRefreshLayout=pullToRefreshLayout;
	}

	@Override
	public void onScrollLazy(int scrollY) {
		
	}

	@Override
	public void onScrollFast(int scrollY) {
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels pending requests queued under the tag getDynamicList.
		TheApplication.getInstance().cancelPendingRequests("getDynamicList");
	}
}
