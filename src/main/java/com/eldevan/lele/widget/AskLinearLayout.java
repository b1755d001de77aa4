/*
 * Inflates a grid of ways to ask friends for their birthday: SMS, WeChat, QQ and a generic share.
 * The constructor picks the font mode from storage and derives the icon size from the screen
 * width. If an account is found, it also builds the message title and share link. The inner
 * adapter makes one cell per ask_array entry. Each cell's click calls the optional listener's
 * onAskBeforeListener, shares through ShareUtil according to the cell's position, then calls
 * onAskAfterListener with that position.
 */
package com.eldevan.lele.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.imageloader.ImageUtil;
import com.eldevan.common.tool.ShareUtil;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;

import java.text.MessageFormat;

public class AskLinearLayout extends LinearLayout 
{
	private Context mContext;

	private int[] mDrawable;

	private String[] mAskStr;
	private String[] mAskContent;
	
	private String mUrl;

	private ShareUtil mShareUtil;

	private OnAskLinearLayoutListener mAskLinearLayoutListener;
	private String mTitle;
	
	public AskLinearLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		mContext = context;
		// The young storage mode maps to the Children sizes; every other mode uses Parent.
		HeightManager.LELE_MODE leleMode = StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG ? 
				HeightManager.LELE_MODE.Children : HeightManager.LELE_MODE.Parent;

		// Icon order must match ask_array and the click switch: 0 SMS, 1 WeChat, 2 QQ, 3 other.
		mDrawable = new int[] { 
				R.drawable.selector_item_share_message, 
				R.drawable.selector_item_share_wechat,
				R.drawable.selector_item_share_qq,
				R.drawable.selector_item_share_other,
				};
		mAskStr = mContext.getResources().getStringArray(R.array.ask_array);
		mAskContent = mContext.getResources().getStringArray(R.array.ask_content);
		
		int fontSize = TheApplication.mFontManager.getLeleListHintSize(leleMode);
		// Four cells across, with the icon about 1/2.35 of a cell: a 1080 px screen gives 270 px
		// cells and a 114 px icon.
		int iconSize = (int)(TheApplication.mHeightManager.getScreenWidth() / 4d / 2.35d);

		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.ask_gridview, this);

		// With no account, mTitle and mUrl stay null and only the last cell does anything on
		// click.
		AccountModel account = TheApplication.mAccountController.getAccountInfo(context, false);
		if(account != null)
		{
			mTitle = mContext.getString(R.string.ask_your_birthday, account.getDisplayName());
			mUrl = MessageFormat.format("http://www.birthday-share.example/index.php/Mobile/Birthday/notifyFriend?uid={0}&fromApplyName=", account.user_jid);
		}
		init(iconSize, fontSize);
	}

	private void init(int iconSize, int fontSize) 
	{
		// The grid is looked up in the layout inflated just before, so init must run after
		// inflate.
		GroupDetailGridView gridView = (GroupDetailGridView) findViewById(R.id.ask_gridview);

		gridView.setAdapter(new AskBaseAdapter(iconSize, fontSize));
	}

	public class AskBaseAdapter extends BaseAdapter {

		private int mFontSize;
		private int mIconSize;

		public AskBaseAdapter(int iconSize, int fontSize) 
		{
			mFontSize = fontSize;
			mIconSize = iconSize;
		}

		@Override
		public int getCount() {
			// The cell count follows ask_array; a position past the end of mDrawable throws inside
			// getView, and the catch leaves that cell without icon, text or listener.
			return null == mAskStr ? 0 : mAskStr.length;
		}

		@Override
		public String getItem(int position) {
			return mAskStr[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A new cell is inflated on every call; convertView is not reused.
			View mShareView = LayoutInflater.from(mContext).inflate(R.layout.share_dialog_gridview_item, null);
			TextView share_method_name = (TextView) mShareView.findViewById(R.id.share_method_name);
			share_method_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
			share_method_name.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk_text));
			
			try 
			{
				Drawable drawable = mContext.getResources().getDrawable(mDrawable[position]);
				// setCompoundDrawables draws using bounds already set on the drawable, so the icon
				// is sized square to mIconSize and placed above the label.
				drawable.setBounds(0, 0, mIconSize, mIconSize);
				share_method_name.setCompoundDrawables(null, drawable, null, null);
				share_method_name.setText(mAskStr[position]);
				share_method_name.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Without an account there is no link or title to share; "other" sends only the text.
						if (mUrl == null && position != 3)
						{
							return;
						}

						// Called before the share and onAskAfterListener after it, each only when
						// a listener has been set.
						if (mAskLinearLayoutListener != null)
						{
							mAskLinearLayoutListener.onAskBeforeListener();
						}

						// ShareUtil is fetched on the first click rather than in the constructor.
						if (mShareUtil == null)
						{
							mShareUtil = ShareUtil.getInstance(mContext);
						}
						switch (position)
						{
						case 0:// 短信
							// The message text is picked by cell position modulo the pool size:
							// SMS uses entry 0 and QQ entry 2, and with a three-entry pool the
							// last cell wraps to entry 0. Appending 1 sets the link's
							// fromApplyName to 1; QQ appends 2.
							ShareUtil.shareTOSMS(mContext, "" , mAskContent[position % mAskContent.length] + mUrl+ 1);
							break;
						case 1:// 微信
							mShareUtil.shareToWXFriend(ImageUtil.updateImage(mContext, R.drawable.ruyi_child_small_icon),
									mTitle, mAskContent[position % mAskContent.length], mUrl + 1);
							break;
						case 2:// qq好友
							// Casts mContext to Activity, so this layout must be inflated inside
							// an Activity for the QQ cell to work.
							mShareUtil.shareToQQFriend((Activity)mContext, mContext.getString(R.string.app_icon_net_url),  mTitle, mAskContent[position % mAskContent.length],
									 mUrl + 2, mContext.getString(R.string.app_name), null);
							break;
						case 3:// 其他
							// Shares only title and text, with no link, so it also runs without an
							// account, in which case the title is null.
							ShareUtil.shareToOther(mContext, mTitle, mAskContent[position % mAskContent.length]);
							break;
						default:
							break;
						}

						if (mAskLinearLayoutListener != null)
						{
							mAskLinearLayoutListener.onAskAfterListener(position);
						}
					}
				});
			} catch (Exception e)
			{

			} catch (OutOfMemoryError e)
			{

			}
			// Returned even when setup threw, so the grid still gets a cell for every position.
			return mShareView;
		}
	}
	
	public void setOnAskLinearLayoutListener(OnAskLinearLayoutListener listener)
	{
		mAskLinearLayoutListener = listener;
	}
	
	public interface OnAskLinearLayoutListener
	{
		public void onAskBeforeListener();
		public void onAskAfterListener(int position);
	}
}
