package com.eldevan.lele.msg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.contacts.CharacterParser;
import com.eldevan.lele.msg.extras.MsgModel;
import com.eldevan.lele.msg.extras.RecentMsgModel;
import com.eldevan.lele.qinjia_im.QinjiaConstants;
import com.eldevan.lele.utils.CommonUtil;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows of recent conversations. The row icon, and for some types the text and time, depend on the
 * friend type.
 */
public class MsgListByTypeAdapter extends BaseAdapter {
	 
	/** UI */
	private Context mContext;
	private FontManagerImpl mFontManager;
	/** 高度管理器 */
	private HeightManager mHeightManager;
	private int mTimeSize;
	private int mTitleSize;
	private int mHintSize; 
	private int mPadding24;
	private int mPadding30;
	private int mPadding40;
	
	private int mViewHeight144;
	private int mViewHeight192;
	/** 数据 */
	public List<RecentMsgModel> mNewsList = new ArrayList<RecentMsgModel>();
	private ArrayList<String> downloadingGroupIds = new ArrayList<String>(); 
	private HashMap<String, WeakReference<Bitmap>> mBitmapMap = new HashMap<String, WeakReference<Bitmap>>();
	private Handler mHandle = new Handler();
	private LayoutInflater layoutInflater;
	private HeightManager.LELE_MODE mMode;
	
