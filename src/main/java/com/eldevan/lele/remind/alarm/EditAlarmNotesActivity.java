/*
 * Edits note text for the calling screen and offers speech input. onCreate reads the title and the
 * starting text from the intent, choosing which extras to read by the FlagFromWhickActivity value.
 * It puts the text in notesEdit with the cursor at the end and gives both the speech and OK
 * buttons one NotesActionClickListener. onActivityResult appends recognized speech to whatever is
 * already typed.
 */
package com.eldevan.lele.remind.alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontSizeSettings;
import com.eldevan.common.ui.ScreenMetrics;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.lele.R;

public class EditAlarmNotesActivity extends BaseActivity{
	private Context context;
	private ScreenMetrics screenMetrics;//用于设置布局
	private FontSizeSettings fontSettings;
	private TopBarView topBar;
	private LinearLayout speechLayout;
	private ImageButton speechButton;
	EditText notesEdit;
	private Button okButton;
	private int buttonTextSize;
	private int textSize;
	private int textSizeUnit;
	private String notesText;
	private String titleText;
	/**
	 * Identifies the caller. Values 1 and 2 select different extras, and any other value,
	 * including the default 0, leaves notesText null.
	 */
	int sourceFlag;
	 /**
	  * Only read from the intent when sourceFlag is 2; otherwise it stays 0.
	  */
	 int noteId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hc_alarm_edit_notes);

		//获取设置字号等的工具
		context = this;
		screenMetrics = ScreenMetrics.getInstance(context);
		fontSettings = FontSizeSettings.getInstance(context);
		// 设置字号
		textSizeUnit = TypedValue.COMPLEX_UNIT_PX;
		buttonTextSize = fontSettings.getButtonTextSize();
		textSize = fontSettings.getContentTextSize();

		speechLayout = (LinearLayout)findViewById(R.id.speechToText_ly);
		LinearLayout.LayoutParams speechParams = (LinearLayout.LayoutParams)speechLayout.getLayoutParams();
		// The speech row is given the bar height from ScreenMetrics.
		speechParams.height = screenMetrics.getBarHeight();
		speechLayout.setLayoutParams(speechParams);

		//获取上一个activity传递过来的数据
		Intent intent = this.getIntent();
		sourceFlag = intent.getIntExtra("FlagFromWhickActivity", 0);
		titleText = intent.getStringExtra("titleStr");
		if(sourceFlag == 1){
			notesText = intent.getStringExtra("AlarmNotes");
		}
		if(sourceFlag == 2){
			noteId = intent.getIntExtra("name_height_weight_ID", 0);
			notesText = intent.getStringExtra("userUpdateEdit");
		}
		//捕获top bar控件并设置
		topBar = (TopBarView) findViewById(R.id.topBarView_title_editNotes);
		topBar.updateBackgroundResource(R.drawable.title_bg);//设置背景
		topBar.setTitle(titleText);
		topBar.setTitleSize();
		topBar.setTitleColor(getResources().getColor(R.color.main_title_color));
		int titleShadowColor = getResources().getColor(R.color.title_shadow_color);
		topBar.getTitleTextView().setShadowLayer(2.0f, 1.0f, 1.0f, titleShadowColor);
        topBar.setCancelImageRes(R.drawable.title_back);//设置返回图标
		topBar.setOnCancelListener(new NotesCancelListener(this));
		 //设置输入框的属性
		notesEdit = (EditText) findViewById(R.id.edit_alarm_notes);
		notesEdit.setTextSize(textSizeUnit, textSize);
		// Numeric input applies only when sourceFlag is 2 and name_height_weight_ID is 2. With
		// sourceFlag 1, noteId stays 0 and the field takes normal text.
		if(noteId == 2){
			notesEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		speechButton = (ImageButton)findViewById(R.id.imageButton_speechToText);
		okButton = (Button) findViewById(R.id.btn_notesOK);
		okButton.setTextSize(textSizeUnit, buttonTextSize);
		 //将接收的数据设置到输入框中
		notesEdit.setText(notesText);
		// Guarded because notesText is null when no matching extra was sent. setSelection at its
		// length puts the cursor after the last character, for example at index 5 for a
		// five-letter note.
		if(notesText != null)
			notesEdit.setSelection(notesText.length());

		//设置按钮的点击监听
		NotesActionClickListener notesActionClick = new NotesActionClickListener(this);
		speechButton.setOnClickListener(notesActionClick);
		okButton.setOnClickListener(notesActionClick);
	}

	@Override
	//获取返回的语音识别内容
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result with request code 2 and result code 22 is used. Its SpeechResult string is
		// appended to the existing text rather than replacing it.
		if(requestCode == 2 && resultCode == 22){
			Bundle result = data.getExtras();
			String speechResult = result.getString("SpeechResult");
			notesEdit.append(speechResult);
		}
	}
}
