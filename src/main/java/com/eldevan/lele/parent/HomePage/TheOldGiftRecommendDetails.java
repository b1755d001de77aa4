/*
 * Shows one gift's detail screen: a timed picture carousel with dot indicators, the gift's name
 * and price, and a two-page pager holding an HTML description in a WebView and a list of user
 * comments. The tab bar over that pager is duplicated as a pinned copy once the scroll view passes
 * the top section. onCreate reads the GiftModel extra and requests fresh details by mTaobaoId,
 * falling back to a per-gift request when that yields nothing, then builds the views and fills
 * them. Like, comment and buy actions come from a bottom bar and an edit view that swap
 * visibility. Comment and detail requests run off the main thread and report back through a
 * handler bound to the main looper, and leaving the screen puts the like and comment changes into
 * the result intent.
 */
package com.eldevan.lele.parent.HomePage;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.eldevan.lele.gift.GiftDetailsWebView;
import com.eldevan.lele.gift.adapter.CommentAdapter;
import com.eldevan.lele.gift.common.GiftEditTextView;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.model.CollectGiftModel;
import com.eldevan.lele.gift.model.CommentModel;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.widget.PullableScrollView;
import com.eldevan.lele.gift.widget.ShareDialog;
import com.eldevan.lele.gift.widget.TheOldGiftDetailBottomBar;
import com.eldevan.lele.network.ChildendUtils;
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
 * description/comments pager, so these callbacks all share the fields below.
 */
