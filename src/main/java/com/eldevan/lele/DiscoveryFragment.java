package com.eldevan.lele;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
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
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.widget.DiscoveryItemLayout;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.lele.account.CollectionMain;
import com.eldevan.lele.account.MemberCenter;
import com.eldevan.lele.discovery.GiftActivity;
import com.eldevan.lele.discovery.MyCardVoucher;
import com.eldevan.lele.discovery.PaySuccessActivity;
import com.eldevan.lele.discovery.RuyiServcieActivity;
import com.eldevan.lele.discovery.SettingActivity;
import com.eldevan.lele.discovery.WalletActivity;
import com.eldevan.lele.discovery.order.ShoppingCartActivity;
import com.eldevan.lele.gift.widget.ShareDialog;
import com.eldevan.lele.group.create.BaseFragment;
import com.eldevan.lele.remind.RemindActivity;
import com.eldevan.lele.remind.RemindBaoMainActivity;
import com.eldevan.lele.remind.alarm.CalendarActivity;
import com.eldevan.lele.remind.alarm.TodoListActivity;
import com.eldevan.lele.utils.AlibaichuanUtils;
import com.eldevan.lele.utils.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class DiscoveryFragment extends BaseFragment implements View.OnClickListener {
    public static final int REMIND_MSG_SYNCHRO_COMPLETE = 1;
    public static final int REMINS_MSG_SYNCHRO_START = 2;
    private DiscoveryItemLayout mDiscoveryCollect;
    private DiscoveryItemLayout mDiscoveryMe;
    private DiscoveryItemLayout mDiscoveryWallet;
    private DiscoveryItemLayout mDiscoverySetting;
    private DiscoveryItemLayout mDiscoveryShare;
    private DiscoveryItemLayout mDiscoveryGift;
    private DiscoveryItemLayout mDiscoveryOrder;
    private DiscoveryItemLayout mDiscoveryRemind;
    private DiscoveryItemLayout mDiscoveryTest;

    /**
     * Account cached by the last updateAvatar call. Null means no account: most rows then open
     * AccountMainActivity, and the hint under the me row is hidden.
     */
    private AccountModel mAccountModel;
    private AccountController mAccountCtrl;
    private LocalSharedPreference mLocalSharedPreference;
    private HeightManager mHeightManager;
    private DiscoveryItemLayout mDiscoveryRuyiPhone;
    private DiscoveryItemLayout mDiscoveryShopCart;
    private DiscoveryItemLayout mDiscoveryCardVoucher;
    private ImageView mRemindIcon;
    private ImageView mTodoIcon;
    private ImageView mCalendarIcon;
    private TextView mRemindTv;
    private TextView mTodoTv;
    private TextView mCalendarTv;
    private LinearLayout mRemindBaoLy;
    private LinearLayout mRemindLy;
    private LinearLayout mTodoLy;
    private LinearLayout mCalendarLy;
    /**
     * Chosen in onCreateView from the stored mode and passed to every row and to the font manager,
     * so it must be set before any row or tile is configured.
     */
    private HeightManager.LELE_MODE mLeleMode;
    /**
     * Half the list row height from HeightManager, used as both width and height of each tile
     * icon.
     */
    private int mIconHeight;
    private int mModeSwitc;
    /**
     * Built lazily on the first share click and reused on every later share click.
     */
    private ShareDialog mShareDialog = null;
    private Context mContext;
    /**
     * Passed as the request code to startActivityForResult and matched in onActivityResult.
     */
    public static final int RESULT_CODE = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the context, managers and mIconHeight are ready
        // when the views are sized.
        mContext = getActivity();
        mAccountCtrl = TheApplication.mAccountController;
        mLocalSharedPreference = new LocalSharedPreference(mContext.getApplicationContext());
        mHeightManager = TheApplication.mHeightManager;
        // The cast truncates: a list height of 121 px gives 60.5, stored as 60.
        mIconHeight = (int) (mHeightManager.getLeleMyListHeight() * 0.50);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout_* attributes are not resolved
        // against the container.
        final View discovery_view = inflater.inflate(R.layout.fragment_discovery, null);
        mModeSwitc = StorageUtils.getDefaultMode(mContext);
        // Only MODE_YOUNG maps to Children; any other stored value gives Parent.
        if (mModeSwitc == StorageUtils.MODE_YOUNG) {
            mLeleMode = HeightManager.LELE_MODE.Children;
        } else {
            mLeleMode = HeightManager.LELE_MODE.Parent;
        }
        mDiscoveryCollect = (DiscoveryItemLayout) discovery_view.findViewById(R.id.discover_collect);
        mDiscoveryRuyiPhone = (DiscoveryItemLayout) discovery_view.findViewById(R.id.discover_ruyi_phone);
        mDiscoveryShare = (DiscoveryItemLayout) discovery_view.findViewById(R.id.discover_share);
        mDiscoverySetting = (DiscoveryItemLayout) discovery_view.findViewById(R.id.discover_setting);
        mDiscoveryMe = (DiscoveryItemLayout) discovery_view.findViewById(R.id.discover_me);
        mDiscoveryRemind = (DiscoveryItemLayout) discovery_view.findViewById(R.id.discover_remind);
        mDiscoveryWallet = (DiscoveryItemLayout) discovery_view.findViewById(R.id.discover_wallet);
        mDiscoveryShopCart =  (DiscoveryItemLayout) discovery_view.findViewById(R.id.discover_ruyi_shop_cart);
        mDiscoveryGift =  (DiscoveryItemLayout) discovery_view.findViewById(R.id.discover_ruyi_gift);
        mDiscoveryOrder =  (DiscoveryItemLayout) discovery_view.findViewById(R.id.discover_ruyi_order);
        mDiscoveryCardVoucher = (DiscoveryItemLayout) discovery_view.findViewById(R.id.discover_ruyi_card_voucher);
        mDiscoveryTest =  (DiscoveryItemLayout) discovery_view.findViewById(R.id.discover_test);
        // Must follow the mode choice above, because the tile text size is looked up for
        // mLeleMode.
        initRemindBaoView(discovery_view);

        mDiscoveryCollect.setItemLayout(mLeleMode, R.drawable.icon_myself_favor, R.string.discover_collect, true);
        mDiscoveryRemind.setItemLayout(mLeleMode, R.drawable.icon_tixin_bao, R.string.alarmbaby, true);
        mDiscoveryRuyiPhone.setItemLayout(mLeleMode, R.drawable.icon_ruyi_service, R.string.discover_ruyi_service, true);
        mDiscoveryShare.setItemLayout(mLeleMode, R.drawable.icon_new_share, R.string.discover_share, false);
        mDiscoveryShopCart.setItemLayout(mLeleMode, R.drawable.icon_shopping, R.string.string_shopping_cart, false);
        mDiscoveryGift.setItemLayout(mLeleMode, R.drawable.icon_clock_gift, R.string.discover_gift, false);
        mDiscoveryOrder.setItemLayout(mLeleMode, R.drawable.icon_me_order, R.string.string_my_order, true);
        mDiscoveryCardVoucher.setItemLayout(mLeleMode, R.drawable.icon_share_message_pressed, R.string.string_my_card, false);
        mDiscoveryTest.setItemLayout(mLeleMode,R.drawable.icon_tixin_bao, R.string.string_test, false);
        mDiscoveryMe.setMagnification(1.66);
        mDiscoveryMe.setItemLayout(mLeleMode, R.drawable.avatar_pic_default_fang, R.string.discover_me, true);
        mDiscoveryWallet.setItemLayout(mLeleMode, R.drawable.icon_ruyi_wallet, R.string.discover_wallet, false);
        mDiscoverySetting.setItemLayout(mLeleMode, R.drawable.icon_me_setting, R.string.setting, true);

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
        mDiscoveryTest.setOnClickListener(this);
        // Gift, test and me rows are not set here and keep the visibility from the layout XML.
        // Hidden rows keep their listeners but cannot be clicked while GONE.
        mDiscoveryCollect.setVisibility(View.VISIBLE);
        mDiscoveryRuyiPhone.setVisibility(View.GONE);
        mDiscoveryShare.setVisibility(View.VISIBLE);
        mDiscoveryWallet.setVisibility(View.GONE);
        mDiscoverySetting.setVisibility(View.VISIBLE);
        mDiscoveryRemind.setVisibility(View.GONE);
        mDiscoveryShopCart.setVisibility(View.GONE);
        mDiscoveryOrder.setVisibility(View.VISIBLE);
        mDiscoveryCardVoucher.setVisibility(View.GONE);
        // updateAvatar loads mAccountModel, which setAcounInfo reads next, so this order is
        // required.
        updateAvatar();
        setAcounInfo();
        return discovery_view;
    }

    /**
     * Gives the three tiles a fixed strip height, top and right padding, square icons of
     * mIconHeight, and a mode-dependent text size. Each tile container, not its icon or text,
     * receives the click listener.
     */
    private void initRemindBaoView(final View discovery_view) {
        int textSize = TheApplication.mFontManager.getLeleListTimeSize(mLeleMode);
        int padding = mHeightManager.getLeleViewHeight20();

        mRemindBaoLy = (LinearLayout) discovery_view.findViewById(R.id.ly_remind_bao);
        // Layout params are changed in place before the first layout pass, so the new height takes
        // effect without calling setLayoutParams.
        mRemindBaoLy.getLayoutParams().height = mHeightManager.getLeleViewHeight160();

        mRemindLy = (LinearLayout) discovery_view.findViewById(R.id.ln_remind);
        mRemindLy.setPadding(0, padding, padding, 0);
        mRemindIcon = (ImageView) discovery_view.findViewById(R.id.image_remind);
        LinearLayout.LayoutParams remindLp = (LinearLayout.LayoutParams) mRemindIcon.getLayoutParams();
        remindLp.width = mIconHeight;
        remindLp.height = mIconHeight;
        mRemindTv = (TextView) discovery_view.findViewById(R.id.remind);
        // textSize is applied as raw pixels, not scaled sp.
        mRemindTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        mTodoLy = (LinearLayout) discovery_view.findViewById(R.id.ly_todo);
        mTodoLy.setPadding(0, padding, padding, 0);
        mTodoIcon = (ImageView) discovery_view.findViewById(R.id.image_todo);
        LinearLayout.LayoutParams todoLp = (LinearLayout.LayoutParams) mTodoIcon.getLayoutParams();
        todoLp.width = mIconHeight;
        todoLp.height = mIconHeight;
        mTodoTv = (TextView) discovery_view.findViewById(R.id.text_todo);
        mTodoTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        mCalendarLy = (LinearLayout) discovery_view.findViewById(R.id.ln_calendar);
        mCalendarLy.setPadding(0, padding, padding, 0);
        mCalendarIcon = (ImageView) discovery_view.findViewById(R.id.image_calendar);
        LinearLayout.LayoutParams CalendarLp = (LinearLayout.LayoutParams) mCalendarIcon.getLayoutParams();
        CalendarLp.width = mIconHeight;
        CalendarLp.height = mIconHeight;
        mCalendarTv = (TextView) discovery_view.findViewById(R.id.text_calendar);
        mCalendarTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        mRemindLy.setOnClickListener(this);
        mTodoLy.setOnClickListener(this);
        mCalendarLy.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so one avatar change causes one reload across
        // onResume and onActivityResult.
        if (TheApplication.isUpdateBitmap) {
            TheApplication.isUpdateBitmap = false;
            updateAvatar();
        }
        // Runs on every resume but only re-renders the cached mAccountModel; the account itself is
        // fetched again only through updateAvatar.
        setAcounInfo();
    }

    /**
     * With an account, the me row shows the display name as title and a hint formatted with
     * user_jid. Without one, it shows the default discover_me title and hides the hint.
     */
    public void setAcounInfo() {
        String nickname;
        nickname = getString(R.string.discover_me);
        if (mAccountModel != null) {
            nickname = mAccountModel.getDisplayName();
            String userjid = mAccountModel.user_jid;
            mDiscoveryMe.setHintText(getString(R.string.bind_search_ruyimember, userjid));
        } else {
            mDiscoveryMe.setHintTextVisibility(false);
        }
        mDiscoveryMe.setTitleText(nickname);
    }

    /**
     * Fetches the account again, then picks the avatar source. A saved register icon takes
     * precedence over the file named by the account's user_jid. With neither, the icon is left
     * unchanged.
     */
    private void updateAvatar() {
        mAccountModel = mAccountCtrl.getAccountInfo(mContext, false);
        if (mLocalSharedPreference.getRegisterIconState()) {
            BitmapUtil.getBitMapFromSdCard(mContext, mDiscoveryMe.getIconImageView(), AppConstants.REGISTER_ICON_FILENAME, 2);
        } else if (mAccountModel != null) {
            BitmapUtil.getBitMapFromSdCard(mContext, mDiscoveryMe.getIconImageView(), mAccountModel.user_jid, 2);
        }
    }

    @Override
    public void onClick(View view) {
        // Stays null for rows that launch nothing; the share case returns early instead.
        Class intent_class = null;
        switch (view.getId()) {
            case R.id.discover_me:
                if (mAccountModel != null) {
                    intent_class = MemberCenter.class;
                    // Analytics indexes in umEventBannerMine are 0 for me, 1 for collect, 2 for
                    // setting and 3 for share.
                    MobclickAgent.onEvent(mContext, CommonUtil.umEventBannerMine[0]);
                } else {
                    intent_class = AccountMainActivity.class;
                }
                break;
            case R.id.ln_remind:
                if (mAccountModel != null) {
                    intent_class = RemindActivity.class;
                } else {
                    intent_class = AccountMainActivity.class;
                }
                break;
            case R.id.ly_todo:
                if (mAccountModel != null) {
                    intent_class = TodoListActivity.class;
                } else {
                    intent_class = AccountMainActivity.class;
                }
                break;
            case R.id.ln_calendar:
                if (mAccountModel != null) {
                    intent_class = CalendarActivity.class;
                } else {
                    intent_class = AccountMainActivity.class;
                }
                break;
            case R.id.discover_collect:
                if (mAccountModel != null) {
                    intent_class = CollectionMain.class;
                    MobclickAgent.onEvent(mContext, CommonUtil.umEventBannerMine[1]);
                } else {
                    intent_class = AccountMainActivity.class;
                }
                break;
            case R.id.discover_remind:
                if (mAccountModel != null) {
                    intent_class = RemindBaoMainActivity.class;
                } else {
                    intent_class = AccountMainActivity.class;
                }
                break;
            case R.id.discover_wallet:
                if (mAccountModel != null) {
                    intent_class = WalletActivity.class;
                } else {
                    intent_class = AccountMainActivity.class;
                }
                break;
            case R.id.discover_ruyi_shop_cart:
                if (mAccountModel != null) {
                    intent_class = ShoppingCartActivity.class;
                } else {
                    intent_class = AccountMainActivity.class;
                }
                break;
            case R.id.discover_ruyi_gift:
                if (mAccountModel != null) {
                    intent_class = GiftActivity.class;
                } else {
                    intent_class = AccountMainActivity.class;
                }
                break;
            case R.id.discover_ruyi_order:
                // Opens the order page directly, whatever the login state, and leaves intent_class
                // null so no activity follows.
                AlibaichuanUtils.showOrderPage(getActivity(), TheApplication.TAOBAO_USERID);
                break;
            case R.id.discover_ruyi_card_voucher:
                if (mAccountModel != null) {
                    intent_class = MyCardVoucher.class;
                } else {
                    intent_class = AccountMainActivity.class;
                }
                break;
            case R.id.discover_test:
                if (mAccountModel != null) {
                    intent_class = PaySuccessActivity.class;
                } else {
                    intent_class = AccountMainActivity.class;
                }

                break;
            case R.id.discover_ruyi_phone:
                if (mAccountModel != null) {
                    intent_class = RuyiServcieActivity.class;
                } else {
                    intent_class = AccountMainActivity.class;
                }
                break;
            // The first click logs the share event, builds the model and constructs the dialog.
            // Later clicks only call showDialog, so the event is logged once per fragment
            // instance.
            case R.id.discover_share: {
                if (mShareDialog != null) {
                    mShareDialog.showDialog();
                } else {
                    MobclickAgent.onEvent(mContext, CommonUtil.umEventBannerMine[3]);
                    ShareDialog.ShareModel shareModel = new ShareDialog.ShareModel();
                    shareModel.mWXBitmap = ImageUtil.updateImage(mContext, R.drawable.ruyi_child_small_icon);
                    shareModel.mTitle = getString(R.string.app_name);
                    shareModel.mDescription = getString(R.string.share_content_for_lele);
                    shareModel.mQQImageUrl = getString(R.string.app_icon_net_url);
                    // The image list holds a single entry, the same icon URL as mQQImageUrl.
                    ArrayList<String> imageurls = new ArrayList<String>();
                    imageurls.add(shareModel.mQQImageUrl);
                    shareModel.mQQShareImage = imageurls;
                    shareModel.mSkipUrl = getString(R.string.lele_share_url);
                    shareModel.mShareType = ShareDialog.SHARE_TYPE_APP;
                    mShareDialog = new ShareDialog(mContext, R.string.share_to, R.array.share_method_name, shareModel);
                }
                return;
            }
            case R.id.discover_setting:
                // Settings opens with or without an account.
                intent_class = SettingActivity.class;
                MobclickAgent.onEvent(mContext, CommonUtil.umEventBannerMine[2]);
                break;
            default:
                break;
        }
        if (null != intent_class) {
            Intent intent = new Intent(mContext, intent_class);
            // If the target activity already exists in the task, it is brought to the front
            // instead of a new instance being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(intent, RESULT_CODE);
        }
    }

    /**
     * resultCode and data are ignored; only the request code and the app-wide flag decide whether
     * the avatar reloads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESULT_CODE) {
            if (TheApplication.isUpdateBitmap) {
                updateAvatar();
                TheApplication.isUpdateBitmap = false;
            }
        }
    }
}
