/*
 * Lists red-envelope record entries; each row shows a name-and-price line, an optional status
 * icon, a month-day date and a loaded picture. Sizes for children's mode are read once in the
 * constructor and applied only when a row is inflated. updateListView swaps the list reference and
 * refreshes, and a null list counts as zero rows.
 */
package com.eldevan.lele.gift.redenvelope.adpter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.GiftCommonModel;

import java.util.Calendar;
import java.util.List;

public class RedEnvelopeRecordAdpter extends BaseAdapter {

	private List<GiftCommonModel> mList;
	private Context mContext;
	/**
	 * Fetched once from the system service in the constructor and reused for every new row.
	 */
	private LayoutInflater mInflater;	
	
	private FontManagerImpl mFontManager;
	private HeightManager mHeightManager;
	private int mTitleSize;
	private int mHintSize;
	private int mTimeSize;
	private int mIconSize;
	
	private int mTextType;
	private ViewHolder holder;
	

	public RedEnvelopeRecordAdpter(Context context, List<GiftCommonModel> list) {
		mContext = context;
		mList = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTextType = TypedValue.COMPLEX_UNIT_PX;
		mFontManager = TheApplication.mFontManager;
		mHeightManager = TheApplication.mHeightManager;
		mTitleSize = mFontManager.getLeleListTitleSize(HeightManager.LELE_MODE.Children);
		mHintSize = mFontManager.getLeleListHintSize(HeightManager.LELE_MODE.Children);
		mTimeSize = mFontManager.getLeleListTimeSize(HeightManager.LELE_MODE.Children);
		mIconSize = mHeightManager.getLeleIconHeight(HeightManager.LELE_MODE.Children);
	}

	public synchronized void updateListView(List<GiftCommonModel> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public GiftCommonModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The model is fetched before the recycling branch but used only after it.
		GiftCommonModel model = mList.get(position);
		// 1.复用convertView
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_red_envelope_record, null);
			holder.mNameTv = (TextView) convertView.findViewById(R.id.textview_item_red_record_name);
			holder.mStatusIcon = (ImageView) convertView.findViewById(R.id.icon_item_red_record_status);
			holder.mDescTv = (TextView) convertView.findViewById(R.id.textview_item_red_record_info);
			holder.mIcon = (ImageView) convertView.findViewById(R.id.icon_item_red_record);
			// Edits the icon's params in place, making it a square whose side is the children's
			// icon height.
			RelativeLayout.LayoutParams iconLp = (RelativeLayout.LayoutParams) holder.mIcon.getLayoutParams();

			iconLp.height = mIconSize;
			iconLp.width = mIconSize;
			holder.mNameTv.setTextSize(mTextType, mTitleSize);
			holder.mDescTv.setTextSize(mTextType, mHintSize);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Formats the record name and price together into one string resource.
		holder.mNameTv.setText(mContext.getString(R.string.string_red_bag_record_name,model.name, model.price));
		// A type of -1 hides the status icon. Any other value shows it, which also restores the
		// icon on a recycled row that had it hidden.
		if (model.type == -1) {
			holder.mStatusIcon.setVisibility(View.GONE);
		} else {
			holder.mStatusIcon.setVisibility(View.VISIBLE);
		}
		
		holder.mDescTv.setText(getDateString(model.createDate));
		
		BitmapUtil.setGiftBackground(mContext, holder.mIcon, model.picture, position, R.drawable.gift_image_default_bg_square, 0);
		return convertView;
	}
	
	/**
	 * Builds a zero-padded month-day string, month first and joined by a dash, from epoch
	 * milliseconds in the device's default time zone; the year and the time of day are dropped.
	 */
	private String getDateString(long milliscond) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(milliscond);
		// Calendar months start at 0, so 1 is added: month index 2 becomes 3, and with day 5 the
		// result is "03-05", while month index 11 with day 25 gives "12-25".
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		String dateString = null;
		if (month < 10) {
			dateString = "0" + String.valueOf(month);
		} else {
			dateString = String.valueOf(month);
		}
		if (day < 10) {
			dateString += "-0" + String.valueOf(day);
		} else {
			dateString += "-" + String.valueOf(day);
		}
		
		return dateString;
	}

	public class ViewHolder {
		private ImageView mIcon;
		private TextView mNameTv;
		private TextView mDescTv;
		private ImageView mStatusIcon;
	}




}
