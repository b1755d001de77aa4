/*
 * Shows one gift's detail screen and returns what the user changed to the calling screen. onCreate
 * reads the GiftModel from the intent and builds an auto-advancing picture carousel with page
 * dots. It also builds a two-tab pager: a WebView with the picture-and-text description, and a
 * paged comment list loaded by an AsyncTask. The bottom bar handles liking, buying, adding to cart
 * and sending the gift. Liking is mirrored into the local collection table. Page heights come from
 * the web content height and the comment count, and are applied on the main thread through
 * MyHandler. setResult packs the like, comment and cart changes into the result intent before the
 * screen finishes.
 */
package com.eldevan.lele.gift;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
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
import com.eldevan.lele.gift.adapter.CommentAdapter;
import com.eldevan.lele.gift.common.GiftEditTextView;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.model.CollectGiftModel;
import com.eldevan.lele.gift.model.CommentModel;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.redenvelope.OrdinaryGiftRedEnvelopeActivity;
import com.eldevan.lele.gift.widget.ProductDetailBottomBar;
import com.eldevan.lele.gift.widget.PullableScrollView;
import com.eldevan.lele.gift.widget.ShareDialog;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.relationship.SetProductDialog;
import com.eldevan.lele.utils.LogUtil;
import com.eldevan.lele.widget.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registered as the listener for its own bottom bar, comment editor, scroll view and
 * description/comment pager, so all of those callbacks arrive in this one instance on the main
 * thread.
 */
