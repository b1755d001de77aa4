/*
 * Activity screen that creates or edits one reminder alarm and writes it through AlarmDBHelper.
 * onCreate reads an alarm_id extra and loads the stored alarm, or starts a blank one. It sizes the
 * views from the screen dimensions and sets up the picker and the two frequency radios by
 * clockType, which also picks the title, icon and default notes. Types 0 to 2 are date reminders
 * and types 3 and 4 are time-of-day reminders; saveAlarm reads the same picker and radios back
 * through the same split, so the meaning of each radio must stay matched between the two methods.
 * Edited notes come back through onActivityResult, and deletion goes through a confirm dialog
 * opened from the menu key.
 */
package com.eldevan.lele.remind.alarm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.common.widget.datetimepicker.GeneralDateTimePicker;
import com.eldevan.lele.R;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.ClockTypeConfig;
import com.eldevan.lele.remind.util.FuncUtil;

import java.util.Calendar;

public class MyAlarmNew extends BaseActivity {
	/**
	 * Runs on the main looper; the same handler is given to the date-time picker and to
	 * AlarmDBHelper.deleteAlarm.
	 */
	private Handler handler = new UiHandler(MyAlarmNew.this,Looper.getMainLooper());
	private TopBarView topBar = null;
	GeneralDateTimePicker dateTimePicker = null;
	private ImageView clockTypeIcon = null;
	private LinearLayout clockTypeLayout = null;
	TextView notesView = null;
	private String defaultNotes;	
	private RadioGroup frequencyGroup = null;
	RadioButton everydayRadio = null;
	private RadioButton onceRadio = null;
	private Button cancelButton = null;
	Button saveButton = null;
	private ImageView editIcon = null;
	private Button editNotesButton = null;
	com.eldevan.common.widget.ConfirmDialog deleteDialog = null;
	
	String[] clockTypeTitles;
	int clockType;
	/**
	 * Stays -1 for a new alarm; saveAlarm uses -1 to choose between adding and updating the
	 * record.
	 */
	int alarmId;
	/**
	 * The loaded alarm, or a blank one when the id is -1 or no record was found; onCreate reads it
	 * to preselect the radios, the picker values and the save button text.
	 */
	Alarm alarm;
	String openText;
	String closeText;
	String saveResultText;
	private String okText;
	
	private LinearLayout buttonLayout = null;
	private com.eldevan.common.ui.ScreenHelper screenHelper = null;
	private com.eldevan.common.ui.FontSizeHelper sizeHelper = null;
	private int textSizeUnit;
	private int buttonTextSize;
	private int notesTextSize;
	private int thinTextSize;
	private int screenWidth;
	private int screenHeight;
	
	Context context = null;

