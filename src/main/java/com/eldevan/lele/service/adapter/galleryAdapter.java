/*
 * Supplies the circular cells of a horizontal gallery of bound family members, with a fixed "add
 * family" entry always placed last. The owner must call updateList before the gallery asks for
 * views, because that call sets the list and the centre geometry (middle X, with the view height
 * used as the centre distance). getView then passes this geometry to each cell through
 * setMyPosition. Cells are kept per position in a SparseArray instead of being recycled through
 * convertView, and a kept cell decodes a new bitmap only when its tag no longer matches the
 * model's userJid.
 */
package com.eldevan.lele.service.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.lele.R;

import java.util.ArrayList;
import java.util.List;

public class galleryAdapter extends BaseAdapter {

	private static final String TAG = null;
	private Context mContext;
	private int mCenterDistance = -1;
	private int mMiddleX = -1;
	private int mLeftX = -1;
	private int mRightX = -1;

	List<BindshipModel> mBindList;
	private SparseArray<GalleryImageView> mViewList = new SparseArray<GalleryImageView>();

	Gallery.LayoutParams mNormalParams;
	Gallery.LayoutParams mSmallParams;
	
	private int mHeight;

	public galleryAdapter(Context c, List<BindshipModel> bindlist) {
		mContext = c;
		getIconParams();
	}

	/**
	 * Normal icon side is 15% of screen height, and small is that minus the 20dp dimension, e.g.
	 * 1280 px gives 192, and with a 40 px delta gives 152. The context must be an Activity for the
	 * cast to succeed.
	 */
	private void getIconParams() {
	    Display display =((Activity) mContext).getWindowManager().getDefaultDisplay(); 
	    int screenHeightare = display.getHeight();
	    int mIconSizeNormal =  (int)(screenHeightare *0.15) ;
	    int delta = (int) mContext.getResources().getDimension(R.dimen.size_20dp);
	    mNormalParams = new Gallery.LayoutParams(mIconSizeNormal, mIconSizeNormal);
	    mSmallParams =  new Gallery.LayoutParams(mIconSizeNormal-delta, mIconSizeNormal-delta);
	}

	/**
	 * Left and right bounds are the middle X minus and plus the height, e.g. middle 360 and height
	 * 200 give 160 and 560. A non-empty list has the placeholder appended to the same list object
	 * the caller passed, so the caller's list grows as well.
	 */
	public void updateList(List<BindshipModel> list, int  middleX, int height) {
		mHeight = height;
		mMiddleX = middleX;
		mLeftX = mMiddleX - mHeight;
		mRightX = mMiddleX + mHeight;
		mCenterDistance = mHeight;
		int size = list.size();
		if(size == 0) {
			mBindList = getLocalData();
		} else {
			mBindList = list;
			mBindList.add(getLocalData().get(0));
		}
	}

	// Builds the placeholder "add family" entry shown at the end of the gallery
	private List<BindshipModel> getLocalData() {
		List<BindshipModel> locallist = new ArrayList<BindshipModel>();
		// Loops exactly once, so the result always holds a single entry whose numeric fields are
		// all 0.
		for(int i=0; i<1; i++) {
			BindshipModel person = new BindshipModel();
			person.binddate = "";
			person.bindStatus = i;
			person.bindType = i;
			person.bindUserJidOrWexinId = i;
			person.userJid = null;
			person.peer_nickname = mContext.getString(R.string.add_familyship);
			person.positive = i;
			person.iconResLocal = R.drawable.add_family;
			person.mobile = "";
			person.remark = "";
			locallist.add(person);
		}
		return locallist;
	}

	public int getCount() {
		return mBindList == null ? 0 : mBindList.size();
	}

	public Object getItem(int position) {
		// Positions at or past the end give null rather than throwing.
		return position < mBindList.size()? mBindList.get(position):null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup viewGroup) {
		GalleryImageView galleryImageView = null;
		// Positions outside the list return a null view.
		if(position >= 0 && position < mBindList.size()) {
			galleryImageView = mViewList.get(position);
			Bitmap bmp;
			boolean bLast = false;
			int iconid ;
		    BindshipModel binder = mBindList.get(position);
			// The last position always shows the add_family drawable whatever its model holds, and
			// is flagged so the cell can treat it differently.
			if(position == mBindList.size()-1) {
				iconid = R.drawable.add_family;
				bLast = true;
			} else {
				iconid = AccountController.getAccountAvatar(binder.iconResLocal);
			}
			if(galleryImageView== null) {
				bmp = BitmapFactory.decodeResource(mContext.getResources(),
						iconid);
				// A zero height means updateList has not supplied one yet, so the gallery_height
				// dimension is used and the cell is made square with that side.
				if(mHeight == 0) {
					mHeight = (int) 	mContext.getResources().getDimension(R.dimen.gallery_height) ;
				}
				galleryImageView = new GalleryImageView(mContext, mHeight, bmp.getWidth(), bmp.getHeight());
				galleryImageView.setLayoutParams(new Gallery.LayoutParams(mHeight, mHeight));
				mViewList.put(position, galleryImageView);
				galleryImageView.setImageBitmap(bmp);
				galleryImageView.setIsLast(bLast);
				galleryImageView.setTag(binder.userJid);
			} else {
				String userJid  = (String) galleryImageView.getTag();
				// A null tag always forces a re-decode; the placeholder entry stores a null
				// userJid, so it is redrawn on every call.
				if(userJid == null || (userJid != null && !userJid.equals(binder.getUserJid()))) {
					bmp = BitmapFactory.decodeResource(mContext.getResources(),
							iconid);
					galleryImageView.setImageBitmap(bmp);
					galleryImageView.setIsLast(bLast);
					galleryImageView.setTag(binder.userJid);
					galleryImageView.setBitmapImageSize(bmp.getWidth(), bmp.getHeight());
				}
			}
			// Runs on both the new and cached paths, so every returned cell knows its current
			// position relative to the centre.
			galleryImageView.setMyPosition(position, mMiddleX, mCenterDistance);
		} 
		return galleryImageView;
	}
	public boolean isLastOne(int position) {
		return mBindList != null && position == mBindList.size()-1;
	}
}
