/*
 * Shows an add-friend page with two fixed entrances, search by number and phone contacts, plus an
 * optional list chosen by an intent extra: new friend requests, or contacts to star. The list
 * comes from the local account database through reInitBindshipList, which keeps rows with
 * isRecentNewFriend == 1 and sorts them by bindStatus. A ContentObserver on the family URI reloads
 * that list and signals MyHandler, which refreshes the adapter on the UI thread. When the local
 * list is empty, a worker thread asks the server for the bind list. Star toggles, accepts and
 * deletes call the server on worker threads and report back through mHandler.
 */
package com.eldevan.lele.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountColumnDef;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountHttp;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.ui.HeightManager.LELE_MODE;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.common.widget.CommonWaittingView;
import com.eldevan.common.widget.DiscoveryItemLayout;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.LeleDialog.OnDialogBodyListItemClickListener;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.msg.extras.MsgController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddOrNewFriend extends Activity implements OnClickListener {
	/**
	 * debug
	 */
	private static final String TAG = "AddOrNewFriend";
	
	/**
	 * Read in onCreate with a default of 0, so a missing extra gives EXTRA_VALUE_NOTHING and the
	 * page shows only the two search entrances.
	 */
	public static String EXTRA_NEW_OR_STAR = "extra_new_or_star";
	/**
	 * Set to true on the intent to FamilyInfoActivity only when the clicked row's bindStatus is
	 * not 1.
	 */
	public static String EXTRA_IS_FOR_STRANGER = "extra_stranger";
	/** EXTRA_NEW_OR_STAR Values */
	public final static int EXTRA_VALUE_NOTHING = 0;
	public final static int EXTRA_VALUE_NEW = 1;
	public final static int EXTRA_VALUE_STAR = 2;
	/** About mHandler message. */
	private static final int MSG_GET_BINDSHIP_RESULT = 1;
	private static final int MSG_CHANGE_BINDSHIP_RESULT = 2;
	private static final int MSG_REMOVE_BINDSHIP_RESULT = 3;
	/**
	 * Sent from the accept-request worker thread after the server replies; MyHandler shows a toast
	 * for each.
	 */
	private static final int RECEIVER_FRIEND_SUCCESS = 5;
	private static final int RECEIVER_FRIEND_FAIL = 6;
	/** LeleTopbar */
	private HappyTopBarView mTitleView;
	/** Title of the page */
	private TextView mNewsFriend;
	/** FontManagerImpl */
	private FontManagerImpl mFontManagerImpl;
	/** HeightManager */
	private HeightManager mHeightManager;
	/** LeleMode */
	private LELE_MODE mLeleMode;
	/**
	 * Shown by initListView when the list starts empty, and hidden by the first
	 * MSG_GET_BINDSHIP_RESULT.
	 */
	private CommonWaittingView mLoadingLayout;
	private RelativeLayout mSearchFriendLayout;
	private ImageView mSearchFriendIcon;
	private TextView mSearchFriendPhone;
	/** entrance adding Address Book Friends. */
	private DiscoveryItemLayout mPhoneContact;
	
	/** My AccountModel */
	private AccountModel accountModel = null;
	/** Data （model‘s list） */
	private List<BindshipModel> items = null;
	/** Adapter */
	private NewRelationShipAdpter mAdapter;
	/** Controller */
	private AccountController mAccountCtrl;
	/**
	 * Created once in initNewFriendList and unregistered in onDestroy; it stays null in mode 0 or
	 * when onCreate finishes early for lack of an account.
	 */
	private BindshipAccountDBObserver mBindshipObserver;
	/**
	 * Created only in list modes, so it is null in mode 0; every path that posts to it starts from
	 * list-mode setup.
	 */
	private Handler mHandler = null;
	/**
	 * Assigned in initListView, so it stays null in mode 0.
	 */
	private TextView mEmptyView;
	/** 0 = nothing, 1 = checkNew, 2 = checkStar */
	private int mIsCheckNewFriend = 0;
	private ListView mListView;
	//font
	int fontSize;
    /** Sort object */
    private ListSort mSort = new ListSort();
	/** LeleDialog */
	private LeleDialog mDeleteConfirmDialog;
	/**
	 * Guards against starting a second accept request while one is running. It is set on the UI
	 * thread and cleared on the worker thread as soon as the server replies, before the result is
	 * checked.
	 */
	private boolean mIsAddIng = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.familyshipactivity);
		
		mHeightManager = TheApplication.mHeightManager;
		mFontManagerImpl = TheApplication.mFontManager;
		mAccountCtrl = TheApplication.mAccountController;
        // With no account the toast is shown and finish() is called, and all view setup is
        // skipped, so every view field stays null.
        accountModel = mAccountCtrl.getAccountInfo(this, false);
        if(accountModel == null) {
            RuyiToast.show(this, R.string.login_first);
            finish();
        }else {
    		if(StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
    			mLeleMode = LELE_MODE.Children;
    		} else {
    			mLeleMode = LELE_MODE.Parent;
    		}
    		// fontSize has to be set before initTopSearchView, which sizes its text from it.
    		fontSize = mFontManagerImpl.getLeleListTitleSize(mLeleMode);
    		// This selects one of the three modes that every later branch checks: 0 for none, 1
    		// for new requests, 2 for star.
    		mIsCheckNewFriend = getIntent().getIntExtra(EXTRA_NEW_OR_STAR, 0);
    		// initTopSearchView must run first because it assigns mNewsFriend, which
    		// initTopbarView then shows, hides or retitles.
    		initTopSearchView();
    		initTopbarView();
    		initNewFriendList();
        }
	}
	
	private void initTopbarView() {
		mTitleView = (HappyTopBarView) findViewById(R.id.searchfriend_topbarView);
		if(mIsCheckNewFriend == EXTRA_VALUE_NEW) {
			mTitleView.setLeftText(R.string.new_relationship);
			// In new mode mNewsFriend keeps its layout text; only star mode replaces it.
			mNewsFriend.setVisibility(View.VISIBLE);
		} else if(mIsCheckNewFriend == EXTRA_VALUE_STAR) {
			mTitleView.setLeftText(R.string.add_star);
			mNewsFriend.setText(R.string.add_star);
			mNewsFriend.setVisibility(View.VISIBLE);
		} else {
			mTitleView.setLeftText(R.string.add_friend);
			mNewsFriend.setVisibility(View.GONE);
		}
		// Only the left back control is used on this page, so both right-hand controls are hidden.
		mTitleView.setRightSearchRelaVisible(false);
		mTitleView.setRightAddRelaVisible(false);
		mTitleView.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {

			public void onLeftImageClickListener() {
				finish();

			}
		});
	}
	
	private void initTopSearchView() {
		mSearchFriendLayout = (RelativeLayout) findViewById(R.id.search_friend_layout);
		mSearchFriendIcon = (ImageView) findViewById(R.id.search_friend_icon);
		mSearchFriendPhone = (TextView) findViewById(R.id.search_friend_phone);
		
		mPhoneContact = (DiscoveryItemLayout) findViewById(R.id.search_phont_contact);
		if(mLeleMode == LELE_MODE.Parent) {
			// Parent mode enlarges the phone-contact entry by 1.5 times.
			mPhoneContact.setMagnification(1.5);
		}
		mNewsFriend = (TextView) findViewById(R.id.friend_cat);
		int height = (int) mHeightManager.getLeleTopbarHeight(mLeleMode);
		int padding = mHeightManager.getLeleLeftMargin(mLeleMode);
		// The icon is 38/69 of the bar height; for a 138 px bar, 138 * 38 / 69 = 76 px.
		int iconScale = (int) (height * 38 / 69d);
		mNewsFriend.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize-5);
		mSearchFriendLayout.getLayoutParams().height = height;
		mSearchFriendLayout.setPadding(padding, padding/2, padding, padding/2);
		RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) mSearchFriendIcon.getLayoutParams();
		iconParams.height = iconScale;
		iconParams.width = iconScale;
		// Left padding of icon size plus 5 px keeps the hint text from drawing under the icon.
		mSearchFriendPhone.setPadding(iconScale+5, 0, 0, 0);
		mSearchFriendPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		// The text box is 53/69 of the bar height; for 138 px that gives 106 px.
		mSearchFriendPhone.getLayoutParams().height = (int) (height * 53 / 69d);
		
		mPhoneContact.setItemLayout(mLeleMode, R.drawable.icon_new_friendship, R.string.phone_contact, false);
		mPhoneContact.setHintText(R.string.search_add_friend);
		mPhoneContact.setTitleFontSize(fontSize);
		mPhoneContact.setHintFontSize(fontSize-3);
		
		// Both entries go to this activity's onClick, which picks the target screen by view id.
		mSearchFriendLayout.setOnClickListener(this);
		mPhoneContact.setOnClickListener(this);
	}
	
	
	/**
	 * Get the Friendship database data.
	 * 
	 */
	private void initNewFriendList() {
		mListView = (ListView) findViewById(R.id.family_list);
		// Mode 0 hides the list and skips the handler, the observer and the server request
		// entirely.
		if(mIsCheckNewFriend == 0) {
			mListView.setVisibility(View.GONE);
		} else {
			// The list is filled from the database before the adapter is made, so the first layout
			// already shows local rows.
			items = reInitBindshipList();
			initListView();
			// Data listener.
			mHandler = new MyHandler();
			if (mBindshipObserver == null) {
				// A null Handler makes the platform call onChange on a binder thread, which is why
				// onChange posts its work to mHandler.
				mBindshipObserver = new BindshipAccountDBObserver(this, null);
			}
			Uri msgUri = AccountDB.getAccountFamilyUri(this);
			// true also reports changes to URIs below the family URI.
			getContentResolver().registerContentObserver(msgUri, true,
					mBindshipObserver);
			// The server is asked only when the database has no matching rows; otherwise the local
			// list is shown as it is.
			if(items == null || items.size() == 0) {
				getBindshipFromServer();
			}
		}
	}
	
    /**
     * Passes the row id and user id on to AccountDB.remoteBindship. It is called with -1 from the
     * delete dialog and with the row's _id from MSG_REMOVE_BINDSHIP_RESULT.
     */
    public void tellDB(int _id, String userjId) {
	    AccountDB.remoteBindship(this, _id, userjId);
	}
    
	/**
	 * Get FriendShip list from server.
	 */
    private void getBindshipFromServer() {
    	
    	// The network check runs on the UI thread. When offline, the empty view becomes a retry
    	// button that calls this method again.
    	mHandler.post(new Runnable() {
					
			@Override
			public void run() {
				if(!HttpUtilities.isNetworkConnected(getApplicationContext())){
					mEmptyView.setVisibility(View.VISIBLE);
					mEmptyView.setText(R.string.no_network_click);
					mEmptyView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							getBindshipFromServer();
						}
					}); 
				} else {
					mEmptyView.setVisibility(View.GONE);
				}
				
			}
		});
    	
		// The request thread starts whether or not the check above found a network.
		new Thread(new Runnable() {
			public void run() {
				// No return value is used. The rows on screen change only when the database
				// observer reloads items.
				TheApplication.mAccountController
						.getBindListFromServer(AddOrNewFriend.this,
								accountModel.user_jid);
			}
		}).start();
	}

	public void initListView() {
		mAdapter = new NewRelationShipAdpter();
		mListView.setAdapter(mAdapter);
		mListView.setDividerHeight(1);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Every row click needs a network connection; when offline it only shows a
						// toast.
						if(!HttpUtilities.isNetworkConnected(getApplicationContext())){
							RuyiToast.show(AddOrNewFriend.this, R.string.no_network);
						} else {
							final BindshipModel model = (BindshipModel) mAdapter
									.getItem(position);
							if(mIsCheckNewFriend == EXTRA_VALUE_NEW) {
								Intent intent = new Intent(AddOrNewFriend.this,
										FamilyInfoActivity.class);
								intent.putExtra("msgModel", model);
								// A bindStatus of 1 counts as an existing friend. Any other value
								// opens the details screen in stranger form.
								boolean isFriend = model.bindStatus == 1;
								if(!isFriend){
									intent.putExtra(EXTRA_IS_FOR_STRANGER, true);
								}
								startActivity(intent);
							} else if(mIsCheckNewFriend == EXTRA_VALUE_STAR) {
								// The star flag is flipped in memory and shown at once, before the
								// server answers. The database is updated only when the server
								// returns 1; on any other result a toast appears and the flag is
								// flipped back.
								if(model.getIsStarred()) {
									model.removeStar();
								} else {
									model.addStar();
								}
								mAdapter.notifyDataSetChanged();
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										//avatar set -1
										int isSuccess = mAccountCtrl.setStarTagOrRelationship(AddOrNewFriend.this
												, accountModel.sessionId, accountModel.user_jid, model.userJid
												, model.positive, model.getStarTag(), -1);
							        	
							        	if(isSuccess == 1) {
							        		AccountDB.updateBindshipOfStar(AddOrNewFriend.this, model.userJid , model.getStarTag(), -1);
							        	}else {
											mHandler.post(new Runnable(){
												public void run(){
													if(model.getIsStarred()) {
														model.removeStar();
													} else {
														model.addStar();
													}
													mAdapter.notifyDataSetChanged();
													RuyiToast.show(AddOrNewFriend.this, R.string.add_star_failed);
												}
											});
										}
									}
								}).start();
								
							}
						}
					
					}

				});
		
		// Deleting by long-press exists only in new-request mode; star mode gets no long-click
		// listener.
		if(mIsCheckNewFriend == EXTRA_VALUE_NEW) {
			mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
				
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					final BindshipModel bindshipModel = (BindshipModel)mAdapter.getItem(position);
					mDeleteConfirmDialog = new LeleDialog(AddOrNewFriend.this);
					mDeleteConfirmDialog.setDialogHeadTitle(bindshipModel.getDisplayName());
					mDeleteConfirmDialog.setDialogBodyList(new String[]{getString(R.string.delete)}, -1, false);
					mDeleteConfirmDialog.setOnDialogBodyListItemClickListener(new OnDialogBodyListItemClickListener() {
						
						@Override
						public void dialogBodyListItemClickListener(int postion) {
							if(bindshipModel.bindStatus == 0) { //message will be deleted.
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										// A reply of 0 goes to the server on a worker thread. The
										// order of the two ids depends on positive: with 2 this
										// user's id is sent first, otherwise the peer's id is sent
										// first.
										if(bindshipModel.positive == 2) {
											AccountHttp.replyGeneralBindRequest(AddOrNewFriend.this, 0, 
													accountModel.user_jid, String.valueOf(bindshipModel.userJid), accountModel.sessionId);
										} else {
											AccountHttp.replyGeneralBindRequest(AddOrNewFriend.this, 0, 
													String.valueOf(bindshipModel.userJid), accountModel.user_jid, accountModel.sessionId);
										}
										
									}
								}).start();
								// The local record is removed at once, without waiting for the
								// server reply.
								tellDB(-1, bindshipModel.userJid);
							} else { //message can't be deleted.
								// Rows that are already bound are kept; only their C_FAMILY_IS_NEW
								// flag is set to 0.
								AccountDB.updataBindshipColumn(AddOrNewFriend.this, bindshipModel.userJid, 
										AccountColumnDef.C_FAMILY_IS_NEW, 0);
							}
							mDeleteConfirmDialog.dialogHide();
						}
					});
					mDeleteConfirmDialog.dialogShow();
					// Returning true consumes the long press, so the normal item click does not
					// also fire.
					return true;
				}
			});
		}
		
		mEmptyView = (TextView) findViewById(R.id.tv_empty);
		mEmptyView.setVisibility(View.VISIBLE);
		mEmptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize-5);
		// From here on ListView shows or hides the empty view itself, based on the adapter count.
		mListView.setEmptyView(mEmptyView);
		mLoadingLayout = (CommonWaittingView) findViewById(R.id.familyship_waitingView);
		// An empty list shows the loading view until the first reload message hides it.
		if(items == null || items.size() == 0) {
			mEmptyView.setVisibility(View.VISIBLE);
			mLoadingLayout.setVisibility(View.VISIBLE);
		}
		// This sets the same offline retry on the empty view as getBindshipFromServer does.
		if(!HttpUtilities.isNetworkConnected(getApplicationContext())){
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyView.setText(R.string.no_network_click);
			mEmptyView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getBindshipFromServer();
				}
			}); 
		} 

	}

	@Override
	protected void onDestroy() {
		// The check covers mode 0 and the early finish in onCreate, where no observer was
		// registered.
		if (mBindshipObserver != null) {
			getContentResolver().unregisterContentObserver(mBindshipObserver);
		}
		super.onDestroy();
	}
	
	/**
	 * Reads the activity's shared items list directly. After the first load, reInitBindshipList
	 * refills that same list object, so callers must call notifyDataSetChanged after each reload.
	 */
	class NewRelationShipAdpter extends BaseAdapter {
		private LayoutInflater layoutInflater = null;

		public int getCount() {
			return items == null ? 0 : items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return (long) position;
		}
		
		private class ViewHolder {
			private RelativeLayout newfriendLayout;
			private ImageView userImage;
			private TextView userName;
			private TextView userJidOrWexinId;
			private TextView stateBtn;
			private RelativeLayout shareLayout;
		}

		/**
		 * Sizes are set only when a row is inflated; text, icons and listeners are rebound on
		 * every call, so recycled rows show the current model.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				if (layoutInflater == null)
					layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.newfriend_item,
						null);
				holder.newfriendLayout = (RelativeLayout) convertView.findViewById(R.id.newfriend_layout);
				holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.shareLayout);
				holder.userImage = (ImageView) convertView.findViewById(R.id.userImage);
				holder.stateBtn = (TextView) convertView.findViewById(R.id.shareBtn);
				holder.userName = (TextView) convertView.findViewById(R.id.userName);
				holder.userJidOrWexinId = (TextView) convertView.findViewById(R.id.userJid);
				
				int height = (int) mHeightManager.getLeleMsgListHeight(mLeleMode);
				int iconHeight = mHeightManager.getLeleIconHeight(mLeleMode);
				int titleFontSize = mFontManagerImpl.getLeleListTitleSize(mLeleMode);
				int padding = mHeightManager.getLeleLeftMargin(mLeleMode);
				// The row height comes from HeightManager for the current mode, so each mode gets
				// a different row size.
				AbsListView.LayoutParams param= new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, height); 
                param.height = height;
                holder.newfriendLayout.setLayoutParams(param);
                holder.newfriendLayout.setPadding(padding, 0, padding, 0);
                RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) holder.userImage.getLayoutParams();
                iconParams.height = iconHeight;
                iconParams.width = iconHeight;
                holder.userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFontSize);
                holder.userJidOrWexinId.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFontSize);
                // In star mode the state button is a square half the icon height and shows a star
                // background; in other modes it is a text button using the title font size.
                if(mIsCheckNewFriend == EXTRA_VALUE_STAR) {
                	ViewGroup.LayoutParams lp = holder.stateBtn.getLayoutParams();
                    lp.height = iconHeight/2;
                    lp.width = iconHeight/2;
                    holder.stateBtn.setLayoutParams(lp);
                }else {
                	holder.stateBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFontSize);
                }
                holder.stateBtn.setPadding(padding - 5, 0, padding - 5, 0);
                // The button area is half the row height, for example 60 px in a 120 px row.
                holder.shareLayout.getLayoutParams().height = (int) (height * 0.5);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			BindshipModel model = items.get(position);

			String modelName = "";
			// A null or empty nickname shows the "not set" string instead.
			if (model.peer_nickname != null && model.peer_nickname.length() > 0){
				modelName = model.peer_nickname;
			}else{
				modelName = getString(R.string.not_set_nickname);
			}
			holder.userName.setText(modelName);
			if(mIsCheckNewFriend == EXTRA_VALUE_NEW) {
				initListItem_new(model, holder);
			} else if(mIsCheckNewFriend == EXTRA_VALUE_STAR) {
				initListItem_star(model, holder); 
			}
			// The avatar resource is picked from iconResLocal in both modes.
			holder.userImage.setBackgroundResource(AccountController.getAccountAvatar(model.iconResLocal));
			
			return convertView;
		}
	}
	
	private void initListItem_star(BindshipModel model, NewRelationShipAdpter.ViewHolder holder) {
		holder.userJidOrWexinId.setText(String.format(getString(R.string.bind_search_ruyimember),
				model.bindUserJidOrWexinId));
		// INVISIBLE rather than GONE keeps the star's space, so starred and unstarred rows line
		// up.
		if(model.getIsStarred()) {
			holder.stateBtn.setBackgroundResource(R.drawable.icon_star);
			holder.stateBtn.setVisibility(View.VISIBLE);
		} else {
			holder.stateBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	private void initListItem_new(final BindshipModel model, NewRelationShipAdpter.ViewHolder holder) {
		// bindType 2 shows the formatted id line; any other type shows a fixed label.
		if(model.bindType == 2){
			holder.userJidOrWexinId.setText(String.format(getString(R.string.bind_search_ruyimember),
					model.bindUserJidOrWexinId));
		}else{
			holder.userJidOrWexinId.setText(getString(R.string.wechat_relation));
		}
		
		// With positive == 2 this request text replaces the line set above.
		if(model.positive == 2) { //加好友消息
			holder.userJidOrWexinId.setText(getString(R.string.friend_asking_info));
		}else{
			// Otherwise a phonebook match by mobile number replaces it. This runs a contacts query
			// every time a row is bound.
			String name = getContactName(this, model.mobile);
			if(name != null && name.length() != 0){
				holder.userJidOrWexinId.setText(getString(R.string.phonebook_contacts, name));
			}
		}

		// Bound rows show a grey label with no button background. Unbound rows show a green button
		// labelled "add" when positive is 1 and "agree" otherwise.
		if (model.bindStatus == 1) {
			holder.stateBtn.setText(getString(R.string.thrid_bind));
			holder.stateBtn.setTextColor(Color.GRAY);
			holder.shareLayout.setBackgroundDrawable(null);
		} else {
			if(model.positive == 1) {
				holder.stateBtn.setText(getString(R.string.newfriend_add));
			} else {
				holder.stateBtn.setText(getString(R.string.newfriend_agree));
			}
			
			holder.stateBtn.setTextColor(Color.WHITE);
			holder.shareLayout.setBackgroundResource(R.drawable.button_green_selector);
		}
		
		// The listener is set again on each bind, so a recycled row acts on its current model.
		holder.shareLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps on bound rows do nothing.
				if(model.bindStatus == 0){
					// With positive == 1 the verification screen opens; any other value accepts
					// the request directly below.
					if (model.positive == 1) {
						Intent intent = new Intent();
						intent.setClass(AddOrNewFriend.this,
								SendVerification.class);
						intent.putExtra(SendVerification.EXTRA_NICKNAME,
								model.peer_nickname);
						intent.putExtra(
								SendVerification.EXTRA_USERJID,
								model.userJid);
						intent.putExtra("msgModel", model);
						startActivity(intent);
					} else {
						if (!DownloadUtils
								.isNetworkConnection(AddOrNewFriend.this)) {
							RuyiToast
									.show(AddOrNewFriend.this,
											R.string.no_network);
							return;
						}
						if (!mIsAddIng) {
							mIsAddIng = true;
							new Thread(new Runnable() {
								ResponseJson resJson;

								@Override
								public void run() {
									// A reply of 1 accepts; the delete path sends 0 to the same
									// call.
									resJson = AccountHttp
											.replyGeneralBindRequest(
													AddOrNewFriend.this,
													1,
													accountModel.user_jid,
													String.valueOf(model.userJid),
													accountModel.sessionId);

									mIsAddIng = false;
									// A null response and any head result other than 1 both count
									// as failure.
									if (resJson != null
											&& resJson.head.result == 1) {
										mHandler.sendEmptyMessage(RECEIVER_FRIEND_SUCCESS);
										// After success, a rich message goes to the peer. Its
										// payload joins display, key and value, with key taken
										// from bindType and value from positive.
										MsgController
												.getInstance(
														getApplicationContext())
												.sendRichMessage(
														1904,
														accountModel.user_jid,
														accountModel.getDisplayName(),
														String.valueOf(accountModel.icon),
														String.valueOf(model.userJid),
														model.getDisplayName(),
														String.valueOf(model.iconResLocal),
														"display="
																+ getString(
																		R.string.peer_agree_to_bind,
																		accountModel.user_jid)
																+ ";key="
																+ model.bindType
																+ ";value="
																+ model.positive);

										// Marks the row as bound in the database; the next reload
										// then shows it with the grey label.
										AccountDB
												.updataBindshipColumn(
														AddOrNewFriend.this,
														model.userJid,
														AccountColumnDef.C_FAMILY_BIND_STATUS,
														1);
									} else {
										mHandler.sendEmptyMessage(RECEIVER_FRIEND_FAIL);
									}
								}
							}).start();
						}
					}
				}

			}
		});
		

	}

	/**
	 * Sort object.
	 */
	public class ListSort implements Comparator<BindshipModel> {
		/**
		 * Sorts by bindStatus in ascending order and returns 0 for equal values. Collections.sort
		 * is stable, so database order holds within each group; for example, statuses [1,0,1,0]
		 * become [0,0,1,1].
		 */
		public int compare(BindshipModel lhs, BindshipModel rhs) {
			if (lhs.bindStatus == rhs.bindStatus) {
					return 0;
			} else if (lhs.bindStatus > rhs.bindStatus) {
				return 1;
			} else {
				return -1;
			}
		}
	}
	
	public class BindshipAccountDBObserver extends ContentObserver {
		/**
		 * Only the handler is passed on. With null, onChange is called off the UI thread.
		 */
		public BindshipAccountDBObserver(Object parang, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			
			// The reload and the refresh message both run on the UI thread, so items is never
			// changed while the adapter reads it.
			mHandler.post(new Runnable() {
				public void run() {
					items = reInitBindshipList();
					Message msg = mHandler.obtainMessage(MSG_GET_BINDSHIP_RESULT);
					mHandler.sendMessage(msg);
				}
			});
			
		}
	}

	/**
	 * Reuses the items list: it clears and refills it in place and returns that same object. Only
	 * rows with isRecentNewFriend == 1 are kept, and they are sorted by mSort.
	 */
	private List<BindshipModel> reInitBindshipList() {
		List<BindshipModel> bindshipModelList = AccountDB.getAllshipList(this, null, false);
		if(items == null){
			items = new ArrayList<BindshipModel>();
		}
		items.clear();
		for(BindshipModel bindshipModel : bindshipModelList){
			if(bindshipModel.isRecentNewFriend == 1) { 
				items.add(bindshipModel);
			}
		}
		Collections.sort(items, mSort);
		return items;
	}

	private class MyHandler extends Handler {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The first reload hides the loading view. An empty result changes the empty view text
			// to "no records".
			case MSG_GET_BINDSHIP_RESULT:
				mLoadingLayout.setVisibility(View.GONE);
				if (items != null && items.size() == 0)
					mEmptyView.setText(R.string.no_bind_friend_record);
				mAdapter.notifyDataSetChanged();
				break;
			case MSG_CHANGE_BINDSHIP_RESULT:
				mAdapter.notifyDataSetChanged();
				break;
			// Removes only the first row whose userJid matches msg.obj, passes that row's _id to
			// tellDB, then stops the loop.
			case MSG_REMOVE_BINDSHIP_RESULT:
				if (items != null) {
					String userjid = (String) msg.obj;
					for (int i = 0; i < items.size(); i++) {
						BindshipModel models = items.get(i);
						if (models.userJid.equals(userjid)) {
							items.remove(i);
							tellDB(models._id, models.userJid);
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
				break;
			case RECEIVER_FRIEND_SUCCESS:
				RuyiToast.show(AddOrNewFriend.this, R.string.receiver_success);
				break;
			case RECEIVER_FRIEND_FAIL:
				RuyiToast.show(AddOrNewFriend.this, R.string.receiver_fail);
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		// Picks the target screen by view id: search by number, or the phonebook list.
		if(v.getId() == R.id.search_friend_layout) {
			Intent addFriendIntent = new Intent(this, SearchFriendByNumber.class);
			startActivity(addFriendIntent);
		}else if(v.getId() == R.id.search_phont_contact) {
			Intent intent = new Intent(AddOrNewFriend.this, PhonebookMain.class);
			startActivity(intent);
		}
	}
	
	/** getContactName */
	public String getContactName(Context context, String mobileNumber) {
		// Returns null for a null or empty number without querying.
		if(mobileNumber == null || mobileNumber.length() == 0) {
			return null;
		}
		
		String name = null;
		// PhoneLookup's filter URI takes the number as its last path segment and finds contacts
		// whose numbers match it.
		Uri personUri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				mobileNumber);
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					personUri,
					new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },
					null, null, null);
			// Only the first matching contact's display name is used.
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor
						.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
				name = cursor.getString(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		// An empty display name is turned into null, so callers have only one no-match case to
		// check.
		if(name == null || name.length() == 0) {
			name = null;
		}
		return name;
	}
}
