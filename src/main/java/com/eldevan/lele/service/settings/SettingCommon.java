/*
 * An Activity that shows a set of settings rows, pulls their current values from a remote receiver
 * user, and pushes changes back as messages through MsgController. In a sync, sendSyncMessage
 * posts an action-1007 message and starts a 30-second countdown that disables every row. A
 * broadcast reply with action 1008 then carries a "key=value;..." string, which updateViewValue
 * applies to the switches and to SettingPreference. Switch changes pass through checkReceiver and
 * a confirmation dialog, while font size and mode pass through child activities and
 * onActivityResult. Both paths end in send2Remote plus showProgressbar, which waits for an
 * action-1006 reply. The sync indicator's visibility and mProgressBarList are the shared state
 * that stops syncs, toggles and the back key from overlapping.
 */
package com.eldevan.lele.service.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.CommonMenuDialog;
import com.eldevan.common.widget.DialogItemData;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.setting.SettingView;
import com.eldevan.common.widget.setting.SettingViewCheckbox;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.database.msg.MessageProvider;
import com.eldevan.lele.msg.extras.MsgController;
import com.eldevan.lele.msg.extras.MsgModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the click listener for every row, but onClick only handles the font size and mode select
 * ids; clicks on the switch rows fall through its switch without effect.
 */
public class SettingCommon extends BaseActivity implements View.OnClickListener {
    /** DEBUG */
    private String TAG = "SettingCommon";
    
    /** DEFINE */
    public static final String RECEIVE_ACTION_REMOTE_VALUE_REPLY = "action.remote.setting.value.reply";
    
    /** UI */
    private Context mContext;
    /**
     * Views found in initView and initTopView; setDisabledForViews and the confirm flow change
     * their enabled state.
     */
    private HappyTopBarView mTitleLayoutView;
    private SettingView mFontsizeView;
    private SettingView mModeselectView;
    private SettingViewCheckbox mSaveLockView;
    private SettingViewCheckbox mDesktopReaderView;
    private SettingViewCheckbox mVibrateView;
    private SettingViewCheckbox mLockscreenStateView;
    /**
     * Its visibility doubles as the "sync in progress" flag: anything other than GONE makes
     * sendSyncMessage, checkReceiver and onBackPressed refuse to proceed.
     */
    private TextView mSyncIndicator;
    
    /**
     * Created once and reused by showConfirmSyncSettingsDialog.
     */
    private LeleDialog mSyncDialog;
    /**
     * Replaced with a new dialog on every showConfirmDialog call, so it only ever refers to the
     * latest confirmation.
     */
    private LeleDialog mConfirmDialg;
    private CommonMenuDialog mMenuDialog;
    
    private FontManagerImpl mFontManager;
    
    /*数据*/
    private String mReceiverUser;
    /**
     * Set from the "recv_name" extra and used only in display text; send2Remote swaps in "" when
     * it is null or empty.
     */
    private String mSenderUser;
    private String mRecvName;
    /**
     * Row height and text size for the Children layout mode, read once in initView.
     */
    private int mItemHeight;
    private int mItemTextSize;
    
    /**
     * Bound to the main looper, so the countdown and progress runnables touch views on the UI
     * thread; onDestroy clears it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Text shown before the seconds in the sync countdown; sendSyncMessage sets it.
     */
    private String mWaitingDialogContent;
    /**
     * Seconds left in the sync countdown; sendSyncMessage resets it to 30 each time and
     * mWaitingDotsRunnable counts it down to -1.
     */
    private int mWaitingCount = 30;
    
    /*模式*/
    private int mFontLevel = 1;
    /**
     * Both this and mFontLevel start at 1, but onCreate replaces them with the stored values;
     * afterwards they hold the last level or mode sent or received.
     */
    private int mModel = 1;
    
    /** 存储进度条的ListHashMap */
    private HashMap<String, ProgressBar> mProgressBarList = new HashMap<String, ProgressBar>();
    
    /**是否已对该对话框执行点击事件*/
    private boolean isConfirmDismiss = false;
    
