/*
 * Shows a "me" page made of DiscoveryItemLayout rows plus a strip with remind, to-do and calendar
 * entries, all sized from the shared HeightManager and font manager for the current young or
 * parent mode. onCreate fixes the mode, icon size and row layout once. onResume reloads the
 * account every time the screen returns, so the title, hint and avatar follow login changes made
 * elsewhere. Every tap goes through onClick, which reads the account cached by the latest
 * onResume. With an account it picks the matching screen, without one it routes to
 * AccountMainActivity, and the share row builds a CommonShareDialog instead of starting a screen.
 */
package com.eldevan.lele.discovery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.account.AppConstants;
import com.eldevan.account.tool.LocalSharedPreference;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.imageloader.ImageUtil;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.ui.HeightManager.LELE_MODE;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.widget.CommonShareDialog;
import com.eldevan.common.widget.DiscoveryItemLayout;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.lele.account.CollectionMain;
import com.eldevan.lele.account.MemberCenter;
import com.eldevan.lele.discovery.order.OrderMain;
import com.eldevan.lele.discovery.order.ShoppingCartActivity;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.redenvelope.RedEnvelopeActivity;
import com.eldevan.lele.remind.RemindActivity;
import com.eldevan.lele.remind.RemindBaoMainActivity;
import com.eldevan.lele.remind.alarm.CalendarActivity;
import com.eldevan.lele.remind.alarm.TodoListActivity;

public class OldManMine extends BaseActivity implements OnClickListener {
	public static final int REMIND_MSG_SYNCHRO_COMPLETE = 1;
	public static final int REMINS_MSG_SYNCHRO_START = 2;
    /**
     * Passed as the request code, not as a result code, for every screen that onClick starts.
     */
    public static final int RESULT_CODE = 100;
	
	/**
	 * Holds this activity itself and serves as the Context for intents, preferences and resource
	 * lookups.
	 */
	private Context mContext = null;
	
