/*
 * Runs a swipeable welcome tour that ends on a page where the user picks the young or old mode and
 * then opens the matching screen. onCreate builds every page up front through getView and hands
 * the list to an inline PagerAdapter. MyOnPageChangeListener moves the dot indicator as pages
 * change. When launched with the settings flag, only the last page is shown and the dots are
 * hidden. The last page's views are kept in fields that setMode and onClick use, and each mode
 * choice is written to the shared preference at once, which the start button reads back to decide
 * where to go.
 */
package com.eldevan.lele;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.lele.discovery.SettingActivity;
import com.eldevan.lele.parent.ParentMainActivity;
import com.eldevan.lele.utils.CommonUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class WelcomeAbstract extends Activity implements View.OnClickListener {
	private ViewPager mViewPager;
	private LinearLayout mBottomDoteLy;
	private ImageView mPage0;
	private ImageView mPage1;
	private ImageView mPage2;
	private ImageView mPage3;
	private ImageView mPage4;
	private LinearLayout mYoungLayout;
	private ImageView mYoungIcon;
	private ImageView mYoungChooseImg;
	private LinearLayout mOldLayout;
	private ImageView mOldIcon;
	private ImageView mOldChooseImg;
	private ChildSharedPreference mSPreference;
	private Button mStartBtn;
	private TextView mSetupwizard_endTitleDone;
	private boolean fromSetting;
	/**
	 * Intent extra key for the mode to preselect; it is read here, but only acted on when the
	 * settings flag is set.
	 */
	public static String MODE = "mode";
	/**
	 * Mode from the MODE extra, defaulting to 0; setMode compares it with the preference
	 * constants.
	 */
	private int mode;

	private LayoutInflater mLi = null;
	/**
	 * Backgrounds for the plain image pages; its length (4) is what getView uses to decide which
	 * positions get an image page and which get the mode-choice page.
	 */
	private int[] mWelcomeBgRID = { R.drawable.welcome_1, R.drawable.welcome_2,
			R.drawable.welcome_3, R.drawable.welcome_4 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity_pager);
		// A missing extra means false, so a normal launch shows the whole tour.
		fromSetting = getIntent().getBooleanExtra(SettingActivity.FROMSETTING,false);
		mode = getIntent().getIntExtra(MODE, 0);

		mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mBottomDoteLy = (LinearLayout) findViewById(R.id.ly_bottom_dote);

		mLi = LayoutInflater.from(this);
		mSPreference = TheApplication.mSharedPreference;

		mPage0 = (ImageView) findViewById(R.id.page0);
		mPage1 = (ImageView) findViewById(R.id.page1);
		mPage2 = (ImageView) findViewById(R.id.page2);
		mPage3 = (ImageView) findViewById(R.id.page3);
		mPage4 = (ImageView) findViewById(R.id.page4);

		// All pages are created once here and kept for the adapter's lifetime, so the field
		// references set while building page 4 stay valid.
		final ArrayList<View> views = new ArrayList<View>();
		if (!fromSetting) {
			views.add(getView(0));
			views.add(getView(1));
			views.add(getView(2));
			views.add(getView(3));
			views.add(getView(4));
		}else {
			// Only the mode-choice page, at position 0, so the dots have nothing to track.
			views.add(getView(4));
			mBottomDoteLy.setVisibility(View.GONE);
		}

		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The adapter uses each page view itself as its key, so comparing identity is
				// enough.
				return view == object;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			// Detaches the prebuilt view without discarding it, so instantiateItem can add the
			// same instance back when the page returns.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			// Adds the stored view for this position to the pager and returns it as the key that
			// isViewFromObject matches.
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};

		mViewPager.setAdapter(mPagerAdapter);

	}

	/**
	 * Dot indicator: highlights the selected page's dot with icon_welcome_dote_a and resets other
	 * dots to icon_welcome_dote_b.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Apart from position 0, only the neighbouring dots are reset. This relies on pages
			// being reached one at a time by swiping; a jump of two or more pages would leave an
			// old dot highlighted.
			switch (position) {
			case 0:
				mPage0.setBackgroundResource(R.drawable.icon_welcome_dote_a);
				mPage1.setBackgroundResource(R.drawable.icon_welcome_dote_b);
				mPage2.setBackgroundResource(R.drawable.icon_welcome_dote_b);
				mPage3.setBackgroundResource(R.drawable.icon_welcome_dote_b);
				mPage4.setBackgroundResource(R.drawable.icon_welcome_dote_b);
				break;
			case 1:
				mPage1.setBackgroundResource(R.drawable.icon_welcome_dote_a);
				mPage0.setBackgroundResource(R.drawable.icon_welcome_dote_b);
				mPage2.setBackgroundResource(R.drawable.icon_welcome_dote_b);
				break;
			case 2:
				mPage2.setBackgroundResource(R.drawable.icon_welcome_dote_a);
				mPage1.setBackgroundResource(R.drawable.icon_welcome_dote_b);
				mPage3.setBackgroundResource(R.drawable.icon_welcome_dote_b);
				break;
			case 3:
				// Coming back from page 4 brings the dot row back, since case 4 hides it on the
				// mode-choice page.
				mBottomDoteLy.setVisibility(View.VISIBLE);
				mPage3.setBackgroundResource(R.drawable.icon_welcome_dote_a);
				mPage2.setBackgroundResource(R.drawable.icon_welcome_dote_b);
				mPage4.setBackgroundResource(R.drawable.icon_welcome_dote_b);
				break;
			case 4:
				mBottomDoteLy.setVisibility(View.GONE);
				mPage4.setBackgroundResource(R.drawable.icon_welcome_dote_a);
				mPage3.setBackgroundResource(R.drawable.icon_welcome_dote_b);
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * Builds one page: positions below 4 get an image page, and any other position gets the
	 * mode-choice page. Building the mode-choice page assigns the young/old and start-button
	 * fields, calls setMode and wires the click handlers, so it must run before anything uses
	 * those fields.
	 */
	private View getView(int position) {
		View view = null;

		if (position < mWelcomeBgRID.length) {
			view = mLi.inflate(R.layout.welcome_one_layout, null);
			ImageView mCurrentIcon = (ImageView) view
					.findViewById(R.id.currentIcon);
			mCurrentIcon.setBackgroundResource(mWelcomeBgRID[position]);
		} else {
			view = mLi.inflate(R.layout.welcome_last_layout, null);
			HeightManager mHeightManager = TheApplication.mHeightManager;

			int PadddingH20 = mHeightManager.getLeleViewHeight20();
			int paddingW40 = mHeightManager.getLeleViewWidth40();
			int paddingW60 = mHeightManager.getLeleViewWidth60();
			int paddingWH50 = mHeightManager.getLeleViewHeight50();
			int paddingWH70 = mHeightManager.getLeleViewHeight70();
			int paddingWH100 = mHeightManager.getLeleViewHeight100();
			int paddingWH150 = mHeightManager.getLeleViewHeight150();
			int iconWidth328 = mHeightManager.getLeleViewWidth328();
			int choseIconWidth450 = mHeightManager.getLeleViewWidth450();
			// Keeps the 450:758 shape of the mode icons; the integer division truncates, e.g. a
			// width of 300 gives 300*758/450 = 505.
			int choseIconHeight758 = choseIconWidth450 * 758 / 450;

			LinearLayout welcomeLayout = (LinearLayout) view
					.findViewById(R.id.ly_welcome_layout);
			welcomeLayout.setPadding(paddingW40, paddingWH100, paddingW40, 0);

			// 标题
			mSetupwizard_endTitleDone = (TextView) view
					.findViewById(R.id.setupwizard_endTitleDone);

			// 顶部图标
			ImageView chioseWelcomeIcon = (ImageView) view
					.findViewById(R.id.icon_chiose_welcome);
			// Layout params are edited in place without setLayoutParams; the page is not attached
			// yet, so the new sizes take effect when it is first laid out.
			RelativeLayout.LayoutParams chioseIconLp = (RelativeLayout.LayoutParams) chioseWelcomeIcon
					.getLayoutParams();
			chioseIconLp.width = iconWidth328;
			// Keeps the top icon at 328:187, e.g. a width of 164 gives 164*187/328 = 93.
			chioseIconLp.height = iconWidth328 * 187 / 328;

			// 模式选择
			LinearLayout chooseInfoLayout = (LinearLayout) view
					.findViewById(R.id.chooseInfoLayout);
			chooseInfoLayout.setPadding(paddingW60, paddingWH100, paddingW60,
					paddingWH50);
			// 小孩模式
			mYoungLayout = (LinearLayout) view.findViewById(R.id.leftLayout);
			mYoungIcon = (ImageView) view.findViewById(R.id.leftIcon);
			LinearLayout.LayoutParams youngLp = (LinearLayout.LayoutParams) mYoungIcon.getLayoutParams();
			youngLp.bottomMargin = PadddingH20;
			youngLp.width = choseIconWidth450;
			youngLp.height = choseIconHeight758;
			
			mYoungChooseImg = (ImageView) view.findViewById(R.id.leftChooseImg);
			LinearLayout.LayoutParams youngChooseLp = (LinearLayout.LayoutParams) mYoungChooseImg
					.getLayoutParams();
			youngChooseLp.width = paddingW60;
			youngChooseLp.height = paddingW60;
			
			TextView youngTv  = (TextView) view.findViewById(R.id.text_left_young);
			youngTv.setPadding(0, PadddingH20, 0, 0);
			// The container, icon and check image all route to onClick, which maps each of their
			// ids to the young mode.
			mYoungLayout.setOnClickListener(this);
			mYoungIcon.setOnClickListener(this);
			mYoungChooseImg.setOnClickListener(this);

			// 老人模式
			mOldLayout = (LinearLayout) view.findViewById(R.id.rightLayout);
			mOldIcon = (ImageView) view.findViewById(R.id.rightIcon);
			LinearLayout.LayoutParams oldLp = (LinearLayout.LayoutParams) mOldIcon.getLayoutParams();
			oldLp.bottomMargin = PadddingH20;
			oldLp.width = choseIconWidth450;
			oldLp.height = choseIconHeight758;
			
			mOldChooseImg = (ImageView) view.findViewById(R.id.rightChooseImg);
			
			 LinearLayout.LayoutParams oldChooseLp = (LinearLayout.LayoutParams) mOldChooseImg
					.getLayoutParams();
			oldChooseLp.width = paddingW60;
			oldChooseLp.height = paddingW60;
			
			TextView oldTv = (TextView) view.findViewById(R.id.text_right_old);
			oldTv.setPadding(0, PadddingH20, 0, 0);
			mOldLayout.setOnClickListener(this);
			mOldIcon.setOnClickListener(this);
			mOldChooseImg.setOnClickListener(this);

			// 设置模式
			setMode();

			// 按钮
			mStartBtn = (Button) view.findViewById(R.id.setupwizard_endStartBtn);
			LinearLayout.LayoutParams mStartBtnLp = (LinearLayout.LayoutParams) mStartBtn
					.getLayoutParams();
			mStartBtnLp.topMargin = paddingWH70;
			mStartBtnLp.height = paddingWH150;

			mStartBtn
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reads the stored preference rather than the mode field, so the
							// latest tap or setMode value decides.
							int mode = mSPreference.getMode();
							// A mode that is still unset means no choice was recorded; the user
							// stays on the page and is asked to pick one.
							if (mode == ChildSharedPreference.MODE_NO_SET) {
								 Toast.makeText(WelcomeAbstract.this,
										R.string.setupwizard_end_title_choose_theme,
										Toast.LENGTH_SHORT).show();

							} else {
								Intent intent = new Intent();
								
								if (mSPreference.getMode() == ChildSharedPreference.MODE_YOUNG) {
									// Young mode needs a signed-in account; otherwise the account
									// screen opens instead.
									if(CommonUtil.isLogin(WelcomeAbstract.this))
									{
										intent.setClass(WelcomeAbstract.this,
												YoungMainActivity.class);
										
										// Posts an event so that a running parent main screen can
										// close; the ParentMainActivity branch posts the young
										// counterpart.
										EventBus.getDefault().post(new Event.finishParentMainEvent());
									}
									else
									{
										intent.setClass(WelcomeAbstract.this,
												AccountMainActivity.class);
									}
								} else{
									intent.setClass(WelcomeAbstract.this,
											ParentMainActivity.class);
									EventBus.getDefault().post(new Event.finishYoungMainEvent());
								}
								startActivity(intent);
								// Closes the tour so that Back does not return to it.
								finish();
							}
						}
					});

			FontManagerImpl mFontManagerImp = TheApplication.mFontManager;
			// Sizes are in raw pixels (COMPLEX_UNIT_PX) and come from the font manager's Children
			// settings. They are applied to all text on this page, whichever mode is chosen.
			int textSize = mFontManagerImp
					.getLelePopuPSize(HeightManager.LELE_MODE.Children);

			mSetupwizard_endTitleDone.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					textSize);
			mStartBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManagerImp
					.getLeleButtonSize(HeightManager.LELE_MODE.Children));
			youngTv.setTextSize(
					TypedValue.COMPLEX_UNIT_PX,textSize);
			oldTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
		}

		return view;
	}

	/**
	 * Sets the initial selection when the last page is built. A normal launch always stores and
	 * shows young as the default. From settings, it stores and shows the mode passed in the MODE
	 * extra. A value matching neither young nor old saves nothing and leaves both check images as
	 * inflated.
	 */
	private void setMode()
	{
		
		if(!fromSetting)
		{
			mSPreference.saveMode(ChildSharedPreference.MODE_YOUNG);

			 mOldChooseImg.setBackgroundResource(R.drawable.welcome_choose_selector_01);
			 // selector_10 marks the selected option and selector_01 the other; onClick uses the
			 // same pairing.
			 mYoungChooseImg.setBackgroundResource(R.drawable.welcome_choose_selector_10);	
		}
		else {
			if (mode == ChildSharedPreference.MODE_YOUNG) {
				mSPreference.saveMode(ChildSharedPreference.MODE_YOUNG);
				 mOldChooseImg.setBackgroundResource(R.drawable.welcome_choose_selector_01);
				 mYoungChooseImg.setBackgroundResource(R.drawable.welcome_choose_selector_10);	
			}

			else if (mode == ChildSharedPreference.MODE_OLD) {
				mSPreference.saveMode(ChildSharedPreference.MODE_OLD);
				 mYoungChooseImg.setBackgroundResource(R.drawable.welcome_choose_selector_01);
				 mOldChooseImg.setBackgroundResource(R.drawable.welcome_choose_selector_10);	
			}
		}

	}

	@Override
	public void onClick(View view) {
		// Any of the three views on a side selects that side. The choice is saved immediately, so
		// the start button only has to read the preference.
		switch (view.getId()) {
		case R.id.leftLayout:
		case R.id.leftIcon:
		case R.id.leftChooseImg:
			mSPreference.saveMode(ChildSharedPreference.MODE_YOUNG);

			 mOldChooseImg.setBackgroundResource(R.drawable.welcome_choose_selector_01);
			 mYoungChooseImg.setBackgroundResource(R.drawable.welcome_choose_selector_10);
			
			break;
		case R.id.rightLayout:
		case R.id.rightIcon:
		case R.id.rightChooseImg:
			mSPreference.saveMode(ChildSharedPreference.MODE_OLD);

			 mYoungChooseImg.setBackgroundResource(R.drawable.welcome_choose_selector_01);
			 mOldChooseImg.setBackgroundResource(R.drawable.welcome_choose_selector_10);
			break;
		default:
			break;
		}
	}
}
