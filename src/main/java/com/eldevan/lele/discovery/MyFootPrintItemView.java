/*
 * Row view for the permission list: it inflates the row layout and implements Checkable, so a
 * ListView in single-choice mode marks the chosen row by showing the done icon.
 */
package com.eldevan.lele.discovery;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eldevan.lele.R;

public class MyFootPrintItemView extends RelativeLayout implements Checkable {
	private boolean mChecked;
    private ImageView mItemChecked;
	public MyFootPrintItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_my_foot_print_layout, this);
        
        mItemChecked = (ImageView)findViewById(R.id.image_select_my_foot_item);
        
    }

	@Override
	public void setChecked(boolean checked) {
		// The list calls this on each row as the choice changes; the flag is kept for isChecked.
		mChecked = checked;
		if (mChecked) {
			mItemChecked.setImageResource(R.drawable.icon_done);
		} else {
			// Resource id 0 clears the image, hiding the mark on rows not chosen.
			mItemChecked.setImageResource(0);
		}
		
	}

	@Override
	public boolean isChecked() {
		return this.mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

}
