/*
 * Shows the signed-in user's contacts in a list with a letter sidebar for jumping, under a header
 * holding a new-friendship entry and a group entry. A background thread reads contacts from the
 * local account database and puts the starred ones first, sorting each part with the pinyin
 * comparator. It hands the result to the main thread as a sticky EventBus event that refills the
 * adapter. A content observer on the account family URI reloads the list when that data changes,
 * except while a server fetch is under way. After each load, every contact's user info is
 * requested from the Gotye API, and any changed icon URL is stored, downloaded, decoded and saved
 * before the list is redrawn.
 */
package com.eldevan.lele;

import android.app.Activity;
import android.content.Context;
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
import android.view.ViewGroup;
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
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.contacts.AddOrNewFriend;
import com.eldevan.lele.contacts.BindshipAccountDBObserver;
import com.eldevan.lele.contacts.CharacterParser;
import com.eldevan.lele.contacts.ContactInfoActivity;
import com.eldevan.lele.contacts.ContactsAdapter;
import com.eldevan.lele.contacts.PinyinComparator;
import com.eldevan.lele.database.msg.MessageProvider;
import com.eldevan.lele.group.create.BaseFragment;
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

public class ContactsFragment extends BaseFragment  implements GotyeUserListener {
    private ListView mListView;
    private ContactsAdapter mContactsAdapter;
    private Context mContext;
    private TextView dialog;
    private SideslipBar sideBar;
    private PinyinComparator pinyinComparator;
    private String TAG = "ContactsActivity";
    /**
     * Keyed by icon URL with the user id as value, because the download callback only reports the
     * URL and the saved bitmap must be named after the user.
     */
    private Map<String, String> mIconUrlMap = new HashMap<String, String>();

    /**
     * Held by each loader thread for its whole run, so a second loader blocks until the first has
     * finished its reads, its server fetch and its reset of the counters.
     */
    private Object mSyncObjectInContact = new Object();
    private Thread mUpdateThread = null;
    private AccountModel mAccountModel;
    private static final int UPDATA_NEW_SHIP = 2;
    /**
     * Bound to the main looper so that badge changes and decoded icons touch views only on the UI
     * thread.
     */
    private MyHandler mHandler = new MyHandler(Looper.getMainLooper());
    
