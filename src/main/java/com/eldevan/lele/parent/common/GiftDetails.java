/*
 * Shows the detail page for one gift and recommends similar ones. onCreate takes an open_iid from
 * either a serialized GiftModel extra or a plain "open_iid" string extra, and asks the server for
 * the gift record. When that record arrives, its callback fills the price, name, shop and city
 * texts, sets the like state of the bottom bar from the login state and the local collection
 * table, and starts a one-image pager that advances on a timer. A second request fills a
 * three-column recommendation grid, whose height is computed from its row count. Tapping a grid
 * item reopens this activity for that item. Timer ticks, toasts and count updates go through
 * MyHandler on the main looper, and onDestroy cancels the named requests and the timer.
 */
package com.eldevan.lele.parent.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.gift.common.GiftEditTextView.OnEditTextListener;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.model.CollectGiftModel;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.model.TheOldManGiftModel;
import com.eldevan.lele.gift.widget.TheOldGiftDetailBottomBar;
import com.eldevan.lele.gift.widget.TheOldGiftDetailBottomBar.OnGiftDetailBottomListener;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.network.ChildendUtils.OnResultListener;
import com.eldevan.lele.parent.adapter.DetailsecommendedAdapter;
import com.eldevan.lele.utils.AlibaichuanUtils;
import com.eldevan.lele.utils.CommonUtil;
import com.eldevan.lele.utils.LogUtil;
import com.eldevan.lele.widget.GroupDetailGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The activity is its own listener for clicks, the bottom bar, comment entry and page changes. In
 * this file the image pager is given pageChangeListener, not the activity, so the two
 * onPageSelected methods do different jobs.
 */