	// Builds an alarm from the current inputs and stores it
	void saveAlarm() {
		Alarm newAlarm = new Alarm();
		newAlarm.id = alarmId;
		newAlarm.type = clockType;
		newAlarm.isRemind = true;
		// Types 0 to 2 show a date picker and take the date path below. Every other type stores an
		// hour and minute with weekdays.
		if (clockType > 2) {
			newAlarm.hour = dateTimePicker.getHour();
			newAlarm.minutes = dateTimePicker.getMinute();
			String tip = String.format(getString(R.string.newAlarmTip), FuncUtil.twoDigitalFormat(newAlarm.hour),
					FuncUtil.twoDigitalFormat(newAlarm.minutes));
			com.eldevan.common.widget.ToastUtil.show(context, tip);
			DaysOfWeek daysOfWeek = new DaysOfWeek(0);
			// Setting all seven day indexes makes the alarm repeat daily.
			if (everydayRadio.isChecked()) {
				for (int i = 0; i < 7; i++) {
					daysOfWeek.setDay(i);
				}
			}
			else {
				Calendar now = Calendar.getInstance();
				now.setTimeInMillis(System.currentTimeMillis());
				int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
				int hourOfDay = now.get(Calendar.HOUR_OF_DAY);
				int minute = now.get(Calendar.MINUTE);
				// still later today: remind today, otherwise on the next day
				if (dateTimePicker.getHour() * 60 + dateTimePicker.getMinute() > minute + hourOfDay * 60) {
					// The mapping puts Monday (DAY_OF_WEEK 2) at index 0 and Sunday (DAY_OF_WEEK
					// 1) at index 6. For example, on a Tuesday (3) at 10:00, a picker time of
					// 11:30 sets index 1, today, while 08:00 goes to the else branch. A picker
					// time equal to the current minute also counts as passed.
					if (dayOfWeek > 1) {
						daysOfWeek.setDay(dayOfWeek - 2);
					}
					else {
						daysOfWeek.setDay(6);
					}
				}
				else {
					// Under the same mapping dayOfWeek - 1 is tomorrow: Tuesday (3) gives 2 for
					// Wednesday, Saturday (7) gives 6 for Sunday, and Sunday (1) gives 0 for
					// Monday.
					daysOfWeek.setDay(dayOfWeek - 1);
				}
			}
			newAlarm.cycle = daysOfWeek.toCycle();
			// Every day keeps the weekday cycle; once rings at the next of those times with cycle 0.
			// onCreate reads the cycle back.
			newAlarm.setAlertTime(AlarmDBHelper.calculateAlarmCycleOfWeek(newAlarm));
			if (!everydayRadio.isChecked()) {
				newAlarm.cycle = 0;
			}
		}
		else {
			// Date alarms always ring at 9:00. The hour and minute fields of c stay at the current
			// time, because only the date is set, so alertTime carries today's time of day.
			newAlarm.hour = 9;
			newAlarm.minutes = 0;
			Calendar c = Calendar.getInstance();
			int[] date = dateTimePicker.getDate();
			// The picker's month is taken as 1-based here, so one is subtracted for Calendar's
			// 0-based months; a picker month of 3 becomes Calendar month 2, which is March.
			c.set(date[0], date[1] - 1, date[2]);
			// Date alarms remind a day (1440 minutes) in advance or on the day. onCreate checks
			// for an advance only.
			if (everydayRadio.isChecked()) {
				newAlarm.advance = 1440;
			}
			else {
				newAlarm.advance = 0;
			}
			newAlarm.alertTime = c.getTimeInMillis();
			// Type 0 gets the birthday text and type 1 the memorial-day text, both filled with the
			// year, 1-based month and day of c; type 2 gets neither message.
			String birthdayTip = clockType == 0
					? String.format(getString(R.string.newBirthdayAlarmTip), Integer.valueOf(c.get(Calendar.YEAR)),
					Integer.valueOf(c.get(Calendar.MONTH) + 1), Integer.valueOf(c.get(Calendar.DAY_OF_MONTH))) : "";
			String tip = clockType == 1
					? String.format(getString(R.string.newMemorialDayAlarmTip), Integer.valueOf(c.get(Calendar.YEAR)),
					Integer.valueOf(c.get(Calendar.MONTH) + 1), Integer.valueOf(c.get(Calendar.DAY_OF_MONTH))) : birthdayTip;
			com.eldevan.common.widget.ToastUtil.show(context, tip);
		}
		newAlarm.isVibrate = true;
		// The title is whatever notesView shows, so notes changed through onActivityResult are
		// stored only when this method runs.
		newAlarm.title = notesView.getText().toString();
		newAlarm.silent = false;
		newAlarm.isComplete = false;
		newAlarm.createTime = System.currentTimeMillis();
		// Any other id updates the record, including an id that onCreate passed in but could not
		// load.
		if (newAlarm.id == -1) {
			AlarmDBHelper.addAlarm(this, newAlarm, false);
		}
		else {
			AlarmDBHelper.setAlarm(this, newAlarm);
		}
	}

