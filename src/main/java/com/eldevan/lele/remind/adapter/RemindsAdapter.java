/*
 * Displays reminders (Alarm objects) in a list where rows with a negative id act as section
 * headers and the rest as reminder rows. For each reminder row, getView first classifies it as
 * local, sent by the current account or received from another account. It does this by comparing
 * creator and response with the account jid read at construction. It then decorates the title,
 * loads the avatar, and fills the right-hand slot with either an arrow or a status or day-count
 * text, depending on the isShowArrow flag. Row sizes and fonts come from the application's height
 * and font managers for the given mode and are applied once per inflated view.
 */
package com.eldevan.lele.remind.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.remind.alarm.Alarm;
import com.eldevan.lele.remind.util.AlarmUtil;

import java.util.Calendar;
import java.util.List;

public class RemindsAdapter extends BaseAdapter {
	
	private String TAG = "RemindsAdapter";
    private Context mContext;
    /**
     * The caller's list is stored as given, not copied, so later changes to it show up here until
     * updateListData replaces it; null counts as empty in getCount.
     */
    private List<Alarm> mBindList = null;
    private boolean mIsShowArrow;
    private HeightManager.LELE_MODE mLeleMode;
    private FontManagerImpl mFontManagerImpl;
    private int mListTiteSize;
    private int mListHintSize;
    private int mListHeight;
    private int mListMargin;
    private AccountController mController;
    /**
     * Read once in the constructor; msgType compares creators against its user_jid, so a different
     * account needs a new adapter.
     */
    private AccountModel mAccountModel;
    /**
     * Suffix appended to the day count, for example "3" followed by this string.
     */
    private final String mDayStr;
    private int mListIconHeight;
    private ViewHolder viewHolder;
    private HeightManager mHeightManager;
    
    public RemindsAdapter(Context context, List<Alarm> list, boolean isShowArrow, HeightManager.LELE_MODE mode) {
        mContext = context;
        mBindList = list;
        mIsShowArrow = isShowArrow;
        mLeleMode = mode;
        mController = AccountController.getInstance(mContext);
        mAccountModel = mController.getAccountInfo(mContext,false);
        mFontManagerImpl = TheApplication.mFontManager;
        mListTiteSize = mFontManagerImpl.getLeleListTitleSize(mLeleMode);
        mListHintSize = mFontManagerImpl.getLeleListHintSize(mLeleMode);
        mHeightManager = TheApplication.mHeightManager;
        mListHeight = (int) mHeightManager.getLeleMsgListHeight(mLeleMode);
        mListIconHeight = mHeightManager.getLeleIconHeight(mLeleMode);
        mListMargin = mHeightManager.getLeleLeftMargin(mLeleMode);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        mDayStr = mContext.getString(R.string.day);
    }
    
    
    
    public void updateListData(List<Alarm> list){
        // Null or empty input stores null rather than an empty list, and getCount then reports
        // zero.
        if(null != list && list.size() > 0){
            this.mBindList = list;
        }else{
            this.mBindList = null;
        }
        
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == mBindList ? 0 : mBindList.size();
    }

