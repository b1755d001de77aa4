/*
 * A centred Android dialog that walks the user through up to three selection steps, tracked in the
 * int field page. On step 1, two sex panels are labelled from ChildendUtils.getAgeData. Step 2
 * fills a grid from getSexData for the chosen entry's id, and step 3 fills it from
 * getGessYourLike1 using that id plus the tag picked on step 2. onClick, onItemClick and back all
 * switch on page; the step 2 and 3 callbacks replace mList, hand it to the adapter and resize the
 * grid through setlayoutParm. On step 3, tapping the description text saves the choices locally,
 * notifies the registered listener and sends the adapter's chosen ids via saveLikeTagIds.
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
 * Serves as the click listener for the title buttons, sex panels and description text, and as the
 * item listener for the grid, so one object receives every user action in the dialog.
 */
public class TheOldManSetModeSelectDialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * MAN and WOMAN are passed as the sex argument of initTwoDilogData and kept in sexState;
	 * getProperty compares only against MAN, so any other value takes its female branches.
	 */
	public static final int MAN = 1;
	public static final int WOMAN = 0;

	protected static final int MSG_REFRESH_REDENVELOPE_LIST = 11;

	/**
	 * The AGE_ constants are matched against mModeAge in getProperty, and the TYPE_ constants
	 * below are the values it returns.
	 */
	public static final int AGE_LESS_18 = 38686;
	public static final int AGE_18_TO_50 = 38687;
	public static final int AGE_THAN_50 = 38691;
	public static final int TYPE_ALONE_ONE = 38695;
	public static final int TYPE_GO_WORK = 38696;
	public static final int TYPE_BABY_FATHER = 38697;
	public static final int TYPE_CHILD_UNIVERSITY = 38698;
	public static final int TYPE_CHILD_MIDDLE = 38699;
	public static final int TYPE_HAVE_BABY = 38700;
	public static final int TYPE_LOVE_AFFAIR = 38701;
	public static final int TYPE_GO_SCHOOL = 38702;
	public static final int TYPE_STILL_YOUNG = 38703;
	public static final int TYPE_ALREADY_50 = 38692;
	public static final int TYPE_ALREADY_60 = 38693;
	public static final int TYPE_ALREADY_70 = 38694;
	public static final int TYPE_PREGNANCY = 38723;

	private GridView relationGridview;
	private TextView choose;
	private TextView female;
	private TextView discript;
	private ImageView mImageMale;
	private ImageView mImageFemale;
	private LinearLayout mLnSex;

	/**
	 * 弹出对话框
	 */
	private Dialog mShareDialog;

	/**
	 * Font manager sizes and HeightManager dimensions below are fetched once in initView and
	 * reused whenever back or the reset methods restyle views.
	 */
	private int mFontSize;

	private int mFontSize36;
	private int mFontSize52;
	private int margin30;
	private int margin36;
	private int margin60;
	private int imageW350;
	private int imageW54;
	private int padding76;
	private int padding30;
	private int padding50;
	private int padding80;
	private int margin100;
	private int titleH150;

	private AccountController mAccountCtrl;
	private AccountModel mAccountModel;

	private Context mContext;

	private List<UserMode> mManRelationList = new ArrayList<UserMode>();
	private TheOldManSetSelectModeAdapter mRelationAdapter;
	private int number = 1;

	private LocalSharedPreference mSharedPreference;

	private FontManagerImpl mFontManager;

	protected int result;
	private View mBottomLine;
	private int mMode = -1;

	private String userJid;

	private int mAceesTime;

	/**
	 * Current step of the dialog; starts at 1, is set to 2 by initTwoDilogData and to 3 on a step
	 * 2 grid tap, and is lowered again by back.
	 */
	int page = 1;

	private String sexid;

	private int sexState;

	protected String ageId = "";
	private String occasionId;
	private String occasion;

	private LinearLayout.LayoutParams sizeGridP;
	private LinearLayout.LayoutParams paramImgBack;

	private HeightManager.LELE_MODE mLeleMode;
	private HeightManager mHeightManager;

	private ImageView titleBarClose;
	private ImageView titleBarback;
	private LinearLayout titleBar;
	private Resources res;

	private int mPosition;
	/**
	 * Current grid data. The callbacks replace it with a new list object, so the adapter only sees
	 * new contents once updateRelation is called.
	 */
	protected List<UserMode> mList;
	protected List<UserMode> mList1;
	protected String ogjId;
	protected int mModeAge;
	protected String propertyState;
	private String chooseId;
	private String[] chooseIdArray;

	private int mGridViewHeight600;

	private int mGridViewHeight;

	TextView mMale;

	private boolean first = true;

	/**
	 * Builds every view and the Dialog first, then requests the step 1 labels, so
	 * initOneDilogData's callback can write into mMale and female; call showDialog to display it.
	 */
	public TheOldManSetModeSelectDialog(Context context, int accessTime) {
		mContext = context;
		mAceesTime = accessTime;

		initView();
		initOneDilogData();
	}

	/**
	 * Reads the mode, account, preferences and sizes, then inflates the layout into a custom
	 * Dialog and sizes and styles each view for step 1.
	 */
	private void initView() {
		if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}

		mAccountCtrl = TheApplication.mAccountController;
		// The account model is dereferenced here for user_jid, which later goes to
		// getGessYourLike1 and saveLikeTagIds.
		mAccountModel = mAccountCtrl.getAccountInfo(mContext, false);
		userJid = mAccountModel.user_jid;

		mSharedPreference = new LocalSharedPreference(mContext);

		chooseId = mSharedPreference.getIntresting_();
		chooseIdArray = mSharedPreference.getIntresting();

		mFontManager = TheApplication.mFontManager;
		mHeightManager = TheApplication.mHeightManager;
		mFontSize52 = mFontManager.getFontSize(
				FontManagerImpl.TEXT_LEVEL_1_4, false);

		mFontSize = mFontManager.getFontSize(FontManagerImpl.TEXT_LEVEL_0_8,
				false);

		mFontSize36 = mFontManager.getFontSize(FontManagerImpl.TEXT_LEVEL_0,
				false);

		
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
		// Width and height both come from getLeleViewWidth900, so the window is square on the
		// width scale.
		window.getAttributes().width = mHeightManager.getLeleViewWidth900();
		window.getAttributes().height = mHeightManager.getLeleViewWidth900();
		window.setGravity(Gravity.CENTER);

		res = mContext.getResources();

		mBottomLine = window.findViewById(R.id.line);

		titleBar = (LinearLayout) window.findViewById(R.id.titlebar);
		// Only the title bar is null-checked; the other findViewById results are used directly.
		if (titleBar != null) {
			LinearLayout.LayoutParams paramTitle = (LinearLayout.LayoutParams) titleBar
					.getLayoutParams();
			paramTitle.height = titleH150;
		}
		mList = new ArrayList<UserMode>();
		mList1 = new ArrayList<UserMode>();
		// 上部title
		// 关闭按钮
		titleBarClose = (ImageView) window.findViewById(R.id.close);
		titleBarClose.setOnClickListener(this);
		LinearLayout.LayoutParams paramImgClose = (LinearLayout.LayoutParams) titleBarClose
				.getLayoutParams();
		paramImgClose.height = imageW54;
		paramImgClose.width = imageW54;
		paramImgClose.rightMargin = margin30;
		
		// 返回按钮
		titleBarback = (ImageView) window.findViewById(R.id.back);
		titleBarback.setOnClickListener(this);
		// Kept as a field because updateYouLikeData moves the back button to margin30 on step 3
		// and back restores margin60 on step 2.
		paramImgBack = (LinearLayout.LayoutParams) titleBarback
				.getLayoutParams();
		paramImgBack.height = imageW54;
		paramImgBack.width = imageW54;
		paramImgBack.leftMargin = margin60;
		
		

		// 一级：选择
		choose = (TextView) window.findViewById(R.id.chosee);
		choose.setText(R.string.string_choose);
		// Font manager sizes are applied as raw pixels.
		choose.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		choose.setTextColor(mContext.getResources().getColor(
				R.color.common_color_black2_text));

		// 男性和女性
		// 父布局
		LinearLayout mLnmale = (LinearLayout) window.findViewById(R.id.ln_male);
		LinearLayout mLnFemale = (LinearLayout) window
				.findViewById(R.id.ln_female);

		mLnmale.setOnClickListener(this);
		mLnFemale.setOnClickListener(this);

		// 男性
		mMale = (TextView) window.findViewById(R.id.male);
		mMale.setPadding(0, padding50, 0, 0);
		mMale.setText(R.string.string_male);
		mMale.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mMale.setTextColor(mContext.getResources().getColor(
				R.color.common_color_black2_text));

		// 父布局
		mLnSex = (LinearLayout) window.findViewById(R.id.ly_sex);
		LinearLayout.LayoutParams sexParm = (LinearLayout.LayoutParams) mLnSex
				.getLayoutParams();
		sexParm.topMargin = padding50;
		sexParm.bottomMargin = padding80;
		

		// 男性图标
		mImageMale = (ImageView) window.findViewById(R.id.image_male);
		LinearLayout.LayoutParams paramImgMale = (LinearLayout.LayoutParams) mImageMale
				.getLayoutParams();
		paramImgMale.height = imageW350;
		paramImgMale.width = imageW350;

		// 女性图标
		mImageFemale = (ImageView) window.findViewById(R.id.image_female);
		LinearLayout.LayoutParams paramImgFemale = (LinearLayout.LayoutParams) mImageFemale
				.getLayoutParams();
		paramImgFemale.height = imageW350;
		paramImgFemale.width = imageW350;

		// 女性
		female = (TextView) window.findViewById(R.id.text_female);
		female.setPadding(0, padding50, 0, 0);
		female.setText(R.string.string_female);
		female.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		female.setTextColor(mContext.getResources().getColor(
				R.color.common_color_black2_text));

		// 特别的人
		discript = (TextView) window.findViewById(R.id.discript);
		// The top padding is a third of padding30, e.g. 30 px gives 10 px; resetDiscript uses the
		// full padding30 on step 3 and back restores this value.
		discript.setPadding(padding76, padding30 / 3, padding76, padding30);
		discript.setText(R.string.string_special);
		discript.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize36);
		discript.setTextColor(mContext.getResources().getColor(
				R.color.common_color_graydk1_text));
		discript.setOnClickListener(this);

		// gridview部分

		relationGridview = (GridView) window
				.findViewById(R.id.gridview_relation_arrays);
		// The grid and back button stay hidden on step 1; initTwoDilogData shows them when a sex
		// panel is tapped.
		relationGridview.setVisibility(View.GONE);
		titleBarback.setVisibility(View.GONE);

		sizeGridP = (LinearLayout.LayoutParams) relationGridview
				.getLayoutParams();
		// 初始化数据适配器

		setlayoutParm(1, page);

		// The adapter starts with the empty mList; later lists reach it through updateRelation.
		mRelationAdapter = new TheOldManSetSelectModeAdapter(mContext, mList,
				mFontSize52);
		relationGridview.setAdapter(mRelationAdapter);
		relationGridview.setOnItemClickListener(this);
	}

	/**
	 * Only pages 2 and 3 set a height, using mGridViewHeight and mGridViewHeight600. Pages 4 and 1
	 * keep the current height. Page 1 and any other value use the wider margin100 side margins.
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

		// Spacing and top margin are a quarter of margin100, e.g. 100 px gives 25 px, and the
		// bottom margin is a third of padding30.
		relationGridview.setHorizontalSpacing(margin100 / 4);
		relationGridview.setVerticalSpacing(margin100 / 4);
		sizeGridP.topMargin = margin100 / 4;
		sizeGridP.bottomMargin = padding30 / 3;

	}

	/**
	 * Requests the step 1 entries; a null or empty result leaves the panel labels unchanged.
	 */
	private void initOneDilogData() {
		ChildendUtils.OnResultListener<UserMode> onResultListener = new ChildendUtils.OnResultListener<UserMode>() {

			@Override
			public int onResult(List<UserMode> objectList, UserMode object) {
				if (objectList != null && objectList.size() > 0) {
					if (mList != null) {
						mList.clear();
						mList = objectList;
					}

					// Entry 0 labels the male panel and entry 1 the female one, matching the
					// positions 0 and 1 that onClick passes for ln_male and ln_female.
					mMale.setText(mList.get(0).getName());
					female.setText(mList.get(1).getName());

				}
				return 0;
			}
		};
		ChildendUtils.getAgeData(mContext, onResultListener);

	}

	/**
	 * Switches the view to step 2 and takes the id of the entry at position as sexid; if mList is
	 * empty, sexid keeps its earlier value.
	 */
	private void initTwoDilogData(int sex, int position) {
		mLnSex.setVisibility(View.GONE);
		relationGridview.setVisibility(View.VISIBLE);
		titleBarClose.setVisibility(View.VISIBLE);
		titleBarback.setVisibility(View.VISIBLE);
		choose.setText(R.string.string_choose_age);

		if (mList != null && mList.size() > 0) {
			sexid = mList.get(position).getId();
		}

		// page is set before filteSex, so its callback passes 2 to updateRelation and
		// setlayoutParm.
		page = 2;

		sexState = sex;
		filteSex();

	}

	/**
	 * Requests the step 3 list for sexid, occasionId and userJid; updateYouLikeData lays out three
	 * columns, and the following setlayoutParm runs with page already 3, applying the same layout
	 * again.
	 */
	protected void initGessYouLikeData1() {
		ChildendUtils.OnResultListener<UserMode> onResultListener = new ChildendUtils.OnResultListener<UserMode>() {

			@Override
			public int onResult(List<UserMode> objectList, UserMode object) {
				if (objectList != null && objectList.size() > 0) {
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
	 * Turns the view into step 3: three columns at mGridViewHeight600, close button hidden, back
	 * button moved in, header and description restyled, bottom line shown, then the adapter gets
	 * the new list.
	 */
	private void updateYouLikeData(List<UserMode> objectList) {
		if (mList != null) {
			mList.clear();
		}

		mList = objectList;

		page = 3;
		setlayoutParm(3, 3);

		titleBarClose.setVisibility(View.GONE);
		paramImgBack.leftMargin = margin30;
		
		resetChoose();
		resetDiscript();
		mBottomLine.setVisibility(View.VISIBLE);
		mRelationAdapter.updateRelation(mList, page);
	}

	/**
	 * Requests the step 2 list for sexid; a null or empty result leaves the grid unchanged,
	 * otherwise it shows two columns at the height setlayoutParm picks for the current page.
	 */
	private void filteSex() {
		ChildendUtils.OnResultListener<UserMode> onResultListener = new ChildendUtils.OnResultListener<UserMode>() {

			@Override
			public int onResult(List<UserMode> objectList, UserMode object) {

				if (objectList != null && objectList.size() > 0) {
					if (mList != null) {
						mList.clear();
						mList = objectList;
					}
					mRelationAdapter.updateRelation(mList, page);
					setlayoutParm(2, page);
				}

				return 0;
			}
		};
		ChildendUtils.getSexData(mContext, onResultListener, sexid);
	}

	/**
	 * Toggles visibility: a second call while showing dismisses the dialog.
	 */
	public void showDialog() {
		if (mShareDialog.isShowing()) {
			mShareDialog.dismiss();
		} else {
			mShareDialog.show();
		}

	}

	/**
	 * Dismisses the dialog and cancels pending requests under the three tag strings used by the
	 * data calls.
	 */
	public void hiddenDialog() {
		mShareDialog.dismiss();
		TheApplication.getInstance().cancelPendingRequests("getAgeData");
		TheApplication.getInstance().cancelPendingRequests("getGessYourLike1");
		TheApplication.getInstance().cancelPendingRequests("getSexData");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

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

		// The description text acts as the confirm button only on step 3; on other steps the tap
		// is ignored.
		case R.id.discript:
			if (page != 3) {
				break;
			}

			// CHOOSE_OK is a static flag on the adapter class; when set, the choices are saved
			// with position 0 and the listener gets the sex state before the item-click callback.
			if (TheOldManSetSelectModeAdapter.CHOOSE_OK) {
				saveTheInfo(0);
		
				if(mOnItemClickListener != null){
					mOnItemClickListener.onSexSatateReset(sexState);
				}

				if (mOnItemClickListener != null) {
					mOnItemClickListener.onDialogItemClick();
				}
			}

			// 提交数据到服务器
			chooseOk(mRelationAdapter.getChooseIds());

			break;

		}


	}

	/**
	 * When the adapter exists and CHOOSE_OK is set, sends the ids with sexid, ageId, ogjId and the
	 * user jid, and the callback hides the dialog; otherwise only a toast is shown.
	 */
	private void chooseOk(String chooseIds) {

		if (this.mRelationAdapter != null && TheOldManSetSelectModeAdapter.CHOOSE_OK) {

			ChildendUtils.OnResultListener<UserMode> onResultListener = new ChildendUtils.OnResultListener<UserMode>() {

				@Override
				public int onResult(List<UserMode> objectList, UserMode object) {

					if (mShareDialog != null)
						mShareDialog.hide();

					return 0;
				}
			};
			ChildendUtils.saveLikeTagIds(mContext, onResultListener, sexid,
					ageId, ogjId, mAccountModel.user_jid, chooseIds);

			// The ids are stored locally straight after the request is issued, without waiting for
			// its result.
			mSharedPreference.saveIntresting(chooseIds);
		} else {
			RuyiToast.show(mContext, R.string.not_enought_to_five);
		}

	}

	/**
	 * Step 2 returns to the sex panels and reloads their labels; step 3 restores step 2 styling,
	 * clears the lists and refetches the step 2 grid for the same sexid. Other pages do nothing.
	 */
	private void back() {
		switch (page) {
		case 1:

			break;
		case 2:
			// 将二级布局还原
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
			paramImgBack.leftMargin = margin60;
			choose.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

			choose.setText(R.string.string_choose_age);
			discript.setText(R.string.string_special);
			discript.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize36);
			discript.setTextColor(mContext.getResources().getColor(
					R.color.common_color_graydk1_text));
			discript.setPadding(padding76, padding30 / 3, padding76, padding30);
			page = 2;

			if (mList1 != null) {
				mList1.clear();
			}
			if (mManRelationList != null) {
				mManRelationList.clear();
			}
			mList.clear();
			filteSex();
			break;
		case 4:

			break;

		}

	}

	/**
	 * Receives the dialog's confirm events; onSexSatateReset is called before onDialogItemClick
	 * with the stored sexState.
	 */
	public interface OnDialogItemClickListener {

		void onDialogItemClick();
		void onSexSatateReset(int sexState);
		

	}

	private OnDialogItemClickListener mOnItemClickListener;

	public void setOnDialogItemClickListener(
			OnDialogItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	/**
	 * On step 2 a tap records the tag id and name, moves to step 3 and requests its list; on step
	 * 3 a tap is passed to the adapter's changeState with the description view.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		switch (page) {
		case 1:
			break;
		case 2:
			occasionId = mRelationAdapter.getItem(position).getTagId();
			occasion = mRelationAdapter.getItem(position).getName();

			page = 3;

			mList.clear();
			initGessYouLikeData1();
			
			// Posted so the check and state change run on a later pass of the UI thread's message
			// queue rather than inside the click handler.
			relationGridview.post(new Runnable() {
				@Override
				public void run() {
					relationGridview.setItemChecked(0, true);
					mRelationAdapter.changeState(0, discript);
				}
			});

			break;
		case 3:
			mRelationAdapter.changeState(position, discript);
			break;
		case 4:

			break;

		}

	}

	/**
	 * Derives the property from sexState, mModeAge and position, then writes it with the gender,
	 * occasion and age values to LocalSharedPreference.
	 */
	protected void saveTheInfo(int position) {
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
	 * The spans cover characters 5 to 19, so string_gess_like must be at least 19 characters long
	 * or setSpan throws IndexOutOfBoundsException.
	 */
	protected void resetChoose() {
		SpannableString msp = new SpannableString(
				mContext.getString(R.string.string_gess_like));
		msp.setSpan(new RelativeSizeSpan(0.7f), 5, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
				R.color.common_color_graydk_black_text)), 5, 19,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		choose.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize52);
		choose.setText(msp);
	}

	protected void resetDiscript() {
		discript.setPadding(padding76, padding30, padding76, padding30);
		discript.setText(R.string.string_choosed);
		discript.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
	}

	/**
	 * Maps age group and position to a TYPE_ value; for example AGE_18_TO_50 at position 1 gives
	 * TYPE_LOVE_AFFAIR for MAN and TYPE_PREGNANCY otherwise, while an unmatched age or position
	 * returns 0.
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

			}

			break;
		case AGE_18_TO_50:

			switch (position) {
			case 0:
				property = TYPE_ALONE_ONE;
				break;
			case 1:
				if (sexState == MAN) {
					property = TYPE_LOVE_AFFAIR;
				} else {
					property = TYPE_PREGNANCY ;
				}
				;
				break;
			case 2:
				if (sexState == MAN) {
					property = TYPE_BABY_FATHER;
				} else {
					property = TYPE_PREGNANCY ;
				}
				;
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

			}
			break;

		default:
			break;

		}

		return property;
	}

}
