/*
 * Builds the "me" screen fragment: onCreate caches the context, the shared account controller, the
 * height manager and two scaled heights, then onCreateView inflates the layout, sizes and wires
 * its views in initView, and fills in the avatar and display name. upDateUserIcon loads the
 * account model into a field that upDateUserInfo and the collect click later read, so it must run
 * before them. onResume reloads the avatar only when the application-wide isUpdateBitmap flag is
 * set, and refreshes the name every time. Each menu click logs an analytics event and then either
 * opens a page itself or picks an activity to start.
 */
package com.eldevan.lele.oldman;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.widget.DiscoveryItemLayout;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.lele.account.MemberCenter;
import com.eldevan.lele.discovery.SettingActivity;
import com.eldevan.lele.group.create.BaseFragment;
import com.eldevan.lele.utils.AlibaichuanUtils;
import com.eldevan.lele.utils.CommonUtil;
import com.umeng.analytics.MobclickAgent;

public class OldManMeActivity extends BaseFragment implements OnClickListener {

	private Context mContext;

	private HeightManager mHeightManager;

	private TextView mBirthdayText;

	private ImageView mMyIcon;

	private AccountModel mAccountModel;

	private AccountController mAccountCtrl;

	/**
	 * Pixel sizes read once in onCreate, before any view exists; initView uses them for the banner
	 * height and for both sides of the square avatar.
	 */
	private int mAdBarHeight, mMyIconHeight;

	private HeightManager.LELE_MODE mLeleMode;

