/*
 * Shows the signed-in user's shopping cart as a list grouped by store, lets the user select gifts
 * by row, by store or all at once, change quantities or delete rows, and sends the selection to
 * the payment screen. onCreate closes the screen when no account is available, then initView binds
 * the list and loadData fetches the cart on a new thread. The load callback stores mList and
 * mGiftMap and posts MSG_GET_LIST_END, so the refresh runs in mHandler. The adapter reads and
 * writes the activity's maps directly. Each selection change ends in postData, which recomputes
 * the total, the pay button count and the select-all box, followed by notifyDataSetChanged.
 */
package com.eldevan.lele.discovery.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.model.BaseActivity;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.GiftRecommendDetailsEnvelop;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.model.OrderToPayModel;
import com.eldevan.lele.gift.redenvelope.GiftPayActivity;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.network.ChildendUtils.OnResultListener;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class ShoppingCartActivity extends BaseActivity {

	private Context mContext;
	/**
	 * Flat list of cart rows in display order. The adapter has no list of its own and reads this
	 * field, so reassigning it in the load callback is what the list shows after the next refresh.
	 */
	private List<GiftModel> mList = new ArrayList<GiftModel>();
	// store name -> gifts of that store
	private Map<String, List<GiftModel>> mGiftMap = new HashMap<String, List<GiftModel>>();
	// store name -> number of chosen gifts
	private Map<String, Integer> mChooseCountMap = new HashMap<String, Integer>();
	private ListView mListView;
	private ShoppingCartAdpter mAdpter;
	private TextView mTotalValue, mTotalGift;
	public static final String EXTRA_ADD_PRODUCT = "extra_add_product";
	private LinearLayout mLoadingLayout;
	private CheckBox mCheckCBoxAll;
	private GiftTitleBarView mGiftTitleBar;
	private HeightManager mHeightManager;
	private HeightManager.LELE_MODE mLeleMode;
	private AccountController mAccountController;
	private AccountModel mAccountModel;
	/**
	 * Sent by the load callback to mHandler once the cart data has been stored.
	 */
	private static final int MSG_GET_LIST_END = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppingcart_main);
		mContext = this;
		mAccountController = TheApplication.mAccountController;
		mAccountModel = mAccountController.getAccountInfo(mContext, false);
		// Without an account there is no user_jid for the cart requests, so the activity finishes
		// before any view is set up.
		if (mAccountModel == null) {
			finish();
			return;
		}

		int nMode = StorageUtils
				.getDefaultMode(ShoppingCartActivity.this);
		// Young mode maps to the Children layout mode; any other stored mode maps to Parent.
		if (nMode == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		mHeightManager = TheApplication.mHeightManager;
		initView();
	}

	private void initView() {
		initTitle();
		mLoadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		mLoadingLayout.setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.listview_shopping);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// A fresh empty list goes to the adapter, so the list renders empty until loadData's
		// result arrives.
		mList = new ArrayList<GiftModel>();
		mAdpter = new ShoppingCartAdpter(mContext, mList);

		mListView.setAdapter(mAdpter);
		// loadData runs before mCheckCBoxAll and the total views are looked up. The adapter
		// refresh that uses them arrives through mHandler, which runs on the main thread after
		// initView has returned.
		loadData();

		mCheckCBoxAll = (CheckBox) findViewById(R.id.checkbox_all);
		mCheckCBoxAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox tmp = (CheckBox) v;
				// The click has already toggled the box, so isChecked is the new state: checked
				// selects every gift of every store, unchecked clears them all.
				if (tmp.isChecked()) {
					mAdpter.chooseAll();
				} else {
					mAdpter.chooseNone();
				}
			}
		});
		mTotalValue = (TextView) findViewById(R.id.totalValue);
		mTotalGift = (TextView) findViewById(R.id.totalGiftCount);
		mTotalGift.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Paying needs at least one selected gift. One gift goes as the "GiftModel" extra,
				// several as "GiftModelList".
				if (mSelectedMap.size() >= 1) {
					List<GiftModel> list = new ArrayList<GiftModel>();
					// Values come out in HashMap order, so the payment list may not follow the
					// on-screen order.
					Iterator iter = mSelectedMap.entrySet().iterator();
					while (iter.hasNext()) {
						@SuppressWarnings("unchecked")
						Map.Entry<Integer, GiftModel> entry = (Map.Entry<Integer, GiftModel>) iter
								.next();
						list.add(entry.getValue());
					}

					Intent intent = new Intent(mContext,
							GiftPayActivity.class);
					if (list.size() == 1) {
						intent.putExtra("GiftModel", list.get(0));
					} else {
						intent.putExtra("GiftModelList", (ArrayList<GiftModel>) list);
					}
					mContext.startActivity(intent);
				}
			}
		});
	}

	private void initTitle() {
		mGiftTitleBar = (GiftTitleBarView) findViewById(R.id.shopping_cart_title_bar);
		mGiftTitleBar.setTitleBackground(R.color.common_color_white, true);
		mGiftTitleBar.setTitleMidText(R.string.string_shopping_cart);
		mGiftTitleBar
				.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mGiftTitleBar.setTitleMidTextColor(getResources().getColor(
				R.color.common_color_black));
		mGiftTitleBar.setTitleOperationShow(false);
		mGiftTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

			@Override
			public void onTitleOperationClickListener() {

			}

			@Override
			public void onTitleBackClickListener() {
				finish();
			}
		});
	}

	private void loadData() {
		// When offline this returns silently, with no loading layout and no message, so the list
		// keeps whatever it showed before.
		if (!HttpUtilities.isNetworkConnected(getApplicationContext())) {
			return;
		}
		mLoadingLayout.setVisibility(View.VISIBLE);

		// The callback only stores the data and leaves all view work to mHandler, which is bound
		// to the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 数据回调
				OnResultListener<OrderToPayModel> onResultListener = new OnResultListener<OrderToPayModel>() {

					@Override
					public int onResult(List<OrderToPayModel> objectList,
							OrderToPayModel result) {
						// A null or empty result keeps the previous list and map, but the message
						// is still sent so the loading layout gets hidden.
						if (objectList != null && objectList.size() > 0) {
							mList = objectList.get(0).giftList;
							mGiftMap = objectList.get(0).giftMap;
						}
						mHandler.sendEmptyMessage(MSG_GET_LIST_END);
						return 0;
					}
				};

				ChildendUtils.getShopCart(ShoppingCartActivity.this,
						mAccountModel.user_jid, onResultListener);
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_LIST_END:
				mLoadingLayout.setVisibility(View.GONE);
				mAdpter.updateListView();
				break;
			}
		}
	};

	/**
	 * Cart record id -> selected gift. Its size labels the pay button, and its values feed the
	 * total and the payment intent.
	 */
	private Map<Integer, GiftModel> mSelectedMap = new HashMap<Integer, GiftModel>();
	/**
	 * Record ids whose row is in edit mode. The stored count is never read; only the presence of
	 * the key matters.
	 */
	private Map<Integer, Integer> mEditMap = new HashMap<Integer, Integer>();
	/**
	 * Record ids whose icon load has been started. Together with ViewHolder.mIconRecordId, it
	 * stops icons from reloading on every bind.
	 */
	private Map<Integer, Integer> mViewMap = new HashMap<Integer, Integer>();

	/**
	 * Renders mList and applies every row action to the activity's shared maps. Each state change
	 * is followed by postData and notifyDataSetChanged, so the totals and the check boxes are
	 * recomputed from the maps.
	 */
	public class ShoppingCartAdpter extends BaseAdapter {
		private Context mContext;
		/**
		 * Holder of the row currently being bound; getView reassigns it on every call.
		 */
		private ViewHolder holder;
		private int mHintSize, mTitleSize, mTimeSize, mTextType;
		private FontManagerImpl mFontManager;

		public ShoppingCartAdpter(Context context, List<GiftModel> list) {
			this.mContext = context;
			mList = list;
			// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the font manager's sizes are applied as
			// pixels.
			mTextType = 0;
			mFontManager = TheApplication.mFontManager;
			mTitleSize = mFontManager
					.getLeleListTitleSize(HeightManager.LELE_MODE.Children);
			mHintSize = mFontManager
					.getLeleListHintSize(HeightManager.LELE_MODE.Children);
			mTimeSize = mFontManager
					.getLeleListTimeSize(HeightManager.LELE_MODE.Children);
		}
		
		/**
		 * Runs after each load. It clears every selection and store count so nothing refers to the
		 * replaced data, then re-totals and redraws.
		 */
		public synchronized void updateListView() {
			mSelectedMap.clear();
			mChooseCountMap.clear();
			postData();
			notifyDataSetChanged();
		}

		/**
		 * Fills mSelectedMap from every store in mGiftMap and sets each store's count to its list
		 * size, which is the value getView compares against to tick each store box.
		 */
		public synchronized void chooseAll() {
			Iterator iter = mGiftMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String) entry.getKey();
				List<GiftModel> list = (List<GiftModel>) entry.getValue();
				for(GiftModel one : list){
					mSelectedMap.put(one.giftCartRecordId, one);	
				}
				mChooseCountMap.put(key, list.size());
			}
			postData();
			notifyDataSetChanged();
		}

		public synchronized void chooseNone() {
			mSelectedMap.clear();
			mChooseCountMap.clear();
			postData();
			notifyDataSetChanged();
		}

		private void postData() {
			// Sums price times count over the selected gifts. For example, rows of 9.99 x 3 and
			// 5.0 x 1 give 34.97.
			Double total = 0.0;
			Iterator iter = mSelectedMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				GiftModel oneModel = (GiftModel) entry.getValue();
				total += oneModel.giftPrice * oneModel.giftCount;
			}
			// The select-all box is ticked only when every row is selected. An empty cart leaves
			// it unticked even though both sizes are 0.
			if (mSelectedMap.size() == mList.size() && mSelectedMap.size() != 0) {
				mCheckCBoxAll.setChecked(true);
			} else {
				mCheckCBoxAll.setChecked(false);
			}
			// "#.##" keeps at most two decimals, and the parse and concatenation turn the result
			// back into a double string. For example, 3 x 9.99 = 29.97 is shown as
			// "总价:29.97".
			DecimalFormat df = new DecimalFormat("#.##");
			mTotalValue.setText("总价:" + Double.parseDouble(df.format(total)));
			mTotalGift.setText("总计(" + mSelectedMap.size() + ")");
		}

		@Override
		public int getCount() {
			// mList becomes null if the loaded model has no giftList, so the count falls back to
			// 0.
			return (mList == null) ? 0 : mList.size();
		}

		@Override
		public GiftModel getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Formats with exactly two decimals, rounding half up: 12.5 becomes "12.50" and 3.456
		 * becomes "3.46".
		 */
		private String getDoubleString(double d) {
			return new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP)
					.toString();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Binds one cart row. Every listener is created again on each call and captures this
			// position's model, so a recycled view acts on the row it currently shows.
			final GiftModel model = mList.get(position);
			// Only a newly inflated view looks up its children, sets its text sizes and sets the
			// strike-through on the original price. Recycled views keep all of these.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.shopingcart_item, null);
				holder.mNickNameTv = (TextView) convertView
						.findViewById(R.id.textview_shopping_nickname);
				holder.mEditTv = (TextView) convertView
						.findViewById(R.id.textview_shopping_edit);
				holder.mCheckedCBox = (CheckBox) convertView
						.findViewById(R.id.checkbox_shopping_status);
				holder.mIcon = (ImageView) convertView
						.findViewById(R.id.icon_shopping_icon);
				holder.mDescTv = (TextView) convertView
						.findViewById(R.id.textview_shopping_desc);
				holder.mColorClassifyTv = (TextView) convertView
						.findViewById(R.id.textview_shopping_color_classify);
				holder.mpriceTv = (TextView) convertView
						.findViewById(R.id.textview_shopping_price);
				holder.mBeforePrice = (TextView) convertView
						.findViewById(R.id.textview_shopping_before_price);
				holder.mCount = (TextView) convertView
						.findViewById(R.id.textview_shopping_count);
				holder.mCheckCBoxAll = (CheckBox) convertView
						.findViewById(R.id.checkbox_all);
				holder.mSallerLayout = (RelativeLayout) convertView
						.findViewById(R.id.sallerLayout);
				holder.mTopSpaceDivider = convertView
						.findViewById(R.id.dividerSpace);
				holder.mPartDivider = (TextView) convertView
						.findViewById(R.id.partDivider);
				holder.mSallerDivider = convertView
						.findViewById(R.id.dividerSaller);
				holder.mEditLayout = (LinearLayout) convertView
						.findViewById(R.id.editLayout);
				holder.mEditor = (EditText) convertView
						.findViewById(R.id.editor);
				holder.mAddBtn = (Button) convertView
						.findViewById(R.id.editAddBtn);
				holder.mSubBtn = (Button) convertView
						.findViewById(R.id.editSubBtn);
				holder.mDelBtn = (Button) convertView.findViewById(R.id.delBtn);
				holder.mGiftLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_shopping_info);

				holder.mNickNameTv.setTextSize(mTextType, mTitleSize);
				holder.mEditTv.setTextSize(mTextType, mHintSize);
				holder.mDescTv.setTextSize(mTextType, mTitleSize);
				holder.mColorClassifyTv.setTextSize(mTextType, mHintSize);
				holder.mpriceTv.setTextSize(mTextType, mTimeSize);
				holder.mBeforePrice.setTextSize(mTextType, mTimeSize);
				holder.mCount.setTextSize(mTextType, mTimeSize);
				holder.mEditTv.setPadding(13, 5, 13, 5);
				// 添加删除线
				holder.mBeforePrice.getPaint().setFlags(
						holder.mBeforePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 防止头像每次都加载，会有卡的现象
			if (!mViewMap.containsKey(model.giftCartRecordId)
					|| !Integer.valueOf(model.giftCartRecordId).equals(holder.mIconRecordId)) {
				mViewMap.put(model.giftCartRecordId, model.giftCartRecordId);
				holder.mIconRecordId = model.giftCartRecordId;
				BitmapUtil
						.getImageDrawable(
								mContext,
								null,
								holder.mIcon,
								"http://www.giftshop.example/" + model.giftPicUrl);
			}

			// A store box is ticked once that store's chosen count reaches its gift count, e.g. 2
			// of 2. With no entry for the store, the box stays unticked.
			holder.mCheckCBoxAll.setChecked( (mChooseCountMap.get(model.mStoreName) == null) 
					? false : (mChooseCountMap.get(model.mStoreName) >= mGiftMap.get(model.mStoreName).size()) );
			// Selects or clears all of the store's gifts and sets the store's count to the list
			// size or to 0, keeping mChooseCountMap in step with mSelectedMap.
			holder.mCheckCBoxAll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox tmp = (CheckBox) v;
					List<GiftModel> list = mGiftMap.get(model.mStoreName);
					if (tmp.isChecked()) {
						tmp.setChecked(true);
						for(GiftModel one : list){
							mSelectedMap.put(one.giftCartRecordId, one);	
						}
						mChooseCountMap.put(model.mStoreName, list.size());
					} else {
						tmp.setChecked(false);
						for(GiftModel one : list){
							mSelectedMap.remove(one.giftCartRecordId);
						}
						mChooseCountMap.put(model.mStoreName, 0);
					}
					postData();
					notifyDataSetChanged();
				}
			});

			// Adds or removes just this record and moves the store count by one, so ticking the
			// last unticked row of a store makes the next bind tick the store box.
			holder.mCheckedCBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox tmp = (CheckBox) v;
					if (tmp.isChecked()) {
						tmp.setChecked(true);
						mSelectedMap.put(model.giftCartRecordId, model);
						mChooseCountMap.put(model.mStoreName,
								mChooseCountMap.containsKey(model.mStoreName) ? (mChooseCountMap
										.get(model.mStoreName) + 1) : 1);
					} else {
						tmp.setChecked(false);
						mSelectedMap.remove(model.giftCartRecordId);
						mChooseCountMap.put(model.mStoreName,
								(mChooseCountMap.get(model.mStoreName)) - 1);
					}
					postData();
					notifyDataSetChanged();
				}
			});
			holder.mNickNameTv.setText(model.mStoreName);
			// The row box is always derived from mSelectedMap, so a recycled view shows this row's
			// state rather than the previous one.
			holder.mCheckedCBox.setChecked(mSelectedMap
					.containsKey(model.giftCartRecordId));

			// The literal text "null" counts as no name. INVISIBLE, unlike GONE, keeps the field's
			// space in the row.
			if (model.giftName != null && model.giftName.length() > 0
					&& !model.giftName.equals("null")) {
				holder.mDescTv.setText(model.giftName);
				holder.mDescTv.setVisibility(View.VISIBLE);
			} else {
				holder.mDescTv.setVisibility(View.INVISIBLE);
			}
			holder.mColorClassifyTv.setText(mContext.getString(
					R.string.string_color_classify, model.giftAttribute));
			holder.mpriceTv.setText(mContext.getString(
					R.string.string_how_money, getDoubleString(model.giftPrice)));
			holder.mBeforePrice.setText(mContext.getString(
					R.string.string_how_money,
					getDoubleString(model.giftOriginalPrice)));

			// bShowSallerName marks a store's first row. That row shows the store header with its
			// divider, and a top spacer unless it is the very first row of the list. Other rows
			// show only the thin part divider.
			if (model.bShowSallerName) {
				holder.mSallerLayout.setVisibility(View.VISIBLE);
				holder.mPartDivider.setVisibility(View.GONE);
				holder.mSallerDivider.setVisibility(View.VISIBLE);
				if (position != 0) {
					holder.mTopSpaceDivider.setVisibility(View.VISIBLE);
				} else {
					holder.mTopSpaceDivider.setVisibility(View.GONE);
				}
			} else {
				holder.mSallerLayout.setVisibility(View.GONE);
				holder.mTopSpaceDivider.setVisibility(View.GONE);
				holder.mPartDivider.setVisibility(View.VISIBLE);
				holder.mSallerDivider.setVisibility(View.GONE);
			}

			// Edit mode switches for the whole store at once. If this row is in mEditMap, all of
			// its store's rows leave edit mode; otherwise they all enter it.
			holder.mEditTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mEditMap.containsKey(model.giftCartRecordId)) {
						List<GiftModel> models = mGiftMap.get(model.mStoreName);
						if (models != null) {
							for (GiftModel one : models) {
								mEditMap.remove(one.giftCartRecordId);
							}
						}
					} else {
						List<GiftModel> models = mGiftMap.get(model.mStoreName);
						if (models != null) {
							for (GiftModel one : models) {
								mEditMap.put(one.giftCartRecordId,
										model.giftCount);
							}
						}
					}
					notifyDataSetChanged();
				}
			});
			// In edit mode the quantity editor and the delete button replace the plain count text.
			if (mEditMap.containsKey(model.giftCartRecordId)) {
				holder.mEditTv
						.setText(mContext.getString(R.string.shoppingcart_done));
				holder.mEditLayout.setVisibility(View.VISIBLE);
				holder.mDelBtn.setVisibility(View.VISIBLE);
				holder.mCount.setVisibility(View.GONE);
			} else {
				holder.mEditTv
						.setText(mContext.getString(R.string.shoppingcart_edit));
				holder.mEditLayout.setVisibility(View.GONE);
				holder.mDelBtn.setVisibility(View.GONE);
				holder.mCount.setVisibility(View.VISIBLE);
			}

			holder.mEditor.setText("" + model.giftCount);
			holder.mCount.setText("" + model.giftCount);

			holder.mAddBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!HttpUtilities
							.isNetworkConnected(getApplicationContext())) {
						Toast.makeText(mContext, R.string.network_no_connect,
								Toast.LENGTH_SHORT).show();
						return;
					}
					// Two clicks before the first answer arrives both read the same n, so both
					// send n + 1.
					final int count = model.giftCount;
					// 回调监听
					OnResultListener<Integer> onResultListener = new OnResultListener<Integer>() {

						@Override
						public int onResult(List<Integer> list,
								Integer result) {
							// The local count changes only when the server answers 1. The count is
							// read before the request, and both the request and the callback use
							// count + 1, so both sides move from n to n + 1. A selected
							// row is stored again and re-totalled.
							if (result != null && result == 1) {
								model.giftCount = count + 1;
								mList.set(position, model);
								if (mSelectedMap
										.containsKey(model.giftCartRecordId)) {
									mSelectedMap.put(model.giftCartRecordId,
											model);
									postData();
								}
								notifyDataSetChanged();
							}
							return 0;
						}
					};
					
					ChildendUtils.updateCardRecordId(ShoppingCartActivity.this,
							mAccountModel.user_jid, model.giftCartRecordId,
							null, count + 1, onResultListener);
				}
			});
			holder.mSubBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!HttpUtilities
							.isNetworkConnected(getApplicationContext())) {
						Toast.makeText(mContext, R.string.network_no_connect,
								Toast.LENGTH_SHORT).show();
						return;
					}
					
					final int count = model.giftCount;
					// A count of 1 is never lowered here; removing the last unit takes the delete
					// button.
					if (count != 1) {
						// 回调监听
						OnResultListener<Integer> onResultListener = new OnResultListener<Integer>() {

							@Override
							public int onResult(List<Integer> list,
									Integer result) {
								// Same rule as for adding: only a server answer of 1 moves the
								// local count, here from n to n - 1.
								if (result != null && result == 1) {
									model.giftCount = count - 1;
									mList.set(position, model);
									if (mSelectedMap
											.containsKey(model.giftCartRecordId)) {
										mSelectedMap.put(model.giftCartRecordId,
												model);
										postData();
									}
									notifyDataSetChanged();
								}
								return 0;
							}
						};
						
						ChildendUtils.updateCardRecordId(
								ShoppingCartActivity.this,
								mAccountModel.user_jid, model.giftCartRecordId,
								null, count - 1, onResultListener);
					}
				}
			});
			holder.mDelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletion also waits for the server; nothing local changes until the callback
					// receives 1.
					if (!HttpUtilities
							.isNetworkConnected(getApplicationContext())) {
						Toast.makeText(mContext, R.string.network_no_connect,
								Toast.LENGTH_SHORT).show();
						return;
					}
					// 回调监听
					OnResultListener<Integer> onResultListener = new OnResultListener<Integer>() {

						@Override
						public int onResult(List<Integer> list,
								Integer result) {
							if (result != null && result == 1) {
								// When the deleted row is the store's header row, the store is
								// dropped if this was its only gift. Otherwise the row after it in
								// mList takes the header flag.
								if (model.bShowSallerName) {
									if(mGiftMap.get(model.mStoreName).size() == 1){
										mGiftMap.remove(model.mStoreName);										
									}else{
										GiftModel nextOne = mList.get(position + 1);
										nextOne.bShowSallerName = true;
										List<GiftModel> newList = mGiftMap.get(model.mStoreName);
										newList.remove(model);
										mGiftMap.put(model.mStoreName, newList);
									}
								} else {
									List<GiftModel> newList = mGiftMap.get(model.mStoreName);
									newList.remove(model);
									mGiftMap.put(model.mStoreName, newList);
								}
								mList.remove(model);
								mEditMap.remove(model.giftCartRecordId);
								// The store count drops only if the row was selected, so it stays
								// equal to the number of that store's rows in mSelectedMap.
								if (mSelectedMap.remove(model.giftCartRecordId) != null
										&& mChooseCountMap.containsKey(model.mStoreName)) {
									mChooseCountMap.put(model.mStoreName,
											mChooseCountMap.get(model.mStoreName) - 1);
								}
								postData();
								// Clearing mViewMap makes every row reload its icon on its next
								// bind, since the rows below the deleted one move up a position.
								mViewMap.clear();
								notifyDataSetChanged();
							}
							return 0;
						}
					};
					
					ChildendUtils.deleteCardRecordId(
							ShoppingCartActivity.this,
							model.giftCartRecordId, onResultListener);
				}
			});

			// Opens the gift detail screen; its result comes back to onActivityResult under
			// CHECK_GIFT_DETAIL.
			holder.mGiftLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, GiftRecommendDetailsEnvelop.class);
					intent.putExtra("GiftModel", model);
					startActivityForResult(intent, CHECK_GIFT_DETAIL);
				}
			});

			return convertView;
		}
		public class ViewHolder {
			private TextView mNickNameTv, mEditTv, mBeforePrice;
			private CheckBox mCheckedCBox, mCheckCBoxAll;
			private ImageView mIcon;
			private TextView mDescTv;
			private TextView mColorClassifyTv;
			private TextView mpriceTv;
			private TextView mCount;
			private RelativeLayout mSallerLayout, mGiftLayout;
			private View mTopSpaceDivider, mSallerDivider;
			private TextView mPartDivider;
			private LinearLayout mEditLayout;
			private EditText mEditor;
			private Button mAddBtn, mSubBtn, mDelBtn;
			/**
			 * Record id whose icon this view last requested; it stays null until the first load.
			 */
			private Integer mIconRecordId;
		}
	}
	
	/**
	 * Request code for the gift detail screen.
	 */
	public final int CHECK_GIFT_DETAIL = 1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case CHECK_GIFT_DETAIL:
				// A true "extra_gift_count" triggers a full reload, which also clears all
				// selections through updateListView.
				boolean bCartRecIdChanged = data.getBooleanExtra(
						"extra_gift_count",
						false);
				if (bCartRecIdChanged) {
					loadData();
				}
				break;
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the pending requests queued under the tags getShopCart and updateCardRecordId when
		// the screen is destroyed.
		TheApplication.getInstance().cancelPendingRequests("getShopCart");
		TheApplication.getInstance().cancelPendingRequests("updateCardRecordId");
	}
}
