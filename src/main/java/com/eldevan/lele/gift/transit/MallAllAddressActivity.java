/*
 * Shows the user's saved delivery addresses and keeps the list in step with the server. Loads run
 * on worker threads and hand their list to a main-thread handler, which stores it in mAddressList
 * and passes it to MallAddressAdapter. A confirmed add, edit or delete triggers a fresh load. New
 * entries and edits open MallAddAddressActivity for a result, with edits passing the address id as
 * an extra, while a long press deletes the row directly.
 */
package com.eldevan.lele.gift.transit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager.LELE_MODE;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.common.GiftTitleBarView.OnTitleListener;
import com.eldevan.lele.gift.transit.MallAddressAdapter.OnEditClickListener;
import com.eldevan.lele.network.ChildendHttp;
import com.eldevan.lele.network.ChildendUtils;

import java.util.List;

public class MallAllAddressActivity extends BaseActivity implements OnClickListener {
	private AccountController mAccountController;
	private AccountModel mAccountModel;

	private List<MallAddressInfo> mAddressList = null;

	private Context mContext;
	private LinearLayout mNewAddressInfo;
	private ImageView mAddressIcon;
	private TextView mAddressInfo;
	private ListView mAddressListView;
	private MallAddressAdapter mMallAddressAdapter;

	private LELE_MODE mLeleMode;
	private int mTextSize;
	private int mTextHintSize;

	/**
	 * Both request codes equal 0, so the first branch of onActivityResult answers either one; each
	 * branch reloads the list.
	 */
	private static final int REQUEST_ADD_ADDRESS = 0;
	private static final int REQUEST_UPDATE_ADDRESS = 0;
	private static final int MSG_REFRESH_ADDRESS_END = 1;
	private static final int MSG_REFRESH_ADDRESS_LIST = 2;
	private static final int MSG_REFRESH_ADDRESS_EDIT = 3;
	private static final int MSG_REFRESH_ADDRESS_DELETE = 4;

