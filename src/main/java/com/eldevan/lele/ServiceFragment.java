/*
 * Shows a gallery of starred bound family members above a grid of four actions aimed at the
 * selected member. `onCreateView` builds the widgets with an empty list, then loads the members
 * 500 ms later through `updateFamilyPeople`. Each selection change runs
 * `updateCurrentSelectedData`, which copies the selected model's name and jid into shared fields.
 * The grid actions read those fields, and the settings, call and chat actions first pass
 * `checkLoginAndBind`. The gallery's last item is handled separately: clicking it when it holds no
 * jid opens login or add-friend, and selecting it snaps back to the previous item.
 */
package com.eldevan.lele;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.TextView;

import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.lele.contacts.AddOrNewFriend;
import com.eldevan.lele.contacts.ContactInfoActivity;
import com.eldevan.lele.group.create.BaseFragment;
import com.eldevan.lele.qinjia_im.activity.RoomChatActivity;
import com.eldevan.lele.service.adapter.galleryAdapter;
import com.eldevan.lele.service.adapter.gridAdapter;
import com.eldevan.lele.service.app.AppClassActivity;
import com.eldevan.lele.service.settings.SettingCommon;
import com.gotye.api.bean.GotyeUser;

import java.util.List;

public class ServiceFragment extends BaseFragment {