	void deleteAlarm() {
		// The toast and finish run as soon as this call returns.
		AlarmDBHelper.deleteAlarm(this, alarmId, 0, handler);
		String tip = getString(R.string.alarmDeleteTip);
		com.eldevan.common.widget.ToastUtil.show(context, tip);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView and throws if it comes
		// after.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_alarm_new);

		clockTypeTitles = getResources().getStringArray(R.array.clockTypeStrForTitle);
		openText = this.getString(R.string.open_kq);
		closeText = this.getString(R.string.close);
		saveResultText = this.getString(R.string.save_result);
		okText = this.getString(R.string.OK);

		context = this;
		screenHelper = com.eldevan.common.ui.ScreenHelper.getInstance(this);
		screenWidth = screenHelper.getWidth();
		screenHeight = screenHelper.getHeight();
		sizeHelper = com.eldevan.common.ui.FontSizeHelper.getInstance(this);
		textSizeUnit = TypedValue.COMPLEX_UNIT_PX;
		buttonTextSize = sizeHelper.getButtonTextSize();
		buttonTextSize = sizeHelper.getButtonTextSize();
		notesTextSize = sizeHelper.getNotesTextSize();
		thinTextSize = sizeHelper.getThinTextSize();
		
		topBar = (TopBarView) findViewById(R.id.topBarView_title_new);
		topBar.updateBackgroundResource(R.drawable.title_bg);
		topBar.setTitleColor(getResources().getColor(R.color.main_title_color));
		int shadowColor = getResources().getColor(R.color.title_shadow_color);
		topBar.getTitleTextView().setShadowLayer(2, 1, 1, shadowColor);
		topBar.setSelectText(getString(R.string.delete));
		topBar.setSelectColor(0xff000000);
		topBar.setTitleSize();
		topBar.setCancelImageRes(R.drawable.title_back);
		topBar.setOnCancelListener(new CancelClickListener(this));
		topBar.setOnOptionListener(new OptionClickListener(this));
			
		Intent intent = this.getIntent();
		// A missing alarm_id extra yields -1, the new-alarm case used throughout the class.
		alarmId = intent.getIntExtra("alarm_id", -1);
		Alarm currentAlarm;
		Log.d("MyAlarmNew", "In SetAlarm, alarm id = " + alarmId);
		if (alarmId == -1) {
			currentAlarm = new Alarm();
		    // ClockType defaults to 3; the default notes, title and icon arrays are all indexed by
		    // clockType minus one.
		    clockType = intent.getIntExtra("ClockType", 3);
		    defaultNotes = ClockTypeConfig.defaultNotes[clockType-1];
		}
		else {
		    currentAlarm = AlarmDBHelper.getAlarm(this,alarmId);
		    if (currentAlarm != null) {
		        clockType = currentAlarm.type;
		        defaultNotes = currentAlarm.title;
		    }
		    else {
		    	// An id with no stored record gets new-alarm contents but keeps its id, so saving
		    	// calls setAlarm rather than addAlarm.
		    	currentAlarm = new Alarm();
		    	clockType = intent.getIntExtra("ClockType", 3);
			    defaultNotes = ClockTypeConfig.defaultNotes[clockType-1];
		    }
		    // The delete option in the top bar appears only when an id was passed in.
		    topBar.setSelectLayoutVisible(true);
		}
		alarm = currentAlarm;
				    
		clockTypeLayout = (LinearLayout) findViewById(R.id.clockType_ly);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)clockTypeLayout.getLayoutParams();
		// Row heights scale with screen width and icon sizes with screen height; a 1080-pixel-wide
		// screen gives a 129-pixel row (1080 × 0.12 = 129.6, truncated by the int cast).
		layoutParams.height = (int) (screenWidth*0.12);
		clockTypeLayout.setLayoutParams(layoutParams);
		
		clockTypeIcon = (ImageView) findViewById(R.id.imgview_clockType);
		LinearLayout.LayoutParams layoutParams_clockTypeIcon = (LinearLayout.LayoutParams)clockTypeIcon.getLayoutParams();
		layoutParams_clockTypeIcon.width = (int) (screenHeight*0.1);
		// Height copies width so the icon stays square.
		layoutParams_clockTypeIcon.height = layoutParams_clockTypeIcon.width;
		clockTypeIcon.setLayoutParams(layoutParams_clockTypeIcon);
		
		notesView = (TextView) findViewById(R.id.textview_notes);
		notesView.setTextSize(textSizeUnit, notesTextSize);
		
		editIcon = (ImageView) findViewById(R.id.icon_edit);
		LinearLayout.LayoutParams layoutParams_editIcon = (LinearLayout.LayoutParams)editIcon.getLayoutParams();
		layoutParams_editIcon.width = (int) (screenHeight*0.1);
		layoutParams_editIcon.height = layoutParams_editIcon.width;
		editIcon.setLayoutParams(layoutParams_editIcon);
		
		editNotesButton = (Button) findViewById(R.id.btnEditNotes);
		
		buttonLayout = (LinearLayout) findViewById(R.id.button_Ly);
		LinearLayout.LayoutParams layoutParams_buttonLayout = (LinearLayout.LayoutParams)buttonLayout.getLayoutParams();
		layoutParams_buttonLayout.height = screenHelper.getButtonBarHeight();
		buttonLayout.setLayoutParams(layoutParams_buttonLayout);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setTextSize(textSizeUnit, buttonTextSize);
		saveButton = (Button) findViewById(R.id.btn_save);
		saveButton.setTextSize(textSizeUnit, buttonTextSize);
		// New alarms show the OK text, existing ones the close or open text by isRemind;
		// onActivityResult may later replace either with the save-result text.
		if (alarmId == -1) {
			saveButton.setText(okText);
		}
		else {
			if (alarm.isRemind) {
				saveButton.setText(closeText);
			}
			else {
				saveButton.setText(openText);
			}
		}
		frequencyGroup = (RadioGroup) findViewById(R.id.radioGroup_frequency);
		everydayRadio = (RadioButton) findViewById(R.id.radio_everyday);
		everydayRadio.setTextSize(textSizeUnit, buttonTextSize);
		ViewGroup.LayoutParams layoutParams_everydayRadio = everydayRadio.getLayoutParams();
		layoutParams_everydayRadio.height = (int) (screenWidth*0.12);
		everydayRadio.setLayoutParams(layoutParams_everydayRadio);
		onceRadio = (RadioButton) findViewById(R.id.radio_once);
		onceRadio.setTextSize(textSizeUnit, buttonTextSize);
		ViewGroup.LayoutParams layoutParams_onceRadio = onceRadio.getLayoutParams();
		layoutParams_onceRadio.height = (int) (screenWidth*0.12);
		onceRadio.setLayoutParams(layoutParams_onceRadio);
		
