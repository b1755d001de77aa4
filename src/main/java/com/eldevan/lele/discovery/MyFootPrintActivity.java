/*
 * Lets the signed-in user choose who may see their footprints from a single-choice list, and for
 * rows 2 and 3 pick contacts through StartGroupChatActivity. Row clicks set mPostion, and the
 * picker's result fills mNames, mModelList and users. Tapping done starts a worker thread that
 * builds the user string and calls AccountController.setAccountFriendPermissionInfo. Its Boolean
 * result goes through mHandler, which on success stores the choice in shared preferences and
 * returns it to the caller. The click listener, onActivityResult and the worker share these
 * fields, so for rows 2 and up a pick must come before done.
 */
package com.eldevan.lele.discovery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldevan.account.LoginDialog;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.model.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.qinjia_im.activity.StartGroupChatActivity;

import java.util.ArrayList;
import java.util.List;

public class MyFootPrintActivity extends BaseActivity {
	
	/**
	 * MSG_START opens the wait dialog; MSG_END closes it and carries the Boolean save result in
	 * obj.
	 */
	private static final int MSG_START = 0;
	private static final int MSG_END = 1;
	
	/**
	 * Request code for the member picker, checked in onActivityResult.
	 */
	private final static int REQUEST_SELECT_MEMBER = 1;
	
	// 浏览权限类型选择完成后通知调用页面更新的extra tag
	public static final String EXTRA_ADD_PRODUCT = "extra_add_product";
	/**
	 * Result extras: the chosen index, plus the name and description strings at that index.
	 */
	public static final String EXTRA_SELECT_PERMISSION_POSITION = "extra_select_permission_position";
	public static final String EXTRA_SELECT_PERMISSION_POSITION_NAME = "extra_select_permission_position_name";
    public static final String EXTRA_SELECT_PERMISSION_POSITION_HINT_NAME = "extra_select_permission_position_hint_name";


	private GiftTitleBarView mTitle;
	private ListView mListView;
	
	
	private MyFootPrintAdpter mAdapter;
	private String[] nameArray;
	private String[] descArray;
	
	/**
	 * Index of the chosen row in nameArray and descArray; values of 2 and up mean a contact list
	 * goes with the choice.
	 */
	private int mPostion = 0;
	private String mPostionHintName = "";
	
	private Context mContext;
	
	/**
	 * Users sent with the permission: the picker's list with ';' turned into '_', or for row 2 the
	 * list rebuilt in the worker.
	 */
	private String users = "";
	/**
	 * Display names of the picked contacts, shown as the chosen row's description and saved for
	 * rows 2 and up.
	 */
	private String mNames = "";
	
	private AccountModel mAccountModel;
	/**
	 * mAllBindList holds every bound contact; mModelList holds the contacts picked in the member
	 * picker.
	 */
	private List<BindshipModel> mAllBindList, mModelList;
	private AccountController mAccountController;
	
	private LoginDialog mWaitDialog;
	private int mTitleSize;
	private int mHintSize;
	private HeightManager mHeightManager;
	private FontManagerImpl mFontManager;
	private HeightManager.LELE_MODE mLeleMode;
	
