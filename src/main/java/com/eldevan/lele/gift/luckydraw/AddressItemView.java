/*
 * A list row that inflates the address item layout into itself and implements Checkable, so a list
 * in choice mode can mark it. The checked state is kept in a field and shown by swapping the check
 * image between a true and a false drawable.
 */
package com.eldevan.lele.gift.luckydraw;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eldevan.lele.R;

public class AddressItemView extends RelativeLayout implements Checkable
{
    private ImageView mAddressChecked;// 是否为收获地址的标识
    private boolean mChecked; // 是否选中项目

    public AddressItemView( Context context )
    {
        super( context );
        // 加载列表项目到布局中
        LayoutInflater li = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        li.inflate( R.layout.layout_address_listview_item , this );
        mAddressChecked = (ImageView)findViewById( R.id.imageview_checked );
    }

    @Override
    public void setChecked( boolean checked )
    {
        // The flag is stored before the image changes; isChecked returns this flag, not anything
        // read from the image.
        mChecked = checked;
        if ( mChecked )
        {
            mAddressChecked.setImageResource( R.drawable.check_btn_true );
        }
        else
        {
            mAddressChecked.setImageResource( R.drawable.check_btn_false );
        }
    }

    @Override
    public boolean isChecked()
    {
        return mChecked;
    }

    @Override
    public void toggle()
    {
        // Goes through setChecked so the image always matches the new state.
        setChecked( !mChecked );
    }
}
