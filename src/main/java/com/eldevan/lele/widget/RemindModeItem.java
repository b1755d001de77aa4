package com.eldevan.lele.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;

/**
 * Checkable row with an icon and a label, for a list whose checked state drives the check icon. It
 * has only the XML-inflation constructor.
 */
public class RemindModeItem extends LinearLayout implements Checkable{
	private ImageView mImageViewIcon;
	private TextView mTextViewName;
	private boolean mChecked = false;
	public RemindModeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.dialog_remind_mode_item, this);
		
		LinearLayout layoutRoot = (LinearLayout) findViewById(R.id.layout_root);
		
		mImageViewIcon = (ImageView) findViewById(R.id.imageview_icon);
		mTextViewName  = (TextView) findViewById(R.id.textview_name);
		
		// Indent is 85% of the screen width scaled by 27/209 and truncated. For example, a width
		// of 1080 gives 918 × 27 / 209 = 118.59, so 118 px.
		int paddingLeft = (int) (TheApplication.mHeightManager.getScreenWidth()*0.85*27/209);
		layoutRoot.setPadding(paddingLeft, 0, 0, 0);
	}

	@Override
	public void setChecked(boolean checked) {
		toggleChecked(checked);
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		// Flips only the flag. The icon is redrawn only by setChecked or toggleChecked.
		mChecked =! mChecked;
	}
	
	/**
	 * Sets the flag and the matching icon together.
	 */
	public void toggleChecked(boolean checked){
		mChecked = checked;
		if(mChecked){
			mImageViewIcon.setImageResource(R.drawable.check_btn_true);
		}else{
			mImageViewIcon.setImageResource(R.drawable.check_btn_false);
		}
	}
	
	public void setTextViewNameText(String str){
		mTextViewName.setText(str);
	}
	
	public void setTextViewNameText(int strId){
		mTextViewName.setText(strId);
	}

	/**
	 * 设置TextView字体大小
	 * @param textSize 字体实际像素大小
	 */
	public void setTextViewNameSize(int textSize){
		// The size is in pixels, and the check icon is resized to a square of the same side so it
		// matches the text height.
		mTextViewName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		LayoutParams imageLayoutParams = (LayoutParams) mImageViewIcon.getLayoutParams();
		imageLayoutParams.width = textSize;
		imageLayoutParams.height = textSize;
		mImageViewIcon.setLayoutParams(imageLayoutParams);
	}
}