	private HeightManager mHeightManager;
	private DiscoveryItemLayout mDiscoveryMe = null;
	private DiscoveryItemLayout mDiscoveryRemind = null;
	private DiscoveryItemLayout mDiscoveryRuyiPhone = null;
	private DiscoveryItemLayout mDiscoveryShare = null;
	private DiscoveryItemLayout mDiscoveryWallet = null;
	private DiscoveryItemLayout mDiscoveryTest = null;
	private DiscoveryItemLayout mDiscoveryCollect = null;
	private DiscoveryItemLayout mDiscoverySetting = null;
    private DiscoveryItemLayout mDiscoveryShopCart = null;
    private DiscoveryItemLayout mDiscoveryGift = null;
    private DiscoveryItemLayout mDiscoveryOrder = null;
    private DiscoveryItemLayout mDiscoveryCardVoucher = null;
	private TextView mRedTest = null;
	private CommonShareDialog mShareDialog = null;
	private LocalSharedPreference mLocalSharedPreference;
	private AccountController mAccountCtrl;
    /**
     * Account loaded in onResume; null means no one is signed in, and onClick uses that to send
     * most taps to AccountMainActivity.
     */
    private AccountModel mAccountModel;
    /**
     * Mode read from StorageUtils in onCreate; only MODE_YOUNG maps to the children layout, and
     * any other value maps to the parent layout.
     */
    private int mModeSwitc;
    private GiftTitleBarView mGiftTitleBar;
    private TextView mRemindTv,mTodoTv,mCalendarTv;
    private LinearLayout mRemindLy,mTodoLy,mCalendarLy,mRemindBaoLy;
    private ImageView mRemindIcon,mTodoIcon,mCalendarIcon;
    /**
     * Edge length in pixels of the three strip icons, set to half of the list row height.
     */
    private int mIconHeight;
    private HeightManager.LELE_MODE mLeleMode;
	
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_discovery);
		mContext = OldManMine.this;
        mAccountCtrl = TheApplication.mAccountController;
		mLocalSharedPreference = new LocalSharedPreference(mContext);
		mHeightManager = TheApplication.mHeightManager;
		
		// The int cast truncates, so a list height of 125 gives an icon of 62. This value and
		// mLeleMode must be set before initRemindBaoView runs, because that method reads both.
		mIconHeight = (int) (mHeightManager.getLeleMyListHeight()*0.5);
        mModeSwitc = StorageUtils.getDefaultMode(mContext);
        if(mModeSwitc == StorageUtils.MODE_YOUNG)
        	mLeleMode = LELE_MODE.Children;
        else
        	mLeleMode = LELE_MODE.Parent;
        
		// Every lookup must succeed, because the setItemLayout and listener calls below
		// dereference each row without a null check.
		mDiscoveryCollect = (DiscoveryItemLayout)findViewById(R.id.discover_collect);
		mDiscoveryRuyiPhone = (DiscoveryItemLayout)findViewById(R.id.discover_ruyi_phone);
		mDiscoveryShare = (DiscoveryItemLayout)findViewById(R.id.discover_share);
		mDiscoverySetting = (DiscoveryItemLayout)findViewById(R.id.discover_setting);
		mDiscoveryMe = (DiscoveryItemLayout)findViewById(R.id.discover_me);
		mDiscoveryRemind = (DiscoveryItemLayout)findViewById(R.id.discover_remind);
		mDiscoveryWallet = (DiscoveryItemLayout)findViewById(R.id.discover_wallet);
		mDiscoveryShopCart = (DiscoveryItemLayout)findViewById(R.id.discover_ruyi_shop_cart);
        mDiscoveryGift = (DiscoveryItemLayout)findViewById(R.id.discover_ruyi_gift);  
        mDiscoveryOrder = (DiscoveryItemLayout)findViewById(R.id.discover_ruyi_order);
        mDiscoveryCardVoucher = (DiscoveryItemLayout)findViewById(R.id.discover_ruyi_card_voucher);
		mRedTest = (TextView)findViewById(R.id.red_test);
		mDiscoveryTest = (DiscoveryItemLayout)findViewById(R.id.discover_test);

		// Builds the remind strip, using mIconHeight and mLeleMode computed above.
		initRemindBaoView();
		
		// Each row gets the mode, an icon and a title. Rows are configured here even when they are
		// hidden further down, so making one visible later needs no extra setup.
		mDiscoveryCollect.setItemLayout(mLeleMode, R.drawable.icon_myself_favor, R.string.discover_collect, true);
		mDiscoveryRemind.setItemLayout(mLeleMode, R.drawable.icon_tixin_bao, R.string.alarmbaby, true);
		mDiscoveryRuyiPhone.setItemLayout(mLeleMode, R.drawable.icon_ruyi_service, R.string.discover_ruyi_service, true);
		mDiscoveryShare.setItemLayout(mLeleMode, R.drawable.icon_new_share, R.string.discover_share, true);
		mDiscoveryShopCart.setItemLayout(mLeleMode, R.drawable.icon_shopping, R.string.string_shopping_cart, false);
		mDiscoveryGift.setItemLayout(mLeleMode, R.drawable.icon_clock_gift, R.string.discover_gift, false);
        mDiscoveryOrder.setItemLayout(mLeleMode, R.drawable.icon_discover_favor, R.string.string_my_order, false);
        mDiscoveryCardVoucher.setItemLayout(mLeleMode, R.drawable.icon_share_message_pressed, R.string.string_my_card, false);
		
		// Only the me row gets a magnification, and it is set ahead of its setItemLayout call. Its
		// icon is later replaced by the avatar in updateAvatar.
		mDiscoveryMe.setMagnification(1.66);
        mDiscoveryMe.setItemLayout(mLeleMode, R.drawable.avatar_pic_default_fang, R.string.discover_me, true);
		mDiscoveryWallet.setItemLayout(mLeleMode, R.drawable.icon_ruyi_wallet, R.string.discover_wallet, false);
		mDiscoverySetting.setItemLayout(mLeleMode, R.drawable.icon_new_setting, R.string.setting, false);

		// Listeners go on every row, including the ones hidden below. mDiscoveryTest gets no
		// listener and has no case in onClick.
		mDiscoveryCollect.setOnClickListener(this);
		mDiscoveryRuyiPhone.setOnClickListener(this);
		mDiscoveryShare.setOnClickListener(this);
		mDiscoveryWallet.setOnClickListener(this);
		mDiscoverySetting.setOnClickListener(this);
		mDiscoveryMe.setOnClickListener(this);
		mDiscoveryRemind.setOnClickListener(this);
		mDiscoveryShopCart.setOnClickListener(this);
        mDiscoveryGift.setOnClickListener(this);
        mDiscoveryOrder.setOnClickListener(this);
        mDiscoveryCardVoucher.setOnClickListener(this);
		mRedTest.setOnClickListener(this);
		
		// Of the item rows, only collect and share stay visible. The me row and the remind strip
		// keep whatever visibility the layout gives them.
		mDiscoveryCollect.setVisibility(View.VISIBLE);
		mDiscoveryRuyiPhone.setVisibility(View.GONE);
		mDiscoveryShare.setVisibility(View.VISIBLE);
		mDiscoveryWallet.setVisibility(View.GONE);
		mDiscoverySetting.setVisibility(View.GONE);
		mDiscoveryRemind.setVisibility(View.GONE);
		mDiscoveryShopCart.setVisibility(View.GONE);
		mDiscoveryGift.setVisibility(View.GONE);
        mDiscoveryOrder.setVisibility(View.GONE);
		mDiscoveryCardVoucher.setVisibility(View.GONE);
		mRedTest.setVisibility(View.GONE);
		mDiscoveryTest.setVisibility(View.GONE);
		
		initTitle();
	}
	
	/**
	 * Configures the title bar with a white background, black centered text, a settings icon on
	 * the right and a back icon. The right-hand icon opens SettingActivity with plain
	 * startActivity, so unlike the settings row it uses no request code.
	 */
	private void initTitle() {
        mGiftTitleBar = (GiftTitleBarView) findViewById(R.id.mine_title_bar);
        mGiftTitleBar.setTitleBackground(R.color.common_color_white, true);
        mGiftTitleBar.setTitleMidText(R.string.child_me);
        mGiftTitleBar.setTitleOperaImageRes(R.drawable.icon_i_setting);
        mGiftTitleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        mGiftTitleBar.setTitleMidTextColor(getResources().getColor(R.color.common_color_black));
        mGiftTitleBar.setTitleOperationShow(true);
        mGiftTitleBar.setVisibility(View.VISIBLE);
        
        mGiftTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
            
            @Override
            public void onTitleOperationClickListener() {
                Intent intent = new Intent(mContext, SettingActivity.class);
                startActivity(intent);
            }
            
            @Override
            public void onTitleBackClickListener() {
                // Back closes this screen without setting a result.
                finish();
            }
        });
    }

	/**
	 * Sizes the remind, to-do and calendar strip from the shared managers. Each entry gets the
	 * same top and right padding and a square icon of mIconHeight. Its text size is given in raw
	 * pixels, so it does not scale again with the user's font setting.
	 */
	private void initRemindBaoView(){
		int textSize = TheApplication.mFontManager.getLeleListTimeSize(mLeleMode);
		int padding = mHeightManager.getLeleViewHeight20();
		
		mRemindBaoLy =  (LinearLayout)findViewById(R.id.ly_remind_bao);
		ViewGroup.LayoutParams Lp = mRemindBaoLy.getLayoutParams();
	    // The params object is changed in place without setLayoutParams. This works because it
	    // runs in onCreate, before the first layout pass.
	    Lp.height = mHeightManager.getLeleViewHeight160();
		
		mRemindLy =  (LinearLayout)findViewById(R.id.ln_remind);
		mRemindLy.setPadding(0, padding, padding, 0);
		mRemindIcon =  (ImageView)findViewById(R.id.image_remind);
		LinearLayout.LayoutParams remindLp = (LinearLayout.LayoutParams)mRemindIcon.getLayoutParams();
		remindLp.width = mIconHeight;
		remindLp.height = mIconHeight;
		mRemindTv =  (TextView)findViewById(R.id.remind);
		mRemindTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		
		mTodoLy =  (LinearLayout)findViewById(R.id.ly_todo);
		mTodoLy.setPadding(0, padding, padding, 0);
		mTodoIcon =  (ImageView)findViewById(R.id.image_todo);
		LinearLayout.LayoutParams todoLp = (LinearLayout.LayoutParams)mTodoIcon.getLayoutParams();
		todoLp.width = mIconHeight;
		todoLp.height = mIconHeight;
		mTodoTv =  (TextView)findViewById(R.id.text_todo);
		mTodoTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		
		mCalendarLy =  (LinearLayout)findViewById(R.id.ln_calendar);
		mCalendarLy.setPadding(0, padding, padding, 0);
		mCalendarIcon =  (ImageView)findViewById(R.id.image_calendar);
		LinearLayout.LayoutParams CalendarLp = (LinearLayout.LayoutParams)mCalendarIcon.getLayoutParams();
		CalendarLp.width = mIconHeight;
		CalendarLp.height = mIconHeight;
		mCalendarTv =  (TextView)findViewById(R.id.text_calendar);
		mCalendarTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		
		// The three entries share this activity's onClick, matched there by the container ids
		// ln_remind, ly_todo and ln_calendar.
		mRemindLy.setOnClickListener(this);
		mTodoLy.setOnClickListener(this);
		mCalendarLy.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
        // Reloaded on each resume so that a login or logout done in another screen shows up on
        // return; onClick relies on this value.
        mAccountModel = mAccountCtrl.getAccountInfo(mContext, false);
		
		// Default title when no account exists; with an account it is replaced by the display
		// name.
		String nickName = getString(R.string.discover_me);
		if(mAccountModel != null) {
			nickName = mAccountModel.getDisplayName();

			String userjid = mAccountModel.user_jid;
			// The hint shows the user jid through a format string; the no-account branch hides the
			// hint instead.
			mDiscoveryMe.setHintText(getString(R.string.bind_search_ruyimember, userjid));
			// Called only here, where mAccountModel is non-null, which updateAvatar needs in order
			// to read user_jid.
			updateAvatar();
		} else {
			mDiscoveryMe.setHintTextVisibility(false);
		}
		mDiscoveryMe.setTitleText(nickName);
	}
	
	private void updateAvatar() {
		// Chooses the image file on storage: the fixed register icon name when the preference flag
		// is set, otherwise a file named after the user's jid. The image goes into the me row's
		// icon view.
		if(mLocalSharedPreference.getRegisterIconState()) {
			BitmapUtil.getBitMapFromSdCard(OldManMine.this, mDiscoveryMe.getIconImageView(), AppConstants.REGISTER_ICON_FILENAME, 2);
		} else {
			BitmapUtil.getBitMapFromSdCard(OldManMine.this, mDiscoveryMe.getIconImageView(), mAccountModel.user_jid, 2);
		}
	}
	
	@Override
	public void onClick(View view) {
		// Stays null for the share row and for unknown ids, so no activity is started for them.
		Class intent_class = null;
		switch (view.getId()) {
		// Each account-bound entry opens its own screen when signed in and the login screen
		// otherwise, judged by mAccountModel from the last onResume.
		case R.id.discover_me:
			if(mAccountModel != null) {
				intent_class = MemberCenter.class;
			} else {
				intent_class = AccountMainActivity.class;
			}
			break;
		case R.id.ln_remind:
			if(mAccountModel != null) {
				intent_class = RemindActivity.class;
			} else {
				intent_class = AccountMainActivity.class;
			}
			break;
		case R.id.ly_todo:
			if(mAccountModel != null) {
				intent_class = TodoListActivity.class;
			} else {
				intent_class = AccountMainActivity.class;
			}
			break;
		case R.id.ln_calendar:
			if(mAccountModel != null) {
				intent_class = CalendarActivity.class;
			} else {
				intent_class = AccountMainActivity.class;
			}
			break;
		case R.id.discover_collect:
			if(mAccountModel != null) {
				intent_class = CollectionMain.class;
			} else {
				intent_class = AccountMainActivity.class;
			}
			break;
		case R.id.discover_remind:
			if(mAccountModel != null) {
				intent_class = RemindBaoMainActivity.class;
			} else {
				intent_class = AccountMainActivity.class;
			}
			break;
		case R.id.discover_wallet:
			if(mAccountModel != null) {
				intent_class = WalletActivity.class;
			} else {
				intent_class = AccountMainActivity.class;
			}
			break;
		case R.id.discover_ruyi_shop_cart:
			if(mAccountModel != null) {
				intent_class = ShoppingCartActivity.class;
			} else {
				intent_class = AccountMainActivity.class;
			}
			break;
		case R.id.discover_ruyi_gift:
			if(mAccountModel != null) {
				intent_class = GiftActivity.class;
			} else {
				intent_class = AccountMainActivity.class;
			}
			break;
		case R.id.discover_ruyi_order:
			if(mAccountModel != null) {
				intent_class = OrderMain.class;
			} else {
				intent_class = AccountMainActivity.class;
			}
			break;
		case R.id.discover_ruyi_card_voucher:
			if(mAccountModel != null) {
				intent_class = MyCardVoucher.class;
			} else {
				intent_class = AccountMainActivity.class;
			}
			break;
		case R.id.discover_ruyi_phone:
			if(mAccountModel != null) {
				intent_class = RuyiServcieActivity.class;
			} else {
				intent_class = AccountMainActivity.class;
			}
			break;
		case R.id.discover_share:
			// A second tap while the dialog is showing returns early, so only one share dialog is
			// built at a time.
			if(mShareDialog != null && mShareDialog.isShowing()) return;
			// The first title is rewritten. With a jid it becomes the invite message carrying that
			// jid; otherwise its format placeholder is filled with an empty string, so a title
			// with one %s becomes the same text without it.
			String[] shareTitle = mContext.getResources().getStringArray(R.array.lele_share_title);
			if(mAccountModel != null && mAccountModel.user_jid != null){
				shareTitle[0] = getString(R.string.contact_send_invite_message, mAccountModel.user_jid);
			} else {
				shareTitle[0] = String.format(shareTitle[0], "");
			}
			String[] shareUrl = mContext.getResources().getStringArray(R.array.lele_share_url);
			Bitmap bitmap = ImageUtil.updateImage(mContext, R.drawable.ruyi_liwubao_icon);
			// Without an account the descriptions come from the resource array. With one, all
			// three entries hold the same invite text built from the jid. The dialog is kept in
			// mShareDialog for the showing check above.
			if(mAccountModel == null) {
				String[] shareDesc = mContext.getResources().getStringArray(R.array.lele_share_desc);
				mShareDialog = new CommonShareDialog(mContext, shareTitle, mContext.getPackageName(), shareDesc, shareUrl, bitmap, 0);
			} else {
				String shareString = String.format(getString(R.string.contact_send_invite_message), mAccountModel.user_jid);
				String[] shareDesc = {shareString, shareString, shareString};
				mShareDialog = new CommonShareDialog(mContext, shareTitle, mContext.getPackageName(), shareDesc, shareUrl, bitmap, 0);
			}
			break;
			
		case R.id.red_test:
			if(mAccountModel != null) {
				intent_class = RedEnvelopeActivity.class;
			} else {
				intent_class = AccountMainActivity.class;
			}
			break;
		// Settings opens whether or not an account exists.
		case R.id.discover_setting:
			intent_class = SettingActivity.class;
			break;
			
			default:
				break;
		}
		
		// Every launch uses startActivityForResult with RESULT_CODE as the request code.
		if(intent_class != null) {
			Intent intent = new Intent(mContext, intent_class);
			startActivityForResult(intent, RESULT_CODE);
		}
	}	
	
}
