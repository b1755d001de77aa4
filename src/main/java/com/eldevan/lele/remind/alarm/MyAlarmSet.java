/*
 * Hosts the alarm settings screen, keeping four on/off switches and a ringtone choice in the
 * "AlarmSet" preferences file, with each flag stored as an int of 0 or 1. The ringtone list is
 * built from the device's media store on a background thread, and a main-looper Handler then sets
 * a flag that unlocks the ringtone picker. Speech and the hourly alarm are tied to whether the
 * speech package is present: when it is absent, both are forced off and the hourly alarms in
 * AlarmDBHelper are disabled. When the package is present, a single hourly alarm is created the
 * first time, guarded by a stored flag.
 */
package com.eldevan.lele.remind.alarm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.CommonDownloadDialog;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.common.widget.setting.SettingView;
import com.eldevan.common.widget.setting.SettingViewCheckbox;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.AlarmUtil;
import com.eldevan.lele.remind.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyAlarmSet extends BaseActivity {

	/**
	 * Name of the private preferences file that every read and write in this class opens.
	 */
	public static final String SP_ALARM_SET = "AlarmSet";
	/**
	 * Holds the display name of the chosen ringtone, stored next to VOICE_PATH at the same list
	 * index.
	 */
	private final static String VOICE_NAME = "VoiceName";
	/**
	 * Holds the chosen ringtone file path, where an empty string means the bundled default sound.
	 */
	public static final String VOICE_PATH = "VoicePath";
	public static final String USE_VIBRATE = "UseVibrate";
	public static final String USE_HOUR12 = "UseHour12";
	public static final String USE_SPEECH = "UseSpeech";
	/**
	 * Reads of this key default to 1, so the hourly alarm counts as on until something writes 0.
	 */
	private static final String OPEN_HOUR_ALARM = "openHourAlarm";
	private TopBarView titleBar;
	private SettingViewCheckbox mViewSpeech;
	private SettingViewCheckbox mViewVibrate;
	private SettingViewCheckbox mViewHour12;
	private SettingViewCheckbox mViewIntPointAlarm;
	private SettingView mViewRing;
	private TextView mSoundHintTv;
	private static String Tag = "MyAlarmSet-----";
	private Context mContext = null;
	/**
	 * Parallel to musicName: entry i of one belongs to entry i of the other, and entry 0 is always
	 * the default sound with an empty path.
	 */
	private List<String> musicPath = new ArrayList<String>();
	private List<String> musicName = new ArrayList<String>();
	private static final String PACKAGE_NAME_SPEECH = "com.iflytek.speechcloud";
	private MediaPlayer mPlayer;
	/**
	 * Index of the selected ringtone in the picker, starting at the default entry; it is not
	 * restored from preferences.
	 */
	private int clickPosition = 0;
	private FontManagerImpl mFontManager;
	private int mSettingGeneralSize;
	private int mSettingHintSize;
	private int mTypedValue;
	public static final String ADD_HOUR_ALARM = "addHourAlarm";
	/**
	 * Cached copy of the ADD_HOUR_ALARM flag, set to 1 once the first hourly alarm has been added.
	 */
	private int mFirstAddHourAlarm;
	private static final int MSG_INIT_MUSIC_LIST = 0x01;
	// 在后台线程加载铃声列表
	private Runnable mRunnable = new Runnable() {

		public void run() {
			// 初始化铃声列表
			initMusicListData();
			// The lists are filled off the main thread, so completion is signalled to the
			// main-looper handler rather than setting UI state here.
			mHandler.sendEmptyMessage(MSG_INIT_MUSIC_LIST);
			Log.i(Tag,"mHandler.sendEmptyMessage(MSG_INIT_MUSIC_LIST)");
		}
	};
	/**
	 * Stays false until the background load finishes; ring taps are ignored while it is false, so
	 * the picker never shows a half-built list.
	 */
	private boolean mFinishMusicList = false;
	// 主线程handler
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_INIT_MUSIC_LIST:
				// Runs on the main thread, so the ring click handler reads this flag on the same
				// thread that sets it.
				mFinishMusicList = true;
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_alarm_set);
		mContext = this;
		mFontManager = TheApplication.mFontManager;
		// Font sizes from the font manager are applied as raw pixels.
		mTypedValue = TypedValue.COMPLEX_UNIT_PX;
		mSettingGeneralSize = mFontManager.getSettingGeneralSize();
		mSettingHintSize = mFontManager.getSettingHintSize();
		initTitleBar();
		initViews();
		setCheckChangeListeners();
		setListener();
		// The ringtone list loads only after the views and listeners exist, so early taps on the
		// ring row simply do nothing.
		new Thread(mRunnable).start();
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen, so a speech package installed or removed while the
		// user was away updates both switches and the stored flags.
		initSpeechAndHourAlarm();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases any ringtone preview that is still playing so the MediaPlayer does not outlive
		// the activity.
		stopPlayMusic();
		super.onDestroy();
	}

	/** 初始化时显示铃声名称，语音设置项目，震动与12小时制开关 */
	private void initViews() {
		findViews();
		initSpeechAndHourAlarm();
		initVibratePart();
		initHour12Part();
	}

	/**
	 * findViewById
	 */
	private void findViews() {
		mViewIntPointAlarm = (SettingViewCheckbox) findViewById(R.id.settingCheckbox_intPointAlarm);
		mViewIntPointAlarm.setTextSize(mSettingGeneralSize, mTypedValue);
		mViewIntPointAlarm.setSummarySize(mSettingHintSize, mTypedValue);
		mViewIntPointAlarm.setItemHeight(true);
		mViewSpeech = (SettingViewCheckbox) findViewById(R.id.settingCheckbox_speech);
		mViewSpeech.setTextSize(mSettingGeneralSize, mTypedValue);
		mViewSpeech.setItemHeight(true);
		mViewVibrate = (SettingViewCheckbox) findViewById(R.id.settingCheckbox_vibrate);
		mViewVibrate.setTextSize(mSettingGeneralSize, mTypedValue);
		mViewVibrate.setItemHeight(true);
		mViewHour12 = (SettingViewCheckbox) findViewById(R.id.settingCheckbox_Hour12);
		mViewHour12.setTextSize(mSettingGeneralSize, mTypedValue);
		mViewHour12.setItemHeight(true);
		mViewRing = (SettingView) findViewById(R.id.settingView_ring);
		mViewRing.setTextSize(mSettingGeneralSize, mTypedValue);
		mViewRing.setStateTextSize(mSettingHintSize);
		mViewRing.setItemHeight(true);
		mSoundHintTv = (TextView) findViewById(R.id.info_sound_hint);
		mSoundHintTv.setTextSize(mTypedValue, mFontManager.getGeneralHintSize());
		mViewIntPointAlarm.setText(R.string.openIntPointAlarm);
		mViewIntPointAlarm.setSummary(R.string.timeSelection);
		mViewSpeech.setText(R.string.useSpeech);
		mViewVibrate.setText(R.string.tvVibrate);
		mViewHour12.setText(R.string.tvHour12);
		mViewRing.setStateTextFocusable(true);
		mViewRing.setText(R.string.voice);
		mViewRing.setArrowVisiliable(View.VISIBLE);
		// 显示正在使用的铃声
		SharedPreferences sp = getSharedPreferences(SP_ALARM_SET, Context.MODE_PRIVATE);
		// Falls back to the default voice label when no ringtone has been saved yet.
		String voiceName = sp.getString(VOICE_NAME, getString(R.string.default_voice));
		mViewRing.setStateText(voiceName);
		mViewRing.setStateTextColor(mContext.getResources().getColor(R.color.tvlightBlue));
	}

	/** 初始化震动选项 */
	private void initVibratePart() {
		SharedPreferences sp = getSharedPreferences(SP_ALARM_SET, Context.MODE_PRIVATE);
		// Vibrate defaults to on (1) when unset, while 12-hour mode below defaults to off (0).
		int useVibrate = sp.getInt(USE_VIBRATE, 1);
		if (useVibrate == 0) {
			mViewVibrate.setSwitchState(false);
		} else {
			mViewVibrate.setSwitchState(true);
		}
	}

	/** 初始化12小时制选项 */
	private void initHour12Part() {
		SharedPreferences sp = getSharedPreferences(SP_ALARM_SET, Context.MODE_PRIVATE);
		int useHour12 = sp.getInt(USE_HOUR12, 0);
		if (useHour12 == 0) {
			mViewHour12.setSwitchState(false);
		} else {
			mViewHour12.setSwitchState(true);
		}
	}

	private void initSpeechAndHourAlarm() {
		// 检测语音安装状态
		if (!Util.getPackageState(mContext, PACKAGE_NAME_SPEECH)) {
			SharedPreferences sp = getSharedPreferences(SP_ALARM_SET, Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putInt(USE_SPEECH, 0);
			editor.putInt(OPEN_HOUR_ALARM,0);
			editor.commit();
			AlarmDBHelper.updateIntPointAlarms(mContext, false);
			// Reschedules after the hourly alarms change so no disabled hourly alarm stays as the
			// next alert.
			AlarmDBHelper.setNextAlert(mContext);
			mViewIntPointAlarm.setSwitchState(false);
			mViewSpeech.setSwitchState(false);
		} else {
			SharedPreferences sp = getSharedPreferences(SP_ALARM_SET, Context.MODE_PRIVATE);
			int useSpeech = sp.getInt(USE_SPEECH, 0);
			int useIntPointAlarm = sp.getInt(OPEN_HOUR_ALARM, 1);
			if (useSpeech == 0) {
				mViewSpeech.setSwitchState(false);
			} else {
				mViewSpeech.setSwitchState(true);
			}
			if (useIntPointAlarm == 0) {
				mViewIntPointAlarm.setSwitchState(false);
			} else {
				mViewIntPointAlarm.setSwitchState(true);
			}
			// The speech package is present here, so the one-time creation of the hourly alarm may
			// run.
			addHourAlarmFirst();
		}
	}

	private void setCheckChangeListeners() {
		mViewIntPointAlarm.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				handleClickIntAlarm(isChecked);
			}
		});
		mViewSpeech.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				handleClickUseSpeech(isChecked);
			}
		});
		mViewVibrate.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// isChecked is ignored: the stored value is flipped, so it stays in step with the
				// switch only while each change event is exactly one flip from the state loaded at
				// start.
				handleClickVibrateLayout();
			}
		});
		mViewHour12.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				handleClickHour12Layout();
			}
		});
	}

	private void setListener() {
		OnClickListener listener = new OnClickListener() {

			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.settingCheckbox_intPointAlarm:
					mViewIntPointAlarm.performClick();
					break;
				case R.id.settingCheckbox_speech:
					mViewSpeech.performClick();
					break;
				case R.id.settingCheckbox_vibrate:
					mViewVibrate.performClick();
					break;
				case R.id.settingCheckbox_Hour12:
					mViewHour12.performClick();
					break;
				case R.id.settingView_ring:
					// The ring row opens the picker only after the background load has finished.
					if(mFinishMusicList)
					showDialog();
					break;
				default:
					break;
				}
			}
		};
		mViewIntPointAlarm.setOnClickListener(listener);
		mViewSpeech.setOnClickListener(listener);
		mViewVibrate.setOnClickListener(listener);
		mViewHour12.setOnClickListener(listener);
		mViewRing.setOnClickListener(listener);
	}

	/** 处理是否使用震动逻辑 */
	private void handleClickVibrateLayout() {
		SharedPreferences sp = getSharedPreferences(SP_ALARM_SET, Context.MODE_PRIVATE);
		int useVibrate = sp.getInt(USE_VIBRATE, 1);
		if (useVibrate == 0) {
			useVibrate = 1;
		} else {
			useVibrate = 0;
		}
		Editor editor = sp.edit();
		editor.putInt(USE_VIBRATE, useVibrate);
		editor.commit();
	}

	/** 处理是否12小时制逻辑 */
	private void handleClickHour12Layout() {
		SharedPreferences sp = getSharedPreferences(SP_ALARM_SET, Context.MODE_PRIVATE);
		int useHour12 = sp.getInt(USE_HOUR12, 0);
		if (useHour12 == 0) {
			useHour12 = 1;
		} else {
			useHour12 = 0;
		}
		Editor editor = sp.edit();
		editor.putInt(USE_HOUR12, useHour12);
		editor.commit();
	}

	/** 处理语音是否整点播报逻辑 */
	private void handleClickIntAlarm(boolean isChecked) {
		// 检测语音安装状态
		if (!Util.getPackageState(mContext, PACKAGE_NAME_SPEECH)) {
			// With the package missing, only turning the switch on does anything: it offers a
			// download, and the dialog's cancel or confirm callbacks set the switch back off or
			// on.
			if (isChecked) {
				CommonDownloadDialog appDlg = new CommonDownloadDialog(mContext, PACKAGE_NAME_SPEECH);
				appDlg.setTipStr(getString(R.string.openHourdAlarmTip));
				appDlg.setOnCancelDownloadListener(new CommonDownloadDialog.OnCancelDownloadListener() {

					public void onCancel() {
						mViewIntPointAlarm.setSwitchState(false);
					}
				});
				appDlg.setOnConfirmDownloadListener(new CommonDownloadDialog.OnConfirmDownloadListener() {

					public void onConfirm() {
						mViewIntPointAlarm.setSwitchState(true);
					}
				});
				SharedPreferences sp = getSharedPreferences(SP_ALARM_SET, Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				// Stores the switch state as it is at this moment, before the user answers the
				// download dialog.
				if (mViewIntPointAlarm.isChecked()) {
					editor.putInt(OPEN_HOUR_ALARM, 1);
				} else {
					editor.putInt(OPEN_HOUR_ALARM, 0);
				}
				editor.commit();
				appDlg.show();
			}
		} else {
			// Makes sure an hourly alarm row exists before its enabled state is flipped.
			addHourAlarmFirst();
			SharedPreferences sp = getSharedPreferences(SP_ALARM_SET, Context.MODE_PRIVATE);
			// Flips the stored flag and enables or disables the hourly alarms to match; for
			// example, a stored 1 becomes 0 and updateIntPointAlarms(false) runs.
			int useHourAlarm = sp.getInt(OPEN_HOUR_ALARM, 1);
			if (useHourAlarm == 0) {
				useHourAlarm = 1;
				AlarmDBHelper.updateIntPointAlarms(mContext, true);
			} else {
				AlarmDBHelper.updateIntPointAlarms(mContext, false);
				useHourAlarm = 0;
			}
			Editor editor = sp.edit();
			editor.putInt(OPEN_HOUR_ALARM, useHourAlarm);
			editor.commit();
			// Recomputes the next alert because the set of active alarms has just changed.
			AlarmDBHelper.setNextAlert(mContext);
		}
	}

	/** 处理是否启用语音逻辑 */
	private void handleClickUseSpeech(boolean isChecked) {
		// 检测语音安装状态
		if (!Util.getPackageState(mContext, PACKAGE_NAME_SPEECH)) {
			// Unlike the hourly switch, only cancel is handled here, which resets the switch;
			// nothing is stored.
			if (isChecked) {
				CommonDownloadDialog appDlg = new CommonDownloadDialog(mContext, PACKAGE_NAME_SPEECH);
				appDlg.setTipStr(getString(R.string.openHourdAlarmTip));
				appDlg.setOnCancelDownloadListener(new CommonDownloadDialog.OnCancelDownloadListener() {

					public void onCancel() {
						mViewSpeech.setSwitchState(false);
					}
				});
				appDlg.show();
			}
		} else {
			SharedPreferences sp = getSharedPreferences(SP_ALARM_SET, Context.MODE_PRIVATE);
			int useSpeech = sp.getInt(USE_SPEECH, 0);
			// Toggles the stored value and sets the switch to match it explicitly, rather than
			// trusting isChecked.
			if (useSpeech == 0) {
				mViewSpeech.setSwitchState(true);
				useSpeech = 1;
			} else {
				mViewSpeech.setSwitchState(false);
				useSpeech = 0;
			}
			Editor editor = sp.edit();
			editor.putInt(USE_SPEECH, useSpeech);
			editor.commit();
		}
	}

	/** topBar设置 */
	private void initTitleBar() {
		titleBar = (TopBarView) findViewById(R.id.topBarView_title_set);
		titleBar.setTitle(getString(R.string.setting));
		titleBar.setTitleSize();
		titleBar.setTitleColor(getResources().getColor(R.color.main_title_color));
		int shadowColor = getResources().getColor(R.color.title_shadow_color);
		titleBar.getTitleTextView().setShadowLayer(2, 1f, 1f, shadowColor);
		titleBar.setCancelImageRes(R.drawable.title_back);
		titleBar.setOnCancelListener(new TopBarView.OnCancelClickListener() {

			public void onCancelClickListener() {
				MyAlarmSet.this.finish();
			}
		});
		Log.i("----initTitleBar-----","OK");
	}

	private void initMusicListData() {
		// Both lists are cleared and seeded together so the default entry sits at index 0 with an
		// empty path, which showDialog treats as the bundled sound.
		musicPath.clear();
		musicName.clear();
		musicName.add(getString(R.string.default_voice));
		musicPath.add("");
		String[] projections = { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE };
		Cursor cursor = null;
		try {
			// Asks external storage audio for file path and title, in that column order, which the
			// getString(0) and getString(1) calls rely on.
			cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projections, null, null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						String path = cursor.getString(0);
						// Rows without a path are skipped in both lists at once so indexes stay
						// aligned; continue still reaches moveToNext in the do-while condition.
						if (path == null || path.length() == 0) {
							continue;
						}
						String name = cursor.getString(1);
						musicPath.add(path);
						musicName.add(name);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			// On failure the lists keep whatever was added so far, at least the default entry, and
			// the cursor is still closed below.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void showDialog() {
		// The array is sized to the list so toArray fills it in place.
		String[] s = new String[musicName.size()];
		new AlertDialog.Builder(mContext).setTitle(R.string.selectVoice).setSingleChoiceItems(musicName.toArray(s), clickPosition, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Choosing an item previews it right away, and any earlier preview is stopped and
				// released first.
				clickPosition = which;
				String path = musicPath.get(clickPosition);
				System.out.println(path);
				stopPlayMusic();
				if (path.length() == 0) {
					// The empty path marks the default entry, which plays the bundled raw
					// resource.
					mPlayer = MediaPlayer.create(mContext, R.raw.default_sound);
					mPlayer.start();
				} else {
					mPlayer = new MediaPlayer();
					mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					try {
						mPlayer.setDataSource(path);
						// Prepares synchronously on the UI thread; on a bad path or I/O error the
						// player is released and nulled so start and stopPlayMusic skip it.
						mPlayer.prepare();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						mPlayer.release();
						mPlayer = null;
					} catch (IOException e) {
						e.printStackTrace();
						mPlayer.release();
						mPlayer = null;
					}
					if (mPlayer != null) {
						mPlayer.start();
					}
				}
			}
		}).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// OK saves the previewed index as both name and path; these come from the same
				// index, so they always describe the same entry.
				if (clickPosition >= 0) {
					mViewRing.setStateText(musicName.get(clickPosition));
				}
				stopPlayMusic();
				SharedPreferences sp = getSharedPreferences(SP_ALARM_SET, Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				editor.putString(VOICE_PATH, musicPath.get(clickPosition));
				editor.putString(VOICE_NAME, musicName.get(clickPosition));
				editor.commit();
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Cancel only stops the preview; clickPosition keeps the previewed index, so the
				// next opening preselects it even though preferences are unchanged.
				stopPlayMusic();
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				stopPlayMusic();
			}
		}).show();
	}

	/**
	 * Stops, releases and nulls the player, so calling this twice in a row is harmless.
	 */
	private void stopPlayMusic() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}
	
	/**
	 * The flag is written as 1 before the alarm is added, so creation runs at most once per
	 * preferences file, even if addHourAlarm finds an existing alarm.
	 */
	private void addHourAlarmFirst() {
		SharedPreferences sp = getSharedPreferences(SP_ALARM_SET, Context.MODE_PRIVATE);
		mFirstAddHourAlarm = sp.getInt(ADD_HOUR_ALARM, 0);
		if (mFirstAddHourAlarm == 0) {
			Editor editor = sp.edit();
			editor.putInt(ADD_HOUR_ALARM, 1);
			editor.commit();
			mFirstAddHourAlarm = 1;
			addHourAlarm();
		}
	}
	
	private void addHourAlarm() {
		// A new hourly alarm is built only when the database has none.
		Alarm one = AlarmDBHelper.getIntPointAlarm(mContext);
		if (one == null) {
			
			one = new Alarm();
			one.id= -1;
			one.type = AlarmUtil.ALARM_TYPE_CLOCK;
			one.isRemind = true;
			one.intPointAlarm = true;
			Calendar c = Calendar.getInstance();
			// The first alarm falls on the next full hour and is clamped to 6..20; for example,
			// 14:30 gives 15:00, while 23:10 gives 0 and 20:05 gives 21, and both become 6:00.
			int hour = c.get(Calendar.HOUR_OF_DAY);
			hour++;
			hour = hour % 24;
			if(hour < 6 || hour > 20){
				hour = 6 ;
			}
			one.hour = hour;
			one.minutes = 0;
			AlarmDBHelper.addAlarm(this, one,true);
		}
	}
}