@SuppressWarnings("deprecation")
public class GiftDetails extends BaseActivity implements OnClickListener, OnEditTextListener, OnGiftDetailBottomListener,
        OnPageChangeListener {
    /**
     * Public intent extra keys for callers. The result set in onLikeClickListener uses its own
     * literal key, "extra_gift_collection_operation".
     */
    public static final String EXTRA_GIFT_COMMENT_COUNT = "extra_gift_comment_count";
    public static final String EXTRA_GIFT_COMMENT_OPERATION = "extra_gift_comment_operation";

    private GiftTitleBarView mDetailsTitle;

    /**
     * Pixel sizes taken from HeightManager and FontManagerImpl in onCreate. They must be set
     * before initView, which applies them as padding and text size.
     */
    private int mTextSize52;
    private int mRecommendedSize;
    int mEditerInfoHeight, mEditIconHeight;
    private int mMargin40, mmagin90;
    /** 屏幕宽度 */
    private int mScreenWidth;
    /** 屏幕高度 */
    private int mScreenHeight;
    private HeightManager mHeightManager;
    private FontManagerImpl mFontManagerImpl;
    /**
     * Children when the stored mode is MODE_YOUNG, otherwise Parent; it picks the button text size
     * held in mTextSize52.
     */
    private HeightManager.LELE_MODE mLeleMode;

    // 红点容器
    private LinearLayout viewGroupDots;

    /**
     * One dot per entry of itemViews, with the dot index matching the pager position. Rebuilt on
     * each initDot call.
     */
    private ImageView[] dots;

    /**
     * The last ImageView built by initViewPager. The click listener that opens the shop item is
     * attached to it.
     */
    private ImageView image;

    /**
     * Read only in the HANDLER_SET_LAYOUT_PARAMS branch, which raises webHeight and listHeight to
     * at least the screen height.
     */
    private int webHeight;

    private int listHeight;

    /**
     * Filled by the getGiftValues callback; only its size is shown, in mvalues.
     */
    List<TheOldManGiftModel> mGiftList;

    /**
     * The next pager index the timer will show, kept between 0 and itemViews.size() - 1. It is an
     * AtomicInteger because the Timer thread changes it.
     */
    private AtomicInteger atomicInteger = new AtomicInteger(0);

    private List<View> itemViews;

    /**
     * Refreshed in onResume and in the detail callback from the account controller; true only when
     * an account model exists.
     */
    boolean isLogin = false;

    /**
     * Snapshot of the bottom bar's like state, taken after each refresh of that state.
     */
    boolean isStatusChangeOld = false;

    private TheOldGiftDetailBottomBar mBottomView;

    /**
     * Size of one grid cell. The width is a third of the screen, so three columns fill the row;
     * the height drives resettLayourParms.
     */
    private int mRecommendedItemHigh;
    private int mRecommendedItemWidth;

    /**
     * Wraps the recommendation grid. Its LayoutParams are kept in parms and get the grid's
     * computed height.
     */
    private LinearLayout mLnSortLayout;

    private RelativeLayout mLnTianMao;

    /**
     * True while a comment is being typed and the bottom bar is hidden. The back key then restores
     * the bar instead of leaving the page.
     */
    private boolean isWriteComment = false;

    /**
     * Whether mOpenIdd is in the local collection table. The like icon shows as active only when
     * this is true and a user is logged in.
     */
    private boolean isCollection = false;

    /**
     * mAliGiftModel is the optional GiftModel from the intent. mGiftModel is the record the server
     * returns, and it stays null until that callback runs.
     */
    private GiftModel mAliGiftModel;
    private TheOldManGiftModel mGiftModel;

    private TheOldManGiftModel mGiftInfoModel;
    /**
     * mOpenIdd keys every server request, the collection table and the bottom bar. mGiftId is set
     * only when the intent carries a GiftModel.
     */
    private String mOpenIdd, mGiftId;

    /**
     * Timer and task that drive the image pager. Both are created once in initRecentBirthday and
     * cancelled in onDestroy.
     */
    private TimerTask timerTask;

    private Timer timer;

    private FrameLayout mRecentBirthdayLayout;

    /**
     * Set to COMPLEX_UNIT_PX, because every size handed to setTextSize is already in pixels.
     */
    private int mType;

    TextView mGiftName;

    TextView mGiftPrice, mShopName;

    private TextView mCity, mSalses, mLike, mvalues;

    private LinearLayout mLnDiscript, mLnPrice;

    private TextView mNoteGessLike;

    private AccountModel mAccountModel;

    /**
     * Live LayoutParams of mLnSortLayout. resettLayourParms changes them in place.
     */
    private LinearLayout.LayoutParams parms;
    private ImageView mCover;
    /**
     * Last page index given to the activity's onPageSelected; MyOnClickListener compares against
     * it.
     */
    private int currIndex = 0;

    private ViewPager mVPageRecentBirthday;

    private ScrollView mscroll;

    /**
     * Backs the recommendation grid. Grid click positions index into this list.
     */
    private List<TheOldManGiftModel> mRecommendList;

    /**
     * Message codes that MyHandler handles. The network callbacks and onLikeClickListener send
     * them.
     */
    private final int HANDLER_ADD_COLLECTION_FAIL = 1;//添加收藏
    private final int HANDLER_GET_SALSE_AND_FAVOURTE = 2;//获取销量和点赞数
    private final int HANDLER_DEL_COLLECTION_FAIL = 3;//删除收藏
    private final int HANDLER_GET_VALUES = 4;//获取参与者
    private final int HANDLER_SET_LAYOUT_PARAMS = 100;//设置评价listview 高度

    /**
     * Bound to the main looper, so the timer ticks, delayed finish() and handler messages all
     * touch views on the UI thread. It is also passed to BitmapUtil for image loading.
     */
    private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
    private GroupDetailGridView mRecommendGrid;

    /**
     * Runs again after a return from AccountMainActivity, so a login made there updates the like
     * icon and the bottom bar's account.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mAccountModel = TheApplication.mAccountController.getAccountInfo(getApplicationContext(), false);
        isLogin = (mAccountModel == null ? false : true);
        // The icon is active only when both the gift is collected and a user is logged in.
        mBottomView.setLikeImageActivated(isCollection && isLogin ? true : false);
        mBottomView.setAccModel(mAccountModel);
        isStatusChangeOld = mBottomView.getLikeImageActivated();
    }

    /**
     * The order matters: sizes are read first, then the gift id is resolved, the detail request
     * sent and the collection state read, all before the views are built and filled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_detail);
        mHeightManager = TheApplication.mHeightManager;
        mFontManagerImpl = TheApplication.mFontManager;
        mScreenWidth = mHeightManager.getScreenWidth();
        mScreenHeight = mHeightManager.getScreenHeight();
        // Half the screen width, used as the slide distance in onPageSelected; for example a 1080
        // px screen gives 540.
        one = mScreenWidth / 2;
        mEditerInfoHeight = mHeightManager.getLeleViewHeight190();
        mEditIconHeight = mHeightManager.getLeleViewHeight110();
        mMargin40 = mHeightManager.getLeleViewHeight40();
        mmagin90 = mHeightManager.getLeleViewWidth90();
        mRecommendedItemHigh = mHeightManager.getLeleViewHeight580();
        mRecommendedSize = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_0, false);
        mRecommendedItemWidth = mHeightManager.getScreenWidth() / 3;
        if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
            mLeleMode = HeightManager.LELE_MODE.Children;
        } else {
            mLeleMode = HeightManager.LELE_MODE.Parent;
        }
        mTextSize52 = mFontManagerImpl.getLeleButtonSize(mLeleMode);

        // Two ways in: a serialized GiftModel under "GiftModel", or a bare "open_iid" string,
        // which is what the grid click sends.
        mAliGiftModel = (GiftModel) getIntent().getSerializableExtra("GiftModel");
        if (null == mAliGiftModel) {
            mOpenIdd = getIntent().getStringExtra("open_iid");
            LogUtil.e("yy55gg", "---mOpenIdd-0--=" + mOpenIdd);
        } else {
            LogUtil.e("yy55gg", "---mOpenIdd-1--=" + mOpenIdd + "---mGiftId（标签）---=" + mGiftId
                    + "---mAliGiftModel.getGiftId()----=" + mAliGiftModel.getGiftId());
            mOpenIdd = mAliGiftModel.getOpen_iid();
            mGiftId = mAliGiftModel.getTag_id();
        }
        getDeteielData(mOpenIdd);
        // Kept under the open_iid that the page likes with.
        isCollection = GiftDBHelper.getHaveGiftCollection(this, mOpenIdd);
        initView();
        initData();
    }

    /**
     * Fetches the list for giftId. A non-null list is stored and HANDLER_GET_VALUES posted, which
     * shows its size; a null list changes nothing.
     */
    private void getGiftValues(String giftId) {

        OnResultListener<TheOldManGiftModel> result = new OnResultListener<TheOldManGiftModel>() {

            @Override
            public int onResult(List<TheOldManGiftModel> objectList, TheOldManGiftModel object) {

                if (null != objectList) {
                    mGiftList = objectList;

                    mMyHandler.sendEmptyMessage(HANDLER_GET_VALUES);

                }
                return 0;
            }

        };
        ChildendUtils.getGiftValues(this, giftId, result);
    }

    /**
     * Fetches sales and favourite counts for giftId. A non-null object is stored and
     * HANDLER_GET_SALSE_AND_FAVOURTE posted to show both counts.
     */
    private void getGiftInfo(String giftId) {

        OnResultListener<TheOldManGiftModel> result = new OnResultListener<TheOldManGiftModel>() {

            @Override
            public int onResult(List<TheOldManGiftModel> objectList, TheOldManGiftModel object) {

                if (null != object) {
                    mGiftInfoModel = object;
                    mMyHandler.sendEmptyMessage(HANDLER_GET_SALSE_AND_FAVOURTE);

                }
                return 0;
            }
        };
        ChildendUtils.getGiftInfo(this, giftId, result);
    }

    /**
     * mGiftModel is non-null here only if the detail callback has already run. Otherwise the pager
     * and texts are filled by that callback, and only the recommendation request starts now.
     */
    private void initData() {
        if (mGiftModel != null) {
            initRecentBirthday();
        }
        loadGiftData();
        getGiftDetailsecommended();

    }

    /**
     * Finds and sizes every view. Many values come from HeightManager, so the fields set in
     * onCreate must already hold their values.
     */
    private void initView() {
        initTitle();
        mBottomView = (TheOldGiftDetailBottomBar) findViewById(R.id.gift_bottom_view);
        mBottomView.setOnGiftDetailBottomListener(this);
        mBottomView.setVisibility(View.VISIBLE);
        mBottomView.setGiftId(mOpenIdd);

        mscroll = (ScrollView) findViewById(R.id.scroll);

        mRecentBirthdayLayout = (FrameLayout) findViewById(R.id.recent_birthday_layout);
        // The cast assumes the parent of the birthday frame is a LinearLayout. The height is set
        // on the live params object before the first layout pass.
        LayoutParams mBirthdayLayoutParams = (LayoutParams) mRecentBirthdayLayout.getLayoutParams();
        mBirthdayLayoutParams.height = mHeightManager.getLeleViewHeight1000();

        mCover = (ImageView) findViewById(R.id.cover);
        mCover.setVisibility(View.GONE);
        mVPageRecentBirthday = (ViewPager) findViewById(R.id.recent_birthday);
        viewGroupDots = (LinearLayout) findViewById(R.id.dots_container);

        int padding, padding30, padding50, padding10, padding70, padding80, mHeught140;
        padding = mHeightManager.getLeleViewWidth40();
        padding30 = mHeightManager.getLeleViewWidth30();
        padding50 = mHeightManager.getLeleViewWidth50();
        padding10 = mHeightManager.getLeleViewHeight10();
        padding70 = mHeightManager.getLeleViewHeight70();
        padding80 = mHeightManager.getLeleViewHeight80();
        mHeught140 = mHeightManager.getLeleViewHeight140();
        mLnPrice = (LinearLayout) findViewById(R.id.ln_price);

        // The top padding is half of the 80-unit height; the sides use the 40-unit width.
        mLnPrice.setPadding(padding, padding80 / 2, padding, padding30);

        mLnDiscript = (LinearLayout) findViewById(R.id.Ln_discipt);

        mLnDiscript.setPadding(0, padding80, padding, padding50);
        mType = TypedValue.COMPLEX_UNIT_PX;
        mGiftName = (TextView) findViewById(R.id.gift_recommend_gift_name);
        mGiftName.setTextSize(mType, mTextSize52);
        mGiftName.setPadding(mmagin90, 0, mmagin90, 0);
        mGiftName.setTextColor(getResources().getColor(R.color.common_color_black2_text));
        mGiftPrice = (TextView) findViewById(R.id.gift_recommend_gift_price);
        mGiftPrice.setTextSize(mType, mTextSize52);
        mShopName = (TextView) findViewById(R.id.old_shop_name);
        mShopName.setPadding(padding10, 0, 0, 0);
        mCity = (TextView) findViewById(R.id.city);
        mCity.setTextColor(getResources().getColor(R.color.common_color_graydk1_text));
        mCity.setPadding(0, 0, padding30, 0);
        mSalses = (TextView) findViewById(R.id.salses);
        mLike = (TextView) findViewById(R.id.like);
        mvalues = (TextView) findViewById(R.id.values);

        mNoteGessLike = (TextView) findViewById(R.id.note_text);
        mNoteGessLike.getLayoutParams().height = mHeught140;
        mNoteGessLike.setPadding(padding, 0, 0, 0);
        mNoteGessLike.setTextColor(getResources().getColor(R.color.common_color_black2_text));
        mNoteGessLike.setText(R.string.you_like);
        mLnSortLayout = (LinearLayout) findViewById(R.id.ln_sort_layout);
        mRecommendGrid = (GroupDetailGridView) findViewById(R.id.recommend_grid);
        mRecommendGrid.setVerticalSpacing(padding10);
        mRecommendGrid.setHorizontalSpacing(padding10);
        mRecommendGrid.setPadding(padding30, 0, padding30, 0);
        mLnTianMao = (RelativeLayout) findViewById(R.id.ln_tmiao);
        mLnTianMao.setPadding(padding, padding70, padding, 0);
        // The Tmall row opens the shop item by open_iid, and does nothing until the detail record
        // has loaded.
        mLnTianMao.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mGiftModel != null) {
                    AlibaichuanUtils.showTaokeItemDetailByItemId(GiftDetails.this, "" + mGiftModel.getOpen_iid());
                }
            }
        });
        mRecommendGrid.setNumColumns(3);
        mRecommendGrid.setGravity(Gravity.CENTER);
        // Checks the network first. Then it starts GiftDetails again with the tapped item's
        // open_iid, so the detail page follows the recommendation.
        mRecommendGrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (HttpUtilities.isNetworkConnected(getApplicationContext())) {
                    Intent intent = new Intent(GiftDetails.this, GiftDetails.class);
                    // If the list is empty, the intent has no open_iid and the new page falls back
                    // to the GiftModel path, which is also absent.
                    if (null != mRecommendList && mRecommendList.size() > 0) {
                        intent.putExtra("open_iid", mRecommendList.get(position).getOpen_iid());
                    }
                    // With FLAG_ACTIVITY_CLEAR_TOP, an existing GiftDetails in the task is reused
                    // and the activities above it are closed, so repeated taps don't build a deep
                    // stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    RuyiToast.show(GiftDetails.this, R.string.network_no_connect);
                }

            }
        });
        // Kept so that resettLayourParms can resize the wrapper once the recommendations arrive.
        parms = (LinearLayout.LayoutParams) mLnSortLayout.getLayoutParams();

    }

    /**
     * Asks for recommendations for mOpenIdd, passing 12 and 1. A non-empty result replaces the
     * grid adapter and resizes the grid; a null or empty result leaves the grid as it was.
     */
    private void getGiftDetailsecommended() {
        OnResultListener<TheOldManGiftModel> onResultListener = new OnResultListener<TheOldManGiftModel>() {

            @Override
            public int onResult(List<TheOldManGiftModel> objectList, TheOldManGiftModel object) {
                if (objectList != null && objectList.size() > 0) {
                    mRecommendList = objectList;
                    DetailsecommendedAdapter mGridAdapter = new DetailsecommendedAdapter(GiftDetails.this, mRecommendList,
                            mHeightManager, mRecommendedSize, mRecommendedItemHigh, mRecommendedItemWidth, 0);
                    mRecommendGrid.setAdapter(mGridAdapter);
                    resettLayourParms(mRecommendList);
                }

                return 0;
            }
        };
        ChildendUtils.getGiftDetailsecommended(this, 12, 1, onResultListener, mOpenIdd);
    }

    /**
     * The grid is given a fixed height of ceil(size / 3) rows times the item height, so it can sit
     * inside the ScrollView. For example, 7 items give 7 / 3 = 2, plus one for the remainder, so 3
     * rows; 6 items give exactly 2 rows. The wrapper gets the same height and a 40-unit top
     * margin.
     */
    protected void resettLayourParms(List<TheOldManGiftModel> mRecommendList) {
        if (mRecommendList != null && mRecommendList.size() > 0) {
            int size = mRecommendList.size();
            ViewGroup.LayoutParams layoutParams;
            int GridHeight;
            if (size % 3 == 0) {
                layoutParams = mRecommendGrid.getLayoutParams();
                GridHeight = mRecommendedItemHigh * (size / 3);
                layoutParams.height = GridHeight;
            } else {
                layoutParams = mRecommendGrid.getLayoutParams();
                GridHeight = mRecommendedItemHigh * (size / 3) + mRecommendedItemHigh;
                layoutParams.height = GridHeight;
            }
            parms.topMargin = mMargin40;
            parms.height = GridHeight;

        }
    }

    /**
     * Fills the text fields from mGiftModel, with the price behind a yen sign. It is called from
     * initData and again from the detail callback; a null model is skipped.
     */
    private void loadGiftData() {
        if (mGiftModel != null) {
            mGiftPrice.setText("￥" + mGiftModel.getPrice());
            mGiftName.setText(mGiftModel.getTitle());
            mShopName.setText(mGiftModel.getShop_name());
            mCity.setText(mGiftModel.getCity());
        }

    }

    /**
     * The title bar sets a share icon but hides the operation slot, and its click handler is
     * empty. Back is handled through MyHandler.
     */
    private void initTitle() {
        mDetailsTitle = (GiftTitleBarView) findViewById(R.id.gift_details_title);
        mDetailsTitle.setTitleMidText(R.string.gift_details);
        mDetailsTitle.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        mDetailsTitle.setTitleMidTextColor(getResources().getColor(R.color.common_color_black2_text));
        mDetailsTitle.setTitleBackground(R.color.common_color_white, true);
        mDetailsTitle.setTitleOperationShow(false);
        mDetailsTitle.setTitleOperaImageRes(R.drawable.icon_share);
        mDetailsTitle.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

            @Override
            public void onTitleOperationClickListener() {

            }

            @Override
            public void onTitleBackClickListener() {
                // finish() runs 400 ms after the tap, posted on the main-looper handler.
                mMyHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                }, 400);
            }

        });
    }

    /**
     * 初始化图片轮播，每4秒自动切换到下一页
     */
    private void initRecentBirthday() {

        // The views must exist before the dots, because initDot sizes the dots array from
        // itemViews. The size is copied into a final local so the TimerTask can use it.
        initViewPager();
        initDot();
        final int mViewsSize = itemViews.size();

        // Guard so that only one timer is created, even though both initData and the detail
        // callback can call this method.
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the page change is posted to
                    // the main looper. The counter moves on right away and wraps: with 3 views it
                    // goes 0, 1, 2, then 3 > 2, so 3 - 3 = 0. With one view it stays at 0.
                    mMyHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mVPageRecentBirthday.setCurrentItem(atomicInteger.get(), true);
                        }
                    });
                    atomicInteger.incrementAndGet();
                    if (atomicInteger.get() > mViewsSize - 1) {
                        atomicInteger.getAndAdd(-mViewsSize);
                    }
                }
            };
            timer = new Timer();
            // First tick after 4000 ms, then one every 4000 ms.
            timer.schedule(timerTask, 4000, 4000);
        }
    }

    /**
     * Builds exactly one page, since the loop bound is 1, from mGiftModel's pic_url. An empty or
     * null URL passes the literal "image_path" to BitmapUtil, and an exception from the load shows
     * icon_mother instead.
     */
    private void initViewPager() {
        itemViews = new ArrayList<View>();
        String urls = mGiftModel.getPic_url();
        for (int i = 0; i < 1; i++) {
            image = new ImageView(this);
            image.setScaleType(ScaleType.CENTER_CROP);
            image.setBackgroundResource(R.drawable.gift_image_default_bg_square);
            try {
                if (urls != null && urls.length() > 0) {
                    BitmapUtil.getImageDrawable(this, mMyHandler, image, urls);
                } else {
                    BitmapUtil.getImageDrawable(this, mMyHandler, image, "image_path");
                }
            } catch (Exception e) {
                e.printStackTrace();
                image.setImageResource(R.drawable.icon_mother);
            }

            itemViews.add(image);
        }
        // Attached after the loop to the last image built, which with one page is the only page. A
        // tap opens the shop item by open_iid.
        image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AlibaichuanUtils.showTaokeItemDetailByItemId(GiftDetails.this, "" + mGiftModel.getOpen_iid());
            }
        });

        mVPageRecentBirthday.setAdapter(adapter);
        mVPageRecentBirthday.setOnPageChangeListener(pageChangeListener);
        // A single page hides the dot row; two or more would show it.
        if (itemViews.size() <= 1) {
            viewGroupDots.setVisibility(View.GONE);
        } else {
            viewGroupDots.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Serves itemViews directly. It uses the View-container overloads, which is why the class
     * suppresses deprecation warnings. Each page's own View is its key, so isViewFromObject is an
     * identity check, and the position checks keep the methods inside the list's bounds.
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
                // Adds at child index 0; the ViewPager places pages by position, not by child
                // order.
                view = itemViews.get(position);
                ((ViewPager) container).addView(view, 0);
            }
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // 高亮当前页对应的圆点
        @Override
        public void onPageSelected(int position) {
            // Marks the selected dot as current and every other dot as normal.
            for (int i = 0; i < dots.length; i++) {
                dots[position].setBackgroundResource(R.drawable.newscenter_dotc);
                if (position != i) {
                    dots[i].setBackgroundResource(R.drawable.newscenter_dotn);
                }
            }
        }
    };

    /**
     * 初始化导航小圆点的方法
     */
    private void initDot() {
        // Clears old dots so that repeated calls from initRecentBirthday don't add up.
        if (viewGroupDots != null) {
            viewGroupDots.removeAllViews();
        }

        dots = new ImageView[itemViews.size()];

        int dotSize = (int) getResources().getDimension(R.dimen.news_dot_size);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
        // The margins are raw pixels, not values scaled by HeightManager.
        lp.setMargins(4, 3, 4, 3);
        ImageView dot;
        for (int i = 0; i < itemViews.size(); i++) {
            dot = new ImageView(this);
            dot.setLayoutParams(lp);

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
     * The listed ids show the bottom bar. The comment button needs a login: with one, it hides the
     * bar and enters comment mode; without one, it opens the login screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.textview_author_recommend:
        case R.id.listview_gift_detail_layout:
        case R.id.imageview_text_open:
        case R.id.no_comments:
            mBottomView.setVisibility(View.VISIBLE);
            break;
        case R.id.imageview_comment_to:
            if (CommonUtil.isLogin(this)) {
                mBottomView.setVisibility(View.GONE);
                isWriteComment = true;
            } else {
                CommonUtil.gotoLoginActivity(this);
            }
            break;
        default:
            break;
        }
    }

    /**
     * In comment mode, back only leaves comment mode and consumes the key; otherwise the normal
     * back handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && isWriteComment) {
            changeBottomView();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onLikeClickListener(boolean like, int type) {
        // Type 1 is the server's answer to a like or unlike, which the collection table keeps and
        // the favourites list is told of through the result; for other types like=true posts the
        // add-collection message and like=false the delete-collection message.
        if (type != 1) {
            if (like) {
                mMyHandler.sendEmptyMessage(HANDLER_ADD_COLLECTION_FAIL);
            } else {
                mMyHandler.sendEmptyMessage(HANDLER_DEL_COLLECTION_FAIL);
            }
        } else {
            if (like) {
                CollectGiftModel collectGiftModel = new CollectGiftModel();
                collectGiftModel.setCollectGiftId(mOpenIdd);
                GiftDBHelper.saveOneGiftCollection(this, collectGiftModel);
            } else {
                GiftDBHelper.deleteGiftCollection(this, mOpenIdd);
            }
            isCollection = like;
            setResult(RESULT_OK, new Intent().putExtra("extra_gift_collection_operation", true));
        }
    }

    /**
     * Opens the account screen; onResume then refreshes the login state when the user comes back.
     */
    @Override
    public void onNoLoginWarn() {
        Intent intent = new Intent(this, AccountMainActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the shop item for the loaded gift; nothing happens before the detail record arrives.
     */
    @Override
    public void onGoShoppingClickListener() {
        if (mGiftModel != null) {
            AlibaichuanUtils.showTaokeItemDetailByItemId(GiftDetails.this, "" + mGiftModel.getOpen_iid());
        }
    }

    /**
     * Comment sending is left empty.
     */
    @Override
    public void onSendClickListener(String commentStr) {
    }

    /**
     * Leaves comment mode and shows the bottom bar again, which reverses the comment button's
     * branch in onClick.
     */
    private void changeBottomView() {
        isWriteComment = false;
        mBottomView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Handles message codes on the main looper. Network callbacks post here instead of changing
     * count views themselves.
     */
    private class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case HANDLER_SET_LAYOUT_PARAMS:
                // Raises the height to at least the screen height; for example 800 on a 1920 px
                // screen becomes 1920.
                if (webHeight <= mScreenHeight) {
                    webHeight = mScreenHeight;
                }
                ViewPager.LayoutParams mWebParams = new ViewPager.LayoutParams();
                mWebParams.width = LayoutParams.FILL_PARENT;
                mWebParams.height = webHeight;

                if (listHeight <= mScreenHeight) {
                    listHeight = mScreenHeight;
                }
                ViewPager.LayoutParams listParms = new ViewPager.LayoutParams();
                listParms.width = LayoutParams.FILL_PARENT;
                listParms.height = listHeight;
                break;
            case HANDLER_ADD_COLLECTION_FAIL:

                RuyiToast.show(GiftDetails.this, R.string.gift_add_collect_fail);
                break;
            case HANDLER_GET_SALSE_AND_FAVOURTE:
                // Scrolls back to the top before showing the counts from mGiftInfoModel.
                mscroll.scrollTo(0, 0);
                mSalses.setText(mGiftInfoModel.getSalesCount());
                mLike.setText(mGiftInfoModel.getFavoriteCount());// 关注
                break;
            case HANDLER_DEL_COLLECTION_FAIL:

                RuyiToast.show(GiftDetails.this, R.string.gift_del_collect_fail);
                break;
            case HANDLER_GET_VALUES:
                mscroll.scrollTo(0, 0);
                // The empty-string prefix makes the size text. TextView.setText(int) would read a
                // bare int as a resource id.
                mvalues.setText("" + mGiftList.size());
                break;
            default:
                break;
            }
        }
    }

    /**
     * Set in onCreate to half the screen width.
     */
    private int one;

    /**
     * Records the page as currIndex and sets up a 300 ms slide of width one: from one to 0 on page
     * 0, and from 0 to one on page 1.
     */
    @Override
    public void onPageSelected(int position) {

        TranslateAnimation animation = null;

        switch (position) {
        case 0:
            animation = new TranslateAnimation(one, 0, 0, 0);
            break;
        case 1:
            animation = new TranslateAnimation(0, one, 0, 0);
            break;
        default:
            break;
        }
        currIndex = position;
        // Fill-after keeps the animated view at the animation's end position.
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(300);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * A tab-style click handler bound to an index. It shows the bottom bar when its index differs
     * from the current page.
     */
    public class MyOnClickListener implements OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            if (currIndex != index) {
                mBottomView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads the gift record for OpenIdd. On a non-null result it stores it, fills the texts,
     * scrolls to the top, repeats the login and like refresh from onResume and starts the image
     * pager; a null result leaves the page unfilled.
     */
    public void getDeteielData(String OpenIdd) {
        OnResultListener<TheOldManGiftModel> onResultListener = new OnResultListener<TheOldManGiftModel>() {

            @Override
            public int onResult(List<TheOldManGiftModel> objectList, TheOldManGiftModel object) {

                if (null != object) {

                    mGiftModel = object;
                    // Snapshot taken before the like state is refreshed below.
                    isStatusChangeOld = mBottomView.getLikeImageActivated();
                    loadGiftData();
                    mscroll.scrollTo(0, 0);
                    mAccountModel = TheApplication.mAccountController.getAccountInfo(getApplicationContext(), false);
                    isLogin = (mAccountModel == null ? false : true);
                    mBottomView.setLikeImageActivated(isCollection && isLogin ? true : false);
                    mBottomView.setAccModel(mAccountModel);
                    initRecentBirthday();
                }
                return 0;
            }
        };
        ChildendUtils.getTheOldOneGiftInfo(this, OpenIdd, onResultListener);
    }

    /**
     * Cancels the pending requests by these tag strings, so no late callback reaches this finished
     * activity. It then stops the timer thread, and nulls the task and timer so that
     * initRecentBirthday's guard would build fresh ones.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        TheApplication.getInstance().cancelPendingRequests("getTheOldOneGiftInfo");
        TheApplication.getInstance().cancelPendingRequests("getGiftDetailsecommended");
        TheApplication.getInstance().cancelPendingRequests("getGiftInfo");
        TheApplication.getInstance().cancelPendingRequests("getGiftValues");
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
