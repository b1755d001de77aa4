/*
 * Shows one contact's profile and lets the user act on it: send a message, add the contact, accept
 * a request, star, relabel, add a remark or unbind. onCreate picks one of three forms from the
 * intent: a phone contact with no bindship record, a stranger, or a bound contact. The shared
 * mBindModel drives every later action. Server calls run on plain worker threads and report back
 * as Message codes to MyEventHandler, which runs on the main looper and commits or rolls back
 * changes the UI already showed. A content observer, registered in onResume and removed in onStop,
 * reloads mBindModel when the account-family or message data changes.
 */
package com.eldevan.lele.contacts;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountColumnDef;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountHttp;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.imageloader.ImageUtil;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.common.widget.CommonShareDialog;
import com.eldevan.common.widget.CommonWaittingView;
import com.eldevan.common.widget.GroupPopupWindow;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.YoungMainActivity;
import com.eldevan.lele.database.MessageDBHelper;
import com.eldevan.lele.database.msg.MessageProvider;
import com.eldevan.lele.discovery.SetPermissionActivity;
import com.eldevan.lele.msg.extras.MsgController;
import com.eldevan.lele.qinjia_im.activity.RoomChatActivity;
import com.eldevan.lele.relationship.RelationshipModel;
import com.eldevan.lele.relationship.SetRelationActivity;
import com.gotye.api.bean.GotyeUser;

import java.util.List;

