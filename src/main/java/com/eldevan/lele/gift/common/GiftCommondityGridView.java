/*
 * Shows gifts in a two-column staggered grid backed by mList, with each cell showing a picture,
 * name, price and like count. Image taps, like taps and not-logged-in warnings go to an
 * OnCommondityClickListener. updataCommodityList replaces the list and the login flag, then
 * notifies the adapter. Pull-to-refresh and load-more go to an
 * OnLoadMoreAddRefreshGiftGridListener, which must be set before either gesture fires because both
 * callbacks call it unchecked. A like tap stores its views, position and model in fields and runs
 * one LikeTask at a time; the result touches the views only if they still show the same model.
 */
package com.eldevan.lele.gift.common;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.utils.LogUtil;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class GiftCommondityGridView extends LinearLayout {


    private StaggeredGridLayoutManager mLayoutManager;
    private GiftAdapter mGiftGridAdapter;
    private UltimateRecyclerView mStaggeredGridView;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Adapter data, replaced by reference in updataCommodityList rather than copied, so the
     * adapter reads the caller's list directly.
     */
    private List<GiftModel> mList = new ArrayList<GiftModel>();
    /**
     * mCurrGiftModel, mIsCheck, mlikeImage, mlikeText and mCurrPosition describe the one pending
     * like request: loadLikeTask writes them and LikeTask.onPostExecute reads them.
     */
    private GiftModel mCurrGiftModel;
    private boolean mIsCheck;

    /**
     * Cell width and height from HeightManager, applied to each item layout in GiftViewHolder; the
     * detail image is made itemW square.
     */
    public int itemW;
    public int itemH;
    private int magin10;
    private int magin20;
    private int mWedth40;
    private HeightManager mHeightManager;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Main-thread handler passed to BitmapUtil.getImageDrawable along with the target ImageView.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int mColumnHeight;
    private int mColumnWidth;
    private int ImageWidth;
    private int mLikePictureParams;
    private int mGridMarginSize;
    private int mType;
    private int size42;
    private int size46;
    private FontManagerImpl mFontManagerImpl;
    private int mPriceLayoutHeight;
    private ImageView mlikeImage;
    private TextView mlikeText;
    /**
     * Non-null while a like request is running, which makes loadLikeTask ignore further taps until
     * onPostExecute clears it.
     */
    private LikeTask mLikeTask;
    private AccountModel mAccountModel;
    /**
     * Decides both whether bound cells can show as liked and whether a like tap sends a request or
     * raises onNoLoginWarn.
     */
    boolean isLogin = false;
    private OnCommondityClickListener mOnCommondityClickListener;
    private int mCurrPosition = 0;

    public GiftCommondityGridView(Context context) {
        super(context);
        initView(context);
    }


    public GiftCommondityGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GiftCommondityGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    /**
     * Reads all sizes from the shared HeightManager and FontManagerImpl before inflating, because
     * the view holders read these fields when cells are created.
     */
    private void initView(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mHeightManager = TheApplication.mHeightManager;
        mScreenWidth = mHeightManager.getScreenWidth();
        mScreenHeight = mHeightManager.getScreenHeight();
        magin10 = mHeightManager.getLeleViewWidth10();
        magin20 = mHeightManager.getLeleViewWidth20();
        mWedth40 = mHeightManager.getLeleViewWidth40();
        itemW = mHeightManager.getLeleViewWidth510();
        itemH = mHeightManager.getLeleViewHeight770();
        // text size unit: pixels
        mType = TypedValue.COMPLEX_UNIT_PX;
        mFontManagerImpl = TheApplication.mFontManager;
        size42 = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_0_5, false);
        size46 = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_0_8, false);
        mGridMarginSize = (int) getResources().getDimension(R.dimen.ruyi_margin_double);
        // Two columns share the screen minus a margin on each side; for example, a 1080 px screen
        // and a 20 px margin give (1080 - 40) / 2 = 520, then a column height of 780 and an
        // ImageWidth of 500.
        mColumnWidth = (mScreenWidth - mGridMarginSize * 2) / 2;
        mColumnHeight = mColumnWidth * 3 / 2;
        ImageWidth = mColumnWidth - mGridMarginSize;
        // For example, 1080 / 15 = 72 px.
        mPriceLayoutHeight = mScreenWidth / 15;
        mLikePictureParams = mWedth40;
        mAccountModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
        // Login state is simply whether account info came back non-null.
        isLogin = mAccountModel != null ? true : false;
        // With attachToRoot true, inflate returns this view, so findViewById searches the children
        // it just inflated.
        mStaggeredGridView = (UltimateRecyclerView) mInflater.inflate(R.layout.gift_common_vertical_grid_view, GiftCommondityGridView.this, true).findViewById(R.id.gift_recommended_commmondity_gridview);
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mStaggeredGridView.setLayoutManager(mLayoutManager);
        mGiftGridAdapter = new GiftAdapter(mContext);
        mStaggeredGridView.setAdapter(mGiftGridAdapter);
        // This placeholder sits in the same field that setOnCommondityClickListener overwrites.
        // While it is installed, the != this checks make every callback a no-op instead of calling
        // itself forever.
        setOnCommondityClickListener(new OnCommondityClickListener() {
            @Override
            public void onLikeClickListener(int position, GiftModel mdoel, boolean isCheck, int reponse) {
                if (mOnCommondityClickListener != null && mOnCommondityClickListener != this) {
                    mOnCommondityClickListener.onLikeClickListener(position, mdoel, isCheck, reponse);
                }
            }

            @Override
            public void onImageClickListener(int position, GiftModel mdoel) {
                if (mOnCommondityClickListener != null && mOnCommondityClickListener != this) {
                    mOnCommondityClickListener.onImageClickListener(position, mdoel);
                }
            }

            @Override
            public void onNoLoginWarn() {
                if (mOnCommondityClickListener != null && mOnCommondityClickListener != this) {
                    mOnCommondityClickListener.onNoLoginWarn();
                }
            }
        });
        mStaggeredGridView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the spinner at once and leaves reloading to the host, which is expected to
                // call updataCommodityList.
                mStaggeredGridView.setRefreshing(false);
                mOnLoadMoreAddRefreshGiftGridListener.onGiftRefresh();
            }
        });

        mStaggeredGridView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // Passes through the item count and last visible position supplied by
                // UltimateRecyclerView.
                mOnLoadMoreAddRefreshGiftGridListener.OnGiftLoadMoreListener(itemsCount, maxLastVisiblePosition);

            }
        });

    }

    /**
     * Reads mList, the size fields and the login flag straight from the enclosing view; the
     * constructor's context is ignored.
     */
    public class GiftAdapter extends UltimateViewAdapter<GiftAdapter.GiftViewHolder> {

        public GiftAdapter(Context context) {
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stick_header_item, parent, false);
            LogUtil.d("debug_recycler", "onCreateHeaderViewHolder--->");
            // Bare holder for the header; onBindHeaderViewHolder leaves it unchanged.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public GiftViewHolder getViewHolder(View view) {
            return new GiftViewHolder(view, false);
        }


        @Override
        public long generateHeaderId(int position) {
            // Each position gets its own header id.
            return position;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {

        }

        @Override
        public int getAdapterItemCount() {
            LogUtil.d("debug_recycler", "getAdapterItemCount--->size=" + mList.size());
            return mList.size();
        }

        @Override
        public GiftViewHolder onCreateViewHolder(ViewGroup parent) {
            LogUtil.d("debug_recycler", "onCreateViewHolder-------->");
            // attachToRoot is false because the RecyclerView attaches the cell itself.
            View convertView = mInflater.inflate(R.layout.gift_recommended_gridview_item2_with_padding, parent,
                    false);
            return new GiftViewHolder(convertView,true);
        }

        @Override
        public void onBindViewHolder(final GiftViewHolder holder, final int position) {
            GiftModel model = mList.get(position);
            final GiftViewHolder hodelView = holder;
            hodelView.mNameText.setText(model.getGiftName());
            hodelView.mPriceText.setText("￥" + model.getGiftPrice());
            hodelView.mLikeText.setText("" + model.getGiftFavoriteCount());
            // Tags the like image with the bound model so LikeTask can later check, by reference,
            // that this view still shows the same gift.
            hodelView.mLikeImage.setTag(model);
            boolean isCollection = false;
            // A cell shows as liked only when logged in and the local gift database lists the gift
            // as collected; otherwise it is always reset, since holders are reused.
            if (isLogin) {
                isCollection = GiftDBHelper.getHaveGiftCollection(mContext, model.getGiftId());
                if (isCollection) {
                    hodelView.mLikeImage.setActivated(true);
                } else {
                    hodelView.mLikeImage.setActivated(false);
                }
            } else {
                hodelView.mLikeImage.setActivated(false);
            }

            // url stays null when the gift has no pictures; otherwise the first entry is turned
            // into a full URL.
            String url = null;
            String[] urls = model.getGiftPicUrls();
            if (urls != null && urls.length > 0) {
                url = urls[0];
                url = ChildendConstant.getGiftPictureUrl(url);
            }
            BitmapUtil.getImageDrawable(mContext, mHandler, hodelView.mDetailsImage, url);
            final GiftModel mdoel = model;
            // Both click handlers capture the bound position and model for this binding.
            hodelView.mDetailsImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnCommondityClickListener != null) {
                        mOnCommondityClickListener.onImageClickListener(position, mdoel);
                    }
                }
            });
            hodelView.mLikeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isLogin) {
                        // The requested state is the inverse of the current one: an activated
                        // (liked) icon asks to unlike, so isChecked is false.
                        boolean isChecked = !hodelView.mLikeImage.isActivated();
                        loadLikeTask(hodelView.mLikeImage, hodelView.mLikeText, position,
                                mdoel, isChecked);
                    } else {
                        if (mOnCommondityClickListener != null)
                            mOnCommondityClickListener.onNoLoginWarn();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 when mList is null.
            return mList == null ? 0 : mList.size();
        }


        public class GiftViewHolder extends RecyclerView.ViewHolder {
            public ImageView mDetailsImage;
            public TextView mNameText;
            public TextView mPriceText;
            public TextView mLikeText;
            public ImageView mLikeImage;
            public LinearLayout mPriceLayout;
            public LinearLayout mLikeLayout;
            public LinearLayout mItemLayout;
            public LinearLayout mGridItemLayout;

            /**
             * isItem is false only for holders from getViewHolder, which leaves every field null.
             */
            public GiftViewHolder(View convertView,boolean isItem) {
                super(convertView);
                if(isItem) {
                    //GridItem
                    mGridItemLayout = (LinearLayout) convertView.findViewById(R.id.gift_commodity_grid_item_layout);
                    // These casts need the item views' params to be LinearLayout.LayoutParams.
                    LinearLayout.LayoutParams gridItemLayoutParams = (LayoutParams) mGridItemLayout.getLayoutParams();
                    gridItemLayoutParams.width = itemW;
                    gridItemLayoutParams.height = itemH;
                    gridItemLayoutParams.rightMargin = magin20;
                    gridItemLayoutParams.bottomMargin = magin20;

                    //Detail Picture
                    mDetailsImage = (ImageView) convertView.findViewById(R.id.gift_details_image);
                    LinearLayout.LayoutParams layoutParams = (LayoutParams) mDetailsImage.getLayoutParams();
                    layoutParams.width = itemW;
                    layoutParams.height = itemW;

                    // Name Text
                    mNameText = (TextView) convertView.findViewById(R.id.gift_details_name_text);
                    // Left, top and right padding are three times the 10-unit margin, for example
                    // 30 px when magin10 is 10.
                    mNameText.setPadding(magin10*3,magin10*3,magin10*3,0);
                    mNameText.setTextSize(mType, size42);

                    //Price Layout
                    mPriceLayout = (LinearLayout) convertView.findViewById(R.id.gift_price_layout);
                    // Integer division: a magin10 of 10 gives 2 px bottom padding.
                    mPriceLayout.setPadding(magin10*3,0,magin10*3,magin10/5);


                    mPriceText = (TextView) convertView.findViewById(R.id.gift_price_text);
                    mPriceText.setTextSize(mType, size42);

                    //Like Layout
                    mLikeLayout = (LinearLayout) convertView.findViewById(R.id.gift_like_layout);

                    mLikeText = (TextView) convertView.findViewById(R.id.gift_like_text);
                    mLikeText.setTextSize(mType, size42);

                    mLikeImage = (ImageView) convertView.findViewById(R.id.gift_like_image);
                    LinearLayout.LayoutParams mLikeImageParams = (LayoutParams) mLikeImage.getLayoutParams();
                    // Square like icon sized to the 40-unit width.
                    mLikeImageParams.width = mLikePictureParams;
                    mLikeImageParams.height = mLikePictureParams;
                    mLikeImageParams.rightMargin = magin10;
                }

            }
        }
    }


    public void setOnLoadMoreAddRefreshListener(OnLoadMoreAddRefreshGiftGridListener mOnLoadMoreAddRefreshGiftGridListener) {
        this.mOnLoadMoreAddRefreshGiftGridListener = mOnLoadMoreAddRefreshGiftGridListener;
    }

    private OnLoadMoreAddRefreshGiftGridListener mOnLoadMoreAddRefreshGiftGridListener;

    public interface OnLoadMoreAddRefreshGiftGridListener {
        void onGiftRefresh();

        void OnGiftLoadMoreListener(int itemsCount, int maxLastVisiblePosition);

    }


    public void scrollToTop(){
        mLayoutManager.scrollToPositionWithOffset(0, 0);
    }
    /**
     * Returns the column height computed in initView (1.5 times the column width), not itemH.
     */
    public int getGiftHeight() {
        return mColumnHeight;
    }

    public int getGridItemHeight() {
        return itemH;
    }

    /**
     * Does nothing.
     */
    public void setVisibleItemScope(int resultTopY) {
    }

    public void refreshGiftAdapter() {
        mGiftGridAdapter.notifyDataSetChanged();
    }

    /**
     * Login state is replaced with the list so the next bind shows liked icons correctly.
     */
    public void updataCommodityList(List<GiftModel> searchDatas, boolean isLogin) {
        this.isLogin = isLogin;
        mList = searchDatas;
        mGiftGridAdapter.notifyDataSetChanged();
    }

    /**
     * Updates the flag without rebinding; visible cells keep their old liked state until
     * refreshGiftAdapter or updataCommodityList runs. mAccountModel supplies user_jid for like
     * requests.
     */
    public void setAccountModel(AccountModel accountModel) {
        mAccountModel = accountModel;
        isLogin = mAccountModel != null ? true : false;
    }

    public void setOnCommondityClickListener(OnCommondityClickListener listener) {
        this.mOnCommondityClickListener = listener;
    }

    /**
     * Drops the tap entirely while a request is pending; the tapped cell's state is not queued.
     */
    private void loadLikeTask(ImageView likeImage, TextView likeText, int position, GiftModel model, boolean ischecked) {

        if (mLikeTask == null) {
            mlikeImage = likeImage;
            mlikeText = likeText;
            mCurrPosition = position;
            mCurrGiftModel = model;
            mIsCheck = ischecked;
            mLikeTask = new LikeTask();
            // Argument order matters: doInBackground reads the user jid as string[0] and the gift
            // id as string[1]. mAccountModel must be non-null here.
            mLikeTask.execute(new String[]{mAccountModel.user_jid,
                    mCurrGiftModel.getGiftId()});
        }
    }

    public class LikeTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... string) {
            // Runs off the main thread; a status of 1 is what onPostExecute treats as success.
            return ChildendUtils.setGiftFavorite(mContext, string[0], string[1]);
        }

        @Override
        protected void onPostExecute(Integer status) {
            super.onPostExecute(status);
            if (mOnCommondityClickListener != null) {
                // The views change only when logged in, status is 1, and the image's tag is still
                // the same model object; if the holder was rebound to another gift, its icon and
                // count are left alone.
                if (isLogin && status == 1 && mlikeImage.getTag() == mCurrGiftModel) {
                    mlikeImage.setActivated(mIsCheck);
                    // Adjusts the displayed count rather than the model; for example, "12" becomes
                    // "13" on a like or "11" on an unlike.
                    int falvor = Integer.parseInt(mlikeText.getText().toString());
                    if (mIsCheck) {
                        mlikeText.setText((falvor + 1) + "");
                    } else {
                        mlikeText.setText((falvor - 1) + "");
                    }
                }
                // Always reports the raw status, including failures.
                mOnCommondityClickListener.onLikeClickListener(mCurrPosition, mCurrGiftModel, mIsCheck, status);
            }
            // Cleared even when no listener is set, so the next tap can start a new task; in that
            // case the views are not updated.
            mLikeTask = null;
        }
    }


    /**
     * The response value is the status returned by ChildendUtils.setGiftFavorite.
     */
    public interface OnCommondityClickListener {
        void onLikeClickListener(int position, final GiftModel mdoel, boolean isChecked, int response);

        void onImageClickListener(int position, final GiftModel mdoel);

        void onNoLoginWarn();
    }

}
