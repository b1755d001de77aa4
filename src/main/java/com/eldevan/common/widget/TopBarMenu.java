/*
 * Menu dialog pinned to the top right of the window. It lists one row per entry of the items
 * array, with an optional icon from the parallel icons array. Row clicks report the position to
 * OnMenuItemClickListener and do not close the menu; the caller shows and dismisses it.
 */
package com.eldevan.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.R;

/**
 * 标题栏右上角弹出的菜单：每项一个图标和文字，点击交给 OnMenuItemClickListener。
 * layout : popup_layout.xml, popup_item.xml
 */
public class TopBarMenu extends Dialog {
	private Context mContext;
	private String[] mItems;
	private int[] mIcons;
	private OnMenuItemClickListener mListener;

	public TopBarMenu(Context context, String[] items, int[] icons) {
		super(context, R.style.MyDialog);
		mContext = context;
		mItems = items;
		mIcons = icons;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_layout);
		// Gravity places the window in the top right corner instead of the center.
		getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
		ListView list = (ListView) findViewById(R.id.popupList);
		list.setAdapter(new MenuAdapter());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a listener a click does nothing, and the menu stays open either way.
				if (mListener != null) {
					mListener.onMenuItemClick(position);
				}
			}
		});
	}

	public void setMenuListener(OnMenuItemClickListener listener) {
		mListener = listener;
	}

	private class MenuAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mItems.length;
		}

		@Override
		public Object getItem(int position) {
			return mItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so the text and the icon's visibility are set again every
			// time.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.popup_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.popup_item_name)).setText(mItems[position]);
			ImageView icon = (ImageView) convertView.findViewById(R.id.popup_item_icon);
			// Icons are matched by position and may be fewer than the items, or null. For example,
			// 3 items with 2 icons gives the third row no icon, and GONE lets its text take the
			// freed space.
			if (mIcons != null && position < mIcons.length) {
				icon.setImageResource(mIcons[position]);
				icon.setVisibility(View.VISIBLE);
			} else {
				icon.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position);
	}
}