		topBar.setTitle(clockTypeTitles[clockType-1]);
		clockTypeIcon.setImageResource(ClockTypeConfig.clockTypeintToDrawable[clockType-1]);
		notesView.setText(defaultNotes);
		dateTimePicker = (GeneralDateTimePicker) findViewById(R.id.generalDateTimePicker1);
		dateTimePicker.setHandler(handler);
		// Only types 0 to 4 relabel the radios and fill the picker; any other type skips both, yet
		// saveAlarm still treats it as a time alarm.
		switch (clockType) {
		case 0:
		case 1:
		case 2:
			everydayRadio.setText(R.string.remindInAdvance);
			onceRadio.setText(R.string.remindNoAdvance);
			Calendar c = Calendar.getInstance();
			if (alarmId == -1){
				c.setTimeInMillis(System.currentTimeMillis());
			}
			else {
				//have a record in db
				c.setTimeInMillis(alarm.alertTime);
				// A positive advance checks the in-advance radio, matching the 1440 that saveAlarm
				// writes when that radio is checked.
				if (alarm.advance > 0){
					everydayRadio.setChecked(true);
				}
				else{
					onceRadio.setChecked(true);
				}
			}
			int yearValue = c.get(Calendar.YEAR);
			int monthValue = c.get(Calendar.MONTH);
			int dateValue = c.get(Calendar.DAY_OF_MONTH);
			dateTimePicker.setDate(yearValue, monthValue, dateValue);
			break;
		case 3:
		case 4:
			everydayRadio.setText(R.string.everydayRemind);
			onceRadio.setText(R.string.onlyOneTime);
			// A stored yearly or monthly cycle leaves both radios unchecked.
			if (alarmId != -1){
				// Cycle values 3 and above are read as the weekday repeat and 0 as once, matching
				// what saveAlarm stores.
				if (alarm.cycle >= 3){
					everydayRadio.setChecked(true);
				}
				else if (alarm.cycle == 0){
					onceRadio.setChecked(true);
				}
			}
			SharedPreferences sharedPrefs = getSharedPreferences("AlarmSet", Context.MODE_PRIVATE);
			boolean is24hour1 = true;
			// A missing UseHour12 entry reads as 0, so the picker uses 24-hour time unless the
			// stored value is exactly 1.
			int useHour12 = sharedPrefs.getInt("UseHour12", 0);
			if (useHour12 == 1) {
				is24hour1 = false;
			}
			// New alarms let the picker choose its own starting time; stored alarms restore their
			// hour and minute.
			if (alarmId == -1){
				dateTimePicker.initTime(is24hour1);
			} else {
				int hour = alarm.hour;
				int minute = alarm.minutes;
				dateTimePicker.setTime(hour,minute,is24hour1);
			}
			break;
		default:
			break;
		}
		frequencyGroup.setOnCheckedChangeListener(new FrequencyCheckedListener(this));
		// One listener instance serves both the cancel and save buttons.
		SaveClickListener saveClickListener = new SaveClickListener(this);
		cancelButton.setOnClickListener(saveClickListener);
		saveButton.setOnClickListener(saveClickListener);
		// The dialog is built once here and only shown later; its confirm listener receives this
		// activity.
		deleteDialog = new com.eldevan.common.widget.ConfirmDialog(this.context);
		deleteDialog.setTitleRes(R.string.delete);
		deleteDialog.setMessageRes(R.string.deleteAlarm);
		deleteDialog.setConfirmTextRes(R.string.confirmDelete);
		deleteDialog.setConfirmBackgroundRes(R.drawable.btn_delete_bg_selector);
		deleteDialog.setOnConfirmListener(new DeleteConfirmListener(this));
		
		editNotesButton.setOnClickListener(new EditNotesClickListener(MyAlarmNew.this));
	}
	int[] tempValues = new int[4];
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with result code 11 is handled; any other result is ignored.
		if (requestCode == 1 && resultCode == 11) {
			Bundle bundle = data.getExtras();
			String newNotes = bundle.getString("editNotes");
			// An unchanged note does nothing; a changed one updates only the view and the button
			// label, and is stored only when saveAlarm runs.
			if (!newNotes.equals(notesView.getText().toString())) {
				saveButton.setText(saveResultText);
				notesView.setText(newNotes);
				com.eldevan.common.widget.ToastUtil.show(this.context, this.getString(R.string.noteChangedSaveTip));
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens the delete dialog, and the event is still passed on to the
		// superclass.
		if (KeyEvent.KEYCODE_MENU == keyCode){
			deleteDialog.showDialog();
		}
		return super.onKeyDown(keyCode, event);
	}

}
