/*
 * Builds the screen for choosing which kind of alarm to create, with seven rows that each pair an
 * icon with a caption. onCreate sizes every icon to a square whose side is 12.2% of the screen
 * height. It gives every caption the content text size from FontSizeSettings in pixels, styles the
 * top bar with a back image, and attaches one shared click listener to all seven rows.
 */
package com.eldevan.lele.remind.alarm;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontSizeSettings;
import com.eldevan.common.ui.ScreenMetrics;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.lele.R;

public class AlarmCreateActivity extends BaseActivity {
	
	private RelativeLayout getUpLayout, drinkLayout,
	medicineLayout, fitnessLayout, birthdayLayout,
	memoryDayLayout, alertClockLayout;
	
	private ImageView getUpIcon, drinkIcon,
	medicineIcon, fitnessIcon, birthdayIcon,
	memoryDayIcon, alertClockIcon;
	
	private TextView getUpInfo, drinkInfo,
	medicineInfo, fitnessInfo, birthdayInfo,
	memoryDayInfo, alertClockInfo;
	
	//字号设置工具
	private FontSizeSettings fontSettings;
	private TopBarView topBar;
	private Context context;
	
	//屏幕宽高
	private int screenWidth;
	private int screenHeight;
	
	private int secondaryTextSize;
	private int buttonTextSize;
	private int textSize;
	private int textSizeUnit;
	private ScreenMetrics screenMetrics;//用于设置布局
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Requested before setContentView, since a window feature cannot be added after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hc_alarm_create);

		screenMetrics = ScreenMetrics.getInstance(context);
		//获取屏幕宽高
		screenWidth = screenMetrics.getWidth();
		screenHeight = screenMetrics.getHeight();
		//字号设置工具
		fontSettings = FontSizeSettings.getInstance(context);
		// Sizes from FontSizeSettings are applied as raw pixels, so setTextSize does no density
		// scaling on them.
		textSizeUnit = TypedValue.COMPLEX_UNIT_PX;
		// 初始化字号
		buttonTextSize = fontSettings.getButtonTextSize();
		secondaryTextSize = fontSettings.getSecondaryTextSize();
		textSize = fontSettings.getContentTextSize();

		//捕获控件
        topBar = (TopBarView)findViewById(R.id.topBarView_title_createAlarm);
		getUpLayout = (RelativeLayout)findViewById(R.id.relative_getup);
		getUpIcon = (ImageView)findViewById(R.id.icon_get_up);
		getUpInfo = (TextView)findViewById(R.id.info_get_up);
		drinkLayout = (RelativeLayout)findViewById(R.id.relative_drink);
		drinkIcon = (ImageView)findViewById(R.id.icon_drink);
		drinkInfo = (TextView)findViewById(R.id.info_drink);
		medicineLayout = (RelativeLayout)findViewById(R.id.relative_medicine);
		medicineIcon = (ImageView)findViewById(R.id.icon_medicine);
		medicineInfo = (TextView)findViewById(R.id.info_medicine);
		fitnessLayout = (RelativeLayout)findViewById(R.id.relative_fitness);
		fitnessIcon = (ImageView)findViewById(R.id.icon_fitness);
		fitnessInfo = (TextView)findViewById(R.id.info_fitness);
		birthdayLayout = (RelativeLayout)findViewById(R.id.relative_birthday);
		birthdayIcon = (ImageView)findViewById(R.id.icon_birthday);
		birthdayInfo = (TextView)findViewById(R.id.info_birthday);
		memoryDayLayout = (RelativeLayout)findViewById(R.id.relative_memoryday);
		memoryDayIcon = (ImageView)findViewById(R.id.icon_memoryday);
		memoryDayInfo = (TextView)findViewById(R.id.info_memoryday);
		alertClockLayout = (RelativeLayout)findViewById(R.id.relative_alertClock);
		alertClockIcon = (ImageView)findViewById(R.id.icon_alertClock);
		alertClockInfo = (TextView)findViewById(R.id.info_alertClock);

		//布局
		RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) getUpIcon.getLayoutParams();
		infoParams.width = (int) (0.122*screenHeight);
		infoParams.height = infoParams.width;
		
		getUpIcon.setLayoutParams(infoParams);
		getUpInfo.setTextSize(textSizeUnit, textSize);
		drinkIcon.setLayoutParams(infoParams);
		drinkInfo.setTextSize(textSizeUnit, textSize);
		medicineIcon.setLayoutParams(infoParams);
		medicineInfo.setTextSize(textSizeUnit, textSize);
		fitnessIcon.setLayoutParams(infoParams);
		fitnessInfo.setTextSize(textSizeUnit, textSize);
		birthdayIcon.setLayoutParams(infoParams);
		birthdayInfo.setTextSize(textSizeUnit, textSize);
		memoryDayIcon.setLayoutParams(infoParams);
		memoryDayInfo.setTextSize(textSizeUnit, textSize);
		alertClockIcon.setLayoutParams(infoParams);
		alertClockInfo.setTextSize(textSizeUnit, textSize);
        
		/* 设置top bar*/
		topBar.updateBackgroundResource(R.drawable.title_bg);//设置背景
		String titleName= getResources().getString(R.string.title_newClock);
		topBar.setTitle(titleName);
		topBar.setTitleSize();
		topBar.setTitleColor(getResources().getColor(R.color.main_title_color));
		int titleShadowColor = getResources().getColor(R.color.title_shadow_color);
		// Draws the title shadow with a 2 px blur, offset 1 px right and 1 px down, in the title
		// shadow color.
		topBar.getTitleTextView().setShadowLayer(2.0f, 1.0f, 1.0f, titleShadowColor);
		topBar.setCancelImageRes(R.drawable.title_back);
		topBar.setOnCancelListener(new CreateCancelListener(this));
		
		//设置闹铃类型选择的点击监听
		getUpLayout.setOnClickListener(itemClickListener);
		drinkLayout.setOnClickListener(itemClickListener);
		medicineLayout.setOnClickListener(itemClickListener);
		fitnessLayout.setOnClickListener(itemClickListener);
		birthdayLayout.setOnClickListener(itemClickListener);
		memoryDayLayout.setOnClickListener(itemClickListener);
		alertClockLayout.setOnClickListener(itemClickListener);
	}
	
	/**
	 * Initialised as a field, which runs during construction before onCreate, so the listener is
	 * already non-null when the rows are wired up.
	 */
	public View.OnClickListener itemClickListener = new ItemClickListener(this);
}
