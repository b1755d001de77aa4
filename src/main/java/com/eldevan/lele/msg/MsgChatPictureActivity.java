/*
 * Shows a grid of the image messages exchanged with one chat target, either a single user or a
 * group, read from the local message database. onCreate reads the target from the intent, loads
 * its image messages and hands the list to ChatPictureAdapter. The adapter decodes each message's
 * stored bytes when its cell is drawn and caches the bitmap in imageMap, keyed by message ID.
 * downloadImage fetches an image that has no data, shows it in a given cell, writes the bytes back
 * to the database row with the same message ID, and puts the bitmap in the same cache.
 */
package com.eldevan.lele.msg;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.account.tool.RuyiUtils;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.lele.R;
import com.eldevan.lele.database.MessageDBHelper;
import com.eldevan.lele.database.msg.MessageColumnDef;
import com.eldevan.lele.database.msg.MessageProvider;
import com.eldevan.lele.qinjia_im.activity.GotyeApiActivity;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeProgressListener;
import com.gotye.api.bean.GotyeGroup;
import com.gotye.api.bean.GotyeImageMessage;
import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeTargetable;
import com.gotye.api.bean.GotyeUser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  聊天消息图片（群、个人）
 */
public class MsgChatPictureActivity extends GotyeApiActivity {

	/** UI */
	private HappyTopBarView mMsgChatPicTitle;
	private GridView mChatPhotoGv;
	private ChatPictureAdapter mAdapter;

	/**
	 * Set once in onCreate to the value of RuyiUtils.getDisplay minus 20, then used as both the
	 * width and the height of every grid cell.
	 */
	private int imageSize;