	/**
	 * Key that MallAddAddressActivity reads to switch into edit mode.
	 */
	public static final String EXTRA_UPDATE_ADDRESS_ID = "updateAddressId";
	/**
	 * Created on the main thread, so every case runs there and may touch views. The END, EDIT and
	 * DELETE cases treat an arg1 of 1 as success and reload; other values show a matching failure
	 * toast and leave the list as it is.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_ADDRESS_END:
				if (msg.arg1 == 1) {
					updateAddressListThread();
				} else {
					RuyiToast.show(mContext, R.string.create_failed);
				}
				break;
			case MSG_REFRESH_ADDRESS_LIST:
				// The worker's list becomes the source for the adapter and for the long-press and
				// edit lookups by position.
				mAddressList = (List<MallAddressInfo>) msg.obj;
				mMallAddressAdapter.updateList(mAddressList);
				break;
			case MSG_REFRESH_ADDRESS_EDIT:
				if (msg.arg1 == 1) {
					updateAddressListThread();
				} else {
					RuyiToast.show(mContext, R.string.alter_fail);
				}
				break;
			case MSG_REFRESH_ADDRESS_DELETE:
				if (msg.arg1 == 1) {
					updateAddressListThread();
				} else {
					RuyiToast.show(mContext, R.string.delete_fail);
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_take_delivery);

		mContext = this;
		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
			mLeleMode = LELE_MODE.Children;
		} else {
			mLeleMode = LELE_MODE.Parent;
		}
		mAccountController = TheApplication.mAccountController;
		mAccountModel = mAccountController.getAccountInfo(mContext, false);
		mTextSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);
		mTextHintSize = TheApplication.mFontManager.getLeleListTimeSize(mLeleMode);

		// Starting the load before initView is fine, because the result is handled on the main
		// thread only after onCreate returns, when the adapter already exists.
		updateAddressListThread();

		initView();
	}

	/**
	 * Fetches the current user's addresses off the main thread. It needs a non-null account, since
	 * it reads the user id.
	 */
	private void updateAddressListThread() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The result is handed to the main thread, which stores it in the field. A null
				// result sends no message, so the screen keeps its previous rows.
				List<MallAddressInfo> list = ChildendUtils.getMallAddress(mContext, mAccountModel.user_jid);
				if (list != null) {
					mHandler.obtainMessage(MSG_REFRESH_ADDRESS_LIST, list).sendToTarget();
				}
			}
		}).start();

	}

	private void initView() {
		initTitle();
		mNewAddressInfo = (LinearLayout) findViewById(R.id.linear_new_address);
		mAddressIcon = (ImageView) findViewById(R.id.imageview_add_address_icon);
		mAddressInfo = (TextView) findViewById(R.id.textview_address);
		mAddressListView = (ListView) findViewById(R.id.listview_addresss);
		LinearLayout.LayoutParams addressIconParam = new LinearLayout.LayoutParams(mTextSize, mTextSize);
		mAddressIcon.setLayoutParams(addressIconParam);
		mAddressInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mAddressListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		mNewAddressInfo.setOnClickListener(this);
		// mAddressList is normally still null here, so the adapter starts empty until the first
		// load arrives.
		mMallAddressAdapter = new MallAddressAdapter(this, mTextSize, mTextHintSize, mAddressList);
		mAddressListView.setAdapter(mMallAddressAdapter);
		mAddressListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Remembers the tapped row for the title bar's done handler.
				mListSelectPostion = position;
			}
		});
		mAddressListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Deletes the long-pressed address. The list entry is read before the thread starts,
				// and the reply is routed as MSG_REFRESH_ADDRESS_DELETE.
				final MallAddressInfo info = mAddressList.get(position);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The server result goes back through arg1, where the handler treats 1 as
						// a successful delete.
						int result = ChildendHttp.mallDeleteAddress(mContext, mAccountModel.user_jid, info.getAddressId());
						Message msg = new Message();
						msg.what = MSG_REFRESH_ADDRESS_DELETE;
						msg.arg1 = result;
						mHandler.sendMessage(msg);
					}
				}).start();
				// Returning true consumes the long press.
				return true;
			}
		});
		mMallAddressAdapter.setOnEditClickListener(new OnEditClickListener() {

			@Override
			public void onEditClickListener(int postion) {
				Intent addIntent = new Intent(mContext, MallAddAddressActivity.class);
				// The id is read from the current list at tap time, so the adapter's position must
				// refer to that same list.
				addIntent.putExtra(EXTRA_UPDATE_ADDRESS_ID, mAddressList.get(postion).getAddressId());
				startActivityForResult(addIntent, REQUEST_UPDATE_ADDRESS);
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK, which the form sets after a successful save, triggers a reload; backing
		// out of the form changes nothing.
		if (requestCode == REQUEST_ADD_ADDRESS && resultCode == RESULT_OK) {
			updateAddressListThread();
		} else if (requestCode == REQUEST_UPDATE_ADDRESS && resultCode == RESULT_OK) {
			updateAddressListThread();
		}
	}

	/**
	 * Last tapped row position, written on the main thread by the item click listener; it stays -1
	 * until a row is tapped.
	 */
	int mListSelectPostion = -1;

	private void initTitle() {
		GiftTitleBarView takeDeliveryTitlebar = (GiftTitleBarView) findViewById(R.id.take_delivery_title_bar);

		takeDeliveryTitlebar.setTitleBackground(R.color.common_color_white, true);
		takeDeliveryTitlebar.setTitleMidText(R.string.take_delivery_address);
		takeDeliveryTitlebar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		takeDeliveryTitlebar.setTitleMidTextColor(getResources().getColor(R.color.common_color_black2_text));
		takeDeliveryTitlebar.setTitleOperaImageRes(R.drawable.icon_done);
		takeDeliveryTitlebar.setOnTitleListener(new OnTitleListener() {

			@Override
			public void onTitleOperationClickListener() {
				new Thread(new Runnable() {

					@Override
					public void run() {
						if (mListSelectPostion != -1) {
						}
					}
				}).start();

			}

			@Override
			public void onTitleBackClickListener() {
				finish();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_new_address:
			Intent addIntent = new Intent(mContext, MallAddAddressActivity.class);
			// No extra is passed, so the form opens in add mode.
			startActivityForResult(addIntent, REQUEST_ADD_ADDRESS);
			break;
		}
	}
}
