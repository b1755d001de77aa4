/*
 * Shows one gift's detail screen: an auto-advancing picture carousel with dot indicators, the name
 * and price, and a two-page pager holding a WebView description and a comment list, plus a bottom
 * bar for liking and buying and an editor for posting comments. The GiftModel passed in the intent
 * seeds the screen. A network lookup by Taobao id then replaces it, and when that returns null a
 * second lookup by gift id is tried. Carousel timer ticks, the comment-send thread and WebView
 * progress post their UI work through mMyHandler on the main looper. setResult reports collection
 * and comment changes back to the caller.
 */
package com.eldevan.lele.gift;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.gift.adapter.CommentAdapter;
import com.eldevan.lele.gift.common.GiftEditTextView;
import com.eldevan.lele.gift.common.GiftEditTextView.OnEditTextListener;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.common.GiftTitleBarView.OnTitleListener;
import com.eldevan.lele.gift.model.CollectGiftModel;
import com.eldevan.lele.gift.model.CommentModel;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.widget.GiftDetailBottomBar;
import com.eldevan.lele.gift.widget.GiftDetailBottomBar.OnGiftDetailBottomListener;
import com.eldevan.lele.gift.widget.PullableScrollView;
import com.eldevan.lele.gift.widget.PullableScrollView.OnScrollListener;
import com.eldevan.lele.gift.widget.ShareDialog;
import com.eldevan.lele.gift.widget.ShareDialog.ShareModel;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.network.ChildendUtils.OnResultListener;
import com.eldevan.lele.relationship.ReportDialog;
import com.eldevan.lele.utils.AlibaichuanUtils;
import com.eldevan.lele.utils.CommonUtil;
import com.eldevan.lele.utils.LogUtil;
import com.eldevan.lele.widget.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as its own listener for clicks, the comment editor, the bottom bar, the scroll view and the
 * comment pager, so each callback below shares this activity's fields rather than separate
 * objects.
 */