	/** 数据 */
	private List<GotyeImageMessage> imageMsgList = new ArrayList<GotyeImageMessage>();
	private GotyeTargetable mTarget;
	/**
	 * Bitmaps are held through weak references so memory can reclaim them, which means a cache hit
	 * can still give null and force a reload.
	 */
	private HashMap<String, WeakReference<Bitmap>> imageMap = new HashMap<String, WeakReference<Bitmap>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.msg_chat_picture_activity);
		imageSize = RuyiUtils.getDisplay(MsgChatPictureActivity.this) - 20;
		initView();
		// The target must arrive under this key. If it is null or neither a GotyeUser nor a
		// GotyeGroup, imageMsgList stays the empty list and the grid shows nothing.
		mTarget = (GotyeTargetable) getIntent().getSerializableExtra("extra_target_object");

		if (mTarget instanceof GotyeUser) {
			// A user target passes its name with a null group ID and true; the group branch passes
			// a null name, the group ID and false.
			imageMsgList = MessageDBHelper.getChatPicture(this, ((GotyeUser) mTarget).getUsername(), null, true) ;
 
		} else if (mTarget instanceof GotyeGroup) {
			imageMsgList = MessageDBHelper.getChatPicture(this, null, ((GotyeGroup) mTarget).getGroupId(), false);
		}
		mChatPhotoGv = (GridView) findViewById(R.id.chat_photo_gridVeiw);
		mAdapter = new ChatPictureAdapter(imageMsgList);
		mChatPhotoGv.setAdapter(mAdapter);
	}

	private void initView() {
		mMsgChatPicTitle = (HappyTopBarView) findViewById(R.id.msg_chat_picture_title);
		mMsgChatPicTitle.setRightSearchRelaVisible(false);
		mMsgChatPicTitle.setRightAddRelaVisible(false);
		mMsgChatPicTitle.setLeftText(R.string.group_chat_image);
		mMsgChatPicTitle.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {

			@Override
			public void onLeftImageClickListener() {
				MsgChatPictureActivity.this.finish();
			}
		});
	}

	private class ChatPictureAdapter extends BaseAdapter {

		private List<GotyeImageMessage> msgList;

		public ChatPictureAdapter(List<GotyeImageMessage> msgList) {
			this.msgList = msgList;
		}

		@Override
		public int getCount() {
			// Guards against getChatPicture returning null, so the grid then shows zero cells
			// instead of failing.
			return msgList == null ? 0 : msgList.size();
		}

		@Override
		public Object getItem(int position) {
			return msgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			// A recycled cell brings its ViewHolder in the tag, so inflating, lookups and the
			// square size are done only when a cell is first built.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.activity_show_photo_item, null);

				viewHolder.item_layout = (LinearLayout) convertView.findViewById(R.id.show_photo_item);
				viewHolder.item_layout.setLayoutParams(new AbsListView.LayoutParams(imageSize, imageSize));
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.show_photo_imageView);
				viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.show_photo_cb);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.show_phote_name);

				viewHolder.checkBox.setVisibility(View.GONE);

				viewHolder.textView.setVisibility(View.GONE);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			GotyeImageMessage imageBean = msgList.get(position);
			String msgId = imageBean.getMessageID();
			
			Bitmap bitmap = null; 
			WeakReference<Bitmap> wbit = imageMap.get(msgId) ;
			if (wbit != null) {
				bitmap = wbit.get();
			}
			
			// Reached on a message's first display and also after the garbage collector has
			// cleared its weak reference.
			if (bitmap == null) {
				// Load the stored image data for this message from the database
				ByteArrayOutputStream baos = MessageProvider.getVoiceByGotyeMsgId(MsgChatPictureActivity.this,
						imageBean.getMessageID(), false);
				// Missing or empty data leaves bitmap null, and the cell is then drawn blank.
				if (baos != null && baos.size() > 0) {
					try { 
						byte[] thumData = baos.toByteArray();  
						
						bitmap = BitmapFactory.decodeByteArray(thumData, 0, thumData.length); 
						
						baos.close(); 
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The entry is stored even when bitmap is null, so a failed decode is not
				// remembered and the next getView for this message reads the database again.
				imageMap.put(msgId, new WeakReference<Bitmap>(bitmap)) ;
			}
			// A new background is set on every call, so a recycled cell never keeps the image of
			// the row it showed before.
			viewHolder.imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));

			return convertView;
		}

	}

	public void downloadImage(GotyeAPI api, final GotyeMessage imageMessage, final ViewHolder viewHolder) {
		// Only messages without image data are downloaded; for any other message the method does
		// nothing.
		if (((GotyeImageMessage) imageMessage).getImageData() == null) {
			final ByteArrayOutputStream mDownloadBout = new ByteArrayOutputStream();
			try {
				api.downloadRes(((GotyeImageMessage) imageMessage).getDownloadUrl(), null,
						new GotyeProgressListener() {

							@Override
							public void onProgressUpdate(String appKey, String username, String resID, String path,
									long totalByte, long downloadByte, byte[] data, int offset, int len) {
								// Chunks are appended in arrival order to a buffer shared with
								// onDownloadRes, which reads the full bytes once the download
								// ends.
								mDownloadBout.write(data, offset, len);
							}

							@Override
							public void onDownloadRes(String appKey, String username, String dowrlnloadUrl, String path,
									int code) {

								// The bytes are decoded and shown whatever the result code; only
								// code 0 writes them to the database.
								byte[] imageData = mDownloadBout.toByteArray();
								Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
								viewHolder.imageView.setImageBitmap(bitmap);
								if (code == 0) {
									Uri mUri = MessageProvider.getMessageUri(MsgChatPictureActivity.this);
									// Returning here also skips the cache entry on the last line
									// of this callback.
									if (mUri == null) {
										return;
									}
									String where = MessageColumnDef.C_MSG_GOTYE_MSG_ID + "=?";
									String[] whereArgs = { imageMessage.getMessageID() };
									ContentValues values = new ContentValues();
									values.put(MessageColumnDef.C_MSG_BLOB_IMAGE_DATA, imageData);
									// Stores the downloaded bytes in the image blob column of
									// every row whose message ID matches this message.
									getContentResolver().update(mUri, values, where, whereArgs);
								}
								imageMap.put(imageMessage.getMessageID(), new WeakReference<Bitmap>(bitmap));
							}

						});
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Holds the views of one grid cell so that getView can refill a recycled cell without looking
	 * its views up again.
	 */
	class ViewHolder {
		public LinearLayout item_layout;
		public ImageView imageView;
		public CheckBox checkBox;
		public TextView textView;
	}
}
