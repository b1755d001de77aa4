package com.eldevan.lele.remind.alarm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.remind.AllEditNewActivity;
import com.eldevan.lele.remind.util.AbstractDB;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.AlarmUtil;
import com.eldevan.lele.remind.util.FuncUtil;

import java.io.IOException;

/**
 * Alarm Clock alarm alert: pops visible indicator and plays alarm tone and vibrates the device.
 */
public class AlarmAlertFullScreen extends BaseActivity {

    // Default time to activity times out in milliseconds.
    private static final int DEFAULT_RING_TIME = 1000 * 40;        // 40 seconds.
    /**
     * Parsed into mVolumeBehavior in onCreate. Camera and focus keys dismiss only when it is 2.
     */
    private static final String DEFAULT_VOLUME_BEHAVIOR = "7";

    // Intent extra so we can know if the activity's screen is off or on.
    protected static final String SCREEN_OFF = "screen_off";

    protected Alarm mAlarm;

    private ImageView mImgAlertType;
    private TextView mTvAlertLabel;
    private TextView mTvAlertTime;
    private TextView mTvAlertDate;
    private TextView mTvAlertContent;
    private Button mBtnAlertSnooze;
    private Button mBtnAlertTurnOff;

    private int mWidth;
    private HeightManager mHeightManager;
    private FontManagerImpl mFontManager;
    private int mTypedValue;
    private int mButtonGeneralSize;
    private int mHintGeneralSize;
    private int mGeneralSize;
    private HeightManager.LELE_MODE mLeleMode;

    private Context mContext;

