/*
 * Shows an about screen whose look and text come entirely from Intent extras: optional background,
 * icon and button resources, the app name and slogan, and a version line built from the package
 * manager plus an optional channel. The top bar's left image closes the screen, and the check
 * button hands an update check to UmengUpdateAgent. Everything is read once in onCreate, so
 * callers must put the extras on the Intent before starting the activity.
 */
package com.eldevan.common.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.widget.HappyTopBarView;
import com.umeng.update.UmengUpdateAgent;

/**
 * 关于：应用图标、名称、标语、版本号(和渠道)，检查更新按钮。界面内容都由 Intent 的 EXTRA_* 给出。
 * layout : settings_about.xml
 */
public class AboutActivity extends BaseActivity {
	/**
	 * Extra keys for the launching Intent; the three resource extras are ints where 0 means
	 * absent, and the rest are strings.
	 */
	public static final String EXTRA_BG_ICON = "extra_bg_icon";
	public static final String EXTRA_APP_Slogan = "extra_app_slogan";
	public static final String EXTRA_APP_ICON = "extra_app_icon";
	public static final String EXTRA_APP_NAME = "extra_app_name";
	public static final String EXTRA_UMENG_CHANNEL = "extra_umeng_channel";
	public static final String EXTRA_APP_PACKAGENAME = "extra_app_packagename";
	public static final String EXTRA_BTN_BG = "extra_btn_bg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_about);
		HappyTopBarView topBar = (HappyTopBarView) findViewById(R.id.aboutTopbarView);
		topBar.setLeftText(R.string.software_about_title);
		topBar.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
			@Override
			public void onLeftImageClickListener() {
				finish();
			}
		});

		// A resource id of 0 means the extra was not given, so the layout's own background stays.
		int bg = getIntent().getIntExtra(EXTRA_BG_ICON, 0);
		if (bg != 0) {
			findViewById(R.id.aboutTopLayout).setBackgroundResource(bg);
		}
		int icon = getIntent().getIntExtra(EXTRA_APP_ICON, 0);
		if (icon != 0) {
			((ImageView) findViewById(R.id.aboutAppIcon)).setImageResource(icon);
		}
		((TextView) findViewById(R.id.aboutAppName)).setText(getIntent().getStringExtra(EXTRA_APP_NAME));
		((TextView) findViewById(R.id.appSlogan)).setText(getIntent().getStringExtra(EXTRA_APP_Slogan));

		// A null package extra falls back to this app's own package; if the named package is not
		// installed the exception is only logged and version stays empty, so the line reads just
		// V.
		String packageName = getIntent().getStringExtra(EXTRA_APP_PACKAGENAME);
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(packageName != null ? packageName : getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The version line is V plus versionName, with the channel appended in parentheses only
		// when that extra is present.
		String channel = getIntent().getStringExtra(EXTRA_UMENG_CHANNEL);
		((TextView) findViewById(R.id.settingsAboutAppVersion)).setText("V" + version
				+ (channel != null ? " (" + channel + ")" : ""));

		Button check = (Button) findViewById(R.id.settingsAboutCheckBtn);
		int btnBg = getIntent().getIntExtra(EXTRA_BTN_BG, 0);
		if (btnBg != 0) {
			check.setBackgroundResource(btnBg);
		}
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity itself is the context passed for the update check.
				UmengUpdateAgent.update(AboutActivity.this);
			}
		});
	}
}