	/**
	 * Index of the selected gallery item, read by `updateCurrentSelectedData` and by the delayed
	 * snap-back.
	 */
	private int current_position = 0;
	private Context mContext;
	private List<BindshipModel> bindList;
	/**
	 * Jid of the selected member, or empty when none; `checkLoginAndBind` parses it as an integer.
	 */
	private String mCurrentFamily;
	private TextView mNicknameTextView;
	private String mCurrentFamily_nickname;
	private AccountController mAccountController;
	private AccountModel mAccount;
	private GridView mGridview;
	private galleryAdapter glyAdapter;
	private BindshipModel mBindModel;
	private Gallery mFamilyPeople;
	/**
	 * Both the recommend and settings grid actions launch with this same request code.
	 */
	private final static int REQUEST_CODE_SELECT_APP = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mAccountController = TheApplication.mAccountController;
	}

	@Override
	public void onDestroyView() {
		if (glyAdapter != null) {
			glyAdapter = null;
		}
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View service_view = inflater.inflate(R.layout.fragment_service, null);
		mFamilyPeople = (Gallery) service_view.findViewById(R.id.familypeople);
		mFamilyPeople.setUnselectedAlpha(0.4f);
		// During `onCreateView` the gallery is not yet laid out, so `getRight` is 0 here and the
		// value is only logged; `updateFamilyPeople` reads the real bounds later.
		int halfWidth = mFamilyPeople.getRight() / 2;
		Log.e("bind", "middle=" + halfWidth);
		mNicknameTextView = (TextView) service_view.findViewById(R.id.nickname);
		mGridview = (GridView) service_view.findViewById(R.id.img_grid);
		// `bindList` is still null at this point, so the gallery starts empty until
		// `updateFamilyPeople` supplies the starred list.
		initServiceData();
		// 先让界面显示起来，延迟加载亲人信息
		mFamilyPeople.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Because `updateFamilyPeople` checks `isAdded`, a post that runs after the
				// fragment has detached does nothing.
				updateFamilyPeople();
			}
		}, 500);
		return service_view;
	}

	// 初始化界面
	private void initServiceData() {
		glyAdapter = new galleryAdapter(mContext, bindList);
		mFamilyPeople.setAdapter(glyAdapter);

		mFamilyPeople.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A single item or the last item acts only when its jid is empty; then a
				// logged-out user goes to login and a logged-in one to add-friend in starred mode
				// (extra value 2).
				if (glyAdapter.getCount() == 1
						|| glyAdapter.getCount() == position + 1) {
					BindshipModel bindModel = (BindshipModel) glyAdapter
							.getItem(position);
					if (bindModel.userJid == null
							|| bindModel.userJid.length() == 0) {
						boolean isLogin = TheApplication.mAccountController
								.isLogin(mContext);
						// User does not login.
						if (!isLogin) {
							Intent intent = new Intent();
							intent.setClassName("com.eldevan.lele",
									"com.eldevan.account.AccountLogin");
							_startActivity(intent);
							return;
						}
						Intent intent_ship = new Intent(mContext,
								AddOrNewFriend.class);
						intent_ship.putExtra(
								AddOrNewFriend.EXTRA_NEW_OR_STAR, 2);
						_startActivity(intent_ship);
					}
				} else if (glyAdapter.isLastOne(position) == false) {
					BindshipModel bindModel = (BindshipModel) glyAdapter
							.getItem(position);
					Intent intent_ship = new Intent(mContext,
							ContactInfoActivity.class);
					intent_ship.putExtra("msgModel", bindModel);
					_startActivity(intent_ship);
				}
			}
		});
		mFamilyPeople
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						Log.d("bind", "onItemSelected: position=" + position);
						current_position = position;
						// The last position is not kept selected: after 800 ms the gallery moves
						// to `current_position - 1`, using whatever value the field holds when the
						// post runs.
						if (glyAdapter.isLastOne(current_position)) {
							mFamilyPeople.postDelayed(new Runnable() {
								@Override
								public void run() {
									mFamilyPeople
											.setSelection(current_position - 1);
								}
							}, 800);
						}
						// Runs immediately even for the last item, and runs again when the
						// snap-back reselects the previous one.
						updateCurrentSelectedData();
						Log.e("bind", "onItemSelected::jid=" + mCurrentFamily);
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		mGridview.setAdapter(new gridAdapter(mContext));
		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Sender is empty when no account has been loaded yet.
				String sender = (mAccount != null) ? mAccount.user_jid : "";
				switch (position) {
				case 0:
					Intent inRecommend = new Intent(mContext,
							AppClassActivity.class);
					inRecommend.putExtra("sender", sender);
					inRecommend.putExtra("recv_name", mCurrentFamily_nickname);
					inRecommend.putExtra("receiver", mCurrentFamily);
					startActivityForResult(inRecommend, REQUEST_CODE_SELECT_APP);
					break;
				case 1:
					if (checkLoginAndBind()) {
						Intent settingIntent = new Intent(mContext,
								SettingCommon.class);
						settingIntent.putExtra("sender", sender);
						settingIntent.putExtra("recv_name",
								mCurrentFamily_nickname);
						settingIntent.putExtra("receiver", mCurrentFamily);
						startActivityForResult(settingIntent,
								REQUEST_CODE_SELECT_APP);
					}
					break;
				case 2: // Call Number
					if (checkLoginAndBind()) {
						String phone_number = mBindModel.mobile;
						// Null or short numbers open the system contacts list instead of dialling;
						// an 11-character number is dialled, while a 10-character one goes to
						// contacts.
						if (phone_number == null || phone_number.length() <= 10) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(ContactsContract.Contacts.CONTENT_URI);
							startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:" + phone_number));
							startActivity(intent);
						}
					}
					break;
				case 3:
					if (checkLoginAndBind()) {
						// Builds the chat target from the selected member, with the icon passed as
						// the string form of its local resource value.
						GotyeUser user = new GotyeUser(mBindModel.userJid);
						user.setNickName(mBindModel.getDisplayName());
						user.setUserIcon(String.valueOf(mBindModel.iconResLocal));
						Intent intent = new Intent(mContext,
								RoomChatActivity.class);
						intent.putExtra("extra_target_object",
								user);
						intent.putExtra("msgModel", mBindModel);
						startActivity(intent);
					}
					break;
				}
			}
		});
	}

	/**
	 * Returns true only with a loaded account and a selected jid that parses to a positive
	 * integer; otherwise it opens login or add-friend and returns false. A non-numeric jid makes
	 * `Integer.valueOf` throw `NumberFormatException`.
	 */
	private boolean checkLoginAndBind() {
		boolean isContinue = false;
		if (mAccount == null) {
			Intent intent = new Intent();
			intent.setClassName("com.eldevan.lele",
					"com.eldevan.account.AccountLogin");
			_startActivity(intent);
		} else if (mCurrentFamily != null && mCurrentFamily.length() > 0
				&& (Integer.valueOf(mCurrentFamily) > 0)) {
			isContinue = true;
		} else {
			Intent intent_ship = new Intent(mContext, AddOrNewFriend.class);
			intent_ship.putExtra(AddOrNewFriend.EXTRA_NEW_OR_STAR, 2);
			_startActivity(intent_ship);
		}
		return isContinue;
	}

	/**
	 * Launches through the stored context and logs any exception instead of propagating it, so a
	 * missing target screen leaves the fragment running.
	 */
	protected void _startActivity(Intent intent) {
		try {
			mContext.startActivity(intent);
		} catch (Exception exe) {
			Log.e("ServiceFragment", "_startActivity::e=" + exe.toString()
					+ "..intent=" + intent);
		}
	}

	/***
	 * 更新Gallery中的内容
	 */
	public void updateFamilyPeople() {
		// The guard matters because this runs from a delayed post and relies on `mContext` and the
		// gallery views.
		if (isAdded()) {
			mAccount = mAccountController.getAccountInfo(mContext, false);
			bindList = AccountDB.getBindshipListOfStarred(mContext, 1);
			Log.d("bind", "updateFamilyPeople::bindList=" + bindList.size());
			// Passes the gallery's horizontal centre and its height; bounds of 0 and 720 give a
			// centre of 360.
			glyAdapter.updateList(
					bindList,
					(mFamilyPeople.getRight() + mFamilyPeople.getLeft()) / 2,
					mFamilyPeople.getHeight());
			updateCurrentSelectedData();
		}
	}

	private void updateCurrentSelectedData() {
		// A null item, such as from an empty list, clears the name and jid to empty strings.
		mBindModel = (BindshipModel) glyAdapter.getItem(current_position);
		if (mBindModel != null) {
			mCurrentFamily_nickname = mBindModel.getDisplayName();
			mCurrentFamily = mBindModel.userJid;
		} else {
			mCurrentFamily_nickname = "";
			mCurrentFamily = "";

		}
		mNicknameTextView.setText(mCurrentFamily_nickname);
		// Forces the gallery items to redraw so they reflect the new selection.
		glyAdapter.notifyDataSetChanged();
	}
}
