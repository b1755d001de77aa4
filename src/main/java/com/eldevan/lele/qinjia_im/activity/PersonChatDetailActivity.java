/*
 * Detail screen for a one-to-one chat partner, built from the GotyeUser passed in the intent. In
 * _onCreate it looks up the local bindship record by the user's username, loads the current
 * account, and derives row height, padding and font size from the stored mode before initView
 * applies them. A single onClick dispatches by view id: the user row opens contact info, the add
 * row starts group-chat creation with this person, the picture row opens the chat's pictures, and
 * the clear row asks for confirmation before deleting the history. Both the top-bar back control
 * and the back key return RESULT_OK with an "isRefreshChatMessage" flag telling the caller whether
 * history was deleted.
 */
package com.eldevan.lele.qinjia_im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.ui.HeightManager.LELE_MODE;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.contacts.ContactInfoActivity;
import com.eldevan.lele.database.MessageDBHelper;
import com.eldevan.lele.database.msg.MessageProvider;
import com.eldevan.lele.msg.MsgChatPictureActivity;
import com.eldevan.lele.msg.extras.MsgModel;
import com.gotye.api.bean.GotyeUser;

/**
 * 个人聊天详细资料页面
 * 
 * 
 */
public class PersonChatDetailActivity extends GotyeApiActivity implements View.OnClickListener {

	private String TAG = "PersonChatDetailActivity";
	private Context mContext;
	private GotyeUser mGotyeUser = null;
	private LinearLayout mPersonUserLy;
	private ImageView mUsericon;
	private TextView mUserName;
	
	private LinearLayout mPersonAddLy;
	private RelativeLayout mPersonChatImageRl;
	private TextView mPersonChatImageText;

	private HappyTopBarView mPersonDetailsTitle;
	private RelativeLayout mPersonClearChatRl;
	private TextView mPersonClearChatText;
	private LELE_MODE mLeleMode;
	private int mHeight;
	private int mPadding;
	private int mFontSize;
	/**
	 * Only the confirm button of the clear-history dialog sets this to true. Both exit paths
	 * report it to the caller.
	 */
	private boolean isDeleteChatMessage = false;
	private BindshipModel mBindshipModel;
	private AccountModel mAccountModel;

	@Override
	protected void _onCreate(Bundle savedInstanceState) {
		super._onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.details_chat_info_person);
		mContext = this;
		// The caller must supply a GotyeUser under this key, because the next statement
		// dereferences it straight away.
		mGotyeUser = (GotyeUser) getIntent().getSerializableExtra(
				"extra_target_object");
		
		// This is null when there is no local binding for the username. initView and the user-row
		// click check for that case.
		mBindshipModel = AccountDB.getOneBindship(this, mGotyeUser.getUsername());		
		