	public MsgListByTypeAdapter(Context context, HeightManager.LELE_MODE mode, List<BindshipModel> modelList) { 
		this.mContext = context;
		this.mMode = mode;
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mFontManager = TheApplication.mFontManager;
		mTitleSize = mFontManager.getLeleListTitleSize(mode);
		mHintSize = mFontManager.getLeleTitleBottomSize(mode);
		mTimeSize = mFontManager.getLeleListTimeSize(mode);
		mHeightManager = TheApplication.mHeightManager;
		mPadding24 = mHeightManager.getLeleViewHeight24();
		mPadding30 = mHeightManager.getLeleViewHeight30();
		mPadding40 = mHeightManager.getLeleViewHeight40();
		mViewHeight144 = mHeightManager.getLeleViewHeight144();
		mViewHeight192 = mHeightManager.getLeleViewHeight192();

		// Parent mode enlarges title and hint text by 4/3 with integer division: 30 px becomes 40,
		// 31 px becomes 41.
		if (mMode == HeightManager.LELE_MODE.Parent) {
			mTitleSize = mTitleSize * 4 / 3;
			mHintSize = mHintSize * 4 / 3;
		}
	}
	/**
	 * A position at or past the end is ignored.
	 */
	public synchronized void removeItem(int pos){
		if(pos < mNewsList.size()){
			mNewsList.remove(pos);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Replaces the contents in place, so the list object the adapter holds stays the same. A null
	 * or empty argument clears the list.
	 */
	public synchronized void updateMessages(final List<RecentMsgModel> msgs) {
		mNewsList.clear();
		if (msgs != null && msgs.size() > 0) {
			mNewsList.addAll(msgs);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mNewsList != null ? mNewsList.size() : 0;
	}

	@Override
	public RecentMsgModel getItem(int position) {
		return mNewsList != null ? mNewsList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.familymessage_item, null);  
			holder = new ViewHolder();
			holder.mMsgLy = (LinearLayout) convertView.findViewById(R.id.ly_message);
			holder.mTitleRl = (RelativeLayout) convertView.findViewById(R.id.title_layout);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			holder.mInfo = (TextView) convertView.findViewById(R.id.info);
			holder.mInfoUnread = (TextView) convertView.findViewById(R.id.info_unread);
			holder.mTime = (TextView) convertView.findViewById(R.id.time);
			holder.mPreview = (ImageView) convertView.findViewById(R.id.preview);
			holder.mSelectBtn = (Button) convertView.findViewById(R.id.select_image);
			holder.mItem = (LinearLayout) convertView.findViewById(R.id.msg_item_layout);
			holder.mIcon = (RelativeLayout) convertView.findViewById(R.id.icon_layout);
			holder.mSendStatus = (ImageView) convertView.findViewById(R.id.send_status_image);
			// Sizes are applied only when a row is inflated. Recycled rows keep them, since all
			// the values are fixed in the constructor.
			holder.mItem.setPadding(mPadding30, 0, mPadding40, 0);
			holder.mItem.getLayoutParams().height = mViewHeight192;
			
			LinearLayout.LayoutParams iconLp = (LinearLayout.LayoutParams) holder.mIcon.getLayoutParams();
			iconLp.rightMargin = mPadding24;
			iconLp.width = mViewHeight144;
			iconLp.height = mViewHeight144;
			
			holder.mMsgLy.setPadding(0, mPadding24, 0, mPadding24);

			LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) holder.mSendStatus.getLayoutParams();
			// The send-status icon is a square the size of the hint text, so it lines up with the
			// message line.
			imageParams.height = mHintSize;
			imageParams.width = mHintSize;
			
			holder.mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
			holder.mInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHintSize);			
			holder.mTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTimeSize);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag(); 
		}
		RecentMsgModel model = mNewsList.get(position);

		// A draft takes precedence over the last message, and no send status is shown for it.
		String draftContent = model.getMsgDraftContent();
		if (draftContent != null && draftContent.length() > 0) {
			String showDraftContent = mContext.getString(R.string.message_draft_content, draftContent);
			// The span runs from 0 to the length of the text before the draft. This assumes the
			// draft is the last part of the formatted string: 13 characters in all with a
			// 5-character draft gives 8.
			SpannableString spanString = CommonUtil.changeTextColor(showDraftContent, mContext.getResources().getColor(R.color.common_color_red), 0, 0,
					showDraftContent.length() - draftContent.length());
			holder.mInfo.setText(spanString);
			holder.mSendStatus.setVisibility(View.GONE);
		} else {
			String content = model.getMsgContent();
			if (content != null && content.length() > 0) {
				holder.mInfo.setText(content);
				int sendStatus = model.getSendState();
				// 0: failed, 1: sent, 2: sending
				switch (sendStatus) {
				case MsgModel.SEND_FAIL:
					holder.mSendStatus.setBackgroundResource(R.drawable.msg_send_fail);
					holder.mSendStatus.setVisibility(View.VISIBLE);
					break;
				case MsgModel.SEND_SUCCESS:
					holder.mSendStatus.setVisibility(View.GONE);
					break;
				case MsgModel.SEND_ING:
					holder.mSendStatus.setBackgroundResource(R.drawable.msg_send_ing);
					holder.mSendStatus.setVisibility(View.VISIBLE);
					break;
				}
			} else {
				holder.mSendStatus.setVisibility(View.GONE);
				// A single space is set instead of an empty string.
				holder.mInfo.setText(" "); 
			}
		}
		if (model.getUnreadCount() > 0) {
			holder.mInfoUnread.setVisibility(View.VISIBLE);
			holder.mInfoUnread.setText(String.valueOf(model.getUnreadCount()));
		} else {
			holder.mInfoUnread.setVisibility(View.GONE);
		}
		String title = model.getDisplayName();
		holder.mTitle.setText(title);
		holder.mTime.setText(TimeUtil.getChatTime(mContext, model.getSendTime()));
		if (model.getFriendType() == MsgModel.ACTION_GOTYE_CHAT_GROUP) {
			// Loads the icon by group ID. The background set below may then replace it.
			BitmapUtil.getBitMapFromSdCard(mContext, holder.mPreview, model.getGroupId(), 2);
			if(model.getGroupType() == QinjiaConstants.OWNER_TYPE_PRIVATE){
				// Takes the first pinyin letter of the title's first character, so the title must
				// not be empty.
				char fristChar = CharacterParser.getCharPinYin(title.charAt(0)).charAt(0);
				holder.mPreview.setBackgroundColor(CommonUtil.getIconBgResourcesId(mContext,fristChar));
			}else{	 
				final String iconDownUrl = model.getGroupIconUrl();
				final String groupId = model.getGroupId();
				
				Bitmap bitmap = null;
				// Lookup order: the weak memory cache, then the file cache, then a placeholder
				// while the icon downloads.
				WeakReference<Bitmap> wbit = mBitmapMap.get(groupId);
				if (wbit != null) {
					bitmap = wbit.get();
				}
				
				if (bitmap != null) {
					holder.mPreview.setBackgroundDrawable(new BitmapDrawable(bitmap));
				} else { 
					/** 从文件缓存中读取 */
					bitmap = CommonUtil.getPictureCatch(mContext, groupId);
					if (bitmap != null) {
						holder.mPreview.setBackgroundDrawable(new BitmapDrawable(bitmap));
						mBitmapMap.put(groupId, new WeakReference<Bitmap>(bitmap));
					} else { 
						holder.mPreview.setBackgroundResource(R.drawable.icon_group_chat);
						// An ID stays listed while its download is pending, so scrolling past the row
						// does not start it again.
						if(iconDownUrl != null && iconDownUrl.length() > 0 && !downloadingGroupIds.contains(groupId)){
							try {
								downloadingGroupIds.add(groupId);
								if(getApi() != null){
									getApi().downloadRes(iconDownUrl, null, new GotyeProgressListener(){
										ByteArrayOutputStream bout = new ByteArrayOutputStream();
										@Override
										public void onProgressUpdate(String appKey, String username, String resID,
												String path, long totalByte, long downloadByte, byte[] data, int offset,
												int len) {
											bout.write(data, offset, len);
										}
										
										@Override
										public void onDownloadRes(String appKey, String user, String downloadUrl, String path, int resultCode) {
											final byte[] data = bout.toByteArray(); 
											final Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
											// The Handler was created on the thread that built the
											// adapter. The map, the pending list and the refresh
											// are all changed there. The refreshed row then finds
											// the icon in the memory cache.
											mHandle.post(new Runnable() {
												public void run() {
													mBitmapMap.put(groupId, new WeakReference<Bitmap>(bmp));
													downloadingGroupIds.remove(groupId);
													notifyDataSetChanged();
												}
											});
											// The raw bytes go to the file cache whatever the
											// result code, and even if decoding gave null.
											CommonUtil.addPictureCatch(mContext, groupId, data);
										}
									});
								}
							} catch (IOException e) { 
								e.printStackTrace();
							}
						}
					}
				}
			}
		}else if(model.getFriendType() == 1111){
			holder.mPreview.setBackgroundResource(R.drawable.icon_message_moment);
			holder.mInfo.setText(R.string.string_your_friend_has_new_dynamic);
			// Moment rows always show the current time, not a send time.
			holder.mTime.setText(TimeUtil.getTime());
		} else if(model.getFriendType() == MsgModel.ACTION_GOTYE_NOTIFY || model.getFriendType() == 1000){
			if(model.getFriendType() == 1000){
				holder.mPreview.setBackgroundResource(R.drawable.ruyi_child_small_icon);
			}else{
				holder.mPreview.setBackgroundResource(R.drawable.icon_group_chat);
			}				
		}else {
			BitmapUtil.getBitMapFromSdCard(mContext, holder.mPreview, model.getFriendId(), 2);
		}		
		return convertView;
	}

	public class ViewHolder {
		private LinearLayout mInfoLy;
		private LinearLayout mMsgLy;
		private RelativeLayout mTitleRl;
		private TextView mTitle;
		private TextView mInfo;
		public TextView mInfoUnread;
		private TextView mTime;
		private ImageView mPreview;
		private ImageView mSendStatus;
		private Button mSelectBtn;
		private LinearLayout mItem; 
		private RelativeLayout mIcon;
	}

	/**
	 * Returns null when no user is current. Callers must check before downloading.
	 */
	public static GotyeAPI getApi(){
		return TheApplication.curUsername == null ? null : TheApplication.curUsername.getApi();
	} 
}
