/*
 * Shows the personal "me" page: a header with avatar, nickname and id, plus rows for beans,
 * favourites, settings and after-sale service. onCreate sizes the header and avatar from the
 * mode's row height and wires every row to one click handler. onClick checks login on each tap and
 * sends logged-out users to the account screen instead of the row's target. The header is
 * refreshed from the stored account model in onResume, so it reflects a login or profile change
 * made on another screen.
 */
package com.eldevan.lele.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.account.RuyidouActivity;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.widget.DiscoveryItemLayout;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.setting.SettingView;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.lele.account.MemberCenter;
import com.eldevan.lele.shop.CommodityBean;
import com.eldevan.lele.shop.CommodityBuy;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {
	private SettingView mSale_customer;
	private AccountController mAccountController;
	private AccountModel mAccountModel;
	private HappyTopBarView mPersonalInfoTitle;
	private LinearLayout mPersonInfoLayout;
	private ImageView mAvatar;
	private TextView mNickname;
	private TextView mRuyiid;
	private SettingView mPersonalData;
	private DiscoveryItemLayout mRuyiDou;
	private DiscoveryItemLayout mCollect;
	private DiscoveryItemLayout mSetting;
	private HeightManager.LELE_MODE mLeleMode;
	private int mHeight;
	private int mFontSize;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_me);
		mAccountController = TheApplication.mAccountController;
		// The young/parent storage mode picks the Children or Parent sizes used for every row and
		// text below.
		final int currMode = StorageUtils.getDefaultMode(PersonalInfoActivity.this);
		if(currMode== StorageUtils.MODE_YOUNG){
			mLeleMode = HeightManager.LELE_MODE.Children;
		}else{
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		mHeight = (int) TheApplication.mHeightManager.getLeleMsgListHeight(mLeleMode);
		mFontSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);
		
		mPersonalInfoTitle = (HappyTopBarView) findViewById(R.id.personal_info_title);
		mPersonalInfoTitle.setLeftText(R.string.discover_me);
		mPersonalInfoTitle.setRightAddRelaVisible(false);
		mPersonalInfoTitle.setRightSearchRelaVisible(false);
		mPersonalInfoTitle.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
			
			@Override
			public void onLeftImageClickListener() {
				PersonalInfoActivity.this.finish();
			}
		});
		
		mPersonInfoLayout = (LinearLayout) findViewById(R.id.person_simple_info_layout);
		mPersonInfoLayout.setOnClickListener(this);
		mAvatar = (ImageView) findViewById(R.id.avatar);
		mNickname = (TextView) findViewById(R.id.person_nickname);
		mRuyiid = (TextView) findViewById(R.id.person_ruyiid);
		// The header is 1.5 rows tall and the avatar is a 1.2-row square; with a row height of 100
		// px that gives a 150 px header and a 120×120 avatar, with the int cast dropping any
		// fraction.
		mPersonInfoLayout.getLayoutParams().height = (int) (mHeight * 1.5);
		LinearLayout.LayoutParams mIconLp = (LinearLayout.LayoutParams) mAvatar.getLayoutParams();
		mIconLp.height = (int) (mHeight * 1.2);
		mIconLp.width = (int) (mHeight * 1.2);
		mNickname.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mRuyiid.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		
		mRuyiDou = (DiscoveryItemLayout) findViewById(R.id.me_ruyidou);
		mCollect = (DiscoveryItemLayout) findViewById(R.id.me_collect);
		mSetting = (DiscoveryItemLayout) findViewById(R.id.me_setting);
		
		//售后客服
		mSale_customer=(SettingView) findViewById(R.id.sale_customer);
		mSale_customer.setText(R.string.aft_sale);
		mSale_customer.setIcon(R.drawable.icon_child_family);
	    mSale_customer.setArrowResources(R.drawable.item_right_arrow);
	    mSale_customer.setOnClickListener(this);
	    mSale_customer.setTextSize(mFontSize, 0);
	    
		mCollect.setItemLayout(mLeleMode, R.drawable.icon_discover_favor, R.string.my_collect, false);
		mSetting.setItemLayout(mLeleMode, R.drawable.icon_new_setting, R.string.setting, true);
		
		mRuyiDou.setItemLayout(mLeleMode, R.drawable.icon_discover_beans, R.string.best_beans, true);
		mCollect.setOnClickListener(this);
		mSetting.setOnClickListener(this);
		mRuyiDou.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Class<?> intentClass = null;
		// Login state is read fresh on every tap, so a login completed on another screen affects
		// the next click without reopening this page.
		boolean isLogin = mAccountController.isLogin(this);
		Intent intent = new Intent();
        switch (v.getId()) {
		case R.id.person_simple_info_layout:
			if (!isLogin){
				intentClass = AccountMainActivity.class;
			}else{
				intentClass = MemberCenter.class;
			}
			break;
		case R.id.me_ruyidou:
			if (!isLogin){
				intentClass = AccountMainActivity.class;
			}else{
				intentClass = RuyidouActivity.class;
			}
			break;
		case R.id.me_collect:
			if (!isLogin){
				intentClass = AccountMainActivity.class;
			}
			break;
		case R.id.me_setting:
			// Settings is the only row that opens without checking login.
			intentClass = SettingActivity.class;
			break;
		case R.id.sale_customer:
            //售后客服
			if (!isLogin){
				intentClass = AccountMainActivity.class;
			}else{
				 // The after-sale page opens in the shop's buy screen, which receives its address
				 // through this extra.
				 intent.putExtra(CommodityBean.EXTRA_COMMODITY_URL, ChildendConstant.TAOBAO_URL_AFT_SALE);
                 intentClass = CommodityBuy.class;
			}
			break;
		default:
			break;
		}
        // Taps that choose no target class start nothing.
        if (intentClass != null){
			intent.setClass(this, intentClass);
			// The account and member screens are started for a result with request code 3; every
			// other target is started normally.
			if(intentClass.equals(AccountMainActivity.class)
					||intentClass.equals(MemberCenter.class)){
				startActivityForResult(intent, 3);
			}else{
				startActivity(intent);
			}
        }

	}
	
	/**
	 * A null account model means nobody is logged in, so the default avatar and the not-logged-in
	 * nickname are shown and the id row is hidden.
	 */
	private void updatePersonalUI(){
		mAccountModel = mAccountController.getAccountInfo(this, false);
		if(mAccountModel != null){
			// A negative icon value skips loading from storage, leaving whatever image the avatar
			// view already shows.
			if(mAccountModel.icon >= 0){
				BitmapUtil.getBitMapFromSdCard(
						this,mAvatar, mAccountModel.user_jid, 2);//用户头像
			}
			mNickname.setText(mAccountModel.getDisplayName());
			mRuyiid.setVisibility(View.VISIBLE);
			mRuyiid.setText("如意号："+mAccountModel.user_jid);
		}else{
			mAvatar.setImageResource(R.drawable.avatar_pic_default);
			mNickname.setText(R.string.not_login_nickname);
			mRuyiid.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updatePersonalUI();
	}

}
