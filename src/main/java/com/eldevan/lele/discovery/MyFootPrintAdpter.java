/*
 * Builds the rows of the permission list from two parallel arrays: the names become titles and the
 * descriptions become hint text. Each row is a MyFootPrintItemView whose height and padding come
 * from HeightManager and whose text sizes are given in pixels. Row views are reused through a
 * ViewHolder kept in each view's tag. The row count follows the names array, so the descriptions
 * array must be at least as long.
 */
package com.eldevan.lele.discovery;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.luckydraw.AddressAdapter;

public class MyFootPrintAdpter extends BaseAdapter {
	/**
	 * mPayInfoArray holds the descriptions and mPayNameArray the titles, matched by index.
	 */
	private String[] mPayInfoArray;
	private String[] mPayNameArray;
	/**
	 * Holds only the holder of the row bound last; getView reassigns it on each call.
	 */
	private ViewHolder mViewHolder;  
	private Context mContext; 
    private int mViewHeight;
    private int mPadding30;
    private int mPadding50;
    private int mPadding60;
    private AddressAdapter.OnEditClickListener onEditClickListener;
    private HeightManager mHeightManager;
    private int textSize;
    private int textHintSize;
	/**
	 * The two sizes are pixel values, used both for text and for the check image.
	 */
	public MyFootPrintAdpter(Context context, int textsize, int hintSize, String[] names, String[] descs) { 
		mContext = context; 
		textSize = textsize;
		textHintSize = hintSize;
		this.mPayNameArray = names; 
		this.mPayInfoArray = descs; 
        mHeightManager = TheApplication.mHeightManager;
        
        // Row height and paddings are read once here and used for every new row.
        mViewHeight = mHeightManager.getLeleViewHeight200();
        mPadding30 = mHeightManager.getLeleViewHeight30();
        mPadding50 = mHeightManager.getLeleViewHeight50();
        mPadding60 = mHeightManager.getLeleViewHeight60();
	} 
	
	/**
	 * Swaps in new arrays and redraws; the activity passes the arrays it edited in place, so the
	 * main effect is the redraw.
	 */
	public void updaArray(String[] names, String[] descs) {
		this.mPayNameArray = names; 
		this.mPayInfoArray = descs;
		this.notifyDataSetChanged();
	}

	@Override 
	public int getCount() { 
		// A null names array gives an empty list instead of a crash.
		return mPayNameArray == null ? 0 : mPayNameArray.length;
	} 

	@Override 
	public String getItem(int position) { 
		return mPayNameArray[position];
	} 

	@Override 
	public long getItemId(int position) { 
		return position; 
	} 
	
	public View getView(int position, View convertView, ViewGroup parent) {
            // Only new rows are set up; recycled rows get their holder back from the tag and only
            // have their text rebound.
            if (convertView == null) {
            	mViewHolder = new ViewHolder();
                convertView = new MyFootPrintItemView(mContext);
                mViewHolder.mNameLy = (LinearLayout)convertView.findViewById(R.id.ly_my_foot_item_name);
                mViewHolder.mName = (TextView)convertView.findViewById(R.id.textview_my_foot_name);
                mViewHolder.mInfo = (TextView)convertView.findViewById(R.id.textview_my_foot_item_info);
            	
                mViewHolder.mCheckImageview = (ImageView)convertView.findViewById(R.id.image_select_my_foot_item);
                // The check image is a square slightly larger than the title text, for example 44
                // px for a text size of 40.
                mViewHolder.mCheckImageview.getLayoutParams().height = textSize + 4;
                mViewHolder.mCheckImageview.getLayoutParams().width = textSize + 4;
                mViewHolder.mName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                mViewHolder.mInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, textHintSize);
                
        		AbsListView.LayoutParams conviewLp = new AbsListView.LayoutParams(
        				AbsListView.LayoutParams.MATCH_PARENT, mViewHeight);

        		convertView.setLayoutParams(conviewLp);
        		
        		// Title block padding: left 60, top 50, right 0, bottom 30 scaled units.
        		mViewHolder.mNameLy.setPadding(mPadding60, mPadding50, 0, mPadding30);
        		convertView.setTag(mViewHolder);
                
            } else {
            	mViewHolder = (ViewHolder) convertView.getTag();
            }
            mViewHolder.mName.setText(mPayNameArray[position]);
            // Indexes descriptions by the same position, so a shorter descriptions array throws
            // here.
            mViewHolder.mInfo.setText(mPayInfoArray[position]);
            
        
        return convertView;
    }
	
	/**
	 * Caches the child view lookups so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private LinearLayout mNameLy;
        private TextView mName;
        private TextView mInfo;
        private ImageView mCheckImageview;
        
        }

}
