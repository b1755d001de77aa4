/*
 * Runs an app download for one package through a chain of dialogs. show() either reattaches a
 * progress dialog to a download already running for the package, or asks the user to confirm
 * first. Confirming, or calling showAndDownload(), goes through _doDownload(). On Wi-Fi that
 * method runs an UpdateManager check for the package's apk info. On mobile data it first asks
 * again in a second confirm dialog, and with no network it only shows a toast. When the check
 * reports an update, a progress dialog is built at the screen bottom and DownloadController starts
 * a thread that reports back through the shared mProgressListener, which moves the bar or closes
 * the dialog.
 */
package com.eldevan.common.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.downloadmgr.ApkUpdateInfo;
import com.eldevan.common.downloadmgr.DownloadController;
import com.eldevan.common.downloadmgr.DownloadModel;
import com.eldevan.common.downloadmgr.MyProgressListener;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.network.UpdateManager;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.remind.util.FuncUtil;

public class CommonDownloadDialog {
	private static String TAG = "AppDownloadDlg";
	private Context mContext = null;

	private AlertDialog mDownloadDialog = null;

	private Button btn_hide_install;

	private Button btn_hide_install_back;

	private Button btn_stop_download;

	private String mPackageName = "";

	private UpdateManager mUpdateManager;

	/**
	 * When false, initDownloadController installs an already saved apk whose version code matches
	 * instead of downloading again; only showAndDownload() clears it.
	 */
	boolean mCanDuplicated = true;

	private ProgressBar mProgressBar;

	private TextView mCurrentProgress;

	private DownloadController mDownCtrl;

	private String mTipStr;

	private LinearLayout.LayoutParams mParams;

	private FontManagerImpl mFontmanager;
	/**
	 * Shared by every thread this dialog starts or attaches to; it writes into the progress views
	 * made by the latest initProgressDialog().
	 */
	private MyProgressListener mProgressListener = new MyProgressListener() {

		@Override
		public void onProgressChange(int model, int value) {
			// A model of 1 moves the bar and the percentage text, while 11 and every other model
			// close the progress dialog, e.g. onProgressChange(1, 40) shows "40%" and
			// onProgressChange(11, 100) dismisses.
			if (model == 11) {
				if (mDownloadDialog != null) {
					mDownloadDialog.dismiss();
				}
			} else if (model == 1) {
				mCurrentProgress.setText(value + "%");
				mProgressBar.setProgress(value);
			} else {
				if (mDownloadDialog != null) {
					mDownloadDialog.dismiss();
				}
			}
		}
	};