    @Override
    public Alarm getItem(int position) {
        // Valid only for positions below getCount; with a null list this call cannot succeed.
        return mBindList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
	public int getViewTypeCount() {
		// Header and reminder rows share one layout and switch between listTitle and itemRy by
		// visibility, so a single view type lets any recycled view serve either kind.
		return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Alarm info = mBindList.get(position);
        int msgType = 0;// 0发送普通订阅,1发送市场订阅,2接收市场订阅
        // Only positive-id rows whose creator differs from response are treated as shared: msgType
        // is 1 when the current account is the creator and 2 otherwise. Rows with equal creator
        // and response stay 0.
        if (info.id > 0 && !info.creator.equals(info.response)) {
            msgType = info.creator.equals(mAccountModel.user_jid) ? 1 : 2;
        }
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.remind_list_item, null);
            viewHolder.listTitle = (TextView) convertView.findViewById(R.id.remind_list_title_item);
            viewHolder.tvBirthday = (TextView) convertView.findViewById(R.id.friend_birthday);
            viewHolder.tvDays = (TextView) convertView.findViewById(R.id.arrow_or_day);
            viewHolder.tvArrow = (ImageView) convertView.findViewById(R.id.arrow);
            
            viewHolder.tvBirthday.setTextSize(TypedValue.COMPLEX_UNIT_PX, mListHintSize);
            viewHolder.tvDays.setTextSize(TypedValue.COMPLEX_UNIT_PX, mListHintSize);
            
            viewHolder.itemRy = (RelativeLayout) convertView.findViewById(R.id.remind_list_item_ry);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.friend_icon);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.friend_name);
            
            viewHolder.itemRy.getLayoutParams().height = mListHeight;
            viewHolder.itemRy.setPadding(mListMargin, 0, mListMargin, 0);
            // The date header is half a row tall and the arrow icon is 40 percent of the row
            // height; with a 120 px row that gives 60 px and 48 px.
            viewHolder.listTitle.getLayoutParams().height = (int)(mListHeight * 0.5);
            viewHolder.listTitle.setPadding(mListMargin, 0, mListMargin, 0);
            viewHolder.listTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mListTiteSize);
            RelativeLayout.LayoutParams iconParam = (RelativeLayout.LayoutParams) viewHolder.imageView
    				.getLayoutParams();
    		iconParam.height = mListIconHeight;
    		iconParam.width = mListIconHeight;
    		RelativeLayout.LayoutParams arrowParam = (RelativeLayout.LayoutParams) viewHolder.tvArrow.getLayoutParams();
    		arrowParam.height = (int) (mListHeight * 0.4);
    		arrowParam.width = (int) (mListHeight * 0.4);
            viewHolder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mListTiteSize);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
            
        }
        // Negative ids mark header rows: only the title text is shown, and the row view is
        // disabled.
        if (info.id < 0) {
            viewHolder.listTitle.setVisibility(View.VISIBLE);
            convertView.setEnabled(false);
            viewHolder.listTitle.setText(info.title);
            viewHolder.itemRy.setVisibility(View.GONE);
        } else {
            viewHolder.itemRy.setVisibility(View.VISIBLE);
            viewHolder.listTitle.setVisibility(View.GONE);
            // Re-enabled because a recycled view may previously have been a disabled header row.
            convertView.setEnabled(true);
            
            String title = info.title;
            // Shared titles become the string_come_from format, filled with an issue or come label
            // and the peer's display name followed by the original title in parentheses. The peer
            // is response for sent items and creator for received ones.
            if (msgType == 1) {
                title = mContext
                        .getString(
                                R.string.string_come_from,
                                mContext.getString(R.string.string_issue),
                                AccountDB.getDisplayName(mContext,
                                        info.response, info.response) + "("
                                        + title + ")");
            } else if (msgType == 2) {
                title = mContext
                        .getString(
                                R.string.string_come_from,
                                mContext.getString(R.string.string_come),
                                AccountDB.getDisplayName(mContext, info.creator,
                                        info.creator) + "(" + title + ")");
            }
            viewHolder.tvTitle.setText(title);
            // An alertTime of -1 hides the time line; the text is still set in either case.
            if(info.alertTime == -1){
                viewHolder.tvBirthday.setVisibility(View.GONE);
            }else{
                viewHolder.tvBirthday.setVisibility(View.VISIBLE);
            }
            viewHolder.tvBirthday.setText(info.getTimeString(mContext));
            
            int iconId = 0;
            if (info.type == AlarmUtil.ALARM_TYPE_CLOCK) {
                if (msgType == 1) {
                    iconId = AccountDB.getIconIdByUserId(mContext,
                            info.response);
                    AccountController.getAccountAvatar(iconId);
                } else if (msgType == 2) {
                    iconId = AccountDB.getIconIdByUserId(mContext, info.creator);
                    AccountController.getAccountAvatar(iconId);
                } else if (info.isRemind) {
                    
                }
            } else {// 普通提醒
                if (info.isRemind) {
                    
                }
            }
            // The avatar is loaded for the response account whatever the msgType is.
            BitmapUtil.getBitMapFromSdCard(mContext, viewHolder.imageView, info.response, 2);
            
            if (mIsShowArrow) {
                // 显示右箭头
                viewHolder.tvDays.setVisibility(View.GONE);
                viewHolder.tvArrow.setVisibility(View.VISIBLE);
            } else {
                // 显示日期
                viewHolder.tvArrow.setVisibility(View.GONE);
                viewHolder.tvDays.setVisibility(View.VISIBLE);
                
                // Received shares with shareStatus 2 or 3 show the activated label instead of a
                // day count.
                if ((msgType == 2 && info.shareStatus == 2)
                        || (msgType == 2 && info.shareStatus == 3)) {//【好友已开通】
                    viewHolder.tvDays.setText(R.string.old_market_actived_btn);
                } else {
                    if (msgType == 1) {
                        // 显示发送数据已经查看
                        viewHolder.listTitle.setVisibility(View.VISIBLE);
                        if (position == 0) {
                            viewHolder.listTitle
                                    .setText(Alarm.getTime(mContext,
                                            info.createTime));
                        } else if (info.createTime == mBindList
                                .get(position - 1).createTime) {
                            viewHolder.listTitle.setVisibility(View.GONE);
                        } else {
                            viewHolder.listTitle
                                    .setText(Alarm.getTime(mContext,
                                            info.createTime));
                            viewHolder.listTitle.setVisibility(View.VISIBLE);
                        }
                        // shareStatus 5 shows the not-seen label, and every other value shows the
                        // seen label.
                        if (info.shareStatus == 5) {
                            viewHolder.tvDays
                                    .setText(R.string.Share_not_see);
                        } else {
                            viewHolder.tvDays.setText(R.string.Share_see);
                        }
                        
                    } else {
                        // If getGapDay returns 3, the text is "3" followed by mDayStr. A negative
                        // gap, or an alertTime already earlier than now even with a gap of zero or
                        // more, shows the finished label instead.
                        int days = Alarm.getGapDay(System.currentTimeMillis(),info.alertTime );
                        String result = String.valueOf(days) + mDayStr;
                        if (days < 0) {
                            String hStr = mContext.getResources().getString(R.string.hadFinished); 
                            result = hStr;
                        }else if(info.alertTime<System.currentTimeMillis()){
                            result = mContext.getResources().getString(R.string.hadFinished);
                        }
                        viewHolder.tvDays.setText(result);
                    }
                }
                
            }
            
        }
        return convertView;
    }
    
    /**
     * Row views are looked up once per inflated view and kept in its tag, so recycled views skip
     * the findViewById calls.
     */
    public static final class ViewHolder {
        private ImageView tvArrow;// 列表提示图片
        private RelativeLayout itemRy;// 列表大布局
        private TextView tvDays;// 剩余的天数
        private TextView listTitle;// 列表标题头
        private TextView tvBirthday; // 生日日历
        private TextView tvTitle;// 标题
        private ImageView imageView;// 头像
    }
    
   
}