    /**
     * Created lazily on first registration and kept so onDestroy can unregister the same instance.
     */
    private MyBroadcastReceiver mOnekeyReceiver = null;
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.settings_common);
        
        mContext = SettingCommon.this;
        /*获取其他界面传递过来的值*/
        mReceiverUser = getIntent().getStringExtra("receiver");
        // Both user ids must be non-empty, or the sync prompt is not shown and checkReceiver
        // blocks every change.
        mSenderUser = getIntent().getStringExtra("sender");
        mRecvName = getIntent().getStringExtra("recv_name");
        mFontManager = TheApplication.mFontManager;
        
        // Loaded up front so that onActivityResult and updateViewValue start from the stored
        // values rather than the field defaults.
        mFontLevel = SettingPreference.getFontLevel(this);
        mModel = SettingPreference.getLayoutMode(this);
        
        // The views must exist before the dialog or the receiver can reach them, because a reply
        // calls updateViewValue, which touches every row.
        initTopView();
        initView();
        
		// When either id is missing, the user only gets a toast; the rows stay enabled, but
		// checkReceiver will reject any change.
		if (mSenderUser == null || mSenderUser.length() == 0) {// 判断是否已登陆
			RuyiToast.show(this, R.string.please_login);
			
		} else if (mReceiverUser == null || mReceiverUser.length() <= 0) {// 判断是否选择家人
			RuyiToast.show(this, R.string.no_choosed_family);			
			
		} else {
			showConfirmSyncSettingsDialog();//提示用户是否读取信息
		}
		
        // Registered on every start, even without a login, and paired with the unregister call in
        // onDestroy.
        registerOnekeyLoginReceiver(true);
    }

    /**
     * Sets up the title bar: the refresh button calls sendSyncMessage directly, without the
     * confirmation dialog, and the left image closes the screen.
     */
    private void initTopView() {
    	mTitleLayoutView = (HappyTopBarView) findViewById(R.id.titleView);
    	mTitleLayoutView.setLeftText(R.string.settings_desktop);
    	mTitleLayoutView.setRightAddBackground(R.drawable.icon_refresh);// 设置右侧按钮的图片
    	mTitleLayoutView.setRightSearchRelaVisible(false);// 去除整个搜索图标
    	
    	mTitleLayoutView.setOnRightAddClickListener(new HappyTopBarView.OnRightAddClickListener() {
			
			@Override
			public void onRightAddClickListener() {
				sendSyncMessage();
			}
		});
    	
    	mTitleLayoutView.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
			
			@Override
			public void onLeftImageClickListener() {
				finish();
			}
		});
	}

    /**
     * Sizes every row from HeightManager and FontManagerImpl, and seeds each switch from
     * SettingPreference before attaching its listener. The switch is set first, so the initial
     * value never triggers a confirmation.
     */
    private void initView() {
    	mItemHeight = (int) TheApplication.mHeightManager.getLeleMsgListHeight(HeightManager.LELE_MODE.Children);
        mItemTextSize = TheApplication.mFontManager.getLeleListTitleSize(HeightManager.LELE_MODE.Children);
    	
    	mSyncIndicator = (TextView) findViewById(R.id.sync_indicator);
    	
        mSaveLockView = (SettingViewCheckbox) findViewById(R.id.settings_mainSafeLocker);
        mSaveLockView.setText(R.string.settings_safelocker);
        mSaveLockView.setSwitchState(SettingPreference.getSaftyLocker(this));
        mSaveLockView.setSummary(R.string.safty_locker_summary);
        mSaveLockView.setOnClickListener(this);
        mSaveLockView.setOnCheckedChangeListener(mSaveLockOnCheckedChangedListener);
        
        // The safe-lock row also shows a summary, so it gets 10% more height and slightly larger
        // title text; with an item height of 100 px this row becomes 110 px.
        mSaveLockView.getLayoutParams().height = (int) (mItemHeight * 1.1);//添加summary之后的整体大%10
        mSaveLockView.setTextSize(mItemTextSize + 2, 0);//添加summary，加大几个字体大小
        mSaveLockView.setSummarySize(mItemTextSize, 0);
        
        mFontsizeView = (SettingView) findViewById(R.id.settings_skinFontsize);
        mFontsizeView.setText(R.string.settings_skin_fontsize);
        mFontsizeView.setArrowVisiliable(View.VISIBLE);
        mFontsizeView.setOnClickListener(this);
        
        mFontsizeView.getLayoutParams().height = mItemHeight;
        mFontsizeView.setTextSize(mItemTextSize, 0);
        
        mModeselectView = (SettingView) findViewById(R.id.settings_skinModeselect);
        mModeselectView.setText(R.string.settings_skin_modeselect);
        mModeselectView.setArrowVisiliable(View.VISIBLE);
        mModeselectView.setOnClickListener(this);
        
        mModeselectView.getLayoutParams().height = mItemHeight;
        mModeselectView.setTextSize(mItemTextSize, 0);
        
        mDesktopReaderView = (SettingViewCheckbox) findViewById(R.id.settings_desktopDesktopReader);
        mDesktopReaderView.setText(R.string.settings_desktop_voicereader);
        mDesktopReaderView.setOnClickListener(this);
        mDesktopReaderView.setSwitchState(SettingPreference.getBoBao(this));
        mDesktopReaderView.setOnCheckedChangeListener(mDeskReaderOnCheckedChangedListener);
        
        mDesktopReaderView.getLayoutParams().height = mItemHeight;
        mDesktopReaderView.setTextSize(mItemTextSize, 0);
        
        mVibrateView = (SettingViewCheckbox) findViewById(R.id.settings_desktopVibrate);
        mVibrateView.setText(R.string.settings_desktop_vibrate);
        mVibrateView.setOnClickListener(this);
        mVibrateView.setSwitchState(SettingPreference.getVibrate(this));
        mVibrateView.setOnCheckedChangeListener(mVibrateOnCheckedChangedListener);
       
        mVibrateView.getLayoutParams().height = mItemHeight;
        mVibrateView.setTextSize(mItemTextSize, 0);
        
        mLockscreenStateView = (SettingViewCheckbox) findViewById(R.id.settings_desktopLockscreen);
        mLockscreenStateView.setText(R.string.settings_desktop_lockscreen);
        mLockscreenStateView.setOnClickListener(this);
        mLockscreenStateView.setSwitchState(SettingPreference.getRuyiScreenLocker(this));
        mLockscreenStateView.setOnCheckedChangeListener(mLockscreenOnCheckedChangedListener);
        
        mLockscreenStateView.getLayoutParams().height = mItemHeight;
        mLockscreenStateView.setTextSize(mItemTextSize, 0);
    }
	
	/**
	 * Each switch listener is a field, not an anonymous argument, so that updateViewValue and
	 * showConfirmDialog can detach it and attach the same instance again around a programmatic
	 * state change.
	 */
	private CompoundButton.OnCheckedChangeListener mSaveLockOnCheckedChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            _onCheckedChanged(R.id.settings_mainSafeLocker, isChecked);
        }
    };

    private CompoundButton.OnCheckedChangeListener mDeskReaderOnCheckedChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            _onCheckedChanged(R.id.settings_desktopDesktopReader, isChecked);
        }
    };
    
    private CompoundButton.OnCheckedChangeListener mVibrateOnCheckedChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            _onCheckedChanged(R.id.settings_desktopVibrate, isChecked);
        }
    };

    private CompoundButton.OnCheckedChangeListener mLockscreenOnCheckedChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            _onCheckedChanged(R.id.settings_desktopLockscreen, isChecked);
        }
    };
	
    /**
     * Static, and holds the activity only through a WeakReference, so the registration cannot keep
     * a finished activity alive; once the activity is collected, broadcasts are ignored.
     */
    public static class MyBroadcastReceiver extends BroadcastReceiver {
        private WeakReference<SettingCommon> mRef = null;
        public MyBroadcastReceiver (SettingCommon outer) {
            mRef = new WeakReference<SettingCommon>(outer);
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {
            MsgModel msgModel = intent.getParcelableExtra("msgModel");
            
            SettingCommon outer = mRef.get();
            if (null != outer) {
                // Action 1008 carries the full settings string from a sync; action 1006
                // acknowledges a single key sent by send2Remote. Any other action is ignored.
                if (msgModel.action == 1008) {
                    outer.updateViewValue(msgModel.rawData);
                    
                } else if (msgModel.action == 1006) {
                    outer.updateProgress(msgModel.key, msgModel.value);
                }
            }
        }
    }
    
    /**
     * Applies a sync reply: it shows a success toast, cancels the countdown, and re-enables the
     * rows before parsing, so the screen is usable even if the content has no known keys.
     */
    private void updateViewValue(String content) { 
    	
        RuyiToast.show(this, R.string.loading_success);
        mHandler.removeCallbacks(mWaitingDotsRunnable);
        setDisabledForViews(true);
        
        // Splits entries on ";" and each entry on "=". For example, "SaftyLock=on;Vibrate=off"
        // turns the safe-lock switch on and the vibrate switch off, and writes both to
        // SettingPreference.
        String[] keyValues = content.split(";");
        if (keyValues == null) {
            Log.e(TAG, "updateValue, but content is invalid: cont=" + content);
        } else {
            for (int i = 0; i < keyValues.length; i++) {
                String[] key_value = keyValues[i].split("=");
                // An entry such as "a=b=c" gives three parts and "Vibrate=" gives one, because
                // split drops trailing empty strings; both entries are skipped, and so are unknown
                // keys.
                if (key_value == null || key_value.length != 2) {
                    Log.e(TAG, "updateValue, keyValues continue");
                    continue;
                }
                
                if (key_value[0].equals("SaftyLock")) {
                    // The listener is detached so that the remote value does not count as a user
                    // toggle and open a confirmation dialog. Any value other than "on" counts as
                    // off.
                    mSaveLockView.setOnCheckedChangeListener(null);
                    boolean value = key_value[1].equals("on") ? true : false;
                    mSaveLockView.setSwitchState(value);
                    mSaveLockView.setOnCheckedChangeListener(mSaveLockOnCheckedChangedListener);
                    SettingPreference.setSaftyLocker(this, value);
                    
                } else if (key_value[0].equals("font_level")) {
                    // A non-numeric level leaves mFontLevel unchanged, and that unchanged value is
                    // still written back to preferences. The font and mode rows themselves are not
                    // refreshed here.
                    try {
                        mFontLevel = Integer.parseInt(key_value[1]);
                    } catch (Exception e) {
                        //nothing
                    }
                    SettingPreference.setFontLevel(this, mFontLevel);
                    
                } else if (key_value[0].equals("mode_state")) {
                    try {
                    	mModel = Integer.parseInt(key_value[1]);
                    } catch (Exception e) {
                        //nothing
                    }
                    SettingPreference.setLayoutMode(this, mModel);
                    
                } else if (key_value[0].equals("Bobao")) {
                    mDesktopReaderView.setOnCheckedChangeListener(null);
                    boolean value = key_value[1].equals("on") ? true : false;
                    mDesktopReaderView.setSwitchState(value);
                    mDesktopReaderView.setOnCheckedChangeListener(mDeskReaderOnCheckedChangedListener);
                    SettingPreference.setBoBao(this, value);
                    
                } else if (key_value[0].equals("LockScreen")) {
                    mLockscreenStateView.setOnCheckedChangeListener(null);
                    boolean value = key_value[1].equals("on") ? true : false;
                    mLockscreenStateView.setSwitchState(value);
                    mLockscreenStateView.setOnCheckedChangeListener(mLockscreenOnCheckedChangedListener);
                    SettingPreference.setRuyiScreenLocker(this, value);
                    
                } else if (key_value[0].equals("Vibrate")) {
                	mVibrateView.setOnCheckedChangeListener(null);
                    boolean value = key_value[1].equals("on") ? true : false;
                    mVibrateView.setSwitchState(value);
                    mVibrateView.setOnCheckedChangeListener(mVibrateOnCheckedChangedListener);
                    SettingPreference.setVibrate(this, value);
                }
            }
        }
    }
	
    private void setTextSize() {
        int textSize = mFontManager.getSettingGeneralSize();
        
        mDesktopReaderView.setTextSize(textSize, 0);
        mDesktopReaderView.setItemHeight(true);
        mVibrateView.setTextSize(textSize, 0);
        mVibrateView.setItemHeight(true);
        mLockscreenStateView.setTextSize(textSize, 0);
        mLockscreenStateView.setItemHeight(true);
    }
    
	/**
	 * Registers the reply receiver when doReg is true and unregisters it when false. A second
	 * registration reuses the same receiver object.
	 */
	private void registerOnekeyLoginReceiver(boolean doReg) {
        Log.d(TAG, "reg one kye=" + doReg);
        if (doReg) {
            if (mOnekeyReceiver == null) {
                mOnekeyReceiver = new MyBroadcastReceiver(this);
            }

            IntentFilter intentFilter = new IntentFilter(RECEIVE_ACTION_REMOTE_VALUE_REPLY);
            // From API 33 (TIRAMISU), the overload that takes flags is used with
            // RECEIVER_NOT_EXPORTED, so other apps cannot deliver this action to the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mOnekeyReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mOnekeyReceiver, intentFilter);
            }
        } else {
            if (mOnekeyReceiver != null) {
                unregisterReceiver(mOnekeyReceiver);
            }
        }
    }

    
    /**
     * Ignores value and pushes the bar for key to its maximum, so the next tick of
     * showProgressbar's runnable reports success. If the bar has already timed out and been
     * removed, the reply has no effect.
     */
    private void updateProgress(String key, String value) {
        ProgressBar bar = mProgressBarList.get(key);
        if (bar != null) {
            bar.setProgress(bar.getMax());
        }
    }

    private void showConfirmMenuDialog(final String key, final String keyStr) {
        if (mMenuDialog == null || !mMenuDialog.isShowing()) {
            ArrayList<DialogItemData> aList = new ArrayList<DialogItemData>();
            DialogItemData onData = new DialogItemData(R.string.setting_on, R.drawable.dialog_default_selector);
            DialogItemData offData = new DialogItemData(R.string.setting_off, R.drawable.dialog_default_selector);
            aList.add(onData);
            aList.add(offData);
            
            mMenuDialog = new CommonMenuDialog(this);
            mMenuDialog.setTitle(R.string.settings_common_voice_hint);
            mMenuDialog.setArrayList(aList);
            
            mMenuDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (position == 0) {
                        send2Remote(key, keyStr, "on");
                    } else if (position == 1) {
                        send2Remote(key, keyStr, "off");
                    }
                    mMenuDialog.dismiss();
                }
            });

            mMenuDialog.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	mMenuDialog.dismiss();
                }
            });
        }
    }
    
    /**
     *初始准备工作中已取到偏好设置(SettingPreference中的变量)，错乱的checkbox会恢复原来状态
     * */
    private void showConfirmDialog(final SettingViewCheckbox checkbox,
            final CompoundButton.OnCheckedChangeListener listener,
            final String key, final String keyStr,
            final boolean value) {
    	
        // Asks before sending a switch change: value is the state the user just toggled to.
        // Confirming sends it and saves it; closing the dialog any other way flips the switch
        // back.
        mConfirmDialg = new LeleDialog(this);
        
        /*设置对话框各项参数*/
        mConfirmDialg.setDialogHeadTitle(R.string.settings_common_voice_hint);
        // Chooses the verb for the message: switching on (value true) uses switcher[0], the "open"
        // string, and switching off uses switcher[1], followed by the setting's display name.
        int i = value ? 0 : 1;
        mConfirmDialg.setDialogBottomTitle(R.string.OK);
        String[] switcher = new String[] {getString(R.string.open), getString(R.string.close)};
        mConfirmDialg.setDialogBodyMessage(getString(R.string.confirm_to, mRecvName, switcher[i] + keyStr));
        
        /*设置完后对话框消失前会先执行监听函数，此时该标记为false*/
        isConfirmDismiss = false;
        
        /*监听按钮事件*/
        mConfirmDialg.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
			
			@Override
			public void dialogBottomClickListener() {
				// 点击对话框内按钮时会执行此函数
				send2Remote(key, keyStr, value ? "on" : "off");
		        // The preference is written only after the message has been sent. A key that
		        // matches none of these four is still sent but not stored.
		        if (key.equals("SaftyLock")) {
		            //至此checkbox的状态和对话框的选择是一样的,并且偏好设置的值也一样
		            SettingPreference.setSaftyLocker(SettingCommon.this, value);
		        } else if (key.equals("Bobao")) {
		        	//至此checkbox的状态和对话框的选择是一样的,并且偏好设置的值也一样
		            SettingPreference.setBoBao(SettingCommon.this, value);
		        } else if (key.equals("LockScreen")) {
		        	//至此checkbox的状态和对话框的选择是一样的,并且偏好设置的值也一样
		            SettingPreference.setRuyiScreenLocker(SettingCommon.this, value);
		        } else if (key.equals("Vibrate")) {
		        	//至此checkbox的状态和对话框的选择是一样的,并且偏好设置的值也一样
		            SettingPreference.setVibrate(SettingCommon.this, value);
		        }
		        
		        // Set before dialogHide, so if the dismiss listener runs it sees the confirmation
		        // and leaves the switch at the new value.
		        isConfirmDismiss = true;
		        mConfirmDialg.dialogHide();
		        // The bar is keyed by the setting key, so the later 1006 reply for that key can
		        // complete it through updateProgress.
		        showProgressbar(checkbox, key, keyStr);
			}
		});
        
        /*监听dialog消失事件*/
        mConfirmDialg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            	//未确认就关闭对话框时，把checkbox恢复为原来的状态
                if (!isConfirmDismiss) {
                    // The listener is detached around the reset so that restoring !value does not
                    // reach _onCheckedChanged and open a second dialog.
                    checkbox.setOnCheckedChangeListener(null);
                    checkbox.setSwitchState(!value);
                    checkbox.setOnCheckedChangeListener(listener);
                }
            }
        });
        
        mConfirmDialg.dialogShow();
    }

    /**
     * Overlays a progress bar on a row and polls it until either a reply fills the bar or the bar
     * times out; the row stays disabled until one of these happens. The map entry for key also
     * makes sendSyncMessage refuse while the bar is pending.
     */
    private void showProgressbar(final RelativeLayout checkbox,
            final String key, final String keyStr) { 
    	
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because a parent is passed, inflate attaches the layout to the row and returns the row
        // itself, so findViewById locates the bar inside the row.
        View waittingView = inflater.inflate(R.layout.progress_half_transparent, checkbox);
        final ProgressBar bar = (ProgressBar) waittingView.findViewById(R.id.progress);
        // The bar spans the row's full width and its height as currently laid out.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
        		checkbox.getBottom() - checkbox.getTop());
        bar.setLayoutParams(params);
        // A second request for the same key replaces the earlier map entry, so the earlier bar can
        // no longer be completed by a reply.
        mProgressBarList.put(key, bar);
        
        // Polling starts after one second. Each tick adds 1 to the progress, and the delay depends
        // on the old value: 100 ms below 40% of max, 200 ms below 80%, then 400 ms. With a max of
        // 100 and a start at 0, the bar reaches 99 after about 1 + 4 + 8 + 7.6 = 20.6 seconds.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	int oldProgress = bar.getProgress();
                // Reaching max - 1 through ticks alone means no reply has arrived. The bar is
                // removed, the row is enabled again, and a "no response" toast is shown. The
                // switch keeps its new state and the preference stays saved.
                if (oldProgress == bar.getMax() - 1) {
                    RuyiToast.show(SettingCommon.this, R.string.peer_not_response);
                    mProgressBarList.remove(key);
                    bar.setVisibility(View.GONE);
                    bar.destroyDrawingCache();
                    checkbox.removeView(bar);
                    if(checkbox instanceof SettingViewCheckbox){
                        ((SettingViewCheckbox)checkbox).setEnableds(true);
                        ((SettingViewCheckbox)checkbox).setSwitchEnabled(true);
                    }
                    checkbox.setEnabled(true);
                                    
                } else if (oldProgress == bar.getMax()) {
                    RuyiToast.show(SettingCommon.this,
                            getString(R.string.remote_setting_success, keyStr));
                    mProgressBarList.remove(key);
                    bar.setVisibility(View.GONE);
                    bar.destroyDrawingCache();
                    checkbox.removeView(bar);
                    if(checkbox instanceof SettingViewCheckbox){
                        ((SettingViewCheckbox)checkbox).setEnableds(true);
                        ((SettingViewCheckbox)checkbox).setSwitchEnabled(true);
                    }
                    checkbox.setEnabled(true);
                } else {
                    bar.setProgress(oldProgress + 1);
                    if (oldProgress < bar.getMax() * 0.4) {
                        mHandler.postDelayed(this, 100);
                    } else if (oldProgress < bar.getMax() * 0.8) {
                        mHandler.postDelayed(this, 200);
                    } else {
                        mHandler.postDelayed(this, 400);
                    }
                }
            }
        }, 1000);

        // The row is disabled right away, before the first tick, so it cannot be changed again
        // while the request is pending.
        if(checkbox instanceof SettingViewCheckbox){
            ((SettingViewCheckbox)checkbox).setEnableds(false);
            ((SettingViewCheckbox)checkbox).setSwitchEnabled(false);
        }
        checkbox.setEnabled(false);
    }
    
    /**
     * Builds the sync prompt once and shows the same dialog on later calls; confirming it hides
     * the dialog and starts the sync.
     */
    private void showConfirmSyncSettingsDialog() {
    	if (mSyncDialog != null) {
    		mSyncDialog.dialogShow();
    		
    	} else {
    		 mSyncDialog = new LeleDialog(this); 
    		 
    		 mSyncDialog.setDialogHeadTitle(R.string.confirmDlg_tip);
    		 mSyncDialog.setDialogBodyMessage(getString(R.string.start_to_sync_remote_settings, mRecvName));
    		 mSyncDialog.setDialogBottomTitle(R.string.synchronize);
    		 
    		 mSyncDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
				@Override
				public void dialogBottomClickListener() {
					 mSyncDialog.dialogHide();
					 sendSyncMessage();
				}
			});
    		 mSyncDialog.dialogShow();
    	}
    }
    
    /**
     * Starts a remote sync unless one is already running (the indicator is visible) or a
     * single-setting request still has a pending progress bar.
     */
    private void sendSyncMessage() {
    	//判断手机是否是同步连接中，保证不会短时间过度点击此按钮
    	if (mSyncIndicator.getVisibility() != View.GONE){ 
			RuyiToast.show(SettingCommon.this, R.string.synchronizing);
			return;
		}
    	//判断是否是某一设置项连接中
    	if (mProgressBarList.size() > 0) {
    		RuyiToast.show(SettingCommon.this, R.string.wait);
    		return;
    	}
    	
    	mWaitingDialogContent = getString(R.string.synchronizing);
    	// Disables every row and shows the indicator; this stays in effect until a 1008 reply
    	// arrives or the countdown runs out.
    	setDisabledForViews(false);
    	mWaitingCount = 30;
    	mHandler.postDelayed(mWaitingDotsRunnable, 1000);
    	
    	
		// The request carries only a display text in "display=..." form; the reply is expected to
		// come back as the action-1008 broadcast.
		MsgModel msgModel = new MsgModel();
        msgModel.action = 1007;
        msgModel.receiver = mReceiverUser;
        msgModel.sender = mSenderUser;
        msgModel.rawData = "display" 
                + "=" + getString(R.string.received_remote_request);
        
        MsgController.getInstance(getApplicationContext()).generateMessage(msgModel);
    }
    
    /**我们手机接受是否接受远程端发的数据决定其他设置项是否能够点击*/
    private Runnable mWaitingDotsRunnable = new Runnable(){
        
        // Counts down once per second. Starting from 30, the first run, one second after the
        // request, shows "(30s)"; 30 seconds later the count reaches 0 and the failure text is
        // shown; two seconds after that, the count is -1 and the rows are re-enabled.
        // updateViewValue cancels the runnable earlier if a reply arrives.
        @Override
        public void run() {
            if (mWaitingCount > 0) {
                mSyncIndicator.setText(mWaitingDialogContent + "(" + mWaitingCount + "s)");
                mWaitingCount--;
                mHandler.postDelayed(mWaitingDotsRunnable, 1000);
                
            } else if (mWaitingCount == 0) {
                mSyncIndicator.setText(getString(R.string.connect_remote_failed));
                mWaitingCount--;
                mHandler.postDelayed(mWaitingDotsRunnable, 2000);
            } else {//可点击同步设置，实际上是恢复GONE
                setDisabledForViews(true);
            }
            
        }
    };

	/**
	 * true hides the sync indicator and enables every row; false shows the indicator and disables
	 * them. The font and mode rows have no switch, so only the four checkbox rows also get
	 * setSwitchEnabled.
	 */
	private void setDisabledForViews(boolean enabled) {
		//设置是否点击，然后是恢复其他设置项同时进度条也隐藏
		mSyncIndicator.setVisibility(enabled ? View.GONE : View.VISIBLE);
    
		mSaveLockView.setEnableds(enabled);
		mSaveLockView.setEnabled(enabled);
		mSaveLockView.setSwitchEnabled(enabled);
		
		mFontsizeView.setEnableds(enabled);
		mFontsizeView.setEnabled(enabled);
		
		mModeselectView.setEnableds(enabled);
		mModeselectView.setEnabled(enabled);
		
		mDesktopReaderView.setEnableds(enabled);
		mDesktopReaderView.setEnabled(enabled);
		mDesktopReaderView.setSwitchEnabled(enabled);
		
		mVibrateView.setEnableds(enabled);
		mVibrateView.setEnabled(enabled);
		mVibrateView.setSwitchEnabled(enabled);
		
		mLockscreenStateView.setEnableds(enabled);
		mLockscreenStateView.setEnabled(enabled);
		mLockscreenStateView.setSwitchEnabled(enabled);
	}
    
	/**
	 * 发送信息到服务端
	 * @param key     : 偏好设置的键值
	 * @param keyStr  : 键值represent的中文（如“字体模式”）
	 * @param value   : 新值
	 */
	private void send2Remote(String key, String keyStr, String value) {
        // Builds a message with action 1005 and hands it to MsgController, and also stores it
        // through MessageProvider. It marks the result RESULT_OK for whichever screen started this
        // activity.
        MsgController msgController = MsgController.getInstance(getApplicationContext());

        // Uses the same ";"-separated "k=v" format that updateViewValue parses. For example, key
        // "Vibrate" and value "off" produce "key=Vibrate;value=off;display=..." followed by the
        // formatted send text.
        String data = "key=" + key 
                + ";" + "value=" + value 
                + ";" + "display"
		        + "="
		        + getString(R.string.send_to_colon, (mRecvName != null && mRecvName.length() > 0) ? mRecvName : "", keyStr);


        MsgModel msg = new MsgModel();
        msg.sender = mSenderUser;
        msg.receiver = mReceiverUser;
        msg.action = 1005;
        msg.rawData = data;
        // The timestamp is stored as epoch milliseconds in string form, and status starts at 0.
        msg.date = String.valueOf(System.currentTimeMillis());
        msg.status = 0;
        msgController.generateMessage(msg);

        MessageProvider.insertMessage(this, msg);

        RuyiToast.show(this,
                getString(R.string.success_setting_to_family, (mRecvName != null && mRecvName.length() > 0) ? mRecvName : ""));
        
        setResult(RESULT_OK);
	}
	
	/**
	 * Returns true only when a sender and a receiver are set and no sync is running; otherwise it
	 * shows a toast explaining the first failed condition and returns false.
	 */
	private boolean checkReceiver() { 
        if (mSenderUser == null || mSenderUser.length() <= 0) {//判断我们手机是否登录
            RuyiToast.show(this, R.string.please_login);
            
        } else if (mReceiverUser == null || mReceiverUser.length() <= 0) {//判断是否选择了家庭成员
            RuyiToast.show(this, R.string.unknown_receiver);
            
        } else if (mSyncIndicator.getVisibility() != View.GONE) {//判断是否正在同步设置
            RuyiToast.show(this, R.string.wait);
            
        } else {
            return true;
        }
        
        return false;
    }
    
    /**
     * Maps each switch row to its remote key and display name for the confirmation dialog. If
     * checkReceiver fails, no dialog is shown.
     */
    private void _onCheckedChanged(int id, boolean isChecked) { 
        if (checkReceiver()) {
            switch (id) {
            case R.id.settings_mainSafeLocker:
                showConfirmDialog(mSaveLockView, mSaveLockOnCheckedChangedListener, "SaftyLock",
                        getString(R.string.settings_safelocker), isChecked);
                break;
            case R.id.settings_desktopDesktopReader:
                showConfirmDialog(mDesktopReaderView, mDeskReaderOnCheckedChangedListener, "Bobao",
                        getString(R.string.settings_desktop_voicereader), isChecked);
                break;
            case R.id.settings_desktopVibrate:
                showConfirmDialog(mVibrateView, mVibrateOnCheckedChangedListener, "Vibrate",
                        getString(R.string.settings_desktop_vibrate), isChecked);
                break;
            case R.id.settings_desktopLockscreen:
                showConfirmDialog(mLockscreenStateView, mLockscreenOnCheckedChangedListener,
                        "LockScreen", getString(R.string.settings_desktop_lockscreen), isChecked);
                break;
            }
        }
    }
    
	@Override
	public void onClick(View view) {
		// Opens the font size or mode select screen; the request codes 1 and 2 must match the
		// cases in onActivityResult.
		if (checkReceiver()) {
			Intent intent = new Intent();
			Class<?> intentClass;
			switch (view.getId()) {
			case R.id.settings_skinFontsize:
				intentClass = FontSizeFragmentActivity.class;
				
				intent.putExtra(WizardManager.EXTRA_WIZARD_START, 1);//设置进入fragment的级别
				intent.putExtra(WizardManager.EXTRA_WIZARD_END, 1);//设置退出fragment的级别
                intent.putExtra(WizardManager.EXTRA_WIZARD_STATE, true);//设置退出fragment子界面时销毁后显示activity的标题
                
				intent.setClass(this, intentClass);
				this.startActivityForResult(intent, 1);//去使用字体的那个设置
				break;
				
			case R.id.settings_skinModeselect:
				intentClass = ModeSelectFragmentActivity.class;
				
				intent.putExtra(WizardManager.EXTRA_WIZARD_START, 0);//设置进入fragment的级别
                intent.putExtra(WizardManager.EXTRA_WIZARD_STATE, true);//设置退出fragment子界面时销毁后显示activity的标题
                
				intent.setClass(this, intentClass);
				this.startActivityForResult(intent, 2);
				break;
			}
		}
	}
    
	/**
	 * Handles results only when resultCode is RESULT_OK. It re-reads the level or mode from
	 * SettingPreference, sends it through send2Remote, and starts a progress bar on the matching
	 * row; other request codes go to the superclass.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//这里resultCode值得是-1
		//如果点击返回键，则resultCode值为0
        switch (requestCode) {
        	case 1:
	            if (resultCode == RESULT_OK) {
	            	//此处重取一次fontLevel。
	                int fontLevel = SettingPreference.getFontLevel(this);
	                // The stored value replaces the field; when the two are equal the value sent
	                // is the same either way.
	                if (fontLevel != mFontLevel) {
	                	mFontLevel = fontLevel;
	                }
	                send2Remote("font_level",
	                        getString(R.string.settings_skin_fontsize), String.valueOf(mFontLevel));
	                showProgressbar(mFontsizeView, "font_level",
	                        getString(R.string.settings_skin_fontsize));
	            }
	            break;
        	case 2:
        		if(resultCode == RESULT_OK) {
        			int mode = SettingPreference.getLayoutMode(this);
	                if (mode != mModel) {
	                	mModel = mode;
	                }
	                send2Remote("mode_state",
	                        getString(R.string.new_mode), String.valueOf(mModel));
	                // The progress key "mode_state" must match the key given to send2Remote,
	                // because updateProgress looks up the bar by the key in the reply.
	                showProgressbar(mModeselectView, "mode_state", getString(R.string.new_mode));
        		}
	            break;	
	        default:
	            super.onActivityResult(requestCode, resultCode, data);
	            break;
        }
    }
	
	@Override
	protected void onDestroy() {
		// Cancels the countdown and all progress runnables, so none of them runs after the
		// activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		// Unregisters the receiver registered in onCreate; the receiver is not created until that
		// registration runs.
		registerOnekeyLoginReceiver(false);
	}
	
	/**
	 * While a sync is running (the indicator is visible), back only shows a toast; when the
	 * indicator is GONE, back behaves normally, even if a single-setting progress bar is still
	 * pending.
	 */
	@Override
	public void onBackPressed() {
		//同步中不允许返回
		if (mSyncIndicator.getVisibility() != View.GONE){
			RuyiToast.show(SettingCommon.this, R.string.synchronizing);
		} else {
		    super.onBackPressed();
		}	
	}
}
