/*
 * Backs a contact-picking list in which each phonebook entry gets a row with a name, an avatar, a
 * status line and a visible check box, plus a letter header above the first entry of each letter
 * group. At construction every stored bindship is loaded into a map keyed by mobile number.
 * getView uses that map to show the peer nickname and avatar. For numbers not in the map it starts
 * a PhonebookStateLoader lookup whose callback fills the row and adds the result to the map.
 * Callers replace the rows through updateListView, which triggers a redraw, and the SectionIndexer
 * methods find group headers by comparing the first characters of name_srtLetters.
 */
package com.eldevan.lele.remind.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.contacts.ContactManager;
import com.eldevan.lele.contacts.ContactsAdapter;
import com.eldevan.lele.contacts.PhonebookStateLoader;
import com.eldevan.lele.widget.ContactChooseItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhoneContactAdapter extends BaseAdapter implements
		SectionIndexer{

	private int height;
	private Context mContext;
	/**
	 * Rows shown by the adapter, owned here, so updateListView copies into this list rather than
	 * keeping the caller's list.
	 */
	private List<ContactManager.PhonebookModel> mBindList = null;
	/**
	 * Holder for the row being bound in the current getView call; it is reassigned on every call,
	 * so asynchronous code must capture its views in locals.
	 */
	private ContactsAdapter.ViewHolder mHolder;
	/**
	 * Cache of bindship records keyed by mobile number, filled from the database in the
	 * constructor and extended by loader callbacks.
	 */
	private HashMap<String, BindshipModel> mBindshipMap = null;
	private int mPadding;
	private int mIconHeight;
	private int mFontSize;
	private int mFontHintSize;
	private HeightManager mHeightManager;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param mode
	 */
	public PhoneContactAdapter(Context context, HeightManager.LELE_MODE mode) {
		this.mContext = context;
		mBindList = new ArrayList<ContactManager.PhonebookModel>();
		mBindshipMap = new HashMap<String, BindshipModel>();
		
		mHeightManager = TheApplication.mHeightManager;
		// Writes into mBindshipMap, so it must stay after the map is created.
		getShipMap(mContext);
		
		height = (int) mHeightManager.getLeleMsgListHeight(mode);
		mPadding = mHeightManager.getLeleLeftMargin(mode);
		mIconHeight = mHeightManager.getLeleIconHeight(mode);
		mFontSize = TheApplication.mFontManager.getLeleListTitleSize(mode);
		mFontHintSize = TheApplication.mFontManager.getLeleListTimeSize(mode);
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<ContactManager.PhonebookModel> list) {
		// Passing null leaves the list empty, and the view shows no rows.
		mBindList.clear();
		if (list != null) {
			mBindList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mBindList.size();
	}

	@Override
	public ContactManager.PhonebookModel getItem(int position) {
		return mBindList.get(position);
	}
	
	/**
	 * Returns null when no bindship is cached for the number.
	 */
	public BindshipModel getBindShipModel(String key) {
		return mBindshipMap == null ? null : mBindshipMap.get(key);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) 
		{
			// Sizes, padding and fixed visibility are applied only when a row view is created;
			// recycled views keep them, so only the content is set below.
			mHolder = new ContactsAdapter.ViewHolder();
			convertView = new ContactChooseItemView(mContext);
			mHolder.tvBirthday = (TextView) convertView.findViewById(R.id.friend_birthday);
			mHolder.tvBirthdayDays = (TextView) convertView.findViewById(R.id.birthday_days);
			mHolder.tvBirthdayAge = (TextView) convertView.findViewById(R.id.birthday_age);
			mHolder.mContactLayout = (RelativeLayout) convertView.findViewById(R.id.contact_item_layout);
			mHolder.tvLetter = (TextView) convertView.findViewById(R.id.friend_cat);
			mHolder.imageView = (ImageView) convertView.findViewById(R.id.friend_icon);
			mHolder.tvTitle = (TextView) convertView.findViewById(R.id.friend_name);
			mHolder.checkBox = (CheckBox) convertView.findViewById(R.id.friend_state);
			
			mHolder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
			mHolder.tvBirthday.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontHintSize);
			
			mHolder.mContactLayout.setPadding(mPadding, 0, mPadding, 0);
			mHolder.mContactLayout.getLayoutParams().height = height;
			
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mHolder.imageView.getLayoutParams();
			param.height = mIconHeight;
			param.width = mIconHeight;
			
			mHolder.tvBirthdayDays.setVisibility(View.GONE);
			mHolder.tvBirthdayAge.setVisibility(View.GONE);
			mHolder.checkBox.setVisibility(View.VISIBLE);
			convertView.setTag(mHolder);
		}
		else
		{  
			mHolder = (ContactsAdapter.ViewHolder) convertView.getTag();
		}

		ContactManager.PhonebookModel mContent = mBindList.get(position);
		// The header letter appears only on the first row of its group. For rows sorted as A, A,
		// B, row 0 has section 'A' and the first 'A' row is 0, so its header shows; row 1 also
		// gets 0 back and hides it.
		int section = getSectionForPosition(position);
		 // 根据position获取分类的首字母的Char ascii值
        if (position == getPositionForSection(section)) {
        	mHolder.tvLetter.setVisibility(View.VISIBLE);
        	mHolder.tvLetter.setText(mContent.name_srtLetters);
        } else {
        	mHolder.tvLetter.setVisibility(View.GONE);
        }

        mHolder.tvTitle.setText(mContent.mName);

		final String currentNumber = mContent.mNumber;
		// Known numbers are drawn from the cache without starting a lookup.
		if (mBindshipMap.containsKey(currentNumber)) 
		{
			mHolder.imageView.setBackgroundResource(AccountController
					.getAccountAvatar(mBindshipMap.get(currentNumber).iconResLocal));
			mHolder.tvBirthday.setText(mContext.getString(R.string.contactinfo_nickname,
					mBindshipMap.get(currentNumber).peer_nickname));
		}
		else
		{
			mHolder.imageView
					.setBackgroundResource(R.drawable.avatar_pic_default);
			mHolder.tvBirthday.setText(mContext.getString(
					R.string.contactinfo_number, currentNumber));
			
			// Captured in a local because mHolder will point at another row by the time the
			// callback runs.
			final ImageView rowImageView = mHolder.imageView;
			PhonebookStateLoader.getStateInfo(currentNumber,mHolder.tvBirthday,mHolder.checkBox, new PhonebookStateLoader.StateLoaderCallback() {
				
				@Override
				public void loaderCallback(BindshipModel state,
						TextView tvInfo, Button actionBtn, String mobileNumber) {
					
					// An empty userJid leaves the row with the default avatar and number text and
					// adds nothing to the cache.
					if (state.userJid.length() > 0)
					{
						tvInfo.setText(mContext.getString(R.string.contactinfo_nickname,
								state.peer_nickname));
						rowImageView
								.setBackgroundResource(AccountController.getAccountAvatar(state.iconResLocal));
						
						// Caching the result lets later binds of this number take the cached
						// branch instead of loading again.
						mBindshipMap.put(currentNumber, state);
					}
				}
			});
		}

		return convertView;
	}
	
	public void getShipMap(Context context) {

		// A later record with the same mobile replaces an earlier one in the map; a null or empty
		// result leaves the map unchanged.
		List<BindshipModel> allBindShips = AccountDB.getAllshipList(mContext,null, false);
		if (allBindShips == null || allBindShips.size() ==0)
		{
			return;
		}
		
		for (BindshipModel result : allBindShips) 
		{
			mBindshipMap.put(result.mobile, result);
		}

	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan that returns the first row whose sort string starts, after upper-casing,
		// with the section character, or -1 when no row does.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mBindList.get(i).name_srtLetters;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the first character of the sort string as a char code, not upper-cased;
		// the string must be non-empty.
		return mBindList.get(position).name_srtLetters.charAt(0);
	}
}
