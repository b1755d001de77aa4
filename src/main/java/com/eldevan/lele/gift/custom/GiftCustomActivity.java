/*
 * Screen where the user builds a gift search across four left-hand tabs: recipient, occasion,
 * interest and price. Choosing one of the first three tabs requests that tab's options through
 * ChildendUtils, passing along what the previous tab saved. The callback posts Event.CustomEvent,
 * and onEventMainThread fills CustomAdapter from it and selects the first row. Each choice is
 * stored in shared preferences under the key for its tab. The title bar's done button reads those
 * keys back in giftSearch and opens GiftSearchActivity. The price tab swaps the list for a range
 * seek bar and a grid of fixed ranges.
 */
package com.eldevan.lele.gift.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.Event;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.GiftSearchActivity;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.model.PropertyModel;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.shop.GiftCustomBean;
import com.eldevan.lele.widget.GroupDetailGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 礼物自定义页面
 * 
 */
public class GiftCustomActivity extends BaseActivity implements View.OnClickListener{	
	/**
	 * Index of the first tab and of the first list row; it equals TYPE_OBJECT.
	 */
	private static final int DEFAULT_CHOOSE = 0;
	private int mScreenWidth;
	private int show1ColumnWidth;
	private int gridItemWidth; //宫格元素宽度（2个/行）
	/**
	 * These tab indices double as the type argument sent with each options request.
	 */
	public static final int TYPE_OBJECT = DEFAULT_CHOOSE;
	public static final int TYPE_OPTIONAL_OCCASIONS = 1;
	public static final int TYPE_CHOOSE_INTEREST = 2;
	/**
	 * Tab count; the last index, 3, is the price tab, which is handled locally with no request.
	 */
	private static final int LEFT_VIEW_COUNT = 4;
	public static final String INTENT_IS_FROM_GIFT_SEARCH = "is_from_gift_search";
	
	private int mMyGender;
	private int mMyProperty;
	
	private PriceRangeAdapter mPriceRangeAdapter;
	ChildSharedPreference mSharedPreference;
	CustomAdapter mAdapter;
	
	private ListView mListGiftCustom;
	private GroupDetailGridView mGridviewRecommendations;
	
	private LinearLayout mShowDataLayout;
	private LinearLayout mNoNetworkLayout;
	private LinearLayout mPriceRange;
	
	private TextView mTextSelectedObject;
	private TextView mTextOptionalOccasions;
	private TextView mTextChoosePreferences;
	private TextView mTextPrice;
	private TextView mTextPriceRangeStartData;
	private TextView mTextPriceRangeEndData;
	
	/**
	 * Raw result of the latest request, written in the request callback and copied out in
	 * onEventMainThread.
	 */
	List<GiftCustomBean> getGiftCustomList = null;
	List<GiftCustomBean> list = new ArrayList<GiftCustomBean>();
	List<PropertyModel> extraPropertyList = new ArrayList<PropertyModel>();
	
	/**
	 * The four arrays below are parallel and indexed by tab position.
	 */
	private TextView[] mLeftView = new TextView[LEFT_VIEW_COUNT];
	private int[] mLeftViewBackground = new int[]{R.color.gift_red,R.color.gift_yellow,R.color.gift_green,R.color.gift_gray};
	private int[] mLeftViewText =  new int[]{R.string.Selected_object,R.string.optional_occasions,R.string.choose_preferences,R.string.price};
	/**
	 * Preference key per tab. Keys 0-2 hold a CustomAdapter.getParameter record; key 3 holds
	 * "start-end" prices.
	 */
	private String[] EXTRA_SVAE_NAME = new String[]{"custom_type_1","custom_type_2","custom_type_3","custom_type_4"};
	
	/**
	 * Currently selected tab; the seek bar and grid handlers write the label and key at this
	 * index.
	 */
	private int mLeftPostion = DEFAULT_CHOOSE;
	/**
	 * The current range starts at the widest bounds, 1-9999, which match the outer ends of the
	 * price grid.
	 */
	private int mRangeStart = 1;
	private int mRangeEnd = 9999;
	private int mDefaultRangeStart = 1;
	private int mDefaultRangeEnd = 9999;
	