	/**
	 * Built without a Looper, so it uses the main thread that creates the activity, and the
	 * worker's messages do their UI work there.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case MSG_START:

				// The first start message only builds the dialog; later ones show the existing
				// one.
				if (mWaitDialog != null) {
					mWaitDialog.showDialog();
				} else {
					mWaitDialog = new LoginDialog(mContext, mTitleSize, R.string.wait);
				}

				break;
			case MSG_END:

				if (null != mWaitDialog && mWaitDialog.isShow()) {
					mWaitDialog.hiddenDialog();
				}

				// Both senders put a boolean in obj, so this cast holds.
				boolean result = (Boolean) msg.obj;

				if (result) {
					AccountDB.saveFootprintPermissionToSharedPreference(mContext, mPostion);
					// Names are kept only for rows that carry a contact list.
					if (mPostion >= 2) {
						AccountDB.saveFootprintPermissionNamesToSharedPreference(mContext, mNames);
					}
					
					Intent intent = new Intent();
                    // descArray[mPostion] may already hold the picked names, so the caller gets
                    // those as the hint.
                    intent.putExtra(MyFootPrintActivity.EXTRA_SELECT_PERMISSION_POSITION_HINT_NAME, descArray[mPostion]);
                    intent.putExtra(MyFootPrintActivity.EXTRA_SELECT_PERMISSION_POSITION_NAME, nameArray[mPostion]);
                    intent.putExtra(MyFootPrintActivity.EXTRA_SELECT_PERMISSION_POSITION, mPostion);
                    setResult(Activity.RESULT_OK, intent);
					finish();

				} else {
					
					RuyiToast.show(
							mContext,
							R.string.head_Modify_failure);

				}

				break;

			default:
				break;
			}
		};
	};

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_footprint);
		mContext = this;
		
		mAccountController = TheApplication.mAccountController;
		mAccountModel = mAccountController.getAccountInfo(mContext, false);
		// With no account there is nothing to edit, so the screen closes before any view is set
		// up.
		if (mAccountModel == null) {
			finish();
		} else {
			mAllBindList = AccountDB.getAllshipList(mContext, null, false);

			if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
				mLeleMode = HeightManager.LELE_MODE.Children;
			} else {
				mLeleMode = HeightManager.LELE_MODE.Parent;
			}

			mHeightManager = TheApplication.mHeightManager;
			mFontManager = TheApplication.mFontManager;
			// Row text sizes follow the young or parent mode picked above.
			mTitleSize = mFontManager.getLeleListTitleSize(mLeleMode);
			mHintSize = mFontManager.getLeleListHintSize(mLeleMode);
			
			// Restores the saved choice so the list opens with that row checked.
			mPostion = AccountDB.getFootprintPermissionforSharedPreference(mContext);
			if (mPostion >= 2) {
				mNames = AccountDB.getFootprintPermissionNamesFormSharedPreference(mContext);
			}
			
			initView();
		}

	};
	
	private void initView() {
		
		initTitle();
		mListView = (ListView)findViewById(R.id.my_foot_print_listview);
		
		nameArray = getResources().getStringArray(R.array.permission_name_array);
		descArray = getResources().getStringArray(R.array.permission_desc_array);
		
		if (mNames != null && mNames.length() > 0) {
			if (mPostion >= 2) {
				// Shows the saved contact names in place of the stock description for the chosen
				// row.
				descArray[mPostion] = mNames;
			}
		}
		mAdapter = new MyFootPrintAdpter(mContext, mTitleSize, mHintSize, nameArray, descArray);
		mListView.setAdapter(mAdapter);
		// Posted so that it runs after setChoiceMode below, because the list ignores
		// setItemChecked while no choice mode is set.
		mListView.post(new Runnable() {
			@Override
			public void run() {
				mListView.setItemChecked(mPostion, true);
			}
		});
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every click records the row; only rows 2 and 3 also open the member picker.
				mPostion = position;
				switch (position) {
				
				case 2:
				case 3:
					Intent intent = new Intent(mContext, StartGroupChatActivity.class);
					intent.putExtra("whetherCreateGroupChat", false);
					//跳到选择好友界面.
					startActivityForResult(intent, REQUEST_SELECT_MEMBER);
					break;
				default:
					break;
				}
			}
			
		});
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any reply with data is applied whatever its result code; a reply without data leaves the
		// earlier pick in place.
		if (requestCode == REQUEST_SELECT_MEMBER && data!= null) {
			
			mNames = data.getStringExtra("createGroupNickname");
			String us_jid = data.getStringExtra("createGroupImei");
			mModelList = (List<BindshipModel>)data
					.getSerializableExtra("extra_obj_list");
			
			if (mAdapter != null) {
				// The adapter holds this same array, so the write plus updaArray redraws the
				// chosen row with the names.
				descArray[mPostion]= mNames;
				mAdapter.updaArray(nameArray, descArray);
			}
			if (us_jid!= null && us_jid.length() > 0) {
				// For example "a;b" becomes "a_b", the form sent for row 3.
				users = us_jid.replace(';', '_');
			}
			
		}
	}
	
	private void initTitle() {
		mTitle = (GiftTitleBarView) findViewById(R.id.my_foot_print_title_bar);
		mTitle.setTitleBackground(R.color.common_color_white, true);
		mTitle.setTitleMidText(R.string.string_my_footprint);
		mTitle.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mTitle.setTitleMidTextColor(getResources().getColor(R.color.common_color_black2_text));
		mTitle.setTitleOperationShow(true);
		mTitle.setTitleOperaImageRes(R.drawable.icon_done);
		
		mTitle.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

			@Override
			public void onTitleOperationClickListener() {
				// The server call runs off the main thread; every path ends by sending MSG_END to
				// mHandler.
				new Thread(new Runnable() {

					@Override
					public void run() {
						mHandler.sendEmptyMessage(MSG_START);
						// Reloaded here in case onCreate got no list.
						if (mAllBindList == null) {
							mAllBindList = AccountDB.getAllshipList(mContext, null, false);
						}
						// Indexes 2 and up cannot be sent without a picked member list; the wait
						// dialog is still closed, with the failure shown.
						if (mPostion >= 2) {
							if (mModelList == null) {
								mHandler.sendMessage(mHandler.obtainMessage(MSG_END, false));
								return;
							}
						}
						// For index 2 the user list is every bound contact not picked, each
						// followed by '_'. For example, bound a, b, c with b picked gives "a_c_".
						// Removal works on a copy, so mAllBindList stays whole for a later save.
						if (mPostion == 2) {
							StringBuffer userSb = new StringBuffer();
							List<BindshipModel> remaining = new ArrayList<BindshipModel>(mAllBindList);
							for (int i = 0; i < mModelList.size(); i++) {
								String imei = mModelList.get(i).userJid;
								for (int j = remaining.size() - 1; j >= 0; j --) {
									String imei2 = remaining.get(j).userJid;
									if (imei.equals(imei2)) {
										remaining.remove(j);
									}
								}
							}
							for (BindshipModel bindshipModel : remaining) {
								userSb.append(bindshipModel.userJid).append("_");
							}
							if (userSb != null) {
								users = userSb.toString();
							}
						}
						
						// Sends the chosen index and the users string with the account's id,
						// nickname and session.
						boolean result = AccountController.setAccountFriendPermissionInfo(mContext, 
								mAccountModel.user_jid, 
								mAccountModel.nickname, 
								-1, 
								null, 
								-1, 
								null,
								null, 
								mPostion, 
								users, 
								mAccountModel.sessionId);
						
						Message msg = new Message();
						msg.obj = result;
						msg.what = MSG_END;
						mHandler.sendMessage(msg);
					}
				}).start();
			}

			@Override
			public void onTitleBackClickListener() {
				// Leaves without setResult, so the caller gets RESULT_CANCELED and nothing is
				// saved.
				finish();
			}
			
		
		});
	}

}
