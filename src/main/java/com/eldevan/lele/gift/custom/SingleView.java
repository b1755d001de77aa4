/*
 * Shows a row with a title, a check image and a gift background image, all inflated from
 * custom_item, and keeps a checked flag for the Checkable interface. setChecked shows icon_check
 * or clears the image to match the flag. setSelected sets the same flag but only marks the check
 * image as selected.
 */
package com.eldevan.lele.gift.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.lele.R;

public class SingleView extends RelativeLayout implements Checkable{
	public TextView mText;
	public ImageView mCheckBox;
	/**
	 * Starts true, so isChecked reports checked until a setter or toggle changes it.
	 */
	private boolean mChecked = true;
	public ImageView mImgGift;

	public SingleView(Context context) {
		super(context);
		initView(context);
	}

	public SingleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SingleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {

		// With attachToRoot true, the layout becomes this view's child and the call returns this
		// view, so the lookups below search the row itself.
		View v = LayoutInflater.from(context).inflate(R.layout.custom_item, this, true);
		mText = (TextView) v.findViewById(R.id.title);
		mCheckBox = (ImageView) v.findViewById(R.id.checkbox);
		mImgGift = (ImageView)v.findViewById(R.id.gift_bg);
	}

	@Override
	public void setSelected(boolean checked) {

		mChecked = checked;
		mCheckBox.setSelected(checked);
	}

	@Override
	public void setChecked(boolean checked) {

		mChecked = checked;
		if (mChecked) {
			mCheckBox.setImageResource(R.drawable.icon_check);
		}else{
			// Resource id 0 clears the image and leaves the check area empty.
			mCheckBox.setImageResource(0);
		}
	}

	@Override
	public boolean isChecked() {

		return mChecked;
	}

	@Override
	public void toggle() {

		mChecked = !mChecked;
	}
	
	public void setTitle(String  text){
		this.mText.setText(text);
	}
	public void setBg(int id){
		this.mImgGift.setBackgroundResource(id);
	}
}
