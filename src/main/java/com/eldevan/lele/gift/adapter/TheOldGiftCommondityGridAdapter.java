/*
 * Shows GiftModel items in a grid of fixed-size cells whose dimensions are derived from the column
 * and screen widths. When a user is logged in, each cell's like icon is activated if the gift is
 * in the local collection database. A tap on the like area either starts a LikeTask that toggles
 * the favourite on the server, or forwards the tap to the OnCommondityClickListener. Only one
 * LikeTask runs at a time: loadLikeTask stores the row's views and request in fields,
 * onPostExecute reads them on the main thread, and then it clears mLikeTask so that the next tap
 * can start a new task.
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
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.network.ChildendUtils;

import java.util.ArrayList;
import java.util.List;

public class TheOldGiftCommondityGridAdapter extends BaseAdapter {

	private List<GiftModel> mList = new ArrayList<GiftModel>();
	private LayoutInflater mInflater = null;
	private Context mContext = null;
	private int mScreenWidth = 0;
	// 列的宽度
	private int mColumnWidth = 0;
	// 列的高度
	private int mColumnHeight = 0;

	private HeightManager mHeightManager = null;
	private final int marginH10;
	private final int marginW10;
	private final int mImageHeight;
	private final int mPriceLayoutHeight;
	private final int mLikePictureParams;
    private AccountModel mAccountModel;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Decides whether a tap on the like area starts a task or asks the listener to warn about
     * login; setAccountModel, updataList and the constructor all set it.
     */
    boolean isLogin = false;
	public void setFromCollectGift(boolean fromCollectGift) {
		this.fromCollectGift = fromCollectGift;
	}

	/**
	 * When true, a logged-in tap on the like area goes to onImageClickListener instead of starting
	 * a task, and a finished task leaves the icon and counter unchanged.
	 */
	private boolean fromCollectGift = false;
	public void setAccountModel(AccountModel mAccountModel) {
		this.mAccountModel = mAccountModel;
		isLogin = ((mAccountModel != null) ? true : false);
	}
	public TheOldGiftCommondityGridAdapter(Context ctx, List<GiftModel> list,
			int screenWidth, int columnWidth, int columnHeight) {
		mContext = ctx;
		mInflater = LayoutInflater.from(ctx);
		mScreenWidth = screenWidth;
		mColumnWidth = columnWidth;
		// The cell height comes from the width at 3:2, so a column width of 200 gives 300.
		mColumnHeight = mColumnWidth * 3 / 2;
		mHeightManager = TheApplication.mHeightManager;
		marginH10 = mHeightManager.getLeleViewHeight10();
		marginW10 =mHeightManager.getLeleViewWidth10();
		// The image is as tall as the column width minus twice the ruyi_margin_double dimension.
		mImageHeight = (mColumnWidth - (int) mContext.getResources().getDimension(R.dimen.ruyi_margin_double)*2);
		// With a screen width of 1080, the price bar is 72 px high and the like icon 72*2/3 = 48
		// px square.
		mPriceLayoutHeight = mScreenWidth / 15;
		mLikePictureParams = mPriceLayoutHeight * 2 / 3;
        mAccountModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
        isLogin = ((mAccountModel != null) ? true : false);
	}

	public void refreshGiftAdapter() {
		notifyDataSetChanged();
	}
	
	/**
	 * isLogin is overwritten by the flag. For a non-null list, mList becomes that same list
	 * object, so the caller's later changes to it show after refreshGiftAdapter(). A null list
	 * shows no rows. No list the caller holds is cleared, and the view is notified either way.
	 */
	public synchronized void updataList(List<GiftModel> datas,boolean isLogin) {
		this.isLogin = isLogin;
		mList = (null != datas) ? datas : new ArrayList<GiftModel>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mList == null ? 0 : mList.size());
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
		final HodelView tempHodel;
		if (convertView == null) {
			HodelView hodel = new HodelView();
			convertView = mInflater.inflate(R.layout.gift_recommended_gridview_item2, null);
			hodel.mItemLayout = (LinearLayout)convertView.findViewById(R.id.gift_commodity_item_layout);
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) hodel.mItemLayout.getLayoutParams();
			param.height = mColumnHeight;
			param.width = mColumnWidth;
			param.leftMargin = marginW10;
			param.rightMargin = marginW10;
			param.topMargin = marginH10/2;
			param.bottomMargin = marginH10;
			hodel.mDetailsImage = (ImageView)convertView.findViewById(R.id.gift_details_image);
			LinearLayout.LayoutParams mLlayoutParams = (LinearLayout.LayoutParams) hodel.mDetailsImage.getLayoutParams();
			mLlayoutParams.width = mColumnWidth;
			mLlayoutParams.height = mImageHeight;
			hodel.mNameText = (TextView)convertView.findViewById(R.id.gift_details_name_text);
			hodel.mPriceLayout = (LinearLayout)convertView.findViewById(R.id.gift_price_layout);
			param = (LinearLayout.LayoutParams)hodel.mPriceLayout.getLayoutParams();
			param.width = mColumnWidth;
			param.height = mPriceLayoutHeight;
			hodel.mPriceText = (TextView)convertView.findViewById(R.id.gift_price_text);
			hodel.mLikeLayout = (LinearLayout)convertView.findViewById(R.id.gift_like_layout);
			// The like area starts hidden and with no background, even though a click listener is
			// set on it on every bind.
			hodel.mLikeLayout.setVisibility(View.GONE);
			hodel.mLikeLayout.setBackgroundResource(0);
			hodel.mLikeText = (TextView)convertView.findViewById(R.id.gift_like_text);
			hodel.mLikeImage = (ImageView)convertView.findViewById(R.id.gift_like_image);
			param = (LinearLayout.LayoutParams) hodel.mLikeImage.getLayoutParams();
			param.width = mLikePictureParams;
			param.height = mLikePictureParams;
			
			convertView.setTag(hodel);
			tempHodel = hodel;
		}else {
			tempHodel = (HodelView) convertView.getTag();
		}
		final GiftModel model = mList.get(position);
		tempHodel.mNameText.setText(model.getTitle());
		// The tag links the icon to the gift it currently shows; LikeTask compares it by identity
		// to see whether the row has since been recycled for another gift.
		tempHodel.mLikeImage.setTag(model);
		tempHodel.mPriceText.setText("￥ "+model.getPrice());
		if (isLogin) {
			// The database is queried on every bind while logged in, so scrolling re-reads the
			// collection state for each visible cell.
			final boolean isCollection = GiftDBHelper.getHaveGiftCollection(mContext, model.getGiftId());
			if (isCollection) {
				tempHodel.mLikeImage.setActivated(true);
			}else {
				tempHodel.mLikeImage.setActivated(false);
			}
		}else {
			tempHodel.mLikeImage.setActivated(false);
		}
		String url = model.getPic_url();
		BitmapUtil.setGiftBackgroundG8888G(mContext, tempHodel.mDetailsImage,url, 0, 0,3);
		tempHodel.mLikeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isLogin) {
					if (!fromCollectGift) {
						// The requested state is the opposite of the icon's current activated
						// state, so a tap on an active icon asks to remove the favourite.
						final boolean check = !tempHodel.mLikeImage.isActivated();
						loadLikeTask(tempHodel.mLikeImage,tempHodel.mLikeText,position,model, check);
					} else {
						if (null != mOnCommondityClickListener) {
							mOnCommondityClickListener.onImageClickListener(position ,model);
						}
					}
				} else {
					if (null != mOnCommondityClickListener) {
						mOnCommondityClickListener.onNoLoginWarn();
					}
				}

			}
		});
		return convertView;
	}
	
	public class HodelView{
	    public LinearLayout mItemLayout;
	    public ImageView mDetailsImage;
	    public TextView mNameText;
	    public LinearLayout mPriceLayout;
	    public TextView mPriceText;
	    public LinearLayout mLikeLayout;
	    public TextView mLikeText;
	    public ImageView mLikeImage;
	}
	

	private OnCommondityClickListener mOnCommondityClickListener;
	public interface OnCommondityClickListener{
		/**
		 * 喜欢点击事件
		 * @param position 位置
		 * @param isLike 是否为喜欢
		 */
		void onLikeClickListener(int position,GiftModel model,boolean isLike,int code);
		/**
		 * 图片点击事件
		 * @param position 位置
		 */
		void onImageClickListener(int position, GiftModel model);
		/**
		 * 当没有登录的时候
		 */
		void onNoLoginWarn();
	}
	
	public void setOnCommondityClickListener(OnCommondityClickListener mOnCommondityClickListener){
		this.mOnCommondityClickListener = mOnCommondityClickListener;
	}

	// 喜欢任务
	private LikeTask mLikeTask;

	private void loadLikeTask(ImageView imageView,TextView textView,int position,GiftModel giftModel,boolean isCheck) {
		// A tap while a task is still pending is dropped. The row's views and the request are kept
		// in fields because the task reads them when it finishes. The task is started with the
		// account's user_jid and the gift id.
		if (mLikeTask == null) {
			mlikeImage = imageView;
			mlikeText = textView;
			mCurrPosition = position;
			mCurrGiftModel = giftModel;
			mIsCheck = isCheck;
			mLikeTask = new LikeTask();
			mLikeTask.execute(mAccountModel.user_jid,mCurrGiftModel.getGiftId());
		}
	}
	
	public class LikeTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// Runs off the main thread and returns the server status code; onPostExecute then runs
			// on the main thread.
			return ChildendUtils.setGiftFavorite(mContext, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(Integer status) {
			super.onPostExecute(status);

			if (null != mOnCommondityClickListener) {
				// Only status 1 with a login changes the icon and the counter, and only while the row
				// still shows that gift, yet the listener gets every status. With no listener set,
				// nothing in the UI changes.
				if (isLogin && status == 1 && mlikeImage.getTag() == mCurrGiftModel) {
					if (!fromCollectGift) {
						mlikeImage.setActivated(mIsCheck);
					}
					// The counter text must be a plain integer. Example: "5" with mIsCheck true
					// becomes "6", and with mIsCheck false becomes "4".
					int count = Integer.parseInt(mlikeText.getText().toString());
					if (!fromCollectGift) {
						if (mIsCheck) {
							mlikeText.setText((count + 1) + "");
						} else {
							mlikeText.setText((count - 1) + "");
						}
					}
				}
				mOnCommondityClickListener.onLikeClickListener(mCurrPosition,mCurrGiftModel,mIsCheck,status);
			}
			// Cleared on every finished task, whatever its status, so the next tap can start a new
			// one.
			mLikeTask = null;
		}
	}
	/**
	 * These fields describe the one pending LikeTask; loadLikeTask writes them only when no task
	 * is running, so they stay stable until onPostExecute reads them.
	 */
	private int mCurrPosition = 0;
	private GiftModel mCurrGiftModel = null;
	private boolean mIsCheck = false;
	private ImageView mlikeImage;
	private TextView mlikeText;
	
}
