/*
 * Shows gift search results as a two-column grid under a header that holds sort buttons and a
 * horizontal strip of tags, loading 12 gifts per page from one of two network queries and
 * appending more pages on scroll. loadCommodityGridList keeps its last query in fields, so
 * load-more repeats it with the next page number. Its result callback fills mCommodityGridList,
 * which the adapter holds by reference, so in-place sorts from the sort buttons show once the
 * adapter is notified. A copy of the sort bar pinned to the top appears once the scroll passes the
 * tag strip's height, which setLayoutParm sets. Favorite taps run one at a time in LikeTask and,
 * on success, update the cell and the local collection database, while results from the details
 * screen adjust the counts of the gift last opened.
 */
package com.eldevan.lele.gift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.gift.common.GiftCommoditySortButton;
import com.eldevan.lele.gift.common.GiftCommondityGridView;
import com.eldevan.lele.gift.common.GiftCommondityHorizontalView;
import com.eldevan.lele.gift.custom.GiftCustomActivity;
import com.eldevan.lele.gift.model.CollectGiftModel;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.model.PropertyModel;
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.group.create.BaseFragment;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.utils.LogUtil;
import com.eldevan.lele.widget.ProgressView;
import com.marshalchen.ultimaterecyclerview.ObservableScrollState;
import com.marshalchen.ultimaterecyclerview.ObservableScrollViewCallbacks;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.uiUtils.BasicGridLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GiftSearchCommodityFragmentV2 extends BaseFragment implements
        View.OnClickListener {
    /**
     * Request code for the gift details screen. onActivityResult matches it to pick the gift
     * branch.
     */
    private static final int REQUEST_CODE_GIFT_DETAILS = 200;
    /**
     * Pixel height of the tag strip, set by setLayoutParm, and the scroll offset at which the
     * pinned sort bar shows. It is 0 until setLayoutParm runs, so before then any scroll callback
     * with scrollY at or above 0 shows the bar.
     */
    private int mRecyclerViewHeight;
    private Context mContext;
    private int show1ColumnWidth;
    private int mStrategyListPosition = 0;// 策略列表的点击位置
    /**
     * Set just before the details screen opens and read when its result comes back. The handler
     * checks it against the list size, because the list may have been cleared or shortened in
     * between.
     */
    private int mCommodityListPosition = 0;// 商品列表的点击位置
    private int mOneTabWidth;
    private int currIndex = 0;
    private boolean isHavePresent = false;
    private boolean mCommodityIsLoading = false;
    private List<StrategyModel> mStrategyList = new ArrayList<StrategyModel>();
    /**
     * Loaded gifts in display order. After the first update the adapter holds this same list
     * object, so appending to it or sorting it in place changes what the grid shows once the
     * adapter is notified.
     */
    private List<GiftModel> mCommodityGridList = new ArrayList<GiftModel>();

    private GiftAdapter mGiftGridAdapter;// 礼物列表适配器

    // 判断收藏来自那里的常量
    private static final int REQUEST_CODE_STRATEGY_DETAILS = 100;

    /**
     * Page number of the last request, starting at 1. loadCommodityGridList raises it before each
     * request and resets it to 1 for a first page.
     */
    private int mGiftPage = 1;
    
    /**
     * Refreshed in onResume from the account info. Binding and like taps read it.
     */
    private boolean isLogin = false;// 判断是否登陆

    /**
     * What codes for MyHandler. The gift add and delete codes move the favorite count of the gift
     * at mCommodityListPosition by one, the strategy codes do the same in mStrategyList, and the
     * fail codes show a toast.
     */
    private final int HANDLER_ADD_COLLECTION_GIFT = 0;
    private final int HANDLER_ADD_COLLECTION_STRATEGY = 100;
    private final int HANDLER_ADD_COLLECTION_FAIL = 1;

    private final int HANDLER_DEL_COLLECTION_GIFT = 2;
    private final int HANDLER_DEL_COLLECTION_STRATEGY = 101;
    private final int HANDLER_DEL_COLLECTION_FAIL = 3;

    private final int HANDLER_REFRESH_STRATEGY = 4;
    private final int HANDLER_REFRESH_GIFT = 5;
    private final int HANDLER_WEBVIEW_GIFT = 6;

    /**
     * Bound to the main looper, so messages sent from onActivityResult and the like callback run
     * on the UI thread, one after another in the order they were sent.
     */
    private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
    private int mScrollY;

    /**
     * When false, the next scroll callback leaves the pinned bar's visibility alone and then sets
     * this back to true, so it skips exactly one callback.
     */
    private boolean mUpdateFlag = true;
    private View mViewRecommendedGift;
    private HeightManager.LELE_MODE mLeleMode;
    
    private int padding20;
    private int margin20;
    private int margin10;
    private int margin30;
    private int margin24;
    private int mHeight300;
    private int mScreenWidth;
    private int color_red;
    private int color_gray;
    private AccountModel mAccountModel;
    private OnTagCilckListener mTagCilckListener;
    
    private View mLabelLayout;
    private GiftCommoditySortButton mPopularSort;
    private GiftCommoditySortButton mNewSort;
    private GiftCommoditySortButton mHotSort;
    private GiftCommoditySortButton mPriceSort;
    private GiftCommoditySortButton mCustomSort;
    
    private GiftCommoditySortButton mPopularSort1;
    private GiftCommoditySortButton mNewSort1;
    private GiftCommoditySortButton mHotSort1;
    private GiftCommoditySortButton mPriceSort1;
    private LinearLayout mLoading;
    private ProgressView mLoadingProg;
    private UltimateRecyclerView mStaggeredGridView;
    private GiftCommondityHorizontalView mRecyclerView;
    private LinearLayout mTagLayout;
    private String order;
    private String price;
    private String giftIds;
    private String names;
    private boolean fromLike;
    private boolean fromLiwu;
    private boolean fromGIFT;
    private TextView mCommondityNoContent;
    private ImageView mlikeImage;
    private TextView mlikeText;
    private LikeTask mLikeTask;
    private LinearLayout mTabLayout;
    private LinearLayout mTagLayoutTop;
    LinearLayout.LayoutParams params;
    private BasicGridLayoutManager mLayoutManager;
    private int alreadyMovePx;
    private int webHeight;
    private int[] lastPositions;
    private int lastVisibleItem;
    private int titleSize;
    /**
     * Hides the pinned sort bar and jumps to adapter position 0, which is the list header.
     * mTagLayoutTop is only found in onCreateView, so this must not be called before the view
     * exists.
     */
    public void scrollToTop() {
        mTagLayoutTop.setVisibility(View.INVISIBLE);
         if(mLayoutManager!=null) {
        	mLayoutManager.scrollToPosition(0); 
         }
    }
    /**
     * Hides the pinned bar and clears mUpdateFlag, so the scroll callback that follows does not
     * show it again even if the offset is past the tag strip.
     */
    public void setTopLayoutInvisible() {
        mTagLayoutTop.setVisibility(View.INVISIBLE);
        mUpdateFlag = false;
    }
    
    /**
     * Builds a new fragment with no arguments. The query arrives later through
     * loadCommodityGridList.
     */
    public static GiftSearchCommodityFragmentV2 getInstance() {
        return new GiftSearchCommodityFragmentV2();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads all sizes once from the shared HeightManager and font manager. onCreateView and
        // the sort bar setup depend on them, so this has to run first, as the fragment lifecycle
        // ensures.
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The young default mode selects the children's sizes and any other mode the parent's. The
        // title font size depends on this choice.
        if(StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
            mLeleMode = HeightManager.LELE_MODE.Children;
        } else {
            mLeleMode = HeightManager.LELE_MODE.Parent;
        }
        HeightManager mHeightManager = TheApplication.mHeightManager;
        padding20 = mHeightManager.getLeleViewWidth20();
        margin20 = mHeightManager.getLeleViewHeight20();
        margin10 = mHeightManager.getLeleViewWidth10();
        margin30 = mHeightManager.getLeleViewHeight30();
        margin24 = mHeightManager.getLeleViewHeight24();
        mHeight300 = mHeightManager.getLeleViewHeight300();
        mScreenWidth = mHeightManager.getScreenWidth();
        titleSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);
        // A third of the screen width. On a 1080-pixel screen this is 360, and both sort bars then
        // get a height of 360 / 3 = 120 pixels.
        show1ColumnWidth = mScreenWidth/3;
        mOneTabWidth = mScreenWidth/3;
        color_red = mContext.getResources().getColor(R.color.common_color_red);
        color_gray = mContext.getResources().getColor(R.color.common_color_graydk1_text);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Until the first result arrives, the loading layout and its spinner cover the list. The
        // result callback hides them.
        mViewRecommendedGift = inflater.inflate(R.layout.gift_recommended_gift_page_for_search, container, false);
        mLoading = (LinearLayout) mViewRecommendedGift.findViewById(R.id.loadding_layout);
        mLoadingProg = (ProgressView)mViewRecommendedGift.findViewById(R.id.loadding);
        mLoading.setVisibility(View.VISIBLE);
        mLoadingProg.showProgress();
        mCommondityNoContent = (TextView)mViewRecommendedGift.findViewById(R.id.gift_search_commondity_no_content);
        mStaggeredGridView = (UltimateRecyclerView)mViewRecommendedGift.findViewById(R.id.ultimate_recycler_view);
        mStaggeredGridView.setRecyclerViewPool(TheApplication.mViewPool);
        mStaggeredGridView.setPadding(margin10, 0, margin10, 0);
        setTopTaglayout(mViewRecommendedGift);
        mGiftGridAdapter = new GiftAdapter (mContext);
        // Two columns for the gift cells. The layout manager also receives the adapter.
        mLayoutManager = new BasicGridLayoutManager(mContext, 2,mGiftGridAdapter);
        mStaggeredGridView.setLayoutManager(mLayoutManager);
        mStaggeredGridView.setHasFixedSize(false);
        mGiftGridAdapter.setOnCommondityClickListener(mOnCommondityClickListener);
        
        mStaggeredGridView.setAdapter(mGiftGridAdapter);
       
        // The header is inflated against the inner RecyclerView and becomes adapter position 0.
        // This is why onBindViewHolder and insertStrategyList shift data indices by one.
        View parallaxHeaderView = inflater.inflate(R.layout.search_goods_headerview, mStaggeredGridView.mRecyclerView, false);
        mStaggeredGridView.setNormalHeader(parallaxHeaderView);
        initSearchGoodsHeaderView(parallaxHeaderView);
        mStaggeredGridView.enableLoadmore();
        // A null custom view is passed, so no custom load-more view is set here.
        mGiftGridAdapter.setCustomLoadMoreView(null);
        // Pull-to-refresh does not reload any data. It only ends the spinner after 1000 ms and
        // scrolls back to the top.
        mStaggeredGridView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mMyHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mStaggeredGridView.setRefreshing(false);
                        mLayoutManager.scrollToPosition(0);
                    }
                }, 1000);
            }
        });

        // Load-more repeats the last query stored by loadCommodityGridList. isLoadFirstPage is
        // false, so the page number moves on by one, and isLoadMore is true, so results are
        // appended.
        mStaggeredGridView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
            	loadCommodityGridList(giftIds, names, order, price, fromLike, fromLiwu, fromGIFT , false , true , descMode);
            }
        });

        mStaggeredGridView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                mScrollY = scrollY;
                if(mUpdateFlag) {
                    if(mScrollY>=mRecyclerViewHeight) {
                        mTagLayoutTop.setVisibility(View.VISIBLE);
                    } else {
                        mTagLayoutTop.setVisibility(View.INVISIBLE);
                    }
                }
                mUpdateFlag = true;
            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ObservableScrollState observableScrollState) {
            }
        });

        mStaggeredGridView.hideDefaultFloatingActionButton();
        return mViewRecommendedGift;
    }
    
    /**
     * Sets up the pinned copy of the sort bar, which starts invisible. Its buttons share the
     * header's view ids, so onClick treats a tap on either copy the same way. Only the popular,
     * new, hot and price buttons are wired here.
     */
    private void setTopTaglayout(View view) {
        mTagLayoutTop = (LinearLayout)view.findViewById(R.id.gift_tab_select_layout2);
        LinearLayout dingzhi_layout1 = (LinearLayout)mTagLayoutTop.findViewById(R.id.gift_commodity_sort_layout);
        LinearLayout.LayoutParams dingzhi_params1 = (LinearLayout.LayoutParams)dingzhi_layout1.getLayoutParams();
        // Same height as the header's sort bar, a third of show1ColumnWidth, with a bottom margin
        // added.
        dingzhi_params1.height = show1ColumnWidth/3;
        dingzhi_params1.bottomMargin= margin20;
        mTagLayoutTop.setVisibility(View.INVISIBLE);
        mPopularSort1 = (GiftCommoditySortButton)mTagLayoutTop.findViewById(R.id.gift_commodity_sort_popular);
        mPopularSort1.setPadding(padding20, 0, 0, 0);
        mPopularSort1.setLeftTextBackground(false, 0);
        mPopularSort1.setRightText(R.string.gift_popular);
        mPopularSort1.setOnClickListener(this);
        mNewSort1 = (GiftCommoditySortButton)mTagLayoutTop.findViewById(R.id.gift_commodity_sort_new);
        mNewSort1.setLeftTextBackground(false, 0);
        mNewSort1.setRightText(R.string.gift_new);
        mNewSort1.setOnClickListener(this);
        mHotSort1 = (GiftCommoditySortButton)mTagLayoutTop.findViewById(R.id.gift_commodity_sort_hot);
        mHotSort1.setLeftTextBackground(false, 0);
        mHotSort1.setRightText(R.string.gift_hot);
        mHotSort1.setOnClickListener(this);
        mPriceSort1 = (GiftCommoditySortButton)mTagLayoutTop.findViewById(R.id.gift_commodity_sort_price);
        mPriceSort1.setLeftTextBackground(true, R.drawable.gift_price_sort);
        mPriceSort1.setRightImageBackground(R.drawable.gift_price_sort_seelct);
        mPriceSort1.setOnClickListener(this);
    }
    
    /**
     * Wires the sort buttons inside the list header, plus a custom button that opens another
     * screen. It also finds the tag strip and its horizontal list, whose height setLayoutParm sets
     * later.
     */
    private void initSearchGoodsHeaderView(View mParallaxHeaderView) {
        mLabelLayout = mParallaxHeaderView.findViewById(R.id.label_layout);
        LinearLayout dingzhi_layout = (LinearLayout)mParallaxHeaderView.findViewById(R.id.gift_commodity_sort_layout);
        LinearLayout.LayoutParams dingzhi_params = (LinearLayout.LayoutParams)dingzhi_layout.getLayoutParams();
        dingzhi_params.height = show1ColumnWidth/3;

        mPopularSort = (GiftCommoditySortButton)mParallaxHeaderView.findViewById(R.id.gift_commodity_sort_popular);
        mPopularSort.setPadding(padding20, 0, 0, 0);
        mPopularSort.setLeftTextBackground(false, 0);
        mPopularSort.setRightText(R.string.gift_popular);
        mPopularSort.setOnClickListener(this);
        
        mNewSort = (GiftCommoditySortButton)mParallaxHeaderView.findViewById(R.id.gift_commodity_sort_new);
        mNewSort.setLeftTextBackground(false, 0);
        mNewSort.setRightText(R.string.gift_new);
        mNewSort.setOnClickListener(this);
        
        mHotSort = (GiftCommoditySortButton)mParallaxHeaderView.findViewById(R.id.gift_commodity_sort_hot);
        mHotSort.setLeftTextBackground(false, 0);
        mHotSort.setRightText(R.string.gift_hot);
        mHotSort.setOnClickListener(this);
        
        mPriceSort = (GiftCommoditySortButton)mParallaxHeaderView.findViewById(R.id.gift_commodity_sort_price);
        mPriceSort.setLeftTextBackground(true, R.drawable.gift_price_sort);
        mPriceSort.setRightImageBackground(R.drawable.gift_price_sort_seelct);
        mPriceSort.setOnClickListener(this);
        
        mCustomSort = (GiftCommoditySortButton)mParallaxHeaderView.findViewById(R.id.gift_commodity_sort_custom);
        mCustomSort.setLeftTextBackground(true, R.drawable.gift_custom_sort);
        mCustomSort.setRightText(R.string.gift_custom);
        mCustomSort.setOnClickListener(this);
        mTagLayout = (LinearLayout) mParallaxHeaderView.findViewById(R.id.gift_parent_layout);
        mRecyclerView = (GiftCommondityHorizontalView)mParallaxHeaderView.findViewById(R.id.commondity_horizontal_listVeiw);
        // Tag taps are passed on only when a listener has been set through setTagCilckListener.
        // Otherwise they are ignored.
        mRecyclerView.setOnItemClickLitener(new GiftCommondityHorizontalView.OnItemClickLitener() {

            @Override
            public void onItemClick(int position, PropertyModel priduct) {
            	if(mTagCilckListener != null) {
            		mTagCilckListener.onTagCilckListener(position , priduct);
            	}
            }
        });
    }
    /**
     * Does nothing until onCreateView has found the tag strip. visibleTag follows the same rule.
     */
    public void goneTag() {
    	if(mTagLayout != null) {
    		mTagLayout.setVisibility(View.GONE);
    	}
    }

    public void visibleTag() {
    	if(mTagLayout != null) {
    		mTagLayout.setVisibility(View.VISIBLE);
    	}
    }
    /**
     * Hands the list to the horizontal view as given. This does not change the strip's height, so
     * callers also call setLayoutParm with the new size.
     */
    public void updateTag(List<PropertyModel> mPropertyList) {
    	if(mTagLayout != null) {
            mRecyclerView.updataList(mPropertyList);
    	}
    }
    public void setLayoutParm(int size) {
    	if(mTagLayout != null) {
    		// Tags are laid out four to a row, one mHeight300 per row, rounding up. 8 tags give 2
    		// rows, 9 give 3, and 0 give height 0. The result is also the scroll threshold for the
    		// pinned sort bar.
    		if(size%4 == 0) {
    			mRecyclerViewHeight = mRecyclerView.getLayoutParams().height= (size/4)*mHeight300;
    		}else {
    			mRecyclerViewHeight = mRecyclerView.getLayoutParams().height= (size/4)*mHeight300+mHeight300;
    		}
    	}
    }
    public void setTagCilckListener(OnTagCilckListener onTagCilckListener) {
    	this.mTagCilckListener = onTagCilckListener;
    }
    /**
     * Receives the position and model of a tag tapped in the header strip.
     */
    public interface OnTagCilckListener {
    	void onTagCilckListener(int position,PropertyModel priduct);
    }
    @Override
    public void onResume() {
        // Reloads the account each time the fragment resumes, so coming back from the login screen
        // opened by onNoLoginWarn turns isLogin on. A null account means the user is logged out.
        super.onResume();
        mAccountModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
        isLogin = mAccountModel != null;
    }
    
    
    
    /**
	 * 获取商品列表信息，每页 12 条
	 * 
	 * @param isLoadFirstPage
	 *            是否从第一页开始加载
	 * @param isLoadMore
	 *            是否是加载更多
	 */
	public void loadCommodityGridList(String giftIds, String names,String order,String price
			,boolean fromLike , boolean fromLiwu , boolean fromGIFT , boolean isLoadFirstPage ,boolean isLoadMore ,int descMode) {

		// The query is stored before the request, so the load-more listener can repeat it with
		// only the page number changed.
		this.giftIds = giftIds;
		this.names = names;
		this.order = order;
		this.price = price;
		this.fromLike = fromLike;
		this.fromLiwu = fromLiwu;
		this.fromGIFT = fromGIFT;
		this.descMode = descMode;
		ChildendUtils.OnResultListener<GiftModel> onGiftResultListener = new ChildendUtils.OnResultListener<GiftModel>() {

			@Override
			public int onResult(List<GiftModel> commodityList, GiftModel object) {
				// Runs only once the fragment view exists. It re-enables load-more that an earlier
				// short or empty page turned off, so a new query can page again.
				if (mViewRecommendedGift != null) {
					if (!mStaggeredGridView.isLoadMoreEnabled()) {
						mStaggeredGridView.enableLoadmore();
						mStaggeredGridView.reenableLoadmore();
					}
					mLoading.setVisibility(View.GONE);
					mLoading.clearAnimation();
					mLoadingProg.hideProgress();
					// A missing or empty result stops load-more. On a first page it also empties
					// the list and shows the no-content view.
					if (commodityList == null || commodityList.size() == 0) {
							if (!isLoadMore) {
								mCommodityGridList.clear();
								mCommondityNoContent.setVisibility(View.VISIBLE);
							}
							update_NoMoreData();
					} else {

						// A page shorter than 12 is treated as the last one. With 7 gifts, all 7
						// are still shown, but load-more stops.
						if (commodityList.size() < 12) {
							update_NoMoreData();
						}
						if (commodityList != null && commodityList.size() > 0) {
							// Load-more appends and notifies only the inserted range. A first page
							// replaces the whole list and redraws every row.
							if (isLoadMore) {
								mCommodityGridList.addAll(commodityList);
								insertStrategyList(mCommodityGridList,
										commodityList.size(), true, true);
							} else {
								mCommodityGridList.clear();
								mCommondityNoContent.setVisibility(View.GONE);
								mCommodityGridList.addAll(commodityList);
								updateStrategyList(mCommodityGridList, true);
							}
						} else {
							update_NoMoreData();
						}

					}
				}
				return 0;
			}
		};
		
		// The page number moves on by one before each request, and a first page resets it to 1.
		// Callers must therefore pass isLoadFirstPage true for a new query. After pages 1 to 3, a
		// load-more asks for page 4, and even the very first call without the flag would ask for
		// page 2.
		mGiftPage++;
		if(isLoadFirstPage) {
			mGiftPage = 1;
		}
		// fromLiwu selects the strategy-tags query, which takes no fromGIFT or descMode. Otherwise
		// the commodity list query receives every option.
		if(fromLiwu) {
			ChildendUtils.getGiftFromStrategyTags(mContext, giftIds, names, order, price, mGiftPage, 12, onGiftResultListener ,fromLike);
		}else {
			
			ChildendUtils.getGiftCommodityList2(mContext, giftIds, names, order, price, mGiftPage, 12, onGiftResultListener,fromLike ,fromGIFT , descMode);
		}
	}

	
	/**
	 * Stops load-more until a later result re-enables it, then redraws the whole grid.
	 */
	public void update_NoMoreData() {
            if(mStaggeredGridView !=null) {
                mStaggeredGridView.disableLoadmore();
            }
            if(mGiftGridAdapter!=null) {
            mGiftGridAdapter.notifyDataSetChanged();
            }
        }
	
	/**
	 * The adapter keeps the list by reference, so it sees the appended items at once. The inserted
	 * range starts after the existing items, plus one for the header. For example, with 24 items
	 * after appending 12, the range starts at adapter position 13 and covers 12 rows. The adapter
	 * ignores the isLogin argument.
	 */
	public void insertStrategyList(List<GiftModel> list,
			int newInserted, boolean isLogin, boolean doRefresh) {
		if (list != null) {
			mGiftGridAdapter.updateCommodityList(list,isLogin);
			if (doRefresh) {
				mGiftGridAdapter.notifyItemRangeInserted((list.size() - newInserted)+1, newInserted);
			}
		}
	}
	/**
	 * 更新礼物列表并刷新
	 */
	public void updateStrategyList(List<GiftModel> list, boolean isLogin) {
		// Hands the list to the adapter by reference and redraws every row. It is used for a first
		// page, where items are replaced rather than appended.
		if (list != null) {
			mGiftGridAdapter.updateCommodityList(list, isLogin);
			mGiftGridAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDestroy() {
	    // Asks the application to cancel pending requests under the names of the two gift queries,
	    // so no new page starts after this fragment is destroyed.
	    super.onDestroy();
	    TheApplication.getInstance().cancelPendingRequests("getGiftFromStrategyTags");
	    TheApplication.getInstance().cancelPendingRequests("getGiftCommodityList2");
	}
	private static final int GIFT_ORDER_BY_PRICE_DOWN = 4;
	private static final int GIFT_ORDER_BY_LIKE_UP = 5;
	public static final int GIFT_ORDER_BY_LIKE_DOWN = 2;
	public static final int GIFT_ORDER_BY_TIME_DOWN = 1;
	private static final int GIFT_ORDER_BY_SELL_UP = 6;
	public static final int GIFT_ORDER_BY_PRICE_UP = 7;
	private static final int GIFT_ORDER_BY_SELL_DOWN = 3;
	/**
	 * Sorts by favorite count, most first. Collections.sort is stable, so equal counts keep
	 * their loaded order.
	 */
	public class GiftPopularSort implements Comparator<GiftModel> {

		@Override
		public int compare(GiftModel lhs, GiftModel rhs) {
			return lhs.getGiftFavoriteCount() == rhs.getGiftFavoriteCount() ? 0 : lhs
					.getGiftFavoriteCount() > rhs.getGiftFavoriteCount() ? -1 : 1;
		}

	}
	
	
	
    /**
     * Sorts by comment count, most first.
     */
    public class GiftHotSort implements Comparator<GiftModel> {

		@Override
		public int compare(GiftModel lhs, GiftModel rhs) {
			return lhs.getGiftCommentCount() == rhs.getGiftCommentCount() ? 0 : lhs
					.getGiftCommentCount() > rhs.getGiftCommentCount() ? -1 : 1;
		}

	}
	
    /**
     * Sorts by create date, newest first.
     */
    public class GiftTimeSort implements Comparator<GiftModel> {

		@Override
		public int compare(GiftModel lhs, GiftModel rhs) {
			return lhs.getGiftCreateDate() == rhs.getGiftCreateDate() ? 0 : lhs
					.getGiftCreateDate() > rhs.getGiftCreateDate() ? -1 : 1;
		}

	}
    
    /**
     * Sorts by price, lowest first, because a higher lhs price returns 1 and moves lhs later.
     */
    public class GiftPriceSortDown implements Comparator<GiftModel> {

		@Override
		public int compare(GiftModel lhs, GiftModel rhs) {
			return lhs.getGiftPrice() == rhs.getGiftPrice() ? 0 : lhs
					.getGiftPrice() > rhs.getGiftPrice() ? 1 : -1;
		}

	}
    
    /**
     * Sorts by price, highest first.
     */
    public class GiftPriceSortUp implements Comparator<GiftModel> {

		@Override
		public int compare(GiftModel lhs, GiftModel rhs) {
			return lhs.getGiftPrice() == rhs.getGiftPrice() ? 0 : lhs
					.getGiftPrice() > rhs.getGiftPrice() ? -1 : 1;
		}
	}
    
    /**
     * Sort mode passed through to the commodity list query. It is stored so load-more reuses it.
     */
    private int descMode ;
	@Override
	public void onClick(View v) {
		
		// The sort buttons reorder only the gifts already loaded and send no request. Pages loaded
		// later by load-more are appended after them unsorted.
		switch (v.getId()) {
		case R.id.gift_commodity_sort_popular:
                Collections.sort(mCommodityGridList,new GiftPopularSort());
			    mGiftGridAdapter.updateCommodityList(mCommodityGridList ,isLogin);
			    mGiftGridAdapter.notifyDataSetChanged();
			break;
		case R.id.gift_commodity_sort_new:
                Collections.sort(mCommodityGridList, new GiftTimeSort());
			    mGiftGridAdapter.updateCommodityList(mCommodityGridList ,isLogin);
			    mGiftGridAdapter.notifyDataSetChanged();

			break;
		case R.id.gift_commodity_sort_hot:
                Collections.sort(mCommodityGridList,new GiftHotSort());
			    mGiftGridAdapter.updateCommodityList(mCommodityGridList ,isLogin);
			    mGiftGridAdapter.notifyDataSetChanged();
			break;
		case R.id.gift_commodity_sort_price:
			 // The direction is kept on the header's price button, even when the pinned copy was
			 // tapped. An active button is cleared and sorts lowest price first; otherwise it is
			 // set and sorts highest first, so repeated taps alternate.
			 if (mPriceSort.getRightTextActivated()) {
                 mPriceSort.setRightTextActivated(false);
                 Collections.sort(mCommodityGridList, new GiftPriceSortDown());
   			     mGiftGridAdapter.updateCommodityList(mCommodityGridList ,isLogin);
   			     mGiftGridAdapter.notifyDataSetChanged();
             }else {
            	 mPriceSort.setRightTextActivated(true);
            	 Collections.sort(mCommodityGridList,new GiftPriceSortUp());
    			 mGiftGridAdapter.updateCommodityList(mCommodityGridList ,isLogin);
    			 mGiftGridAdapter.notifyDataSetChanged();
             }

			break;
		case R.id.gift_commodity_sort_custom:
                 Intent intent =new Intent(mContext, GiftCustomActivity.class);
                 // SINGLE_TOP reuses the custom screen if it is already on top instead of stacking
                 // another one.
                 intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                 startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only RESULT_OK with data is read, so a cancelled details screen changes nothing.
            if (resultCode == Activity.RESULT_OK && data != null) {
                    switch (requestCode) {
                            //策略详情中的收藏、取消收藏及评论
                            case REQUEST_CODE_STRATEGY_DETAILS:
                                        boolean isOperation2 = data.getBooleanExtra(
                                                        "extra_strategy_collection_operation", false);
                                        if (isOperation2) {
                                                // 判断是否有收藏
                                                String strategyId = data
                                                                .getStringExtra("extra_strategy_collection_id");
                                                // The collection state comes from the local
                                                // database, not from the extra. The count change is
                                                // queued before the refresh message, and the
                                                // main-looper handler runs them in that order.
                                                boolean isCollection = GiftDBHelper.getHaveStrategyCollection(mContext,
                                                                strategyId);
                                                Message message;
                                                if (isCollection) {
                                                        message = mMyHandler.obtainMessage(HANDLER_ADD_COLLECTION_STRATEGY);
                                                        mMyHandler.sendMessage(message);
                                                } else {
                                                        Message message2 = mMyHandler
                                                                        .obtainMessage(HANDLER_DEL_COLLECTION_STRATEGY);
                                                        mMyHandler.sendMessage(message2);
                                                }
                                                message = mMyHandler.obtainMessage(HANDLER_REFRESH_STRATEGY);
                                                mMyHandler.sendMessage(message);
                                        }

                                        boolean isComment2 = data.getBooleanExtra(
                                                        "extra_strategy_comment_operation", false);
                                        if (isComment2) {
                                                // The current count is passed as the default, so a
                                                // missing extra leaves the count as it was.
                                                int commentCount = data.getIntExtra(
                                                                "extra_strategy_comment_count", mStrategyList
                                                                                .get(mStrategyListPosition).getStrategyCommentCount());
                                                mStrategyList.get(mStrategyListPosition).setStrategyCommentCount(
                                                                commentCount);
                                        }
                                        break;
                            //礼物详情中的收藏、取消收藏及评论
                            case REQUEST_CODE_GIFT_DETAILS:
                                        boolean isOperation1 = data.getBooleanExtra(
                                                        "extra_gift_collection_operation", false);
                                        if (isOperation1) {
                                                // 判断是否有收藏

                                                String giftId = data
                                                                .getStringExtra("extra_gift_collection_id");
                                                // Same flow as the strategy branch, but it acts on
                                                // the gift at mCommodityListPosition, which was set
                                                // when that gift's image was tapped. The refresh
                                                // message then redraws the grid with the new
                                                // favorite count.
                                                boolean isCollection = GiftDBHelper.getHaveGiftCollection(mContext,
                                                                giftId);
                                                Message message;
                                                if (isCollection) {
                                                        message = mMyHandler.obtainMessage(HANDLER_ADD_COLLECTION_GIFT);
                                                        mMyHandler.sendMessage(message);
                                                } else {
                                                        Message message2 = mMyHandler
                                                                        .obtainMessage(HANDLER_DEL_COLLECTION_GIFT);
                                                        mMyHandler.sendMessage(message2);
                                                }
                                                message = mMyHandler.obtainMessage(HANDLER_REFRESH_GIFT);
                                                mMyHandler.sendMessage(message);
                                        }

                                        boolean isComment = data.getBooleanExtra(
                                                        "extra_gift_comment_operation", false);
                                        if (isComment) {
                                                // The current count is the default, so a missing
                                                // extra changes nothing. The new comment count is
                                                // written to the model without a redraw.
                                                int commentCount = data.getIntExtra(
                                                                "extra_gift_comment_count", mCommodityGridList
                                                                                .get(mCommodityListPosition).getGiftCommentCount());
                                                mCommodityGridList.get(mCommodityListPosition).setGiftCommentCount(
                                                                commentCount);
                                        }
                                        break;
                                default:
                                    break;
                    }

            }

    }

    /**
	 * 策略数据处理
	 */
	private class MyHandler extends Handler {
		public MyHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every case runs on the main thread. Favorite counts change by exactly one per
			// message, so each add or delete message must be sent once per change.
			switch (msg.what) {
				case HANDLER_ADD_COLLECTION_FAIL:
					RuyiToast.show(mContext, R.string.gift_add_collect_fail);
					break;
				case HANDLER_DEL_COLLECTION_FAIL:
					RuyiToast.show(mContext, R.string.gift_del_collect_fail);
					break;
				case HANDLER_REFRESH_GIFT:
				    if(mGiftGridAdapter != null) {
                        mGiftGridAdapter.updateCommodityList(mCommodityGridList, isLogin);
                        mGiftGridAdapter.notifyDataSetChanged();
				    }
					break;
				
				case HANDLER_ADD_COLLECTION_GIFT:
				    // The bounds check skips the update when the list was cleared or shortened
				    // since the tap, for example by a new first-page load.
				    if (mCommodityGridList != null && mCommodityGridList.size() > 0
                            && mCommodityListPosition < mCommodityGridList.size()) {
				        int count = mCommodityGridList.get(mCommodityListPosition)
                              .getGiftFavoriteCount() + 1;
                      mCommodityGridList.get(mCommodityListPosition)
                              .setGiftFavoriteCount(count);
				    }
					break;
				case HANDLER_DEL_COLLECTION_GIFT:
				    if (mCommodityGridList != null && mCommodityGridList.size() > 0
                            && mCommodityListPosition < mCommodityGridList.size()) {
				        int count = mCommodityGridList.get(mCommodityListPosition)
                                .getGiftFavoriteCount() - 1;
                        mCommodityGridList.get(mCommodityListPosition)
                                .setGiftFavoriteCount(count);
				    }
					break;
				case HANDLER_ADD_COLLECTION_STRATEGY:
					int count2 = mStrategyList.get(mStrategyListPosition)
							.getStrategyFavoriteCount() + 1;
					mStrategyList.get(mStrategyListPosition)
							.setStrategyFavoriteCount(count2);
					break;
				case HANDLER_DEL_COLLECTION_STRATEGY:
				    if(mStrategyList != null && mStrategyList.size() > mStrategyListPosition) {
    					int count4 = mStrategyList.get(mStrategyListPosition).getStrategyFavoriteCount() - 1;
    					mStrategyList.get(mStrategyListPosition).setStrategyFavoriteCount(count4);
				    }
					break;
				case HANDLER_WEBVIEW_GIFT:
					// Raises webHeight to at least the screen height. For example, 800 on a
					// 1920-pixel screen becomes 1920, while 2500 stays as it is.
					if(webHeight <= TheApplication.mHeightManager.getScreenHeight()) {
						webHeight = TheApplication.mHeightManager.getScreenHeight();
					}
					break;
				default:
					break;
			}
		}
	}
	private GiftCommondityGridView.OnLoadMoreAddRefreshGiftGridListener mOnLoadMoreAddRefreshGiftGridListener;
	public void setOnLoadMoreAddRefreshListener(GiftCommondityGridView.OnLoadMoreAddRefreshGiftGridListener onLoadMoreAddRefreshGiftGridListener) {
		this.mOnLoadMoreAddRefreshGiftGridListener = onLoadMoreAddRefreshGiftGridListener;
	}

    /**
     * Binds gifts to grid cells. It holds the fragment's list by reference, looks up each gift's
     * favorite state in the local database at bind time, and sends image and like taps to the
     * fragment's listener.
     */
    public class GiftAdapter extends UltimateViewAdapter<GiftAdapter.GiftViewHolder> {

        private List<GiftModel> mList = new ArrayList<>();

        private OnCommondityClickListener mOnCommondityClickListener;
        private LayoutInflater mInflater;
        private HeightManager mHeightManager;

        private int magin10;
        private int magin11;
        private int mHeight25;
        public int magin25;
        public int margin35;
        private int mWedth40;
        public int itemW;
        public int itemH;
        private int mHeight20;
        private int mType;
        private FontManagerImpl mFontManagerImpl;
        private int size42;
        private int size46;
        private final int mLikePictureParams;

        /**
         * Reads every size once, and the holders reuse them for each cell. It also overwrites the
         * outer fragment's mScreenWidth from the same HeightManager.
         */
        public GiftAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);

            mHeightManager = TheApplication.mHeightManager;
            mScreenWidth = mHeightManager.getScreenWidth();
            magin10 = mHeightManager.getLeleViewWidth10();
            magin11 = mHeightManager.getLeleViewWidth11();
            mHeight25 = mHeightManager.getLeleViewHeight25();
            magin25 = mHeightManager.getLeleViewWidth25();
            margin35 = mHeightManager.getLeleViewWidth35();
            mWedth40 = mHeightManager.getLeleViewWidth40();
            itemW = mHeightManager.getLeleViewWidth510();
            itemH = mHeightManager.getLeleViewHeight770();
            mHeight20 = mHeightManager.getLeleViewHeight20();
            // Pixel unit, so setTextSize treats size42 as a raw pixel size rather than scaled
            // points.
            mType = TypedValue.COMPLEX_UNIT_PX;
            mFontManagerImpl = TheApplication.mFontManager;
            size42 = mFontManagerImpl.getFontSize(FontManagerImpl
                    .TEXT_LEVEL_0_5, false);
            size46 = mFontManagerImpl.getFontSize(FontManagerImpl
                    .TEXT_LEVEL_0_8, false);
            mLikePictureParams = mWedth40;
        }

        public class GiftViewHolder extends UltimateRecyclerviewViewHolder {
            public LinearLayout mItemLayout;
            public LinearLayout mGridItemLayout;
            public ImageView mDetailsImage;

            public TextView mNameText;

            public LinearLayout mPriceLayout;
            public TextView mPriceText;

            public LinearLayout mLikeLayout;
            public ImageView mLikeImage;
            public TextView mLikeText;

            /**
             * Only holders with isItem true look up and size their views. Holders from
             * getViewHolder pass false and keep every view field null, so they must never be bound
             * as gift cells.
             */
            public GiftViewHolder(View convertView, boolean isItem) {
                super(convertView);
                if (isItem) {
                    mGridItemLayout = (LinearLayout) convertView.findViewById(R
                            .id.gift_commodity_grid_item_layout);
                    LinearLayout.LayoutParams gridItemParams = (LinearLayout
                            .LayoutParams) mGridItemLayout.getLayoutParams();
                    // Fixed cell size and margins from HeightManager, and the picture below is a
                    // square itemW on each side.
                    gridItemParams.width = itemW;
                    gridItemParams.height = itemH;
                    gridItemParams.rightMargin = magin10;
                    gridItemParams.leftMargin = magin11;
                    gridItemParams.bottomMargin = mHeight25;

                    mDetailsImage = (ImageView) convertView.findViewById(R
                            .id.gift_details_image);
                    LinearLayout.LayoutParams imageParams = (LinearLayout
                            .LayoutParams) mDetailsImage.getLayoutParams();
                    imageParams.width = itemW;
                    imageParams.height = itemW;

                    mNameText = (TextView) convertView.findViewById(R.id
                            .gift_details_name_text);
                    // Three times the base width on three sides. A base of 10 pixels gives 30
                    // pixels of padding.
                    mNameText.setPadding(magin10 * 3, magin10 * 3, magin10 *
                            3, 0);
                    mNameText.setTextSize(mType, size42);
                    mPriceLayout = (LinearLayout) convertView.findViewById(R
                            .id.gift_price_layout);
                    // The bottom padding uses integer division. A base of 10 gives 2, and a base
                    // below 5 gives 0.
                    mPriceLayout.setPadding(magin10 * 3, 0, magin10 * 3,
                            magin10 / 5);
                    mPriceText = (TextView) convertView.findViewById(R.id
                            .gift_price_text);
                    mPriceText.setTextSize(mType, size42);

                    mLikeLayout = (LinearLayout) convertView.findViewById(R
                            .id.gift_like_layout);
                    mLikeText = (TextView) convertView.findViewById(R.id
                            .gift_like_text);
                    mLikeText.setTextSize(mType, size42);
                    mLikeImage = (ImageView) convertView.findViewById(R.id
                            .gift_like_image);
                    LinearLayout.LayoutParams likeImageParams = (LinearLayout
                            .LayoutParams) mLikeImage.getLayoutParams();
                    likeImageParams.width = mLikePictureParams;
                    likeImageParams.height = mLikePictureParams;
                    likeImageParams.rightMargin = magin10;
                }
            }
        }

        @Override
        public int getAdapterItemCount() {
            LogUtil.d("debug_recycler", "getAdapterItemCount--->size=" + mList.size());
            return mList.size();
        }

        @Override
        public GiftViewHolder getViewHolder(View viewGroup) {
            // Wrapper rows get a holder with no looked-up views.
            return new GiftViewHolder(viewGroup, false);
        }

        @Override
        public GiftViewHolder onCreateViewHolder(ViewGroup viewGroup) {
            LogUtil.d("debug_recycler", "onCreateViewHolder-------->");
            View convertView=mInflater.inflate(R.layout.gift_recommended_gridview_item2_with_padding, viewGroup, false);
            return new GiftViewHolder(convertView, true);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        	View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stick_header_item, parent, false);
            LogUtil.d("debug_recycler", "onCreateHeaderViewHolder--->");
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public long generateHeaderId(final int position) {
            return position;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        }

        @Override
        public void onBindViewHolder(GiftAdapter.GiftViewHolder giftViewHolder, int _position) {
            int position;
            // 有头部视图时，数据位置需减去头部
            if (customHeaderView != null) {
                position = _position - 1;
            }else {
                position = _position;
            }
            // Positions that fall outside the list after the header shift bind nothing.
            if (position >= 0  && position < mList.size()) {
                final GiftModel model = mList.get(position);
                final int itemPosition = position;
                final GiftViewHolder hodelView = giftViewHolder;
                hodelView.mNameText.setText(model.getGiftName());
                // The favorite count is written as a plain integer, because LikeTask parses it
                // back from this text.
                hodelView.mPriceText.setText("￥" + model.getGiftPrice());
                hodelView.mLikeText.setText("" + model.getGiftFavoriteCount());
                // Tags the icon with its model, so LikeTask can tell whether this cell was reused
                // for another gift before the request finished.
                hodelView.mLikeImage.setTag(R.id.gift_like_image, model);
        		
                // The icon is active only when the user is logged in and the gift is in the local
                // collection database. When logged out it is always shown inactive.
                if (isLogin) {
        			// 判断是否有收藏
        			boolean isCollection = GiftDBHelper.getHaveGiftCollection(mContext,model.getGiftId());
        			if (isCollection) {
        				// 显示已经喜欢
        				hodelView.mLikeImage.setActivated(true);
        			} else {
        				hodelView.mLikeImage.setActivated(false);
        			}
        		} else {
        			hodelView.mLikeImage.setActivated(false);
        		}
                
                // Only the first picture is shown. With no pictures, a null URL goes to
                // BitmapUtil.
                String [] urls= model.getGiftPicUrls();
                String url = null;
                if(urls != null && urls.length > 0) {
                    url = ChildendConstant.getGiftPictureUrl(urls[0]);
                }
                BitmapUtil.getImageDrawable(mContext, null, hodelView.mDetailsImage, url);
                // The position captured at bind time is passed on. Sorts call
                // notifyDataSetChanged, which rebinds every cell, so it follows the current order.
                hodelView.mDetailsImage.setOnClickListener(new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mOnCommondityClickListener != null) {
                            mOnCommondityClickListener.onImageClickListener
                                    (itemPosition, model);
                        }

                    }
                });

                hodelView.mLikeLayout.setOnClickListener(new View
                        .OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The wanted state is the opposite of the icon's current state, so a tap
                        // on an active icon asks to remove the favorite.
                        if (isLogin) {
                            boolean isCheck = !hodelView.mLikeImage
                                    .isActivated
                                    ();

                            loadLikeTask(hodelView.mLikeImage,
                                    hodelView.mLikeText, itemPosition, model,
                                    isCheck);
                        } else {
                            if (mOnCommondityClickListener != null) {
                                // Logged-out taps open the login screen instead of sending a
                                // request.
                                mOnCommondityClickListener.onNoLoginWarn();
                            }
                        }

                    }
                });
            }



        }


        private void updateCommodityList(List<GiftModel> searchDatas, boolean isLogin) {
        	// Keeps the caller's list object, not a copy, so later changes to it show after a
        	// notify. The isLogin argument is not stored.
        	mList = searchDatas;
        }
        public void setOnCommondityClickListener(GiftSearchCommodityFragmentV2
                                                         .OnCommondityClickListener onCommondityClickListener) {
            this.mOnCommondityClickListener = onCommondityClickListener;
        }

    }
    
    /**
     * In onLikeClickListener, reverse carries the LikeTask status, where 1 means success.
     */
    public interface OnCommondityClickListener {
        public void onImageClickListener(int position, GiftModel gift);
        public void onNoLoginWarn();
        public void onLikeClickListener(int position, GiftModel gift ,boolean like ,int reverse);
    }
    /**
     * Listener the fragment gives the adapter in onCreateView. It opens screens and keeps the
     * local collection in step with like results.
     */
    private OnCommondityClickListener mOnCommondityClickListener = new OnCommondityClickListener() {
        @Override
        public void onNoLoginWarn() {
            Intent intent = new Intent(mContext, AccountMainActivity.class);
            startActivity(intent);
        }

        @Override
        public void onImageClickListener(int position, GiftModel gift) {
            // Stores the tapped position before opening the details screen, so onActivityResult
            // can find the same gift.
            mCommodityListPosition = position;
            Intent intent = new Intent(mContext, GiftRecommendDetails.class);
            intent.putExtra("GiftModel", gift);
            startActivityForResult(intent, REQUEST_CODE_GIFT_DETAILS);
        }

        @Override
        public void onLikeClickListener(int position, GiftModel gift, boolean like, int reverse) {
            // On status 1 the local collection is updated to match. A like saves a record with the
            // favorite count raised by one, because the model still holds the count from before,
            // and an unlike deletes the record by gift id. Any other status posts a failure toast.
            if (reverse == 1) {
                if (like) {
                    // 收藏成功，保存到本地
                    CollectGiftModel collectGiftModel = new CollectGiftModel();
                    collectGiftModel.setCollectGiftId(gift.getGiftId());
                    collectGiftModel.setCollectName(gift.getGiftName());
                    collectGiftModel.setCollectPrice(gift.getGiftPrice());
                    collectGiftModel.setCollectPicUrl(gift.getGiftPicUrl());
                    collectGiftModel.setCollectBuyLink(gift.getGiftBuyLink());
                    collectGiftModel.setCollectDescription(gift.getGiftDescription());
                    collectGiftModel.setCollectFavoritecount(gift.getGiftFavoriteCount() + 1);
                    collectGiftModel.setCollectSharecount(gift.getGiftShareCount());
                    collectGiftModel.setCollectCommentcount(gift.getGiftCommentCount());
                    collectGiftModel.setCollectCreatedate(gift.getGiftCreateDate());
                    GiftDBHelper.saveOneGiftCollection(mContext, collectGiftModel);
                } else {
                    GiftDBHelper.deleteGiftCollection(mContext, gift.getGiftId());
                }
            } else if (like) {
                mMyHandler.sendEmptyMessage(HANDLER_ADD_COLLECTION_FAIL);
            } else {
                mMyHandler.sendEmptyMessage(HANDLER_DEL_COLLECTION_FAIL);
            }
        }
    };
    /**
     * State of the single running like request. loadLikeTask sets it and onPostExecute reads it.
     */
    private int mCurrPosition = 0;
    private GiftModel mCurrGiftModel = null;
    private boolean mIsCheck = false;
    /**
     * Starts a request only when none is running, so a tap during a request is dropped.
     * mAccountModel must be set; it is whenever isLogin is true, since onResume sets both
     * together.
     */
    private void loadLikeTask(ImageView likeImage , TextView likeCount ,int position , GiftModel gift ,boolean like  ) {
        LikeTask task = mLikeTask;

            if (task == null) {
                    mlikeImage = likeImage;
                    mlikeText = likeCount;
                    mCurrPosition = position;
                    mCurrGiftModel = gift;
                    mIsCheck = like;
                    task = new LikeTask();
                    mLikeTask = task;
                    mLikeTask.execute(mAccountModel.user_jid, mCurrGiftModel.getGiftId());
            }
    }
    /**
     * Sends the favorite request off the main thread and applies its status on the main thread.
     */
    public class LikeTask extends AsyncTask<String, Void, Integer> {

	public LikeTask() {
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Sends the user id and the gift id and returns the server status, where 1 counts as
		// success.
		return ChildendUtils.setGiftFavorite(mContext, params[0],
				params[1]);
	}

	@Override
	protected void onPostExecute(Integer status) {
		super.onPostExecute(status);
		if (mOnCommondityClickListener != null) {
		    // Status 1 counts as success. The count is parsed back from the label, which
		    // onBindViewHolder filled with a plain integer, then moved by one to match the new
		    // icon state.
		    // A cell recycled for another gift while the request ran is left alone.
		    boolean sameRow = mlikeImage.getTag(R.id.gift_like_image) == mCurrGiftModel;
		    if(isLogin && status == 1 && sameRow) {
    			mlikeImage.setActivated(mIsCheck);
    			int likeCount = Integer.parseInt(mlikeText.getText().toString());
    			if(mIsCheck) {    	 
    	           mlikeText.setText("" + (likeCount + 1));
    			}else {
    				mlikeText.setText("" + (likeCount - 1));
    			}
		    }
			mOnCommondityClickListener.onLikeClickListener(mCurrPosition, mCurrGiftModel , mIsCheck, status);
		}
		// Clearing the field lets the next tap start a new request, whatever the status was.
		mLikeTask = null;
		}
    }
    
}
