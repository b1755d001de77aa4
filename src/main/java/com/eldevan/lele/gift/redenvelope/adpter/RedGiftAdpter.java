/*
 * Shows the gifts chosen for a red envelope. Each row has a picture, name, enlarged price, a fixed
 * ticket label, freight and a count with minus and add buttons. The buttons first notify the
 * registered listener with the row position, then change the model's giftCount directly so the
 * shown count matches the model; with no listener set, the buttons do nothing. removeGift and
 * updateListData change the backing list and refresh, and callers can toggle and read an edit-mode
 * flag.
 */
package com.eldevan.lele.gift.redenvelope.adpter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.gift.model.GiftModel;

import java.util.List;

public class RedGiftAdpter extends BaseAdapter
{

	private String TAG = "RedGiftAdpter";
	private List<GiftModel> mGiftList = null;
	/**
	 * Toggled by performClick and exposed by isEditMember; getView does not read it.
	 */
	private boolean isEditMember = false;
	private Context context;
	OnAddOrMinusRedGiftCountListener mOnAddOrMinusRedGiftCountListener;

	public RedGiftAdpter(Context context, List<GiftModel> giftList)
	{
		this.context = context;
		this.mGiftList = giftList;
	}

	/**
	 * Removes only the first entry that equals kicked, then stops. Nothing happens when the list
	 * is null, and the view refreshes even when no entry matches.
	 */
	public void removeGift(GiftModel kicked)
	{
		if (mGiftList != null)
		{
			synchronized (mGiftList)
			{
				for (int i = 0; i < mGiftList.size(); i++)
				{
					GiftModel gift = mGiftList.get(i);
					if (gift.equals(kicked))
					{
						mGiftList.remove(i);
						break;
					}
				}
			}
			notifyDataSetChanged();
		}
	}

	public void updateListData(List<GiftModel> giftList)
	{
		if (mGiftList == null)
		{
			mGiftList = giftList;
		} else
		{
			// Locks the old list while swapping the reference, so the swap waits for any
			// removeGift that holds that same list.
			synchronized (mGiftList)
			{
				mGiftList = giftList;
			}
		}
		notifyDataSetChanged();
	}

	public void performClick()
	{
		isEditMember = !isEditMember;
		notifyDataSetChanged();
	}

	public boolean isEditMember()
	{
		return isEditMember;
	}

	@Override
	public int getCount()
	{
		return mGiftList == null ? 0 : mGiftList.size();
	}

	@Override
	public GiftModel getItem(int position)
	{
		return mGiftList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2)
	{
		final ViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_red_gift_layout, null);
			viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.icon_item_red_gift);
			viewHolder.mNameTv = (TextView) convertView.findViewById(R.id.textView_name_item_red_gift);
			viewHolder.mPriceTv = (TextView) convertView.findViewById(R.id.textView_price_item_red_gift);
			viewHolder.mTicketTv = (TextView) convertView.findViewById(R.id.textView_price_ticket_item_red_gift);
			viewHolder.mFreightTv = (TextView) convertView.findViewById(R.id.textView_freight_item_red_gift);
			viewHolder.mMinusBtn = (Button) convertView.findViewById(R.id.button_count_minus_item_red_gift);
			viewHolder.mCountTv = (TextView) convertView.findViewById(R.id.textView_count_item_red_gift);
			viewHolder.mAddBtn = (Button) convertView.findViewById(R.id.button_count_add_item_red_gift);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final GiftModel giftModel = mGiftList.get(position);
		BitmapUtil.setGiftBackground(context, viewHolder.mIcon, giftModel.giftPicUrl, position,
				R.drawable.gift_image_default_bg_square, 1);
		viewHolder.mNameTv.setText(giftModel.giftName);
		String price = context.getString(R.string.string_how_money, GiftModel.getDoubleString(giftModel.giftPrice));
		SpannableString span = new SpannableString(price);
		// Doubles the size of every character of the formatted price except the last two, which
		// keep the normal size.
		span.setSpan(new RelativeSizeSpan(2.0f), 0, price.length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHolder.mPriceTv.setText(span);
		viewHolder.mTicketTv.setText(R.string.string_usable_ticket);
		viewHolder.mFreightTv.setText(context.getString(R.string.product_freight, giftModel.giftFreight));

		// Listeners are set again on every bind, so a recycled row's buttons act on the position
		// and model of its latest bind.
		viewHolder.mMinusBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				
				if(mOnAddOrMinusRedGiftCountListener != null)
				{
					// The listener hears about the minus even when the count is already 1; only
					// the local decrement is skipped, so this button never takes the count below
					// 1.
					mOnAddOrMinusRedGiftCountListener.minusRedGiftCount(position);
					if(giftModel.giftCount > 1)
					{
						
						giftModel.giftCount--;
						viewHolder.mCountTv.setText(String.valueOf(giftModel.giftCount));
					}
				}
			}
		});
		

		viewHolder.mAddBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				
				if(mOnAddOrMinusRedGiftCountListener != null)
				{
					// Adding has no upper bound: the listener is told first, then the count rises
					// by one, e.g. from 3 to 4.
					mOnAddOrMinusRedGiftCountListener.addRedGiftCount(position);
					giftModel.giftCount++;
					viewHolder.mCountTv.setText(String.valueOf(giftModel.giftCount));
				}
			}
		});
		
		

		// The count text is set on every bind so a recycled row does not keep the previous row's
		// count.
		viewHolder.mCountTv.setText(String.valueOf(giftModel.giftCount));

		return convertView;
	}

	public class ViewHolder
	{
		ImageView mIcon;
		TextView mNameTv;
		TextView mPriceTv;
		TextView mTicketTv;
		TextView mFreightTv;
		Button mMinusBtn;
		TextView mCountTv;
		Button mAddBtn;
	}

	
	
	public void setOnAddOrMinusRedGiftCountListener(
			OnAddOrMinusRedGiftCountListener onAddOrMinusRedGiftCountListener)
	{
		this.mOnAddOrMinusRedGiftCountListener = onAddOrMinusRedGiftCountListener;
	}



	/**
	 * Callback for the count buttons; each method receives the position of the clicked row.
	 */
	public interface OnAddOrMinusRedGiftCountListener
	{
		void addRedGiftCount(int position);
		
		void minusRedGiftCount(int position);
	}

	
}
