/*
 * Fills a grid of property cells, each a fixed-size frame with an image and a name label, through
 * the BaseAdapter convertView pattern. The cell size and text size come from the constructor and
 * are applied only when a cell view is first inflated. Recycled views keep those settings and get
 * only their text and image refreshed for the new position.
 */
package com.eldevan.lele.gift.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.gift.model.PropertyModel;

import java.util.ArrayList;
import java.util.List;

public class GiftSmallPropertyAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The constructor copies the given items into this list, but updataList replaces it with the
	 * caller's own list.
	 */
	private List<PropertyModel> mList = new ArrayList<>();
	
	private int mGridItemWidth;
	private int mGridItemHeight;
	private int mTextSize;
	
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * listItems must not be null, since addAll throws on a null collection.
	 */
	public GiftSmallPropertyAdapter(Context context, List<PropertyModel> listItems,
			int gridItemWidth, int gridItemHeight, int textSize) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mGridItemWidth = gridItemWidth;
		mGridItemHeight = gridItemHeight;
		mTextSize = textSize;
		mList.clear();
		mList.addAll(listItems);
	}

	/**
	 * Keeps the caller's list by reference, so later edits to that list show on the next redraw; a
	 * null list gives a count of zero.
	 */
	public void updataList(List<PropertyModel> listItems) {
		mList = listItems;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHodel hodel;
		// Only a freshly inflated view gets its size, text size, colour and tag here; reused views
		// skip this.
		if (convertView == null) {
			hodel = new ViewHodel();
			convertView = mInflater.inflate(
					R.layout.gift_small_property_gridview_item, null);
			hodel.gift_small_property_gridview_item_layout = (FrameLayout) convertView
					.findViewById(R.id.gift_small_property_gridview_item_layout);
			// The cast requires the frame's parent in the item layout to be a LinearLayout, and
			// the new size takes effect when that parent measures it.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) hodel.gift_small_property_gridview_item_layout
					.getLayoutParams();
			lp.height = mGridItemHeight;
			lp.width = mGridItemWidth;

			hodel.gift_small_property_gridview_item_image = (ImageView) convertView
					.findViewById(R.id.gift_small_property_gridview_item_image);
			hodel.gift_small_property_gridview_item_text = (TextView) convertView
					.findViewById(R.id.gift_small_property_gridview_item_text);
			hodel.gift_small_property_gridview_item_text.setTextSize(
					TypedValue.COMPLEX_UNIT_PX, mTextSize);
			hodel.gift_small_property_gridview_item_text.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk_black_text));
			convertView.setTag(hodel);
		} else {
			// The holder stored with setTag on first inflation avoids repeated findViewById calls.
			hodel = (ViewHodel) convertView.getTag();
		}

		PropertyModel entity = mList
				.get(position);

		final ImageView imageView = hodel.gift_small_property_gridview_item_image;
		
		String text = entity.getPropertyName();
		hodel.gift_small_property_gridview_item_text.setText(text);
		
		hodel.gift_small_property_gridview_item_text.setBackgroundColor(mContext.getResources().getColor(R.color.common_color_white));
		
		// Loads the picture from the model's URL into the reused ImageView, with the rectangle
		// placeholder drawable given as the default image.
		BitmapUtil.setGiftBackground(mContext, imageView, entity.getPropertyPicUrl(), position, R.drawable.gift_image_default_bg_rectangle, 0);
		
		return convertView;
	}

	public class ViewHodel {
		public FrameLayout gift_small_property_gridview_item_layout;
		public ImageView gift_small_property_gridview_item_image;
		public TextView gift_small_property_gridview_item_text;
	}
}
