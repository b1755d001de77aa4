/*
 * Turns a list of GiftModel items into fixed-size two-column cards showing a picture, name, price
 * and like count. Row views are recycled through HodelView tags. Sizes are computed once in the
 * constructor and applied to layout params only when a row is first inflated. A tap on the like
 * area starts at most one LikeTask at a time; on its result, the tag on the like image shows
 * whether the captured row still displays the same model before it is edited, and otherwise the
 * whole list is redrawn. After setFromCollectGift(true), a like tap opens the item through
 * onImageClickListener instead of liking it.
 */
package com.eldevan.lele.gift.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.network.ChildendUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftCommondityGridAdapter2 extends BaseAdapter {
    /**
     * The constructor ignores its list argument, so the grid stays empty until updataList supplies
     * data.
     */
    private List<GiftModel> mList = new ArrayList<GiftModel>();
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public interface OnCommondityClickListener {
        void onImageClickListener(int position, GiftModel giftModel);

        void onLikeClickListener(int position, GiftModel giftModel, boolean isChecke, int status);

        void onNoLoginWarn();
    }

    private AccountModel mAccountModel;
    private OnCommondityClickListener mOnCommondityClickListener;

    /**
     * 数据源有关
     */
    private Context mContext;
    private LayoutInflater mInflater;
    private int mScreenWidth;
    private int mColumnWidth;// 每行两列，一个宽
    /**
     * Height is 1.5 times the width; for example, 300 px wide gives 450 px tall.
     */
    private int mColumnHeight;// 每行两列，一个高
    private int marginH10;
    private int marginW10;
    private int mImageHeight;
    private int mPriceLayoutHeight;

    private int mLikePictureParams;

    private HeightManager mHeightManager;

    private LikeTask mLikeTask;
    private ImageView mlikeImage;
    private TextView mlikeText;
    private int mCurrPosition = 0;
    private GiftModel mCurrGiftModel = null;
    private boolean mIsCheck = false;
    boolean isLogin = false;
    private boolean fromCollectGift = false;

    /**
     * 构造函数
     */
    public GiftCommondityGridAdapter2(Context ctx, List<GiftModel> list, int screenWidth, int columnWidth, int columnHeight) {
        this.mContext = ctx;
        mInflater = LayoutInflater.from(ctx);
        this.mScreenWidth = screenWidth;
        this.mColumnWidth = columnWidth;
        // Integer math: the multiply runs before the divide, so odd widths round down only once.
        mColumnHeight = mColumnWidth * 3 / 2;

        mHeightManager = TheApplication.mHeightManager;

        marginH10 = mHeightManager.getLeleViewHeight10();
        marginW10 = mHeightManager.getLeleViewWidth10();

        // The picture is narrower than the card by twice the ruyi_margin_double dimension; for
        // example, 300 px minus 2 × 10 px gives 280 px.
        mImageHeight = mColumnWidth - (int) mContext.getResources().getDimension(R.dimen.ruyi_margin_double) * 2;

        // The price bar is one fifteenth of the screen width: 1080 px gives 72 px, so the like
        // icon is 48 px.
        mPriceLayoutHeight = mScreenWidth / 15;
        // 两行大块，喜欢图片的宽高 2/3
        mLikePictureParams = mPriceLayoutHeight * 2 / 3;

        mAccountModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
        isLogin = mAccountModel == null ? false : true;

    }

    public void setFromCollectGift(boolean from) {
        this.fromCollectGift = from;
    }

    public void setAccountModel(AccountModel accountModel) {
        this.mAccountModel = accountModel;
        isLogin = mAccountModel == null ? false : true;
    }

    public void refreshGiftAdapter() {
        notifyDataSetChanged();
    }

    /**
     * clear() empties the list held until now before it is replaced, so passing the same list
     * object again leaves the grid empty.
     */
    public synchronized void updataList(List<GiftModel> datas, boolean isLogin) {
        mList.clear();
        this.isLogin = isLogin;
        this.mList = datas;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        HodelView hodelView = null;

        // Sizing happens only here, so recycled rows keep the sizes that were computed when they
        // were inflated.
        if (convertView == null) {
            hodelView = new HodelView();
            convertView = mInflater.inflate(R.layout.gift_recommended_gridview_item2, null);

            hodelView.mItemLayout = (LinearLayout) convertView.findViewById(R.id.gift_commodity_item_layout);
            LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) hodelView.mItemLayout.getLayoutParams();
            itemParams.height = mColumnHeight;
            itemParams.width = mColumnWidth;
            itemParams.leftMargin = marginW10;
            itemParams.rightMargin = marginW10;
            // Cards get half the vertical margin on top and the full margin below; a margin of 10
            // gives 5 and 10.
            itemParams.topMargin = marginH10 / 2;
            itemParams.bottomMargin = marginH10;

            hodelView.mDetailsImage = (ImageView) convertView.findViewById(R.id.gift_details_image);
            LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) hodelView.mDetailsImage.getLayoutParams();
            imageParams.width = mColumnWidth;
            imageParams.height = mImageHeight;

            hodelView.mNameText = (TextView) convertView.findViewById(R.id.gift_details_name_text);
            hodelView.mPriceLayout = (LinearLayout) convertView.findViewById(R.id.gift_price_layout);
            LinearLayout.LayoutParams priceLayoutParams = (LinearLayout.LayoutParams) hodelView.mPriceLayout.getLayoutParams();
            priceLayoutParams.width = mColumnWidth;
            priceLayoutParams.height = mPriceLayoutHeight;

            hodelView.mPriceText = (TextView) convertView.findViewById(R.id.gift_price_text);

            hodelView.mLikeLayout = (LinearLayout) convertView.findViewById(R.id.gift_like_layout);
            // Resource 0 removes the like area's background.
            hodelView.mLikeLayout.setBackgroundResource(0);

            hodelView.mLikeText = (TextView) convertView.findViewById(R.id.gift_like_text);

            hodelView.mLikeImage = (ImageView) convertView.findViewById(R.id.gift_like_image);
            LinearLayout.LayoutParams likeImageParams = (LinearLayout.LayoutParams) hodelView.mLikeImage.getLayoutParams();
            likeImageParams.width = mLikePictureParams;
            likeImageParams.height = mLikePictureParams;
            convertView.setTag(hodelView);
        } else {
            hodelView = (HodelView) convertView.getTag();
        }

        final GiftModel model = mList.get(position);
        // A final copy, so the click listener reaches this row's views.
        final HodelView mTempHodel = hodelView;

        hodelView.mNameText.setText(model.getGiftName());
        hodelView.mPriceText.setText("￥ " + model.getGiftPrice());
        hodelView.mLikeText.setText(model.getGiftFavoriteCount() + "");
        // Records which model this row shows now; LikeTask compares it with its captured model to
        // tell whether the row has since been recycled.
        hodelView.mLikeImage.setTag(R.id.gift_like_image, model);

        // When logged out, the icon is forced inactive without consulting the database.
        if (isLogin) {
            boolean isCollection = false;
            isCollection = GiftDBHelper.getHaveGiftCollection(mContext, model.getGiftId());
            if (isCollection) {
                hodelView.mLikeImage.setActivated(true);
            } else {
                hodelView.mLikeImage.setActivated(false);
            }

        } else {
            hodelView.mLikeImage.setActivated(false);
        }

        String[] urls = model.getGiftPicUrls();
        String s = (urls != null && urls.length > 0) ? ChildendConstant.getGiftPictureUrl(urls[0]) : null;
        BitmapUtil.getImageDrawable(mContext, mHandler, hodelView.mDetailsImage, s);

        // Replaced on every bind so the listener captures the current position and model; only the
        // like area is clickable in this adapter.
        hodelView.mLikeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLogin) {
                    if (!fromCollectGift) {
                        boolean isCheck = !mTempHodel.mLikeImage.isActivated();
                        loadLikeTask(mTempHodel.mLikeImage, mTempHodel.mLikeText, position, model, isCheck);
                    } else {
                        if (mOnCommondityClickListener != null) {
                            mOnCommondityClickListener.onImageClickListener(position, model);
                        }
                    }

                } else {
                    if (mOnCommondityClickListener != null) {
                        mOnCommondityClickListener.onNoLoginWarn();
                    }
                }
            }
        });

        return convertView;
    }

    public void setOnCommondityClickListener(OnCommondityClickListener onCommondityClickListener) {
        this.mOnCommondityClickListener = onCommondityClickListener;
    }

    private void loadLikeTask(ImageView imageView, TextView textView, int position, GiftModel giftModel, boolean isCheck) {
        // While a request is in flight, further taps are dropped without any callback.
        if (mLikeTask == null) {
            mlikeImage = imageView;
            mlikeText = textView;
            mCurrPosition = position;
            mCurrGiftModel = giftModel;
            mIsCheck = isCheck;

            mLikeTask = new LikeTask();
            // The user id and gift id arrive in doInBackground as string[0] and string[1].
            mLikeTask.execute(mAccountModel.user_jid, mCurrGiftModel.getGiftId());
        }
    }

    public class LikeTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... string) {
            return ChildendUtils.setGiftFavorite(mContext, string[0], string[1]);
        }

        @Override
        protected void onPostExecute(Integer status) {
            super.onPostExecute(status);
            // Without a listener, the result is not applied at all; only the task slot is freed.
            if (mOnCommondityClickListener != null) {

                // Reference comparison: false once scrolling rebinds the captured views to a
                // different GiftModel.
                boolean sameRow = mlikeImage.getTag(R.id.gift_like_image) == mCurrGiftModel;
                if (isLogin && status == 1 && sameRow) {// 是否登录
                    if (!fromCollectGift) {
                        mlikeImage.setActivated(mIsCheck);
                    }
                    // For example, "12" becomes "13" for a like and "11" for an unlike.
                    int count = Integer.parseInt(mlikeText.getText().toString());
                    if (!fromCollectGift) {// 在在 收藏页面不改变其值
                        if (mIsCheck) {
                            mlikeText.setText((count + 1) + "");
                        } else {
                            mlikeText.setText((count - 1) + "");
                        }
                    }
                }
                // Called for every status, including failures.
                mOnCommondityClickListener.onLikeClickListener(mCurrPosition, mCurrGiftModel, mIsCheck, status);
                if (!sameRow) {
                    // The captured views now belong to another item, so a redraw lets getView
                    // re-read the collected state for the visible rows.
                    notifyDataSetChanged();
                }
            }
            // Cleared last so the next tap can start a new request.
            mLikeTask = null;
        }
    }

    /**
     * Caches a row's child views as the convertView tag, so recycled rows skip findViewById.
     */
    public class HodelView {
        public LinearLayout mItemLayout;

        public ImageView mDetailsImage;

        public TextView mNameText;

        public LinearLayout mPriceLayout;
        public TextView mPriceText;

        public LinearLayout mLikeLayout;
        public TextView mLikeText;
        public ImageView mLikeImage;
    }
}
