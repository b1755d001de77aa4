/*
 * A row view that inflates shopingcart_item into itself and implements Checkable. It keeps its own
 * checked flag and mirrors that flag onto the inner check box, so a list in choice mode can set,
 * read and toggle the row's selection.
 */
package com.eldevan.lele.gift.redenvelope.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.eldevan.lele.R;

public class ShoppingCartChooseItemView extends RelativeLayout implements
        Checkable {
    private boolean mChecked;

    private CheckBox mCheckedCBox;

    public ShoppingCartChooseItemView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.shopingcart_item, this);
        mCheckedCBox = (CheckBox) findViewById(R.id.checkbox_shopping_status);
        mCheckedCBox.setBackgroundResource(R.drawable.check_btn);
    }

    @Override
    public void setChecked(boolean checked) {
        // The flag is the state that isChecked reports; the check box only displays it.
        mChecked = checked;
        mCheckedCBox.setChecked(mChecked);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        // Goes through setChecked so the check box stays in step with the flag.
        setChecked(!mChecked);
    }

}
