/*
 * A contact list row that inflates contacts_and_festival_list_item into itself and implements
 * Checkable. It mirrors its own flag onto the embedded CheckBox, so a list in choice mode drives
 * the box through the row.
 */
package com.eldevan.lele.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.eldevan.lele.R;

public class ContactChooseItemView extends RelativeLayout implements Checkable {

	private CheckBox mContactChooseCheckBox;
	private boolean mChecked;

	public ContactChooseItemView(Context context) {
		super(context);

		// 初始化layout
		LayoutInflater.from(context).inflate(
				R.layout.contacts_and_festival_list_item, this);
		// 控件初始化
		mContactChooseCheckBox = (CheckBox) findViewById(R.id.friend_state);
	}

	@Override
	public void setChecked(boolean checked) {
		// The flag is the source of truth; the CheckBox only displays it.
		mChecked = checked;
		mContactChooseCheckBox.setChecked(mChecked);
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		// 变换成相反的值
		setChecked(!mChecked);
	}
}