public class FamilyInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private String TAG = "FamilyInfoActivity";
	private HappyTopBarView mTitleLayoutView;
	private LinearLayout mAvatarInfoLayout;
	private ImageView mAvatarImg;
	private TextView mNicknameText;
	private TextView mRuyijidText;
	private ImageView mStarImageView;

	private LinearLayout mGroupLayout;
	private TextView mGroupInfoText;
	private TextView mGroupContentText;
	private ImageView mGroupArrowsImg;
	private TextView mContactinfoLine01;

	private LinearLayout mAreasLayout;
	private TextView mAreasInfoText;
	private TextView mAreasContentText;

	private LinearLayout mSignatureLayout;
	private TextView mSignatureInfoText;
	private TextView mSignatureContentText;

	private LinearLayout mPhonenumberLayout;
	private TextView mPhonenumberInfoText;
	private TextView mPhonenumberContentText;

	private LinearLayout mHasRuyiScrollView;
	private LinearLayout mNoruyiLayout;

	private CommonWaittingView mFamilyinfoWaitingView;
	private TextView mSendmsg;

	/**
	 * Contact being shown. When it is null, onCreate shows the phone-contact form and stops before
	 * the detail rows are bound.
	 */
	private BindshipModel mBindModel;
	private BindShipAccountDBObserver mBindShipChangeObserver;

	private AccountController mAccountCtrl;
	private AccountModel mAccountModel;

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult to tell the
	 * relationship picker apart from the remark editor.
	 */
	private static final int CHOOSE_RELATIONSHIP = 1;
	private static final int INTENT_REMARK = 0;
	/**
	 * Remark typed by the user. When it is non-empty it is shown instead of the nickname.
	 */
	private String mRemarksInfo;
	private GroupPopupWindow mPopup;
	/**
	 * Relationship held before the optimistic change in onActivityResult. MSG_RELATION_END
	 * restores it when the server rejects the change.
	 */
	private int mPrevRelationship;

	private Context mContext;

	/**
	 * Handler codes that share one what-space with MSG_UNBIND_FAMILY_FAIL (0) and
	 * MSG_UNBIND_FAMILY_SUCCESS (1), so every value must stay distinct. The handler treats
	 * MSG_START as a no-op.
	 */
	private static final int MSG_START = 2;
	private static final int MSG_TAG_END = 3;
	private static final int MSG_RELATION_END = 4;
	private static final int MSG_ADD_SUCCESS = 5;// add stranger to friendlist

	/**
	 * Bracket the accept-request call by showing and hiding the waiting view.
	 */
	private static final int MSG_VERIFICATION_START = 100;
	private static final int MSG_VERIFICATION_END = 200;

	private CommonShareDialog mShareDialog;

	/**
	 * Row height in pixels from HeightManager for the current mode. The avatar, the header and the
	 * label widths are all scaled from it.
	 */
	private int mHeight;
	private HeightManager.LELE_MODE mLeleMode;
	private HeightManager mHeightManager;
	private int mIconHeight;
	private int mPadding;
	private int mFontSize;
	private int mButtonHeight;

	public static final String EXTRA_CONTACT_NAME = "contact_name";
	public static final String EXTRA_CONTACT_NUMBER = "contact_number";
	public static final String EXTRA_USERJID = "EXTRA_USERJID";

	public static final String UNBIND_SUCCESS = "unbind_success";
	/**
	 * True when the page was opened from the add-friend flow. MSG_ADD_SUCCESS clears it once the
	 * contact shows up in the bindship list.
	 */
	private boolean mIsForStranger = false;

	/**
	 * Set only on the phone-contact path, from EXTRA_CONTACT_NUMBER.
	 */
	private String mExtraNumber = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactinfo_main);
		mContext = this;
		mHeightManager = TheApplication.mHeightManager;
		mAccountCtrl = TheApplication.mAccountController;
		mAccountModel = mAccountCtrl.getAccountInfo(this, false);
		// With no logged-in account the page toasts and finishes, and none of the view fields get
		// bound.
		if (mAccountModel == null) {
			RuyiToast.show(this,R.string.login_first);
			finish();
		} else {
			mIsForStranger = getIntent().getBooleanExtra(
					AddOrNewFriend.EXTRA_IS_FOR_STRANGER, false);
			String userJid = getIntent().getStringExtra(EXTRA_USERJID);
			mBindModel = (BindshipModel) getIntent().getSerializableExtra(
					"msgModel");

			// Falls back to a lookup by jid when no serialized model was passed. Both sources may
			// fail, which leaves the model null and selects the phone-contact form.
			if (mBindModel == null && userJid != null) {
				mBindModel = AccountDB
						.getBindshipModelByUserJid(this, userJid);
			}

			// Young mode uses the Children sizes and every other mode uses the Parent sizes.
			if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
				mLeleMode = HeightManager.LELE_MODE.Children;
			} else {
				mLeleMode = HeightManager.LELE_MODE.Parent;
			}
			mHeight = (int) mHeightManager.getLeleMsgListHeight(mLeleMode);
			mPadding = mHeightManager.getLeleLeftMargin(mLeleMode);
			mIconHeight = mHeightManager.getLeleIconHeight(mLeleMode);
			mFontSize = TheApplication.mFontManager
					.getLeleTitleSize(mLeleMode);
			mButtonHeight = (int) mHeightManager
					.getLeleBottomHeight(mLeleMode);

			mHasRuyiScrollView = (LinearLayout) findViewById(R.id.contactinfo_hasRuyiLayout);
			mFamilyinfoWaitingView = (CommonWaittingView) findViewById(R.id.familyinfo_waitingView);

			mNoruyiLayout = (LinearLayout) findViewById(R.id.contactinfo_noRuyilayout);

			mSendmsg = (TextView) findViewById(R.id.sendmsg_to_family);
			mSendmsg.getLayoutParams().height = mButtonHeight;
			mSendmsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
			mSendmsg.setOnClickListener(this);
			mFamilyinfoWaitingView
					.setOrientation(LinearLayout.VERTICAL);
			mFamilyinfoWaitingView.setMessageText(R.string.sendverfication_inginfo);
			// positive == 2 marks a request started by the peer, so the button accepts it; any
			// other value offers to send a request. onClick branches on the same test.
			if (mIsForStranger) {
				if (mBindModel.positive == 2) {
					mSendmsg.setText(R.string.pass_verification);
				} else {
					mSendmsg.setText(R.string.addtocontactlist);
				}
			} else {
				// A bound contact keeps the button text from the layout.
				if (mBindModel == null) {
					mSendmsg.setText(R.string.contact_send_invite);
				}
			}

			// Both forms use the top bar and the avatar header, so these are set up before the
			// branch.
			initTopbarView();
			initAvatarInfoView();

			// Unregistered phone contact: the name and number come from the intent extras. The
			// early return leaves the group, area, signature, phone and gender fields unbound, so
			// later code that touches them must check mBindModel first.
			if (mBindModel == null) {
				mHasRuyiScrollView.setVisibility(View.GONE);
				mNoruyiLayout.setVisibility(View.VISIBLE);
				mNoruyiLayout.getLayoutParams().height = this.mHeight;

				mExtraNumber = getIntent().getStringExtra(EXTRA_CONTACT_NUMBER);
				String name = getIntent().getStringExtra(EXTRA_CONTACT_NAME);
				mNicknameText.setText(name);
				mRuyijidText.setText(String.format(
						getString(R.string.contactinfo_number), mExtraNumber));

				TextView noMsgText = (TextView) findViewById(R.id.contactinfo_noMessage);
				noMsgText.getLayoutParams().height = mButtonHeight;
				noMsgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
				noMsgText.setText(String.format(
						getString(R.string.contact_notregisterlele), name));
				return;
			}

			mRemarksInfo = mBindModel.remark;

			mNoruyiLayout.setVisibility(View.GONE);
			initAvatarInfoLayout();
			initGroupLayout();
			initAreasLayout();
			initSignatureLayout();
			initPhonenumberLayout();
			initContactGenderLayout();
			// Strangers have no relationship to edit. MSG_ADD_SUCCESS makes the group row and its
			// divider visible again.
			if (mIsForStranger) {
				mGroupLayout.setVisibility(View.GONE);
				mContactinfoLine01.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Handler codes for the unbind result. They must not collide with the MSG_ constants above.
	 */
	private final int MSG_UNBIND_FAMILY_FAIL = 0;
	private final int MSG_UNBIND_FAMILY_SUCCESS = 1;

	/**
	 * Handles results on the looper given at construction. All view updates and model rollbacks
	 * that follow worker threads happen here.
	 */
	private class MyEventHandler extends Handler {
		public MyEventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UNBIND_FAMILY_FAIL:
				RuyiToast.show(FamilyInfoActivity.this,R.string.unbind_family_fail);
				break;
			case MSG_UNBIND_FAMILY_SUCCESS:
				// Unbind succeeded: removes the bindship row, deletes the stored messages and the
				// recent-message entry for this user, then finishes and jumps to the main screen.
				String userId = mBindModel.userJid;

				AccountDB.remoteBindship(FamilyInfoActivity.this,
						mBindModel._id, userId);
				// clear db for unbound family
				MessageProvider.deleteMessage(FamilyInfoActivity.this, userId);
				MessageDBHelper.deleteOneRecentMsg(mContext, userId, null, 6000,
						mAccountModel.user_jid);
				RuyiToast.show(FamilyInfoActivity.this,R.string.unbind_family_success);

				finish();

				YoungMainActivity.jumpToMainActivity(FamilyInfoActivity.this);

				break;
			case MSG_START:
				break;
			case MSG_RELATION_END:
				// arg1 is the server state from onChangeRelationshipIndicator, and 1 means the
				// model already holds the new value. Example: previous value 1 (friend), user
				// chose 2 (family), server returns 0, so the model goes back to 1 and the label
				// reads friend.
				if (msg.arg1 == 1) {
					mGroupContentText.setText(getRelationshipString());
				} else {
					mBindModel.setRelationShip(mPrevRelationship);
					mGroupContentText.setText(getRelationshipString());
					RuyiToast.show(FamilyInfoActivity.this,R.string.updata_info_fail);
				}
				break;
			case MSG_TAG_END:
				// if msg.arg1 == 1, change success, or else fail
				if (msg.arg1 != 1) {
					// onChangeStarIndicator already flipped the star before the request, so a
					// failure flips it back to match the server.
					if (mBindModel.getIsStarred()) {
						mBindModel.removeStar();
						mStarImageView.setVisibility(View.INVISIBLE);
					} else {
						mBindModel.addStar();
						mStarImageView.setVisibility(View.VISIBLE);
					}
					RuyiToast.show(FamilyInfoActivity.this,R.string.updata_info_fail);
				}

				break;
			// Posted by the observer when the contact is found in the bindship list. It switches
			// the page to the bound-contact form: menu button, relationship row, and a
			// send-message label.
			case MSG_ADD_SUCCESS:
				mIsForStranger = false;
				mTitleLayoutView.setRightAddRelaVisible(true);
				mTitleLayoutView
						.setRightAddBackground(R.drawable.icon_threedot);
				mGroupLayout.setVisibility(View.VISIBLE);
				mContactinfoLine01.setVisibility(View.VISIBLE);
				
				mSendmsg.setText(R.string.send_msg);
				break;
			case MSG_VERIFICATION_START:
				mFamilyinfoWaitingView.setVisibility(View.VISIBLE);
				break;
			case MSG_VERIFICATION_END:
				mFamilyinfoWaitingView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The field initializer runs during construction on the main thread, so myLooper is the main
	 * looper and every handler message touches views safely.
	 */
	private MyEventHandler mEventHandler = new MyEventHandler(
			Looper.myLooper());

	@Override
	protected void onResume() {
		super.onResume();
		// One observer is reused across resumes so that onStop unregisters the same object that
		// was registered.
		if (mBindShipChangeObserver == null) {
			mBindShipChangeObserver = new BindShipAccountDBObserver(
					mEventHandler);
		}
		
		// notifyForDescendants is true, so changes under any child URI of these two also fire
		// onChange.
		getContentResolver().registerContentObserver(AccountDB.getAccountFamilyUri(this), true, mBindShipChangeObserver);
		
		getContentResolver().registerContentObserver(
				MessageProvider.getMessageUri(this), true,
				mBindShipChangeObserver);

		// The avatar is reloaded on every resume to pick up changes made while another screen was
		// on top.
		if (mBindModel != null)
			BitmapUtil.getBitMapFromSdCard(FamilyInfoActivity.this,
					mAvatarImg, mBindModel.userJid, 2);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the registration in onResume. While stopped, mBindModel is not refreshed.
		getContentResolver().unregisterContentObserver(mBindShipChangeObserver);
	}

	private void initAvatarInfoView() {
		mAvatarInfoLayout = (LinearLayout) findViewById(R.id.avatarinfoLayout);
		mAvatarImg = (ImageView) findViewById(R.id.contactinfo_avatarImg);
		mNicknameText = (TextView) findViewById(R.id.contactinfo_nickname);
		mRuyijidText = (TextView) findViewById(R.id.contactinfo_ruyijid);

		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) mAvatarImg
				.getLayoutParams();
		// Example: mHeight 80 gives a 120x120 avatar inside a 160-pixel header.
		lp1.height = (int) (mHeight * 1.5);
		lp1.width = (int) (mHeight * 1.5);

		mAvatarInfoLayout.getLayoutParams().height = mHeight * 2;
		mAvatarInfoLayout.setPadding(mPadding, 0, mPadding, 0);
		// The nickname is drawn 10 pixels larger than the other text.
		mNicknameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize + 10);
		mRuyijidText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

		mStarImageView = (ImageView) findViewById(R.id.star_imageview);
		if (mBindModel != null && mBindModel.getIsStarred()) {
			mStarImageView.setVisibility(View.VISIBLE);
		} else {
			mStarImageView.setVisibility(View.GONE);
		}
	}

	// topbar
	private void initTopbarView() {
		mTitleLayoutView = (HappyTopBarView) findViewById(R.id.contactinfo_topbarview);
		mTitleLayoutView.setRightSearchRelaVisible(false);
		// The menu is hidden for strangers and phone contacts because every menu action needs a
		// bound model.
		if (mIsForStranger || mBindModel == null) {
			mTitleLayoutView.setRightAddRelaVisible(false);
		} else {
			mTitleLayoutView.setRightAddBackground(R.drawable.icon_threedot);
		}
		mTitleLayoutView
				.setOnRightAddClickListener(new HappyTopBarView.OnRightAddClickListener() {
					@Override
					public void onRightAddClickListener() {
						// Refreshed before each show so the star item text matches the current
						// state.
						initOptionView();
						mPopup.showPopup(mTitleLayoutView);
					}
				});
		if (mBindModel == null) {
			mTitleLayoutView.setLeftText(R.string.contact_detail);
		} else {
			mTitleLayoutView.setLeftText(R.string.bind_family_info);
		}
		mTitleLayoutView
				.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {

					@Override
					public void onLeftImageClickListener() {
						finish();
					}
				});
	}

	private void initOptionView() {
		// The popup and its listener are built once; later calls only refresh the labels.
		if (mPopup == null) {
			// set title
			String[] item = getResources().getStringArray(
					R.array.contactinfo_option);
			// Icons for menu positions 0 to 2.
			int[] icon = new int[] { R.drawable.set_note,
					R.drawable.set_asterisk, R.drawable.delete_friend };
			// 初始化
			mPopup = new GroupPopupWindow(this, item, icon);
			mPopup.setItemClick(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					// Positions follow the string array order: 0 remark, 1 star toggle, 2 unbind,
					// 3 privacy settings for this friend.
					switch (position) {
					case 0:
						// 设置备注名
						intent.setClass(FamilyInfoActivity.this,
								FamilyRemarkActivity.class);
						intent.putExtra("msgModel", mBindModel);
						startActivityForResult(intent, INTENT_REMARK);
						break;
					case 1:
						// 标星联系人
						onChangeStarIndicator();
						break;
					case 3:
						// 隐私设置
						intent.setClass(FamilyInfoActivity.this,
								SetPermissionActivity.class);
						intent.putExtra(
								"extra_is_set_single_friend",
								true);
						intent.putExtra("extra_my_friend_userjid", mBindModel.userJid);
						startActivity(intent);
						break;
					case 2:
						// 解除绑定
						unBindDialog();
						break;
					default:
						break;
					}
					// The popup closes after any item, including positions the switch ignores.
					mPopup.hiddenPopup();
				}
			});
		}
		String[] string;
		// The cancel_star array replaces the star label when the contact is starred. It must keep
		// the same item order so the positions above still match.
		if (mBindModel.getIsStarred()) {
			string = getResources().getStringArray(
					R.array.contactinfo_option_cancel_star);
		} else {
			string = getResources()
					.getStringArray(R.array.contactinfo_option);
		}
		mPopup.updateMenuItem(string);
	}

	private void onChangeStarIndicator() {
		// toggle, if currently on, it means we will set star off
		if (mBindModel.getIsStarred()) {
			// The UI and the model change before the server replies. MSG_TAG_END undoes the change
			// on failure.
			mBindModel.removeStar();
			mStarImageView.setVisibility(View.GONE);
		} else {
			mBindModel.addStar();
			mStarImageView.setVisibility(View.VISIBLE);
		}
		// Worker thread that sends the new star tag with -1 in the relationship slot. A state of 1
		// also writes the star to the local database, and the state returns to the handler as
		// arg1.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				mEventHandler.sendEmptyMessage(MSG_START);
				// request server
				int state = mAccountCtrl.setStarTagOrRelationship(
						FamilyInfoActivity.this, mAccountModel.sessionId,
						mAccountModel.user_jid, mBindModel.userJid,
						mBindModel.positive, mBindModel.getStarTag(), -1);
				// local set
				if (state == 1) {
					// The database is written only after the server accepted the change, so on
					// failure the stored star is untouched while the handler reverts the in-memory
					// value.
					AccountDB.updateBindshipOfStar(FamilyInfoActivity.this,
							mBindModel.userJid, mBindModel.getStarTag(), -1);
				}
				Message msg = mEventHandler.obtainMessage(MSG_TAG_END);
				msg.arg1 = state;
				mEventHandler.sendMessage(msg);
			}
		});
		t.start();
	}

	/**
	 * The caller already set the relationship optimistically. On success this sets it again and
	 * stores it with -1 in the star slot, and the state goes to MSG_RELATION_END.
	 */
	private void onChangeRelationshipIndicator(final int targetRelationship) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				mEventHandler.sendEmptyMessage(MSG_START);
				// request server
				int state = mAccountCtrl.setStarTagOrRelationship(
						FamilyInfoActivity.this, mAccountModel.sessionId,
						mAccountModel.user_jid, mBindModel.userJid,
						mBindModel.positive, -1, targetRelationship);
				// local set
				if (state == 1) {
					mBindModel.setRelationShip(targetRelationship);
					AccountDB.updateBindshipOfStar(FamilyInfoActivity.this,
							mBindModel.userJid, -1,
							mBindModel.getRelationShip());
				}
				Message msg = mEventHandler.obtainMessage(MSG_RELATION_END);
				msg.arg1 = state;
				mEventHandler.sendMessage(msg);
			}
		});
		t.start();

	}

	/**
	 * 初始化头像信息
	 */
	private void initAvatarInfoLayout() {
		// Example: a peer_nickname of null, empty or the literal text "null" falls back to
		// userJid. A non-empty remark is shown instead of either.
		String nickName = (mBindModel.peer_nickname != null
				&& mBindModel.peer_nickname.length() > 0
				&& !mBindModel.peer_nickname.equals("null")) ? mBindModel.peer_nickname
				: mBindModel.userJid + "";
		// set nick name
		mNicknameText.setText(mRemarksInfo != null
				&& mRemarksInfo.length() != 0 ? mRemarksInfo : nickName);
		mRuyijidText.setText(String.format(
				getString(R.string.bind_search_ruyimember), mBindModel.userJid));
	}

	/**
	 * 初始化分组
	 */
	private void initGroupLayout() {
		mGroupLayout = (LinearLayout) findViewById(R.id.contactgroupLayout);
		mGroupInfoText = (TextView) findViewById(R.id.groupInfoText);
		mGroupContentText = (TextView) findViewById(R.id.groupContentText);
		mContactinfoLine01 = (TextView) findViewById(R.id.contactinfo_line01);

		// The label width is 1.5 times the row height, and every detail row uses the same width so
		// the values line up.
		mGroupInfoText.getLayoutParams().width = (int) (mHeight * 1.5);
		mGroupLayout.getLayoutParams().height = mHeight;
		mGroupLayout.setPadding(mPadding, 0, mPadding, 0);
		mGroupContentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mGroupInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

		// The chosen relationship comes back through onActivityResult under CHOOSE_RELATIONSHIP.
		mGroupLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// start activity for set Relationship
				Intent relationIntent = new Intent(FamilyInfoActivity.this,
						SetRelationActivity.class);
				startActivityForResult(relationIntent, CHOOSE_RELATIONSHIP);
			}
		});
		mGroupContentText.setText(getRelationshipString());
	}

	/**
	 * Returns a string resource id, not text: 2 maps to family, 1 maps to friend, and any other
	 * value, for example 0, maps to unknown.
	 */
	private int getRelationshipString() {
		return mBindModel.getRelationShip() == 2 ? R.string.sendverfication_group_family
				: (mBindModel.getRelationShip() == 1 ? R.string.sendverfication_group_friend
						: R.string.sendverfication_group_unknown);
	}

	/**
	 * 初始化个性签名
	 */
	private void initSignatureLayout() {
		// Only sizes the signature row; no content is set here.
		mSignatureLayout = (LinearLayout) findViewById(R.id.signatureLayout);
		mSignatureInfoText = (TextView) findViewById(R.id.signatureInfoText);
		mSignatureContentText = (TextView) findViewById(R.id.signatureContentText);

		mSignatureInfoText.getLayoutParams().width = (int) (mHeight * 1.5);
		mSignatureLayout.getLayoutParams().height = mHeight;
		mSignatureLayout.setPadding(mPadding, 0, mPadding, 0);
		mSignatureContentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mSignatureInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
	}

	/**
	 * 初始化地区
	 */
	private void initAreasLayout() {
		// Only sizes the area row; no content is set here.
		mAreasLayout = (LinearLayout) findViewById(R.id.contactAreasLayout);
		mAreasInfoText = (TextView) findViewById(R.id.areasInfoText);
		mAreasContentText = (TextView) findViewById(R.id.areasContentText);

		mAreasInfoText.getLayoutParams().width = (int) (mHeight * 1.5);
		mAreasLayout.getLayoutParams().height = this.mHeight;
		mAreasLayout.setPadding(mPadding, 0, mPadding, 0);
		mAreasInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mAreasContentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
	}

	private void initPhonenumberLayout() {
		mPhonenumberLayout = (LinearLayout) findViewById(R.id.phonenumberLayout);
		mPhonenumberInfoText = (TextView) findViewById(R.id.phonenumberInfoText);
		mPhonenumberContentText = (TextView) findViewById(R.id.phonenumberContentText);

		mPhonenumberInfoText.getLayoutParams().width = (int) (mHeight * 1.5);
		mPhonenumberLayout.getLayoutParams().height = this.mHeight;
		mPhonenumberLayout.setPadding(mPadding, 0, mPadding, 0);
		mPhonenumberInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mPhonenumberContentText
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

		// A null mobile leaves the row as the layout has it. The literal "null" or an empty string
		// counts as unset and disables the row.
		if (mBindModel != null && mBindModel.mobile != null) {
			if (mBindModel.mobile.equals("null")
					|| mBindModel.mobile.length() <= 0) {
				mPhonenumberContentText.setText(R.string.family_info_unsetting);
				mPhonenumberLayout.setEnabled(false);
				mPhonenumberLayout.setOnClickListener(null);
			} else {
				mPhonenumberContentText.setText(mBindModel.mobile);
				mPhonenumberLayout.setEnabled(true);
				mPhonenumberLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// ACTION_DIAL opens the dialer with the number filled in and does not
						// place the call itself.
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:"
								+ mBindModel.mobile));
						startActivity(intent);
					}
				});
			}

		}

	}

	private void initContactGenderLayout() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.contact_gender_Layout);
		TextView genderInfoText = (TextView) findViewById(R.id.contact_gender_InfoText);
		TextView gengderContentText = (TextView) findViewById(R.id.contact_gender_ContentText);

		genderInfoText.getLayoutParams().width = (int) (mHeight * 1.5);
		layout.getLayoutParams().height = this.mHeight;
		layout.setPadding(mPadding, 0, mPadding, 0);
		genderInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		gengderContentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

		if(mBindModel != null){
			// -1 means unset, 0 woman, 1 man. Any other value keeps the layout's text.
			switch (mBindModel.gender) {
			case -1:
				gengderContentText.setText(R.string.family_info_unsetting);
				break;
			case 0:
				gengderContentText.setText(R.string.woman);
				break;
			case 1:
				gengderContentText.setText(R.string.man);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendmsg_to_family:
			// Three branches: a stranger sends or accepts a request, a phone contact gets an
			// invite share, and a bound contact opens the chat.
			if (mIsForStranger) {
				// 加亲友
				if (mBindModel.positive != 2) {
					// A request not yet started by the peer goes to SendVerification with the
					// nickname, the jid and the whole model.
					Intent intent = new Intent();
					intent.setClass(this, SendVerification.class);
					intent.putExtra(SendVerification.EXTRA_NICKNAME,
							mBindModel.peer_nickname);
					intent.putExtra(SendVerification.EXTRA_USERJID,
							mBindModel.userJid);
					intent.putExtra("msgModel", mBindModel);
					startActivity(intent);
				} else {
					// 同意对方发起的加亲友请求
					Thread messageThread = new Thread(new Runnable() {
						@Override
						public void run() {
							// Runs off the main thread, so the waiting view is toggled through the
							// handler.
							mEventHandler.sendEmptyMessage(MSG_VERIFICATION_START);
							ResponseJson result = AccountHttp
									.replyGeneralBindRequest(
											FamilyInfoActivity.this,
											1,
											mAccountModel.user_jid,
											String.valueOf(mBindModel.userJid),
											mAccountModel.sessionId);
							// A null response or any head.result other than 1 counts as failure.
							// The toast is posted to the handler so it runs on the main thread.
							if (result == null || result.head.result != 1) {
								mEventHandler.sendEmptyMessage(MSG_VERIFICATION_END);
								mEventHandler.post(new Runnable() {
									@Override
									public void run() {
										RuyiToast.show(FamilyInfoActivity.this, R.string.updata_info_fail);
									}
								});
								return;
							}
							// On success the peer is told with rich message type 1904, whose extra
							// text has the form display=<text>;key=<bindType>;value=<positive>.
							// Example: bindType 0 and positive 2 end in ";key=0;value=2".
							MsgController mMsgController = MsgController
									.getInstance(getApplicationContext());
							mMsgController.sendRichMessage(
									1904,
									mAccountModel.user_jid,
									mAccountModel.getDisplayName(),
									String.valueOf(mAccountModel.icon),
									String.valueOf(mBindModel.userJid),
									mBindModel.getDisplayName(),
									String.valueOf(mBindModel.iconResLocal),
									"display="
											+ getString(
													R.string.peer_agree_to_bind,
													mAccountModel.user_jid)
											+ ";key="
											+ mBindModel.bindType
											+ ";value="
											+ mBindModel.positive);
							// Stores bind status 1 for this contact in the local family table
							// before the waiting view is hidden.
							AccountDB
									.updataBindshipColumn(
											FamilyInfoActivity.this,
											mBindModel.userJid,
											AccountColumnDef.C_FAMILY_BIND_STATUS,
											1);
							mEventHandler
									.sendEmptyMessage(MSG_VERIFICATION_END);
						}
					});
					messageThread.start();
				}
			} else {
				if (mBindModel == null) {
					// Tapping again while the share dialog is showing does nothing.
					if (mShareDialog != null && mShareDialog.isShowing()) {
						return;
					}
					String[] shareUrl = getResources().getStringArray(
							R.array.lele_share_url);
					String[] shareTitle = new String[] {
							String.format(
									getString(R.string.contact_send_invite_message),
									mAccountModel.user_jid),
							getString(R.string.app_name) };
					// The subtitle array is an empty string followed by the invite text twice.
					String[] shareSubTitle = new String[] { "", shareTitle[0],
							shareTitle[0] };
					Bitmap shareIcon = ImageUtil.updateImage(this,
							R.drawable.ruyi_liwubao_icon);
					mShareDialog = new CommonShareDialog(this, shareTitle,
							getPackageName(), shareSubTitle, shareUrl,
							shareIcon,
							1);
				} else {
					// Any exception while building or starting the chat is swallowed, which leaves
					// this page open.
					try {
						// start RoomChatActivity
						Intent intent = new Intent(this, RoomChatActivity.class);
						GotyeUser user = new GotyeUser(mBindModel.userJid);
						user.setNickName(mBindModel.getDisplayName());
						user.setUserIcon(mBindModel.iconResLocal + "");
						intent.putExtra("extra_target_object",
								user);
						startActivity(intent);
						// The page finishes, so going back from the chat skips this screen.
						finish();
					} catch (Exception e) {
					}

				}
			}
			break;
		}
	}

	/**
	 * The dialog body names the contact as currently shown, which is the remark if one is set,
	 * else the nickname.
	 */
	private void unBindDialog() {
		LeleDialog dialog = new LeleDialog(this);
		dialog.setDialogHeadTitle(R.string.unbind_sure);
		String nickName = mNicknameText.getText().toString();
		dialog.setDialogBodyMessage(FamilyInfoActivity.this.getString(
				R.string.is_agree_unbind, nickName));
		dialog.setDialogBottomTitle(R.string.save);
		dialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
			@Override
			public void dialogBottomClickListener() {
				Thread unBindNumThread = new Thread(new Runnable() {
					@Override
					public void run() {
						ResponseJson result = null;
						// The reply value 0 is sent here, where accepting sends 1. bindType 1 uses
						// the Weixin call with the jid parsed as an Integer. positive 2 puts the
						// own jid first, and any other value puts the peer's jid first.
						if (mBindModel.bindType == 1) {
							result = AccountHttp.replyWeixinBindRequest(
									FamilyInfoActivity.this,
									0,
									mAccountModel.user_jid,
									Integer.valueOf(mBindModel.userJid),
									mAccountModel.sessionId);
						} else if (mBindModel.positive == 2) {
							result = AccountHttp
									.replyGeneralBindRequest(
											FamilyInfoActivity.this,
											0,
											mAccountModel.user_jid,
											mBindModel.userJid,
											mAccountModel.sessionId);
						} else {
							result = AccountHttp
									.replyGeneralBindRequest(
											FamilyInfoActivity.this,
											0,
											mBindModel.userJid,
											mAccountModel.user_jid,
											mAccountModel.sessionId);
						}
						// Both 1 and -5 count as success. The peer is then told with rich message
						// type 1905, in the same display/key/value format as 1904.
						if (result != null
								&& (result.head.result == 1 || result.head.result == -5)) {
							// send message to contacts for unbind successfully
							MsgController mMsgController = MsgController
									.getInstance(getApplicationContext());
							mMsgController.sendRichMessage(
									1905,
									mAccountModel.user_jid,
									mAccountModel.getDisplayName(),
									String.valueOf(mAccountModel.icon),
									mBindModel.userJid,
									mBindModel.getDisplayName(),
									String.valueOf(mBindModel.iconResLocal),
									"display="
											+ getString(
													R.string.peer_unbind_to_you,
													mAccountModel.user_jid)
											+ ";key="
											+ mBindModel.bindType
											+ ";value="
											+ mBindModel.positive);
							// Local clean-up and the navigation away happen on the main thread in
							// MSG_UNBIND_FAMILY_SUCCESS.
							mEventHandler
									.sendEmptyMessage(MSG_UNBIND_FAMILY_SUCCESS);
						} else {
							mEventHandler
									.sendEmptyMessage(MSG_UNBIND_FAMILY_FAIL);
						}
					}
				});
				unBindNumThread.start();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without data are ignored.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			// relationship
			case CHOOSE_RELATIONSHIP:
				RelationshipModel model = data
						.getParcelableExtra("relationship");
				if (model != null) {
					mGroupContentText.setText(model.mName);
					// Saves the old value before the optimistic change so that MSG_RELATION_END
					// can restore it.
					mPrevRelationship = mBindModel.getRelationShip();
					mBindModel.setRelationShip(model.mId);
					// change to server and db
					onChangeRelationshipIndicator(model.mId);
				}
				break;
			case INTENT_REMARK:
				// change remarks
				mRemarksInfo = data.getStringExtra("Remark");
				mBindModel.remark = mRemarksInfo;
				String nickName = (mBindModel.peer_nickname != null
						&& mBindModel.peer_nickname.length() > 0 && !mBindModel.peer_nickname
						.equals("null")) ? mBindModel.peer_nickname : mBindModel.userJid
						+ "";
				mNicknameText.setText(mRemarksInfo != null
						&& mRemarksInfo.length() != 0 ? mRemarksInfo : nickName);
				break;
			default:
				break;
			}
		}
	}

	// add bind account change observer
	public class BindShipAccountDBObserver extends ContentObserver {
		private Handler mHandler;

		public BindShipAccountDBObserver(Handler handler) {
			super(handler);
			mHandler = handler;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// nothing to refresh for a contact that is not bound
			if (mBindModel == null) {
				return;
			}
			// Loads the full bindship list and matches it by jid. A match replaces mBindModel and
			// posts MSG_ADD_SUCCESS every time the contact is found, whatever changed. An empty
			// list or no match leaves the page as it is.
			List<BindshipModel> bindShips = AccountDB.getAllshipList(FamilyInfoActivity.this,
					null, false);
			if (bindShips == null || bindShips.size() <= 0) {
				return;
			}
			for (BindshipModel ship : bindShips) {
				if (ship.userJid.equals(mBindModel.userJid)) {
					mBindModel = ship;// update
					mHandler.sendEmptyMessage(MSG_ADD_SUCCESS);// add friend
																// success
					break;
				}
			}

		}
	}

}
