package com.eldevan.lele.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.OldManChatContactsActivity;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.lele.account.ImportDaysMain;
import com.eldevan.lele.database.GroupDBHelper;
import com.eldevan.lele.database.MessageDBHelper;
import com.eldevan.lele.discovery.OldManMine;
import com.eldevan.lele.discovery.TheOldChoicesActivity;
import com.eldevan.lele.msg.extras.RecentMsgModel;
import com.eldevan.lele.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Compound home-screen panel: a summary of the newest conversation plus entry points that start
 * other screens. Every constructor inflates the same layout through initView.
 */
public class OldManTools extends LinearLayout implements View.OnClickListener{

	private TextView mTextTimeInfo;
	private TextView mTestBaiSthiTongInfo;
	private TextView mTextBaiSthiTongTitle;
	private TextView mTextNewsCountInfo;
	private TextView mTextNewsInfo;
	private TextView mTextNameTitle;
	private TextView mTextChoicenessTitle;					// 精选
	private TextView mTextTimeTitle;
	private TextView mTextgameTitle;
	private TextView mTextHealthTitle;
	private TextView mTextCommunityTitle;
	private TextView mTextGameTitle;
	private TextView mTextSettingTitle;
	private int infoSize, titleSize; 

	private LinearLayout mMsgLayout;
	private LinearLayout mBaiShiTongLayout;
	private LinearLayout mHealthLayout;
	private LinearLayout mCommunityLayout;
	
	private Context mContext;
	private AccountModel mAccountModel;
	private HeightManager mHeightManager;
	private int mScreenHeight;
	
	private View mView;
	private LayoutInflater mInflater;
   	private int valueType = 0;
	private FontManagerImpl mFontManagerImpl;

	private final int HANDLER_UPDATE_COUNTDOWN = 11;
	private final int HANDLER_UPDATE_COUNTDOWN_END = 12;
	private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
	
	/**
	 * Orders newest first: a later send time sorts earlier and equal times compare as 0, so index
	 * 0 after sorting is the most recent message.
	 */
	public class TimeComparator implements Comparator<RecentMsgModel> {
	    public int compare(RecentMsgModel lhs, RecentMsgModel rhs) {
	        return lhs.getSendTime() == rhs.getSendTime() ? 0
	                : ((lhs.getSendTime() > rhs.getSendTime()) ? -1 : 1);
	    }
	}

	public OldManTools(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initView(context);
	}
	
	public OldManTools(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView(context);
	}
	
	public OldManTools(Context context) {
		super(context,null);
		
		initView(context);
	}
	