	private View.OnClickListener mStopDownloadListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Stops the package's download through the shared controller, then tells the user and
			// closes the dialog.
			if (mDownCtrl != null) {
				mDownCtrl.pauseDownloadThread(mPackageName);
				RuyiToast.show(mContext, R.string.downloadHasStopped);
				mDownloadDialog.dismiss();
			}
		}
	};

	/**
	 * Closes the dialog without pausing the download; the running thread's listener is cleared so
	 * it stops writing into this dialog's views.
	 */
	private View.OnClickListener mHideListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mDownCtrl != null) {
				DownloadController.WorkingThread wt = mDownCtrl.isDownloading(mPackageName);
				if (wt != null) {
					// A NullPointerException while clearing the listener is swallowed so the
					// dialog still closes.
					try {
						wt.setProgressListener(null);
					} catch (NullPointerException e) {
					}
				}
				mDownloadDialog.dismiss();
			}
		}
	};

	private CommonConfirmDialog mConfirmDownloadDlg;

	private OnConfirmDownloadListener mConfirmListener = null;

	private String mTitle;

	private String mBtnStr;

	private CommonConfirmDialog mGprsConfirmDlg;

	/**
	 * Only stores the context and package and fetches the shared managers; nothing is shown until
	 * show() or showAndDownload().
	 */
	public CommonDownloadDialog(Context context, String packageName) {
		mContext = context;
		mPackageName = packageName;
		mFontmanager = FontManagerImpl.getInstance(mContext);
		mDownCtrl = DownloadController.getInstance(mContext);
	}

	private void init() {
		// If the controller already has a thread for the package, progress is shown at once and
		// that thread's listener is replaced by this dialog's one; otherwise the user is asked to
		// confirm first.
		DownloadController.WorkingThread workThread = mDownCtrl.isDownloading(mPackageName);
		if (workThread != null) {
			initProgressDialog();
			workThread.setProgressListener(mProgressListener);
		} else {
			initConfirmDialog();
		}
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTipStr(String tipStr) {
		mTipStr = tipStr;
	}

	public void setBtnStr(String str) {
		mBtnStr = str;
	}

	private void initDownloadController() {
		DownloadModel oneModel = new DownloadModel();
		// The apk info comes from the check that checkUpdate ran; without it there is nothing to
		// download, so any progress dialog is closed.
		ApkUpdateInfo apk = mUpdateManager.getDownloadApkInfo();
		if (apk == null) {
			if (mDownloadDialog != null) {
				mDownloadDialog.dismiss();
			}
		} else {
			oneModel.packageName = mPackageName;
			oneModel.name = apk.displayName;
			oneModel.filesize = apk.size;
			oneModel.icon = apk.iconUrl;
			oneModel.url = apk.url;
			// Worked case: when the file at the save path for this name reports a version code
			// equal to apk.versionCode, the progress dialog closes and that file goes to the
			// installer, skipping the download.
			if (!mCanDuplicated) {
				String path = DownloadUtils.generateSavePath(mContext,
						oneModel.name);
				if (DownloadUtils.getLocalApkCode(mContext, path) == apk.versionCode) {
					if (mDownloadDialog != null) {
						mDownloadDialog.dismiss();
					}
					DownloadController.installApk(mContext, path);
					return;
				}
			}
			// The same listener drives the progress dialog that needUpdate opened just before this
			// call.
			mDownCtrl.addDownloadThread(oneModel, mProgressListener);
		}

	}

	private void initUpdateManager() {
		// A new UpdateManager with its own listener is made for each check.
		mUpdateManager = new UpdateManager(mContext);
		mUpdateManager
				.setCheckFinishListener(new UpdateManager.OnCheckFinishListener() {

					@Override
					public void needUpdate() {
						// A plain Context or a finishing Activity gets neither the progress dialog
						// nor the download.
						if (mContext instanceof Activity
								&& !((Activity) mContext).isFinishing()) {
							initProgressDialog();
							initDownloadController();
						}
					}

					@Override
					public void notNeedUpdate() {
					}

					@Override
					public void onNetworkFailure() {
						RuyiToast.show(mContext, R.string.networkFailure);
					}
				});
	}

	private void initConfirmDialog() {
		mConfirmDownloadDlg = new CommonConfirmDialog(mContext);
		mConfirmDownloadDlg.setTitleTip(R.string.appDownload);
		// The content is whatever mTipStr holds when show() runs, so setTipStr must be called
		// before it.
		mConfirmDownloadDlg.setContent(mTipStr);
		mConfirmDownloadDlg.setBtnStr(R.string.confirmDownload);
		mConfirmDownloadDlg
				.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {

					@Override
					public void onConfirm() {
						// The download flow starts before the caller's confirm callback runs.
						_doDownload();
						if (mConfirmListener != null) {
							mConfirmListener.onConfirm();
						}
					}
				});
		mConfirmDownloadDlg
				.setOnCancelListener(new CommonConfirmDialog.OnCancelListener() {
					@Override
					public void onCancel() {
						if (mCancelListener != null) {
							mCancelListener.onCancel();
						}
					}
				});
		mConfirmDownloadDlg.display();
	}

	/**
	 * Attaches to a running download, or starts one depending on the
	 * current network type
	 */
	private void _doDownload() {
		// Checked again here because showAndDownload() reaches this method without going through
		// init().
		DownloadController.WorkingThread workThread = mDownCtrl.isDownloading(mPackageName);
		if (workThread != null) {
			initProgressDialog();
			workThread.setProgressListener(mProgressListener);
		} else {
			if (HttpUtilities.isNetworkWifi(mContext)) {
				Log.d(TAG, "init update mgr->");
				initUpdateManager();
				mUpdateManager.setVersionCode(mContext, 0);
				mUpdateManager.checkUpdate(mPackageName);
			} else if (HttpUtilities.isNetworkGprs(mContext)) {
				Log.d(TAG, "gprs->");
				initGprsConfirmDialog(mContext);
			} else {
				Log.d(TAG, "no_network");
				RuyiToast.show(mContext, R.string.no_network);
			}
		}
	}

	public void show() {
		init();
	}

	/**
	 * Skips the first confirm dialog and turns on the reuse of an already saved matching apk.
	 */
	public void showAndDownload() {
		mCanDuplicated = false;
		_doDownload();
	}

	public void dismissIfShowing() {
		// Each dialog is checked for null because each is created on its own path.
		if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
			mDownloadDialog.dismiss();
		}
		if (mConfirmDownloadDlg != null && mConfirmDownloadDlg.isShowing()) {
			mConfirmDownloadDlg.dismiss();
		}
		if (mGprsConfirmDlg != null && mGprsConfirmDlg.isShowing()) {
			mGprsConfirmDlg.dismiss();
		}
	}

	/**
	 * 切换流量下载确认框
	 */
	private void initGprsConfirmDialog(Context context) {
		mGprsConfirmDlg = new CommonConfirmDialog(mContext);
		mGprsConfirmDlg.setTitleTip(R.string.appDownload);
		mGprsConfirmDlg.setContent(R.string.download_sim_message);
		mGprsConfirmDlg.setBtnStr(R.string.confirmDownload);
		mGprsConfirmDlg
				.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {

					@Override
					public void onConfirm() {
						// Confirming runs the same update check as the Wi-Fi branch of
						// _doDownload().
						initUpdateManager();
						mUpdateManager.setVersionCode(mContext, 0);
						mUpdateManager.checkUpdate(mPackageName);
					}
				});
		mGprsConfirmDlg.display();
	}

	public void initProgressDialog() {
		// An earlier progress dialog is closed first so repeated calls leave only one on screen;
		// the new views then replace those mProgressListener writes to.
		if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
			mDownloadDialog.dismiss();
		}
		mDownloadDialog = new AlertDialog.Builder(mContext).create();
		View myView = LayoutInflater.from(mContext).inflate(
				R.layout.common_download_dialog, null);
		TextView title = (TextView) myView.findViewById(R.id.title);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mFontmanager.getDialogTitleSize());
		Button stop = (Button) myView.findViewById(R.id.btn_stop_download_back);
		stop.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mFontmanager.getDialogGeneralSize());
		TextView progress = (TextView) myView
				.findViewById(R.id.textView_progress);
		progress.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mFontmanager.getGeneralHintSize());
		FrameLayout hideBt = (FrameLayout) myView
				.findViewById(R.id.frame_download);
		// The hide-button frame gets the shared button height and full width by editing its
		// existing params in place.
		mParams = (LinearLayout.LayoutParams) hideBt.getLayoutParams();
		mParams.height = HeightManager.getInstance(mContext)
				.getButtonHeight();
		mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		// The dialog is shown before setContentView so the custom view replaces the content
		// AlertDialog sets up when it is first shown.
		mDownloadDialog.show();
		mDownloadDialog.setContentView(myView);
		// Touching outside does not close it; a back-key cancel only dismisses it, and the thread
		// keeps this listener.
		mDownloadDialog.setCanceledOnTouchOutside(false);
		mDownloadDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mDownloadDialog.dismiss();
					}
				});
		mProgressBar = (ProgressBar) myView.findViewById(R.id.progressBar);
		mProgressBar.setProgress(0);
		mCurrentProgress = (TextView) myView
				.findViewById(R.id.textView_progress);
		mCurrentProgress.setText("0%");
		btn_stop_download = (Button) myView.findViewById(R.id.btn_stop_download);
		btn_hide_install_back = (Button) myView
				.findViewById(R.id.btn_hide_install_back);
		btn_hide_install = (Button) myView.findViewById(R.id.btn_hide_install);
		FuncUtil.sMenuOptionActionH = FuncUtil.getMenuOptionActionHeight(mContext);
		btn_hide_install.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mFontmanager.getDialogGeneralSize());
		btn_hide_install_back.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mFontmanager.getDialogGeneralSize());
		// Only the stop and hide buttons get click listeners; the ones found by the _back ids only
		// get font sizes.
		btn_stop_download.setOnClickListener(mStopDownloadListener);
		btn_hide_install.setOnClickListener(mHideListener);
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		WindowManager.LayoutParams lp = mDownloadDialog.getWindow()
				.getAttributes();
		lp.width = dm.widthPixels;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// The view is measured at full screen width with unbounded height to find its natural
		// height, e.g. on a 1080x1920 screen a 400px view gives lp.y = 1520.
		myView.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels,
				View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED));
		int h = myView.getMeasuredHeight();
		lp.y = dm.heightPixels - h;
		mDownloadDialog.getWindow().setAttributes(lp);
	}

	/**
	 * Called when the first confirm dialog is cancelled.
	 */
	public interface OnCancelDownloadListener {
		void onCancel();
	}

	private OnCancelDownloadListener mCancelListener = null;

	public void setOnCancelDownloadListener(OnCancelDownloadListener listener) {
		mCancelListener = listener;
	}

	/**
	 * Called once the download flow has started from the first confirm dialog; showAndDownload()
	 * never calls it.
	 */
	public interface OnConfirmDownloadListener {
		void onConfirm();
	}

	public void setOnConfirmDownloadListener(OnConfirmDownloadListener listener) {
		mConfirmListener = listener;
	}
}
