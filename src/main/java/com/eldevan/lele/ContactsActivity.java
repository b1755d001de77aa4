/*
 * Shows the signed-in user's contact list: a header with new-friend and group entries above a list
 * sorted by pinyin letter, with a side letter bar that jumps to a section. A background thread
 * reads contacts from the account database, puts starred ones first and hands the list to the main
 * thread as a sticky EventBus event, which fills the adapter and the new-friend badge. The same
 * thread then asks the Gotye API for each contact's profile. Replies arrive in onGetUser, which
 * downloads any changed avatar and redraws the rows once it is saved. A content observer on the
 * account family URI and a starred change from the contact screen both start the load again.
 */
package com.eldevan.lele;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountColumnDef;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.widget.DiscoveryItemLayout;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.contacts.AddOrNewFriend;
import com.eldevan.lele.contacts.BindshipAccountDBObserver;
import com.eldevan.lele.contacts.CharacterParser;
import com.eldevan.lele.contacts.ContactInfoActivity;
import com.eldevan.lele.contacts.ContactsAdapter;
import com.eldevan.lele.contacts.PinyinComparator;
import com.eldevan.lele.database.msg.MessageProvider;
import com.eldevan.lele.msg.extras.MsgModel;
import com.eldevan.lele.qinjia_im.activity.GroupListActivity;
import com.eldevan.lele.widget.SideslipBar;
import com.gotye.api.Gotye;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeProgressListener;
import com.gotye.api.GotyeUserListener;
import com.gotye.api.bean.GotyeRoom;
import com.gotye.api.bean.GotyeUser;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements GotyeUserListener only to receive onGetUser replies; the other callbacks are left
 * empty.
 */
public class ContactsActivity extends Activity implements GotyeUserListener{
    private String TAG = "ContactsActivity";

    private ContactsAdapter mContactsAdapter;
    private ListView mListView;
    private PinyinComparator pinyinComparator;
    private TextView dialog;
    private SideslipBar sideBar;
    private DiscoveryItemLayout newsRelation;
    private DiscoveryItemLayout myGroup;
    
    /**
     * Maps an avatar URL to the user id that owns it, because the download callback only reports
     * the URL; filled in onGetUser and read when a download finishes.
     */
    private Map<String, String> mIconUrlMap = new HashMap<String, String>();
    
    /**
     * Lock held for the whole body of each load thread, so two loads never read the database and
     * reset the counters at once.
     */
    private Object mSyncObjectInContact = new Object();
    /**
     * Last load thread started; updateFriendshipList starts a new one only when this is null or
     * finished, so calls made during a load are dropped, not queued.
     */
    private Thread mUpdateThread = null;
    /**
     * Bound to the main looper, so its messages and posted runnables run on the UI thread, where
     * views and the adapter may be touched.
     */
    private MyHandler mHandler = new MyHandler(Looper.getMainLooper());
    private HeightManager.LELE_MODE mLeleMode;
    
    private static final int REQUEST_CODE_CANTACTS_INFO = 1;

    private static final int UPDATA_NEW_SHIP = 2;

    /**
     * Handed to BindshipAccountDBObserver so a change under the account family URI reloads the
     * list.
     */
    private BindshipAccountDBObserver.OnContactsRefreshListener refreshListener = new BindshipAccountDBObserver.OnContactsRefreshListener() {
        @Override
        public void refreshContactsUI() {
            updateFriendshipList();
        }
    };
    private GotyeAPI mGotyeAPI;
    