	/**
	 * Reads the account once at construction; it may be null here, and updateNewMsgData replaces
	 * it later.
	 */
	private void initView(Context context) {
		mContext = context;
		mAccountModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
		mHeightManager = TheApplication.mHeightManager;
		mScreenHeight = mHeightManager.getScreenHeight();
		mFontManagerImpl = TheApplication.mFontManager;
		titleSize = mFontManagerImpl.getLeleListTitleSize(HeightManager.LELE_MODE.Children);
		infoSize = mFontManagerImpl.getLeleListHintSize(HeightManager.LELE_MODE.Children);

		mInflater = LayoutInflater.from(mContext);
		// Attaching to this view makes the inflated children its own, so mView.findViewById
		// searches this panel.
		mView = mInflater.inflate(R.layout.old_man_tools, this,true);
		

		mBaiShiTongLayout = (LinearLayout)mView.findViewById(R.id.bai_shi_tong);
		mBaiShiTongLayout.setOnClickListener(this);
		mMsgLayout = (LinearLayout)mView.findViewById(R.id.msg_layout);
		mMsgLayout.setOnClickListener(this);
		mHealthLayout = (LinearLayout)mView.findViewById(R.id.health_layout);
		mHealthLayout.setOnClickListener(this);
		mCommunityLayout = (LinearLayout)mView.findViewById(R.id.community_layout);
		mCommunityLayout.setOnClickListener(this);
		
		mTextChoicenessTitle = (TextView)mView.findViewById(R.id.choiceness_title);
		mTextChoicenessTitle.setOnClickListener(this);
		mTextTimeTitle = (TextView)mView.findViewById(R.id.time_title);
		mTextTimeTitle.setOnClickListener(this);
		mTextgameTitle = (TextView)mView.findViewById(R.id.game_title);
		mTextgameTitle.setOnClickListener(this);
		mTextSettingTitle = (TextView)mView.findViewById(R.id.setting_title);
		mTextSettingTitle.setOnClickListener(this);
		mTextBaiSthiTongTitle = (TextView)mView.findViewById(R.id.bai_sthi_tong_title);
		mTestBaiSthiTongInfo = (TextView)mView.findViewById(R.id.bai_sthi_tong_info);
		mTextNameTitle = (TextView)mView.findViewById(R.id.name_title);
		mTextNewsInfo = (TextView)mView.findViewById(R.id.news_info);
		mTextNewsCountInfo = (TextView)mView.findViewById(R.id.news_count_info);
		mTextTimeInfo = (TextView)mView.findViewById(R.id.time_info);
		LayoutParams params = (LayoutParams) mTextTimeInfo.getLayoutParams();
		params.bottomMargin = mHeightManager.getLeleViewHeight30();

		mTextHealthTitle = (TextView)mView.findViewById(R.id.health_title);
		mTextCommunityTitle = (TextView)mView.findViewById(R.id.community_title);
		// Same view id as mTextgameTitle, so both fields point at one TextView.
		mTextGameTitle = (TextView)mView.findViewById(R.id.game_title);

		setTestSize();
	}
	