	private DiscoveryItemLayout mDiscoveryCollect, mDiscoverySetting, mDiscoveryShopCart, mDiscoveryOrder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mAccountCtrl = TheApplication.mAccountController;
		mHeightManager = TheApplication.mHeightManager;
		mAdBarHeight = mHeightManager.getLeleViewHeight450();
		mMyIconHeight = mHeightManager.getLeleViewHeight200();
	}

	public void initView(View view) {
		FrameLayout mBirthdayLayout = (FrameLayout) view.findViewById(R.id.gift_personage_birthday_layout);
		// Tapping the banner logs event 0 of umEventOldme and then opens the member center for a
		// logged-in user, or the login screen otherwise. Login is checked here through
		// CommonUtil.isLogin, not through mAccountModel as onClick does.
		mBirthdayLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                MobclickAgent.onEvent(mContext, CommonUtil.umEventOldme[0]);

				if (CommonUtil.isLogin(mContext)) {
					Intent intent = new Intent(mContext, MemberCenter.class);
					mContext.startActivity(intent);

				} else {
					CommonUtil.gotoLoginActivity(mContext);
				}
			}
		});
		// The cast requires the banner's parent to be a LinearLayout. Changing the params object
		// in place takes effect at the first layout pass, because the view has not been measured
		// yet.
		LinearLayout.LayoutParams birthday_params = (LinearLayout.LayoutParams) mBirthdayLayout.getLayoutParams();
		birthday_params.height = mAdBarHeight;

		ImageView mImgPreviewBg = (ImageView) view.findViewById(R.id.Preview_background);
		mImgPreviewBg
				.setBackgroundDrawable(BitmapUtil.createRsToDrawable(mContext, R.drawable.pic_collection_head_bg));
		RelativeLayout mMyInfoRl = (RelativeLayout) view.findViewById(R.id.rl_gift_personage_my_info);
		mMyInfoRl.setPadding(0, mHeightManager.getLeleViewHeight110(), 0, mHeightManager.getLeleViewHeight50());

		mBirthdayText = (TextView) view.findViewById(R.id.gift_personage_birthday_text);
		mBirthdayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TheApplication.mFontManager.getNewsHintSize());

		mMyIcon = (ImageView) view.findViewById(R.id.gift_personage_my_icon);
		RelativeLayout.LayoutParams icon_params = (RelativeLayout.LayoutParams) mMyIcon.getLayoutParams();
		icon_params.height = mMyIconHeight;
		icon_params.width = mMyIconHeight;

		mDiscoveryCollect = (DiscoveryItemLayout) view.findViewById(R.id.discover_collect);
		mDiscoverySetting = (DiscoveryItemLayout) view.findViewById(R.id.discover_setting);
		mDiscoveryShopCart = (DiscoveryItemLayout) view.findViewById(R.id.discover_ruyi_shop_cart);
		mDiscoveryOrder = (DiscoveryItemLayout) view.findViewById(R.id.discover_ruyi_order);
		initRemindBaoView();

		mDiscoveryCollect.setItemLayout(mLeleMode, R.drawable.icon_myself_favor, R.string.discover_collect, true);
		mDiscoveryShopCart.setItemLayout(mLeleMode, R.drawable.icon_me_shopping, R.string.taobao_shopping_cart, false);
		mDiscoveryOrder.setItemLayout(mLeleMode, R.drawable.icon_me_order, R.string.taobao_orders, true);
		mDiscoverySetting.setItemLayout(mLeleMode, R.drawable.icon_me_setting, R.string.setting, true);

		mDiscoveryCollect.setOnClickListener(this);
		mDiscoverySetting.setOnClickListener(this);
		mDiscoveryShopCart.setOnClickListener(this);
		mDiscoveryOrder.setOnClickListener(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View discovery_view = inflater.inflate(R.layout.old_man_me_layout, null);
		initView(discovery_view);
		// upDateUserIcon must come first: it loads mAccountModel, which upDateUserInfo only reads.
		upDateUserIcon();
		upDateUserInfo();

		return discovery_view;
	}

	private void initRemindBaoView() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is shared across the application. Clearing it here means the avatar is reloaded
		// once per change, not on every resume.
		if (TheApplication.isUpdateBitmap) {
			TheApplication.isUpdateBitmap = false;
			upDateUserIcon();
		}
		upDateUserInfo();
	}

	/**
	 * 更新头像
	 */
	private void upDateUserIcon() {
		// A null result clears the cached model and leaves the previous avatar in place. The
		// collect item then sends the user to the account screen, and the name stops updating.
		mAccountModel = mAccountCtrl.getAccountInfo(mContext, false);
		if (mAccountModel != null) {
			BitmapUtil.getBitMapFromSdCard(mContext, mMyIcon, mAccountModel.user_jid, 2);
		}
	}

	/**
	 * 更新用户信息
	 */
	private void upDateUserInfo() {
		if (mAccountModel != null) {
			mBirthdayText.setText(mAccountModel.getDisplayName());
		}
	}

	@Override
	public void onClick(View view) {
		// Stays null for the shop cart and order items, which open their pages through
		// AlibaichuanUtils. Only the collect and setting items reach the intent at the end.
		Class intent_class = null;
		int id = view.getId();

		switch (id) {
		case R.id.discover_collect:
			// Without an account model, the collect item opens the account screen instead and logs
			// no analytics event.
			if (mAccountModel != null) {
				intent_class = TheOldManCollectActivity.class;
                MobclickAgent.onEvent(mContext, CommonUtil.umEventOldme[1]);

			} else {
				intent_class = AccountMainActivity.class;
			}
			break;
		case R.id.discover_ruyi_shop_cart:
			AlibaichuanUtils.showCart(getActivity());
            MobclickAgent.onEvent(mContext, CommonUtil.umEventOldme[3]);

			break;
		case R.id.discover_ruyi_order:
			AlibaichuanUtils.showOrderPage(getActivity(), TheApplication.TAOBAO_USERID);
            MobclickAgent.onEvent(mContext, CommonUtil.umEventOldme[2]);

			break;
		case R.id.discover_setting:
			intent_class = SettingActivity.class;
            MobclickAgent.onEvent(mContext, CommonUtil.umEventOldme[4]);

			break;
		}

		if (null != intent_class) {
			Intent intent = new Intent(mContext, intent_class);
			// REORDER_TO_FRONT brings an existing instance of the target activity to the front
			// instead of stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}

	}
}