    // Receives the alarm killed and dismiss broadcasts; snooze is ignored.
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.eldevan.healthalarm.ALARM_SNOOZE")) {
                // Set the alarm snooze
            } else if (action.equals("com.eldevan.healthalarm.ALARM_DISMISS")) {
                dismiss(false);
            } else {
                // Get the killed Alarm. Only react if it is this instance.
                Alarm killedAlarm = intent.getParcelableExtra("intent.extra.alarm");
                // Matched by id, so a kill broadcast for a different alarm leaves this window
                // open. dismiss(true) only finishes the activity.
                if (killedAlarm != null && mAlarm.id == killedAlarm.id) {
                    dismiss(true);
                }
            }
        }
    };
    private int mUseVibrate = 0;
    private Vibrator mVibrator = null;
    private MediaPlayer mPlayer;
    private boolean mStopSpeech = false;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);


        mContext = this;
        if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
            mLeleMode = HeightManager.LELE_MODE.Children;
        } else {
            mLeleMode = HeightManager.LELE_MODE.Parent;
        }
        mHeightManager = HeightManager.getInstance(mContext);
        mWidth = mHeightManager.getScreenWidth();
        mFontManager = FontManagerImpl.getInstance(mContext);
        mTypedValue = 0;
        mButtonGeneralSize = mFontManager.getButtonGeneralSize();
        mHintGeneralSize = (int) (mFontManager.getGeneralHintSize() * 0.8);
        mGeneralSize = mFontManager.getDialogTitleSize();

        // The extra must be present, because its id is dereferenced at once. The record is then
        // reloaded from the database by that id.
        mAlarm = getIntent().getParcelableExtra("intent.extra.alarm");
        mAlarm = AlarmDBHelper.getAlarm(this, mAlarm.id);

        mVolumeBehavior = Integer.parseInt(DEFAULT_VOLUME_BEHAVIOR);

        final Window win = getWindow();
        // These flags let the window appear over the lock screen and dismiss the keyguard.
        win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // Turn on the screen unless we are being launched from the AlarmAlert
        // subclass.
        if (!getIntent().getBooleanExtra(SCREEN_OFF, false)) {
            win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        }

        setContentView(R.layout.dialog_alarm_show);
        findViews();

        // dismiss() calls finish(), but the rest of this handler still runs. saveAlarm therefore
        // happens after markAlarm.
        mBtnAlertSnooze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _stopAlert();
                dismiss(false);

                // Snooze is ten minutes: 10 * 60 * 1000 = 600000 ms from now.
                long snooze_time = System.currentTimeMillis() + (10 * 60 * 1000);

                mAlarm.isRemind = true;
                mAlarm.alertTime = snooze_time;
                AlarmDBHelper.saveAlarm(AlarmAlertFullScreen.this, mAlarm);
                AlarmDBHelper.saveSnoozeAlert(AlarmAlertFullScreen.this, mAlarm.id, snooze_time);
            }
        });

        mBtnAlertTurnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _stopAlert();
                dismiss(false);
            }
        });

        // Register to get the alarm killed/snooze/dismiss intent.
        IntentFilter filter = new IntentFilter("alarm_killed");
        filter.addAction("com.eldevan.healthalarm.ALARM_SNOOZE");
        filter.addAction("com.eldevan.healthalarm.ALARM_DISMISS");

        registerReceiver(mReceiver, filter);

        SharedPreferences sp = getSharedPreferences("AlarmSet", MODE_PRIVATE);
        mUseSpeech = sp.getInt("UseSpeech", 0);
        // Sound plays unless UseSpeech is 1. An empty VoicePath selects the bundled default_sound.
        if (mUseSpeech != 1) {
            String voicePath = sp.getString("VoicePath", "");
            playMusic(voicePath);
        }

        //振动
        mUseVibrate = sp.getInt("UseVibrate", 1);
        if (mUseVibrate == 1) {
            mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // With the pattern {1000, 1000} and repeat index 0, the device waits 1 s, vibrates 1
            // s, and loops until cancel().
            mVibrator.vibrate(new long[]{1000, 1000}, 0);
        }

        setPlayTime();

    }

    /**
     * A background thread closes the alert after the alarm's duration in seconds, e.g. 30 gives
     * 30000 ms, while 0 uses DEFAULT_RING_TIME (40 s). A negative duration leaves sleepTime at 0,
     * so the alert closes at once. The close runs on the UI thread, and not once the alert is
     * already snoozed or dismissed.
     */
    private void setPlayTime() {

        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int sleepTime = 0;
                    if (mAlarm.duration > 0) {
                        sleepTime = mAlarm.duration * 1000;
                    } else if (mAlarm.duration == 0) {
                        sleepTime = DEFAULT_RING_TIME;
                    }
                    Thread.sleep(sleepTime);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                _stopAlert();
                                dismiss(false);
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        th.start();
    }

    /**
     * The vibration is always cancelled. The player is stopped only when UseSpeech was 0.
     */
    private void _stopAlert() {
        if (mVibrator != null) {
            mVibrator.cancel();
        }
        if (mUseSpeech == 0) {
            stopPlayMusic();
        } else {
            mStopSpeech = false;
        }
    }

    private void playMusic(String voicePath) {
        try {
            if (voicePath.equals("")) {
                mPlayer = MediaPlayer.create(this, R.raw.default_sound);
            } else {
                mPlayer = new MediaPlayer();
                // A custom path plays on the ring stream and is prepared synchronously before
                // start().
                mPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                mPlayer.setDataSource(voicePath);
                mPlayer.prepare();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            mPlayer.release();
            mPlayer = MediaPlayer.create(this, R.raw.default_sound);
        } catch (IOException e) {
            e.printStackTrace();
            mPlayer.release();
            mPlayer = MediaPlayer.create(this, R.raw.default_sound);
        }
        // Looping keeps the tone going until stopPlayMusic() runs. When the default sound cannot
        // be created either, MediaPlayer.create returns null and the alert stays silent.
        if (mPlayer != null) {
            mPlayer.setLooping(true);
            mPlayer.start();
        }
    }

    private void stopPlayMusic() {
        // Releasing and clearing mPlayer makes a repeat call a no-op, since both _stopAlert and
        // onDestroy can reach here.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void findViews() {
        this.findViewById(R.id.whole_layout);
        mImgAlertType = (ImageView) this.findViewById(R.id.imageView_alertType);
        mTvAlertLabel = (TextView) this.findViewById(R.id.textView_alertLabel);
        mTvAlertLabel.setTextSize(mTypedValue, mGeneralSize);
        mTvAlertTime = (TextView) this.findViewById(R.id.textView_alertTime);
        mTvAlertTime.setTextSize(mTypedValue, mGeneralSize);

        mTvAlertDate = (TextView) this.findViewById(R.id.textView_alertDate);
        mTvAlertDate.setTextSize(mTypedValue, mHintGeneralSize);
        mBtnAlertSnooze = (Button) this.findViewById(R.id.btn_alertDeferred);
        mBtnAlertSnooze.setTextSize(mTypedValue, mButtonGeneralSize);
        mBtnAlertTurnOff = (Button) this.findViewById(R.id.btn_alertTurnOff);
        mBtnAlertTurnOff.setTextSize(mTypedValue, mButtonGeneralSize);

        mTvAlertLabel.setText(mAlarm.title);
        mTvAlertTime.setText(FuncUtil.twoDigitalFormat(mAlarm.hour) + ":" + FuncUtil.twoDigitalFormat(mAlarm.minutes));
        mTvAlertDate.setText(mAlarm.getDateStringWithDash());

        View alertLabel = findViewById(R.id.alertLabel_layout);
        alertLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                _stopAlert();
                dismiss(false);

                AccountModel mContactAccount = TheApplication.mAccountController.getAccountInfo(mContext, false);
                // The alert is already dismissed. The detail screen opens only when account info
                // is available.
                if (mContactAccount != null) {
                    Intent editRemind = new Intent();

                    // Alarm types: 0 birthday, 1 festival, 2 anniversary, 100 biorhythm, 200 remind, 300 event.
                    switch (mAlarm.type) {
                        case AlarmUtil.ALARM_TYPE_BIRTHDAY:
                        case AlarmUtil.ALARM_TYPE_MEMORYDAY:
                        case AlarmUtil.ALARM_TYPE_DAYS_MATTER:
                        case AlarmUtil.ALARM_TYPE_FESTIVAL:
                            editRemind.setClass(mContext, FestvalDetails.class);
                            break;
                        case AlarmUtil.ALARM_TYPE_CLOCK:
                            editRemind.setClass(mContext, RemindDetail.class);
                            break;
                        case AlarmUtil.ALARM_TYPE_TODO:
                            editRemind.setClass(mContext, AllEditNewActivity.class);
                            editRemind.putExtra("extras_show_who", AllEditNewActivity.EXTRAS_SHOW_TODO);
                            break;
                        default:
                            // No detail screen for this type (e.g. 3 and 4 from MyAlarmNew): nothing to open.
                            return;
                    }

                    editRemind.putExtra("alarm_id", mAlarm.id);
                    startActivity(editRemind);
                }
            }

        });
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }


    /**
     * Cancels the notification, stops the alert service and marks the alarm,
     * unless the alarm was killed elsewhere; then finishes the activity.
     */
    private void dismiss(boolean killed) {
        // The service told us that the alarm has been killed, do not modify
        // the notification or stop the service, nor when onDestroy or the ring timer dismisses again.
        mKilled = mKilled || killed;
        if (!mKilled) {
            NotificationManager nm = getNotificationManager();
            nm.cancel(mAlarm.id);
            stopService(new Intent("com.eldevan.healthalarm.ALARM_ALERT").setPackage(getPackageName()));

            AbstractDB.markAlarm(this, mAlarm.id);
        }
        finish();
    }

    /**
     * this is called when a second alarm is triggered while a previous alert
     * window is still active.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A second alarm replaces mAlarm. It is likewise reloaded from the database by the id in
        // the extra, and the views show its title, time and date.
        mAlarm = intent.getParcelableExtra("intent.extra.alarm");
        mAlarm = AlarmDBHelper.getAlarm(this, mAlarm.id);
        findViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AlarmDBHelper.getAlarm(this, mAlarm.id) == null) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("liuchen", "AlarmAlert.onDestroy()");
        if (mUseSpeech == 0) {
            stopPlayMusic();
        } else {
            mStopSpeech = false;
        }
        dismiss(false);
        unregisterReceiver(mReceiver);
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }

    private int mVolumeBehavior;
    private int mUseSpeech;
    private boolean mKilled = false;

    /**
     * Handle key press events.  Camera and focus keys are consumed here.
     *
     * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;

        // 点击行为
        boolean up = event.getAction() == KeyEvent.ACTION_UP;

        // Camera and focus keys are consumed on both down and up, so they never reach default
        // handling. They act only on up.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_FOCUS:
                if (up) {
                    switch (mVolumeBehavior) {
                        case 2:
                            dismiss(false);
                            break;

                        default:
                            break;
                    }
                }
                handled = true;
                break;
            default:
                handled = super.dispatchKeyEvent(event);

                break;
        }

        return handled;
    }

    /**
     * Don't allow back button to close the activity
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Handle key down events.  Back cancels the vibration and closes the activity.
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity on key down without going through onBackPressed. The music is
        // stopped, and the alarm dismissed, in onDestroy.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mVibrator != null) {
                mVibrator.cancel();
            }
            this.finish();
        }
        return false;
    }
}