		// Kept so that clearing history can pass the current account's user_jid when deleting the
		// recent-message entry.
		mAccountModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
		
		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
			mLeleMode = LELE_MODE.Children;
		} else {
			mLeleMode = LELE_MODE.Parent;
		}
		// All three metrics are computed before initView, which applies them to both rows.
		mHeight = (int) TheApplication.mHeightManager
				.getLeleMsgListHeight(mLeleMode);
		mPadding = TheApplication.mHeightManager.getLeleLeftMargin(mLeleMode);
		mFontSize = TheApplication.mFontManager.getLeleTitleSize(mLeleMode);
		initTitle();
		initView();
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		mPersonUserLy = (LinearLayout) findViewById(R.id.ly_person_user);
		mUsericon = (ImageView) findViewById(R.id.icon_person_user);
		mUserName = (TextView) findViewById(R.id.info_person_username);

		mPersonAddLy = (LinearLayout) findViewById(R.id.ly_person_add);
		mPersonChatImageRl = (RelativeLayout) findViewById(R.id.rl_person_chat_image);
		mPersonChatImageText = (TextView) findViewById(R.id.desc_person_chat_image);
		
		mPersonChatImageRl.getLayoutParams().height = mHeight;
		mPersonChatImageRl.setPadding(mPadding, 0, mPadding, 0);
		mPersonChatImageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		
		mPersonClearChatRl = (RelativeLayout) findViewById(R.id.rl_person_clear_chat_register);
		mPersonClearChatText = (TextView) findViewById(R.id.desc_person_clear_chat_register);
		mPersonClearChatRl.getLayoutParams().height = mHeight;
		mPersonClearChatRl.setPadding(mPadding, 0, mPadding, 0);
		mPersonClearChatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		
		// The avatar and nickname are filled only when a bindship exists; otherwise the views keep
		// their layout defaults.
		if (mBindshipModel != null) {
			BitmapUtil.getBitMapFromSdCard(mContext, mUsericon, mBindshipModel.userJid, 2);
			mUserName.setText(mGotyeUser.getNickName());
		}

	
		// All four areas share this activity's onClick, which tells them apart with a switch on
		// v.getId().
		mPersonAddLy.setOnClickListener(this);
		mPersonUserLy.setOnClickListener(this);
		
		mPersonChatImageRl.setOnClickListener(this);
		mPersonClearChatRl.setOnClickListener(this);

	}

	private void initTitle() {
		mPersonDetailsTitle = (HappyTopBarView) findViewById(R.id.person_details_title);
		mPersonDetailsTitle.setRightSearchRelaVisible(false);
		mPersonDetailsTitle.setRightAddRelaVisible(false);
		mPersonDetailsTitle.setLeftText(R.string.details_chat_info);
		mPersonDetailsTitle
				.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
					@Override
					public void onLeftImageClickListener() {
						// This puts the same result as onBackPressed, so the caller gets the flag
						// whichever way the screen is left.
						Intent intent = new Intent();
						intent.putExtra("isRefreshChatMessage",
								isDeleteChatMessage);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
	}

	/**
	 * 返回键监听
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("isRefreshChatMessage", isDeleteChatMessage);
		setResult(RESULT_OK, intent);
		// setResult must come before super.onBackPressed, which finishes the activity, or the
		// result would not reach the caller.
		super.onBackPressed();
	}

	/**
	 * 单击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_person_user:
			// The contact screen is opened only for a real JID: it must be non-null, non-empty,
			// and not the literal text "null". Otherwise the tap does nothing.
			if (mBindshipModel != null
					&& mBindshipModel.userJid != null
					&& mBindshipModel.userJid.length() > 0
					&& !mBindshipModel.userJid.equals("null")) {
				Intent intent_info = new Intent();
				intent_info.setClass(mContext, ContactInfoActivity.class);
				intent_info.putExtra("msgModel", mBindshipModel);
				intent_info.putExtra("EXTRA_USERJID", mBindshipModel.userJid);
				startActivity(intent_info);
			}
			break;	
		case R.id.ly_person_add:
			Intent intent = new Intent(this, StartGroupChatActivity.class);
			// The flag asks for a new group chat, and the bindship is passed as its initial
			// member.
			intent.putExtra("whetherCreateGroupChat", true);
			intent.putExtra("group_member", mBindshipModel);
			startActivity(intent);
			break;
		case R.id.rl_person_chat_image:
			Intent intentPerson = new Intent(this,
					MsgChatPictureActivity.class);
			intentPerson.putExtra("extra_target_object", mGotyeUser);
			startActivity(intentPerson);
			break;

		// 删除聊天记录
		case R.id.rl_person_clear_chat_register:
			showUseDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示删除聊天记录确认的弹出框
	 */
	private void showUseDialog() {
		final LeleDialog clearChat = new LeleDialog(mContext);
		clearChat.setDialogHeadTitle(R.string.option_title);
		// The partner's nickname is formatted into the confirmation text.
		clearChat.setDialogBodyMessage(getString(
				R.string.details_sure_delete_friend_chat_logs,
				mGotyeUser.getNickName()));
		clearChat.setDialogBottomTitle(R.string.title_comfirm);
		clearChat.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
			@Override
			public void dialogBottomClickListener() {
				// The flag is set first, so a later exit reports a refresh. Messages are then
				// deleted by the partner's username, and the recent-chat entry for this user-chat
				// action is removed for the current account.
				isDeleteChatMessage = true;
				String userId = mGotyeUser.getUsername();
				RuyiToast.show(PersonChatDetailActivity.this,
						R.string.delete_finish);
				MessageProvider.deleteMessage(mContext, userId);
				clearChat.dialogHide();
				
				MessageDBHelper.deleteRecentMsgContent(mContext, userId, null, 
						MsgModel.ACTION_GOTYE_CHAT_USER, mAccountModel.user_jid);
			}
		});
	}

}
