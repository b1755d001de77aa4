/*
 * Update prompt built on CommonConfirmDialog. Its button shows the now-update string, and
 * confirming opens a CommonDownloadDialog for the package name set earlier, titled with the name
 * when one is set.
 */
package com.eldevan.common.widget;

import android.content.Context;

import com.umeng.update.UpdateResponse;

/**
 * 新版本提示：标题、说明和"立即更新"按钮，更新时用 CommonDownloadDialog 下载该应用。
 * FORCE_UPDATE 时没有取消，也不能按返回键关闭。
 */
public class VersionUpdateDialog extends CommonConfirmDialog {
	/** 可以稍后再更新 */
	public static final int ALERT_UPDATE = 0;
	/** 必须更新 */
	public static final int FORCE_UPDATE = 1;

	private Context mContext;
	private UpdateResponse mUpdateInfo;
	private String mIcon;
	private String mName;
	private String mPackageName;

	public VersionUpdateDialog(Context context, UpdateResponse updateInfo, int type) {
		super(context);
		mContext = context;
		mUpdateInfo = updateInfo;
		setOnConfirmListener(new OnConfirmListener() {
			@Override
			public void onConfirm() {
				// Name and package are read at click time, so setName and setPackageName must be
				// called before the user confirms.
				CommonDownloadDialog download = new CommonDownloadDialog(mContext, mPackageName);
				if (mName != null) {
					download.setTitle(mName);
				}
				download.showAndDownload();
			}
		});
		setBtnStr(com.eldevan.common.R.string.softwareupdate_nowupdate);
		// Any type other than FORCE_UPDATE keeps the cancel button and the back key.
		if (type == FORCE_UPDATE) {
			setCancelable(false);
			findViewById(com.eldevan.common.R.id.btn_cancel).setVisibility(android.view.View.GONE);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		setTitleTip(title.toString());
	}

	public void setMessage(String message) {
		setContent(message);
	}

	public void setIcon(String icon) {
		mIcon = icon;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setPackageName(String packageName) {
		mPackageName = packageName;
	}
}