	/**
	 * With a null account only the "after login" hint is set. A null or empty recent list leaves
	 * every view as it was. Otherwise the unread counts of all conversations are summed, and the
	 * newest conversation supplies the name and elapsed time.
	 */
	public void updateNewMsgData(AccountModel info){
		mAccountModel = info;
		int newsCount = 0;
		if(mAccountModel != null){
			String userJid = mAccountModel.user_jid;
			List<RecentMsgModel> tempList = MessageDBHelper.queryRecentMsgList(mContext, userJid);
			if(tempList != null && tempList.size() > 0){
				// tempList is cleared only after the loop finishes. If a count query throws, the
				// list keeps its queried items, and newsCount holds only the counts summed before
				// the failure.
				try {
					List<RecentMsgModel> tmpList = new ArrayList<RecentMsgModel>();
					for (RecentMsgModel item :tempList){
						RecentMsgModel updateItem = item;
						int unreadCount = MessageDBHelper.getUnreadMsgCount(mContext, 
								item.getFriendId(), item.getGroupId(),item.getFriendType());
						updateItem.setUnreadCount(unreadCount);
						tmpList.add(updateItem);
						newsCount = newsCount+unreadCount;
					}
					
					tempList.clear();
					tempList.addAll(tmpList);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Must run before get(0) so that element is the newest conversation.
				Collections.sort(tempList, new TimeComparator());
				// 更新;
				RecentMsgModel msgModel = tempList.get(0);
	        	mContext.getString(R.string.gift_title);
	        	String nickName;
	        	// The friendType codes choose the title source. 6000 uses the account display
	        	// name, 1000 and 1111 use fixed strings, and any other value uses the group name.
	        	if (msgModel.friendType == 6000) {
	        		nickName = AccountDB.getDisplayName(mContext, msgModel.friendId, msgModel.friendId);
				}else if(msgModel.friendType==1000){  
                    nickName=mContext.getResources().getString(R.string.system_message); 
                    
	        	}else if(msgModel.friendType==1111){
	        		nickName=mContext.getResources().getString(R.string.system_dynamic); 
	        	}else {
					nickName = msgModel.groupName;
					// Only an empty group name or the text "null" is replaced by the stored
					// private-group name. Otherwise the groupName is shown as is.
					if (nickName == null || nickName.length() <= 0 || nickName.equals("null")) {
						nickName =	GroupDBHelper.getPrivateGroupInfoById(mContext, msgModel.groupId).getmGroupName();
					}
				}
	        	
				// The count badge shows only when at least one unread message exists across all
				// conversations.
				if (newsCount > 0) {
					mTextNewsCountInfo.setVisibility(View.VISIBLE);
					mTextNewsInfo.setText(mContext.getString(R.string.new_messages));
					mTextNewsCountInfo.setText(String.valueOf(newsCount));
				} else {
					mTextNewsCountInfo.setVisibility(View.GONE);
					mTextNewsInfo.setText(mContext.getString(R.string.No_new_messages));
				}
				mTextNameTitle.setText(nickName);
				setCalendarString(mContext, msgModel.sendTime, mContext.getResources().getColor(R.color.common_color_white),
						mTextTimeInfo);
			}

		}else {
			mTextTimeInfo.setText(mContext.getString(R.string.after_login));
		}
	}
	
	/**
	 * 
	 * 设置距上次消息已过去的时间
	 * 
	 * @return 返回 true:表示显示了天、小时或分钟， false:表示不足一分钟..
	 */
	private boolean setCalendarString(Context mContext, long tradeEndDate,
			int fontColor, TextView tv) {
        
		
			int color1= fontColor;
			String remDayStr = "", remHourStr = "", remMinuteStr = "";
			// xx天xx小时xx分钟前...
			String mQianlianxi = mContext.getString(R.string.qian_lianxi);
			int dayLength = 0,hourLength=0,minuteLength=0;
			int space = 1;
			boolean hasDays = false, hasHour = false, hasMinute = false;
			SpannableStringBuilder builder = null;
			long d1 = tradeEndDate;
			long d2 = System.currentTimeMillis();
			// The difference is in milliseconds. A send time in the future gives a negative
			// difference, so no unit is positive and the "nearly" text is shown.
			long diff = d2 - d1;// 这样得到的差值是毫秒级别
			// Whole days, then the leftover hours, then the leftover minutes. For example,
			// 93,780,000 ms gives 1 day (86,400,000), 2 hours (7,200,000) and 3 minutes (180,000).
			long tradeRemDay = diff / (1000 * 60 * 60 * 24);
			long tradeRemHour = (diff - (tradeRemDay * (1000 * 60 * 60 * 24)))
					/ (1000 * 60 * 60);
			long tradeRemMinute = (diff - (tradeRemDay * (1000 * 60 * 60 * 24)) - (tradeRemHour * (1000 * 60 * 60)))
					/ (1000 * 60);

			if (tradeRemDay > 0) {
				// Only values 1 to 9 get a leading "0", so 5 becomes "05" while 10 stays "10". The
				// length fields count the digits shown, including that zero.
				if (tradeRemDay < 10) {
					remDayStr = "0"
							+ tradeRemDay
							+ " "
							+ mContext.getString(R.string.day)
							+ " ";
					dayLength = String.valueOf(tradeRemDay).length()+1;
				} else {
					remDayStr = tradeRemDay
							+ " "
							+ mContext.getString(R.string.day)
							+ " ";
					dayLength = String.valueOf(tradeRemDay).length();
				}
				hasDays = true;
			}

			if (tradeRemHour > 0) {
				if (tradeRemHour < 10) {
					remHourStr = "0"
							+ tradeRemHour
							+ " "
							+ mContext.getString(R.string.xiao_shi)
							+ " ";
					hourLength = String.valueOf(tradeRemHour).length()+1;
				} else {
					remHourStr = tradeRemHour
							+ " "
							+ mContext.getString(R.string.xiao_shi)
							+ " ";
					hourLength = String.valueOf(tradeRemHour).length();
				}
				hasHour = true;
			}

			if (tradeRemMinute > 0) {
				if (tradeRemMinute < 10) {
					remMinuteStr = "0"
							+ tradeRemMinute
							+ " "
							+ mContext.getString(R.string.fen_zhong)
							+ " ";
					minuteLength = String.valueOf(tradeRemMinute).length()+1;
				} else {
					remMinuteStr = tradeRemMinute
							+ " "
							+ mContext.getString(R.string.fen_zhong)
							+ " ";
					minuteLength = String.valueOf(tradeRemMinute).length();
				}
				hasMinute = true;
			}

			// At most two units are shown, the larger first: days with hours, days with minutes
			// when hours are zero, or hours with minutes. The text begins with one space, so the
			// first number starts at index 1.
			if (hasDays) {
				if (hasHour) {
					builder = new SpannableStringBuilder(
							" " + remDayStr + remHourStr + mQianlianxi);
				} else if (hasMinute) {
					builder = new SpannableStringBuilder(" " + remDayStr
							+ remMinuteStr + mQianlianxi);
				} else {
					builder = new SpannableStringBuilder(" " + remDayStr
							+ remHourStr + mQianlianxi);
				}
			} else if (hasHour) {
				builder = new SpannableStringBuilder(" " + remHourStr
						+ remMinuteStr + mQianlianxi);
			} else if (hasMinute) {
				builder = new SpannableStringBuilder(" " + remMinuteStr + mQianlianxi);
			}
			
			// Nothing positive means less than a minute has passed, or the send time lies ahead.
			if (!hasDays&&!hasHour&&!hasMinute) {// 不足一分钟
				String info=mContext.getString(R.string.nearly);
				builder=new SpannableStringBuilder(info);
			}
	        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(color1);
	        RelativeSizeSpan sizeSpan1=new RelativeSizeSpan(1.5f);
	        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(color1);
	        RelativeSizeSpan sizeSpan2=new RelativeSizeSpan(1.5f);
	        ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(color1);
	        RelativeSizeSpan sizeSpan3=new RelativeSizeSpan(1.5f);
	        // Each highlighted number is enlarged 1.5x and recoloured. The offsets treat each unit
	        // label as one character, so a longer unit string moves the second range off its
	        // number.
	        if (hasDays) {
	        	builder.setSpan(colorSpan1, space, space+dayLength+space, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.setSpan(sizeSpan1, space, space+dayLength+space, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (hasHour) {
					builder.setSpan(colorSpan2, space+dayLength+space+1+space, space+dayLength+space+1+space+hourLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(sizeSpan2, space+dayLength+space+1+space, space+dayLength+space+1+space+hourLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else {
					builder.setSpan(colorSpan2, space+dayLength+space+1+space, space+dayLength+space+1+space+minuteLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(sizeSpan2, space+dayLength+space+1+space, space+dayLength+space+1+space+minuteLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
	        }else if (hasHour) {
	        	 builder.setSpan(colorSpan1, space, space+hourLength+space, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				 builder.setSpan(sizeSpan1, space, space+hourLength+space, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				 builder.setSpan(colorSpan3, space+hourLength+space+2, space+hourLength+space+2+space+minuteLength+space, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				 builder.setSpan(sizeSpan3, space+hourLength+space+2, space+hourLength+space+2+space+minuteLength+space, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else if (hasMinute) {
				builder.setSpan(colorSpan1, space, space+minuteLength+space, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.setSpan(sizeSpan1, space, space+minuteLength+space, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else {
				// In the "nearly" case the whole string is highlighted.
				builder.setSpan(colorSpan1, 0, mContext.getString(R.string.nearly).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.setSpan(sizeSpan1, 0, mContext.getString(R.string.nearly).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tv.setText(builder);

		// The only caller ignores this result.
		return hasMinute || hasHour || hasDays;

	}

	/**
	 * valueType 0 is TypedValue.COMPLEX_UNIT_PX, so the sizes from getFontSize are applied as raw
	 * pixels.
	 */
	private void setTestSize() {
		int textSize150 = FontManagerImpl.TEXT_LEVEL_5;
		int textSize108 = FontManagerImpl.TEXT_LEVEL_3;
		int textSize90 = FontManagerImpl.TEXT_LEVEL_2;
		// This local is a text level and hides the titleSize field inside this method.
		int titleSize = FontManagerImpl.TEXT_LEVEL_1;

		int titleTex = mFontManagerImpl.getFontSize(titleSize, false);
		
		int headerTex = mFontManagerImpl.getFontSize(textSize150, false);
    	
    	int bottomText = mFontManagerImpl.getFontSize(textSize108, false);
	    	
		int titleText = mFontManagerImpl.getFontSize(textSize90, false);
		 

    	mTextBaiSthiTongTitle.setTextSize(valueType, headerTex);
		mTestBaiSthiTongInfo.setTextSize(valueType, titleTex);
		mTextNameTitle.setTextSize(valueType, headerTex);
		mTextNewsInfo.setTextSize(valueType,titleTex);
		mTextNewsCountInfo.setTextSize(valueType, titleTex);
		mTextTimeInfo.setTextSize(valueType, titleTex);
		mTextHealthTitle.setTextSize(valueType, bottomText);
		mTextCommunityTitle.setTextSize(valueType, bottomText);
		mTextChoicenessTitle.setTextSize(valueType, titleText);
		mTextTimeTitle.setTextSize(valueType, titleText);
		mTextgameTitle.setTextSize(valueType, titleText);
		mTextSettingTitle.setTextSize(valueType, titleText);
	}

	/**
	 * Activities are started without FLAG_ACTIVITY_NEW_TASK, so the widget's context has to be an
	 * Activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.bai_shi_tong:
			String urlBaiShitong = "http://www.service-portal.example/index.php/Home/Index/portal";
			startUrl(mTextBaiSthiTongTitle.getText().toString(), urlBaiShitong);
			break;
		case R.id.msg_layout:{
			Intent msgIntent = new Intent();
			// Without an account, the message entry opens the account screen instead of the
			// contacts list.
			if(mAccountModel == null){
				msgIntent.setClass(mContext, AccountMainActivity.class);
			} else {
				msgIntent.setClass(mContext, OldManChatContactsActivity.class);
			}
			mContext.startActivity(msgIntent);
		}
			
			break;
		case R.id.health_layout:{
			// The health and choiceness entries open the same activity and differ only in the
			// TAG_NAME extra.
			Intent intent = new Intent(mContext,TheOldChoicesActivity.class);
			intent.putExtra(TheOldChoicesActivity.TAG_NAME,mContext.getString(R.string.health_calss));
			mContext.startActivity(intent);
		}
			break;
		case R.id.community_layout:
			String urlCommunity = "http://bbs.forum-host.example/forum.php";
			startUrl(mTextCommunityTitle.getText().toString(), urlCommunity);
			break;
		case R.id.choiceness_title:{
			Intent intent = new Intent(mContext,TheOldChoicesActivity.class);
			intent.putExtra(TheOldChoicesActivity.TAG_NAME,mContext.getString(R.string.choiceness));
			mContext.startActivity(intent);
		}
			break;
		case R.id.time_title:{
			Intent intent = new Intent(mContext,ImportDaysMain.class);
			mContext.startActivity(intent);
		}
			
			break;
		case R.id.game_title:
			String urlGame = "http://h.7k7k.com/category/330";
			startUrl(mTextGameTitle.getText().toString(), urlGame);
			break;
			
		case R.id.setting_title:{
			Intent intent = new Intent(mContext,OldManMine.class);
			mContext.startActivity(intent);
		}
			break;
		}
		
	}

	private void startUrl(String string, String string2) {
		CommonUtil.loadUrl(mContext, string, string2);
	}

	/**
	 * Bound to the main looper, so messages run on the UI thread whichever thread builds the
	 * panel.
	 */
	private class MyHandler extends Handler{

		public MyHandler(Looper mainLooper) {
			super(mainLooper);
		}



		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			}
		}
		
	}
}