    /**
     * Set to the number of contacts each time a batch of profile requests is sent; onGetUser
     * ignores replies beyond it.
     */
    private int mNeedGetUserInfoCount = 0;
    /**
     * Counts onGetUser replies for the current batch and is reset to zero with the count.
     */
    private int mNeedGetUserInfoIndex = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_contacts);
        
        mAccountController = TheApplication.mAccountController;
        
        // May be null when no one is signed in; then no Gotye API is made here, and the load
        // thread makes one later if an account appears.
        mAccountModel = mAccountController.getAccountInfo(getApplicationContext(), false);
        if (null != mAccountModel) {
			mGotyeAPI = Gotye.getInstance().makeGotyeAPIForUser(mAccountModel.user_jid);
			mGotyeAPI.addUserListener(this);
		}
        
        // The mode must be set before getView, since the header items and the adapter are built
        // with mLeleMode.
        if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
        	mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
        // Registered after the mode is set, as the sticky list from an earlier load makes the
        // adapter, and before the first load so that list is shown straight away.
        EventBus.getDefault().registerSticky(this);
        getView();
        initTitle();
        mAccountDBObserver = new BindshipAccountDBObserver(refreshListener, null);

        Uri accUri = AccountDB.getAccountFamilyUri(this);
        // Watches descendant URIs too, so changes below the family URI also trigger a reload;
        // onDestroy unregisters it.
        getContentResolver().registerContentObserver(accUri, true, mAccountDBObserver);
    }
    
    private HappyTopBarView mTitle;
    private void initTitle(){
        mTitle = (HappyTopBarView) findViewById(R.id.message_title);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setRightSearchRelaVisible(true);
        mTitle.setLeftText(R.string.contacts);
        mTitle.setRightSearchIntentType(1);
        mTitle.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
			
			@Override
			public void onLeftImageClickListener() {
				finish();
			}
		});
    }
    
    private BindshipAccountDBObserver mAccountDBObserver;

    /**
     * Builds the header, side bar and list, attaches an empty adapter and ends by starting the
     * first load, so it must run after mLeleMode is set.
     */
    private void getView(){
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View head = inflater.inflate(R.layout.contact_head, null);
        newsRelation = (DiscoveryItemLayout) head.findViewById(R.id.news_relation);
        myGroup = (DiscoveryItemLayout) head.findViewById(R.id.my_group);
        newsRelation.setFrom(1);
        myGroup.setFrom(1);
         newsRelation.setItemLayout(mLeleMode, R.drawable.icon_new_friendship, R.string.news_friend, false);
         myGroup.setItemLayout(mLeleMode, R.drawable.icon_group_chat, R.string.my_group, false);
        
        newsRelation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mAccountModel != null) {
					// Hides the badge, then deletes the stored messages of the same type that
					// onEventMainThread counts, so the badge stays hidden on the next refresh.
					mHandler.sendEmptyMessage(UPDATA_NEW_SHIP);
	                MessageProvider.deleteMessage(ContactsActivity.this, 1903);
	                Intent intent = new Intent();
	                intent.setClass(ContactsActivity.this, AddOrNewFriend.class);
	                intent.putExtra(AddOrNewFriend.EXTRA_NEW_OR_STAR, 1);
	                
	                startActivity(intent);
				}else {
					RuyiToast.show(ContactsActivity.this, R.string.please_login);
				}
			}
		});
        myGroup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (mAccountModel != null) {
					Intent intent = new Intent();
	                intent.setClass(ContactsActivity.this, GroupListActivity.class);
	                startActivity(intent);
				}else {
					RuyiToast.show(ContactsActivity.this, R.string.please_login);
				}
			}
		});
        
         pinyinComparator = new PinyinComparator();
         sideBar = (SideslipBar) findViewById(R.id.sidrbar);
         dialog = (TextView) findViewById(R.id.dialog);
         sideBar.setTextView(dialog);

        sideBar.setOnTouchingLetterChangedListener(new SideslipBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
            	if (mContactsAdapter != null) {
            		// The adapter returns -1 when no contact starts with the letter; otherwise its
            		// index is shifted by the header count, e.g. first "B" at adapter row 3 with
            		// one header selects list row 4.
            		int position = mContactsAdapter.getPositionForSection(s.charAt(0));
            		if (position != -1) {
            			mListView.setSelection(position + mListView.getHeaderViewsCount());
            		}
            	}
            }
        });

        mListView = (ListView) findViewById(R.id.country_lvcountry);
        mListView.addHeaderView(head);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// position 0 is the header view
            	if (position != 0) {
					// Subtracts one to turn a list position into an adapter index, since the
					// header takes list position 0.
					BindshipModel bindModel = (BindshipModel) mContactsAdapter.getItem(position-1);
					Intent intent = new Intent();
					intent.setClass(ContactsActivity.this, ContactInfoActivity.class);
					intent.putExtra("msgModel", bindModel);
					// Started for a result so onActivityResult can reload the list when the
					// contact's starred flag changes.
					startActivityForResult(intent, REQUEST_CODE_CANTACTS_INFO);
				}
            }
        });

        // Creates the adapter with no data; rows arrive later through the sticky ContactsEvent.
        getContactAdapter();
        mListView.setAdapter(mContactsAdapter);
        updateFriendshipList();
    }

    /**
     * Loads contacts off the UI thread, posts them for display and then requests each contact's
     * Gotye profile; with no local contacts it asks the server instead.
     */
    public void updateFriendshipList(){
        if (mUpdateThread == null || !mUpdateThread.isAlive()) {
            mUpdateThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (mSyncObjectInContact) {
                        // The account is read again on every run, so a sign-in after onCreate is
                        // picked up.
                        mAccountModel = getAccountInstance().getAccountInfo(ContactsActivity.this,false);
                        if (mAccountModel != null) {
                            List<BindshipModel> lsShip = new ArrayList<BindshipModel>();
                            List<BindshipModel> lsTemp = AccountDB.getAllshipList(ContactsActivity.this,null,true); // 获取数据库里的所有绑定列表
                            
                            if ((lsTemp != null) && (lsTemp.size() > 0)) {
                                // Pinyin header letters must be filled in before sorting, since
                                // PinyinComparator orders by them.
                                lsShip = CharacterParser.filledBindShipData(lsTemp);// 添加拼音头
                                Collections.sort(lsShip, pinyinComparator);
                            }
                            
                            List<BindshipModel> listOfStarred = AccountDB.getBindshipListOfStarred(ContactsActivity.this,1); // 获取收藏好友列表
                            
                            if (listOfStarred != null && listOfStarred.size() > 0) {
                            	Collections.sort(listOfStarred, pinyinComparator);
                            	if (lsShip != null && lsShip.size() > 0) {
                            		// Starred contacts go in front of the full list, each part
                            		// sorted on its own, e.g. starred [Bo, An] and others [Ci, Al]
                            		// give [An, Bo, Al, Ci].
                            		lsShip.addAll(0, listOfStarred);
								} else {
									lsShip = listOfStarred;
								}
							}
                            
                            if ((lsShip != null) && (lsShip.size() > 0)) {
                                 // Posted sticky so onEventMainThread gets it on the main thread,
                                 // and a later sticky registration receives the last list at once.
                                 EventBus.getDefault().postSticky(
                                         new Event.ContactsEvent(lsShip));
                                
              					// Reset before any request is sent, so replies to this batch are
              					// counted from zero.
              					mNeedGetUserInfoCount = lsShip.size();
              					mNeedGetUserInfoIndex = 0;
                                
                                // Covers the case where onCreate had no account and so made no
                                // API.
                                if (mGotyeAPI == null) {
                                    mGotyeAPI = Gotye.getInstance().makeGotyeAPIForUser(mAccountModel.user_jid);
                                    mGotyeAPI.addUserListener(ContactsActivity.this);
                                }
                                
          						for (BindshipModel oneship : lsShip) {
          							// Each request is answered asynchronously through onGetUser.
          							mGotyeAPI.getUserInfo(new GotyeUser(oneship.userJid));
          						}
                            } else {
                            	// 去服务器端获取
                            	getAccountInstance().getBindListFromServer(ContactsActivity.this,mAccountModel.user_jid);
                            }
                        }
                    }
                }
            });
            mUpdateThread.start();
        }
    }

    private class MyHandler extends Handler {
        public MyHandler(Looper lopper) {
            super(lopper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATA_NEW_SHIP:
                    // Clears the new-friend badge on the UI thread.
                    newsRelation.setUnreadCountGone();
                    break;
                default:
                    break;
            }
        }
    }

    
    /**
     * Runs on the main thread. It replaces the adapter's rows with the posted list and then
     * recounts new-friend messages for the badge.
     */
    public void onEventMainThread(Event.ContactsEvent event){
        List<BindshipModel> bindList = event.bindList;
        //更新
        getContactAdapter().updateListView(bindList);
        
        /**
         * 获取是否有新好友
         */
        ArrayList<MsgModel> inviteFriendMsg= MessageProvider.getMessageList(this, 1903,0);
        int unReadNewContact = 0;
		if ((inviteFriendMsg != null) && (inviteFriendMsg.size() > 0) && newsRelation != null) {
			unReadNewContact = inviteFriendMsg.size();
			newsRelation.setUnreadCountShow(String.valueOf(unReadNewContact));
		}else if (newsRelation != null) {
			newsRelation.setUnreadCountGone();
		}
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        getContentResolver().unregisterContentObserver(mAccountDBObserver);
        if (mGotyeAPI != null) {
        	mGotyeAPI.removeAllUserListener();
		}
    }

    private AccountController mAccountController;
    private AccountModel mAccountModel;

    /**
     * Falls back to the application's controller when the field is still null.
     */
    private AccountController getAccountInstance() {
        if (mAccountController == null) {
            mAccountController = TheApplication.mAccountController;
        }
        return mAccountController;
    }

    /**
     * Creates the adapter on first use and attaches it if the list already exists; later calls
     * return the same instance.
     */
    public ContactsAdapter getContactAdapter(){
        if (mContactsAdapter == null) {
            mContactsAdapter = new ContactsAdapter(this,null,false,mLeleMode);
            if (mListView != null) {
                mListView.setAdapter(mContactsAdapter);
            }
        }
        return mContactsAdapter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the contact screen whose contacts_set_star extra is true
        // reloads the list, since starring changes the order.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CANTACTS_INFO:
                    if (data != null) {
                        boolean isSetStar = data.getBooleanExtra("contacts_set_star", false);
                        if (isSetStar) {
                            updateFriendshipList();
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }

	// 网络聊天
	@Override
	public void onGagged(String arg0, String arg1, GotyeUser arg2, boolean arg3,
			GotyeRoom arg4, long arg5) {
	}

	@Override
	public void onGetUser(String arg0, String arg1, GotyeUser user, int arg3) {
		// Counted before the check, so with a count of 5 replies one to five are handled and a
		// sixth is ignored.
		mNeedGetUserInfoIndex ++;
		if (mNeedGetUserInfoIndex <= mNeedGetUserInfoCount) {
			try {
				if (user != null) {
					String userId = user.getUsername();
					String userIcon = user.getUserIcon();
					String iconUrl = AccountDB.getIconUrlByUserId(ContactsActivity.this,userId);
					// Needs a non-empty server icon that differs from the stored URL. The stored
					// URL is updated first, so the same icon is not fetched again on the next
					// load.
					if (userIcon != null && userIcon.length() > 0 && !userIcon.equals(iconUrl)) {
						AccountDB.updataBindshipColumn(ContactsActivity.this, userId, AccountColumnDef.C_FAMILY_EXTENSION_1, userIcon);
						
						mIconUrlMap.put(userIcon, userId);
						downLoadUserIcon(userIcon);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onModifyUser(String arg0, String arg1, GotyeUser arg2, int arg3) {
	}

	@Override
	public void onReport(String arg0, String arg1, GotyeUser arg2, int arg3) {
	}

	/**
	 * Downloads an avatar, collects its bytes and, once the download completes, saves the image
	 * under the user id from mIconUrlMap.
	 */
	private void downLoadUserIcon(final String userIcon) {
		try {
			mGotyeAPI.downloadRes(userIcon, null, new GotyeProgressListener() {
				// Each call makes its own listener and buffer, so bytes from icons downloaded at
				// the same time do not mix.
				ByteArrayOutputStream bout = new ByteArrayOutputStream();

				@Override
				public void onProgressUpdate(String arg0, String arg1,String arg2, String arg3, long arg4, long arg5,
						byte[] value, int offset, int len) {
					// Appends each received chunk to the buffer.
					bout.write(value, offset, len);
				}

				@Override
				public void onDownloadRes(String arg0, String arg1, final String dowrlnloadUrl, String arg3, int arg4) {
					// Decoding and the adapter refresh are posted to the main-thread handler,
					// because the adapter may only be notified on the UI thread.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							byte[] data = bout.toByteArray();
							// decodeByteArray returns null when the bytes are not an image, in
							// which case nothing is saved or redrawn.
							Bitmap icon = BitmapFactory.decodeByteArray(data, 0, data.length);
							if (icon != null) {
								String userId = mIconUrlMap.get(dowrlnloadUrl);
								BitmapUtil.saveFile(icon, userId);
								
								// Redraws the rows so the newly saved avatar is shown.
								getContactAdapter().notifyDataSetChanged();
							}
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
