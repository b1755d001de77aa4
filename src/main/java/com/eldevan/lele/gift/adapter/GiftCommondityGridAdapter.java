/*
 * Turns a list of GiftModel items into staggered-grid cells: positions 0, 6, 12 and so on span two
 * columns, and every other position spans one. getView inflates a new cell on every call and sizes
 * its price bar and like icon from the widths given to the constructor. It fills in the price and
 * favourite count, and marks the icon activated when the user is logged in and GiftDBHelper
 * reports the gift as collected. A tap on the like area while logged in starts at most one
 * LikeTask at a time; its result updates the icon and count and goes to the
 * OnCommondityClickListener. A tap while logged out only calls onNoLoginWarn.
 */
package com.eldevan.lele.gift.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.widget.StaggeredGridView;
import com.eldevan.lele.network.ChildendUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftCommondityGridAdapter extends BaseAdapter {
    /**
     * Held by reference: the constructor and updataList replace it with the caller's list object.
     */
    private List<GiftModel> mList = new ArrayList<GiftModel>();
    /**
     * Main-looper handler, passed to BitmapUtil with every image request.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public interface OnCommondityClickListener {
        void onImageClickListener(int position, GiftModel giftModel);

        void onLikeClickListener(int position, GiftModel giftModel, boolean isChecke, int status);

        void onNoLoginWarn();
    }

    /**
     * Gates both the collected-state lookup in getView and the like click. It is true when an
     * account model is present, or whatever value updataList was given.
     */
    boolean isLogin = false;
    private LayoutInflater mInflater;
    private Context mContext;
    private int mShow2ColumnWidth;
    private int mShow1ColumnWidth;

    private int mCommodityLayoutParams;
    private int mLikePictureParams;
    private AccountModel mAccountModel;
    private LikeTask mLikeTask;
    private OnCommondityClickListener mOnCommondityClickListener;
    /**
     * Like-request state (this field through mIsCheck) is captured by loadLikeTask and read by
     * LikeTask.onPostExecute. Only one request runs at a time, so a single set of fields is
     * enough.
     */
    private ImageView mlikeImage;
    private TextView mlikeText;
    private int mCurrPosition = 0;
    private GiftModel mCurrGiftModel = null;
    private boolean mIsCheck = false;

    public GiftCommondityGridAdapter(Context ctx, List<GiftModel> list, int show2ColumnWidth, int show1ColumnWidth) {
        this.mContext = ctx;
        mInflater = LayoutInflater.from(ctx);
        // This clears only the field's initial empty list; the caller's list then replaces it
        // untouched.
        mList.clear();
        this.mList = list;
        this.mShow2ColumnWidth = show2ColumnWidth;
        this.mShow1ColumnWidth = show1ColumnWidth;

        // Both sizes are fractions of the two-column width and are used for one-span cells too.
        // For example, 600 px gives a 60 px price bar and a 40 px like icon.
        mCommodityLayoutParams = show2ColumnWidth / 10;
        mLikePictureParams = show2ColumnWidth / 15;

        // Read once at construction; null means logged out until setAccountModel or updataList
        // changes it.
        mAccountModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
        isLogin = mAccountModel == null ? false : true;

    }

    public void setAccountModel(AccountModel accountModel) {
        this.mAccountModel = accountModel;
        isLogin = mAccountModel == null ? false : true;
    }

    public void refreshGiftAdapter() {
        notifyDataSetChanged();
    }

    public void updataList(List<GiftModel> datas, boolean isLogin) {
        // The login flag comes from the argument, not from mAccountModel.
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
        // Nothing is exposed here; click callbacks hand the GiftModel to the listener directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so no listener or activation state carries over from a previous
        // row.
        final View view = mInflater.inflate(R.layout.gift_recommended_gridview_item, parent, false);

        final ImageView itemBgImage = (ImageView) view.findViewById(R.id.gift_picture);
        final LinearLayout priceLayout = (LinearLayout) view.findViewById(R.id.gift_price_layout);
        final TextView priceText = (TextView) view.findViewById(R.id.gift_price_text);
        final LinearLayout likeLayout = (LinearLayout) view.findViewById(R.id.gift_like_layout);
        final ImageView likeImage = (ImageView) view.findViewById(R.id.gift_like_image);
        final TextView likeText = (TextView) view.findViewById(R.id.gift_like_text);

        StaggeredGridView.LayoutParams sp;
        // For example, position 6 gives 0 and a square two-span cell of mShow2ColumnWidth;
        // position 7 gives 1 and a one-span cell of mShow1ColumnWidth.
        int mPosition = position % 6;
        LinearLayout.LayoutParams ViewLp;
        LinearLayout.LayoutParams ImageViewLp;

        switch (mPosition) {
            case 0:
                sp = new StaggeredGridView.LayoutParams(new AbsListView.LayoutParams(mShow2ColumnWidth, mShow2ColumnWidth));
                sp.span = 2;

                ViewLp = new LinearLayout.LayoutParams(mShow2ColumnWidth, mCommodityLayoutParams);
                ImageViewLp = new LinearLayout.LayoutParams(mLikePictureParams, mLikePictureParams);
                break;

            default:
                sp = new StaggeredGridView.LayoutParams(new AbsListView.LayoutParams(mShow1ColumnWidth, mShow1ColumnWidth));
                sp.span = 1;

                ViewLp = new LinearLayout.LayoutParams(mShow1ColumnWidth, mCommodityLayoutParams);
                ImageViewLp = new LinearLayout.LayoutParams(mLikePictureParams, mLikePictureParams);
                break;
        }
        view.setLayoutParams(sp);
        priceLayout.setLayoutParams(ViewLp);
        likeImage.setLayoutParams(ImageViewLp);

        // Valid because the grid only asks for positions below getCount.
        final GiftModel model = mList.get(position);
        String priceStr = "￥ " + model.getGiftPrice();

        priceText.setText(priceStr);
        likeText.setText(model.getGiftFavoriteCount() + "");

        // When logged out, the icon is forced inactive without consulting the database.
        if (isLogin) {
            boolean isCollection = GiftDBHelper.getHaveGiftCollection(mContext, model.getGiftId());
            if (isCollection) {
                likeImage.setActivated(true);
            } else {
                likeImage.setActivated(false);
            }

        } else {
            likeImage.setActivated(false);
        }

        String[] urls = model.getGiftPicUrls();
        // Only the first picture is shown; with no pictures, null is handed to BitmapUtil.
        String s = (urls != null && urls.length > 0) ? ChildendConstant.getGiftPictureUrl(urls[0]) : null;
        BitmapUtil.getImageDrawable(mContext, mHandler, itemBgImage, s);

        likeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLogin) {
                    // The requested state is the opposite of what the icon shows now, so an
                    // inactive icon asks to add a like.
                    boolean isCheck = !likeImage.isActivated();
                    loadLikeTask(likeImage, likeText, position, model, isCheck);
                } else {
                    if (mOnCommondityClickListener != null) {
                        mOnCommondityClickListener.onNoLoginWarn();
                    }
                }
            }
        });

        // Tapping anywhere else on the cell reports this position and model.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnCommondityClickListener != null) {
                    mOnCommondityClickListener.onImageClickListener(position, model);
                }
            }
        });

        return view;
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
            // Runs off the main thread; the returned status decides what onPostExecute does.
            return ChildendUtils.setGiftFavorite(mContext, string[0], string[1]);
        }

        @Override
        protected void onPostExecute(Integer status) {
            super.onPostExecute(status);
            // Without a listener, the result is not applied to the views at all; only the task
            // slot is freed.
            if (mOnCommondityClickListener != null) {

                // Only status 1 changes the UI. The count is parsed from the displayed text, so
                // "12" becomes "13" for a like and "11" for an unlike.
                if (isLogin && status == 1) {
                    mlikeImage.setActivated(mIsCheck);
                    int count = Integer.parseInt(mlikeText.getText().toString());
                    if (mIsCheck) {
                        mlikeText.setText((count + 1) + "");
                    } else {
                        mlikeText.setText((count - 1) + "");
                    }
                }
                // Called for every status, including failures.
                mOnCommondityClickListener.onLikeClickListener(mCurrPosition, mCurrGiftModel, mIsCheck, status);
            }
            // Cleared last so the next tap can start a new request.
            mLikeTask = null;
        }
    }
}
