/*
 * Shows the details of one recommended app that arrive as launching Intent extras, lets the user
 * download, install, update or open that app, and lets the user recommend it by message to a bound
 * family account. onCreate reads the sender and receiver extras and binds the views. initData
 * builds a DownloadModel from the extras only when the is_ad extra is non-zero. handleDownload
 * closes the page when no model was built; otherwise it wires the download button and reattaches
 * to a running download. Button labels come from DownloadUtils.getApkState via initDownloadState,
 * rerun on each resume and when a download finishes. Share progress lives in currentState: it is
 * read from MessageProvider at start and set by sendShareMsg, and a receiver registered between
 * onStart and onStop turns family replies into main-thread Handler messages that advance the
 * progress row.
 */
package com.eldevan.lele.service.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.downloadmgr.DownloadController;
import com.eldevan.common.downloadmgr.DownloadModel;
import com.eldevan.common.downloadmgr.MyProgressListener;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.database.msg.MessageProvider;
import com.eldevan.lele.msg.extras.MsgController;
import com.eldevan.lele.msg.extras.MsgModel;

import java.io.File;

/**
 * 推荐应用列表页点击应用的详情页面<br>
 * 此页的应用需要判断网络，显示下载使用含有百分比，安装,运行
 */
public class RecommendAppsDetails extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag, used only by the debug line in registerReceiver.
     */
    private String TAG = "MarketAppsDetails";

    private ImageView imgV_app_detail;
    private ImageView imgV_appIcon;
    private TextView tv_appName, tv_app_details, tv_app_size;

    private LinearLayout mShareClick;
    private LinearLayout mDownloadClick;
    private Context mContext;

    private TextView mTvState;
    private ImageView mImgProgress;

    /**
     * Steps and captions of the remote-install progress row: sharing activates the first two
     * steps, and a family reply activates the later ones through mHandler.
     */
    private TextView wait_family_msg, install_progress_start, install_progress_finfsh1,
            install_progress_finfsh2, install_progress_finfsh3, install_progress_end,
            install_send_msg,
            wait_family_sure, install_app_finish;

    private TextView mShareBtText;

    private LinearLayout remote_install_progress;
    /**
     * The two user values come from the "receiver" and "sender" extras and recv_name gives the
     * receiver's display name; mSenName is the account nickname, or the sender value when no
     * account info is returned.
     */
    private String mReceiverUser, mSenderUser, mRecvName, mSenName;
    /**
     * currentState values are compared with equals. "0" and "1" come back from
     * queryRemoteAppReplyMsg, "send" is set after sharing, and "no_send" remains when no sent
     * message is found.
     */
    private static final String CURRENT_IGNORE_DOWNLOAD = "0";
    private static final String CURRENT_AGREE_DOWNLOAD = "1";
    private static final String CURRENT_ALREADY_SENDMSG = "send";
    public static final String CURRENT_NO_SHARE = "no_send";
    private String currentState = CURRENT_NO_SHARE;

    /**
     * Built only in initData when is_ad is non-zero; while it is null, handleDownload finishes the
     * activity.
     */
    private DownloadModel mOneApk = null;
    private DownloadController mDownloadController;
    /**
     * Action the reply receiver registers for; its Intent must carry a MsgModel parcelable under
     * "msgModel".
     */
    public static String ACTION_REMOTE_DOWNLOAD_VALUE_REPLY = "action.remote.download.value.reply";

    /**
     * What codes handled by mHandler: show the spinner, apply an agree reply, or apply an ignore
     * reply.
     */
    private final int MSG_SHOW_PBAR = 1;
    private final int MSG_DOWNLOAD_SUCCESS = 2;
    private final int MSG_DOWNLOAD_FAIL = 3;
    public static final String DETAILS_IS_AD = "is_ad";
    /**
     * 0 when the extra is absent, which takes the path with no download model.
     */
    private int mIsAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.market_app_details);
        mContext = this;

        mReceiverUser = getIntent().getStringExtra("receiver");
        mSenderUser = getIntent().getStringExtra("sender");
        mRecvName = getIntent().getStringExtra("recv_name");
        AccountController mc = TheApplication.mAccountController;
        // getAccountInfo can return null, and then the raw sender value becomes the name shown in
        // the shared message text.
        AccountModel am = mc.getAccountInfo(mContext, false);
        if (am != null) {
            mSenName = am.nickname;
        } else {
            mSenName = mSenderUser;
        }
        // The views must be bound before initData fills them, and mDownloadController must be set
        // before handleDownload queries it.
        initTitleView();
        findViews();
        mDownloadController = DownloadController.getInstance(mContext);
        initData();
        handleDownload();
    }

    @Override
    protected void onResume() {
        // Re-derives the label each time the page returns, so after the system installer finishes,
        // for example, the install label becomes the open label.
        initDownloadState();
        super.onResume();
    }

    private void initData() {
        Intent intent = getIntent();
        // With is_ad 0 only the placeholder preview is set and no model is built, so
        // handleDownload then closes the page.
        mIsAd = intent.getIntExtra(DETAILS_IS_AD, 0);
        String description = intent.getStringExtra("description");
        String image_url;
        if (mIsAd == 0) {
            imgV_app_detail.setBackgroundResource(R.drawable.gift_image_default_bg_rectangle);
        } else {
            mOneApk = new DownloadModel();
            mOneApk.name = intent.getStringExtra("name");
            mOneApk.packageName = intent.getStringExtra("packageName");
            mOneApk.filesize = intent.getIntExtra("size", 0);
            mOneApk.icon = intent.getStringExtra("icon");
            mOneApk.url = intent.getStringExtra("url");
            image_url = intent.getStringExtra("preview");

            // loadDrawable gives back a cached drawable at once or null; in the null case
            // mImgCallback sets the image when loading ends, and the default resource shows
            // meanwhile.
            Drawable cachedImage = ImageLoader.loadDrawable(image_url,
                    imgV_app_detail, mImgCallback);
            if (cachedImage != null) {
                imgV_app_detail.setImageDrawable(cachedImage);
            } else
                imgV_app_detail.setImageResource(R.drawable.gift_image_default_bg_rectangle);
            tv_appName.setText(mOneApk.name);
            if (description != null && description.length() > 0) {
                Log.i("description", "description!=null  ");
                tv_app_details.setText(description);
            } else {
                tv_app_details.setVisibility(View.GONE);
            }
            // For example, a size of 1572864 bytes gives the daXiao prefix followed by "1.50 MB".
            tv_app_size.setText(mContext.getString(R.string.daXiao) + convertFileSize(mOneApk.filesize));
            cachedImage = ImageLoader.loadDrawable(mOneApk.icon, imgV_appIcon,
                    mImgCallback);
            if (cachedImage != null) {
                imgV_appIcon.setImageDrawable(cachedImage);
            } else
                imgV_appIcon.setImageResource(R.drawable.icon_apk_72);

            // The reply with action 1002 is looked up only when a sent message with action 1001
            // exists for this receiver and package; its result replaces currentState, and without
            // one the state stays no_send.
            MsgModel msgModel = MessageProvider.queryRemoteAppSendMsg(
                    mContext, mReceiverUser, 1001,
                    mOneApk.packageName);
            Log.d("temp", "msgModel=" + (msgModel == null ? "true" : "false"));
            if (msgModel != null) {
                currentState = MessageProvider.queryRemoteAppReplyMsg(mContext,
                        mReceiverUser, 1002, mOneApk.packageName);
            }
            Log.d("temp", "currentState=" + currentState);
            // Each state sets the share button text; the "send" state also restores the waiting
            // caption and the first two active steps, the same view sendShareMsg leaves behind.
            if (currentState.equals(CURRENT_NO_SHARE)) {
                mShareBtText.setText(R.string.download_to_family);
            } else if (currentState.equals(CURRENT_ALREADY_SENDMSG)) {
                wait_family_msg.setVisibility(View.VISIBLE);
                wait_family_msg.setText(R.string.wait_family_msg);
                remote_install_progress.setVisibility(View.VISIBLE);
                install_progress_start.setActivated(true);
                install_progress_finfsh1.setActivated(true);
                wait_family_sure.setText(R.string.wait_family_sure);
                mShareBtText.setText(R.string.already_sendmsg);
            } else if (currentState.equals(CURRENT_AGREE_DOWNLOAD)) {
                mShareBtText.setText(R.string.family_already_download);
            } else if (currentState.equals(CURRENT_IGNORE_DOWNLOAD)) {
                mShareBtText.setText(R.string.family_already_ignore);
            }

        }
    }

    private void handleDownload() {
        if (mOneApk == null) {
            finish();
        } else {
            // A tap pauses the thread when this package is downloading; otherwise it acts on the
            // current apk state.
            mDownloadClick.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String pname = mOneApk.packageName;
                    DownloadController.WorkingThread wt = mDownloadController.isDownloading(pname);

                    if (wt == null) {
                        int btnState = DownloadUtils.getApkState(mContext,
                                mOneApk.packageName, mOneApk.name, mOneApk.filesize);

                        answerClickByState(mContext, mOneApk, btnState);
                    } else {
                        // pause
                        mDownloadController.pauseDownloadThread(pname);
                    }
                }
            });
            String pname = mOneApk.packageName;
            DownloadController.WorkingThread wt = mDownloadController.isDownloading(pname);
            // 如何已经在下载，则要监听进度
            if (wt != null) {
                // This reattaches to a download that is already running, so reopening the page
                // keeps showing its progress. STATE_PROGRESS carries a percent. STATE_DONE hides
                // the spinner and rederives the label. Any other state shows the continue-download
                // text.
                mHandler.sendEmptyMessage(MSG_SHOW_PBAR);
                wt.setProgressListener(new MyProgressListener() {
                    @Override
                    public void onProgressChange(int state, int percent) {
                        if (state == DownloadController.STATE_PROGRESS) {
                            mTvState.setText(percent + "%");
                        } else if (state == DownloadController.STATE_DONE) {
                            mImgProgress.setVisibility(View.GONE);
                            initDownloadState();
                        } else {
                            mTvState.setText(R.string.market_continue_download);
                            mImgProgress.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                // No running download, so the label follows the apk state directly.
                initDownloadState();
            }
        }

    }

    /**
     * In this mapping only STATE_INSTALLED and STATE_DOWNLOADED hide the spinner. STATE_UPDATE
     * and the default leave it as it is.
     */
    private void initDownloadState() {
        // Reads the package, name and size from mOneApk, so it relies on the model that initData
        // built; for example, STATE_DOWNLOADED yields the install label.
        int btnState = DownloadUtils.getApkState(mContext,
                mOneApk.packageName, mOneApk.name, mOneApk.filesize);
        if (btnState == DownloadUtils.STATE_INSTALLED) {
            mTvState.setText(R.string.market_open_app);
            mImgProgress.setVisibility(View.GONE);
        } else if (btnState == DownloadUtils.STATE_DOWNLOADED) {
            mTvState.setText(R.string.market_install_app);
            mImgProgress.setVisibility(View.GONE);
        } else if (btnState == DownloadUtils.STATE_UPDATE) {
            mTvState.setText(R.string.market_install_update);
        } else {
            mTvState.setText(R.string.market_download_app);
        }
    }

    /**
     * Acts on a state code from getApkState: open, install, or start a download after storage and
     * network checks.
     */
    private void answerClickByState(final Context context,
                                    final DownloadModel oneApk,
                                    final int state) {
        Intent mIntent = null;

        // These codes are the same ones initDownloadState maps to labels. Only STATE_DOWNLOAD
        // starts a download, so a code that initDownloadState labels "download" but that is not
        // STATE_DOWNLOAD does nothing here.
        if (state == DownloadUtils.STATE_INSTALLED) {
            // getLaunchIntentForPackage returns null for a package with no launcher entry, and
            // then the tap does nothing.
            mIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(oneApk.packageName);
            if (mIntent != null) {
                context.startActivity(mIntent);
            }
        } else if (state == DownloadUtils.STATE_UPDATE | state == DownloadUtils.STATE_DOWNLOADED) {
            // Update and downloaded both hand over the file whose path generateSavePath derives
            // from the app name.
            String packagePath = DownloadUtils
                    .generateSavePath(context, oneApk.name);
            File apkfile = new File(packagePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else if (state == DownloadUtils.STATE_DOWNLOAD) {
            // Checks run in order: storage, then connectivity, then Wi-Fi. On Wi-Fi the download
            // starts at once and the label shows the prepare text; on any other connection the
            // user must confirm first.
            if (!DownloadUtils.hasSdcard(context)) {
                // 没有SDcard
                RuyiToast.show(context, R.string.no_sdcard_app);
            } else if (!HttpUtilities
                    .isNetworkConnected(getApplicationContext())) {
                // 网络没有连接
                RuyiToast.show(context, R.string.no_network);
            } else if (HttpUtilities
                    .isNetworkWifi(context)) {
                // wifi,直接下载
                startThreadForDownload(context, oneApk);
                mTvState.setText(R.string.prepare);
            } else {
                confirmDialog(context, oneApk);
            }
        }
    }

    /**
     * Sets up the confirmation for downloads off Wi-Fi; the bottom button starts the same download
     * as the Wi-Fi path and then hides the dialog.
     */
    private void confirmDialog(final Context context, final DownloadModel oneApk) {
        final LeleDialog dilog = new LeleDialog(context);
        dilog.setDialogHeadTitle(R.string.appDownload);
        dilog.setDialogBodyMessage(R.string.download_sim_message);
        dilog.setDialogBottomTitle(R.string.confirmDownload);
        dilog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {

            @Override
            public void dialogBottomClickListener() {
                startThreadForDownload(context, oneApk);
                dilog.dialogHide();
            }
        });
    }

    /**
     * Shows the spinner and registers the model with a listener. STATE_DONE hides the spinner and
     * recomputes the label, progress shows text such as "42%", and any other state shows the
     * continue text and hides the spinner, matching the reattach listener in handleDownload.
     */
    private void startThreadForDownload(final Context context,
                                        final DownloadModel oneModel) {
        mImgProgress.setVisibility(View.VISIBLE);
        mDownloadController.addDownloadThread(oneModel, new MyProgressListener() {

            @Override
            public void onProgressChange(int state, int percent) {
                if (state == DownloadController.STATE_DONE) {
                    mImgProgress.setVisibility(View.GONE);
                    initDownloadState();
                } else if (state == DownloadController.STATE_PROGRESS) {
                    mTvState.setText(percent + "%");
                } else {
                    mTvState.setText(R.string.market_continue_download);
                    mImgProgress.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Picks the unit by thresholds of 1048576 and 1024 bytes; below 1024 the raw count is
     * returned, such as "512 Bytes".
     */
    private String convertFileSize(long filesize) {
        long intDivisor;
        String strUnit;
        if (filesize >= 1024 * 1024) // 比如1024必须转成1KB
        {
            strUnit = "MB";
            intDivisor = 1024 * 1024;
        } else if (filesize >= 1024) {
            strUnit = "KB";
            intDivisor = 1024;
        } else {
            strUnit = "Bytes";
            intDivisor = 1;
        }
        if (intDivisor == 1)
            return filesize + " " + strUnit;
        String strAfterComma = "";
        // Hundredths are truncated, not rounded. For 1536 bytes, 100*512/1024 = 50 gives "1.50
        // KB"; for 1034 bytes, 100*10/1024 = 0 gives "1.00 KB".
        long fraction = 100 * (filesize % intDivisor) / intDivisor;
        // two decimal digits, so 5 hundredths is shown as "05"
        strAfterComma = (fraction < 10 ? "0" : "") + fraction;
        if (strAfterComma == "") {
            strAfterComma = ".0";
        }
        return filesize / intDivisor + "." + strAfterComma + " " + strUnit;
    }

    /**
     * Every id must exist in market_app_details. The share layout is the only view whose clicks go
     * to this activity's onClick.
     */
    private void findViews() {
        wait_family_msg = (TextView) findViewById(R.id.wait_family_msg);
        imgV_app_detail = (ImageView) findViewById(R.id.imgV_app_detail);
        imgV_appIcon = (ImageView) findViewById(R.id.imgV_appIcon);
        tv_appName = (TextView) findViewById(R.id.tv_appName);
        tv_app_details = (TextView) findViewById(R.id.tv_app_details);
        tv_app_size = (TextView) findViewById(R.id.tv_app_size);

        remote_install_progress = (LinearLayout) findViewById(R.id.remote_install_progress);
        install_progress_start = (TextView) findViewById(R.id.install_progress_start);
        install_progress_finfsh1 = (TextView) findViewById(R.id.install_progress_finfsh1);
        install_progress_finfsh2 = (TextView) findViewById(R.id.install_progress_finfsh2);
        install_progress_finfsh3 = (TextView) findViewById(R.id.install_progress_finfsh3);
        install_progress_end = (TextView) findViewById(R.id.install_progress_end);
        install_send_msg = (TextView) findViewById(R.id.install_send_msg);
        wait_family_sure = (TextView) findViewById(R.id.wait_family_sure);
        install_app_finish = (TextView) findViewById(R.id.install_app_finish);
        mDownloadClick = (LinearLayout) findViewById(R.id.lLayout_download_click);
        mTvState = (TextView) findViewById(R.id.tv_bottom_app_state);
        mImgProgress = (ImageView) findViewById(R.id.imgv_progress_white);

        mShareClick = (LinearLayout) findViewById(R.id.lLayout_share_click);
        mShareClick.setOnClickListener(this);
        mShareBtText = (TextView) findViewById(R.id.share_family_text);
    }

    //标题
    private void initTitleView() {
        // The left text closes the page, and both right-side actions are hidden.
        HappyTopBarView mTitle = (HappyTopBarView) findViewById(R.id.titleView);
        mTitle.setLeftTextViewVisible(true);
        mTitle.setLeftText(R.string.market_apps_details);
        mTitle.setRightAddRelaVisible(false);
        mTitle.setRightSearchRelaVisible(false);
        mTitle.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {

            @Override
            public void onLeftImageClickListener() {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the share layout is handled here. In the no_send state it shares at once; in any
        // other state the user confirms before the app is recommended again.
        switch (v.getId()) {
            case R.id.lLayout_share_click:
                if (currentState.equals(CURRENT_NO_SHARE)) {
                    sendShareMsg();
                } else {
                    final LeleDialog menuDialog = new LeleDialog(mContext);
                    menuDialog.setDialogHeadTitle(R.string.dlgTip);
                    menuDialog.setDialogBodyMessage(R.string.is_again_recommend);
                    menuDialog.setDialogBottomTitle(R.string.OK);
                    menuDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {

                        @Override
                        public void dialogBottomClickListener() {
                            sendShareMsg();
                            // Runs after sendShareMsg has activated the first two steps, and
                            // clears the later steps and the reply captions left over from an
                            // earlier answer.
                            install_progress_finfsh2.setActivated(false);
                            install_progress_finfsh3.setActivated(false);
                            install_progress_end.setActivated(false);
                            wait_family_sure.setText("");
                            install_app_finish.setText("");
                            menuDialog.dialogHide();
                        }
                    });
                }

                break;
        }
    }

    /**
     * An empty sender shows the login toast and a missing receiver shows the bind toast; only when
     * both pass is a message built and the UI moved to waiting.
     */
    private void sendShareMsg() {
        if (mSenderUser.length() <= 0) {
            RuyiToast.show(RecommendAppsDetails.this, R.string.please_login);
        } else {
            if (mReceiverUser == null || mReceiverUser.length() <= 0) {
                RuyiToast.show(RecommendAppsDetails.this, R.string.no_bind_family);
            } else {
                MsgModel mi = new MsgModel();
                // The body is a list of semicolon-ended key=value pairs: type, pn for the package,
                // ap for the app name, and display text formatted with the sender nickname and app
                // name.
                final String dataBody = "type=60;pn=" + mOneApk.packageName
                        + ";ap=" + mOneApk.name + ";display="
                        + mContext.getString(R.string.receive_remote_app,
                        mSenName, mOneApk.name) + ";";
                MsgController mc = MsgController
                        .getInstance(getApplicationContext());
                mi.sender = mSenderUser;
                mi.receiver = mReceiverUser;
                mi.action = 1001;
                mi.rawData = dataBody;
                mi.date = String.valueOf(System.currentTimeMillis());
                mi.status = 0;
                // generateMessage is called while rawData still holds the full body; only after it
                // does rawData change to the local display and package text that insertMessage
                // stores.
                mc.generateMessage(mi);
                mi.rawData = "display="
                        + mContext.getString(R.string.send_remote_app,
                        mRecvName, mOneApk.name) + ";pn=" + mOneApk.packageName;
                MessageProvider.insertMessage(RecommendAppsDetails.this, mi);

                // Names the receiver, or passes an empty string when no name arrived.
                RuyiToast.show(RecommendAppsDetails.this, getString(
                        R.string.success_share_to_family,
                        mRecvName != null && mRecvName.length() > 0 ? mRecvName
                                : ""));

                // The state becomes "send" so the next tap asks before sharing again, and the same
                // waiting view initData shows for that state appears.
                currentState = CURRENT_ALREADY_SENDMSG;
                mShareBtText.setText(R.string.already_sendmsg);
                wait_family_msg.setVisibility(View.VISIBLE);
                wait_family_msg.setText(R.string.wait_family_msg);
                wait_family_sure.setText(R.string.wait_family_sure);
                remote_install_progress.setVisibility(View.VISIBLE);
                install_progress_start.setActivated(true);
                install_progress_finfsh1.setActivated(true);
            }
        }
    }


    /**
     * Handles only broadcasts whose message sender is the bound receiver. It re-reads the reply
     * status from MessageProvider instead of the Intent: "0" posts the fail message and any other
     * value posts success, and two seconds later the waiting caption is hidden.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final MsgModel msgModel = intent.getParcelableExtra("msgModel");
            if (msgModel.sender.equals(mReceiverUser)) {
                String recvMsgStatus = MessageProvider
                        .queryRemoteAppReplyMsg(mContext, mReceiverUser,
                                1002, mOneApk.packageName);
                if (recvMsgStatus.equals(CURRENT_IGNORE_DOWNLOAD)) {
                    mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAIL);
                } else {
                    mHandler.sendEmptyMessage(MSG_DOWNLOAD_SUCCESS);
                }

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wait_family_msg.setVisibility(View.GONE);

                    }
                }, 2 * 1000);

            }
        }
    }

    /**
     * Overloads Activity.registerReceiver. true creates the receiver once and registers it for the
     * reply action, and false unregisters it; onStart and onStop pair these calls, so replies are
     * handled only while the page is started.
     */
    private void registerReceiver(boolean isRegister) {
        Log.d(TAG, "reg one kye=" + isRegister);
        if (isRegister) {
            if (mOnekeyReceiver == null) {
                mOnekeyReceiver = new MyBroadcastReceiver();
            }
            final IntentFilter intentFilter = new IntentFilter(
                    ACTION_REMOTE_DOWNLOAD_VALUE_REPLY);
            registerReceiver(mOnekeyReceiver, intentFilter);

        } else {
            if (mOnekeyReceiver != null) {
                unregisterReceiver(mOnekeyReceiver);
            }
        }
    }

    private MyBroadcastReceiver mOnekeyReceiver = null;

    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        registerReceiver(false);
    }

    /**
     * Runs on the main looper so the receiver and download code can update views. An agree reply
     * activates steps two, three and the end step and sets the agree captions; an ignore reply
     * activates only step two and puts the ignore text in three places.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_PBAR:
                    mImgProgress.setVisibility(View.VISIBLE);
                    break;
                case MSG_DOWNLOAD_SUCCESS:
                    install_progress_finfsh2.setActivated(true);
                    install_progress_finfsh3.setActivated(true);
                    install_progress_end.setActivated(true);
                    mShareBtText.setText(R.string.family_already_download);
                    wait_family_msg.setText(R.string.family_already_download);
                    wait_family_sure.setText(R.string.family_start_download);
                    install_app_finish.setText(R.string.install_app_finish);
                    break;

                case MSG_DOWNLOAD_FAIL:
                    install_progress_finfsh2.setActivated(true);
                    mShareBtText.setText(R.string.family_already_ignore);
                    wait_family_msg.setText(R.string.family_already_ignore);
                    wait_family_sure.setText(R.string.family_already_ignore);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Puts the loaded drawable into whichever ImageView was passed to loadDrawable, so this one
     * callback serves both the preview and the icon; a null drawable leaves the default image.
     */
    private ImageLoader.ImageCallback mImgCallback = new ImageLoader.ImageCallback() {
        @Override
        public void imageLoaded(Drawable imageDrawable,
                                ImageView imageView, String imageUrl) {
            if (imageDrawable != null)
                imageView.setImageDrawable(imageDrawable);
        }
    };


}
