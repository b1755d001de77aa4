/*
 * A pay-option row that inflates item_pay_layout into itself and implements Checkable. It shows
 * its state by swapping the checkbox image between the checked and unchecked drawables, and
 * mChecked is the only record of that state.
 */
package com.eldevan.lele.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eldevan.lele.R;

public class CommonPayItemView extends RelativeLayout implements Checkable {

	private ImageView mItemChecked;
	private boolean mChecked;


	public CommonPayItemView(Context context) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_pay_layout, this);
		// Kept so setChecked can swap the image; the adapter looks up this same id to size it.
		mItemChecked = (ImageView) findViewById(R.id.checkbox_item_pay);
	}

	@Override
	public void setChecked(boolean checked) {
		// The flag is stored before the image is changed, so isChecked and toggle stay in step
		// with what is drawn.
		mChecked = checked;
		if(mChecked){
			mItemChecked.setImageResource(R.drawable.check_btn_true);
		}else{
			mItemChecked.setImageResource(R.drawable.check_btn_false);
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

}
