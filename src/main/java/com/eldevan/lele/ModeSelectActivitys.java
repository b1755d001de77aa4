/*
 * Walks the user through choosing a gender, then an age group and a category within it, and
 * persists those choices plus a derived property ID before routing to a member, account or main
 * screen. Three containers take turns on screen: the main panel (mMainLy), the gender panel
 * (mSexRy) and the age panel (mAgeLy). Their visibility encodes the current step, and
 * onBackPressed reads it to step backwards. The choices are carried in the shared fields mModeSex,
 * mModeAge, mModeTab and mMode. The age panel's ViewPager, tab line and grids are rebuilt on every
 * pass through SelectObject.
 */
package com.eldevan.lele;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.account.WelcomeMember;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.lele.widget.ModeIconView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ModeSelectActivitys extends BaseActivity {

    /**
     * Stored as the property for a non-MAN gender on the 18-50 page with tab 1 or 2, and equal in
     * value to TYPE_PREGNANCY.
     */
    public static final int MIN_ID = 38723;
    /** 设置年龄段 start **/
    public static final int AGE_0_TO_1 = 38680; // 年龄段 0 - 1
    public static final int AGE_1_TO_3 = 38681; // 年龄段 1 - 3
    public static final int AGE_3_TO_6 = 38682; // 年龄段 3 - 6
    public static final int AGE_6_TO_9 = 38683; // 年龄段 6 - 9
    public static final int AGE_9_TO_12 = 38684; // 年龄段 9 - 12
    public static final int AGE_12_TO_16 = 38685; // 年龄段 12 - 16
    /**
     * Only this value, AGE_18_TO_50 and AGE_THAN_50 are ever assigned to mModeAge here. They
     * correspond to ViewPager pages 0, 1 and 2 respectively.
     */
    public static final int AGE_LESS_18 = 38686; // 年龄段 < 18
    public static final int AGE_18_TO_50 = 38687; // 年龄段 18 - 50
    public static final int AGE_THAN_50 = 38691; // 年龄段 > 50
    /** 设置年龄段 end **/
    public static final int TYPE_ALREADY_50 = 38692; // 人生半百
    public static final int TYPE_ALREADY_60 = 38693; // 花甲之年
    public static final int TYPE_ALREADY_70 = 38694; // 古来稀
    public static final int TYPE_ALONE_ONE = 38695; // 独居达人
    public static final int TYPE_GO_WORK = 38696; // 打工达人
    public static final int TYPE_BABY_FATHER = 38697; // 宝爸
    public static final int TYPE_CHILD_UNIVERSITY = 38698; // 子女上大学
    public static final int TYPE_CHILD_MIDDLE = 38699; // 子女上中学
    public static final int TYPE_HAVE_BABY = 38700; // 已经有宝宝
    public static final int TYPE_LOVE_AFFAIR = 38701; // 恋爱中
    public static final int TYPE_GO_SCHOOL = 38702; // 学生
    public static final int TYPE_STILL_YOUNG = 38703; // 男生女生
    public static final int TYPE_PREGNANCY = 38723;
    public static final int MAX_ID = 38697;
    public static final String BIRTHDAY_PROPERTY_ID = "189";
    /**
     * MAN and WOMAN are the only values mModeSex takes besides -1. The value is saved as the
     * gender, picks the middle grid's arrays and splits two 18-50 property cases.
     */
    public static final int MAN = 38717;
    public static final int WOMAN = 38718;
    /**
     * Boolean intent extra read in onCreate. When true, both the start button and back on the main
     * panel open YoungMainActivity at index 1 instead of the account flow.
     */
    public static String EXTRA_FORM_JIANGXUAN = "extra_from_jingxuan";
    private Context mContext;
    /** e登录注册模块 **/
    private TextView mLoginRegister, mStartLele;
    /**
     * Set true only by a successful REQUEST_LOGIN result and cleared by the logout dialog. It
     * decides whether the login text shows the quit dialog or starts a login.
     */
    private boolean isLogin = false;
    private LeleDialog mQuitDialog;
    /** 顶部选择期望都显示部分 **/
    private TextView mHintSexTv, mHintTv;
    private LinearLayout mMainLy, mMainSelectLy, mSexSelectLy,
            mAgeTitleLy;
    private ChildSharedPreference mSharedPreference;
    private ModeIconView mMainIconView;
    private ModeIconView mSexManIconView, mSexWomanIconView;
    private RelativeLayout mSexRy, mAgeLy;
    private TextView mSexNextStepTv, mAgeYoungTv, mAgeMiddleTv, mAgeOldTv, mAgeOkTv;
    private TextView mMainModeSexTv, mMainModeAgeTv;
    private ViewPager mAgeViewPager;
    private List<View> mAgeListViews;
    private ImageView mAgeTitleLine;
    /**
     * Width in pixels of the tab indicator line, clamped to one tab's width in initAgeLineView.
     */
    private int mAgeLineWidth;
    /**
     * Never reassigned in this class, so the image matrix translation in initAgeLineView is always
     * zero.
     */
    private int mAgeOffset = 0;
    /**
     * mAgeTabWidth is the screen width divided by the page count, and mAgeOffsetX is the margin
     * that centres the line inside one tab.
     */
    private int mAgeOffsetX, mAgeTabWidth;
    private AgeAdapter mYoungAgeAdapter, mMiddleAgeAdapter, mOldAgeAdapter;
    private GridView mYoungGridView, mMiddleGridView, mOldGridView;
    private View youngView, oldView, middleView;
    private int mWhiteColor, mBlackColor;
    private AccountController mAccountCtrl;
    /**
     * Tab index the indicator line currently sits at; each animation starts from here and then
     * overwrites it.
     */
    private int mAgeCurrIndex = 0;
    /**
     * Stays -1 until selectAge confirms an age, and is reset to -1 when back reopens the age
     * panel; selectMode treats -1 as "nothing chosen".
     */
    private int mMode = -1;
    /**
     * Defaults to the 18-50 group to match ViewPager page 1, which the pager opens on.
     */
    private int mModeAge = AGE_18_TO_50;
    /**
     * -1 until a gender icon is tapped; SelectObject refuses to advance while it is -1.
     */
    private int mModeSex = -1;
    /**
     * Grid position picked on the current age page, or -1 for none; any page change clears it back
     * to -1.
     */
    private int mModeTab = -1; // 年龄段里面的选择集
    private HeightManager mHeightManager;
    private int mWidth;

    private boolean mIsFromJingxuan;

    /**
     * Request code that onActivityResult checks before treating the result as a completed login.
     */
    private static final int REQUEST_LOGIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modeselect_activitys);
        mContext = this;
        mIsFromJingxuan = getIntent().getBooleanExtra(EXTRA_FORM_JIANGXUAN, false);
        // App-wide preference and sizing helpers are taken from TheApplication rather than created
        // here.
        mSharedPreference = TheApplication.mSharedPreference;
        mHeightManager = TheApplication.mHeightManager;
        mWidth = mHeightManager.getScreenWidth();
        // These two colours mark selected (white) and unselected text on the mode icons and the
        // main-panel buttons.
        mWhiteColor = getResources().getColor(R.color.white);
        mBlackColor = getResources().getColor(R.color.reply_time_color);
        // initCommonView must come first because it binds mHintSexTv and mHintTv, which the click
        // handlers installed by the next two calls write to.
        initCommonView();
        initMianView();
        initModeSexView();
    }

    /**
     * Binds the main panel and installs its click handlers. The login text and the start button
     * both call selectMode first, so a confirmed mode is persisted before any navigation happens.
     */
    private void initMianView() {
        mLoginRegister = (TextView) findViewById(R.id.login_register);// e登录
        mMainLy = (LinearLayout) findViewById(R.id.ly_mode_select_main);// 主要布局
        mMainIconView = (ModeIconView) findViewById(R.id.ly_mode_select_main_icon);
        mMainIconView.setTextIcon(R.string.string_family_friends_classmates);
        mMainIconView.setVisibilityInfo(View.GONE);
        mMainSelectLy = (LinearLayout) findViewById(R.id.ly_mode_select);
        mMainModeSexTv = (TextView) findViewById(R.id.tv_mode_main_select_sex);// 期望的类型
        mMainModeSexTv.setTextColor(mWhiteColor);
        mMainModeSexTv.setBackgroundResource(R.drawable.button_circular_red_selector);
        mMainModeAgeTv = (TextView) findViewById(R.id.tv_mode_main_select_age);// 期望的年龄段
        mMainModeAgeTv.setTextColor(mWhiteColor);
        mMainModeAgeTv.setBackgroundResource(R.drawable.button_circular_red_selector);
        mStartLele = (TextView) findViewById(R.id.start_lele);// 开启乐乐
        // If a mode is already chosen, it is saved and the account screen opens with a flag, and
        // this activity finishes. Otherwise, a logged-in user gets the quit dialog and anyone else
        // is sent to log in for a result.
        mLoginRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModeSelectActivitys.this, AccountMainActivity.class);
                boolean flag = selectMode();
                if (flag) {
                    intent.putExtra("isEnterFromModelSelect", true);
                    startActivity(intent);
                    finish();
                } else {
                    if (isLogin) {
                        quitAccountDialog();
                    } else {
                        intent.putExtra("isModelSelect", true);
                        startActivityForResult(intent, REQUEST_LOGIN);
                    }
                }
            }
        });
        // Both main-panel buttons open the gender panel and differ only in the hint text shown.
        mMainModeSexTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMainLy.setVisibility(View.GONE);
                mSexRy.setVisibility(View.VISIBLE);
                mHintTv.setVisibility(View.VISIBLE);
                mHintTv.setText(R.string.mode_sex_know_more_about_you);
            }
        });
        mMainModeAgeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMainLy.setVisibility(View.GONE);
                mSexRy.setVisibility(View.VISIBLE);
                mHintTv.setVisibility(View.VISIBLE);
                mHintTv.setText(R.string.mode_sex_choose_the_first);
            }
        });
        // With a confirmed mode, it opens the main screen when entered from the featured flow.
        // Otherwise it opens the member centre if logged in, or the account screen if not, and
        // then finishes. With no mode yet, it starts the gender step.
        mStartLele.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean flag = selectMode();
                if (flag) {
                    if (mIsFromJingxuan) {
                        Intent intent = new Intent();
                        intent.setClass(ModeSelectActivitys.this, YoungMainActivity.class);
                        intent.putExtra(YoungMainActivity.EXTRA_INDEX, 1);
                        startActivity(intent);
                    } else {
                        if (isLogin) {
                            WelcomeMember.startMemberCenter(mContext, true);
                        } else {
                            Intent intent = new Intent(mContext, AccountMainActivity.class);
                            intent.putExtra("extra_login_or_register", false);
                            startActivity(intent);
                        }
                        finish();
                    }
                } else {
                    mMainLy.setVisibility(View.GONE);
                    mSexRy.setVisibility(View.VISIBLE);
                    mHintTv.setVisibility(View.VISIBLE);
                    mHintTv.setText(R.string.mode_sex_know_more_about_you);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Gender panel showing: return to the main panel and restore the start button's original
        // label, which selectAge had changed to OK.
        if (mMainLy.getVisibility() == View.GONE && mSexRy.getVisibility() == View.VISIBLE) {
            mSexRy.setVisibility(View.GONE);
            mMainLy.setVisibility(View.VISIBLE);
            mStartLele.setText(R.string.string_start);
        } else if (mMainLy.getVisibility() == View.GONE && mSexRy.getVisibility() == View.GONE
                && mAgeLy.getVisibility() == View.VISIBLE) {
            // Age panel showing: step back to the gender panel.
            mSexRy.setVisibility(View.VISIBLE);
            mMainLy.setVisibility(View.GONE);
            mAgeLy.setVisibility(View.GONE);
        } else if (mAgeLy != null && mMainLy != null && mHintSexTv != null
                && mMainLy.getVisibility() == View.VISIBLE && mHintSexTv.getVisibility() == View.INVISIBLE
                && mAgeLy.getVisibility() == View.GONE) {
            // Main panel after a confirmed selection (only selectAge makes mHintSexTv invisible).
            // Back discards the confirmed mode and reopens the age panel with the same gender
            // through SelectObject.
            mMode = -1;
            mMainLy.setVisibility(View.GONE);
            SelectObject();
        } else if (mMainLy.getVisibility() == View.VISIBLE) {
            // Plain main panel: leave the screen, either towards YoungMainActivity or through the
            // default back handling.
            if (mIsFromJingxuan) {
                Intent intent = new Intent();
                intent.setClass(this, YoungMainActivity.class);
                intent.putExtra(YoungMainActivity.EXTRA_INDEX, 1);
                startActivity(intent);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login result updates the state. The greeting uses the account's
        // display name, falling back to the "not set" nickname string when no account model is
        // returned.
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            isLogin = true;
            mAccountCtrl = TheApplication.mAccountController;
            AccountModel model = mAccountCtrl.getAccountInfo(mContext, false);

            String loginNickeName = getString(R.string.not_set_nickname);
            if (model!=null) {
                loginNickeName = model.getDisplayName();
            }
            mLoginRegister.setText(getString(R.string.string_youre_welcome, loginNickeName));
        }
    }

    /**
     * The dialog is built on the first call and kept in mQuitDialog. Later calls reshow the same
     * instance, so its confirm handler is installed only once.
     */
    private void quitAccountDialog() {
        if (mQuitDialog != null) {
            mQuitDialog.dialogShow();
        } else {
            mQuitDialog = new LeleDialog(this);
            mQuitDialog.setDialogHeadTitle(R.string.menu_options);
            mQuitDialog.setDialogBodyMessage(R.string.quit_current_account);
            mQuitDialog.setDialogBottomTitle(R.string.dialog_yes);
            mQuitDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {

                @Override
                public void dialogBottomClickListener() {
                    // Confirming logs out, posts a sticky third-party-login event with empty
                    // fields and false so later subscribers also receive it, and resets the login
                    // text and flag.
                    mAccountCtrl.logout(mContext);
                    EventBus.getDefault().postSticky(new Event.ThridLogin("", "", "", false));
                    mLoginRegister.setText(R.string.string_have_login);
                    isLogin = false;
                }
            });
        }
    }

    /**
     * Binds the gender panel. Tapping an icon records MAN or WOMAN in mModeSex and swaps the
     * highlight and text colours between the two icons. The next-step text then calls
     * SelectObject.
     */
    private void initModeSexView() {
        mSexRy = (RelativeLayout) findViewById(R.id.ry_model_select_sex);
        mSexSelectLy = (LinearLayout) findViewById(R.id.rg_sex_select);
        mSexManIconView = (ModeIconView) findViewById(R.id.rl_sex_select_man);
        mSexManIconView.setTextIcon(R.string.string_mode_man_gods);
        mSexManIconView.setTextInfo(R.string.my_man_god);
        mSexWomanIconView = (ModeIconView) findViewById(R.id.rl_sex_select_woman);
        mSexWomanIconView.setIconBackgroundResource(R.drawable.gift_image_default_bg_square);
        mSexWomanIconView.setTextIcon(R.string.string_mode_goddesss);
        mSexWomanIconView.setTextInfo(R.string.my_goddess);
        mSexNextStepTv = (TextView) findViewById(R.id.tv_sex_next_step);
        mSexManIconView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mModeSex = MAN;
                mSexManIconView.setTextInfoTextColor(mWhiteColor);
                mSexManIconView.setSelectedInfo(true);
                mSexWomanIconView.setTextInfoTextColor(mBlackColor);
                mSexWomanIconView.setSelectedInfo(false);
            }
        });
        mSexWomanIconView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mModeSex = WOMAN;
                mSexManIconView.setTextInfoTextColor(mBlackColor);
                mSexManIconView.setSelectedInfo(false);
                mSexWomanIconView.setTextInfoTextColor(mWhiteColor);
                mSexWomanIconView.setSelectedInfo(true);
            }
        });
        mSexNextStepTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectObject();
            }
        });
    }

    /**
     * 选择期望
     **/
    private void SelectObject() {
        // Without a gender, a toast is shown and nothing changes. Otherwise both hint and
        // main-panel texts take the gender's label.
        if (mModeSex == MAN) {
            mHintSexTv.setText(R.string.string_mode_man_god);
            mMainModeSexTv.setText(R.string.my_man_god);
        } else if (mModeSex == WOMAN) {
            mHintSexTv.setText(R.string.string_mode_goddess);
            mMainModeSexTv.setText(R.string.my_goddess);
        } else {
            RuyiToast.show(mContext, R.string.string_please_select_gender);
            return;
        }
        // The pager is reset to page 1 by the rebuild below, and setting the page there does not
        // fire onPageSelected, so the age and tab defaults must be set here to match.
        mModeAge = AGE_18_TO_50;
        mModeTab = -1;
        // Rebuilds the age views for this gender, so the middle page uses the man or woman arrays
        // picked in initGridView.
        initModeAgeView(mModeSex);
        mSexRy.setVisibility(View.GONE);
        mAgeLy.setVisibility(View.VISIBLE);
        mHintSexTv.setVisibility(View.VISIBLE);
        mHintTv.setText(R.string.mode_sex_know_you_more);
    }

    /***
     * 初始化标题
     **/
    private void initCommonView() {
        // Pads and sizes the header image using HeightManager's scaled values, and binds the two
        // hint texts used by every step.
        LinearLayout iconMainLy = (LinearLayout) findViewById(R.id.ly_icon_mode_select);
        iconMainLy.setPadding(0, mHeightManager.getLeleViewHeight160(), 0, 0);
        ImageView welcome_bg = (ImageView) findViewById(R.id.icon_mode_select);
        ViewGroup.LayoutParams params = welcome_bg.getLayoutParams();
        params.width = mHeightManager.getLeleViewWidth640();
        params.height = mHeightManager.getLeleViewHeight210();
        mHintSexTv = (TextView) findViewById(R.id.tv_mode_select_sex_hint);
        mHintTv = (TextView) findViewById(R.id.tv_mode_select_hint);

    }

    /**
     * 选择年龄段
     **/
    private void initModeAgeView(final int modeSex) {
        // Called once per SelectObject. Order matters: the pager must exist before the line view,
        // which divides by its page count, and before the grids, which live in its page views.
        // mAgeOkTv must also be bound before initLinaAnimation disables it.
        mAgeLy = (RelativeLayout) findViewById(R.id.ly_age_select_mode);
        mAgeTitleLy = (LinearLayout) findViewById(R.id.ly_modo_age_title);
        // Tab title height is a fixed fraction of screen width; for example, 720 px wide gives
        // (int) 59.99998 = 59 px.
        mAgeTitleLy.getLayoutParams().height = (int) (mWidth * .0833333);
        mAgeYoungTv = (TextView) findViewById(R.id.tv_mode_age_young);
        mAgeMiddleTv = (TextView) findViewById(R.id.tv_mode_age_middle);
        mAgeOldTv = (TextView) findViewById(R.id.tv_mode_age_old);
        mAgeOkTv = (TextView) findViewById(R.id.tv_mode_age_ok);
        // OK stays disabled until a grid item is tapped, which sets mModeTab.
        mAgeOkTv.setEnabled(false);
        initAgeViewPager();
        initAgeLineView();
        mAgeYoungTv.setOnClickListener(new AgeTitleOnClickListener(0));
        mAgeMiddleTv.setOnClickListener(new AgeTitleOnClickListener(1));
        mAgeOldTv.setOnClickListener(new AgeTitleOnClickListener(2));
        mAgeOkTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectAge(modeSex);
            }
        });
        initGridView(modeSex);
    }

    /**
     * Confirms the age step. With no grid item chosen, the hint turns red and nothing is saved.
     */
    private void selectAge(final int modeSex) {
        if (mModeTab == -1) {
            mHintTv.setTextColor(getResources().getColor(R.color.red));
        } else {
            // Maps the current page's age group to a display label and to the young or older
            // storage mode. Any other age value falls back to the under-18 group and the young
            // mode.
            if (mModeAge == AGE_LESS_18) {
                mMainModeAgeTv.setText(R.string.string_18years__following);
                mMode = StorageUtils.MODE_YOUNG;
            } else if (mModeAge == AGE_18_TO_50) {
                mMainModeAgeTv.setText(R.string.string_18_50_years);
                mMode = StorageUtils.MODE_OLDER;
            } else if (mModeAge == AGE_THAN_50) {
                mMainModeAgeTv.setText(R.string.string_50_years_above);
                mMode = StorageUtils.MODE_OLDER;
            } else {
                mModeAge = AGE_LESS_18;
                mMainModeAgeTv.setText(R.string.string_18years__following);
                mMode = StorageUtils.MODE_YOUNG;
            }
            mHintSexTv.setVisibility(View.INVISIBLE);
            mHintTv.setVisibility(View.GONE);
            mAgeLy.setVisibility(View.GONE);
            mMainLy.setVisibility(View.VISIBLE);
            // Moves the tab line back to the middle tab and records index 1, in step with the
            // pager's start page on the next rebuild.
            initLinaAnimation(1);
            mMainModeSexTv.setTextColor(mBlackColor);
            mMainModeSexTv.setBackgroundResource(R.drawable.button_white_selector);
            mMainModeAgeTv.setTextColor(mBlackColor);
            mMainModeAgeTv.setBackgroundResource(R.drawable.button_white_selector);
            mStartLele.setBackgroundResource(R.drawable.button_circular_red_selector);
            mStartLele.setTextColor(mWhiteColor);
            mStartLele.setText(R.string.OK);
            // Saves gender, age group, the property derived from both plus the tab, and the
            // default mode, then marks setup done. For example, WOMAN on the 18-50 page with tab 1
            // saves MIN_ID.
            mSharedPreference.saveMyGender(modeSex);
            mSharedPreference.saveMyAge(mModeAge);
            int property = getProperty(modeSex, mModeAge, mModeTab);
            mSharedPreference.saveMyProperty(property);
            StorageUtils.saveDefaultMode(mContext, mMode);
            mSharedPreference.saveAlreadySet();
        }
    }

    /**
     * True only after selectAge has set mMode. In that case the mode is saved again as the
     * default; a value of -1 returns false and saves nothing.
     */
    private boolean selectMode() {
        boolean flag = false;
        if (mMode == -1) {
            flag = false;
        } else {
            StorageUtils.saveDefaultMode(this, mMode);
            flag = true;
        }
        return flag;
    }

    /**
     * Builds one adapter per age page from string arrays; only the middle page swaps to the woman
     * arrays for WOMAN. Every grid writes the same mModeTab, which onPageSelected clears when the
     * page changes.
     */
    private void initGridView(int modeSex) {
        Resources res = getResources();
        String[] youngIcon = res.getStringArray(R.array.young_icon_array);
        String[] youngInfo = res.getStringArray(R.array.young_array);
        mYoungAgeAdapter = new AgeAdapter(mContext, youngIcon, youngInfo);
        String[] oldIcon = res.getStringArray(R.array.old_icon_array);
        String[] oldInfo = res.getStringArray(R.array.old_array);
        mOldAgeAdapter = new AgeAdapter(mContext, oldIcon, oldInfo);
        String[] middleIcon = res.getStringArray(R.array.middle_man_icon_array);
        String[] middleInfo = res.getStringArray(R.array.middle_man_array);
        if (modeSex == WOMAN) {
            middleIcon = res.getStringArray(R.array.middle_woman_icon_array);
            middleInfo = res.getStringArray(R.array.middle_woman_array);
        }
        mMiddleAgeAdapter = new AgeAdapter(mContext, middleIcon, middleInfo);
        mYoungGridView = (GridView) youngView.findViewById(R.id.gv_mode_select_age);
        mYoungGridView.setAdapter(mYoungAgeAdapter);
        mYoungGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the tapped position as the tab, enables OK and highlights only this item
                // in this grid.
                mModeTab = position;
                mAgeOkTv.setEnabled(true);
                mYoungAgeAdapter.setItemPosition(position);
            }
        });
        mMiddleGridView = (GridView) middleView.findViewById(R.id.gv_mode_select_age);
        mMiddleGridView.setAdapter(mMiddleAgeAdapter);
        mMiddleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mModeTab = position;
                mAgeOkTv.setEnabled(true);
                mMiddleAgeAdapter.setItemPosition(position);
            }
        });
        mOldGridView = (GridView) oldView.findViewById(R.id.gv_mode_select_age);
        mOldGridView.setAdapter(mOldAgeAdapter);
        mOldGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mModeTab = position;
                mAgeOkTv.setEnabled(true);
                mOldAgeAdapter.setItemPosition(position);
            }
        });
    }

    /**
     * Grid adapter whose item count comes from the info array, while getView also reads the icon
     * array at the same position. The icon array therefore needs at least as many entries as the
     * info array.
     */
    public class AgeAdapter extends BaseAdapter {
        private String tag = "TodoAdapter";
        private Context mContext;
        private LayoutInflater mInflater;
        private HeightManager mHeightManager;
        private FontManagerImpl mImpl;
        private HeightManager.LELE_MODE mLeleMode = HeightManager.LELE_MODE.Children;
        private String[] mIconStringArray;
        private String[] mInfoStringArray;
        private ViewHolder mHolder;
        /**
         * Index of the highlighted cell; -1 highlights none, which is how onPageSelected clears a
         * page.
         */
        private int mSelectPosition = -1;

        public AgeAdapter(Context context, String[] iconText, String[] infoText) {
            mContext = context;
            mIconStringArray = iconText;
            mInfoStringArray = infoText;
            mInflater = LayoutInflater.from(mContext);
            mHeightManager = TheApplication.mHeightManager;
            mImpl = TheApplication.mFontManager;
        }

        /**
         * Replaces only the info texts; the icon array is left as it was.
         */
        public void updaList(String[] infoString) {
            mInfoStringArray = infoString;
            notifyDataSetChanged();
        }

        /**
         * Redraws every visible cell so that exactly the new position, if any, shows the selected
         * style.
         */
        public void setItemPosition(int position) {
            mSelectPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null info array yields an empty grid instead of an exception.
            return mInfoStringArray == null ? 0 : mInfoStringArray.length;
        }

        @Override
        public String getItem(int position) {
            return mInfoStringArray[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the holder stored in the recycled view's tag; mHolder is reassigned on every
            // call, so it always refers to the cell just bound.
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.gv_mode_select_age_item, null);
                mHolder.mItemView = (ModeIconView) convertView.findViewById(R.id.tv_age_mode_view);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            // Selection styling is reapplied on every bind because recycled cells keep their
            // previous state.
            if (mSelectPosition == position) {
                mHolder.mItemView.setTextInfoTextColor(getResources().getColor(R.color.white));
                mHolder.mItemView.setSelectedInfo(true);
            } else {
                mHolder.mItemView.setTextInfoTextColor(getResources().getColor(
                        R.color.reply_time_color));
                mHolder.mItemView.setSelectedInfo(false);
            }
            mHolder.mItemView.setTextIcon(mIconStringArray[position]);
            mHolder.mItemView.setTextInfo(mInfoStringArray[position]);
            return convertView;
        }

        public class ViewHolder {
            ModeIconView mItemView;
        }
    }

    /**
     * 头标点击监听
     */
    public class AgeTitleOnClickListener implements View.OnClickListener {
        private int index = 0;

        public AgeTitleOnClickListener(int tabIndex) {
            index = tabIndex;
        }

        @Override
        public void onClick(View v) {
            mAgeViewPager.setCurrentItem(index);
        }
    }

    /**
     * The pager's height is a fixed fraction of screen width; for example, 720 px gives (int)
     * 605.52 = 605 px.
     */
    private void initAgeViewPager() {
        mAgeViewPager = (ViewPager) findViewById(R.id.ViewPager_mode_age);
        int width = TheApplication.mHeightManager.getScreenWidth();
        int height = (int) (width * .841);
        mAgeViewPager.getLayoutParams().height = height;
        mAgeListViews = new ArrayList<View>();
        LayoutInflater mInflater = getLayoutInflater();
        // The three pages are inflated from one layout, so each holds its own grid with the same
        // ID. List order young, middle, old fixes page positions 0, 1 and 2.
        youngView = mInflater.inflate(R.layout.layout_mode_select_age_gridview, null);
        middleView = mInflater.inflate(R.layout.layout_mode_select_age_gridview, null);
        oldView = mInflater.inflate(R.layout.layout_mode_select_age_gridview, null);
        mAgeListViews.add(youngView);
        mAgeListViews.add(middleView);
        mAgeListViews.add(oldView);
        mAgeViewPager.setAdapter(new MyPagerAdapter(mAgeListViews));
        // The start page is set before the listener is attached, so no onPageSelected call happens
        // for it.
        mAgeViewPager.setCurrentItem(1);
        mAgeViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 初始化滚动条
     */
    private void initAgeLineView() {
        // Sizes the line to a quarter of the screen, then clamps it to one tab if the bitmap is
        // wider. For example, 720 px gives 240 px tabs, and a 100 px bitmap gives mAgeOffsetX =
        // (240 - 100) / 2 = 70.
        mAgeTitleLine = (ImageView) findViewById(R.id.line_mode_age_title);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        mAgeTitleLine.getLayoutParams().width = screenW / 4;
        Bitmap titleLine = BitmapFactory.decodeResource(getResources(), R.drawable.icon_titleline);
        mAgeLineWidth = titleLine.getWidth();
        mAgeTabWidth = screenW / mAgeListViews.size();
        if (mAgeLineWidth > mAgeTabWidth) {
            mAgeTitleLine.getLayoutParams().width = mAgeTabWidth;
            mAgeLineWidth = mAgeTabWidth;
        }
        mAgeOffsetX = (mAgeTabWidth - mAgeLineWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(mAgeOffset, 0);
        mAgeTitleLine.setImageMatrix(matrix);
        // Places the line under the middle tab, matching the pager's start page.
        initLinaAnimation(1);
    }

    /**
     * Slides the line from the recorded index to position over 350 ms, and fillAfter keeps it
     * there. With 240 px tabs and a 70 px offset, moving from 0 to 1 goes from x 70 to 310. OK is
     * disabled because a new page starts with no selection.
     */
    private void initLinaAnimation(int position) {
        Animation animation = new TranslateAnimation(mAgeTabWidth * mAgeCurrIndex + mAgeOffsetX,
                mAgeTabWidth * position + mAgeOffsetX, 0, 0);
        mAgeOkTv.setEnabled(false);
        mAgeCurrIndex = position;
        animation.setFillAfter(true);
        animation.setDuration(350);
        mAgeTitleLine.startAnimation(animation);
    }

    /**
     * Serves a fixed list of page views and returns each view itself as the page key, so
     * isViewFromObject is an identity check.
     */
    public class MyPagerAdapter extends PagerAdapter {
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(mListViews.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(mListViews.get(arg1), 0);
            return mListViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == (arg1);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        int one = mAgeOffset * 2 + mAgeLineWidth;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            mModeTab = -1;
            if (mYoungAgeAdapter != null) {
                mYoungAgeAdapter.setItemPosition(mModeTab);
            }
            if (mMiddleAgeAdapter != null) {
                mMiddleAgeAdapter.setItemPosition(mModeTab);
            }
            if (mOldAgeAdapter != null) {
                mOldAgeAdapter.setItemPosition(mModeTab);
            }
            switch (position) {
                case 0:
                    mModeAge = AGE_LESS_18;
                    break;
                case 1:
                    mModeAge = AGE_18_TO_50;
                    break;
                case 2:
                    mModeAge = AGE_THAN_50;
                    break;
            }
            initLinaAnimation(position);
        }
    }

    /**
     * Maps age group, tab position and gender to a property ID through nested switches. Any
     * unmatched age or tab leaves 0; for example, AGE_LESS_18 with tab 2 gives TYPE_STILL_YOUNG.
     */
    private int getProperty(int modeSex, int mModeAge, int mModeTab) {
        int property = 0;
        switch (mModeAge) {
            case AGE_LESS_18: // 年龄段 0 - 18
                switch (mModeTab) {
                    case 0:
                        property = TYPE_GO_SCHOOL;
                        break;
                    case 1:
                        property = TYPE_GO_WORK;
                        break;
                    case 2:
                        property = TYPE_STILL_YOUNG;
                        break;
                }
                break;
            case AGE_18_TO_50:
                switch (mModeTab) {
                    case 0:
                        property = TYPE_ALONE_ONE;
                        break;
                    case 1:
                        // On the 18-50 page, tabs 1 and 2 give the listed types only for MAN; any
                        // other gender value yields MIN_ID.
                        if (modeSex == MAN) {
                            property = TYPE_LOVE_AFFAIR;
                        } else {
                            property = MIN_ID;
                        }
                        break;
                    case 2:
                        if (modeSex == MAN) {
                            property = TYPE_BABY_FATHER;
                        } else {
                            property = MIN_ID;
                        }
                        break;
                    case 3:
                        property = TYPE_HAVE_BABY;
                        break;
                    case 4:
                        property = TYPE_CHILD_MIDDLE;
                        break;
                    case 5:
                        property = TYPE_CHILD_UNIVERSITY;
                        break;
                }
                break;
            case AGE_THAN_50:
                switch (mModeTab) {
                    case 0:
                        property = TYPE_ALREADY_50;
                        break;
                    case 1:
                        property = TYPE_ALREADY_60;
                        break;
                    case 2:
                        property = TYPE_ALREADY_70;
                        break;
                }
                break;
        }
        return property;
    }
}
