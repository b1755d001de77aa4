/*
 * Placeholder view for a missing connection. It inflates an icon and a summary text, sized from
 * the shared font and height managers, and turns the whole view into a button that opens network
 * settings. On a click, if the launcher package named by the class constants is running, its
 * control-center activity is opened; otherwise the system settings screen is opened.
 */
package com.eldevan.common.widget;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

import java.util.List;

public class CommonNoNetwork extends RelativeLayout {
	private static final String LAUNCHER_PACKAGENAME = "com.yaoo.qlauncher";
	private static final String LAUNCHER_CONTRALCENTER = "com.yaoo.qlauncher.subactivity.MyControlCenter";
	private ImageView mError;
	private TextView mErrorSummary;

	public CommonNoNetwork(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor nothing is inflated, so previews show an empty layout.
		if (isInEditMode()) {
			return;
		}

		initView(context);
	}

	private void initView(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.news_nonetwork, this);
		mError = (ImageView) this.findViewById(R.id.news_nonetwork);
		mErrorSummary = (TextView) this
				.findViewById(R.id.news_nonetwork_summary);
		mErrorSummary.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				FontManagerImpl.getInstance(context).getListHintSize());
		// The icon is square at 62% of a list-item height, e.g. 200px items give a 124px icon.
		int height = (int) (HeightManager.getInstance(context)
				.getListItemHeight(true) * 0.62);
		LayoutParams params = (LayoutParams) mError.getLayoutParams();
		params.height = height;
		params.width = height;
		this.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent settings = new Intent();
				if (isRunning(context, LAUNCHER_PACKAGENAME)) {
					ComponentName theme = new ComponentName(
							LAUNCHER_PACKAGENAME, LAUNCHER_CONTRALCENTER);
					settings.setComponent(theme);
				} else {
					settings.setAction(Settings.ACTION_SETTINGS);
				}
				context.startActivity(settings);
			}
		});
	}

	/**
	 * Matches running process names against the package, which equals the package name for an
	 * app's main process; a null packageStr never matches.
	 */
	private static boolean isRunning(Context mContext, String packageStr) {
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo p : list) {
			if (packageStr != null && packageStr.equals(p.processName)) {
				return true;
			}
		}
		return false;
	}
}
