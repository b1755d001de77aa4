/*
 * Shows gift comments as rows with an avatar, a display name, a relative time and the comment
 * text. Each bind reads the avatar from local storage by user jid. If the user is not in
 * mUserIdList and updateUserMap has supplied a GotyeUser with an icon resource, the icon is
 * downloaded through the GotyeAPI chunk by chunk. The download is then decoded, saved under the
 * jid, and the list is refreshed so the next bind reads the saved file. Download results go
 * through mHandler before they touch mUserIdList or the adapter.
 */
package com.eldevan.lele.gift.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.CommentModel;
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

public class CommentAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<CommentModel> mCommentList;
    private String TAG = "CommentAdapter";
    /**
     * User info keyed by user jid, as supplied by updateUserMap.
     */
    private Map<String, GotyeUser> mMapInfo = new HashMap<String, GotyeUser>();
    /**
     * Jids whose icon download has finished. The jid is added even when decoding fails, so once a
     * download finishes, no new download starts for that jid.
     */
    private List<String> mUserIdList = new ArrayList<String>();
    /**
     * Stays null when no account is found, and then no downloads are started.
     */
    private GotyeAPI mGotyeAPI;

    /**
     * Captured once at construction, so every relative time is measured from when the adapter was
     * made, not from each bind.
     */
    private long mCurrentMill;
    private int mItemHeight;
    private Handler mHandler = null;

    public CommentAdapter(Context context, int itemHeight) {
        mCommentList = new ArrayList<CommentModel>();
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mItemHeight = itemHeight;
        mCurrentMill = System.currentTimeMillis();
        // The account is read only here, so a login after construction is not picked up.
        AccountModel mAccountModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
        if (mAccountModel != null) {
            mGotyeAPI = Gotye.getInstance().makeGotyeAPIForUser(mAccountModel.user_jid);
        }
        mHandler = new MyHandler();
    }

    public void updataList(List<CommentModel> commlist) {
        // The list is stored by reference. A null list is allowed and shows zero rows.
        mCommentList = commlist;
        this.notifyDataSetChanged();
    }

    public synchronized void updateUserMap(Map<String, GotyeUser> map) {
        // The map must not be null. putAll copies the entries, so later changes to the caller's
        // map are not seen.
        mMapInfo.clear();
        mMapInfo.putAll(map);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return mCommentList == null ? 0 : mCommentList.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodel viewHodel;
        if (convertView == null) {
            viewHodel = new ViewHodel();
            convertView = mInflater.inflate(R.layout.gift_details_comment_list_item, null);
            viewHodel.mCommentLayout = (LinearLayout) convertView.findViewById(R.id.gift_details_comment_layout);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHodel.mCommentLayout.getLayoutParams();
            layoutParams.height = mItemHeight;
            viewHodel.mCommentIcon = (ImageView) convertView.findViewById(R.id.gift_details_comment_icon);
            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) viewHodel.mCommentIcon.getLayoutParams();
            // The avatar is a square half the row height, so a 120 px row gives a 60 px icon.
            int widSize = mItemHeight / 2;
            iconParams.width = widSize;
            iconParams.height = widSize;
            viewHodel.mCommentName = (TextView) convertView.findViewById(R.id.gift_details_comment_name);
            viewHodel.mCommentDate = (TextView) convertView.findViewById(R.id.gift_details_comment_date);
            viewHodel.mCommentContent = (TextView) convertView.findViewById(R.id.gift_details_comment_content);
            convertView.setTag(viewHodel);
        } else {
            viewHodel = (ViewHodel) convertView.getTag();
        }
        CommentModel bean = mCommentList.get(position);
        String userNickname = bean.getUserNickname();
        // Falls back to the user jid when the nickname is null, empty or the literal text "null".
        viewHodel.mCommentName.setText((userNickname == null || userNickname.length() == 0 || userNickname.equals("null")) ? bean.getUserJid() : userNickname);
        viewHodel.mCommentContent.setText(bean.getCommentContent());
        String mGiftListTime = TimeUtil.getChatTime2(mContext, bean.getCommentDate(), mCurrentMill);
        viewHodel.mCommentDate.setText(mGiftListTime);
        // Reads from storage on every bind. If no bitmap comes back, setImageBitmap(null) clears
        // the icon.
        Bitmap bitmap = BitmapUtil.GetBitmapFromSdCard(mContext, bean.getUserJid());
        viewHodel.mCommentIcon.setImageBitmap(bitmap);
        final String userJid = bean.userJid;
        // 刷新
        if (mUserIdList.contains(userJid) || mMapInfo == null || mMapInfo.isEmpty()) {
            return convertView;
        }
        GotyeUser user = mMapInfo.get(userJid);
        // A download needs an API instance, a known user and a non-empty icon resource.
        if (mGotyeAPI == null || user == null || user.getUserIcon() == null || user.getUserIcon().length() == 0) {
            return convertView;
        }
        try {
            mGotyeAPI.downloadRes(user.getUserIcon(), null, new GotyeProgressListener() {
                // Each download has its own buffer, and chunks are appended in the order the
                // callbacks arrive.
                ByteArrayOutputStream bout = new ByteArrayOutputStream();

                @Override
                public void onProgressUpdate(String appkey,
                        String from, String resid, String targetpath,
                        long totalbyte, long downloadbyte, byte[] data,
                        int offset, int size) {
                    // Copies only the size bytes that start at offset in this chunk.
                    bout.write(data, offset, size);
                }

                @Override
                public void onDownloadRes(String appkey, String from,
                        String resid, String targetpath, int code) {
                    // Posting runs the work on the thread that mHandler is bound to. The result
                    // code is not checked, so decoding alone decides whether the icon is used.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            Log.e("temp8", "刷新界面");
                            // The jid is recorded before decoding, so a failed decode is not
                            // retried.
                            mUserIdList.add(userJid);
                            byte[] data = bout.toByteArray();
                            // decodeByteArray returns null for empty or unreadable data, and a
                            // null result skips both saving and the refresh.
                            Bitmap icon = BitmapFactory.decodeByteArray(data, 0, data.length);
                            if (icon != null) {

                                BitmapUtil.saveFile(icon, userJid);
                                // The refresh makes getView run again. It now finds the jid in
                                // mUserIdList and loads the file that was just saved.
                                notifyDataSetChanged();
                            }
                        }
                    });

                }
            });
        } catch (IOException e1) {
            // If downloadRes throws, the row is returned with whatever avatar was already on
            // storage.
            e1.printStackTrace();
        }
        return convertView;
    }

    private class ViewHodel {
        LinearLayout mCommentLayout;
        ImageView mCommentIcon;
        TextView mCommentName;
        TextView mCommentDate;
        TextView mCommentContent;
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the adapter.
     * handleMessage reads only the message's what value and acts on nothing, so the adapter uses
     * this handler only through post.
     */
    private static class MyHandler extends Handler {
        public MyHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    }
}
