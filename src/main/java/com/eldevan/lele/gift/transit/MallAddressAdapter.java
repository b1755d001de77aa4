/*
 * Adapter that shows saved delivery addresses in a list. Each row shows the receiver, mobile
 * number and address detail, and its edit label reports the row position through an
 * OnEditClickListener set by the host screen. Rows are reused through a ViewHolder stored as the
 * view's tag, so sizing happens once per created row and only texts and the edit listener are
 * refreshed on reuse.
 */
package com.eldevan.lele.gift.transit;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.lele.R;
import com.eldevan.lele.gift.luckydraw.AddressItemView;

import java.util.List;

public class MallAddressAdapter extends BaseAdapter {
	/**
	 * May be null, in which case getCount reports 0 and the list asks for no rows.
	 */
	private List<MallAddressInfo> mList = null;
	private Context mContext;
	private ViewHolder mViewHolder;
	private int mTextSize;
	private int mTextHintSize;
	private OnEditClickListener onEditClickListener;

	public MallAddressAdapter(Context context, int textsize, int hintSize, List<MallAddressInfo> list) {
		mContext = context;
		mTextSize = textsize;
		mTextHintSize = hintSize;
		mList = list;
	}

	/**
	 * Replaces the held list reference and asks the list view to redraw from it.
	 */
	public void updateList(List<MallAddressInfo> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mList == null ? 0 : mList.size());
	}

	@Override
	public MallAddressInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow positions, so they shift when rows are removed or reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MallAddressInfo addressInfo = mList.get(position);
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = new AddressItemView(mContext);
			mViewHolder.mCheckImageview = (ImageView) convertView.findViewById(R.id.imageview_checked);
			mViewHolder.mPersonName = (TextView) convertView.findViewById(R.id.textview_person_name);
			mViewHolder.mEdit = (TextView) convertView.findViewById(R.id.textview_address_edit);
			mViewHolder.mPersonTel = (TextView) convertView.findViewById(R.id.textview_person_tel);
			mViewHolder.mAddressInfo = (TextView) convertView.findViewById(R.id.textview_person_address);
			// The check icon is a square 4 px larger than the title text; e.g. 40 px text gives a
			// 44 px icon.
			mViewHolder.mCheckImageview.getLayoutParams().height = mTextSize + 4;
			mViewHolder.mCheckImageview.getLayoutParams().width = mTextSize + 4;
			mViewHolder.mPersonName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			mViewHolder.mEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextHintSize);
			mViewHolder.mPersonTel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextHintSize);
			mViewHolder.mAddressInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextHintSize);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.mPersonName.setText(addressInfo.getReceiver());
		mViewHolder.mPersonTel.setText(addressInfo.getMobile());
		mViewHolder.mAddressInfo.setText(addressInfo.getDetail());
		// A new listener is set on every bind so that a reused row reports its current position
		// rather than the one it was created for. Taps do nothing until the host registers a
		// listener.
		mViewHolder.mEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onEditClickListener != null) {
					onEditClickListener.onEditClickListener(position);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private ImageView mCheckImageview;
		private TextView mPersonName;
		private TextView mEdit;
		private TextView mPersonTel;
		private TextView mAddressInfo;

	}

	public void setOnEditClickListener(OnEditClickListener onEditClickListener) {
		this.onEditClickListener = onEditClickListener;
	}

	public interface OnEditClickListener {
		void onEditClickListener(int postion);
	}
}
