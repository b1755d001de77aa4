/*
 * Shows a list of gift delivery addresses, one AddressItemView row per GiftAddressInfo, with name,
 * phone and detail text. Font sizes are given in pixels at construction and applied only when a
 * row is first built; recycled rows keep their ViewHolder in the view tag. updateList swaps the
 * backing list and redraws. A click on a row's edit label is passed, with that row's position, to
 * the listener set through setOnEditClickListener.
 */
package com.eldevan.lele.gift.luckydraw;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.lele.R;
import com.eldevan.lele.gift.luckydraw.bean.GiftAddressInfo;

import java.util.List;

public class AddressAdapter extends BaseAdapter
{
    /**
     * Stays null until setOnEditClickListener is called; edit clicks made before then are ignored.
     */
    private OnEditClickListener onEditClickListener;

    public interface OnEditClickListener
    {
        public void onEditClickListener( int position );
    }

    private class ViewHolder
    {
        private ImageView mCheckImageview;
        private TextView mPersonName;
        private TextView mEdit;
        private TextView mPersonTel;
        private TextView mAddressInfo;
    }

    private List<GiftAddressInfo> mList = null;
    private Context mContext;
    /**
     * Shared field reassigned on every getView call, so it only ever holds the holder of the row
     * being bound at that moment.
     */
    private ViewHolder mViewHolder;
    /**
     * Pixel size, because setTextSize is called with COMPLEX_UNIT_PX; it also sizes the check
     * image as a square of mTextSize + 4, e.g. 30 gives 34 by 34 px.
     */
    private int mTextSize;

    private int mTextHintSize;

    public AddressAdapter( Context context , int textsize , int hintSize , List<GiftAddressInfo> list )
    {
        mContext = context;
        mTextSize = textsize;
        mTextHintSize = hintSize;
        mList = list;
    }

    public void updateList( List<GiftAddressInfo> list )
    {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        int count = 0;
        if ( mList != null )
        {
            count = mList.size();
        }
        return count;
    }

    @Override
    public GiftAddressInfo getItem( int position )
    {
        return mList.get( position );
    }

    @Override
    public long getItemId( int position )
    {
        // The id is the position itself, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView( final int position , View cacheView , ViewGroup arg2 )
    {
        View view = null;
        GiftAddressInfo addreddBean = mList.get( position );
        // New row: find the child views once and apply the sizes; only this branch sets sizes, so
        // changing them later affects only newly built rows.
        if ( cacheView == null )
        {
            mViewHolder = new ViewHolder();
            view = new AddressItemView( mContext );
            mViewHolder.mCheckImageview = (ImageView)view.findViewById( R.id.imageview_checked );
            mViewHolder.mPersonName = (TextView)view.findViewById( R.id.textview_person_name );
            mViewHolder.mEdit = (TextView)view.findViewById( R.id.textview_address_edit );
            mViewHolder.mPersonTel = (TextView)view.findViewById( R.id.textview_person_tel );
            mViewHolder.mAddressInfo = (TextView)view.findViewById( R.id.textview_person_address );
            mViewHolder.mCheckImageview.getLayoutParams().height = mTextSize + 4;
            mViewHolder.mCheckImageview.getLayoutParams().width = mTextSize + 4;
            mViewHolder.mPersonName.setTextSize( TypedValue.COMPLEX_UNIT_PX , mTextSize );
            mViewHolder.mEdit.setTextSize( TypedValue.COMPLEX_UNIT_PX , mTextHintSize );
            mViewHolder.mPersonTel.setTextSize( TypedValue.COMPLEX_UNIT_PX , mTextHintSize );
            mViewHolder.mAddressInfo.setTextSize( TypedValue.COMPLEX_UNIT_PX , mTextHintSize );
            view.setTag( mViewHolder );
        }
        else
        {
            view = cacheView;
            // Recycled row: the holder was stored in the tag when the row was built, so no view
            // lookups are repeated.
            mViewHolder = (ViewHolder)view.getTag();
        }
        mViewHolder.mPersonName.setText( addreddBean.getReceiver() );
        mViewHolder.mPersonTel.setText( addreddBean.getMobile() );
        mViewHolder.mAddressInfo.setText( addreddBean.getDetail() );
        // A new listener is attached on every bind so a recycled row reports its current position,
        // not the one it was first built for.
        mViewHolder.mEdit.setOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick( View view )
            {
                // The field is read at click time, so a listener set after binding still receives
                // the click.
                if ( onEditClickListener != null )
                {
                    onEditClickListener.onEditClickListener( position );
                }
            }
        } );
        return view;
    }
    
    public void setOnEditClickListener( OnEditClickListener clickListener )
    {
        onEditClickListener = clickListener;
    }
}
