/*
 * Shows a dialog that asks a friend for their birthday through WeChat, QQ or SMS. The constructor
 * loads a pool of message texts, builds a share link from the user JID, picks a random starting
 * text and registers the WeChat API. init then shows the dialog, sizes its views for the given
 * mode and calls updateAskModeShowDialog to fill in the channel. Clicking send shares the current
 * title, text and link through ShareUtil for the current mode and dismisses the dialog. Clicking
 * the underlined text moves to the next message.
 */
package com.eldevan.lele.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.constants.ThridPartyShareConfig;
import com.eldevan.common.imageloader.ImageUtil;
import com.eldevan.common.tool.ShareUtil;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.MessageFormat;

public class AskDialog implements View.OnClickListener
{
	private Context mContext;
	private Dialog mAskDialog;
	private ImageView mAskImageViewIcon;
	private TextView mAskTextViewName;
	private TextView mAskTextViewContent;
	private ImageView mLinkImageViewIcon;
	private TextView mLinkTextViewName;
	private TextView mSend;
	private TextView mHuangeci;


	private String[] mAskContent;
	private String[] mAskTitle;
	private int[] mAskTitleIcon;
	
	private String mLinks;
	
	private IWXAPI mWeiXinApi = null;
	
	private int mAskContentLength;
	/**
	 * Index into mAskContent; it is pre-incremented before each use and reduced modulo
	 * mAskContentLength.
	 */
	private int mAskContentPosition;
	/**
	 * -1 means no mode has been chosen yet, so the first updateAskModeShowDialog call always takes
	 * the refresh branch.
	 */
	private int mAskMode = -1;
	private static final int WEIXIN_ASK = 0;
	private static final int QQ_ASK = 1;
	private static final int SMS_ASK = 2;
	
	private String mTitle;
	
	private ShareUtil mShareUtil;
	/**
	 * askMode must be 0, 1 or 2, since it indexes mAskTitleIcon and mAskTitle; the QQ path also
	 * requires context to be an Activity.
	 */
	public AskDialog(Context context, HeightManager.LELE_MODE leleMode, int askMode, String account, String userjid)
	{
		mContext = context;
		
		mAskContent = context.getResources().getStringArray(R.array.ask_content);
		// ask_content must hold at least one entry, since a zero length makes every modulo below
		// throw ArithmeticException.
		mAskContentLength = mAskContent.length;
		
		// The link ends with an empty fromApplyName parameter; the digit 1 or 2 appended at send
		// time becomes its value.
		mLinks = MessageFormat.format("http://www.birthday-share.example/index.php/Mobile/Birthday/notifyFriend?uid={0}&fromApplyName=", userjid);

		mAskTitle = context.getResources().getStringArray(R.array.add_birthday_flow);

		// Yields an integer from 0 to length-1. With 5 entries, a random value of 0.73 gives 3,
		// and because the position is pre-incremented, the first text shown is entry 4.
		mAskContentPosition = (int)Math.max(0, Math.random() * mAskContentLength);
		
		mShareUtil = ShareUtil.getInstance(context);
		
		// When account is null, the discover_me string stands in as the name in the title.
		mTitle = context.getString(R.string.ask_your_birthday, account == null ? mContext.getString(R.string.discover_me) : account);
		
		String appid = ThridPartyShareConfig.getWeixinAppId(mContext.getPackageName());
		// Without a WeChat app ID for this package, mWeiXinApi stays null and no registration
		// happens.
		if(appid != null)
		{
			mWeiXinApi = WXAPIFactory.createWXAPI(mContext, ThridPartyShareConfig.getWeixinAppId(mContext.getPackageName()));
			mWeiXinApi.registerApp(appid);
		}
		
		// Order matches the modes WEIXIN_ASK 0, QQ_ASK 1 and SMS_ASK 2.
		mAskTitleIcon = new int[]{R.drawable.icon_share_moment, R.drawable.icon_share_qq, R.drawable.icon_share_other};
		init(context, leleMode, askMode);
	}