public class GiftRecommendDetailsEnvelop extends BaseActivity implements View.OnClickListener,
		GiftEditTextView.OnEditTextListener, ProductDetailBottomBar.OnDetailBottomListener,
		PullableScrollView.OnScrollListener, ViewPager.OnPageChangeListener {

	/**
	 * These keys name the extras that setResult puts in the result intent, so the caller can
	 * update its own list without reloading.
	 */
	public static final String EXTRA_GIFT_COLLECTION_OPERATION = "extra_gift_collection_operation";
	public static final String EXTRA_GIFT_COLLECTION_ID = "extra_gift_collection_id";

	public static final String EXTRA_GIFT_COMMENT_OPERATION = "extra_gift_comment_operation";
	public static final String EXTRA_GIFT_COMMENT_COUNT = "extra_gift_comment_count";
	public static final String EXTRA_COUNT_CHANGED = "extra_gift_count";
	public static final int PAGE_COMMENT_SIZE = 5;
	private ProductDetailBottomBar mBottomView;
	private GiftEditTextView mEditView;

	private PullableScrollView mScrollView;
	private int mScrollY, mScrollCoordinateY;

	private LinearLayout gift_tab_select_layout1, gift_tab_select_layout2;
	private LinearLayout mRecommendTab, mRecommendTab2;
	/**
	 * Height of one tab row in pixels; the tab containers are built 4 px taller to leave room for
	 * the 4-px-high indicator strip beneath the labels.
	 */
	private int mTabHeight;

	private ImageView mImgComment;
	private int mEditLayoutHeight;
	int mEditerInfoHeight, mEditIconHeight;
	private TextView mDescript, mDescript2;
	private TextView mCommentTo, mCommentTo2;
	private ImageView mImgViewTabNow, mImgViewTabNow2;

	/**
	 * Half the screen width, used both as the tab indicator width and as the distance it slides;
	 * on a 1080-px-wide screen the indicator is 540 px wide and moves between x=0 and x=540.
	 */
	private int one;
	private LinearLayout mRecommendTabLayout;
	private LinearLayout mGiftRrecommendedLayout;

	private int color_red, color_gray;
	private ViewPager mRecommendedPager;
	private List<View> itemViews;
	/**
	 * Index of the selected page in the description/comment pager: 0 is the web description, 1 is
	 * the comments. setViewPageHeight reads it to pick which height to apply.
	 */
	private int currIndex = 0;
	// 主界面动画
	private int alreadyMovePx = 0, alreadyMovePx2 = 0;

	// ViewPager 相关
	private LinearLayout mTopLayoutHeight;
	// 最近几日生日礼物界面
	private FrameLayout mRecentBirthdayLayout;
	private ViewPager mVPageRecentBirthday;// 最近几日生日礼物界面滚动条
	private LinearLayout viewGroupDots; // 底下的导航点
	private AtomicInteger atomicInteger = new AtomicInteger(0);// 整型的原子操作，使实现的自增和初始化线程安全
	private TimerTask timerTask;
	private Timer mTimer;

	/* 底部Layout查看图文详情 */
	private ImageView image;
	TextView mGiftName, mGiftPrice;
	private WebView mWebview;
	private ImageView[] dots; // 存放点点的数组，里面存放的是布局View
	private LinearLayout mWebViewLayout, mMyListViewLayout;

	private List<CommentModel> mCommentList = new ArrayList<CommentModel>();
	private CommentAsyncTask mCommentTask;
	private CommentAdapter mCommentAdapter;
	/**
	 * One fifth of the screen width; each comment row is assumed to be this tall when the list
	 * height is computed.
	 */
	private int mCommentItemHeight;
	private MyListView mMyListView;
	private LinearLayout mNoCommentsLayout;
	private TextView mTextNoComment;
	private GiftTitleBarView mDetailsTitle;
	// 分享Titlebar
	private ShareDialog mShareDialog;

	/**
	 * Next comment page to request; it advances after each non-empty load and goes back to 1 after
	 * a comment is posted.
	 */
	private int mCurrentPage = 1;

	private AccountModel mAccountModel;
	private GiftModel mGiftModel;
	boolean isLogin = false;

	/**
	 * True while the comment editor replaces the bottom bar, so that Back closes the editor
	 * instead of leaving the screen.
	 */
	private boolean isWriteComment = false;
	private boolean isCollection = false;
	private boolean isScroll = false;
	private String mGiftId;
	private int mCommentCount;
	private boolean isCollectionOperation = false;
	private boolean isCommentOperation = false;
	

	private int mViewHeight;
	private int mTextSize46, mTitleSize, mHintSize;

	private HeightManager.LELE_MODE mLeleMode;
	private int mScreenWidth;
	private int mScreenHeight;

	private HeightManager mHeightManager;
	private FontManagerImpl mFontManagerImpl;
	/**
	 * Measured heights of the web page and the comment list; MyHandler raises each to at least the
	 * screen height before applying it.
	 */
	private int webHeight, listHeight;

	private final int HANDLER_ADD_COLLECTION_FAIL = 1;
	private final int HANDLER_DEL_COLLECTION_FAIL = 3;
	private final int HANDLER_SET_LAYOUT_PARAMS = 100;
	/**
	 * Bound to the main looper, so messages sent from the WebView callback or the timer are
	 * handled on the UI thread.
	 */
	private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());

	/**
	 * When set by the extra_is_red_envelope extra, onSendFriend hands the gift back to the caller
	 * instead of opening a new screen.
	 */
	private boolean mIsRedEnvelope = false;

	/**
	 * Like state captured at onResume; setResult compares it with the current state to report
	 * whether a like was toggled.
	 */
	private boolean isStatusChangeOld = false;
	private boolean isOpenText = false;

	/**
	 * Set once an item is added to the cart; it is returned under EXTRA_COUNT_CHANGED.
	 */
	private boolean bCartRecIdChanged = false;
    /**
     * ViewPager显示 start
     */
    // 用PagerAdapter展示ViewPager
    PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return itemViews.size();
        }

        @Override
        public void destroyItem(View container, int position,

                Object object) {
            ((ViewPager) container).removeView((View) object);

        }

        // Inserts the prebuilt view for the position at index 0 of the pager and returns that same
        // view as the key, which is why isViewFromObject compares by identity.
        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(itemViews.get(position), 0);

            return itemViews.get(position);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == (object);

        }

    };
    /**
     * ViewPager页面改变监听器
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // Marks the dot at the selected carousel position dark and resets every other dot to the
        // normal image; dots and itemViews have the same length because initDot builds one dot per
        // page.
        @Override
        public void onPageSelected(int position) {

            // 设置底部小点选中状态
            for (int i = 0; i < dots.length; i++) {
                dots[position].setBackgroundResource(R.drawable.newscenter_dotc);
                if (position != i) {
                    dots[i].setBackgroundResource(R.drawable.newscenter_dotn);
                }
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * ViewPager显示 end
     */

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the account on each resume so that logging in from AccountMainActivity (opened
		// by onNoLoginWarn) takes effect when the user returns; a null account means logged out.
		mAccountModel = TheApplication.mAccountController.getAccountInfo(this, false);
		isLogin = null != mAccountModel;
		// The heart shows as liked only when logged in. isCollection is read from the local
		// database in onCreate and follows each like.
		mBottomView.setLikeImageActivated(isCollection && isLogin);
		mBottomView.setAccModel(mAccountModel);
		mEditView.setAccountModel(mAccountModel);
		// Snapshot taken after the heart is set, so only toggles made after this resume count as a
		// collection change in setResult.
		isStatusChangeOld = mBottomView.getLikeImageActivated();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_deteil);

		mHeightManager = TheApplication.mHeightManager;
		mFontManagerImpl = TheApplication.mFontManager;
		mScreenWidth = mHeightManager.getScreenWidth();
		mScreenHeight = mHeightManager.getScreenHeight();
		mTabHeight = mHeightManager.getLeleViewHeight128();
		// For example, on a 1080-px-wide screen one is 540 and mCommentItemHeight is 216.
		one = mScreenWidth / 2;
		mEditLayoutHeight = mHeightManager.getLeleViewHeight220();
		mEditerInfoHeight = mHeightManager.getLeleViewHeight190();
		mEditIconHeight = mHeightManager.getLeleViewHeight110();

		mCommentItemHeight = mScreenWidth / 5;

		// Young mode uses the Children size set and every other mode uses Parent; the top bar
		// height and font sizes below depend on it.
		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		mViewHeight = (int) mHeightManager.getLeleTopbarHeight(mLeleMode);
		mTitleSize = mFontManagerImpl.getLeleTitleSize(mLeleMode);
		mHintSize = mFontManagerImpl.getLeleHintSize(mLeleMode);
		mTextSize46 = mFontManagerImpl.getLelePopuPSize(mLeleMode);
		// The gift arrives serialized under the "GiftModel" key; its id and comment count seed the
		// collection lookup and the comment tab label.
		mGiftModel = (GiftModel) getIntent().getSerializableExtra("GiftModel");
		LogUtil.e("--GiftRecommendDetailsEnvelop---", "--mGiftModel-=" + mGiftModel);
		mIsRedEnvelope = getIntent().getBooleanExtra("extra_is_red_envelope", mIsRedEnvelope);

		if (null != mGiftModel) {
			mCommentCount = mGiftModel.getGiftCommentCount();
			mGiftId = mGiftModel.getGiftId();
			LogUtil.e("--GiftRecommendDetailsEnvelop--", "-mGiftId-" + mGiftId);
		}

		// Reads whether this gift is already in the local collection table; onResume shows it only
		// when the user is logged in.
		isCollection = GiftDBHelper.getHaveGiftCollection(this, mGiftId);
		color_red = getResources().getColor(R.color.common_color_red);
		color_gray = getResources().getColor(R.color.gray);

		// initView must run first because loadGiftData writes into the name and price views that
		// initView looks up.
		initView();
		initData();
	}

	/**
	 * Builds the title bar, the scroll view and carousel containers, the bottom bar and comment
	 * editor, and the floating copy of the tab row. The floating copy starts INVISIBLE and is
	 * shown by onScrollFast once the real tabs scroll out of view.
	 */
	private void initView() {
		initTitle();

		mScrollView = (PullableScrollView) findViewById(R.id.gift_recommend_details_scrollview);
		mScrollView.setOnScrollListener(this);

		mTopLayoutHeight = (LinearLayout) findViewById(R.id.top_layout_height);
		mRecentBirthdayLayout = (FrameLayout) findViewById(R.id.recent_birthday_layout);
		LinearLayout.LayoutParams mBirthdayLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mHeightManager.getLeleViewHeight1080());
		mRecentBirthdayLayout.setLayoutParams(mBirthdayLayoutParams);
		mVPageRecentBirthday = (ViewPager) findViewById(R.id.recent_birthday);
		viewGroupDots = (LinearLayout) findViewById(R.id.dots_container);

		mGiftName = (TextView) findViewById(R.id.gift_recommend_gift_name);
		mGiftPrice = (TextView) findViewById(R.id.gift_recommend_gift_price);

		mImgComment = (ImageView) findViewById(R.id.imageview_comment_to);
        int commentToSize = mHeightManager.getLeleViewHeight128();
        RelativeLayout.LayoutParams commentToParam = (RelativeLayout.LayoutParams) mImgComment
                .getLayoutParams();
        commentToParam.height = commentToSize;
        commentToParam.width = commentToSize;
		mImgComment.setOnClickListener(this);
		mBottomView = (ProductDetailBottomBar) findViewById(R.id.gift_bottom_view);
		mBottomView.setOnGiftDetailBottomListener(this);
		mBottomView.setVisibility(View.VISIBLE);
		mEditView = (GiftEditTextView) findViewById(R.id.gift_edit_text);
		mEditView.setOnEditTextListener(this);
		mEditView.setVisibility(View.GONE);

		// Second tab row, overlaid at the top of the screen; it mirrors the labels, colours and
		// indicator of the in-page tab row so the tabs stay reachable while scrolling.
		gift_tab_select_layout2 = (LinearLayout) findViewById(R.id.gift_tab_select_layout2);
		RelativeLayout.LayoutParams tabLayout2Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				mTabHeight + 4);
		gift_tab_select_layout2.setLayoutParams(tabLayout2Params);
		gift_tab_select_layout2.setVisibility(View.INVISIBLE);

		mRecommendTab2 = (LinearLayout) gift_tab_select_layout2.findViewById(R.id.recommend_tab);
		android.widget.LinearLayout.LayoutParams recommendTabParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mTabHeight);
		mRecommendTab2.setLayoutParams(recommendTabParams);
		mDescript2 = (TextView) gift_tab_select_layout2.findViewById(R.id.recommended_strategy);
		mDescript2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
		mDescript2.setText(R.string.picture_summary);
		mDescript2.setOnClickListener(new MyOnClickListener(0));

		mCommentTo2 = (TextView) gift_tab_select_layout2.findViewById(R.id.recommended_gift);
		mCommentTo2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
		mCommentTo2.setText(getString(R.string.evaluatoin, mCommentCount));
		mCommentTo2.setOnClickListener(new MyOnClickListener(1));
		mImgViewTabNow2 = (ImageView) gift_tab_select_layout2.findViewById(R.id.animation_pic);
		// A 4-px-high indicator that is one half-screen wide, anchored left; onPageSelected slides
		// it with a TranslateAnimation.
		RelativeLayout.LayoutParams tabParmas = new RelativeLayout.LayoutParams(one, 4);
		tabParmas.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mImgViewTabNow2.setLayoutParams(tabParmas);

		if (null != mLeleMode) {
			initCommentPreview();
			initCommentViewPager();
		}
	}

	private void initData() {
		loadGiftData();
	}

	/**
	 * Fills name and price from the passed model right away, then asks the server for full goods
	 * details by goodsId. The listener rebuilds the carousel from the first returned model.
	 */
	private void loadGiftData() {
		if (null != mGiftModel) {
			mBottomView.setGiftModel(mGiftModel);
			mGiftPrice.setText("￥" + mGiftModel.getGiftPrice());
			mGiftName.setText(mGiftModel.getGiftName());
			// Only a non-empty result replaces mGiftModel; an empty or null list leaves the model
			// from the intent in place. The returned int is not used here.
			ChildendUtils.OnResultListener<GiftModel> onResultListener = new ChildendUtils.OnResultListener<GiftModel>() {
				@Override
				public int onResult(List<GiftModel> objectList, GiftModel object) {
					if (objectList != null && objectList.size() > 0) {
						mGiftModel = objectList.get(0);
						initCommentPreview();
					}
					return 0;
				}
			};
			ChildendUtils.getGoodsDetails(this, mGiftModel.goodsId, onResultListener);
		}
	}

	/**
	 * The share action builds its ShareDialog lazily on the first tap from the current gift model
	 * and reuses that instance on later taps.
	 */
	private void initTitle() {
		mDetailsTitle = (GiftTitleBarView) findViewById(R.id.gift_details_title);
		mDetailsTitle.setTitleMidText(R.string.product_details);
		mDetailsTitle.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mDetailsTitle.setTitleMidTextColor(getResources()
				.getColor(R.color.common_color_black2_text));
		mDetailsTitle.setTitleBackground(R.color.common_color_white, true);
		// 分享按钮
		mDetailsTitle.setTitleOperationShow(true);
		mDetailsTitle.setTitleOperaImageRes(R.drawable.icon_share);
		mDetailsTitle.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			@Override
			public void onTitleOperationClickListener() {
				if (mShareDialog != null) {
					mShareDialog.showDialog();
				} else {
					if (null != mGiftModel) {
						ShareDialog.ShareModel shareModel = new ShareDialog.ShareModel();
						BitmapDrawable bd = (BitmapDrawable)image.getDrawable() ;
						// image is the last ImageView created by initViewPager. Its bitmap becomes
						// the share thumbnail, with the app icon as the fallback when it has no
						// BitmapDrawable.
						shareModel.mWXBitmap = (null != bd) ?bd.getBitmap() : BitmapFactory.decodeResource(getResources(),R.drawable.ruyi_liwubao_icon);
						shareModel.mTitle = mGiftModel.getGiftName();
						shareModel.mDescription = mGiftModel.getGiftDescription();
						shareModel.mQQImageUrl = ChildendConstant.getGiftPictureUrl(mGiftModel.getGiftPicUrl());

						// The share image list starts with the main picture URL and then lists
						// every gallery URL, if there are any.
						ArrayList<String> imageurls = new ArrayList<String>();
						imageurls.add(shareModel.mQQImageUrl) ;
						if (mGiftModel.getGiftPicUrls() != null) {
							for (String imageUrl : mGiftModel.getGiftPicUrls()) {
								imageurls.add(imageUrl);
							}
						}
						shareModel.mQQShareImage = imageurls;
						shareModel.mSkipUrl = ChildendConstant.GIFT_GET_GIFT_SHARE_DETAIL_URL
								+ mGiftModel.getGiftId();
						LogUtil.e("shareURl", "url:" + shareModel.mSkipUrl);
						shareModel.mShareType = ShareDialog.SHARE_TYPE_DEFAULT;
						
						mShareDialog = new ShareDialog(GiftRecommendDetailsEnvelop.this,
								R.string.share_to, R.array.share_method_name, shareModel);
					}
				}
			}

			@Override
			public void onTitleBackClickListener() {
				mEditView.removeEditFocus();
				// Edit focus is removed first, and closing waits 400 ms after that; setResult is
				// called just before finish so the result intent is in place when the screen
				// closes.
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

	/**
	 * Only one comment request runs at a time; a call made while mCommentTask is non-null is
	 * dropped. onPostExecute clears the field so the next call can start.
	 */
	private void loadCommentList(int currPage, int size) {
		if (mCommentTask == null) {
			mCommentTask = new CommentAsyncTask();
			mCommentTask.execute(currPage, size, 1000);
		}
	}

	/**
	 * Loads comments on a background thread and swaps them into the adapter on the main thread.
	 */
	private class CommentAsyncTask extends AsyncTask<Integer, Void, List<CommentModel>> {

		@Override
		protected void onPostExecute(List<CommentModel> commentList) {
			super.onPostExecute(commentList);

			// A non-empty page replaces the list rather than appending to it. The list height is
			// then set from the row count: for example, 8 comments × 216 px gives 1728 px.
			if (commentList != null && commentList.size() > 0) {
				mCurrentPage++;
				mCommentList.clear();
				mCommentList.addAll(commentList);
				listHeight = mCommentList.size() * mCommentItemHeight;
				mNoCommentsLayout.setVisibility(View.GONE);
				mCommentAdapter.updataList(mCommentList);
				mMyHandler.sendEmptyMessage(HANDLER_SET_LAYOUT_PARAMS);
			} else {
				mNoCommentsLayout.setVisibility(View.VISIBLE);
			}
			// Cleared for both empty and non-empty results, so a failed or empty load does not
			// block later reloads.
			mCommentTask = null;
		}

		@Override
		protected List<CommentModel> doInBackground(Integer... params) {
			// Passes the page number, the requested size and 1000 as the three integer parameters,
			// in the order loadCommentList gave them.
			return ChildendUtils.getGiftComments(
					GiftRecommendDetailsEnvelop.this, mGiftModel.getGiftId(), params[0],
					params[1], params[2]);
		}
	}

	/**
	 * Rebuilds the carousel pages and dots, and schedules the auto-advance timer the first time
	 * only. A later call from loadGiftData replaces the pages but keeps the timer, and the timer
	 * keeps the page count captured when it was created.
	 */
	private void initCommentPreview() {
		initViewPager();
		initDot();
		// Captured as final so the TimerTask can wrap the shared counter at this page count.
		final int mViewsSize = itemViews.size() ;
		if (timerTask == null) {
			// 每间隔一段时间自动切换到下一张图片
			timerTask = new TimerTask() {
				@Override
				public void run() {
					mMyHandler.post(new Runnable() {
						@Override
						public void run() {
							mVPageRecentBirthday.setCurrentItem(atomicInteger.get(), true);
						}
					});
					atomicInteger.incrementAndGet(); // 自增并获取当前值
					// Keeps the counter within 0..size-1. With 3 pages, a tick that reaches 3 adds
					// -3 and the counter is back at 0.
					if (atomicInteger.get() > mViewsSize - 1) { // 如果已经最后一张时
						// 将已经获取的值减去相应的值，也就是going->-5（前提是可见视图有5个item view）
						atomicInteger.getAndAdd(-mViewsSize); // 获取当前值并加上给定的值
					}
				}
			};
			mTimer = new Timer();
			// The first switch comes after 4 s, then one every 4 s on the Timer thread; the page
			// change itself is posted to the main thread through mMyHandler.
			mTimer.schedule(timerTask, 4000, 4000);// 延时4秒后，每4秒切换一次
		}
	}

	/**
	 * Sets up the in-page tab row and the description/comment pager; tab 0 and tab 1 are wired
	 * through MyOnClickListener to pages 0 and 1.
	 */
	private void initCommentViewPager() {
		gift_tab_select_layout1 = (LinearLayout) findViewById(R.id.gift_tab_select_layout1);
        // 4 px are added to the tab height for the indicator strip, matching the floating tab row.
        LinearLayout.LayoutParams tabLayout1Params = new LinearLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, mTabHeight+4);
        gift_tab_select_layout1.setLayoutParams(tabLayout1Params);
        
        mRecommendTabLayout = (LinearLayout) findViewById(R.id.recommend_tab_layout);
        mRecommendTab = (LinearLayout)findViewById(R.id.recommend_tab);
        LinearLayout.LayoutParams recommendTabParams = new LinearLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, mTabHeight);
        mRecommendTab.setLayoutParams(recommendTabParams);
        mDescript = (TextView) findViewById(R.id.recommended_strategy);
        mDescript.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        mDescript.setText(R.string.picture_summary);
        mDescript.setOnClickListener(new MyOnClickListener(0));
        
        mCommentTo = (TextView) findViewById(R.id.recommended_gift);
        mCommentTo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        mCommentTo.setText(getString(R.string.evaluatoin, mCommentCount));
        mCommentTo.setOnClickListener(new MyOnClickListener(1));
        mImgViewTabNow = (ImageView) findViewById(R.id.animation_pic);
        RelativeLayout.LayoutParams tabParmas = new RelativeLayout.LayoutParams(one, 4);
        tabParmas.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mImgViewTabNow.setLayoutParams(tabParmas);
        
        mGiftRrecommendedLayout = (LinearLayout) findViewById(R.id.gift_recommended_viewPager_layout);
        mRecommendedPager = (ViewPager) findViewById(R.id.recommended_pager);
        mRecommendedPager.setOnPageChangeListener(this);
        // prepareViewpager also starts the first comment load, so the list fields it sets must
        // exist before the adapter is attached.
        final List<View> views = prepareViewpager();
        mRecommendedPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                // A fixed two-page adapter over the inflated views; getCount reports 0 if the list
                // is null.
                return views == null ? 0 : views.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                    Object object) {
                ((ViewPager) container).removeView((views.get(position)));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(views.get(position));
                return views.get(position);
            }
        });
	}

	/**
	 * Inflates the two pager pages, configures the WebView, attaches the comment adapter, and
	 * returns the pages in tab order: web description first, comments second.
	 */
	private List<View> prepareViewpager() {
		LayoutInflater li = LayoutInflater.from(this);
		// Inflated without a parent, so these pages get their ViewPager.LayoutParams later from
		// MyHandler, once their heights are known.
		View mwebviewLayout = li.inflate(R.layout.layout_gift_detail_webview, null);
		View mListViewLayout = li.inflate(R.layout.layout_gift_detail_listview, null);

		mNoCommentsLayout = (LinearLayout) mListViewLayout.findViewById(R.id.no_comments);
		mTextNoComment = (TextView) mListViewLayout.findViewById(R.id.gift_strategy_comment_no);
		mTextNoComment.setText(R.string.no_gift_comment);
		mTextNoComment.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);

		mWebViewLayout = (LinearLayout) mwebviewLayout.findViewById(R.id.webview_layout);
		mWebview = (WebView) mwebviewLayout.findViewById(R.id.webview_gift_detail);
		WebSettings mWebSettings = mWebview.getSettings();
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);
		mWebview.setFocusable(false);
		// The cache and history are cleared before loading, so the description is fetched fresh
		// each time the screen opens.
		mWebview.clearCache(true);
		mWebview.clearHistory();

		// The description page URL is the mall picture-text base with the goods id appended.
		String url = ChildendConstant.MALL_PICTURE_TEXT_DESCRIPTION + mGiftModel.goodsId;
		mWebview.loadUrl(url);
		mWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// On each progress step, the content height is converted to on-screen pixels (for
				// example, 2000 × scale 1.5 = 3000) and a relayout is queued on the main thread.
				webHeight = (int) (view.getContentHeight() * view.getScale());
				Message message = mMyHandler.obtainMessage(HANDLER_SET_LAYOUT_PARAMS);
				mMyHandler.sendMessage(message);
			}
		});

		mMyListViewLayout = (LinearLayout) mListViewLayout
				.findViewById(R.id.listview_gift_detail_layout);
		mMyListView = (MyListView) mListViewLayout.findViewById(R.id.listview_gift_detail);
		mMyListView.setFocusable(false);
		mCommentAdapter = new CommentAdapter(this, mCommentItemHeight);
		mMyListView.setAdapter(mCommentAdapter);
		// Requests page 1, using the comment count from the intent as the size argument.
		loadCommentList(mCurrentPage, mCommentCount);

		ArrayList<View> views = new ArrayList<View>();
		views.add(mwebviewLayout);
		views.add(mListViewLayout);
		return views;
	}

	/**
	 * Builds one ImageView per gallery URL, or 3 views when there are no URLs. Each image is
	 * loaded through BitmapUtil over a square default background.
	 */
	private void initViewPager() {
        // 用商品图片填充ViewPager
        itemViews = new ArrayList<View>();
        String[] urls = mGiftModel.getGiftPicUrls();
        // With no URLs, urls[i] throws inside the try, so each of the 3 placeholders falls back to
        // the icon_mother image.
        int size = 3;
        if(urls != null && urls.length > 0){
        	size = urls.length;
        }
        for (int i = 0; i < size; i++) {
            image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundResource(R.drawable.gift_image_default_bg_square);
            // 设置商品图片
            try {
                BitmapUtil.setGiftBackground(this, image, urls[i]  , 0,
                        R.drawable.gift_image_default_bg_rectangle, 1);
            } catch (Exception e) {
                e.printStackTrace();
                image.setImageResource(R.drawable.icon_mother);
            }
            itemViews.add(image);
        }
        // The shared adapter reads itemViews at call time, so re-assigning it here makes the pager
        // show the rebuilt list.
        mVPageRecentBirthday.setAdapter(adapter);

        mVPageRecentBirthday.setOnPageChangeListener(pageChangeListener);
    }

	/**
	 * Creates one dot per carousel page, with the first one dark; clearing the container first
	 * keeps repeated calls from adding extra dots.
	 */
	private void initDot() {
        if(viewGroupDots != null){
            viewGroupDots.removeAllViews();
        } 
		// 显示导航点点
        dots = new ImageView[itemViews.size()];
        // The dot size comes from the news_dot_size dimension, and the dots are spaced with 4-px
        // side margins and 3-px vertical margins.
        int dotSize = (int)getResources().getDimension(
                R.dimen.news_dot_size);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                dotSize, dotSize);
        layoutParams.setMargins(4, 3, 4, 3);
        // 循环将ImageView添加到小点布局中去并设置为灰色；第一个设置为深色。
        for (int i = 0; i < itemViews.size(); i++) {
            ImageView dot = new ImageView(this);
            dot.setLayoutParams(layoutParams);
            dots[i] = dot;
            dots[i].setTag(i);
            // 默认是灰色，设置第一个圆点为深色
            if (i == 0) {
                dots[i].setBackgroundResource(R.drawable.newscenter_dotc);
            } else {
                dots[i].setBackgroundResource(R.drawable.newscenter_dotn);
            }
            viewGroupDots.addView(dots[i]);
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The comment icon swaps the bottom bar for the editor and focuses it; it is visible only
		// on the comment tab (see onPageSelected).
		case R.id.imageview_comment_to:
			mBottomView.setVisibility(View.GONE);
			mEditView.setVisibility(View.VISIBLE);
			mEditView.requestEditFocus();
			isWriteComment = true;
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while writing only closes the editor and consumes the event. For any other key, the
		// result intent is refreshed before default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && isWriteComment) {
			changeBottomView();
			return true;
		}
		setResult();
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * status 1 means the server accepted the like or unlike. On success, isCheck is mirrored into
	 * the local collection table; any other status is routed to MyHandler for a failure toast.
	 */
	@Override
	public void onLikeClickListener(boolean isCheck, int status) {
		// 1 收藏 成功.
		if (status == 1) {
			// onResume shows the heart from this flag
			isCollection = isCheck;
			if (isCheck) {

				// 收藏到本地
				CollectGiftModel collectGiftModel = new CollectGiftModel();
				collectGiftModel.setCollectGiftId(mGiftModel.getGiftId());
				collectGiftModel.setCollectName(mGiftModel.getGiftName());
				collectGiftModel.setCollectPrice(mGiftModel.getGiftPrice());
				collectGiftModel.setCollectPicUrl(mGiftModel.getGiftPicUrl());
				collectGiftModel.setCollectBuyLink(mGiftModel.getGiftBuyLink());
				collectGiftModel.setCollectDescription(mGiftModel.getGiftDescription());
				// The saved favorite count is the model's count plus one, to include the like just
				// made.
				collectGiftModel.setCollectFavoritecount(mGiftModel.getGiftFavoriteCount() + 1);
				collectGiftModel.setCollectSharecount(mGiftModel.getGiftShareCount());
				collectGiftModel.setCollectCommentcount(mGiftModel.getGiftCommentCount());
				collectGiftModel.setCollectCreatedate(mGiftModel.getGiftCreateDate());
				GiftDBHelper.saveOneGiftCollection(this, collectGiftModel);
			} else {
				GiftDBHelper.deleteGiftCollection(this, mGiftModel.getGiftId());
			}
		} else {
			// isCheck tells which action failed, and that picks the add-failure or delete-failure
			// message.
			if (isCheck) {
				mMyHandler.sendEmptyMessage(HANDLER_ADD_COLLECTION_FAIL);
			} else {
				mMyHandler.sendEmptyMessage(HANDLER_DEL_COLLECTION_FAIL);
			}
		}
	}

	/**
	 * Invoked when the bottom bar needs a logged-in user; it opens the account screen, and
	 * onResume picks up the new account on return.
	 */
	@Override
	public void onNoLoginWarn() {
		Intent intent = new Intent(this, AccountMainActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Opens the product dialog in buy mode (true); the cart path below uses false.
	 */
	@Override
	public void onGoShoppingClickListener() {
		new SetProductDialog(this,"fff",true,mGiftModel) ;
	}

    /**
     * Opens the same dialog in cart mode and records a successful add, so setResult can report the
     * cart change.
     */
    @Override
    public void onAddCartClickListener() {
        SetProductDialog productDialog = new SetProductDialog(this, "fff", false,
                mGiftModel);
        // 加入购物车成功后记录变化
        productDialog.setAddCartSucessListener(new SetProductDialog.OnAddCartSucessListener() {

            @Override
            public void onAddCartSucessListener() {
                bCartRecIdChanged = true ;
            }

        });
    }

	/**
	 * Empty or null text is ignored. Otherwise the comment is posted on a new thread using the
	 * logged-in user's jid; the outcome is handled on the main thread.
	 */
	@Override
	public void onSendClickListener(final String content) {
		if (content != null && content.length() > 0) {
			new Thread() {
				@Override
				public void run() {
					final int result = ChildendUtils.addGiftComment(
							GiftRecommendDetailsEnvelop.this,
							mAccountModel.user_jid, mGiftModel.getGiftId(), content, 1000);
					mEditView.setIsAddCommentIng(false);
					if (result == 1) {
						// A result of 1 is success: the tab labels and the model show the new
						// count, the editor closes, and the list reloads from page 1.
						mMyHandler.post(new Runnable() {
							@Override
							public void run() {
								isCommentOperation = true;
								mCurrentPage = 1;
								mCommentCount++;
								mEditView.removeEditFocus();
								changeBottomView();
								mGiftModel.setGiftCommentCount(mCommentCount);
								mCommentTo.setText(getString(R.string.evaluatoin, mCommentCount));
								mCommentTo2.setText(getString(R.string.evaluatoin, mCommentCount));
								loadCommentList(mCurrentPage, mCommentCount);
								RuyiToast.show(GiftRecommendDetailsEnvelop.this,
										R.string.comment_success);
							}
						});
					} else {
						mMyHandler.post(new Runnable() {
							@Override
							public void run() {
								RuyiToast.show(GiftRecommendDetailsEnvelop.this,
										R.string.comment_fail);
							}
						});
					}
				}
			}.start();
		}
	}

	/**
	 * Restores the bottom bar and hides the editor; it is shared by the Back key and by a
	 * successful comment post.
	 */
	private void changeBottomView() {
		isWriteComment = false;
		mBottomView.setVisibility(View.VISIBLE);
		mEditView.setVisibility(View.GONE);
	}

	// 返回收藏、评论和购物车的变化情况
	private void setResult() {
		// The result is only set when a gift model exists; it reports whether the like state
		// differs from the snapshot taken at resume, whether a comment was posted, the new comment
		// count and whether the cart changed.
		if (null != mGiftModel) {
			boolean isChangeNew = mBottomView.getLikeImageActivated();
			// Comparing states, not counting taps, means liking and then unliking reports no
			// change.
			isCollectionOperation = isChangeNew != isStatusChangeOld;
			Intent intent = new Intent();
			intent.putExtra(EXTRA_GIFT_COLLECTION_OPERATION, isCollectionOperation);
			intent.putExtra(EXTRA_GIFT_COLLECTION_ID, mGiftModel.getGiftId());
			intent.putExtra(EXTRA_GIFT_COMMENT_OPERATION, isCommentOperation);
			intent.putExtra(EXTRA_GIFT_COMMENT_COUNT, mCommentCount);
			intent.putExtra(EXTRA_COUNT_CHANGED, bCartRecIdChanged);
			setResult(RESULT_OK, intent);
		}
	}

	/**
	 * Runs layout updates and failure toasts on the main thread for callbacks that arrive from
	 * other threads or from the WebView.
	 */
	private class MyHandler extends Handler {
		public MyHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// Each page is raised to at least the screen height; for example, a 900-px web page on
			// a 1920-px screen becomes 1920 px. The outer container then takes the height of the
			// page currently selected.
			case HANDLER_SET_LAYOUT_PARAMS: 
				if (webHeight <= mScreenHeight) {
					webHeight = mScreenHeight;
				}
				ViewPager.LayoutParams params1 = new ViewPager.LayoutParams();
				params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params1.height = webHeight;
				mWebViewLayout.setLayoutParams(params1);
				if (listHeight <= mScreenHeight) {
					listHeight = mScreenHeight;
				}
				ViewPager.LayoutParams params2 = new ViewPager.LayoutParams();
				params2.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params2.height = listHeight;
				mMyListViewLayout.setLayoutParams(params2);
				setViewPageHeight();
				break;
			case HANDLER_ADD_COLLECTION_FAIL:
				// 增加 收藏失败
				RuyiToast.show(GiftRecommendDetailsEnvelop.this,
						R.string.gift_add_collect_fail);
				break;
			case HANDLER_DEL_COLLECTION_FAIL:
				// 删除 收藏失败
				RuyiToast.show(GiftRecommendDetailsEnvelop.this,
						R.string.gift_del_collect_fail);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 点击Tab时切换到对应页面
	 */
	public class MyOnClickListener implements View.OnClickListener {

		/**
		 * Pager page index this tab opens: 0 for the description, 1 for the comments.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Tapping the tab that is already selected does nothing.
			if (currIndex != index) {
				mRecommendedPager.setCurrentItem(index);
			}
		}
	};

	// 滑动停止响应事件
	@Override
	public void onScrollLazy(int scrollY) {

	}

	/**
	 * Shows the floating tab row once the scroll offset reaches the height of the top section, and
	 * hides it again above that point. The threshold is 0 until onWindowFocusChanged measures the
	 * top section.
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

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The top section's height is read here because it has been laid out by the time the
		// window gains focus.
		mScrollCoordinateY = mTopLayoutHeight.getHeight();
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Colours the selected tab red and the other one gray on both tab rows, shows the comment icon
	 * only on page 1, and slides both indicators by half the screen width over 300 ms.
	 */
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
		default:
			break;
		}
		// Updated before setViewPageHeight so the container takes the height of the newly selected
		// page.
		currIndex = position;
		animation.setFillAfter(true);
		animation.setDuration(300);
		mImgViewTabNow.startAnimation(animation);
		mImgViewTabNow2.startAnimation(animation);
		// Resizes the container to the selected page's height; otherwise the taller page would set
		// how far the user can scroll on the shorter one.
		setViewPageHeight();
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * When the floating tabs are showing, the scroll view snaps back to the top of the tabs, so
	 * the newly shown page starts at its top.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
		if (mScrollY >= mScrollCoordinateY) {
			mScrollView.scrollTo(0, mScrollCoordinateY);
		}

	}

	private void setViewPageHeight() {
		LinearLayout.LayoutParams params3;
		// Page 0 uses the web height and any other index uses the comment list height.
		if (currIndex == 0) {
			params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, webHeight);
		} else {
			params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight);
		}
		mGiftRrecommendedLayout.setLayoutParams(params3);
	}

	
	/**
	 * In red-envelope mode the gift goes back to the caller with RESULT_OK and the screen closes;
	 * otherwise the ordinary red-envelope screen opens. In both cases a count of zero or less is
	 * raised to 1.
	 */
	@Override
	public void onSendFriend() {
		if(mIsRedEnvelope){
			Intent intent = new Intent();
			if(mGiftModel.giftCount <= 0){
				mGiftModel.giftCount = 1 ;
			}
			intent.putExtra("GiftModel", mGiftModel);
			setResult(RESULT_OK ,intent);
			finish();
		}else{
			Intent intent = new Intent(this,OrdinaryGiftRedEnvelopeActivity.class) ;
			if(mGiftModel.giftCount <= 0){
				mGiftModel.giftCount = 1 ;
			}
			intent.putExtra("GiftModel", mGiftModel);
			startActivity(intent);
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any goods-detail request still pending under the "getGoodsDetails" tag and stops
		// the carousel timer.
		TheApplication.getInstance().cancelPendingRequests("getGoodsDetails");
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
}
