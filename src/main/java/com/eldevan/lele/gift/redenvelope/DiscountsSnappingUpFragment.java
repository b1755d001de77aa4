/*
 * Shows two swipeable pages in a ViewPager, and each page is a ListView of GiftCommonModel items
 * with its own RedEnvelopeStoreAdapter. Both pages are filled by the same
 * ChildendUtils.getRedEnvelopeInfo call, which runs on a new background thread. The result is
 * stored in mList1 for page 0 or mList for page 1, and mHandler passes it to the matching adapter
 * on the main thread. Page 0 loads once from onCreateView, and every page selection loads that
 * page again. Tapping an item returns it to the host activity as its result and finishes the
 * activity.
 */
package com.eldevan.lele.gift.redenvelope;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.account.LoginDialog;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.gift.adapter.RedEnvelopeStoreAdapter;
import com.eldevan.lele.gift.model.GiftCommonModel;
import com.eldevan.lele.group.create.BaseFragment;
import com.eldevan.lele.network.ChildendUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscountsSnappingUpFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Handler message codes: 0 refreshes page 0 (mList1) and 1 refreshes page 1 (mList).
	 */
	protected static final int MSG_REFRESH_REDENVELOPE_LIST1 = 0;
	private final int MSG_REFRESH_REDENVELOPE_LIST = 1;
	private Context mContext;
	/**
	 * Both init methods assign this field. Because initGiftPackageData runs second, after
	 * onCreateView it holds page 1's ListView.
	 */
	private ListView mRedEnvelopeStore;
	/**
	 * The worker thread replaces this reference with each fetch. The page 1 click handler reads it
	 * when an item is tapped.
	 */
	public List<GiftCommonModel> mList;
	private List<GiftCommonModel> mList1;
	/**
	 * A new dialog replaces this field on every load. The handler hides whichever dialog is
	 * current, and only if it reports it is showing.
	 */
	private LoginDialog mLoginDialog;
	private RedEnvelopeStoreAdapter mRedEnvpStoreAdater1;
	private RedEnvelopeStoreAdapter mRedEnvpStoreAdater;
	
	private ViewPager mViewPage;
	private TextView mProduct;
	private TextView mGiftPackage;
	private ArrayList<View> views;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View discovery_view = inflater.inflate(R.layout.viewpage_main, null);
		mViewPage = (ViewPager) discovery_view.findViewById(R.id.vp);
		mProduct = (TextView) discovery_view.findViewById(R.id.product);
		mGiftPackage = (TextView) discovery_view.findViewById(R.id.gift_package);
		
		View viewRoduct = LayoutInflater.from(mContext).inflate(
				R.layout.viewpage_product_layout, null);
		View viewRedPackge = LayoutInflater.from(mContext).inflate(
				R.layout.viewpage_product_layout, null);
		// The list order fixes the page indexes: 0 is the product page and 1 is the gift package
		// page. MyOnClickListener indexes and the onPageSelected branches depend on this order.
		views = new ArrayList<View>();
		views.add(viewRoduct);
		views.add(viewRedPackge);
		mViewPage.setAdapter(new MyViewPagerAdapter(views));
		mViewPage.setCurrentItem(0);
		// The listener is attached after setCurrentItem(0), so page 0 gets no onPageSelected call
		// at startup. That is why onCreateView starts page 0's load explicitly below.
		mViewPage.setOnPageChangeListener(new MyOnPageChangeListener());
		
		mProduct.setOnClickListener(new MyOnClickListener(0));
		mGiftPackage.setOnClickListener(new MyOnClickListener(1));
		
		// The order matters for mRedEnvelopeStore: each call overwrites it, and the later call
		// decides its final value.
		initProductData(viewRoduct);
		initGiftPackageData(viewRedPackge);
		// 第一页 (viewRoduct, mList1) 在没有翻页时加载
		initDataFromNetWord1();
		return discovery_view;
	}
	
	private void initGiftPackageData(View viewRedPackge) {

		mRedEnvelopeStore = (ListView) viewRedPackge.findViewById(R.id.listView_product);
		mList = new ArrayList<GiftCommonModel>();
		mRedEnvpStoreAdater = new RedEnvelopeStoreAdapter(mContext, mList, HeightManager.LELE_MODE.Children);
		mRedEnvelopeStore.setAdapter(mRedEnvpStoreAdater);

		mRedEnvelopeStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position indexes mList. The model is returned under EXTRA_ADD_PRODUCT
				// with RESULT_OK, and the cast works because mContext is the host activity
				// captured in onCreate.
				Intent intent = new Intent();
				intent.putExtra(ADollarZoneActivity.EXTRA_ADD_PRODUCT,
						mList.get(position));
				((Activity) mContext).setResult(Activity.RESULT_OK, intent);
				((Activity) mContext).finish();
			}
		});
		
	}

	private void initProductData(View viewRoduct) {
		
		mRedEnvelopeStore = (ListView) viewRoduct.findViewById(R.id.listView_product);
		mList1 = new ArrayList<GiftCommonModel>();
		mRedEnvpStoreAdater1 = new RedEnvelopeStoreAdapter(mContext, mList1, HeightManager.LELE_MODE.Children);
		mRedEnvelopeStore.setAdapter(mRedEnvpStoreAdater1);
		mRedEnvelopeStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same return path as page 1, but the model comes from mList1 at the tapped
				// position.
				Intent intent = new Intent();
				intent.putExtra(ADollarZoneActivity.EXTRA_ADD_PRODUCT,
						mList1.get(position));
				((Activity) mContext).setResult(Activity.RESULT_OK, intent);
				((Activity) mContext).finish();
			}
		});
	}

	/** 滑动切换栏目时 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			resetTextColor();
			if (index == 0) {
				mProduct.setTextColor(0xFFFF0000);
				initDataFromNetWord1();
			} else if (index == 1) {
				mGiftPackage.setTextColor(0xFFFF0000);
				initDataFromNetWord();
			}
		}

		private void resetTextColor() {
			mProduct.setTextColor(0xFF888888);
			mGiftPackage.setTextColor(0xFF888888);

		}
	}
	
	/** 手动点击切换时 */
	private class MyOnClickListener implements View.OnClickListener {
		/**
		 * The index is fixed at construction: 0 for the product label and 1 for the gift package
		 * label. setCurrentItem fires onPageSelected when the page changes, and that handles the
		 * highlighting and loading.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mViewPage.setCurrentItem(index);
		}
	}
	
	/**
	 * Serves a fixed list of views inflated in advance. instantiateItem inserts the view at child
	 * index 0 and returns the view itself as the page key, so isViewFromObject is an identity
	 * check. destroyItem detaches the view, and it stays in the list to be added again later.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initDataFromNetWord(){
		// Only a new dialog is created here. The handler later hides it if isShow reports true.
		mLoginDialog = new LoginDialog(mContext,30, R.string.loading);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// This runs off the main thread, so it only stores the list and signals mHandler.
				// A null result sends no message, and the adapter keeps its previous contents.
				mList = ChildendUtils.getRedEnvelopeInfo(mContext);
				if(mList != null){
					mHandler.sendEmptyMessage(MSG_REFRESH_REDENVELOPE_LIST);
				}
			}
		}).start();
	}
	private void initDataFromNetWord1(){
		mLoginDialog = new LoginDialog(mContext,30, R.string.loading);
		new Thread(new Runnable() {

			@Override
			public void run() {
				mList1 = ChildendUtils.getRedEnvelopeInfo(mContext);
				if (mList1 != null) {
					mHandler.sendEmptyMessage(MSG_REFRESH_REDENVELOPE_LIST1);
				}
			}
		}).start();
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	
	/**
	 * With no Looper argument, the Handler binds to the thread that constructs the fragment, which
	 * is the main thread. handleMessage therefore runs where adapter updates are allowed.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_REFRESH_REDENVELOPE_LIST1:
				// The adapter receives the list the worker thread just stored in mList1.
				mRedEnvpStoreAdater1.updateData(mList1);
				if(mLoginDialog != null && mLoginDialog.isShow()){
					mLoginDialog.hiddenDialog();
				}
				break;
			case MSG_REFRESH_REDENVELOPE_LIST:
				mRedEnvpStoreAdater.updateData(mList);
				if(mLoginDialog != null && mLoginDialog.isShow()){
					mLoginDialog.hiddenDialog();
				}
				break;
			}
		}
		
	};
	
	
	
}