public class TheOldGiftRecommendDetails extends BaseActivity implements View.OnClickListener,
		GiftEditTextView.OnEditTextListener, TheOldGiftDetailBottomBar.OnGiftDetailBottomListener,
		PullableScrollView.OnScrollListener, ViewPager.OnPageChangeListener {

	boolean isLogin = false;
	private MyListView mMyListView;
	private WebView mWebview;
	private LinearLayout mMyListViewLayout;
	private LinearLayout mWebViewLayout;
	private LinearLayout mNoCommentsLayout;
	private LinearLayout mGiftRrecommendedLayout;
	private TextView mCommentTo;
	private ImageView mImgComment;
	private CommentAdapter mCommentAdapter;
	private GiftEditTextView mEditView;
	private GiftModel mGiftModel;
	private CommentAsyncTask mCommentTask;
	private TheOldGiftDetailBottomBar mBottomView;
	private boolean isWriteComment = false;
	private GiftTitleBarView mDetailsTitle;
	public static final String EXTRA_GIFT_COLLECTION_ID = "extra_gift_collection_id";
	public static final String EXTRA_GIFT_COLLECTION_OPERATION = "extra_gift_collection_operation";
	public static final String EXTRA_GIFT_COMMENT_OPERATION = "extra_gift_comment_operation";
	public static final String EXTRA_GIFT_COMMENT_COUNT = "extra_gift_comment_count";
	private LinearLayout gift_tab_select_layout1;
	private LinearLayout gift_tab_select_layout2;
	private LinearLayout mRecommendTab;
	private LinearLayout mRecommendTab2;
	private LinearLayout mRecommendTabLayout;
	private TextView mDescript;
	private TextView mCommentTo2;
	private ImageView mImgViewTabNow;
	private ImageView mImgViewTabNow2;
	private int one;
	private ViewPager mRecommendedPager;
	/**
	 * Index of the next carousel image. The timer thread advances it and wraps it, and a runnable
	 * posted to the main thread reads it.
	 */
	private AtomicInteger atomicInteger = new AtomicInteger(0);
	private ImageView[] dots;
	private int mScreenWidth;
	private FrameLayout mRecentBirthdayLayout;
	private ViewPager mVPageRecentBirthday;
	private LinearLayout viewGroupDots;
	private int mTabHeight;
	private TextView mDescript2;
	private int webHeight;
	private TextView mgiftInfo;
	private List<View> itemViews;
	private List<CommentModel> mCommentList = new ArrayList<CommentModel>();
	/**
	 * Page number handed to the comment request. A successful load moves it up by one and a sent
	 * comment resets it to 1.
	 */
	private int mCurrentPage = 1;
	private LinearLayout mTopLayoutHeight;
	private TextView line;
	
	private int mScreenHeight;
	private boolean isScroll = false;
	private int mScrollCoordinateY;
	private PullableScrollView mScrollView;
	private int currIndex = 0;// 当前页卡编号
	private int color_red;
	private int color_gray;
	/**
	 * Base x offset for the tab indicator animation. It starts at 0 and this file never changes
	 * it.
	 */
	private int alreadyMovePx = 0;
	private int alreadyMovePx2 = 0;
	private ImageView image;
	private AccountModel mAccountModel;
	private int mScrollY;
	private boolean isCollection = false;
	/**
	 * Like state captured at creation, before any user action, from the local collection database.
	 */
	private boolean isCollectionOld = false;
	private boolean isCollectionOperation = false;
	private boolean isCommentOperation = false;
	/**
	 * Baseline that setResult compares the bottom bar's like icon against, to decide whether a
	 * collection change is reported.
	 */
	private boolean isStatusChangeOld = false;
	private boolean isOpenText = false;
	private Timer mTimer;
	private TimerTask timerTask;
	private ShareDialog mShareDialog;
	/**
	 * Cleared when the detail request returns nothing. loadGiftData then always uses the older
	 * model fields.
	 */
	private boolean isNewUrl = true;
	TextView mGiftName, mGiftPrice;
	private int mCommentItemHeight;
	private String mTaobaoId;
	private String mGiftId;
	int mEditIconHeight;
	int mEditerInfoHeight;
	private LinearLayout mLnPrice;
	private HeightManager mHeightManager;
	private int mEditLayoutHeight;
	private FontManagerImpl mFontManagerImpl;
	private HeightManager.LELE_MODE mLeleMode;
	private int mViewHeight;
	private int mViewHeight30;
	private int mTitleSize;
	private int mHintSize;
	private int mTextSize46;
	private int mTextSize52;
	private int mType;
    private int mCommentCount;
	
	public static final int PAGE_COMMENT_SIZE = 5;
	/**
	 * What values are sent to mMyHandler to show the collect or uncollect failure toasts and to
	 * resize the pager pages.
	 */
	private final int HANDLER_ADD_COLLECTION_FAIL = 1;
	private final int HANDLER_DEL_COLLECTION_FAIL = 3;
	private final int HANDLER_SET_LAYOUT_PARAMS = 100;
	/**
	 * Bound to the main looper, so runnables and messages sent from the timer thread, the comment
	 * thread and the WebView callback run on the UI thread.
	 */
	private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());

	@Override
	protected void onResume() {
		super.onResume();

		mAccountModel = TheApplication.mAccountController.getAccountInfo(this,
				false);

		// Login is read again on every resume, so returning from the login screen updates the like
		// state, and isStatusChangeOld is taken from the collection state at creation.
		isLogin = mAccountModel != null;

		// The like icon is lit only when the gift is collected and a user is logged in. A
		// logged-out user always sees it off.
		mBottomView.setLikeImageActivated(isCollection && isLogin);
		mBottomView.setAccModel(mAccountModel);
		mEditView.setAccountModel(mAccountModel);
		isStatusChangeOld = isCollectionOld && isLogin;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the carousel timer so no more page changes are posted after the activity is gone.
		if (timerTask != null) {
			timerTask.cancel();
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
		// The WebView is detached from its parent before destroy() so the view tree keeps no
		// reference to a destroyed view.
		if (mWebview != null) {
			if (mWebview.getParent() instanceof ViewGroup) {
				((ViewGroup) mWebview.getParent()).removeView(mWebview);
			}
			mWebview.destroy();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.the_old_gift_recommended_details_activity);

		mHeightManager = TheApplication.mHeightManager;
		mFontManagerImpl = TheApplication.mFontManager;

		mScreenWidth = mHeightManager.getScreenWidth();
		mScreenHeight = mHeightManager.getScreenHeight();
		mTabHeight = mHeightManager.getLeleViewHeight128();
		// Each of the two tabs takes half the screen width, which is also the indicator width and
		// the distance it slides. On a 1080 px screen that is 540.
		one = mScreenWidth / 2;
		mEditLayoutHeight = mHeightManager.getLeleViewHeight220();
		mEditerInfoHeight = mHeightManager.getLeleViewHeight190();
		mEditIconHeight = mHeightManager.getLeleViewHeight110();
		// Fixed row height for comment items, used later to size the comment page. A 1080 px
		// screen gives 216 px per comment.
		mCommentItemHeight = mScreenWidth / 5;
		
		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		mViewHeight = (int) mHeightManager.getLeleTopbarHeight(mLeleMode);
		mViewHeight30 = mHeightManager.getLeleViewHeight30();
		mTitleSize = mFontManagerImpl.getLeleTitleSize(mLeleMode);
		mHintSize = mFontManagerImpl.getLeleHintSize(mLeleMode);
		mTextSize46 = mFontManagerImpl.getLelePopuPSize(mLeleMode);
		mTextSize52 = mFontManagerImpl.getLeleButtonSize(mLeleMode);
		
		// The extra must be present: its comment count, item id and gift id are read on the next
		// lines without a null check.
		mGiftModel = (GiftModel) getIntent().getSerializableExtra("GiftModel");//传來的礼物
		mCommentCount = mGiftModel.getGiftCommentCount();
		mTaobaoId = mGiftModel.getTaobaoGiftId();
		mGiftId = mGiftModel.getGiftId();
		// Starts the detail request before the views are built. Its result replaces mGiftModel and
		// redraws the name and price through loadGiftData.
		getDeteielData(mTaobaoId);//检测是否是新接口且返回有效数据 一定会走这
							
		// Collection state comes from the local database keyed by gift id, not from the server
		// model.
		isCollection = GiftDBHelper.getHaveGiftCollection(this, mGiftId);
		isCollectionOld = isCollection;
		color_red = getResources().getColor(R.color.common_color_red);
		color_gray = getResources().getColor(R.color.gray);
		// initView has to run before initData, because the carousel, the tabs and loadGiftData all
		// write into views that initView looks up.
		initView();
		initData();
	}

	private void initData() {

		if(mGiftModel != null)
			initRecentBirthday();
		loadGiftData();
	}

	private void initView() {
		initTitle();
		mScrollView = (PullableScrollView) findViewById(R.id.gift_recommend_details_scrollview);
		mScrollView.setOnScrollListener(this);
		
		line = (TextView) findViewById(R.id.line1);		
		ViewGroup.LayoutParams params = line.getLayoutParams();
		params.height = mViewHeight30;
		
		mTopLayoutHeight = (LinearLayout) findViewById(R.id.top_layout_height);
		mRecentBirthdayLayout = (FrameLayout) findViewById(R.id.recent_birthday_layout);
		LinearLayout.LayoutParams mBirthdayLayoutParams = (LinearLayout.LayoutParams) mRecentBirthdayLayout
				.getLayoutParams();
		// The carousel's height is taken from the height manager instead of the layout file.
		mBirthdayLayoutParams.height = mHeightManager.getLeleViewHeight1080();
		
				mCover = (ImageView) findViewById(R.id.cover);
				mCover.setVisibility(View.GONE);
				
				mVPageRecentBirthday = (ViewPager) findViewById(R.id.recent_birthday);
				
				viewGroupDots = (LinearLayout) findViewById(R.id.dots_container);
				mgiftInfo = (TextView) findViewById(R.id.gift_discript_info);
				
				int padding = mHeightManager.getLeleViewWidth40();		
				int padding50 = mHeightManager.getLeleViewWidth50();	
				int padding6 = mHeightManager.getLeleViewHeight6();	
				int padding10 = mHeightManager.getLeleViewHeight10();
				mHeightManager.getLeleViewHeight70();
				mLnPrice = (LinearLayout) findViewById(R.id.ln_price);
				mLnPrice.setPadding(padding, padding50, padding, padding10);
		
		// mType is 0 here as an int field default, and 0 is TypedValue.COMPLEX_UNIT_PX. So every
		// setTextSize(mType, ...) in this class takes the font manager's sizes as pixels.
		mgiftInfo.setTextSize(mType, mTextSize46);
		mgiftInfo.setTextColor(getResources().getColor(R.color.common_color_graydk_black_text));
		mgiftInfo.setPadding(padding, 0, padding, padding10);
		mType = 0;
		mGiftName = (TextView) findViewById(R.id.gift_recommend_gift_name);
		mGiftName.setTextSize(mType, mTextSize52);
		mGiftPrice = (TextView) findViewById(R.id.gift_recommend_gift_price);
		mGiftPrice.setTextSize(mType, mTextSize52);
		
		mImgComment = (ImageView) findViewById(R.id.imageview_comment_to);
		int commentToSize = mHeightManager.getLeleViewHeight128();
		RelativeLayout.LayoutParams commentToParam = (android.widget.RelativeLayout.LayoutParams) mImgComment
				.getLayoutParams();
		commentToParam.height = commentToSize;
		commentToParam.width = commentToSize;
		mImgComment.setOnClickListener(this);

		mBottomView = (TheOldGiftDetailBottomBar) findViewById(R.id.gift_bottom_view);
		mBottomView.setOnGiftDetailBottomListener(this);
		mBottomView.setVisibility(View.VISIBLE);

		mEditView = (GiftEditTextView) findViewById(R.id.gift_edit_text);
		mEditView.setOnEditTextListener(this);
		mEditView.setVisibility(View.GONE);

		gift_tab_select_layout2 = (LinearLayout) findViewById(R.id.gift_tab_select_layout2);
		RelativeLayout.LayoutParams tabLayout2Params = (android.widget.RelativeLayout.LayoutParams) gift_tab_select_layout2
				.getLayoutParams();
		// The pinned tab container is the tab row height plus 4 px, the same as the inline
		// container built in initCommentViewPager.
		tabLayout2Params.height = mTabHeight + 4;
		// It must start INVISIBLE rather than GONE: onScrollFast only switches between INVISIBLE
		// and VISIBLE, so a GONE bar would never reappear.
		gift_tab_select_layout2.setVisibility(View.INVISIBLE);

		mRecommendTab2 = (LinearLayout) gift_tab_select_layout2
				.findViewById(R.id.recommend_tab);
		LinearLayout.LayoutParams recommendTabParams2 = (android.widget.LinearLayout.LayoutParams) mRecommendTab2
				.getLayoutParams();
		recommendTabParams2.height = mTabHeight;
		mDescript2 = (TextView) gift_tab_select_layout2
				.findViewById(R.id.recommended_strategy);
		mDescript2.setTextSize(mType,mTitleSize);
		mDescript2.setText(R.string.picture_summary);
		mDescript2.setOnClickListener(new MyOnClickListener(0));
		mCommentTo2 = (TextView) gift_tab_select_layout2
				.findViewById(R.id.recommended_gift);
		mCommentTo2.setTextSize(mType,mTitleSize);
		mCommentTo2.setText(getString(R.string.evaluatoin1, mCommentCount));
		mCommentTo2.setOnClickListener(new MyOnClickListener(1));

		mImgViewTabNow2 = (ImageView) gift_tab_select_layout2
				.findViewById(R.id.animation_pic);
		RelativeLayout.LayoutParams tabParmas2 = (RelativeLayout.LayoutParams) mImgViewTabNow2
				.getLayoutParams();
		tabParmas2.height = padding6;
		tabParmas2.width = one;

	}

	/**
	 * 加载礼物信息
	 */
	private void loadGiftData() {
		// Chooses which model fields fill the name and price. Newer detail data is recognised by a
		// non-null getPrice(); otherwise, or once isNewUrl is false, the older
		// getGiftPrice/getGiftName/getGiftDescription fields are used.
		if (mGiftModel != null) {
			mBottomView.setGiftId(mGiftModel.getOpen_iid());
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
	 * 新淘宝返回的数据
	 */
	private void setNewGiftProperty() {
		// The newer model shows only title and price, so the description text view is hidden.
		mgiftInfo.setVisibility(View.GONE);
		mGiftPrice.setText("￥" + mGiftModel.getPrice());
		mGiftName.setText(mGiftModel.getTitle());
	}

	/**
	 * 老后台返回的数据
	 */
	private void setOldGiftProperty() {
		// The older model carries a description, so its text view is made visible again in case an
		// earlier call hid it.
		mgiftInfo.setVisibility(View.VISIBLE);
		mGiftPrice.setText("￥" + mGiftModel.getGiftPrice());
		mGiftName.setText(mGiftModel.getGiftName());
		mgiftInfo.setText(mGiftModel.getGiftDescription());
	}

	private void initTitle() {
		mDetailsTitle = (GiftTitleBarView) findViewById(R.id.gift_details_title);
		mDetailsTitle.setTitleMidText(R.string.gift_details);
		mDetailsTitle.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mDetailsTitle.setTitleMidTextColor(getResources().getColor(R.color.common_color_black2_text));
		mDetailsTitle.setTitleBackground(R.color.common_color_white,true);
		mDetailsTitle.setTitleOperationShow(true);
		mDetailsTitle.setTitleOperaImageRes(R.drawable.icon_share);
		mDetailsTitle
				.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

					@Override
					public void onTitleOperationClickListener() {
						// The share dialog is built once, on the first click, and cached. Later
						// clicks only call showDialog().
						if (mShareDialog != null) {
							mShareDialog.showDialog();
						} else {
							if (mGiftModel != null) {
								ShareDialog.ShareModel shareModel = new ShareDialog.ShareModel();
								BitmapDrawable bd = null;
								try {
									// image holds the last carousel ImageView created in
									// initViewPager, so its drawable supplies the bitmap. A
									// non-bitmap drawable throws here and leaves bd null, so the
									// share goes without a bitmap.
									bd = (BitmapDrawable) image.getDrawable();
								} catch (Exception e) {

								}
								if (bd != null) {
									shareModel.mWXBitmap = bd.getBitmap();
								}
								shareModel.mTitle = mGiftModel.getGiftName();
								shareModel.mDescription = mGiftModel
										.getGiftDescription();
								shareModel.mQQImageUrl = ChildendConstant
										.getGiftPictureUrl(mGiftModel
												.getGiftPicUrl());
								ArrayList<String> imageurls = new ArrayList<String>();
								imageurls.add(shareModel.mQQImageUrl);
								if (mGiftModel.getGiftPicUrls() != null) {
									for (String imageUrl : mGiftModel
											.getGiftPicUrls()) {
										imageurls.add(imageUrl);
									}
								}
								shareModel.mQQShareImage = imageurls;
								// The share link is the share-detail URL constant with the gift id
								// appended. The image list starts with the main picture URL,
								// followed by any extra picture URLs.
								shareModel.mSkipUrl = ChildendConstant.GIFT_GET_GIFT_SHARE_DETAIL_URL
										+ mGiftModel.getGiftId();
								LogUtil.e("shareURl", "url:"
										+ shareModel.mSkipUrl);
								shareModel.mShareType = ShareDialog.SHARE_TYPE_DEFAULT;
								mShareDialog = new ShareDialog(
										TheOldGiftRecommendDetails.this,
										R.string.share_to,
										R.array.share_method_name, shareModel);
							}
						}

					}

					@Override
					public void onTitleBackClickListener() {
						mEditView.removeEditFocus();
						// Focus leaves the editor first, and the result is recorded and the
						// activity finished 400 ms later on the main handler.
						mMyHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								setResult();
								finish();
							}
						}, 400);

					}
				});
	}

	private void loadCommentList(int currPage, int size) {
		// Only one comment request runs at a time. A call made while mCommentTask is set is
		// dropped, not queued, and onPostExecute clears the field to allow the next one.
		if (mCommentTask == null) {
			mCommentTask = new CommentAsyncTask();
			mCommentTask.execute(currPage, size, 1000);
		}
	}

	private void initRecentBirthday() {

		initViewPager();
		initDot();
		// The image count is fixed here, and the timer task below uses it to wrap the carousel
		// index.
		final int mViewsSize = itemViews.size();

		// 滑动评论内容
		initCommentViewPager();

		// The task is created only once. After a 4000 ms delay it fires every 4000 ms, posting a
		// page change to the main thread and then advancing atomicInteger.
		if (timerTask == null) {
			timerTask = new TimerTask() {

				@Override
				public void run() {
					mMyHandler.post(new Runnable() {

						@Override
						public void run() {
							mVPageRecentBirthday.setCurrentItem(
									atomicInteger.get(), true);
						}
					});
					// The index wraps once it passes the last image. With 3 images it climbs 0, 1,
					// 2, then 3, which is above 2, so 3 is subtracted and it is back at 0.
					atomicInteger.incrementAndGet();
					if (atomicInteger.get() > mViewsSize - 1) {
						atomicInteger.getAndAdd(-mViewsSize);
					}
				}
			};

			if (mTimer == null) {
				mTimer = new Timer();
			}
			mTimer.schedule(timerTask, 4000, 4000);

		}
	}

	/**
	 * webview,评论view
	 */
	private void initCommentViewPager() {

		gift_tab_select_layout1 = (LinearLayout) findViewById(R.id.gift_tab_select_layout1);

		LinearLayout.LayoutParams tabLayout1Params = (android.widget.LinearLayout.LayoutParams) gift_tab_select_layout1
				.getLayoutParams();
		tabLayout1Params.height = mTabHeight + 4;

		mRecommendTabLayout = (LinearLayout) findViewById(R.id.recommend_tab_layout);

		mRecommendTab = (LinearLayout) findViewById(R.id.recommend_tab);
		LinearLayout.LayoutParams recommendTabParams = (android.widget.LinearLayout.LayoutParams) mRecommendTab
				.getLayoutParams();
		recommendTabParams.height = mTabHeight;
		mDescript = (TextView) findViewById(R.id.recommended_strategy);
		mDescript.setTextSize(mType,mTitleSize);
		mDescript.setText(R.string.picture_summary);
		mDescript.setOnClickListener(new MyOnClickListener(0));
		mCommentTo = (TextView) findViewById(R.id.recommended_gift);
		mCommentTo.setTextSize(mType,mTitleSize);
		mCommentTo.setText(getString(R.string.evaluatoin1, mCommentCount));
		mCommentTo.setOnClickListener(new MyOnClickListener(1));

		mImgViewTabNow = (ImageView) findViewById(R.id.animation_pic);
		RelativeLayout.LayoutParams tabParmas = (RelativeLayout.LayoutParams) mImgViewTabNow
				.getLayoutParams();
		// The indicator starts over the left tab (description). onPageSelected slides it between 0
		// and one.
		tabParmas.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tabParmas.width = one;
		tabParmas.height = 4;

		mGiftRrecommendedLayout = (LinearLayout) findViewById(R.id.gift_recommended_viewPager_layout);

		mRecommendedPager = (ViewPager) findViewById(R.id.recommended_pager);
		mRecommendedPager.setOnPageChangeListener(this);

		final List<View> views = prepareViewpager();

		// The pager holds exactly the two views from prepareViewpager: index 0 is the WebView page
		// and index 1 the comments page, matching the indices given to MyOnClickListener.
		mRecommendedPager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views == null ? 0 : views.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {

				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {

				((ViewPager) container).addView(views.get(position));
				// The view itself is returned as the page key, which isViewFromObject matches with
				// ==.
				return views.get(position);
			}

		});
	}

	/**
	 * 滑动标签的内容
	 */
	private List<View> prepareViewpager() {
		// Builds the two pager pages. The WebView starts loading the gift's description URL, and
		// the comment list starts its first request.
		LayoutInflater li = LayoutInflater.from(this);
		View mwebviewLayout = li.inflate(R.layout.layout_gift_detail_webview,
				null);
		View mListViewLayout = li.inflate(R.layout.layout_gift_detail_listview,
				null);
		mNoCommentsLayout = (LinearLayout)mListViewLayout.findViewById(R.id.no_comments);
		mNoCommentsLayout.setOnClickListener(this);
		
		mTextNoComment = (TextView)mListViewLayout.findViewById(R.id.gift_strategy_comment_no);
		mTextNoComment.setText(R.string.no_gift_comment);
		mTextNoComment.setTextSize(mType, mTitleSize);
		
		
		mWebViewLayout = (LinearLayout) mwebviewLayout
				.findViewById(R.id.webview_layout);
		mWebview = (WebView) mwebviewLayout
				.findViewById(R.id.webview_gift_detail);
		WebSettings mWebSettings = mWebview.getSettings();
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);
		mWebview.setFocusable(false);
		// Cache and history are cleared before loading, so each visit fetches the description page
		// again.
		mWebview.clearCache(true);
		mWebview.clearHistory();
		String url = ChildendConstant.GIFT_PICTURE_TEXT_DESCRIPTION
				+ mGiftModel.getGiftId();
		mWebview.loadUrl(url);
		mWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Content height is in CSS pixels, so it is multiplied by the scale to get screen
				// pixels: 1200 at scale 1.5 gives 1800. Every progress update recomputes this and
				// asks the handler to resize the page.
				webHeight = (int) (view.getContentHeight() * view.getScale());
				Message message = mMyHandler.obtainMessage(HANDLER_SET_LAYOUT_PARAMS);
				mMyHandler.sendMessage(message);
			}

		});

		mMyListViewLayout = (LinearLayout) mListViewLayout
				.findViewById(R.id.listview_gift_detail_layout);
		mMyListViewLayout.setOnClickListener(this);
		mMyListView = (MyListView) mListViewLayout
				.findViewById(R.id.listview_gift_detail);
		mMyListView.setFocusable(false);
		mCommentAdapter = new CommentAdapter(this,mCommentItemHeight);
		mMyListView.setAdapter(mCommentAdapter);
		// The current comment count is passed as the page size, so the first request asks for as
		// many comments as the gift reports.
		loadCommentList(mCurrentPage,mCommentCount);

		ArrayList<View> views = new ArrayList<View>();
		views.add(mwebviewLayout);
		views.add(mListViewLayout);
		return views;
	}

	/**
	 * Pixel height of the comment page. It is 0 until comments load, and the handler raises it to
	 * at least the screen height.
	 */
	private int listHeight;
	private TextView mTextNoComment;
	private ImageView mCover;

	/**
	 * 礼物图片轮播
	 */
	private void initViewPager() {
		itemViews = new ArrayList<View>();
		String[] urls = mGiftModel.getGiftPicUrls();
		// With no picture URLs, three image views are still built, so the carousel and dots always
		// have at least one entry in that case.
		int size = 3;
		if (urls != null && urls.length > 0) {
			size = urls.length;
		}
		for (int i = 0; i < size; i++) {// 定义空图片
			image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setBackgroundResource(R.drawable.gift_image_default_bg_square);
			try {
				if (urls != null && urls.length > 0) {
					BitmapUtil.getImageDrawable(this, mMyHandler,
							image, ChildendConstant.getGiftPictureUrl(urls[i]));
				} else {
					BitmapUtil.getImageDrawable(this, mMyHandler,
							image, "image_path");
				}
			} catch (Exception e) {
				e.printStackTrace();
				image.setImageResource(R.drawable.icon_mother);
			}
			itemViews.add(image);
		}

		mVPageRecentBirthday.setAdapter(adapter);
		mVPageRecentBirthday.setOnPageChangeListener(pageChangeListener);
		// A single picture needs no page dots, so the dot row is hidden.
		if (itemViews.size() <= 1) {
			viewGroupDots.setVisibility(View.GONE);
		} else {
			viewGroupDots.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置初始dot
	 */
	private void initDot() {
		if (viewGroupDots != null) {
			viewGroupDots.removeAllViews();
		}
		// One dot per carousel view, with index 0 drawn as selected. The margins are raw pixels.
		dots = new ImageView[itemViews.size()];
		int dotSize = (int) getResources()
				.getDimension(R.dimen.news_dot_size);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSize,
				dotSize);
		layoutParams.setMargins(4, 3, 4, 3);
		for (int i = 0; i < itemViews.size(); i++) {
			ImageView dot = new ImageView(this);
			dot.setLayoutParams(layoutParams);
			dots[i] = dot;
			dots[i].setTag(i);
			if (i == 0) {// 默认进入时初始化第一个选中
				dots[i].setBackgroundResource(R.drawable.newscenter_dotc);
			} else {
				dots[i].setBackgroundResource(R.drawable.newscenter_dotn);
			}
			viewGroupDots.addView(dots[i]);// 动态添加图片.
		}
	}

	@Override
	public void onClick(View v) {
		// Taps on the comment area or the empty-comments view close the editor and bring back the
		// bottom bar. The comment button opens the editor only for a logged-in user.
		switch (v.getId()) {
		case R.id.textview_author_recommend:
		case R.id.listview_gift_detail_layout:
		case R.id.imageview_text_open:
		case R.id.no_comments:
			mEditView.setVisibility(View.GONE);
			mBottomView.setVisibility(View.VISIBLE);
			break;
		case R.id.imageview_comment_to:
			boolean login = CommonUtil.isLogin(this);
			if (login) {
				mBottomView.setVisibility(View.GONE);
				mEditView.setVisibility(View.VISIBLE);
				mEditView.requestEditFocus();
				isWriteComment = true;
			} else {
				CommonUtil.gotoLoginActivity(this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back while writing a comment only closes the editor and consumes the key. Any other
			// key, back included, first records the result and then gets default handling.
			if (isWriteComment) {
				changeBottomView();
				return true;
			}
		}
		setResult();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLikeClickListener(boolean isCheck, int status) {
		// Status 1 applies the like to the local collection database. Any other status leaves the
		// database untouched and posts the add or delete failure toast, chosen by isCheck.
		if (status == 1) {
			isCollection = isCheck;
			if (isCheck) {
				CollectGiftModel collectGiftModel = new CollectGiftModel();
				collectGiftModel.setCollectGiftId(mGiftModel.getGiftId());
				collectGiftModel.setCollectName(mGiftModel.getGiftName());
				collectGiftModel.setCollectPrice(mGiftModel.getGiftPrice());
				collectGiftModel.setCollectPicUrl(mGiftModel.getGiftPicUrl());
				collectGiftModel
						.setCollectBuyLink(mGiftModel.getGiftBuyLink());
				collectGiftModel.setCollectDescription(mGiftModel
						.getGiftDescription());
				// The stored favourite count is the model's count plus one, counting this like.
				collectGiftModel.setCollectFavoritecount(mGiftModel
						.getGiftFavoriteCount() + 1);
				collectGiftModel.setCollectSharecount(mGiftModel
						.getGiftShareCount());
				collectGiftModel.setCollectCommentcount(mGiftModel
						.getGiftCommentCount());
				collectGiftModel.setCollectCreatedate(mGiftModel
						.getGiftCreateDate());
				GiftDBHelper.saveOneGiftCollection(this, collectGiftModel);
			} else {
				GiftDBHelper.deleteGiftCollection(this, mGiftModel.getGiftId());
			}
		} else {
			if (isCheck) {
				mMyHandler.sendEmptyMessage(HANDLER_ADD_COLLECTION_FAIL);
			} else {
				mMyHandler.sendEmptyMessage(HANDLER_DEL_COLLECTION_FAIL);
			}
		}
	}

	@Override
	public void onNoLoginWarn() {
		Intent intent = new Intent(this,AccountMainActivity.class);
		startActivity(intent);
	}

	@Override
	public void onGoShoppingClickListener() {
		// A gift with an open_iid opens its item detail through AlibaichuanUtils. Without one, a
		// logged-in user gets a ReportDialog for this gift, and a logged-out user is sent to
		// login.
		if(mGiftModel.getOpen_iid() != null){
			AlibaichuanUtils.showTaokeItemDetailByItemId(TheOldGiftRecommendDetails.this, mGiftModel.getOpen_iid());
		} else {
			if (CommonUtil.isLogin(this)) {
				new ReportDialog(this,mAccountModel.user_jid,mGiftId);
			} else {
				CommonUtil.gotoLoginActivity(this);
			}
		}
	}

	private void startBuyLink() {
		Intent intent = new Intent();
		if (mGiftModel != null) {
			String url = mGiftModel.getGiftBuyLink();
			// Links of four characters or fewer, or null ones, are ignored.
			if ( url == null || url.length()<=4) {
				return;
			}
			try {
				Uri content_url = Uri.parse(url);
				// If the store app package is installed, the link opens in that app's browser
				// activity. Otherwise the in-app GiftDetailsWebView opens it, with the user jid
				// and gift id added only when logged in.
				if (CommonUtil.getInstalledState("com.taobao.taobao", this)) {
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(content_url);
					intent.setClassName("com.taobao.taobao",
							"com.taobao.browser.BrowserActivity");
				} else {
					intent.setClass(this, GiftDetailsWebView.class);
					intent.putExtra("gift_buy_link",
							mGiftModel.getGiftBuyLink());
					if (isLogin) {
						intent.putExtra("userjid", mAccountModel.user_jid);
						intent.putExtra("gift_id", mGiftModel.giftId);
					}
				}
				startActivity(intent);
			} catch (Exception e) {
				// Any exception in parsing or launching falls back to the in-app web view with the
				// raw link. setClass replaces the component set above.
				intent.setClass(this, GiftDetailsWebView.class);
				intent.putExtra("gift_buy_link", url);
				if (isLogin) {
					intent.putExtra("userjid", mAccountModel.user_jid);
					intent.putExtra("gift_id", mGiftModel.giftId);
				}
				startActivity(intent);
			}
		}
	}

	@Override
	public void onSendClickListener(final String content) {
		
		// Empty or null content is ignored. Otherwise the comment is sent on a new thread, and the
		// UI is updated from mMyHandler.
		if (content != null && content.length() > 0) {

			// 发送内容
			Thread thread = new Thread() {
				@Override
				public void run() {
					int result = ChildendUtils.addGiftComment(
							TheOldGiftRecommendDetails.this,
							mAccountModel.user_jid, mGiftModel.getGiftId(),
							content, 1000);
					mEditView.setIsAddCommentIng(false);
					if (result == 1) {
						mMyHandler.post(new Runnable() {

							@Override
							public void run() {
								// On success the local count goes up by one and both tab labels
								// and the model are updated. The list reloads from page 1 so the
								// new comment appears.
								isCommentOperation = true;
								mCurrentPage = 1;
								mCommentCount++;
								mEditView.removeEditFocus();
								changeBottomView();
								mGiftModel.setGiftCommentCount(mCommentCount);
								mCommentTo.setText(getString(R.string.evaluatoin1,
										mCommentCount));
								mCommentTo2.setText(getString(R.string.evaluatoin1,
										mCommentCount));
								loadCommentList(mCurrentPage,mCommentCount);
								RuyiToast.show(TheOldGiftRecommendDetails.this, R.string.comment_success);
							}
						});
					} else {
						// Any result other than 1 only shows the failure toast. The editor stays
						// open with its text.
						mMyHandler.post(new Runnable() {
							
							@Override
							public void run() {
								RuyiToast.show(TheOldGiftRecommendDetails.this, R.string.comment_fail);
							}
						});
					}
				}
			};
			thread.start();
		}
	}

	private void changeBottomView() {
		// Used by both the back key and a successful send to leave comment mode and swap the
		// editor for the bottom bar.
		isWriteComment = false;
		mBottomView.setVisibility(View.VISIBLE);
		mEditView.setVisibility(View.GONE);
	}

	private void setResult() {
		if (mGiftModel != null) {
			boolean isChangeNew = mBottomView.getLikeImageActivated();
			// A collection change is reported only when the current like icon differs from the
			// baseline, so liking and then unliking reports no change.
			if (isChangeNew != isStatusChangeOld) {
				isCollectionOperation = true;
			} else {
				isCollectionOperation = false;
			}
			Intent intent = new Intent();
			intent.putExtra(EXTRA_GIFT_COLLECTION_OPERATION,
					isCollectionOperation);
			intent.putExtra(EXTRA_GIFT_COLLECTION_ID, mGiftModel.getGiftId());
			intent.putExtra(EXTRA_GIFT_COMMENT_OPERATION, isCommentOperation);
			intent.putExtra(EXTRA_GIFT_COMMENT_COUNT, mCommentCount);
			setResult(RESULT_OK, intent);
		}
	}

	@Override
	public void onScrollLazy(int scrollY) {
	}
	@Override
	public void onScrollFast(int scrollY) {
		// Scroll position is kept for onPageScrollStateChanged. Past the top section's height, the
		// pinned tab copy is shown, and above it the copy is hidden, so one tab bar stays
		// reachable.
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

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The top section's height is read here, after layout, because in onCreate it is still 0.
		// It becomes the scroll threshold for the pinned tabs.
		mScrollCoordinateY = mTopLayoutHeight.getHeight();
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Switches the description/comments pager to its fixed index: 0 for the description, 1 for
	 * comments. A tap on the tab already showing does nothing.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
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

	@Override
	public void onPageSelected(int position) {
		TranslateAnimation animation = null;
		switch (position) {
		case 0:
			mDescript.setTextColor(color_red);
			mCommentTo.setTextColor(color_gray);
			mDescript2.setTextColor(color_red);
			mCommentTo2.setTextColor(color_gray);
			mImgComment.setVisibility(View.GONE);
			// The indicator slides by one tab width. With alreadyMovePx at 0 on a 1080 px screen
			// it moves 540 to 0 for page 0, or 0 to 540 for page 1.
			animation = new TranslateAnimation(one + alreadyMovePx, alreadyMovePx, 0, 0);
			break;
		case 1:
			mCommentTo.setTextColor(color_red);
			mDescript.setTextColor(color_gray);
			mCommentTo2.setTextColor(color_red);
			mDescript2.setTextColor(color_gray);
			mImgComment.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(alreadyMovePx, one + alreadyMovePx, 0, 0);
			break;
		}
		currIndex = position;
		// Fill-after keeps the indicator at the end of the slide, since the animation does not
		// move the view's layout position.
		animation.setFillAfter(true);
		animation.setDuration(300);
		mImgViewTabNow.startAnimation(animation);
		// The same animation drives both indicators, so the inline and pinned tab bars stay in
		// step.
		mImgViewTabNow2.startAnimation(animation);
		// The pager container is resized to the height of the page now shown.
		setViewPageHeight();
	}

	@Override
	public void onPageScrolled(int position, float alpha, int arg2) {
		
	}

	@Override
	public void onPageScrollStateChanged(int position) {
		// When the page changes while scrolled past the top section, the scroll view snaps back to
		// that boundary, so the new page starts at its top under the tabs.
		if (mScrollY >= mScrollCoordinateY) {
			mScrollView.scrollTo(0, mScrollCoordinateY);
		}
	}

	// 礼物图片切换时更新dot
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int currentItem) {
			// The dot for the selected picture gets the selected drawable, and every other dot is
			// reset.
			for (int i = 0; i < dots.length; i++) {
				dots[currentItem].setBackgroundResource(R.drawable.newscenter_dotc);
				if (currentItem != i) {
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
	 * Serves the carousel's image views from itemViews. The bounds checks below guard positions
	 * past the list, where instantiateItem returns null.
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
				// Pages are inserted at child index 0 of the ViewPager.
				view = itemViews.get(position);
				((ViewPager) container).addView(view, 0);
			}
			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	};

	/**
	 * The container takes the height of the visible page, webHeight for index 0 and listHeight for
	 * index 1. Without this, the shorter page would keep the taller page's height.
	 */
	private void setViewPageHeight() {
		LinearLayout.LayoutParams params3;
		if (currIndex == 0) {
			params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					webHeight);
		} else {
			params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					listHeight);
		}
		mGiftRrecommendedLayout.setLayoutParams(params3);
	}

	// 请求获取礼物详细信息
		public void getDeteielData(String openIdd) {

			// A non-null result becomes the new model, keeping the current gift id, and the login
			// and like state is reapplied. A null result turns isNewUrl off and requests the gift
			// by id through GiftDetailsTask.
			ChildendUtils.OnResultListener<GiftModel> onResultListener = new ChildendUtils.OnResultListener<GiftModel>() {

				@Override
				public int onResult(List<GiftModel> objectList, GiftModel object) {
					
					// isStatusChangeOld is taken from the like icon after it is set, so changes
					// made before this point stop counting as user changes.
					if (object != null) {
						// The Taobao item carries no gift id; comments and likes keep the gift's.
						object.setGiftId(mGiftModel.getGiftId());
						mGiftModel = object;
						loadGiftData();
						mAccountModel = TheApplication.mAccountController.getAccountInfo(
								TheOldGiftRecommendDetails.this, false);
						isLogin = mAccountModel != null;
						mBottomView.setLikeImageActivated(isCollection && isLogin);
						mBottomView.setAccModel(mAccountModel);
						mEditView.setAccountModel(mAccountModel);
						isStatusChangeOld = mBottomView.getLikeImageActivated();
					} else {

						//是老接口就重新调用老接口，新接口返回错误也会走这里
						isNewUrl = false;
						// The fallback request runs on an AsyncTask. Its onPostExecute on the main
						// thread replaces the model and repeats the login and like refresh, while
						// a null result leaves the screen as it was.
						GiftDetailsTask detailsTask = new GiftDetailsTask();
						detailsTask.execute(mGiftId);
					}
					return 0;
				}
			};

			ChildendUtils.getGiftDeteil(getApplicationContext(), openIdd, onResultListener);
		}

		// 请求调用老接口
		public class GiftDetailsTask extends
				AsyncTask<String, Void, GiftModel> {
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
					mAccountModel = TheApplication.mAccountController
							.getAccountInfo(TheOldGiftRecommendDetails.this, false);
					isLogin = mAccountModel != null;
					mBottomView.setLikeImageActivated(isCollection && isLogin);
					mBottomView.setAccModel(mAccountModel);
					mEditView.setAccountModel(mAccountModel);
					isStatusChangeOld = mBottomView.getLikeImageActivated();
				}
			}

			@Override
			protected GiftModel doInBackground(String... params) {
				// It queries by the mGiftId field; the argument passed to execute is not read.
				return ChildendUtils.getOneGiftInfo(
						TheOldGiftRecommendDetails.this, mGiftId);
			}

		}
		
		/**
		 * Runs on the main looper and handles the failure toasts and the resize of both pager
		 * pages.
		 */
		private class MyHandler extends Handler {

			public MyHandler(Looper mainLooper) {
				super(mainLooper);
			}

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case HANDLER_ADD_COLLECTION_FAIL:
					RuyiToast.show(TheOldGiftRecommendDetails.this,
							R.string.gift_add_collect_fail);
					break;
				case HANDLER_DEL_COLLECTION_FAIL:
					RuyiToast.show(TheOldGiftRecommendDetails.this,
							R.string.gift_del_collect_fail);
					break;
				case HANDLER_SET_LAYOUT_PARAMS:

					// WebView 相关信息设置
					if (webHeight <= mScreenHeight) {
						// A page is never shorter than the screen: with a 1920 px screen, a
						// webHeight of 1800 becomes 1920.
						webHeight = mScreenHeight;
					}
					ViewPager.LayoutParams params1 = new ViewPager.LayoutParams();
					params1.width = ViewPager.LayoutParams.MATCH_PARENT;
					params1.height = webHeight;
					mWebViewLayout.setLayoutParams(params1);

					// The comment page gets the same floor. With no comments loaded, listHeight is
					// 0 and becomes the screen height.
					if (listHeight <= mScreenHeight) {
						listHeight = mScreenHeight;
					}
					ViewPager.LayoutParams params2 = new ViewPager.LayoutParams();
					params2.width = ViewPager.LayoutParams.MATCH_PARENT;
					params2.height = listHeight;
					mMyListViewLayout.setLayoutParams(params2);
					// After both pages get new heights, the container is resized to match the page
					// now shown.
					setViewPageHeight();
					break;
				default:
					break;
				}
			}
		}
		
		/**
		 * Loads comments on a background thread with the page, size and a third value passed to
		 * execute. On the main thread it replaces the shown list and the count, or shows the empty
		 * view.
		 */
		private class CommentAsyncTask extends
				AsyncTask<Integer, Void, List<CommentModel>> {

			@Override
			protected void onPostExecute(List<CommentModel> commentList) {
				super.onPostExecute(commentList);
				if (commentList != null && commentList.size() > 0) {
					// The page number moves on only when comments came back. The list itself is
					// replaced, not appended to.
					mCurrentPage++;//下一页
					mCommentList.clear();
					mCommentList.addAll(commentList);
					// The page height is the comment count times the fixed row height: 4 comments
					// at 216 px give 864 px, which the handler then raises to the screen height.
					listHeight = mCommentList.size()
							* mCommentItemHeight;
					mNoCommentsLayout.setVisibility(View.GONE);
					mCommentAdapter.updataList(mCommentList);
					// The count shown on both tabs becomes the number of comments returned, which
					// can differ from the count the gift model reported.
					mCommentCount = commentList.size();
					mCommentTo.setText(getString(R.string.evaluatoin1,
							mCommentCount));
					mCommentTo2.setText(getString(R.string.evaluatoin1,
							mCommentCount));
					// A resize message is sent so the comment page and its container take the new
					// listHeight.
					mMyHandler.sendEmptyMessage(HANDLER_SET_LAYOUT_PARAMS);
				} else {
					mNoCommentsLayout.setVisibility(View.VISIBLE);
				}
				// Cleared whatever the result, so the next loadCommentList can start a new
				// request.
				mCommentTask = null;
			}

			@Override
			protected List<CommentModel> doInBackground(Integer... params) {

				// Reads mGiftModel's gift id at run time, so a model replaced by the detail
				// request is used if it has arrived by then.
				return ChildendUtils.getGiftComments(
						TheOldGiftRecommendDetails.this, mGiftModel.getGiftId(), params[0],params[1],params[2]);
			}

		}

}
