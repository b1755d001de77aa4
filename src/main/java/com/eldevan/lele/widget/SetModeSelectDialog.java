/*
 * Runs a three-step selection dialog and saves what the user picks. Step 1 shows two gender
 * options loaded by getAgeData. Tapping one switches to a grid filled by getSexData. Tapping a
 * grid item loads a second list through getGessYourLike1. On that third step the discript view
 * works as the confirm button: it saves choices to LocalSharedPreference, notifies the listener
 * and sends the chosen ids with saveLikeTagIds. All steps share the page counter, mList and the
 * ids gathered so far, and each ChildendUtils callback reads page when it runs.
 */
package com.eldevan.lele.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.account.UserMode;
import com.eldevan.account.tool.LocalSharedPreference;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.network.ChildendUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own title, gender and discript views and as the item listener
 * for its grid, so all navigation goes through onClick, onItemClick and back.
 */
public class SetModeSelectDialog implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private Resources res;
    private LinearLayout titleBar;
    private ImageView titleBarClose, titleBarback;
    private ImageView mImageMale;
    private ImageView mImageFemale;
    private LinearLayout mLnSex;
    TextView mMale;
    private TextView choose, female, discript;
    private GridView relationGridview;
    private FontManagerImpl mFontManager;
    private HeightManager mHeightManager;

    private int mFontSize36;
    private int mFontSize52;
    private int mFontSize;

    // dialog data
    protected List<UserMode> mList;
    /**
     * Only touched in back(), where it is cleared when returning from page 3.
     */
    protected List<UserMode> mList1;

    /**
     * Like mList1, only cleared in back().
     */
    private List<UserMode> mManRelationList = new ArrayList<UserMode>();
    private LinearLayout.LayoutParams paramImgBack;
    private LinearLayout.LayoutParams sizeGridP;
    private int mGridViewHeight;
    private int mGridViewHeight600;
    private int titleH150;
    private int margin100;
    private int margin60;
    private int margin30;
    private int imageW350;
    private int imageW54;
    private int padding76;
    private int padding30;
    private int padding50;
    private int padding80;
    private int margin36;

    private Dialog mShareDialog;
    private Context mContext;

    private int mPosition;

    /**
     * Current step, 1 to 3; setlayoutParm, back, onClick and onItemClick all branch on it, and
     * filteSex passes it to the adapter when its result arrives.
     */
    int page = 1;

    private SetSelectModeAdapter mRelationAdapter;

    /**
     * Sent unchanged by chooseOk to saveLikeTagIds along with ageId, which starts as an empty
     * string.
     */
    protected String ogjId;

    protected String ageId = "";

    private HeightManager.LELE_MODE mLeleMode;

    private LocalSharedPreference mSharedPreference;
    protected int mModeAge;

    private String userJid;

    protected String propertyState;

    private View mBottomLine;

    private String occasionId;

    private String occasion;

    private String chooseId;
    private int mMode = -1;
    private int number = 1;
    private String[] chooseIdArray;

    private int sexState;
    private String sexid;
    /**
     * Stays null until setOnDialogItemClickListener is called; every use checks for null.
     */
    private OnDialogItemClickListener mOnItemClickListener;
    protected int result;

    /**
     * Codes returned by getProperty and saved as the user's property; getProperty picks one by
     * matching mModeAge against the AGE_ codes below.
     */
    public static final int TYPE_ALONE_ONE = 38695;
    public static final int TYPE_GO_WORK = 38696;
    public static final int TYPE_BABY_FATHER = 38697;
    public static final int TYPE_CHILD_UNIVERSITY = 38698;
    public static final int TYPE_CHILD_MIDDLE = 38699;
    public static final int TYPE_HAVE_BABY = 38700;
    public static final int TYPE_LOVE_AFFAIR = 38701;
    public static final int TYPE_GO_SCHOOL = 38702;
    public static final int TYPE_STILL_YOUNG = 38703;
    public static final int AGE_LESS_18 = 38686;
    public static final int AGE_18_TO_50 = 38687;
    public static final int TYPE_PREGNANCY = 38723;
    public static final int AGE_THAN_50 = 38691;
    public static final int TYPE_ALREADY_50 = 38692;
    public static final int TYPE_ALREADY_60 = 38693;
    public static final int TYPE_ALREADY_70 = 38694;
    /**
     * Values stored in sexState, then saved to preferences and passed to onSexSatateReset.
     */
    public static final int MAN = 1;
    public static final int WOMAN = 0;
    private AccountController mAccountCtrl;
    private AccountModel mAccountModel;

    private int mAceesTime;
    private boolean first=true;
	protected static final int MSG_REFRESH_REDENVELOPE_LIST = 11;

    /**
     * Builds every view and starts the async page 1 load, but does not show anything; call
     * showDialog for that.
     */
    public SetModeSelectDialog(Context mContext, int AceesTime) {
        this.mContext = mContext;
        this.mAceesTime = AceesTime;

        initView();
        initOneDilogData();

    }

    private void initView() {

        // Picks the Children or Parent mode from the stored default mode.
        if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
            mLeleMode = HeightManager.LELE_MODE.Children;
        } else {
            mLeleMode = HeightManager.LELE_MODE.Parent;
        }
        mAccountCtrl = TheApplication.mAccountController;
        // The account's user_jid is sent with the page 3 request, and chooseOk reads it from
        // mAccountModel again.
        mAccountModel = mAccountCtrl.getAccountInfo(mContext, false);
        userJid = mAccountModel.user_jid;
        mSharedPreference = new LocalSharedPreference(mContext);
        chooseId = mSharedPreference.getIntresting_();
        chooseIdArray = mSharedPreference.getIntresting();
        mFontManager = TheApplication.mFontManager;
        mHeightManager = TheApplication.mHeightManager;
        // Sizes come back in pixels, so every setTextSize call here uses COMPLEX_UNIT_PX.
        mFontSize52 = mFontManager
                .getFontSize(FontManagerImpl.TEXT_LEVEL_1_4, false);
        mFontSize = mFontManager.getFontSize(FontManagerImpl.TEXT_LEVEL_0_8,
                false);
        mFontSize36 = mFontManager.getFontSize(FontManagerImpl.TEXT_LEVEL_0,
                false);
        // Pixel sizes scaled by HeightManager; they set margins, paddings and image sizes below.
        margin30 = mHeightManager.getLeleViewWidth30();
        margin36 = mHeightManager.getLeleViewWidth36();
        margin60 = mHeightManager.getLeleViewWidth60();
        imageW350 = mHeightManager.getLeleViewWidth350();
        imageW54 = mHeightManager.getLeleViewWidth54();
        padding76 = mHeightManager.getLeleViewWidth76();
        padding30 = mHeightManager.getLeleViewHeight30();
        padding50 = mHeightManager.getLeleViewHeight50();
        padding80 = mHeightManager.getLeleViewHeight80();
        margin100 = mHeightManager.getLeleViewHeight100();
        titleH150 = mHeightManager.getLeleViewHeight150();
        mGridViewHeight600 = mHeightManager.getLeleViewHeight600();
        mGridViewHeight = mHeightManager.getLeleViewHeight580();

        mShareDialog = new Dialog(mContext, R.style.MyDialog);

        Window window = mShareDialog.getWindow();

        window.setContentView(R.layout.layout_select_mode);
        window.setWindowAnimations(R.style.share_dialog_style);
        // Width and height both use the 900 width value, so the dialog window is square.
        window.getAttributes().width = mHeightManager.getLeleViewWidth900();
        window.getAttributes().height = mHeightManager.getLeleViewWidth900();
        window.setGravity(Gravity.CENTER);

        res = mContext.getResources();
        mBottomLine = window.findViewById(R.id.line);
        titleBar = (LinearLayout) window.findViewById(R.id.titlebar);
        // The title bar may be missing from the layout; only its height is set, and only when it
        // is found.
        if (titleBar != null) {
            LinearLayout.LayoutParams paramTitle = (LinearLayout.LayoutParams) titleBar
                    .getLayoutParams();
            paramTitle.height = titleH150;
        }
        // mList starts empty and is the list handed to the adapter below; the callbacks later
        // replace it.
        mList = new ArrayList<UserMode>();
        mList1 = new ArrayList<UserMode>();
        titleBarClose = (ImageView) window.findViewById(R.id.close);
        titleBarClose.setOnClickListener(this);
        // The LayoutParams objects are changed in place without setLayoutParams, so the new sizes
        // take effect when the dialog is first laid out.
        LinearLayout.LayoutParams paramImgClose = (LinearLayout.LayoutParams) titleBarClose
                .getLayoutParams();
        paramImgClose.height = imageW54;
        paramImgClose.width = imageW54;
        paramImgClose.rightMargin = margin30;

        titleBarback = (ImageView) window.findViewById(R.id.back);
        titleBarback.setOnClickListener(this);
        // Kept in a field because back() and updateYouLikeData switch its leftMargin between
        // margin60 and margin30.
        paramImgBack = (LinearLayout.LayoutParams) titleBarback
                .getLayoutParams();
        paramImgBack.height = imageW54;
        paramImgBack.width = imageW54;
        paramImgBack.leftMargin = margin60;

        choose = (TextView) window.findViewById(R.id.chosee);
        choose.setText(R.string.string_choose);
        choose.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        choose.setTextColor(mContext.getResources().getColor(
                R.color.common_color_black2_text));

        LinearLayout mLnmale = (LinearLayout) window
                .findViewById(R.id.ln_male);
        LinearLayout mLnFemale = (LinearLayout) window
                .findViewById(R.id.ln_female);
        mLnmale.setOnClickListener(this);
        mLnFemale.setOnClickListener(this);
        mMale = (TextView) window.findViewById(R.id.male);
        mMale.setPadding(0, padding50, 0, 0);
        mMale.setText(R.string.string_male);
        mMale.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        mMale.setTextColor(mContext.getResources().getColor(
                R.color.common_color_black2_text));

        mLnSex = (LinearLayout) window.findViewById(R.id.ly_sex);
        LinearLayout.LayoutParams sexParm = (LinearLayout.LayoutParams) mLnSex
                .getLayoutParams();
        sexParm.topMargin = padding50;
        sexParm.bottomMargin = padding80;
        mImageMale = (ImageView) window.findViewById(R.id.image_male);
        LinearLayout.LayoutParams paramImgMale = (LinearLayout.LayoutParams) mImageMale
                .getLayoutParams();
        paramImgMale.height = imageW350;
        paramImgMale.width = imageW350;
        mImageFemale = (ImageView) window.findViewById(R.id.image_female);
        LinearLayout.LayoutParams paramImgFemale = (LinearLayout.LayoutParams) mImageFemale
                .getLayoutParams();
        paramImgFemale.height = imageW350;
        paramImgFemale.width = imageW350;
        female = (TextView) window.findViewById(R.id.text_female);
        female.setPadding(0, padding50, 0, 0);
        female.setText(R.string.string_female);
        female.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

        female.setTextColor(mContext.getResources().getColor(
                R.color.common_color_black2_text));
        discript = (TextView) window.findViewById(R.id.discript);
        // The top padding is a third of padding30; resetDiscript later uses the full padding30,
        // and back() restores this value.
        discript.setPadding(padding76, padding30 / 3, padding76,padding30);
        discript.setText(R.string.string_special);
        discript.setTextSize(TypedValue.COMPLEX_UNIT_PX,mFontSize36);
        discript.setTextColor(mContext.getResources().getColor(
                R.color.common_color_graydk1_text));
        // discript is clickable on every page, but onClick ignores it unless page is 3.
        discript.setOnClickListener(this);
        relationGridview = (GridView) window
                .findViewById(R.id.gridview_relation_arrays);
        // Page 1 starts with the grid hidden and the back icon invisible, so only the gender
        // choice and the close icon show.
        relationGridview.setVisibility(View.GONE);
        titleBarback.setVisibility(View.INVISIBLE);
        sizeGridP = (LinearLayout.LayoutParams) relationGridview
                .getLayoutParams();
        // Page 1 layout: one column with margin100 on each side.
        setlayoutParm(1, page);

        // The adapter starts on the empty mList; later data reaches it only through
        // updateRelation.
        mRelationAdapter = new SetSelectModeAdapter(mContext, mList,
                mFontSize52);
        relationGridview.setAdapter(mRelationAdapter);
        relationGridview.setOnItemClickListener(this);
        
    }

    /**
     * Sets the column count and grid margins for a page. Pages 2 and 3 use margin36 sides and
     * fixed heights of mGridViewHeight and mGridViewHeight600. Page 4 uses margin36 and leaves the
     * height as it is. Any other page uses margin100 sides. For example, setlayoutParm(3, 3) gives
     * three columns that are mGridViewHeight600 tall.
     */
    private void setlayoutParm(int numColumn, int page) {
        if (page == 4) {
            relationGridview.setNumColumns(numColumn);
            sizeGridP.rightMargin = margin36;
            sizeGridP.leftMargin = margin36;
        } else if (page == 3) {
            relationGridview.setNumColumns(numColumn);
            sizeGridP.height = mGridViewHeight600;
            sizeGridP.rightMargin = margin36;
            sizeGridP.leftMargin = margin36;
        } else if (page == 2) {
            relationGridview.setNumColumns(numColumn);
            sizeGridP.height = mGridViewHeight;
            sizeGridP.rightMargin = margin36;
            sizeGridP.leftMargin = margin36;
        } else {
            relationGridview.setNumColumns(numColumn);
            sizeGridP.rightMargin = margin100;
            sizeGridP.leftMargin = margin100;
        }
        // Every page gets the same spacing and top margin, a quarter of margin100, and a bottom
        // margin of a third of padding30.
        relationGridview.setHorizontalSpacing(margin100 / 4);
        relationGridview.setVerticalSpacing(margin100 / 4);
        sizeGridP.topMargin = margin100 / 4;
        sizeGridP.bottomMargin = padding30/3;
       
    }

    // Page 1: loads the two gender options and shows their names
    private void initOneDilogData() {
        // Every callback in this class returns 0; the value is never read here.
        ChildendUtils.OnResultListener<UserMode> onResultListener = new ChildendUtils.OnResultListener<UserMode>() {
            public int onResult(List<UserMode> objectList, UserMode object) {
                // On a null or empty result the labels keep the string resources set in initView.
                if (null != objectList && objectList.size() > 0) {
                    if (mList != null) {
                        mList.clear();
                        mList = objectList;
                    }

                    // Entry 0 labels the male option and entry 1 the female option, matching the
                    // positions 0 and 1 that onClick passes to initTwoDilogData.
                    mMale.setText(mList.get(0).getName());
                    female.setText(mList.get(1).getName());

                }
                return 0;
            }
        };
        ChildendUtils.getAgeData(mContext, onResultListener);
    }

    // Page 2: switches from the gender choice to the grid
    private void initTwoDilogData(int index, int position) {
        mLnSex.setVisibility(View.GONE);
        relationGridview.setVisibility(View.VISIBLE);
        titleBarClose.setVisibility(View.VISIBLE);
        titleBarback.setVisibility(View.VISIBLE);
        choose.setText(R.string.string_choose_age);
        // If mList is empty, sexid keeps its earlier value, which is null before any gender list
        // has loaded.
        if (mList != null && mList.size() > 0) {
            sexid = mList.get(position).getId();
        }
        // page is set to 2 before filteSex starts, so the callback passes 2 to the adapter and
        // uses the page 2 grid layout.
        page = 2;
        sexState = index;
        filteSex();

    }

    // Page 3: loads the suggested items for the chosen gender and occasion
    protected void initGessYouLikeData1() {
        ChildendUtils.OnResultListener<UserMode> onResultListener = new ChildendUtils.OnResultListener<UserMode>() {
            public int onResult(List<UserMode> objectList, UserMode object) {
                if (null != objectList && objectList.size() > 0) {
                    updateYouLikeData(objectList);
                    setlayoutParm(3, page);
                }

                return 0;
            }
        };
        ChildendUtils.getGessYourLike1(mContext, onResultListener, sexid,
                occasionId, userJid);
    }

    /**
     * Replaces the grid data and switches the dialog to its page 3 look: close icon hidden, back
     * icon moved in to margin30, styled title, confirm text on discript and bottom line shown.
     */
    private void updateYouLikeData(List<UserMode> objectList) {
        if (mList != null) {
            mList.clear();
        }
        mList = objectList;
        page = 3;
        setlayoutParm(3, page);
        titleBarClose.setVisibility(View.INVISIBLE);
        paramImgBack.leftMargin = margin30;

        resetChoose();
        resetDiscript();
        mBottomLine.setVisibility(View.VISIBLE);
        // The adapter gets both the new list and page 3, so it can draw the items for this step.
        mRelationAdapter.updateRelation(mList, page);
    }

    // Loads the page 2 items for the chosen gender
    private void filteSex() {
        ChildendUtils.OnResultListener<UserMode> onResultListener = new ChildendUtils.OnResultListener<UserMode>() {
            public int onResult(List<UserMode> objectList, UserMode object) {
                if (null != objectList && objectList.size() > 0) {
                    if (mList != null) {
                        mList.clear();
                        mList = objectList;
                    }

                    // The adapter is updated first, then the grid switches to two columns and the
                    // page 2 height.
                    mRelationAdapter.updateRelation(mList, page);
                    setlayoutParm(2, page);
                }

                return 0;
            }
        };
        ChildendUtils.getSexData(mContext, onResultListener, sexid);
    }

    /**
     * Works as a toggle: calling it while the dialog shows dismisses it.
     */
    public void showDialog() {
        if (mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        } else {
            mShareDialog.show();
        }

    }

    /**
     * Besides dismissing, cancels pending requests under one tag for each ChildendUtils call in
     * this class, so late callbacks from those requests do not arrive.
     */
    public void hiddenDialog() {// 隐藏
        mShareDialog.dismiss();
        TheApplication.getInstance().cancelPendingRequests("getAgeData");
        TheApplication.getInstance().cancelPendingRequests("getGessYourLike1");
        TheApplication.getInstance().cancelPendingRequests("getSexData");
        TheApplication.getInstance().cancelPendingRequests("saveLikeTagIds");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            back();
            break;

        case R.id.close:
            hiddenDialog();
            break;
        case R.id.ln_male:
            initTwoDilogData(MAN, 0);
            break;
        case R.id.ln_female:
            initTwoDilogData(WOMAN, 1);
            break;
        // On page 3 discript acts as the confirm button.
        case R.id.discript:
            // On pages 1 and 2 a tap on discript does nothing.
            if (page != 3) {
                break;
            }
            // CHOOSE_OK is a static flag on SetSelectModeAdapter. When it is set, the choices are
            // saved with position 0, then onSexSatateReset and then onDialogItemClick are called,
            // in that order.
            if (SetSelectModeAdapter.CHOOSE_OK) {
                saveTheInfo(0);
                if(mOnItemClickListener !=null){
                    mOnItemClickListener.onSexSatateReset(sexState);
                }
                if(mOnItemClickListener !=null){
                     mOnItemClickListener.onDialogItemClick();
                }
            }
            // Runs whether or not the flag is set; when it is not, chooseOk shows the toast
            // instead of saving.
            chooseOk(mRelationAdapter.getChooseIds());
            break;
        default:
            break;
        }
    }

    /**
     * Sends the chosen ids to the server and stores them locally in the same step. The callback
     * hides the dialog rather than dismissing it; showDialog sees isShowing false and can show it
     * again.
     */
    private void chooseOk(String chooseIds) {
        if (mRelationAdapter != null && SetSelectModeAdapter.CHOOSE_OK) {

            ChildendUtils.OnResultListener<UserMode> onResultListener = new ChildendUtils.OnResultListener<UserMode>() {

                @Override
                public int onResult(List<UserMode> objectList, UserMode object) {
                    if (mShareDialog != null) {
                        mShareDialog.hide();
                    }
                    return 0;
                }
            };
            ChildendUtils.saveLikeTagIds(mContext, onResultListener, sexid,
                    ageId, ogjId, mAccountModel.user_jid,chooseIds);
            
            // Written at once, before the saveLikeTagIds callback runs and whatever it returns.
            mSharedPreference.saveIntresting(chooseIds);
        } else {
            RuyiToast.show(mContext, R.string.not_enought_to_five);
        }
    }

    /**
     * Steps back one page. From page 2 it shows the gender choice again and reloads it. From page
     * 3 it undoes the resetChoose and resetDiscript styling, goes back to page 2 and reloads that
     * grid. On page 1 it does nothing.
     */
    private void back() {
        switch (page) {
        case 2:
            relationGridview.setVisibility(View.GONE);
            titleBarClose.setVisibility(View.VISIBLE);
            titleBarback.setVisibility(View.GONE);
            mLnSex.setVisibility(View.VISIBLE);
            choose.setText(R.string.string_choose);
            page = 1;
            initOneDilogData();
            break;
        case 3:
            relationGridview.setVisibility(View.VISIBLE);
            titleBarClose.setVisibility(View.VISIBLE);
            titleBarback.setVisibility(View.VISIBLE);
            mBottomLine.setVisibility(View.GONE);
            mLnSex.setVisibility(View.GONE);
            // Back icon returns to margin60, since the close icon is visible again.
            paramImgBack.leftMargin = margin60;
            // resetChoose had set the title to mFontSize52 with a styled string, so both size and
            // text are restored here.
            choose.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
            choose.setText(R.string.string_choose_age);
            discript.setText(R.string.string_special);
            discript.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize36);
            discript.setTextColor(mContext.getResources().getColor(
                    R.color.common_color_graydk1_text));
            discript.setPadding(padding76, padding30 / 3, padding76,padding30);
            page = 2;
            
            if(mList1!=null)
            mList1.clear();
            
            if(mManRelationList!=null)
            mManRelationList.clear();
            
            // mList is emptied before filteSex refills it for page 2.
            mList.clear();
            filteSex();
            break;
        default:
            break;
        }

    }

    public void setOnDialogItemClickListener(OnDialogItemClickListener onItemClickListener) {
        mOnItemClickListener=onItemClickListener;
    }

    /**
     * Callbacks fired in this order when the user confirms on page 3 with CHOOSE_OK set.
     */
    public static interface OnDialogItemClickListener {

        void onDialogItemClick();
        void onSexSatateReset(int sexState);
    }

    /**
     * A page 2 tap records that item's tag id and name, moves to page 3 and starts its load. A
     * page 3 tap hands the position and the discript view to the adapter's changeState.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        switch (page) {
        case 2:
            occasionId = mRelationAdapter.getItem(position).getTagId();
            occasion = mRelationAdapter.getItem(position).getName();
            page = 3;
            mList.clear();
            initGessYouLikeData1();
            // Posted so it runs after the current click handling; it checks grid item 0 and passes
            // it through changeState along with discript.
            relationGridview.post(new Runnable() {
                public void run() {
                    relationGridview
                            .setItemChecked(0, true);
                    mRelationAdapter.changeState(0,
                            discript);
                }
            });
            break;
        case 3:
            mRelationAdapter.changeState(position,
                    discript);
            break;
       
        
        default:
            break;
        }
    }


    
    /**
     * Saves gender, gender id, occasion name and id, mModeAge, the derived property code and
     * propertyState as one set of preferences.
     */
    protected void saveTheInfo(int position) {

        // onClick passes position 0, so with mModeAge equal to AGE_LESS_18 the property becomes
        // TYPE_GO_SCHOOL.
        int property = getProperty(sexState, mModeAge, position);
        mSharedPreference.saveMyGender(sexState);
        mSharedPreference.saveMyGenderId(sexid);
        mSharedPreference.saveMyOccation(occasion);
        mSharedPreference.saveMyOccationId(occasionId);
        mSharedPreference.saveMyAge(mModeAge);
        mSharedPreference.saveMyProperty(property);
        mSharedPreference.saveMyPropertyText(propertyState);
    }

    /**
     * Styles characters 5 to 18 of the string_gess_like text at 0.7 size in a gray color; setSpan
     * throws IndexOutOfBoundsException if that string is shorter than 19 characters.
     */
    protected void resetChoose() {
        SpannableString msp = new SpannableString(mContext.getString(R.string.string_gess_like));
        msp.setSpan(new RelativeSizeSpan(0.7f), 5, 19,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(mContext.getResources()
                .getColor(R.color.common_color_graydk_black_text)), 5, 19,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        choose.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize52);
        choose.setText(msp);
    }

    /**
     * Turns discript into the page 3 confirm label, with full top padding and the mFontSize text
     * size.
     */
    protected void resetDiscript() {
        discript.setPadding(padding76,padding30, padding76, padding30);
        discript.setText(R.string.string_choosed);
        discript.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

    }

    /**
     * Maps an age code and a position to a property code; any age or position with no case returns
     * 0. Example: AGE_18_TO_50 with position 1 gives TYPE_LOVE_AFFAIR for MAN and TYPE_PREGNANCY
     * for WOMAN.
     */
    protected int getProperty(int sexState, int age, int position) {
        int property = 0;
        switch (age) {
        case AGE_LESS_18:
            switch (position) {
            case 0:
                property = TYPE_GO_SCHOOL;
                break;
            case 1:
                property = TYPE_GO_WORK;
                break;
            case 2:
                property = TYPE_STILL_YOUNG;
                break;

            default:
                break;
            }
            break;
        case AGE_18_TO_50:
            switch (position) {
            case 0:
                property = TYPE_ALONE_ONE;
                break;
            case 1:
                // Only positions 1 and 2 in this age range depend on sexState; for WOMAN both give
                // TYPE_PREGNANCY.
                property = sexState==MAN?TYPE_LOVE_AFFAIR:TYPE_PREGNANCY;
                break;
            case 2:
                
                property = sexState==MAN?TYPE_BABY_FATHER:TYPE_PREGNANCY;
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
            default:
                break;
            }
            break;
        case AGE_THAN_50:
            switch (position) {
            case 0:
                property = TYPE_ALREADY_50;
                break;
            case 1:
                property = TYPE_ALREADY_60;
                break;
            case 2:
                property = TYPE_ALREADY_70;
                break;

            default:
                break;
            }
            break;

        default:
            break;
        }
        return property;
    }

  

}