	private boolean mSelectObject;
	
	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_custom);
		EventBus.getDefault().register(this);
		
		mSharedPreference = TheApplication.mSharedPreference;
		mScreenWidth = TheApplication.mHeightManager.getScreenWidth();
		show1ColumnWidth = mScreenWidth / 3;//第一列的元素宽度
		// Two grid columns with three gaps. For example, a 1080-pixel width with a 10-pixel gap
		// gives (1080-30)/2 = 525.
		gridItemWidth = (mScreenWidth - (int)getResources().getDimension(R.dimen.gridView_space) * 3) / 2; 
		mMyGender = mSharedPreference.getMyGender();
		mMyProperty = mSharedPreference.getMyProperty();
		getView();
		// Priority 2 is used only here and in the no-network retry; initData may schedule a
		// delayed priority-1 reload in that case.
		initData(TYPE_OBJECT,2,null,null);
		
	}
	private void getView() {
		initTitle();
		mShowDataLayout = (LinearLayout) findViewById(R.id.show_data);
		mNoNetworkLayout = (LinearLayout) findViewById(R.id.no_network);
		mNoNetworkLayout.setOnClickListener(this);
		mTextSelectedObject = (TextView) findViewById(R.id.Selected_object);
		mTextSelectedObject.setOnClickListener(this);
		mTextOptionalOccasions = (TextView) findViewById(R.id.optional_occasions);
		mTextOptionalOccasions.setOnClickListener(this);
		mTextChoosePreferences = (TextView) findViewById(R.id.choose_preferences);
		mTextChoosePreferences.setOnClickListener(this);
		mTextPrice = (TextView) findViewById(R.id.price);
		mTextPrice.setOnClickListener(this);
		mLeftView[0] = mTextSelectedObject;
		mLeftView[1] = mTextOptionalOccasions;
		mLeftView[2] = mTextChoosePreferences;
		mLeftView[3] = mTextPrice;
		mPriceRange = (LinearLayout) findViewById(R.id.price_range);
		mTextPriceRangeStartData = (TextView) findViewById(R.id.price_range_start_data);
		mTextPriceRangeEndData = (TextView) findViewById(R.id.price_range_end_data);
		final SeekBarPressure barPressure = (SeekBarPressure) findViewById(R.id.seek);
		// The seek bar sits inside mPriceRange, which is visible only while the price tab is
		// selected. So mLeftPostion is 3 here, and the price label and key are the ones written.
		barPressure.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener(){
			
			@Override
			public void onProgressChanged(SeekBarPressure seekBarPressure,
					double progressLow, double progressHigh, int mprogressLow,
					int mprogressHigh,double max,double min) {
				// Resets the bounds to 1-9999 on every move, which undoes the narrower bounds set
				// by a grid click once the thumbs are dragged.
				barPressure.setMin(mDefaultRangeStart);
				barPressure.setMax(mDefaultRangeEnd);
				mRangeStart = (int) progressLow;
				mRangeEnd = (int) progressHigh;
				mTextPriceRangeStartData.setText("￥"+ mRangeStart);
				mTextPriceRangeEndData.setText("￥"+ mRangeEnd);
				mLeftView[mLeftPostion].setText(getString(mLeftViewText[mLeftPostion], "<"+mRangeStart+"-"+mRangeEnd+">"));
				mSharedPreference.saveCustomGift(EXTRA_SVAE_NAME[mLeftPostion], mRangeStart+"-"+mRangeEnd);
			}
		});
		barPressure.setProgressLow(mDefaultRangeStart);
		barPressure.setProgressHigh(mDefaultRangeEnd);

		mGridviewRecommendations = (GroupDetailGridView) findViewById(R.id.price_gridview);
		mGridviewRecommendations.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		mPriceRangeAdapter = new PriceRangeAdapter(this);
		mGridviewRecommendations.setAdapter(mPriceRangeAdapter);
		mGridviewRecommendations.setFocusable(false);
		mGridviewRecommendations.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Picking a grid range narrows the seek bar to exactly that range and puts both thumbs
			// at its ends.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For example, "99-199" splits into start 99 and end 199, which are saved as
				// "99-199".
				String[] mPriceStr = mPriceRangeAdapter.getTitle(position).split("-");
				mRangeStart = Integer.parseInt(mPriceStr[0]);
				mRangeEnd = Integer.parseInt(mPriceStr[1]);
				mLeftView[mLeftPostion].setText(getString(mLeftViewText[mLeftPostion], "<"+mRangeStart+"-"+mRangeEnd+">"));
				mSharedPreference.saveCustomGift(EXTRA_SVAE_NAME[mLeftPostion], mRangeStart+"-"+mRangeEnd);
				barPressure.setMin(mRangeStart);
				barPressure.setMax(mRangeEnd);
				barPressure.setProgressLow(mRangeStart);
				barPressure.setProgressHigh(mRangeEnd);
			}
		});
		// Posted so the check is applied after the grid is attached. setItemChecked does not fire
		// the click listener, so the range stays 1-9999 until a cell is actually clicked.
		mGridviewRecommendations.post(new Runnable() {
			
			@Override
			public void run() {
				mGridviewRecommendations.setItemChecked(0, true);
			}
		});
		
		mListGiftCustom = (ListView) findViewById(R.id.gift_custom_list);
		mListGiftCustom.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListGiftCustom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A row click records that row as the current tab's choice.
				upDateView(position);
			}
		});
		setTextsize();
		mAdapter = new CustomAdapter(this);
  		mListGiftCustom.setAdapter(mAdapter);
  		// Highlights the recipient tab and clears the saved keys of tabs 1-3 at start-up.
  		updateLeftView(DEFAULT_CHOOSE);
	}
	
	private void setTextsize() {
		int textSize = TheApplication.mFontManager.getLeleListTitleSize(HeightManager.LELE_MODE.Children);
		mTextSelectedObject.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
		mTextOptionalOccasions.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
		mTextChoosePreferences.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
		mTextPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
	}
	
	private void initTitle() {
		GiftTitleBarView giftTitleBar = (GiftTitleBarView) findViewById(R.id.custom_titleView);
		giftTitleBar.setTitleBackground(R.color.white, true);
		giftTitleBar.setTitleOperaImageRes(R.drawable.icon_done);
		giftTitleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		giftTitleBar.setTitleMidText(R.string.custom_gift);
		giftTitleBar.setTitleMidTextColor(getResources().getColor(R.color.black));
		giftTitleBar.setTitleOperationShow(true);
		// The operation (done) icon runs giftSearch on whatever has been saved so far.
		giftTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

			@Override
			public void onTitleOperationClickListener() {
				giftSearch();
			}

			@Override
			public void onTitleBackClickListener() {
				finish();
			}
		});
	}
	
	/**
	 * type selects the tab's option list; Params carries the previous tab's saved record, and
	 * objId the saved recipient id.
	 */
	private void initData(int type, int priority, String Params,String objId) {
		// When a cached value exists and the network is up, the same recipient request is repeated
		// with priority 1 after 1000 ms through mMyHandler.
		if (priority == 2) {
			String getCacheTime = TheApplication.mSharedPreference.getGiftCustom();
			if (getCacheTime != null &&
					HttpUtilities.isNetworkConnected(getApplicationContext())) {
				mMyHandler.sendEmptyMessageDelayed(HANDLER_LOAD_CUSTOM_FROM_NET, 1000);
			}
		}
		// The result is passed on only through EventBus; a null result posts false, which leads to
		// the no-network layout.
		ChildendUtils.OnResultListener<GiftCustomBean> mOnResultListener = new ChildendUtils.OnResultListener<GiftCustomBean>() {
			@Override
			public int onResult(List<GiftCustomBean> mResult, GiftCustomBean mObject) {
				getGiftCustomList = mResult;
				if (getGiftCustomList != null) {
					 EventBus.getDefault().post(new Event.CustomEvent(true));
				} else {
					 EventBus.getDefault().post(new Event.CustomEvent(false));
				}
				return 0;
			}
		};
		ChildendUtils.getGiftCustomtList(this, mMyGender, mMyProperty, type, Params, priority, mOnResultListener,objId);
	}
	
	/**
	 * Runs on the main thread because of EventBus's onEventMainThread naming, so the views can be
	 * touched here.
	 */
	public void onEventMainThread (Event.CustomEvent event) {
		if (list != null) {
			list.clear();
		}
		// On success each bean is copied field by field into list. On failure the data area is
		// hidden and the adapter receives the emptied list.
		if(event.update) { 
			mShowDataLayout.setVisibility(View.VISIBLE);
			mNoNetworkLayout.setVisibility(View.GONE);
			for (int i = 0; i < getGiftCustomList.size(); i++){
				GiftCustomBean mGiftCustomBean = new GiftCustomBean(getGiftCustomList.get(i).counts, getGiftCustomList.get(i).name,
						getGiftCustomList.get(i).tagId,getGiftCustomList.get(i).flag,getGiftCustomList.get(i).picture,
						getGiftCustomList.get(i).sexTagId);
				list.add(mGiftCustomBean);
			}
		}else {
			  mShowDataLayout.setVisibility(View.GONE);
			  mNoNetworkLayout.setVisibility(View.VISIBLE);
		}
		mAdapter.updateListView(list,DEFAULT_CHOOSE);
		// Checks row 0 after the list has laid out the new rows.
		mListGiftCustom.post(new Runnable() {
				
				@Override
				public void run() {
					mListGiftCustom.setItemChecked(DEFAULT_CHOOSE, true);
				}
		});
		// Records the first row as the tab's default choice, or shows "< >" when the list is
		// empty.
		upDateView(DEFAULT_CHOOSE);
	}
	
	
	/**
	 * Example: on tab 0 with row "Mother", the label shows the Selected_object string filled with
	 * "<Mother>", and custom_type_1 receives that row's record.
	 */
	private void upDateView(int postion) {
		if (mAdapter.gettitle(postion).length() > 0) {
			mLeftView[mLeftPostion].setText(getString(mLeftViewText[mLeftPostion], "<"+mAdapter.gettitle(postion)+">"));
			// On the price tab the saved value is the "start-end" range rather than a list record.
			mSharedPreference.saveCustomGift(EXTRA_SVAE_NAME[mLeftPostion],mLeftPostion == EXTRA_SVAE_NAME.length - 1 ? mRangeStart+"-"+
					mRangeEnd:getParameter(postion,mSelectObject));
		} else {
			mLeftView[mLeftPostion].setText(getString(mLeftViewText[mLeftPostion], "< >"));
		}
	}
	
	private String getParameter(int postion,boolean mSelectObject) {
		return mAdapter.getParameter(postion,mSelectObject);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Drops the pending delayed reload and cancels requests tagged "getGiftCustomtList" along
		// with unregistering from EventBus.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		mMyHandler.removeMessages(HANDLER_LOAD_CUSTOM_FROM_NET);
		TheApplication.getInstance().cancelPendingRequests("getGiftCustomtList");
	}
	
	/**
	 * Tabs before clickPosition keep their color, label and saved choice. The clicked tab and
	 * every later one are relabeled, and only the later ones are grayed and have their keys
	 * cleared. Example: clicking tab 1 keeps tab 0, resets tabs 1-3, and nulls custom_type_3 and
	 * custom_type_4.
	 */
	private void updateLeftView(int clickPosition) {
		mSelectObject = clickPosition == TYPE_OBJECT;
		mLeftPostion = clickPosition;
		for (int i = clickPosition; i < LEFT_VIEW_COUNT; i++){
			if (i == clickPosition) {
				// Colors of the price tab are never changed here, even when it is the clicked tab.
				if (i != LEFT_VIEW_COUNT - 1){
					mLeftView[i].setTextColor(getResources().getColor(R.color.common_color_white));
					mLeftView[i].setBackgroundColor(getResources().getColor(mLeftViewBackground[i]));
				}
			} else {
				mLeftView[i].setTextColor(getResources().getColor(R.color.gray));
				mLeftView[i].setBackgroundColor(getResources().getColor(mLeftViewBackground[LEFT_VIEW_COUNT - 1]));
				mSharedPreference.saveCustomGift(EXTRA_SVAE_NAME[i],null);
			}
			if (i == LEFT_VIEW_COUNT - 1) {
				mLeftView[i].setText(getString(mLeftViewText[i],""));
			} else {
				mLeftView[i].setText(getString(mLeftViewText[i], "< >"));
			}
		}
		// The price tab shows the range widgets instead of the list, labelled with the current
		// range.
		if (mLeftPostion == LEFT_VIEW_COUNT - 1) {
			mPriceRange.setVisibility(View.VISIBLE);
			mListGiftCustom.setVisibility(View.GONE);
			mLeftView[mLeftPostion].setText(getString(mLeftViewText[mLeftPostion], "<"+mRangeStart+"-"+mRangeEnd+">"));
		} else {
			mPriceRange.setVisibility(View.GONE);
			mListGiftCustom.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Rebuilds extraPropertyList from the four saved keys in tab order, skipping keys that are
	 * null or empty.
	 */
	public void giftSearch() {
		String mParams;
		if (extraPropertyList != null && extraPropertyList.size() > 0) {
			extraPropertyList.clear();
		}
		for (int i =0; i <EXTRA_SVAE_NAME.length; i++) {
			PropertyModel mgift = new PropertyModel();
			mParams = mSharedPreference.getCustomGift(EXTRA_SVAE_NAME[i]);
			if (mParams != null && mParams.length() > 0){
				String[] param = mParams.split(";");
				// The price entry passes the whole "start-end" string as both name and search
				// count. The other tabs use part 0 (tagId) as id and part 2 (name) as name.
				if (i == EXTRA_SVAE_NAME.length - 1) {
					mgift.setPropertyName(mParams);
					mgift.setPropertySearchCount(mParams);
				} else {
					mgift.setPropertyId(param[0]);
					mgift.setPropertyName(param[2]);
				}
				extraPropertyList.add(mgift);
			}
		}
		// The search screen is opened only when at least one tab has a saved value.
		if (extraPropertyList != null && extraPropertyList.size() > 0) {
			Bundle mBundle = new Bundle();
			mBundle.putParcelableArrayList("extra_property_list", (ArrayList<? extends Parcelable>) extraPropertyList);
			Intent intent = new Intent(this,GiftSearchActivity.class);
			intent.putExtra("is_goods", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id){
		case R.id.price://预算范围
			// checkLeftPostion makes a click on the already selected tab do nothing.
			if (checkLeftPostion(3)) {
				updateLeftView(3);
			}
			break;
		case R.id.Selected_object://选择您的赠送对象
			if (checkLeftPostion(TYPE_OBJECT)) {
				initData(TYPE_OBJECT,1,null,null);
				updateLeftView(TYPE_OBJECT);
			}
			break;
		case R.id.optional_occasions://可选的送礼时机
			if (checkLeftPostion(TYPE_OPTIONAL_OCCASIONS)) {
				initData(TYPE_OPTIONAL_OCCASIONS,1,mSharedPreference.getCustomGift(EXTRA_SVAE_NAME[TYPE_OBJECT]),null);
				updateLeftView(TYPE_OPTIONAL_OCCASIONS);
			}			
			break;
		case R.id.choose_preferences://选择赠送对象的兴趣
			// The interest tab requires a saved occasion (key index 1); otherwise a toast is shown
			// and the tab stays unchanged.
			if (mSharedPreference.getCustomGift(EXTRA_SVAE_NAME[TYPE_CHOOSE_INTEREST -1]) != null) {
				if (checkLeftPostion(TYPE_CHOOSE_INTEREST)) {
					initData(TYPE_CHOOSE_INTEREST,1,mSharedPreference.getCustomGift(EXTRA_SVAE_NAME[TYPE_CHOOSE_INTEREST - 1]),mSharedPreference.getCustomObjId());
					updateLeftView(TYPE_CHOOSE_INTEREST);
				}
			}else {
				RuyiToast.show(this, R.string.custom_occasions);
			}
			break;
		// Retry always reloads the recipient list and returns to tab 0, even if tab 0 is already
		// selected.
		case R.id.no_network:
			initData(TYPE_OBJECT,2,null,null);
			updateLeftView(TYPE_OBJECT);
			break;	
		}
	}
	
	private boolean checkLeftPostion(int clickPostion) {
		return clickPostion != mLeftPostion;
	}
	
	/**
	 * Serves eight fixed "low-high" price strings; getItem and getItemId both return the position.
	 */
	public class PriceRangeAdapter extends BaseAdapter {
		private Context mContext;
		private int mConvertHeight;
		String[] mPrice = new String[]{"1-99", "99-199", "199-299", "299-499",
				"499-999", "999-1999", "1999-5999","5999-9999"};
		public PriceRangeAdapter(Context c) {
			this.mContext = c;
			// Cell height is 125/1920 of the screen height, e.g. 83 pixels on a 1280-pixel-high
			// screen.
			mConvertHeight = (int) (TheApplication.mHeightManager.getScreenHeight() * 125.0 / 1920.0);
		}
		
		@Override
		public int getCount() {
			return mPrice.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public String getTitle(int postion) {
			return mPrice[postion];
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridItem headitem;
			// New cells get their size once; recycled views are the GridItem itself, so they are
			// cast back directly.
			if (convertView == null) {
				headitem = new GridItem(mContext);
				AbsListView.LayoutParams mParam = new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,mConvertHeight);
				headitem.setLayoutParams(mParam);
				headitem.selected_icon.getLayoutParams().height = mConvertHeight/2;
				headitem.selected_icon.getLayoutParams().width = mConvertHeight/2;
			} else {
				headitem = (GridItem)convertView;
			}
			headitem.mTextTitle.setText(getTitle(position));
			return headitem;

		}
		
		/**
		 * Implements Checkable so the grid's single-choice mode can call setChecked, which shows
		 * icon_check on the chosen cell and clears the image on the others.
		 */
		class GridItem extends RelativeLayout implements Checkable{
			public ImageView selected_icon;
			private boolean isChecked = false;
			public TextView mTextTitle;
			public FrameLayout mPriceRangeLayout;

			public GridItem(Context context) {
				super(context);
				LayoutInflater.from(context).inflate(R.layout.price_range,this);
				mPriceRangeLayout = (FrameLayout) findViewById(R.id.price_range_layout);
				mTextTitle = (TextView) findViewById(R.id.title);
				selected_icon = (ImageView) findViewById(R.id.selected_icon);
			}
			
			@Override
			public boolean isChecked() {
				return isChecked;
			}

			@Override
			public void setChecked(boolean isChecked) {
				this.isChecked = isChecked;
				if (this.isChecked) {
					selected_icon.setImageResource(R.drawable.icon_check);
				} else {
					selected_icon.setImageResource(0);
				}
			}

			@Override
			public void toggle() {
				this.isChecked = !this.isChecked;				
			}
			
			public void setBg(int resource) {
			}
		}
	}
	/**
	 * Created in an instance initializer on the main looper, so handleMessage runs on the UI
	 * thread.
	 */
	private MyHandler mMyHandler;
	private final int HANDLER_LOAD_CUSTOM_FROM_NET = 0;
	{
		mMyHandler = new MyHandler(Looper.getMainLooper());
	}
	private class MyHandler extends Handler{
		public MyHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The delayed message from initData reloads the recipient options with priority 1.
			case HANDLER_LOAD_CUSTOM_FROM_NET:
				initData(TYPE_OBJECT,1,null,null);
				break;
			}
		}
	}
}