	private void init(Context context, HeightManager.LELE_MODE leleMode, int askMode)
	{
		// The dialog is shown before its content is set, so updateAskModeShowDialog only calls
		// show again if the dialog has since been hidden.
		mAskDialog = new Dialog(mContext, R.style.MyDialog);
		mAskDialog.show();
		
		Window win = mAskDialog.getWindow();
		win.setContentView(R.layout.dialog_ask_layout);
		win.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = win.getAttributes();
		// Dialog width is 80% of the screen width, for example 864 px on a 1080 px screen.
		params.width = (int)(TheApplication.mHeightManager.getScreenWidth() * 0.8);
		win.setAttributes(params);
		
		int titleSize = TheApplication.mFontManager.getLeleTitleSize(leleMode);
		int fontSize = TheApplication.mFontManager.getLeleListTitleSize(leleMode);
		int fontHintSize = TheApplication.mFontManager.getLeleListHintSize(leleMode);

		mAskImageViewIcon = (ImageView) win.findViewById(R.id.imageview_ask_icon);
		mAskTextViewName = (TextView) win.findViewById(R.id.imageviw_ask_name);
		mAskTextViewContent = (TextView) win.findViewById(R.id.textview_ask_content);
		
		mLinkImageViewIcon = (ImageView) win.findViewById(R.id.imageview_link_icon);
		mLinkTextViewName = (TextView) win.findViewById(R.id.textview_link_name);
		mSend = (TextView) win.findViewById(R.id.textview_send);
		mHuangeci = (TextView) win.findViewById(R.id.textview_in_a_word);
		
		// Icons are sized square to the mode's text sizes: the ask icon to the title size, the
		// link icon below to the hint size.
		LinearLayout.LayoutParams askLayoutParams = (LinearLayout.LayoutParams) mAskImageViewIcon.getLayoutParams();
		askLayoutParams.width = titleSize;
		askLayoutParams.height = titleSize;

		LinearLayout.LayoutParams linkLayoutParams = (LinearLayout.LayoutParams) mLinkImageViewIcon.getLayoutParams();
		linkLayoutParams.width = fontHintSize;
		linkLayoutParams.height = fontHintSize;
		
		
		mAskTextViewName.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		mAskTextViewContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		mLinkTextViewName.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		mHuangeci.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		mSend.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);


		// Adds the underline flag to the existing paint flags so the text reads as a link.
		mHuangeci.getPaint().setFlags(mHuangeci.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		mHuangeci.setOnClickListener(this);
		
		mSend.setOnClickListener(this);
		
		updateAskModeShowDialog(askMode);
	}
	
	/**
	 * A new mode refreshes the icon, title, text and link and makes sure the dialog is showing;
	 * the same mode again only toggles the dialog between shown and dismissed.
	 */
	public void updateAskModeShowDialog(int askMode)
	{
		if(askMode != mAskMode)
		{
			mAskMode = askMode;
			mAskImageViewIcon.setImageResource(mAskTitleIcon[mAskMode]);
			// Titles are offset by one: mode 0 uses add_birthday_flow entry 1 and mode 2 uses
			// entry 3, so that array needs at least four entries.
			mAskTextViewName.setText(mAskTitle[1 + mAskMode]);
			// Each mode change also moves on to the next message text.
			mAskTextViewContent.setText(mAskContent[++mAskContentPosition % mAskContentLength]);
			// The shown link ends with the same digit as the link actually sent below: 1, 2 and 1.
			mLinkTextViewName.setText(mContext.getString(R.string.ask_link, mLinks + (askMode == QQ_ASK ? 2 : 1)));
			
			if(!mAskDialog.isShowing())
			{
				mAskDialog.show();
			}
		}else
		{
			if(mAskDialog.isShowing())
			{
				mAskDialog.dismiss();
			}else
			{
				mAskDialog.show();
			}
		}
	}
	
	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		switch (id)
		{
		case R.id.textview_send:
		{
			// Sends whatever text is currently displayed, so a text chosen by tapping the
			// underlined link is the one that goes out.
			switch (mAskMode)
			{
			case WEIXIN_ASK:
			{
				mShareUtil.shareToWXFriend(ImageUtil.updateImage(mContext, R.drawable.ruyi_child_small_icon), mTitle, 
						mAskTextViewContent.getText().toString(), mLinks + 1);
				break;
			}
			case QQ_ASK:
			{
				// Casts mContext to Activity, which throws ClassCastException if the dialog was
				// built with any other Context.
				mShareUtil.shareToQQFriend((Activity)mContext, mContext.getString(R.string.app_icon_net_url), mTitle, 
						mAskTextViewContent.getText().toString(), mLinks + 2, mContext.getString(R.string.app_name), null);
				break;
			}
			case SMS_ASK:
			{
				// Title, text and link are joined with no separator into one SMS body.
				ShareUtil.shareTOSMS(mContext, "", mTitle + 
						mAskTextViewContent.getText().toString() + mLinks + 1);
				break;
			}
			default:
				break;
			}
			// Dismissed after any send, including when the mode matches no case.
			mAskDialog.dismiss();
			break;
		}
		case R.id.textview_in_a_word:
		{
			mAskTextViewContent.setText(mAskContent[++mAskContentPosition % mAskContentLength]);
			break;
		}
		default:
			break;
		}
	}
}
