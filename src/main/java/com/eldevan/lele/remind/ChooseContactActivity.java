/*
 * Lets the user pick one bound contact from a letter-sorted list, or switch to manual or
 * phone-contact entry, and hands the choice back to the caller through setResult. The integer
 * extra choose_contact_type drives the behaviour. Types 0 and 101 show the manual and
 * phone-contact rows and answer with AddBirthdayActivity's result codes. Types 1 and 2 hide those
 * rows and answer with RESULT_CODE_MUL_CHOICE_CONTACT, echoing the type back. The list is loaded
 * off the main thread: ContactRunnable writes mBindList and posts MSG_CHOOSE_CONTACT_LIST to
 * EventHandler on the main looper, where the adapter is refreshed.
 */
package com.eldevan.lele.remind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.contacts.CharacterParser;
import com.eldevan.lele.contacts.ContactsAdapter;
import com.eldevan.lele.contacts.PinyinComparator;
import com.eldevan.lele.relationship.SetRelationActivity;
import com.eldevan.lele.widget.SettingItemView;
import com.eldevan.lele.widget.SideslipBar;

import java.util.Collections;
import java.util.List;

public class ChooseContactActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Result code returned for types 1 and 2; the caller reads the chosen contact from
	 * EXTRA_BINDSHIPMODEL.
	 */
	public static final int RESULT_CODE_MUL_CHOICE_CONTACT = 2;
	public static final String  EXTRA_RELATION_NAEM    = "relation_name";	
	public static final String  EXTRA_MULCHOICE_CONTACT    = "mulchoice_contact";
	
	/**
	 * 选择手机联系人Activity跳转，回传值
	 */
	public static final int REQUEST_CODE_PHONE_CONATNT = 108;
	/**
	 * Result code expected back from PhoneChooseActivity; only this code makes onActivityResult
	 * pass the phone contact on to this activity's caller.
	 */
	public static final int RESULT_CODE_PHONE_CONTANT = 109;
	public static final int MSG_CHOOSE_CONTACT_LIST = 1;
	public static final int DELAYMILLIS = 500;
	/**
	 * Key under which the checked BindshipModel is serialized in the intents built by the title
	 * bar's confirm listeners.
	 */
	public static final String EXTRA_BINDSHIPMODEL = "extra_bindshipmodel_target";
	
	/**
	 * Copied from the choose_contact_type extra, -1 when missing. An unlisted value such as -1
	 * matches no switch case, so no confirm listener is set and the two entry rows stay visible
	 * but do nothing when tapped.
	 */
	private int mType;
	private Context mContext;
	private AccountModel mAccountModel;
	private HeightManager.LELE_MODE mLeleMode;
	
	private HappyTopBarView mTitleBar;
	private ListView mSortListView;
	private ContactsAdapter mContactsAdapter;
	private TextView dialog;
	private SideslipBar sideBar;
	private PinyinComparator pinyinComparator;
	/**
	 * Written by the loader thread and read by EventHandler on the main thread after the message
	 * is posted; null when no contacts were found.
	 */
	private List<BindshipModel> mBindList;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_choose_contact);
		mContext = this;
		mType = getIntent().getIntExtra("choose_contact_type", -1);
		// Children mode when the stored default mode is young, otherwise Parent; the mode is
		// passed to ContactsAdapter.
		if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
	    mAccountModel = TheApplication.mAccountController.getAccountInfo(mContext,false);
	    // Without an account the activity closes at once and initView never runs, so no loader
	    // thread is started.
	    if (mAccountModel != null) {
	    	pinyinComparator = new PinyinComparator();
	    	initView();
		}else {
			RuyiToast.show(this, R.string.please_login);
			finish();
		}
	}
	
	private void initView() {
		initTitle();
		SettingItemView settingHandAdd = (SettingItemView)findViewById(R.id.setting_hand_movement);
		SettingItemView settingPhoneContact = (SettingItemView)findViewById(R.id.setting_choose_phone_contact);
		mSortListView = (ListView)findViewById(R.id.country_lvcountry);
		
		
		// Hides the hint child of each row so only its icon and title show.
		settingHandAdd.setItemViewVisibility(settingHandAdd.getItemViewChildView(SettingItemView.ChildIndex.CHILD_HINT), View.GONE);
		settingHandAdd.setItemViewLeftImage(R.drawable.icon_contact_handadd);
		settingHandAdd.setItemViewTitle(R.string.hand_movement_add);
		settingPhoneContact.setItemViewVisibility(settingPhoneContact.getItemViewChildView(SettingItemView.ChildIndex.CHILD_HINT), View.GONE);
		settingPhoneContact.setItemViewLeftImage(R.drawable.icon_contact_option);
		settingPhoneContact.setItemViewTitle(R.string.choose_phone_contact);
		settingHandAdd.setOnClickListener(this);
		settingPhoneContact.setOnClickListener(this);
		
		sideBar = (SideslipBar)findViewById(R.id.sidrbar);
		dialog = (TextView)findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		
		// The adapter starts with a null list; the loader fills it later through EventHandler.
		mContactsAdapter = new ContactsAdapter(mContext,  null, true, mLeleMode);
		mSortListView.setAdapter(mContactsAdapter);
		// Must be assigned before updateBindShipList at the end of this method; a Thread built
		// from a null runnable would run nothing and the list would stay empty.
		mContactRunnable = new ContactRunnable();
		
		
		// Every listed type uses single choice. Types 1 and 2 also hide the manual and
		// phone-contact rows, which leaves onClick nothing to handle for them.
		switch (mType) {
		case 0:
		case 101:
			mSortListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			break;
		case 1:
			mSortListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);	
			settingHandAdd.setVisibility(View.GONE);
			settingPhoneContact.setVisibility(View.GONE);
			break;
		case 2:
			mSortListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			settingHandAdd.setVisibility(View.GONE);
			settingPhoneContact.setVisibility(View.GONE);
		default:
			break;		
		}
		sideBar.setOnTouchingLetterChangedListener(new SideslipBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				if (mContactsAdapter != null) {
					// Maps the first character of the touched letter to the adapter's row for that
					// section and scrolls the list there.
					int position = mContactsAdapter.getPositionForSection(s.charAt(0));
					mSortListView.setSelection(position);
				}
			}
		});
		
		mSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (mType) {
				case 0:
				case 101:
					// Any checked row (position 0 or more) reveals the confirm button; for these
					// types nothing hides it again.
					if (mSortListView.getCheckedItemPosition() >= 0) {
						mTitleBar.setRightAddRelaVisible(true);
					}
					break;
				case 1:
				case 2:	
					// The count of checked ids labels the confirm button; for example, 1 formats
					// string_create_groupchat with 1. Zero hides the button and restores the OK
					// text.
					int choiceNum = mSortListView.getCheckedItemIds().length;
					if (choiceNum > 0) {

						
						mTitleBar.setRightAddRelaVisible(true);
						mTitleBar.setRightConfirmText(getString(R.string.string_create_groupchat, choiceNum));
						
					}else {
						mTitleBar.setRightAddRelaVisible(false);
						mTitleBar.setRightConfirmText(R.string.OK);
					}
					break;
				default:
					break;
				}
			}
		});
		
		mSortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// Started last, after the adapter and listeners exist, so the loaded list has somewhere to
		// go.
		updateBindShipList();
	}
	
	
	
	private void initTitle() {

		mTitleBar = (HappyTopBarView)findViewById(R.id.happytitle);
		// The add button is shown, styled and finally hidden, so it starts hidden until a row is
		// checked.
		mTitleBar.setRightAddRelaVisible(true);
		mTitleBar.setRightSearchRelaVisible(false);
		mTitleBar.setRightAddBackground(R.drawable.icon_done);
		mTitleBar.setLeftText(getString(R.string.choice_contact_title));
		mTitleBar.setRightAddRelaVisible(false);
		
		// Only types 0, 101, 1 and 2 get a confirm listener.
		switch (mType) {
		case 0:
		case 101:
			mTitleBar.setOnRightAddClickListener(new HappyTopBarView.OnRightAddClickListener() {
				
				@Override
				public void onRightAddClickListener() {
					// The button only appears after a row is checked, so a single checked position
					// is available here.
					int position = mSortListView.getCheckedItemPosition();
					BindshipModel bindShipModel = (BindshipModel) mContactsAdapter.getItem(position);
					Intent intent = new Intent(mContext, AddBirthdayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(EXTRA_BINDSHIPMODEL, bindShipModel);
					intent.putExtras(bundle);
					// Returns the contact under AddBirthdayActivity's friend-contact result code
					// and closes.
					setResult(AddBirthdayActivity.RESULT_CODE_FRIEND_CONTACT, intent);
					finish();
				}
			});
			break;
		case 1:
		case 2:	
			mTitleBar.setOnRightAddClickListener(new HappyTopBarView.OnRightAddClickListener() {
				
				@Override
				public void onRightAddClickListener() {
					int position = mSortListView.getCheckedItemPosition();
					BindshipModel bindShipModel = (BindshipModel) mContactsAdapter.getItem(position);
					// SetRelationActivity is only carried as the component of the returned intent;
					// nothing here starts it.
					Intent intent = new Intent(mContext, SetRelationActivity.class);
					Bundle bundle = new Bundle();		
					bundle.putSerializable(EXTRA_BINDSHIPMODEL, bindShipModel);
					intent.putExtras(bundle);
					// The type is echoed so the caller knows which flow produced the contact.
					intent.putExtra("choose_contact_type", mType);
					setResult(RESULT_CODE_MUL_CHOICE_CONTACT, intent);
					finish();
				}
			});
			break;
			default:
				break;	
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Relays the phone-contact data unchanged to this activity's caller under
		// AddBirthdayActivity's phone-contact code, then closes. Any other result, such as backing
		// out, leaves this screen open.
		switch (requestCode) {
		case REQUEST_CODE_PHONE_CONATNT:
			if (resultCode == RESULT_CODE_PHONE_CONTANT) {
				setResult(AddBirthdayActivity.RESULT_CODE_PHONE_CONTANT, data);
				finish();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Bound to the main looper so handleMessage runs on the UI thread, even though messages come
	 * from the loader thread.
	 */
	private EventHandler mEventHandler = new EventHandler(Looper.getMainLooper());
	/**
	 * The initializer sets null before onCreate runs; initView assigns the real runnable
	 * afterwards.
	 */
	private ContactRunnable mContactRunnable = null;
	private Thread mUpdateThread = null;
	private class EventHandler extends Handler {

		public EventHandler(Looper myLooper) {
			super(myLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHOOSE_CONTACT_LIST:
			    // Runs on the main thread; mBindList may be null when no contacts were found.
			    mContactsAdapter.updateListView(mBindList);
				break;
			default:
				break;
			}
		}
	}
	
	private void updateBindShipList() {
		// Starts a loader only when none exists or the last one has ended, so repeated calls
		// during a load never run two loaders at once.
		if (mUpdateThread == null || !mUpdateThread.isAlive()) {
			mUpdateThread = new Thread(mContactRunnable);
			mUpdateThread.start();
		}
	}
	
	private class ContactRunnable implements Runnable {

		@Override
		public void run() {
			ChooseContactActivity.this.updateFriendshipList();
		}
		
	}
	/**
	 * 更新好友列表
	 */
	private void updateFriendshipList() {
		// Runs on the loader thread. It reads all bindships from AccountDB, fills their sort data
		// through CharacterParser and sorts them with pinyinComparator, so rows are in letter
		// order before the adapter sees them.
		List<BindshipModel> list = AccountDB.getAllshipList(mContext, null, false);
		if (list != null && list.size() > 0) {
			// 根据a-z进行排序源数据
			mBindList = CharacterParser.filledBindShipData(list);
			Collections.sort(mBindList, pinyinComparator);
		}else {
			// A null or empty result still posts the message, so the adapter is updated with null.
			mBindList = null;
		}

		mEventHandler.sendEmptyMessage(MSG_CHOOSE_CONTACT_LIST);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// For types 0 and 101, manual entry just reports RESULT_CODE_HAND_CONTACT with no data and
		// closes.
		case R.id.setting_hand_movement:
			switch (mType) {
			case 0:
			case 101:
				setResult(AddBirthdayActivity.RESULT_CODE_HAND_CONTACT);
				finish();
				break;

			default:
				break;
			}
			break;
		case R.id.setting_choose_phone_contact:
			switch (mType) {
			case 0:
			case 101:
				// Passes the type on and waits for REQUEST_CODE_PHONE_CONATNT; onActivityResult
				// relays the answer.
				Intent intent = new Intent(mContext, PhoneChooseActivity.class);
				intent.putExtra("choose_contact_type", mType);
				startActivityForResult(intent, REQUEST_CODE_PHONE_CONATNT);
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}
}
