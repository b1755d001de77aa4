/*
 * Shows the signed-in account's bind requests and existing binds, and lets the user agree to,
 * cancel or undo each one after a confirm dialog; two extra rows open search screens. onCreate
 * reads the account, loads the local list from AccountDB into items, registers an observer on the
 * family URI and starts a server fetch. The observer re-reads items whenever that URI changes, and
 * MyHandler refreshes the adapter, which reads items directly. Confirmed actions run AccountHttp
 * calls on worker threads, then either refetch or post a remove message. The shown code changes
 * items only on the main thread.
 */
package com.eldevan.lele.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountHttp;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.common.widget.CommonConfirmDialog;
import com.eldevan.common.widget.CommonWaittingView;
import com.eldevan.common.widget.DiscoveryItemLayout;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.msg.extras.MsgController;

import java.util.List;

/**
 * 新关系申请界面
 */
public class FamilyShipActivity extends Activity implements
		View.OnClickListener {

	/**
	 * 是否是添加新的亲友关系
	 */
	public static final String EXTRA_IS_FOR_NEW_RELATIONSHIP = "is_for_new_relationship";
	public static final String EXTRA_IS_FOR_STRANGER = "show_search_result";

	private static final String TAG = "FamilyShipActivity";

	/**
	 * Message codes for MyHandler: the first hides the loading view and refreshes the list, the
	 * second only refreshes it, and the third drops the entry whose userJid is carried in msg.obj.
	 */
	private static final int MSG_GET_BINDSHIP_RESULT = 1;
	private static final int MSG_CHANGE_BINDSHIP_RESULT = 2;
	private static final int MSG_REMOVE_BINDSHIP_RESULT = 3;

	/**
	 * Created and registered once in onCreate, and unregistered in onDestroy.
	 */
	private BindshipAccountDBObserver mBindshipObserver;
	/**
	 * onActivityResult refetches the list when a result with this code comes back with RESULT_OK.
	 */
	protected static final int REQUEST_CODE_BINDING = 1;

	/**
	 * Made visible in onCreate and whenever an action is confirmed; only MSG_GET_BINDSHIP_RESULT
	 * hides it again.
	 */
	private CommonWaittingView mLoadingLayout;

	private ListView mListView;
	private TextView mEmptyView;

	private AccountController mAccountCtrl;
	/**
	 * Read again on each worker thread before a request, so user_jid and sessionId come from the
	 * latest account info.
	 */
	private AccountModel accountModel = null;

	private HappyTopBarView mTitleView;

	private NewRelationShipAdpter mAdapter;
	/**
	 * Backing list for the adapter; null counts as an empty list in getCount.
	 */
	private List<BindshipModel> items = null;
	/**
	 * Created in onCreate on the main thread, so its messages and posted runnables run on the main
	 * thread.
	 */
	private Handler mHandler = null;

	/**
	 * Holds at most one dialog at a time; a tap while it is showing is ignored.
	 */
	private CommonConfirmDialog mConfirmDlg;

	/**
	 * Chooses the title text in initview.
	 */
	private boolean mIsForNewRelationship = false;

	private RelativeLayout mSearchFriendLayout;
	private ImageView mSearchFriendIcon;
	private TextView mSearchFriendPhone;
	private DiscoveryItemLayout mPhoneContact;

	private HeightManager mHeightManager;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the framework throws.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.familyshipactivity);

		mIsForNewRelationship = getIntent().getBooleanExtra(
				EXTRA_IS_FOR_NEW_RELATIONSHIP, false);

		mHandler = new MyHandler();
		mAccountCtrl = TheApplication.mAccountController;
		accountModel = mAccountCtrl.getAccountInfo(FamilyShipActivity.this,
				false);

		// With no account the activity finishes before any view or observer is set up, so later
		// code must not assume those fields exist.
		if (accountModel == null) {
			Log.e(TAG, "getAccountInfo is null.");
			finish();
		} else {

			// The stored list is shown at once, before the server fetch returns anything.
			items = AccountDB.getUnbindshipList(this);
			initview();
			mLoadingLayout.setVisibility(View.VISIBLE);
			if (mBindshipObserver == null) {
				// With a null Handler, onChange can arrive on a binder thread, so the observer
				// posts its work to mHandler.
				mBindshipObserver = new BindshipAccountDBObserver(this, null);
			}
			Uri msgUri = AccountDB.getAccountFamilyUri(this);
			// notifyForDescendants is true, so changes to child URIs of the family URI also reach
			// the observer.
			getContentResolver().registerContentObserver(msgUri, true,
					mBindshipObserver);
			// This must run after initview, because the runnable it posts writes to mEmptyView.
			getBindshipFromServer();

			mAccountCtrl = TheApplication.mAccountController;
			accountModel = mAccountCtrl.getAccountInfo(FamilyShipActivity.this,
					false);

			mHeightManager = TheApplication.mHeightManager;
			mSearchFriendLayout = (RelativeLayout) this
					.findViewById(R.id.search_friend_layout);
			mSearchFriendIcon = (ImageView) this
					.findViewById(R.id.search_friend_icon);
			mSearchFriendPhone = (TextView) this
					.findViewById(R.id.search_friend_phone);

			mPhoneContact = (DiscoveryItemLayout) this
					.findViewById(R.id.search_phont_contact);

			int height = (int) mHeightManager
					.getLeleMsgListHeight(HeightManager.LELE_MODE.Children);
			int padding = mHeightManager.getLeleLeftMargin(HeightManager.LELE_MODE.Children);
			// The icon takes 38/69 of the row height: a row of 138 px gives a 76 px icon.
			int iconScale = (int) (height * 38.0 / 69.0);
			int fontSize = TheApplication.mFontManager
					.getLeleListTitleSize(HeightManager.LELE_MODE.Children) + 8;

			mSearchFriendLayout.getLayoutParams().height = height;
			// Vertical padding is half the side padding: a padding of 20 gives 20 px on the sides
			// and 10 px at top and bottom.
			mSearchFriendLayout.setPadding(padding, padding / 2, padding,
					padding / 2);

			RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) mSearchFriendIcon
					.getLayoutParams();
			iconParams.height = iconScale;
			iconParams.width = iconScale;
			// The text starts 5 px past the icon's width, so with a 76 px icon the left padding is
			// 81.
			mSearchFriendPhone.setPadding(iconScale + 5, 0, 0, 0);
			mSearchFriendPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			mPhoneContact.setItemLayout(HeightManager.LELE_MODE.Children,
					R.drawable.icon_new_friendship, R.string.phone_contact,
					false);
			mPhoneContact.setHintText(R.string.search_add_friend);
			mPhoneContact.setTitleFontSize(fontSize);
			// The hint text is set 3 px smaller than the title.
			mPhoneContact.setHintFontSize(fontSize - 3);

			mSearchFriendLayout.setOnClickListener(this);
			mPhoneContact.setOnClickListener(this);

		}
	}

	public void tellDB(int _id, String userjId) {
		AccountDB.remoteBindship(this, _id, userjId);
	}

	// 从服务器端获取绑定信息
	private void getBindshipFromServer() {
		// The text update is posted because this method is also called from worker threads after
		// an action, and views may only be touched on the main thread. With no network, the empty
		// view becomes a retry prompt that calls this method again when tapped. Otherwise it shows
		// the loading text and drops any old retry listener.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (!HttpUtilities.isNetworkConnected(getApplicationContext())) {
					mEmptyView.setText(R.string.no_network_click);
					mEmptyView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							getBindshipFromServer();
						}
					});
				} else {
					mEmptyView.setText(R.string.loading);
					mEmptyView.setOnClickListener(null);
				}
			}
		});
		// The server call starts on a new thread whether or not the network check above passed.
		// One fetch runs at a time, so the fetch at open cannot store its older list over the one
		// fetched after an agree or unbind.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				synchronized (FamilyShipActivity.class) {
					TheApplication.mAccountController.getBindListFromServer(FamilyShipActivity.this,
							accountModel.user_jid);
				}
			}
		});
		thread.start();
	}

	/**
	 * Must run before anything that uses mEmptyView, mLoadingLayout or mAdapter, since this is
	 * where they are assigned.
	 */
	public void initview() {
		mTitleView = (HappyTopBarView) this
				.findViewById(R.id.searchfriend_topbarView);
		if (mIsForNewRelationship) {
			mTitleView.setLeftText(R.string.new_relationship);
		} else {
			mTitleView.setLeftText(R.string.family_guanxi);
		}

		mTitleView.setRightSearchRelaVisible(false);
		mTitleView.setRightSearchRelaVisible(false);
		mTitleView.setRightAddRelaVisible(false);
		mTitleView
				.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {

					@Override
					public void onLeftImageClickListener() {
						// The back image closes the screen.
						FamilyShipActivity.this.finish();
					}
				});

		this.mListView = (ListView) findViewById(R.id.family_list);

		// The adapter reads the activity's items field directly, so replacing or editing items
		// needs only notifyDataSetChanged.
		mAdapter = new NewRelationShipAdpter();
		mListView.setAdapter(mAdapter);

		mListView.setDividerHeight(1);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!(HttpUtilities
						.isNetworkConnected(getApplicationContext()))) {
					RuyiToast.show(FamilyShipActivity.this, R.string.no_network);
				} else {
					BindshipModel model = (BindshipModel) mAdapter
							.getItem(position);
					doBindOrUnbindAction(model);
				}
			}
		});

		mEmptyView = (TextView) findViewById(R.id.tv_empty);

		// The ListView hides itself and shows mEmptyView whenever the adapter count is 0.
		mListView.setEmptyView(mEmptyView);

		mLoadingLayout = (CommonWaittingView) this
				.findViewById(R.id.familyship_waitingView);
	}

	@Override
	protected void onDestroy() {
		// the observer is only registered once an account was found
		if (mBindshipObserver != null) {
			getContentResolver().unregisterContentObserver(mBindshipObserver);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_BINDING && resultCode == RESULT_OK) {
			getBindshipFromServer();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void doBindOrUnbindAction(final BindshipModel bindshipModel) {

		// Picks one of three dialogs. With bindStatus 0 and positive 1, it offers to cancel the
		// user's own request, with its own confirm handler and an early return. With bindStatus 0
		// and any other positive value, it offers to agree. Any other bindStatus offers to unbind.
		// Example: bindStatus 1 and positive 2 gives the unbind dialog.
		if (mConfirmDlg == null || !mConfirmDlg.isShowing()) {
			// 绑定人员
			if (bindshipModel.bindStatus == 0) {

				// 等待确认
				if (bindshipModel.positive == 1) {
					mConfirmDlg = new CommonConfirmDialog(FamilyShipActivity.this);

					mConfirmDlg.setTitleTip(getString(R.string.cancel_option));
					mConfirmDlg.setContent(getString(
							R.string.is_cancel_request_bind,
							bindshipModel.peer_nickname));
					mConfirmDlg.setBtnStr(getString(R.string.save));
					mConfirmDlg
							.setButtonBackground(R.drawable.dialog_warning_selector);
					mConfirmDlg.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {
						@Override
						public void onConfirm() {
							mConfirmDlg.dismiss();
							mLoadingLayout.setVisibility(View.VISIBLE);

							Thread thread = new Thread(new Runnable() {

								@Override
								public void run() {
									accountModel = mAccountCtrl.getAccountInfo(
											FamilyShipActivity.this, false);
									if (accountModel == null) {
										Log.d(TAG,
												"doBindOrUnbindAction, but Model == null");
									} else {
										// A bindType of 1 goes through the Weixin reply using
										// bindUserJidOrWexinId; any other type uses the general
										// reply with the peer's userJid. Both pass 0, the same
										// value the shared path sends for a bound entry.
										if (bindshipModel.bindType == 1) {
											AccountHttp
													.replyWeixinBindRequest(
															FamilyShipActivity.this,
															0,
															accountModel.user_jid,
															bindshipModel.bindUserJidOrWexinId,
															accountModel.sessionId);
										} else {
											AccountHttp
													.replyGeneralBindRequest(
															FamilyShipActivity.this,
															0,
															String.valueOf(bindshipModel.userJid),
															accountModel.user_jid,
															accountModel.sessionId);

											// The peer is sent the same 1905 rich message that the
											// unbind path sends, with the peer_unbind_to_you text.
											MsgController
													.getInstance(
															getApplicationContext())
													.sendRichMessage(
															1905,
															accountModel.user_jid,
															accountModel
																	.getDisplayName(),
															String.valueOf(accountModel.icon),
															bindshipModel.userJid,
															bindshipModel
																	.getDisplayName(),
															String.valueOf(bindshipModel.iconResLocal),
															"display="
																	+ getString(
																			R.string.peer_unbind_to_you,
																			accountModel.user_jid)
																	+ ";key="
																	+ bindshipModel.bindType
																	+ ";value="
																	+ bindshipModel.positive);
										}
										// Instead of refetching, this path removes the entry
										// locally by userJid; MyHandler then deletes the stored
										// row through tellDB.
										Message msg = mHandler
												.obtainMessage(MSG_REMOVE_BINDSHIP_RESULT);
										msg.obj = bindshipModel.userJid;
										mHandler.sendMessage(msg);
									}
								}
							});
							thread.start();
						}
					});

					mConfirmDlg.display();
					// The return skips the shared confirm and cancel setup below, which belongs to
					// the agree and unbind dialogs.
					return;
					// 还未处于绑定状态的人员
				} else {
					mConfirmDlg = new CommonConfirmDialog(FamilyShipActivity.this);
					mConfirmDlg.setTitleTip(getString(R.string.bind_sure));
					mConfirmDlg.setContent(getString(R.string.is_agree_bind,
							bindshipModel.peer_nickname));
					mConfirmDlg.setBtnStr(getString(R.string.save));
					mConfirmDlg
							.setButtonBackground(R.drawable.dialog_default_selector);
				}
			} else {
				mConfirmDlg = new CommonConfirmDialog(FamilyShipActivity.this);
				mConfirmDlg.setTitleTip(getString(R.string.unbind_sure));
				mConfirmDlg.setContent(getString(R.string.is_agree_unbind,
						bindshipModel.peer_nickname));
				mConfirmDlg.setBtnStr(getString(R.string.save));
				mConfirmDlg
						.setButtonBackground(R.drawable.dialog_warning_selector);
			}

			// Shared confirm handler for the agree and unbind dialogs. Work runs on a new thread
			// because AccountHttp calls are made inline here.
			mConfirmDlg.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {
				@Override
				public void onConfirm() {
					mConfirmDlg.dismiss();
					mLoadingLayout.setVisibility(View.VISIBLE);

					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							accountModel = mAccountCtrl.getAccountInfo(
									FamilyShipActivity.this, false);
							// Without an account this sends MSG_GET_BINDSHIP_RESULT, which only
							// hides the loading view and refreshes the list.
							if (accountModel == null) {
								Log.d(TAG,
										"doBindOrUnbindAction, but Model == null");
								mHandler.sendEmptyMessage(MSG_GET_BINDSHIP_RESULT);
								return;
							}
							if (bindshipModel.bindType == 1) {
								// The flag is (bindStatus == 1) ? 0 : 1. An unbind of a bound
								// entry sends 0, and an agree sends 1. Its result is not checked,
								// and this branch sends the peer no message.
								AccountHttp
										.replyWeixinBindRequest(
												FamilyShipActivity.this,
												(bindshipModel.bindStatus == 1) ? 0
														: 1,
												accountModel.user_jid,
												bindshipModel.bindUserJidOrWexinId,
												accountModel.sessionId);
							} else {
								ResponseJson result;
								// When positive is 2 the two jids are passed in the opposite
								// order: the own user_jid first and the peer's userJid second.
								if (bindshipModel.positive != 2) {
									result = AccountHttp
											.replyGeneralBindRequest(
													FamilyShipActivity.this,
													(bindshipModel.bindStatus == 1) ? 0
															: 1,
													String.valueOf(bindshipModel.userJid),
													accountModel.user_jid,
													accountModel.sessionId);

								} else {
									result = AccountHttp
											.replyGeneralBindRequest(
													FamilyShipActivity.this,
													(bindshipModel.bindStatus == 1) ? 0
															: 1,
													accountModel.user_jid,
													String.valueOf(bindshipModel.userJid),
													accountModel.sessionId);
								}
								// An agree the server did not take tells the peer nothing.
								if (bindshipModel.bindStatus == 0
										&& (result == null || result.head.result != 1)) {
									getBindshipFromServer();
									return;
								}
								// An agree sends rich message 1904 with the peer_agree_to_bind
								// text, and an unbind sends 1905. Both use an extra of the form
								// display=<text>;key=<bindType>;value=<positive>. For example,
								// bindType 2 with positive 0 gives "display=...;key=2;value=0".
								if (bindshipModel.bindStatus == 0) {
									MsgController
											.getInstance(
													getApplicationContext())
											.sendRichMessage(
													1904,
													accountModel.user_jid,
													accountModel
															.getDisplayName(),
													String.valueOf(accountModel.icon),
													bindshipModel.userJid,
													bindshipModel
															.getDisplayName(),
													String.valueOf(bindshipModel.iconResLocal),
													"display="
															+ getString(
																	R.string.peer_agree_to_bind,
																	accountModel.user_jid)
															+ ";key="
															+ bindshipModel.bindType
															+ ";value="
															+ bindshipModel.positive);
								} else {
									MsgController
											.getInstance(
													getApplicationContext())
											.sendRichMessage(
													1905,
													accountModel.user_jid,
													accountModel
															.getDisplayName(),
													String.valueOf(accountModel.icon),
													bindshipModel.userJid,
													bindshipModel
															.getDisplayName(),
													String.valueOf(bindshipModel.iconResLocal),
													"display="
															+ getString(
																	R.string.peer_unbind_to_you,
																	accountModel.user_jid)
															+ ";key="
															+ bindshipModel.bindType
															+ ";value="
															+ bindshipModel.positive);
								}
							}
							// After a reply the list is refetched from the server, not edited
							// locally as in the cancel path.
							getBindshipFromServer();
						}
					});
					thread.start();
				}
			});

			mConfirmDlg.setOnCancelListener(new CommonConfirmDialog.OnCancelListener() {

				@Override
				public void onCancel() {
					// Cancel only closes the dialog and makes no request.
					mConfirmDlg.dismiss();

				}
			});
			mConfirmDlg.display();
		}
	}

	/**
	 * Registered with a null Handler, so the framework does not choose which thread calls
	 * onChange.
	 */
	public class BindshipAccountDBObserver extends ContentObserver {

		public BindshipAccountDBObserver(Object ojb, Handler handler) {
			super(handler);
		}

		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// items is re-read on the main thread so it never changes while the ListView is
			// reading it. The message is queued after this runnable, so the refresh sees the new
			// list.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					items = AccountDB.getUnbindshipList(FamilyShipActivity.this);
					Log.d(TAG, "items.size=" + items.size());
					Message msg = mHandler
							.obtainMessage(MSG_GET_BINDSHIP_RESULT);
					mHandler.sendMessage(msg);
				}
			});
		}
	}

	private class MyHandler extends Handler {
		MyHandler() {
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_GET_BINDSHIP_RESULT:
				mLoadingLayout.setVisibility(View.GONE);

				// The no_bind text appears only when a list has loaded and is empty. A null list
				// leaves the loading or retry text as it was.
				if (items != null && items.size() == 0) {
					mEmptyView.setText(R.string.no_bind);
				}

				mAdapter.notifyDataSetChanged();
				break;

			case MSG_CHANGE_BINDSHIP_RESULT:
				mAdapter.notifyDataSetChanged();
				break;

			case MSG_REMOVE_BINDSHIP_RESULT:

				if (items != null) {
					String userjid = (String) msg.obj;
					// Only the first entry with a matching userJid is removed. The loop breaks
					// right after remove(i), so the index shift cannot skip an element.
					for (int i = 0; i < items.size(); i++) {
						BindshipModel models = items.get(i);
						if (models.userJid.equals(userjid)) {
							items.remove(i);
							// The stored row is deleted as well, so a later re-read from AccountDB
							// does not bring the entry back.
							tellDB(models._id, models.userJid);
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
				break;
			}
			// Each case ends with break, so the base handler is still called for every code.
			super.handleMessage(msg);
		}
	}

	/**
	 * Rows show the nickname, an id line, an avatar and a status button taken from each
	 * BindshipModel.
	 */
	class NewRelationShipAdpter extends BaseAdapter {
		private LayoutInflater layoutInflater = null;

		public int getCount() {
			return FamilyShipActivity.this.items == null ? 0
					: FamilyShipActivity.this.items.size();
		}

		public Object getItem(int position) {
			// Expects a non-null items field. getCount returns 0 when it is null, so the ListView
			// asks for no items then.
			return FamilyShipActivity.this.items.get(position);
		}

		public long getItemId(int position) {
			// The position doubles as the row id, so ids change when an entry is removed.
			return position;
		}

		public View getView(int position, View contentView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated once and their child views cached in a ViewHolder. Recycled
			// rows reuse the holder from their tag.
			if (contentView == null) {
				holder = new ViewHolder();
				if (layoutInflater == null)
					layoutInflater = (LayoutInflater) FamilyShipActivity.this
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				contentView = layoutInflater.inflate(R.layout.account_list_item,
						null);
				holder.userImage = (ImageView) contentView
						.findViewById(R.id.userImage);
				holder.stateBtn = (Button) contentView
						.findViewById(R.id.shareBtn);
				holder.userName = (TextView) contentView
						.findViewById(R.id.userName);
				holder.userJidOrWexinId = (TextView) contentView
						.findViewById(R.id.userJid);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}

			BindshipModel model = items.get(position);

			// A null or empty nickname shows the not_set_nickname text.
			holder.userName
					.setText(model.peer_nickname != null
							&& model.peer_nickname.length() > 0 ? model.peer_nickname
							: getString(R.string.not_set_nickname));

			// bindType 2 shows the id formatted into bind_search_ruyimember; every other type
			// shows the wechat_relation label.
			if (model.bindType == 2) {
				holder.userJidOrWexinId.setText(String.format(
						getString(R.string.bind_search_ruyimember),
						Integer.valueOf(model.bindUserJidOrWexinId)));
			} else {
				holder.userJidOrWexinId
						.setText(getString(R.string.wechat_relation));
			}
			// The button labels follow the dialog choice: bindStatus 1 shows a blue bound button.
			// Otherwise a green button shows wait_other_agree when positive is 1, or wait_me_agree
			// for any other value.
			if (model.bindStatus == 1) {
				holder.stateBtn.setText(getString(R.string.thrid_bind));
				holder.stateBtn
						.setTextColor(getResources().getColor(R.color.color_blue));
				holder.stateBtn.setBackgroundResource(R.drawable.list_btn_blue);
			} else {
				if (model.positive == 1) {
					holder.stateBtn.setText(getString(R.string.wait_other_agree));
				} else {
					holder.stateBtn.setText(getString(R.string.wait_me_agree));
				}
				holder.stateBtn.setTextColor(getResources().getColor(
						R.color.color_green));
				holder.stateBtn.setBackgroundResource(R.drawable.list_btn_green);
			}

			holder.userImage
					.setImageResource(AccountController
							.getAccountAvatar(model.iconResLocal));

			return contentView;
		} // end of getView

		private class ViewHolder {
			ImageView userImage;
			TextView userJidOrWexinId;
			TextView userName;
			Button stateBtn;
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.search_friend_layout) {
			Intent addFriendIntent = new Intent();
			// Started by explicit class name, so the target must exist under this name in the
			// com.eldevan.lele package.
			addFriendIntent.setClassName("com.eldevan.lele",
					"com.eldevan.lele.contacts.SearchFriendByNumber");
			startActivity(addFriendIntent);
		} else if (v.getId() == R.id.search_phont_contact) {
			Intent intent = new Intent();
			intent.setClassName("com.eldevan.lele",
					"com.eldevan.lele.contacts.PhonebookMain");
			startActivity(intent);
		}
	}
}