public class GiftRecommendDetails extends BaseActivity implements OnClickListener, OnEditTextListener,
                          OnGiftDetailBottomListener, OnScrollListener, OnPageChangeListener {
    
    /**
     * Keys of the result extras filled by setResult; the caller reads them to know whether the
     * like state or the comment count changed.
     */
    public static final String EXTRA_GIFT_COLLECTION_OPERATION = "extra_gift_collection_operation";
    public static final String EXTRA_GIFT_COLLECTION_ID = "extra_gift_collection_id";
    public static final String EXTRA_GIFT_COMMENT_OPERATION = "extra_gift_comment_operation";
    public static final String EXTRA_GIFT_COMMENT_COUNT = "extra_gift_comment_count";
    public static final int PAGE_COMMENT_SIZE = 5;
    
    /**
     * image ends up holding the last ImageView created by initViewPager, and the share action
     * reads its drawable for the share bitmap.
     */
    private ImageView mImgComment, image;
    private HeightManager mHeightManager;
    private FontManagerImpl mFontManagerImpl;
    private GiftDetailBottomBar mBottomView;
    private GiftEditTextView mEditView;
    
    private GiftModel mGiftModel;
    /**
     * mTaobaoId drives the first detail lookup; mGiftId drives the fallback lookup, the local
     * collection DB check and the report dialog.
     */
    private String mGiftId, mTaobaoId;
    private int mType;

    /**
     * mCommentItemHeight is a fifth of the screen width and is used both by CommentAdapter and to
     * estimate the comment page height.
     */
    private int mScreenWidth, mScreenHeight, mEditLayoutHeight, mCommentItemHeight;
    int mEditerInfoHeight, mEditIconHeight;
    private int mTabHeight, mViewHeight, mViewHeight30;

    private int mCommentCount;
    private List<CommentModel> mCommentList = new ArrayList<CommentModel>();
    private CommentAsyncTask mCommentTask;
    /**
     * Page number for the next comment load: it starts at 1, rises after each non-empty load and
     * is reset to 1 after a comment is posted.
     */
    private int mCurrentPage = 1;
    
    boolean isLogin = false;
    private AccountModel mAccountModel;

    private LinearLayout mTopLayoutHeight;
    private FrameLayout mRecentBirthdayLayout;
    private LinearLayout mMyListViewLayout;
    
    private LinearLayout mWebViewLayout;
    private WebView mWebview;
    private MyListView mMyListView;
    private TextView mgiftInfo, mDescript, mCommentTo, line;
    TextView mGiftName, mGiftPrice;
    private TextView mDescript2, mCommentTo2;
    private TextView mTextNoComment;
    private ImageView mCover;

    private ViewPager mVPageRecentBirthday;
    private GiftTitleBarView mDetailsTitle;
    
    private ImageView[] dots;
    private LinearLayout viewGroupDots;

    /**
     * Carousel position counter; the timer thread advances it and wraps it back into
     * 0..itemViews.size()-1, while the main thread reads it to move the pager.
     */
    private AtomicInteger atomicInteger = new AtomicInteger(0);
    private TimerTask timerTask;
    private Timer mTimer;
    
    /**
     * mScrollY is the last fast-scroll offset; mScrollCoordinateY is the offset at which the
     * sticky tab copy appears, taken from the top layout's height.
     */
    private int mScrollY, mScrollCoordinateY;
    private PullableScrollView mScrollView;
    
    private boolean isOpenText = false;
    /**
     * Starts true and turns false when the Taobao-id lookup returns null, which makes loadGiftData
     * use the old-style fields from then on.
     */
    private boolean isNewUrl = true;

    private int mTitleSize, mHintSize;
    private int mTextSize46;
    private int mTextSize52;
    
    /**
     * True while the comment editor is open; the back key then closes the editor instead of
     * leaving the screen.
     */
    private boolean isWriteComment = false;
    private boolean isCollection = false;
    
    private boolean isScroll = false;
    
    private LinearLayout mGiftRrecommendedLayout;
    private LinearLayout mNoCommentsLayout;
    private CommentAdapter mCommentAdapter;
    
    private LinearLayout mRecommendTabLayout, gift_tab_select_layout1,
                         mRecommendTab, gift_tab_select_layout2, mRecommendTab2;
    private ImageView mImgViewTabNow;
    private ImageView mImgViewTabNow2;
    
    private ViewPager mRecommendedPager;
    
    private List<View> itemViews;
    
    private int color_red, color_gray;
    /**
     * Half the screen width, used both as the width of each tab indicator and as the distance the
     * indicator slides between the two tabs.
     */
    private int one;
    /**
     * Index of the selected comment-pager page, 0 for the description and 1 for the comments;
     * setViewPageHeight picks its height from this.
     */
    private int currIndex = 0;
    /**
     * Pixel heights of the description page and the comment page; the handler raises each to at
     * least the screen height before applying it.
     */
    private int listHeight, webHeight;
    private int alreadyMovePx = 0, alreadyMovePx2 = 0;
    
    private ShareDialog mShareDialog;
    
    /**
     * Result flags sent back by setResult: whether the like state differs from its snapshot and
     * whether a comment was posted here.
     */
    private boolean isCollectionOperation = false;
    private boolean isCommentOperation = false;
    
    /**
     * Like-button state snapshot that setResult compares against; it is taken on first resume and
     * taken again after each successful detail lookup.
     */
    private boolean   isStatusChangeOld = false;
    /**
     * Guards the snapshot in onResume so later resumes, such as returning from login, do not
     * overwrite it.
     */
    private boolean   isFirstResume = true;
    private LinearLayout mLnPrice;
    
    private HeightManager.LELE_MODE mLeleMode;
    
    @Override
    protected void onResume() {
        super.onResume();
        // The account is re-read on every resume, so a login finished in another screen takes
        // effect when this screen returns.
        mAccountModel = TheApplication.mAccountController.getAccountInfo(this, false);
        isLogin = mAccountModel != null;
        mBottomView.setLikeImageActivated(isCollection && isLogin); // 自己收藏过才设为true
        mBottomView.setAccModel(mAccountModel);
        mEditView.setAccountModel(mAccountModel);
        // Snapshot used by setResult to decide whether the collection state changed, taken on
        // the first resume only.
        if (isFirstResume) {
            isStatusChangeOld   = this.mBottomView.getLikeImageActivated();
            isFirstResume = false;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the task and the timer are cancelled so no carousel tick posts to the handler after
        // the activity is gone.
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Drops queued network requests filed under these two tags, which match the two detail
        // lookups started by this screen.
        TheApplication.getInstance().cancelPendingRequests
        ("getOldGiftDeteil");
        TheApplication.getInstance().cancelPendingRequests
        ("getGiftDeteil");
    }
    
    /**
     * Order matters: sizes and fonts are read first, the intent model is read, the detail request
     * is started, the collection flag is read, and only then are views bound and filled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_recommended_details_activity);
        
        mHeightManager = TheApplication.mHeightManager;
        mFontManagerImpl = TheApplication.mFontManager;
        mScreenWidth = mHeightManager.getScreenWidth();
        mScreenHeight = mHeightManager.getScreenHeight();
        mTabHeight = mHeightManager.getLeleViewHeight128();
        one = mScreenWidth / 2;
        mEditLayoutHeight = mHeightManager.getLeleViewHeight220();
        mEditerInfoHeight = mHeightManager.getLeleViewHeight190();
        mEditIconHeight = mHeightManager.getLeleViewHeight110();
        // Example: on a 1080 px wide screen each comment row is counted as 216 px.
        mCommentItemHeight = mScreenWidth / 5;
        
        // The stored display mode picks Children or Parent sizing, and every top-bar height and
        // font size below is looked up for that mode.
        if(StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG){
            mLeleMode = HeightManager.LELE_MODE.Children;
        }else{
            mLeleMode = HeightManager.LELE_MODE.Parent;
        }
        mViewHeight = (int) mHeightManager.getLeleTopbarHeight(mLeleMode);
        mViewHeight30 = mHeightManager.getLeleViewHeight30();
        
        mTitleSize = mFontManagerImpl.getLeleTitleSize(mLeleMode);
        mHintSize = mFontManagerImpl.getLeleHintSize(mLeleMode);
        mTextSize46 = mFontManagerImpl.getLelePopuPSize(mLeleMode);
        mTextSize52 = mFontManagerImpl.getLeleButtonSize(mLeleMode);
        
        // The intent must carry a GiftModel under the key "GiftModel"; it is dereferenced on the
        // next line with no null check.
        mGiftModel = (GiftModel) this.getIntent().getSerializableExtra("GiftModel");
        mCommentCount = mGiftModel.getGiftCommentCount();
        mTaobaoId = mGiftModel.getTaobaoGiftId();
        mGiftId = mGiftModel.getGiftId();
        
        // Starts the detail lookup; its callback later swaps in the returned model and refreshes
        // the text fields, bottom bar and like snapshot.
        getDeteielData(mTaobaoId);
        
        // Read from the local DB; liking or unliking updates it with the DB.
        isCollection = GiftDBHelper.getHaveGiftCollection(this, mGiftId);
        color_red = getResources().getColor(R.color.common_color_red);
        color_gray = getResources().getColor(R.color.gray);
        
        initView();
        initData();
    }
    
    /**
     * Builds the carousel and comment pager from the model, then fills the name, price and
     * description fields.
     */
    private void initData() {
        if (mGiftModel != null) {
            initRecentBirthday();
        }
        loadGiftData();
    }

    /**
     * Binds the scroll view, carousel frame, price row, comment button, bottom bar, editor and the
     * sticky tab copy, and sizes them from the HeightManager values read in onCreate.
     */
    private void initView() {
        
        initTitle();
        
        mScrollView = (PullableScrollView) findViewById(R.id.gift_recommend_details_scrollview);
        mScrollView.setOnScrollListener(this);
        
        line = (TextView) findViewById(R.id.line1);
        // The divider's height is overridden in code with the 30-unit height instead of the layout
        // value.
        line.getLayoutParams().height = mViewHeight30;
        
        mTopLayoutHeight = (LinearLayout) findViewById(R.id.top_layout_height);
        mRecentBirthdayLayout = (FrameLayout) findViewById(R.id.recent_birthday_layout);
        LinearLayout.LayoutParams mBirthdayLayoutParams = (LinearLayout.LayoutParams) mRecentBirthdayLayout.getLayoutParams();
        // The carousel frame's height is set from the 1080-unit height.
        mBirthdayLayoutParams.height = (int) mHeightManager.getLeleViewHeight1080();
        mCover = (ImageView) findViewById(R.id.cover);
        mCover.setVisibility(View.GONE);
        mVPageRecentBirthday = (ViewPager) findViewById(R.id.recent_birthday);
        viewGroupDots = (LinearLayout) findViewById(R.id.dots_container);
        mgiftInfo = (TextView) findViewById(R.id.gift_discript_info);
        
        int padding = mHeightManager.getLeleViewWidth40();
        int padding50 = mHeightManager.getLeleViewWidth50();
        int height6 = mHeightManager.getLeleViewHeight6();
        int padding10 = mHeightManager.getLeleViewHeight10();
        mHeightManager.getLeleViewHeight70();
        mLnPrice = (LinearLayout) findViewById(R.id.ln_price);
        mLnPrice.setPadding(padding, padding50, padding, padding10);
        
        mgiftInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) mTextSize46);
        mgiftInfo.setTextColor(getResources().getColor(R.color.common_color_graydk_black_text));
        mgiftInfo.setPadding(padding, 0, padding, padding10);
        // mType is the pixel unit, so the sizes below are taken as raw pixels.
        mType = TypedValue.COMPLEX_UNIT_PX;
        
        mGiftName = (TextView)findViewById(R.id.gift_recommend_gift_name);
        mGiftName.setTextSize(mType, (float) mTextSize52);
        
        mGiftPrice = (TextView)findViewById(R.id.gift_recommend_gift_price);
        mGiftPrice.setTextSize(mType, (float) mTextSize52);
        
        mImgComment = (ImageView)findViewById(R.id.imageview_comment_to);
        // The comment button is sized as a square using the 128-unit height on both sides.
        int commentToSize = mHeightManager.getLeleViewHeight128();
        android.widget.RelativeLayout.LayoutParams commentToParam = (android.widget.RelativeLayout.LayoutParams) mImgComment.getLayoutParams();
        commentToParam.height = commentToSize;
        commentToParam.width = commentToSize;
        mImgComment.setOnClickListener(this);
        
        // The bottom bar and the comment editor take turns on screen: the bar starts visible and
        // the editor hidden, and onClick and changeBottomView swap them.
        mBottomView = (GiftDetailBottomBar)findViewById(R.id.gift_bottom_view);
        mBottomView.setOnGiftDetailBottomListener(this);
        mBottomView.setVisibility(View.VISIBLE);
        
        mEditView = (GiftEditTextView)findViewById(R.id.gift_edit_text);
        mEditView.setOnEditTextListener(this);
        mEditView.setVisibility(View.GONE);
        
        gift_tab_select_layout2 = (LinearLayout) findViewById(R.id.gift_tab_select_layout2);
        RelativeLayout.LayoutParams tabLayout2Params = (RelativeLayout.LayoutParams) gift_tab_select_layout2.getLayoutParams();
        // The sticky copy of the tab bar is 4 px taller than the tab row and stays invisible until
        // onScrollFast sees the scroll pass mScrollCoordinateY.
        tabLayout2Params.height = mTabHeight + 4;
        gift_tab_select_layout2.setVisibility(View.INVISIBLE);
        
        mRecommendTab2 = (LinearLayout) gift_tab_select_layout2.findViewById(R.id.recommend_tab);
        LinearLayout.LayoutParams recommendTabParams = (LinearLayout.LayoutParams) mRecommendTab2.getLayoutParams();
        recommendTabParams.height = mTabHeight;
        mDescript2 = (TextView) gift_tab_select_layout2.findViewById(R.id.recommended_strategy);
        mDescript2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        mDescript2.setText(R.string.picture_summary);
        // Index 0 and 1 match the pager order built in prepareViewpager, description first and
        // comments second.
        mDescript2.setOnClickListener(new MyOnClickListener(0));
        
        mCommentTo2 = (TextView) gift_tab_select_layout2.findViewById(R.id.recommended_gift);
        mCommentTo2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        mCommentTo2.setText(getString(R.string.evaluatoin1, mCommentCount));
        mCommentTo2.setOnClickListener(new MyOnClickListener(1));
        
        mImgViewTabNow2 = (ImageView) gift_tab_select_layout2.findViewById(R.id.animation_pic);
        RelativeLayout.LayoutParams tabParmas = (RelativeLayout.LayoutParams) mImgViewTabNow2.getLayoutParams();
        tabParmas.height = height6;
        // The sticky indicator is half the screen wide so it covers exactly one of the two tabs.
        tabParmas.width = one;
    }

    /**
     * Does nothing while mGiftModel is null; otherwise it hands the model to the bottom bar and
     * chooses which set of model fields to show.
     */
    private void loadGiftData() {
        if (mGiftModel != null) {
            mBottomView.setGiftModel(mGiftModel);
            // A new-style model is recognized by a non-null getPrice(); for example a Taobao
            // lookup result with a price shows title and price and hides the description, while a
            // model without one falls back to the old fields.
            if (isNewUrl) {
                if (mGiftModel.getPrice() == null) {
                    setOldGiftProperty();
                } else {
                    setNewGiftProperty();
                }
            } else {
                setOldGiftProperty(); 
            }
        }
    }

    /**
     * New-style layout: hides the description line and shows the price from getPrice() after the
     * U+FFE5 currency sign, with the title as the name.
     */
    private void setNewGiftProperty() {
        mgiftInfo.setVisibility(View.GONE);
        mGiftPrice.setText("\uffe5" + mGiftModel.getPrice());
        mGiftName.setText(mGiftModel.getTitle());
    }
    
    /**
     * Old-style layout: shows the description line and reads price, name and description from the
     * gift-prefixed getters.
     */
    private void setOldGiftProperty() {
        mgiftInfo.setVisibility(View.VISIBLE);
        mGiftPrice.setText("\uffe5" + mGiftModel.getGiftPrice());
        mGiftName.setText(mGiftModel.getGiftName());
        mgiftInfo.setText(mGiftModel.getGiftDescription());
    }

    /**
     * Sets up the title bar with back and share actions; both actions are wired through the
     * anonymous OnTitleListener.
     */
    private void initTitle() {
        
        mDetailsTitle = (GiftTitleBarView) findViewById(R.id.gift_details_title);
        mDetailsTitle.setTitleMidText(R.string.gift_details);
        mDetailsTitle.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        mDetailsTitle.setTitleMidTextColor(getResources().getColor(R.color.common_color_black2_text));
        mDetailsTitle.setTitleBackground(R.color.common_color_white, true);
        mDetailsTitle.setTitleOperationShow(true);
        mDetailsTitle.setTitleOperaImageRes(R.drawable.icon_share);
        mDetailsTitle.setOnTitleListener(new OnTitleListener(){

            @Override
            public void onTitleBackClickListener() {
                mEditView.removeEditFocus();
                // Focus is removed from the editor first, and the result is set and the activity
                // finished only 400 ms later on the main handler.
                mMyHandler.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        setResult();
                        finish();
                    }
                }, 400);
            }

            @Override
            public void onTitleOperationClickListener() {
                // The share dialog is built on the first tap only; later taps reuse it through
                // showDialog.
                if (mShareDialog != null) {
                    mShareDialog.showDialog();
                } else if(mGiftModel != null) {
                    ShareModel shareModel = new ShareModel();
                    BitmapDrawable bd = null;
                    try {
                        // The drawable may be absent or not a BitmapDrawable; any exception here
                        // just leaves bd null, so the share goes out without a bitmap.
                        bd = (BitmapDrawable) image.getDrawable();
                    } catch (Exception e) {
                    }
                    if (bd != null) {
                        shareModel.mWXBitmap = bd.getBitmap();
                    }
                    shareModel.mTitle = mGiftModel.getGiftName();
                    shareModel.mDescription = mGiftModel.getGiftDescription();
                    // The main picture's URL comes first in the share image list, and any carousel
                    // URLs follow after it.
                    shareModel.mQQImageUrl = ChildendConstant.getGiftPictureUrl(mGiftModel.getGiftPicUrl());
                    
                    ArrayList<String> imageurls = new ArrayList<String>();
                    imageurls.add(shareModel.mQQImageUrl);
                    if(mGiftModel.getGiftPicUrls() != null){
                        for (String imageUrl : mGiftModel.getGiftPicUrls()) {
                            imageurls.add(imageUrl);
                        }
                    }
                    shareModel.mQQShareImage = imageurls;
                    // The share link is the detail share URL constant followed by the gift id.
                    shareModel.mSkipUrl = ChildendConstant.GIFT_GET_GIFT_SHARE_DETAIL_URL + mGiftModel.getGiftId();
                    LogUtil.e("shareURl", "url:"+shareModel.mSkipUrl);
                    shareModel.mShareType = ShareDialog.SHARE_TYPE_DEFAULT;
                    mShareDialog = new ShareDialog(GiftRecommendDetails.this, R.string.share_to,
                            R.array.share_method_name, shareModel);
                }
            }
            
        });
    }
    /**
     * Only one comment load runs at a time: a call made while mCommentTask is set is dropped, and
     * onPostExecute clears the field to allow the next load.
     */
    private void loadCommentList(int currPage, int size) {
        if (mCommentTask == null) {
            mCommentTask = new CommentAsyncTask();
            // The three integers become params[0], params[1] and params[2] of doInBackground,
            // which passes them to getGiftComments in that order.
            mCommentTask.execute(currPage, size, 1000);
        }
    }
    
    /**
     * initViewPager must run before initDot because the dot count comes from itemViews, and the
     * size captured here sets the wrap point of the timer counter.
     */
    private void initRecentBirthday() {
        initViewPager();
        initDot();
        final int mViewsSize = itemViews.size();
        initCommentViewPager();
        // The timer is scheduled only once, guarded by timerTask, so calling this again does not
        // stack extra ticks.
        if (timerTask == null) {
            timerTask = new TimerTask() {

                @Override
                public void run() {
                    mMyHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // The runnable reads the counter when the main thread runs it, not
                            // when it was posted, so it shows whatever value the counter holds at
                            // that moment.
                            mVPageRecentBirthday.setCurrentItem(atomicInteger.get(), true);
                            
                        }
                    });
                    // Wrap example with 3 images: the counter goes 0, 1, 2, then 3 is over 2 and 3
                    // is subtracted, giving 0 again.
                    atomicInteger.incrementAndGet();
                    if (atomicInteger.get() > mViewsSize - 1) {
                        atomicInteger.getAndAdd(-mViewsSize);
                    }
                }
            };
            if (mTimer == null) {
                mTimer = new Timer();
            }
            // First tick comes after 4 s, then one every 4 s until onDestroy cancels the timer.
            mTimer.schedule(timerTask, 4000, 4000);
        }
    }

    /**
     * Sets up the in-scroll tab bar and the two-page pager for the description and the comments;
     * it mirrors the sticky copy built in initView.
     */
    private void initCommentViewPager() {
        gift_tab_select_layout1 = (LinearLayout) findViewById(R.id.gift_tab_select_layout1);
        LinearLayout.LayoutParams tabLayout1Params = (LinearLayout.LayoutParams) gift_tab_select_layout1.getLayoutParams();
        tabLayout1Params.height = mTabHeight + 4;
        
        mRecommendTabLayout = (LinearLayout) findViewById(R.id.recommend_tab_layout);
        
        mRecommendTab = (LinearLayout) findViewById(R.id.recommend_tab);
        LinearLayout.LayoutParams recommendTabParams = (LinearLayout.LayoutParams) mRecommendTab.getLayoutParams();
        recommendTabParams.height = mTabHeight;
        mDescript = (TextView) findViewById(R.id.recommended_strategy);
        mDescript.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        mDescript.setText(R.string.picture_summary);
        
        mDescript.setOnClickListener(new MyOnClickListener(0));
        
        mCommentTo = (TextView) findViewById(R.id.recommended_gift);
        mCommentTo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        mCommentTo.setText(getString(R.string.evaluatoin1, mCommentCount));
        
        mCommentTo.setOnClickListener(new MyOnClickListener(1));
        
        mImgViewTabNow = (ImageView) findViewById(R.id.animation_pic);
        RelativeLayout.LayoutParams tabParmas = (RelativeLayout.LayoutParams) mImgViewTabNow.getLayoutParams();
        // The in-scroll indicator is pinned left, half the screen wide and 4 px tall;
        // onPageSelected slides it with a translate animation.
        tabParmas.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tabParmas.width = one;
        tabParmas.height = 4;
        
        mGiftRrecommendedLayout = (LinearLayout) findViewById(R.id.gift_recommended_viewPager_layout);

        mRecommendedPager = (ViewPager) findViewById(R.id.recommended_pager);
        mRecommendedPager.setOnPageChangeListener(this);
        
        // Building the pages also starts the WebView load and the first comment load.
        final List<View> views = prepareViewpager();
        
        // The adapter serves the two fixed views from the captured list, and an item's key object
        // is its own view.
        mRecommendedPager.setAdapter(new PagerAdapter() {
            
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                    return arg0 == arg1;
            }
            
            @Override
            public int getCount() {
                // getCount reports 0 when the list is null and otherwise the list size, which is 2
                // here.
                return views == null ? 0 : views.size();
            }
            
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView(views.get(position));
            }
            
            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(views.get(position));
                return views.get(position);
            }
        });
        
    }
    
    /**
     * Inflates both pager pages and returns them with the description page first; it also binds
     * the no-comments view, the WebView and the comment list.
     */
    private List<View> prepareViewpager() {
        LayoutInflater li = LayoutInflater.from(this);
        View mwebviewLayout = li.inflate(R.layout.layout_gift_detail_webview, null);
        View mListViewLayout = li.inflate(R.layout.layout_gift_detail_listview, null);
        mNoCommentsLayout = (LinearLayout) mListViewLayout.findViewById(R.id.no_comments);
        mNoCommentsLayout.setOnClickListener(this);
        mTextNoComment  = (TextView) mListViewLayout.findViewById(R.id.gift_strategy_comment_no);
        mTextNoComment.setText(R.string.no_gift_comment);
        mTextNoComment.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        mWebViewLayout = (LinearLayout) mwebviewLayout.findViewById(R.id.webview_layout);
        
        mWebview = (WebView) mwebviewLayout.findViewById(R.id.webview_gift_detail);
        WebSettings mWebSettings = mWebview.getSettings();
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebview.setFocusable(false);
        // Cache and history are cleared before each load so the description page is fetched again
        // each time.
        mWebview.clearCache(true);
        mWebview.clearHistory();
        // The description URL is a constant prefix followed by the gift id of the model known at
        // this point.
        String url = ChildendConstant.GIFT_PICTURE_TEXT_DESCRIPTION
                + mGiftModel.getGiftId();
        mWebview.loadUrl(url);
        // Each progress step recomputes webHeight and asks the handler to resize the pages.
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Content height times scale converts page units to screen pixels. It is
                // recomputed on every progress step, and each step triggers a relayout through
                // HANDLER_SET_LAYOUT_PARAMS.
                webHeight = (int) (view.getContentHeight() * view.getScale());
                Message message = mMyHandler.obtainMessage(HANDLER_SET_LAYOUT_PARAMS);
                mMyHandler.sendMessage(message);
            }
        });
        
        mMyListViewLayout = (LinearLayout) mListViewLayout.findViewById(R.id.listview_gift_detail_layout);
        mMyListViewLayout.setOnClickListener(this);
        mMyListView = (MyListView) mListViewLayout.findViewById(R.id.listview_gift_detail);
        mMyListView.setFocusable(false);
        
        // The adapter gets the same row height used to compute listHeight, so the estimate matches
        // the rows.
        mCommentAdapter = new CommentAdapter(this, mCommentItemHeight);
        mMyListView.setAdapter(mCommentAdapter);
        // The known comment count is passed as the size argument, so the first request asks for as
        // many comments as the model reports.
        loadCommentList(mCurrentPage, mCommentCount);
        
        ArrayList<View> views = new ArrayList<View>();
        views.add(mwebviewLayout);
        views.add(mListViewLayout);
        return views;
    }
    
    /**
     * Builds one ImageView per picture URL; with no URLs it builds 3 placeholder views, so the
     * carousel always has at least 3 pages.
     */
    private void initViewPager() {
        itemViews = new ArrayList<View>(); 
        String[] urls = mGiftModel.getGiftPicUrls();
        int size = 3;
        if(urls != null && urls.length > 0){
            size = urls.length;
        }
        for (int i = 0; i < size; i++) {
            image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundResource(R.drawable.gift_image_default_bg_square);
            try {
                if(urls != null && urls.length > 0){
                    // Loading goes through BitmapUtil with the handler; a URL is first turned into
                    // a full picture URL by ChildendConstant.
                    BitmapUtil.getImageDrawable(this, mMyHandler, image, ChildendConstant.getGiftPictureUrl(urls[i]));
                }else{
                    BitmapUtil.getImageDrawable(this, mMyHandler, image, "image_path");
                }
            } catch (Exception e) {
                e.printStackTrace();
                image.setImageResource(R.drawable.icon_mother);
            }
            itemViews.add(image);
        }  
        mVPageRecentBirthday.setAdapter(adapter);
        mVPageRecentBirthday.setOnPageChangeListener(pageChangeListener);
        // The dots row is hidden when there is only one page or none.
        if (itemViews.size() <= 1) {
            viewGroupDots.setVisibility(View.GONE);
        } else {
            viewGroupDots.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the dots row from scratch, one dot per carousel page, with the first dot marked
     * selected.
     */
    private void initDot() {
        if (viewGroupDots != null) {
            viewGroupDots.removeAllViews();
        }
        dots = new ImageView[itemViews.size()];
        int dotSize = (int) getResources().getDimension(R.dimen.news_dot_size);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
        // The margins are raw pixels, 4 left and right and 3 top and bottom, shared by every dot
        // through one LayoutParams instance.
        layoutParams.setMargins(4, 3, 4, 3);
        ImageView dot;
        for (int i = 0; i < itemViews.size(); i++) {
            dot = new ImageView(this);
            dot.setLayoutParams(layoutParams);
            dots[i] = dot;
            dots[i].setTag(i); 
            if (i == 0) {
                dots[i].setBackgroundResource(R.drawable.newscenter_dotc);
            } else {
                dots[i].setBackgroundResource(R.drawable.newscenter_dotn);
            }
            viewGroupDots.addView(dots[i]);
        }
    }

    /**
     * Keeps the carousel dots in step with the visible page.
     */
    private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Each pass marks the selected dot and resets the current one if it is not selected,
            // so when the loop ends only the selected dot is highlighted.
            for (int i = 0; i < dots.length; i++) {
                dots[position].setBackgroundResource(R.drawable.newscenter_dotc);
                if (position != i) {
                    dots[i].setBackgroundResource(R.drawable.newscenter_dotn);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Carousel adapter backed by itemViews; the bound checks return null or skip removal for a
     * position outside the list.
     */
    PagerAdapter adapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return itemViews.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            if (position < itemViews.size()) {
                ((ViewPager) container).removeView(itemViews.get(position));
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View view = null;
            if (position < itemViews.size()) {
                view = itemViews.get(position);
                ((ViewPager) container).addView(view, 0);
            }
            return view ;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    };

    /**
     * Opens the comment editor from the comment button, and closes it when the comment area or
     * list is tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_comment_to:
                //回复评论
                if (CommonUtil.isLogin(this)) {
                    mBottomView.setVisibility(View.GONE);
                    mEditView.setVisibility(View.VISIBLE);
                    mEditView.requestEditFocus();
                    isWriteComment = true;
                } else {//用户没有登录
                    CommonUtil.gotoLoginActivity(this);
                }
                break;
            // Any of these views closes the editor and brings back the bottom bar without touching
            // isWriteComment.
            case R.id.textview_author_recommend:
            case R.id.listview_gift_detail_layout:
            case R.id.imageview_text_open:
            case R.id.no_comments:
                mEditView.setVisibility(View.GONE);
                mBottomView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    
    /**
     * Back while writing closes the editor and consumes the key; every other key press first
     * records the result and then runs the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isWriteComment) {
            changeBottomView();
            return true;
        } else {
            setResult();
            return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * A status of 1 is handled as a successful like or unlike, so the local DB and flag change
     * only then; any other status only shows a failure toast.
     */
    @Override
    public void onLikeClickListener(boolean isCheck, int status) {
        if(status == 1){
            // onResume shows the heart from this flag
            isCollection = isCheck;
            if(isCheck){
                CollectGiftModel collectGiftModel = new CollectGiftModel();
                collectGiftModel.setCollectGiftId(mGiftModel.getGiftId());
                collectGiftModel.setCollectName(mGiftModel.getGiftName());
                collectGiftModel.setCollectPrice(mGiftModel.getGiftPrice());
                collectGiftModel.setCollectPicUrl(mGiftModel.getGiftPicUrl());
                collectGiftModel.setCollectBuyLink(mGiftModel.getGiftBuyLink());
                collectGiftModel.setCollectDescription(mGiftModel.getGiftDescription());
                // The stored favorite count is the model's count plus one, counting this like.
                collectGiftModel.setCollectFavoritecount(mGiftModel.getGiftFavoriteCount() + 1);
                collectGiftModel.setCollectSharecount(mGiftModel.getGiftShareCount());
                collectGiftModel.setCollectCommentcount(mGiftModel.getGiftCommentCount());
                collectGiftModel.setCollectCreatedate(mGiftModel.getGiftCreateDate());
                GiftDBHelper.saveOneGiftCollection(this, collectGiftModel);
            }else {
                GiftDBHelper.deleteGiftCollection(this, mGiftModel.getGiftId());
            }
        }else{
            // isCheck says which action failed, adding or removing, and picks the matching toast.
            if(isCheck){
                mMyHandler.sendEmptyMessage(HANDLER_ADD_COLLECTION_FAIL);
            }else{
                mMyHandler.sendEmptyMessage(HANDLER_DEL_COLLECTION_FAIL);
            }
        }
    }
    
    /**
     * Message codes for MyHandler.
     */
    private final int HANDLER_ADD_COLLECTION_FAIL = 1;
    /**
     * Codes 1 and 3 show the add and remove failure toasts; 100 resizes the pager pages.
     */
    private final int HANDLER_DEL_COLLECTION_FAIL = 3;
    private final int HANDLER_SET_LAYOUT_PARAMS = 100;
    
    /**
     * Bound to the main looper, so messages and runnables from the timer and the send thread run
     * on the UI thread.
     */
    private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
    
    private class MyHandler extends Handler {
        
        public MyHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_ADD_COLLECTION_FAIL:
                    RuyiToast.show(GiftRecommendDetails.this, R.string.gift_add_collect_fail);
                    break;
                case HANDLER_DEL_COLLECTION_FAIL:
                    RuyiToast.show(GiftRecommendDetails.this, R.string.gift_del_collect_fail);
                    break;
                // Each page is made at least one screen tall: with a 1920 px screen, a 900 px
                // comment list becomes 1920 px, while a 3000 px page keeps 3000 px.
                case HANDLER_SET_LAYOUT_PARAMS:
                    if (webHeight <= mScreenHeight) {
                        webHeight = mScreenHeight;
                    }
                    ViewPager.LayoutParams params1 = new ViewPager.LayoutParams();
                    params1.width = ViewPager.LayoutParams.MATCH_PARENT;
                    params1.height = webHeight;
                    mWebViewLayout.setLayoutParams(params1);
                    
                    if (listHeight <= mScreenHeight) {
                        listHeight = mScreenHeight;
                    }
                    ViewPager.LayoutParams params2 = new ViewPager.LayoutParams();
                    params2.width = ViewPager.LayoutParams.MATCH_PARENT;
                    params2.height =  listHeight;
                    mMyListViewLayout.setLayoutParams(params2);
                    
                    // Once both pages are sized, the outer pager container takes the height of the
                    // page now selected.
                    setViewPageHeight();
                    
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Called by the bottom bar when an action needs a login; it opens the account screen.
     */
    @Override
    public void onNoLoginWarn() {
        // 跳转到登录界面
        Intent intent = new Intent(this, AccountMainActivity.class);
        startActivity(intent);
    }
    
    /**
     * Buying tries the open item id first through the Alibaichuan helper, then the buy link; with
     * neither, a logged-in user gets the report dialog and others get the login screen.
     */
    @Override
    public void onGoShoppingClickListener() {
        if(mGiftModel.getOpen_iid() != null){
            AlibaichuanUtils.showTaokeItemDetailByItemId(this, mGiftModel.getOpen_iid());
        }else if(mGiftModel.getGiftBuyLink() != null){
            startBuyLink();
        }else{
            if(CommonUtil.isLogin(this)){
                new ReportDialog(this, mAccountModel.user_jid, mGiftId);
            }else{
                CommonUtil.gotoLoginActivity(this);
            }
        }
    }
    
    /**
     * Opens the gift's buy link; nothing happens when the model is null or the link is null or 4
     * characters or shorter.
     */
    private void startBuyLink() {
        Intent intent = new Intent();

        if (mGiftModel != null) {
            String url = mGiftModel.getGiftBuyLink();
            if (url != null && url.length() > 4) {
                try {
                    Uri content_url = Uri.parse(url);
                    // If the Taobao app is installed, the link opens in its browser activity;
                    // otherwise it opens in GiftDetailsWebView with the link and, for a logged-in
                    // user, the user jid and gift id.
                    if (CommonUtil.getInstalledState("com.taobao.taobao", this)) {
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(content_url);
                        intent.setClassName("com.taobao.taobao",
                                "com.taobao.browser.BrowserActivity");
                    } else {
                        intent.setClass(this, GiftDetailsWebView.class);
                        intent.putExtra("gift_buy_link",
                                mGiftModel.getGiftBuyLink());
                        if (isLogin)
                        {
                            intent.putExtra("userjid",mAccountModel.user_jid);
                            intent.putExtra("gift_id",mGiftModel.giftId);
                        }
                    }
                    startActivity(intent);
                }  catch (Exception e) {
                    intent.setClass(this, GiftDetailsWebView.class);
                    intent.putExtra("gift_buy_link", url);
                    if (isLogin)
                    {
                        intent.putExtra("userjid",mAccountModel.user_jid);
                        intent.putExtra("gift_id",mGiftModel.giftId);
                    }
                    startActivity(intent);
                }
            }
        }
    
    }

    /**
     * Empty or null text is ignored; otherwise the comment is sent on a new background thread and
     * the outcome is posted to the main handler.
     */
    @Override
    public void onSendClickListener(final String content) {
        if (content != null && content.length() > 0) {
            new Thread() {
                @Override
                public void run() {
                    int result = ChildendUtils.addGiftComment(GiftRecommendDetails.this,
                            mAccountModel.user_jid, mGiftModel.getGiftId(), content, 1000);
                    // The editor's sending flag is cleared whether the send worked or not, before
                    // the outcome is shown.
                    mEditView.setIsAddCommentIng(false);
                    // A result of 1 is treated as success; any other value shows the failure
                    // toast.
                    if (result == 1) {
                        mMyHandler.post(new Runnable() {
                            
                            @Override
                            public void run() {
                                isCommentOperation = true;
                                // After a post the list reloads from page 1, asking for the raised
                                // count, and both tab labels show the raised count until the load
                                // replaces it.
                                mCurrentPage = 1;
                                //添加评论成功
                                mCommentCount++;
                                mEditView.removeEditFocus();
                                changeBottomView();
                                mGiftModel.setGiftCommentCount(mCommentCount);
                                mCommentTo.setText(getString(R.string.evaluatoin1, mCommentCount));
                                mCommentTo2.setText(getString(R.string.evaluatoin1, mCommentCount));
                                loadCommentList(mCurrentPage, mCommentCount);
                                RuyiToast.show(GiftRecommendDetails.this, R.string.comment_success);
                            }
                        });
                    } else {
                        mMyHandler.post(new Runnable() {
                            
                            @Override
                            public void run() {
                                RuyiToast.show(GiftRecommendDetails.this, R.string.comment_fail);
                            }
                        });
                    }
                }
            }.start();
        }
    }
    /**
     * Closes the comment editor and shows the bottom bar again, clearing the writing flag used by
     * onKeyDown.
     */
    private void changeBottomView() {
        isWriteComment = false;
        mBottomView.setVisibility(View.VISIBLE);
        mEditView.setVisibility(View.GONE);
    }
    
    /**
     * Fills the result intent. Example: with a snapshot of false and the heart now active,
     * isCollectionOperation is true, so the caller learns the gift was liked here.
     */
    private void setResult() {
        if (mGiftModel != null) {
            boolean isChangeNew = this.mBottomView.getLikeImageActivated();//变化后的收藏按钮状态
            isCollectionOperation   = isChangeNew != this.isStatusChangeOld;
            Intent intent = new Intent();
            intent.putExtra(EXTRA_GIFT_COLLECTION_OPERATION, isCollectionOperation);
            intent.putExtra(EXTRA_GIFT_COLLECTION_ID, mGiftModel.getGiftId());
            intent.putExtra(EXTRA_GIFT_COMMENT_OPERATION, isCommentOperation);
            intent.putExtra(EXTRA_GIFT_COMMENT_COUNT, mCommentCount);
            setResult(RESULT_OK, intent);
        }
    }
    @Override
    public void onScrollLazy(int scrollY) {
        
    }

    /**
     * Shows the sticky tab copy once the scroll reaches the top layout's height and hides it below
     * that; visibility is set only when it would change.
     */
    @Override
    public void onScrollFast(int scrollY) {
        mScrollY = scrollY;
        if (scrollY >= mScrollCoordinateY) {
            if (gift_tab_select_layout2.getVisibility() == View.INVISIBLE) {
                gift_tab_select_layout2.setVisibility(View.VISIBLE);
            }
        } else {
            if (gift_tab_select_layout2.getVisibility() == View.VISIBLE) {
                gift_tab_select_layout2.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The top layout's height is read here because it is only measured after layout; until the
     * first focus change the threshold stays 0.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        mScrollCoordinateY = mTopLayoutHeight.getHeight();
        super.onWindowFocusChanged(hasFocus);
    }
    
    /**
     * Tab click handler: switches the pager to its own index and closes the editor, and does
     * nothing when that tab is already selected.
     */
    public class MyOnClickListener implements OnClickListener {

        private int index = 0;
        
        public MyOnClickListener(int i) {
            this.index = i;
        }
        
        @Override
        public void onClick(View v) {
            if (currIndex != index) {
                mEditView.setVisibility(View.GONE);
                mBottomView.setVisibility(View.VISIBLE);
                mRecommendedPager.setCurrentItem(index);
            }
        }
    }
    
    /**
     * When the user had scrolled past the tab bar, a page change scrolls back to the threshold so
     * the new page starts just under the tabs.
     */
    @Override
    public void onPageScrollStateChanged(int position) {
        if (mScrollY >= mScrollCoordinateY)
            mScrollView.scrollTo(0, mScrollCoordinateY);
    }

    @Override
    public void onPageScrolled(int position, float alpha, int arg2) {
    }

    /**
     * Colors the selected tab red and the other gray in both tab bars, shows the comment button
     * only on the comment page, slides both indicators and resizes the pager.
     */
    @Override
    public void onPageSelected(int position) {

        Animation animation = null;
        switch (position) {

            case 0:
                mDescript.setTextColor(color_red);
                mCommentTo.setTextColor(color_gray);
                mDescript2.setTextColor(color_red);
                mCommentTo2.setTextColor(color_gray);
                mImgComment.setVisibility(View.GONE);
                // Example on a 1080 px screen: one is 540, so the indicator slides from 540 px
                // back to 0 for the description tab.
                animation = new TranslateAnimation(one, 0, 0, 0);
                break;
            case 1:
                mCommentTo.setTextColor(color_red);
                mDescript.setTextColor(color_gray);
                mCommentTo2.setTextColor(color_red);
                mDescript2.setTextColor(color_gray);
                mImgComment.setVisibility(View.VISIBLE);
                animation = new TranslateAnimation(0, one, 0, 0);
                break;
        }
        currIndex = position;
        // fillAfter keeps the indicator at its end offset after the 300 ms slide; the same
        // animation object drives both indicators.
        animation.setFillAfter(true);
        animation.setDuration(300);
        
        mImgViewTabNow.startAnimation(animation);
        mImgViewTabNow2.startAnimation(animation);
        setViewPageHeight();
    }
    
    /**
     * Gives the pager container the height of the selected page, reading webHeight or listHeight
     * as they stand; the clamp to screen height only happens in the handler.
     */
    private void setViewPageHeight() {
        LinearLayout.LayoutParams params3 = null;
        if (currIndex == 0) {
            params3 = new LinearLayout.LayoutParams
            (LinearLayout.LayoutParams.MATCH_PARENT, webHeight);
        } else {
            params3 = new LinearLayout.LayoutParams
            (LinearLayout.LayoutParams.MATCH_PARENT, listHeight);
        }
        mGiftRrecommendedLayout.setLayoutParams(params3);
    }
    
    /**
     * Looks up the detail by Taobao id; a result replaces the model, refreshes the fields and
     * account state, and retakes the like snapshot, while null switches to the old-style lookup.
     */
    public void getDeteielData(String openIdd) {
        OnResultListener<GiftModel> onResultListener = new OnResultListener<GiftModel>() {
            @Override
            public int onResult(List<GiftModel> objectList, GiftModel object) {
                if (object != null) {
                    mGiftModel = object;
                    loadGiftData();
                    mAccountModel = TheApplication.mAccountController.getAccountInfo(GiftRecommendDetails.this, false);
                    isLogin = mAccountModel != null;
                    mBottomView.setLikeImageActivated(isCollection && isLogin); // 自己收藏过才设为true
                    mBottomView.setAccModel(mAccountModel);
                    mEditView.setAccountModel(mAccountModel);
                    // The snapshot is retaken after the refresh, so setResult compares against the
                    // state shown once the detail has loaded.
                    isStatusChangeOld = mBottomView.getLikeImageActivated();
                } else {
                    isNewUrl = false;
                    getOldDeteielData(mGiftId);
                }
                return 0;
            }
        };
        ChildendUtils.getGiftDeteil(getApplicationContext(), openIdd, onResultListener);
    }
    
    /**
     * Fallback lookup by gift id; a non-null result is applied exactly as in getDeteielData, and a
     * null result leaves the screen unchanged.
     */
    public void getOldDeteielData(String mGiftId) {
        ChildendUtils.OnResultListener<GiftModel> onResultListener = new ChildendUtils.OnResultListener<GiftModel>() {
            @Override
            public int onResult(List<GiftModel> objectList, GiftModel object) {
                if (object != null) {
                    mGiftModel = object;
                    loadGiftData();
                    mAccountModel = TheApplication.mAccountController.getAccountInfo(GiftRecommendDetails.this, false);
                    isLogin = mAccountModel != null;
                    mBottomView.setLikeImageActivated(isCollection && isLogin); // 自己收藏过才设为true
                    mBottomView.setAccModel(mAccountModel);
                    mEditView.setAccountModel(mAccountModel);
                    isStatusChangeOld = mBottomView.getLikeImageActivated();
                }
                return 0;
            }
        };
        ChildendUtils.getOldGiftDeteil(getApplicationContext(), mGiftId, onResultListener);
    }
    
    /**
     * Fetches the gift by mGiftId in the background and applies it on the UI thread the same way
     * as the two lookup callbacks.
     */
    public class GiftDetailsTask extends AsyncTask<String, Void, GiftModel>{
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        
        @Override
        protected void onPostExecute(GiftModel detailGiftModel) {
            super.onPostExecute(detailGiftModel);
            if (detailGiftModel != null) {
                mGiftModel = detailGiftModel;
                loadGiftData();
                mAccountModel = TheApplication.mAccountController.getAccountInfo(GiftRecommendDetails.this, false);
                isLogin = mAccountModel != null;
                mBottomView.setLikeImageActivated(isCollection && isLogin); // 自己收藏过才设为true
                mBottomView.setAccModel(mAccountModel);
                mEditView.setAccountModel(mAccountModel);
                isStatusChangeOld = mBottomView.getLikeImageActivated();
            }
        }

        @Override
        protected GiftModel doInBackground(String... params) {
            return ChildendUtils.getOneGiftInfo(GiftRecommendDetails.this, mGiftId);
        }
        
    }
    
    /**
     * Loads one page of comments off the UI thread and on success refreshes the list, the tab
     * labels and the page heights.
     */
    private class CommentAsyncTask extends AsyncTask<Integer, Void, List<CommentModel>> {

        @Override
        protected void onPostExecute(List<CommentModel> commentList) {
            super.onPostExecute(commentList);
            // A null or empty result only shows the no-comments view; the list shown before, the
            // page counter and the count stay as they were.
            if (commentList != null && commentList.size() > 0) {
              mCurrentPage++;
              mCommentList.clear();
              mCommentList.addAll(commentList);
              // Example: 4 comments with 216 px rows give 864 px, which the handler then raises to
              // the screen height.
              listHeight = mCommentList.size() * mCommentItemHeight;
              mNoCommentsLayout.setVisibility(View.GONE);
              mCommentAdapter.updataList(mCommentList);
              // The count and both labels are set to the number of comments just loaded, replacing
              // the earlier value.
              mCommentCount = commentList.size();
              mCommentTo.setText(getString(R.string.evaluatoin1, mCommentCount));
              mCommentTo2.setText(getString(R.string.evaluatoin1, mCommentCount));
              mMyHandler.sendEmptyMessage(HANDLER_SET_LAYOUT_PARAMS);
            } else {
                mNoCommentsLayout.setVisibility(View.VISIBLE);
            }
            // Clearing the field lets loadCommentList start a new task.
            mCommentTask = null;
          }
          
        @Override
        protected List<CommentModel> doInBackground(Integer... params) {
            // The gift id is read from the current model when the task runs, with the page, size
            // and third value passed to execute.
            return ChildendUtils.getGiftComments(GiftRecommendDetails.this, 
                    mGiftModel.getGiftId(), params[0], params[1], params[2]);
          }
    }
}
