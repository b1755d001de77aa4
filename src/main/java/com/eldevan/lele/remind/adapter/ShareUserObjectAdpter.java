/*
 * Backs a list of bound users, followed by an add entry and optionally a delete entry, each of
 * which is told apart only by its userJid matching ADD_MEMBER or DEL_MEMBER. The static helpers
 * build the default list of self, add and optional delete, and callers later replace it with
 * updateListData, shrink it with removeUser, or feed icon data through updateUserMap. getView
 * fills the name and the edit-mode delete button of each real user and hands the head view to
 * BitmapUtil. When mMapInfo holds an icon URL for that user, it also downloads the icon through
 * the Gotye API, decodes it on mHandler and draws it only into a holder still showing that user.
 */
package com.eldevan.lele.remind.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.gotye.api.Gotye;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeProgressListener;
import com.gotye.api.bean.GotyeUser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareUserObjectAdpter extends BaseAdapter {
    private Context context;
    private List<BindshipModel> mUserList = null;
	/**
	 * Sentinel jids that getItemViewType and getView compare against; a real user whose jid equals
	 * either string would be drawn as that button.
	 */
	public final static String ADD_MEMBER = "addMember";
	public final static String DEL_MEMBER = "delMember";
	private String TAG = "ShareUserObjectAdpter";
	/**
	 * Flipped by performClick; while true, each real user row shows mButClick.
	 */
	private boolean isEditMember = false;
	
	/**
	 * Stays null when no account info exists at construction, and then no icon download is
	 * started.
	 */
	private GotyeAPI mGotyeAPI;
	/**
	 * Keyed by userJid and replaced as a whole by updateUserMap; while it is empty, getView never
	 * starts a download.
	 */
	private Map<String, GotyeUser> mMapInfo = new HashMap<String, GotyeUser>();
	/**
	 * Maps a userJid to the last ViewHolder bound for it. The icon download callback draws into
	 * the stored holder only while that holder still shows the same jid.
	 */
	private Map<String, ViewHolder> mViewHolderMap = new HashMap<String, ViewHolder>();
	/**
	 * Built with the no-argument Handler constructor, so posted runnables run on the looper of the
	 * thread that created the adapter.
	 */
	private Handler mHandler = new MyHandler();
	public class ViewHolder {
	    ImageView mGroupHost;
	    /**
	     * Rewritten on every bind, including sentinel rows, so a late download callback can tell
	     * whether this holder still shows its user.
	     */
	    String jid = null;
        ImageView mImgHead = null; // 用户头像
        TextView mTxtName = null; // 用户名称
        ImageView mButClick = null;// 删除按钮
    }

	private static class MyHandler extends Handler {
      public MyHandler(){
         super();
      }

      @Override
	  public void handleMessage(Message msg) {
		 int what = msg.what;
      }
	};
	
	/**
	 * The list is stored as given, so the caller's later changes to it appear after
	 * notifyDataSetChanged.
	 */
	public ShareUserObjectAdpter(Context context, List<BindshipModel> userList) {
		this.context = context;
		this.mUserList = userList;
		AccountModel mAccountModel =TheApplication.mAccountController.getAccountInfo(context,false);
		if (mAccountModel !=null){
			mGotyeAPI = Gotye.getInstance().makeGotyeAPIForUser(mAccountModel.user_jid);
		}
	}

	/**
	 * Removes only the first element that is equal under BindshipModel.equals, holding the list's
	 * monitor, and notifies even when nothing matched.
	 */
	public void removeUser(BindshipModel kicked) {
        if (mUserList != null) {
            synchronized (mUserList) {
                for (int i = 0; i < mUserList.size(); i++) {
                	BindshipModel o = mUserList.get(i);
                    if (o.equals(kicked)) {
                        mUserList.remove(i);
                        break;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }
	
	/**
	 * With a null account, only the three label fields are set, each to R.string.remind_self.
	 */
	public static BindshipModel getMySelf( AccountModel accountModel, Context ctx ){
		BindshipModel mySelf = new BindshipModel();
		if(accountModel!=null){
			mySelf.userJid = accountModel.user_jid;
			mySelf.setImei(accountModel.user_jid);
			mySelf.iconResLocal = accountModel.icon;
		}
		mySelf.peer_nickname = ctx.getString(R.string.remind_self);
		mySelf.remark=ctx.getString(R.string.remind_self);
		mySelf.name_srtLetters=ctx.getString(R.string.remind_self);
		return mySelf;
	}
	
	public static BindshipModel getIsAddBind(boolean isAdd){
		BindshipModel model = new BindshipModel();
		if ( isAdd ){
			model.userJid = ADD_MEMBER;
		} else {
			model.userJid = DEL_MEMBER;
		}
		return model;
	}
	
	/**
	 * For example, a non-null account with isHaveDel true gives [self, add, delete], while a null
	 * account with false gives just [add].
	 */
	public static List<BindshipModel> getIsMySelfBindList(AccountModel accountModel, boolean isHaveDel, Context mContext){
		List<BindshipModel> defBindList = new ArrayList<BindshipModel>();
		if (accountModel != null){
			defBindList.add(getMySelf(accountModel, mContext));
		}
		defBindList.add(getIsAddBind(true));
		if (isHaveDel){
			defBindList.add(getIsAddBind(false));
		}
		return defBindList;
	}

	public void updateListData(List<BindshipModel> mUserList) {
		if (this.mUserList == null) {
			this.mUserList = mUserList;
		} else {
			// Locks the old list so the swap waits for a removeUser already iterating it.
			synchronized (this.mUserList) {
				this.mUserList = mUserList;
			}
		}
		notifyDataSetChanged();
    }
	
	/**
	 * Copies the entries into the adapter's own map, so later changes to the passed map are not
	 * seen.
	 */
	public synchronized void updateUserMap(Map<String, GotyeUser> map) {
		mMapInfo.clear();
		mMapInfo.putAll(map);
		notifyDataSetChanged();
	}
	
	
	public void performClick() {
        isEditMember = !isEditMember;
        notifyDataSetChanged();
    }

    public boolean isEditMember() {
        return isEditMember;
    }

	@Override
	public int getCount() {
		return mUserList == null ? 0 : mUserList.size();
	}

	@Override
	public BindshipModel getItem(int position) {
		return mUserList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The jid must be non-null because equals is called on it; the result is 0 for a user, 1
		// for add and 2 for delete, within the three types of getViewTypeCount.
		BindshipModel model = getItem(position);
		String userName = model.getUserJid();
		if (userName.equals(DEL_MEMBER))
			return 2;
		else if (userName.equals(ADD_MEMBER))
			return 1;
		else
			return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	@SuppressWarnings("deprecation")
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_group_member_item, null);
			viewHolder.mGroupHost= (ImageView) convertView.findViewById(R.id.group_host);
			viewHolder.mImgHead = (ImageView) convertView
					.findViewById(R.id.group_member_userhead);
			viewHolder.mTxtName = (TextView) convertView
					.findViewById(R.id.group_member_username);
			viewHolder.mButClick = (ImageView) convertView
					.findViewById(R.id.group_member_click);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final BindshipModel mUser= mUserList.get(position);	
		final String userjid = mUser.userJid;
		// Set before branching so that a sentinel row reusing this holder also makes pending
		// downloads for the previous user skip drawing.
		viewHolder.jid = userjid;
		String nickName = mUser.getDisplayName();
		int  iconUrl = mUser.iconResLocal;
		
		if (userjid.equals(ADD_MEMBER)) {
			viewHolder.mImgHead.setBackgroundResource(R.drawable.im_add_friend_selector);
			viewHolder.mGroupHost.setVisibility(View.GONE);
			viewHolder.mTxtName.setText("");
			viewHolder.mButClick.setVisibility(View.GONE);
		} else if (userjid.equals(DEL_MEMBER)) {
			viewHolder.mImgHead.setBackgroundResource(R.drawable.im_minus_friend_selector);
			viewHolder.mGroupHost.setVisibility(View.GONE);
			viewHolder.mTxtName.setText("");
			viewHolder.mButClick.setVisibility(View.GONE);
		} else {
			// The last holder bound for a jid wins, and the download callback looks it up here.
			mViewHolderMap.put(mUser.userJid, viewHolder);
			if (nickName != null && nickName.length() > 0) {
				viewHolder.mTxtName.setText(nickName);
			} else {
				// Falls back to the raw jid when the display name is null or empty.
				viewHolder.mTxtName.setText(userjid);
			}
			if (isEditMember){
				viewHolder.mButClick.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mButClick.setVisibility(View.GONE);
			}
			try{
				if(Integer.valueOf(iconUrl)!=null){
				}
			} catch(Exception e){
			}
			BitmapUtil.getBitMapFromSdCard(context, viewHolder.mImgHead, userjid, 2);
			
			// A download needs all of these: a non-empty map, an entry for this jid, a non-empty
			// icon URL and a Gotye API.
			if (mMapInfo != null && ! mMapInfo.isEmpty())  {
				final String userJid = mUserList.get(position).userJid;
				GotyeUser userGotu = mMapInfo.get(userJid);
				if (userGotu == null) {
					BitmapUtil.getBitMapFromSdCard(context, viewHolder.mImgHead, userjid, 2);
				} else {
					if (mGotyeAPI != null && userGotu.getUserIcon() != null && userGotu.getUserIcon().length() != 0) {
						Log.d(TAG, "URL =　" + userGotu.getUserIcon() + ",name=" + userGotu.getUsername());
						try {
							mGotyeAPI.downloadRes(userGotu.getUserIcon(),null, new GotyeProgressListener() {
										// One buffer per request collects every chunk reported by
										// onProgressUpdate.
										ByteArrayOutputStream bout = new ByteArrayOutputStream();

										@Override
										public void onProgressUpdate(String appkey, String username, String resid, String localPath, long totalBytes, 
												long transBytes, byte[] buffer, int start, int length) {
											bout.write(buffer, start, length);
										}

										@Override
										public void onDownloadRes(String appkey, String username,
												final String dowrlnloadUrl, String localPath, int status) {
											// Decoding and drawing are posted to mHandler so the
											// views are touched on its thread.
											mHandler.post(new Runnable() {
												public void run() {
													byte[] data = bout.toByteArray();
													// decodeByteArray returns null for bytes it cannot
													// decode, which sends the row back to BitmapUtil's
													// picture.
													final Bitmap icon = BitmapFactory.decodeByteArray(data,0,data.length);
													final ViewHolder holder = mViewHolderMap.get(userJid);
													// The holder may have been recycled for another user
													// while downloading; drawing happens only if it
													// still shows userJid.
													final boolean bound = holder != null && userJid.equals(holder.jid);
													if (icon == null) {
														Log.e(TAG, "**icon == null** dowrlnloadUrl=" + dowrlnloadUrl);
														if (bound) {
															BitmapUtil.getBitMapFromSdCard(context, holder.mImgHead, userjid, 2);
														}
													} else {
														Log.e(TAG, "**icon is not null*dowrlnloadUrl=" + dowrlnloadUrl);
														BitmapDrawable bd = new BitmapDrawable(icon);
														if (bound) {
															holder.mImgHead.setBackgroundDrawable(bd);
														}
														// Saved under the jid even when no row shows it now.
														BitmapUtil.saveFile(icon, userJid);
													}
												}
											});
										}
									});
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return convertView;
	}
}