    /**
     * Set to the size of the last loaded list. onGetUser counts replies with the index and ignores
     * any reply once the index passes this count.
     */
    private int mNeedGetUserInfoCount = 0;
    private int mNeedGetUserInfoIndex = 0;
    private BindshipAccountDBObserver mAccountDBObserver;
    private DiscoveryItemLayout newsRelation;
    private DiscoveryItemLayout myGroup;
    private HeightManager.LELE_MODE mLeleMode;
    private AccountController mAccountController;
    private static final int REQUEST_CODE_CANTACTS_INFO = 1;
    private GotyeAPI mGotyeAPI;
    /**
     * Set while the loader falls back to the server. While it is true, refreshListener skips
     * database-change reloads, so the loader's own reload after the fetch is the one that refills
     * the list.
     */
    private boolean isFromNetWork = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Registering as sticky delivers the last ContactsEvent at once, so a recreated fragment
        // shows the previous list before its own load finishes.
        EventBus.getDefault().registerSticky(ContactsFragment.this);
        mAccountController = TheApplication.mAccountController;
        mAccountModel =  mAccountController.getAccountInfo(mContext, false);
        if (mAccountModel != null) {
        	// The API and its user listener exist only if an account was found here. Later uses
        	// check mGotyeAPI for null for this reason.
        	mGotyeAPI = Gotye.getInstance().makeGotyeAPIForUser(mAccountModel.user_jid);
        	mGotyeAPI.addUserListener(ContactsFragment.this);
        }
        if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
            mLeleMode = HeightManager.LELE_MODE.Children;
        } else {
            mLeleMode = HeightManager.LELE_MODE.Parent;
        }

        // The observer watches the URI with descendants included, so changes to child rows of the
        // account family data also trigger refreshContactsUI.
        mAccountDBObserver = new BindshipAccountDBObserver(refreshListener, null);
        Uri accUri = AccountDB.getAccountFamilyUri(mContext);
        mContext.getContentResolver().registerContentObserver(accUri, true, mAccountDBObserver);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, null);
        getView(view);
        return view;
    }

    private void getView(View view) {
        // The header is inflated on its own and added with addHeaderView. It therefore takes list
        // position 0, and every contact sits one position later than its adapter index.
        View contactHead = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.contact_head, null);
        newsRelation = (DiscoveryItemLayout) contactHead.findViewById(R.id.news_relation);
        myGroup = (DiscoveryItemLayout) contactHead.findViewById(R.id.my_group);
        newsRelation.setFrom(1);
        myGroup.setFrom(1);
        newsRelation.setItemLayout(mLeleMode, R.drawable.icon_new_friendship, R.string.news_friend, false);
        myGroup.setItemLayout(mLeleMode, R.drawable.icon_group_chat, R.string.my_group, false);
        newsRelation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (mAccountModel != null) {
                    // Hides the badge and deletes the stored 1903 messages. These are the same
                    // messages onEventMainThread counts for the badge, so the count stays cleared
                    // after the next load.
                    mHandler.sendEmptyMessage(UPDATA_NEW_SHIP);
                    MessageProvider.deleteMessage(mContext, 1903);
                    Intent intent = new Intent(mContext,AddOrNewFriend.class);
                    intent.putExtra(AddOrNewFriend.EXTRA_NEW_OR_STAR, 1);
                    startActivity(intent);
                } else {
                    RuyiToast.show(mContext, R.string.please_login);
                }
            }
        });

        myGroup.setOnClickListener(new View.OnClickListener() {

        	@Override
        	public void onClick(View arg0) {
        		if (mAccountModel != null) {
        			Intent intent = new Intent(mContext, GroupListActivity.class);
                    startActivity(intent);
        		} else {
        			RuyiToast.show(mContext, R.string.please_login);
        		}
        	}
        });

        pinyinComparator = new PinyinComparator();
        sideBar = (SideslipBar) view.findViewById(R.id.sidrbar);
        dialog = (TextView) view.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        sideBar.setOnTouchingLetterChangedListener(new SideslipBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                if (mContactsAdapter != null) {
                    // The adapter returns its own index, or -1 when no contact starts with the
                    // letter. The header count is added because setSelection uses list positions;
                    // for example, adapter index 3 becomes list position 4.
                    int position = mContactsAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        mListView.setSelection(position + mListView.getHeaderViewsCount());
                    }
                }
            }
        });

        mListView = (ListView) view.findViewById(R.id.country_lvcountry);
        mListView.addHeaderView(contactHead);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, which has no contact, so it is skipped. Other
                // positions are shifted down by one to reach the adapter item.
                if(position != 0){
                BindshipModel bindModel = (BindshipModel) mContactsAdapter.getItem(position - 1);
                Intent intent = new Intent();
                intent.setClass(mContext, ContactInfoActivity.class);
                intent.putExtra("msgModel", bindModel);
                startActivityForResult(intent, REQUEST_CODE_CANTACTS_INFO);
                }
            }
        });

        // The adapter starts empty. updateFriendshipList fills it later through the ContactsEvent.
        mContactsAdapter = new ContactsAdapter(mContext, null, false, mLeleMode);
        mListView.setAdapter(mContactsAdapter);
        updateFriendshipList();
    }

    private BindshipAccountDBObserver.OnContactsRefreshListener refreshListener = new BindshipAccountDBObserver.OnContactsRefreshListener() {
        public void refreshContactsUI() {
        	if (!isFromNetWork) {
        		updateFriendshipList();
        	}
        }
    };

    public void updateFriendshipList() {
        // Only one loader thread runs at a time. A call made from elsewhere while it is still
        // alive is dropped, not queued; the loader's own reload after a server fetch goes on.
        if (mUpdateThread == null || !mUpdateThread.isAlive() || mUpdateThread == Thread.currentThread()) {
            mUpdateThread = new Thread(new Runnable() {
                @Override
                public void run() {
                   
                    synchronized (mSyncObjectInContact) {
                    	// The account is read again on every run, so a sign-in after onCreate is
                    	// noticed by the loader. mGotyeAPI, however, is only set up in onCreate.
                    	mAccountModel = getAccountInstance().getAccountInfo(mContext, false);
                        if (mAccountModel != null) {
                            List<BindshipModel> newBindList = new ArrayList<BindshipModel>();
                            // All contacts first get their sort letter filled in by
                            // CharacterParser, then they are sorted. An empty or null result
                            // leaves newBindList as an empty list.
                            List<BindshipModel> bindList = AccountDB.getAllshipList(mContext, null, true);
                            if(bindList != null && bindList.size() > 0){
                                newBindList = CharacterParser.filledBindShipData(bindList);
                                 Collections.sort(newBindList, pinyinComparator);
                            }
                            // Starred contacts are sorted on their own and put at the front. With
                            // 2 starred and 5 others, the starred ones take indices 0 and 1 and
                            // the rest follow in pinyin order.
                            List<BindshipModel> starList = AccountDB.getBindshipListOfStarred(mContext, 1);
                            if(starList != null && starList.size() > 0){
                                Collections.sort(starList, pinyinComparator);
                                if(newBindList != null && newBindList.size() > 0){
                                    newBindList.addAll(0,starList);
                                }else{
                                    newBindList = starList;
                                }
                            }
                            
                            
                            if (newBindList != null && newBindList.size() > 0) {
                                // The sticky post carries the list to onEventMainThread on the UI
                                // thread. The index is reset before any getUserInfo request goes
                                // out, so onGetUser counts replies from zero.
                                EventBus.getDefault().postSticky(new Event.ContactsEvent(newBindList));
                                mNeedGetUserInfoCount = newBindList.size();
                                mNeedGetUserInfoIndex = 0;
                                for (BindshipModel oneship : newBindList) {
                                	if (mGotyeAPI != null) {
                                		mGotyeAPI.getUserInfo(new GotyeUser(oneship.userJid));
                                	}
                                }
                            } else {
                                // nothing stored locally yet, fetch from the server and reload
                            	isFromNetWork = true;
                                // This server call blocks the loader thread. The recursive call
                                // below passes the alive check because mUpdateThread is the
                                // current thread, and the new loader waits on the lock until this
                                // one returns.
                                List<BindshipModel> tempBindList = mAccountController.getBindListFromServer(mContext, mAccountModel.user_jid);
                                if (tempBindList != null && tempBindList.size() > 0) {
                                    updateFriendshipList();
                                } else {
                                    // The server returned nothing either, so the flag is cleared
                                    // and observer reloads resume. The list on screen is left
                                    // unchanged.
                                    isFromNetWork = false;
                                }
                            }
                        }
                    }
                }
            });
            mUpdateThread.start();
        }
    }

    public void onEventMainThread(Event.ContactsEvent event) {
    	// Clearing the flag here ends the server-fetch window once a loaded list actually reaches
    	// the UI.
    	isFromNetWork = false;
        final List<BindshipModel> bindList = event.bindList;
        getContactAdapter().updateListView(bindList);
        // updata num of new message
        ArrayList<MsgModel> inviteFriendMsg = MessageProvider.getMessageList(mContext, 1903, 0);
        // The badge shows how many 1903 messages are stored, for example "3" for three messages.
        // It is hidden when there are none or the query gives null.
        if (inviteFriendMsg != null && inviteFriendMsg.size() > 0) {
            int unReadNewContact = inviteFriendMsg.size();
            if (newsRelation != null) {
                newsRelation.setUnreadCountShow(String.valueOf(unReadNewContact));
            }
        } else {
			if (newsRelation != null) {
				newsRelation.setUnreadCountGone();
			}
        }
    }

    /**
     * Handles only UPDATA_NEW_SHIP, which hides the new-friendship badge. Any other message is
     * ignored.
     */
    private class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case UPDATA_NEW_SHIP:
            	newsRelation.setUnreadCountGone();
                break;
            default:
                break;
            }
        };

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The unregistering here mirrors the registrations made in onCreate. removeAllUserListener
        // clears every user listener on this account's API object, not only this fragment's.
        EventBus.getDefault().unregister(ContactsFragment.this);
        mContext.getContentResolver().unregisterContentObserver(mAccountDBObserver);
        if (mGotyeAPI != null) {
			mGotyeAPI.removeAllUserListener();
		}
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Falls back to the application-wide controller if the field is still null when a loader
     * thread runs.
     */
    private AccountController getAccountInstance() {
        if (mAccountController == null) {
            mAccountController = TheApplication.mAccountController;
        }
        return mAccountController;
    }

    /**
     * A sticky event can arrive before onCreateView. In that case an adapter is created here with
     * no list attached, and getView later replaces it with a fresh adapter and starts a new load.
     */
    public ContactsAdapter getContactAdapter() {
        if (mContactsAdapter == null) {
            mContactsAdapter = new ContactsAdapter(mContext, null, false, mLeleMode);
            if (mListView != null) {
                mListView.setAdapter(mContactsAdapter);
            }
        }
        return mContactsAdapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CANTACTS_INFO) {
                if (data != null) {
                    // The list is reloaded only when the detail screen returns OK with the
                    // contacts_set_star flag. A star change moves a contact into or out of the top
                    // section.
                    boolean isSetStar = data.getBooleanExtra("contacts_set_star", false);
                    if (isSetStar) {
                        updateFriendshipList();
                    }
                }
            }
        }
    }
	@Override
	public void onGagged(String appKey, String username, GotyeUser userList,
			boolean isGagged, GotyeRoom gotyeRoom, long endTime) {
	}
	
	@Override
	public void onGetUser(String appKey, String username, GotyeUser user,
			int code) {
		// The index rises with every reply. For a load of 3 contacts, the first three replies are
		// handled and a fourth is ignored until the next load resets the counters.
		mNeedGetUserInfoIndex ++;
		if (mNeedGetUserInfoIndex <= mNeedGetUserInfoCount) {
			if (user != null) {
				try {
					String userId = user.getUsername();
					String userIcon = user.getUserIcon();
					String iconUrl = AccountDB.getIconUrlByUserId(mContext, userId);
					// A contact is updated only when the server icon is non-empty and differs from
					// the stored URL. The new URL is saved to extension column 1 and mapped to the
					// user before the download starts.
					if(userIcon != null && userIcon.length() > 0 && !userIcon.equals(iconUrl)) {
						AccountDB.updataBindshipColumn(mContext,userId, AccountColumnDef.C_FAMILY_EXTENSION_1, userIcon);
						mIconUrlMap.put(userIcon, userId);
						downLoadUserIcon(userIcon);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	public void onModifyUser(String appKey, String username, GotyeUser user,
			int code) {

	}
	
	

	/**
	 * Downloads the icon through the Gotye API and collects its bytes in memory. When the download
	 * finishes it decodes them on the main thread, saves the bitmap under the user id and redraws
	 * the list.
	 */
	private void downLoadUserIcon(String userIcon) {
		try 
		{
			mGotyeAPI.downloadRes(userIcon, null, new GotyeProgressListener() {	
				// Each download gets its own buffer, which receives every chunk from
				// onProgressUpdate in the order the callbacks arrive.
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
			@Override
			 public void onProgressUpdate(String appKey, String username,
					 String resID, String path, long totalByte,
					 long downloadByte, byte[] data, int offset, int len) {
				bout.write(data, offset, len);
			}
			
			 @Override
			 public void onDownloadRes(String appKey, String username,
					 String dowrlnloadUrl, String path, int code) {
				 // Decoding, saving and the adapter refresh run on the main thread through
				 // mHandler. If the bytes do not decode into a bitmap, nothing is saved and the
				 // list is not redrawn.
				 mHandler.post(new Runnable() {
					 public void run() {
						 byte[] data = bout.toByteArray();
						 Bitmap icon = BitmapFactory.decodeByteArray(data, 0, data.length);
						 if (icon != null) {
							 // The user id is looked up by the URL the callback reports, which
							 // must match the key stored in onGetUser.
							 String userId = mIconUrlMap.get(dowrlnloadUrl);
							 BitmapUtil.saveFile(icon, userId);
							 getContactAdapter().notifyDataSetChanged();
						 }
					 }
				});
			 }
		    });
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	@Override
	public void onReport(String appKey, String username, GotyeUser user,
			int code) {
			
	}
}
