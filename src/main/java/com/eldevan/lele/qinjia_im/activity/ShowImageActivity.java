/*
 * Shows one image chat message full screen and lets the user forward it or save it. onCreate picks
 * the first bitmap to show. For the user's own messages it uses the file path stored in the
 * message's extra data, or else the embedded image data. For other senders it uses a copy saved
 * earlier under the message ID, or else the thumbnail and then downloads the original. Download
 * chunks build up in mDownloadBout, and progress and display steps go through MyHandler on the
 * main looper, which reads the shared mBitmap and downloadProcess fields. A long press opens a
 * dialog whose forward choice runs through RecentChatActivity and hands its result back to the
 * caller.
 */
package com.eldevan.lele.qinjia_im.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.database.msg.MessageColumnDef;
import com.eldevan.lele.database.msg.MessageProvider;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeProgressListener;
import com.gotye.api.bean.GotyeImageMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShowImageActivity extends GotyeApiActivity {

	/**
	 * Intent key under which the caller puts a serialized GotyeImageMessage; onCreate reads it
	 * back with getSerializableExtra and casts it.
	 */
	public static final String EXTRA_LOCAL_PATH = "local_path";
	/**
	 * Request code for the forward screen; onActivityResult only acts on results carrying this
	 * code.
	 */
	public static final int INTENT_TO_RETRANSMISSION_MESSAGE = 0;

	/**
	 * These three values are the message codes that MyHandler.handleMessage switches on.
	 */
	public final static int HANDLER_DOWNLOAD_START = 0;
	public final static int HANDLER_CHANGE_PROGRESS = 1;
	public final static int HANDLER_SHOW_IMAGE = 2;

	private ImageView mImageView;
	private Bitmap mBitmap = null;
	private String mLocalPath;
	private byte[] mImageData;

	private byte[] mThumbnailData;
	/**
	 * Set only when the sender is the current user and the message carries a stored path; the save
	 * action then prefers this file over mImageData.
	 */
	private File mFile = null;// 根据路径获得的文件对象
	/**
	 * Filled chunk by chunk in onProgressUpdate, then decoded at 100% and written to the database
	 * in onDownloadRes.
	 */
	private ByteArrayOutputStream mDownloadBout = null;
	private ProgressBar mDownloadProgress;
	private TextView mDownloadText;
	private GotyeImageMessage imageMessage;
	/**
	 * Percentage from 0 to 100, written by the progress callback and read by MyHandler when it
	 * updates the text.
	 */
	private double downloadProcess = 0;
	/**
	 * Bound to the main looper, so view updates posted from download callbacks run on the UI
	 * thread.
	 */
	private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
	private String mSaveParentPath;
	private LeleDialog mDeleteMsgDialog;
	/**
	 * Full path of the saved copy, built from the picture directory plus the message ID and
	 * ".jpg"; download, save and the exists check all use this one path.
	 */
	private String mDownChildPath;
	private String mSendName;
	private AccountModel mAccModel;
	private BitmapFactory.Options mOptions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.show_image_activity);
		mAccModel = TheApplication.mAccountController.getAccountInfo(
				ShowImageActivity.this, false);
		imageMessage = (GotyeImageMessage) getIntent().getSerializableExtra(
				EXTRA_LOCAL_PATH);
		mImageView = (ImageView) findViewById(R.id.msg_image_view);
		mDownloadProgress = (ProgressBar) findViewById(R.id.download_image_progress);
		mDownloadText = (TextView) findViewById(R.id.download_image_text);
		mSendName = imageMessage.getSender().getUsername();
		mImageData = imageMessage.getImageData();
		mThumbnailData = imageMessage.getThumbnailData();
		mSaveParentPath = makeDir(ShowImageActivity.this);
		mDownChildPath = mSaveParentPath +imageMessage.getMessageID()+".jpg";
		mOptions = getBitmapOptions();
		// A message counts as the user's own when the sender's username equals the account's
		// user_jid.
		if (mSendName.equals(mAccModel.user_jid)) {// 发送者是自己
			byte[] bytePath = imageMessage.getExtraData();
			if (bytePath != null && bytePath.length > 0) {
				// The extra data holds the bytes of the original file's path, decoded with the
				// platform default charset.
				mLocalPath = new String(bytePath);
				mFile = new File(mLocalPath);
				if (mFile.exists()) {
					//根据路径创建图片文件
					mBitmap = BitmapFactory.decodeFile(mLocalPath,mOptions);
				} else {
					mBitmap = BitmapFactory.decodeByteArray(mImageData, 0,
							mImageData.length,mOptions);
				}
			} else {
				mBitmap = BitmapFactory.decodeByteArray(mImageData, 0,
						mImageData.length,mOptions);
			}
			
				// Sent as a message so the bitmap is set after onCreate returns, through the same
				// path the download uses.
				mMyHandler.sendEmptyMessage(HANDLER_SHOW_IMAGE);
		} else {// 来自别人的消息
				File downFile = new File(mDownChildPath);
				if (downFile.exists()) {
					mBitmap = BitmapFactory.decodeFile(mDownChildPath,mOptions);
					mMyHandler.sendEmptyMessage(HANDLER_SHOW_IMAGE);
				} else {
					// The thumbnail is shown first so the screen is not empty while the original
					// downloads; a finished download replaces it.
					mBitmap = BitmapFactory.decodeByteArray(mThumbnailData, 0,
							mThumbnailData.length,mOptions);
					mMyHandler.sendEmptyMessage(HANDLER_SHOW_IMAGE);
					downloadImage(getApi(), imageMessage.getDownloadUrl()); // 本地没有原图时下载
				}
		}
		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mImageView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view) {
				mDeleteMsgDialog = new LeleDialog(ShowImageActivity.this);
				mDeleteMsgDialog.setDialogBodyList(R.array.look_picture_operation);
				mDeleteMsgDialog.setOnDialogBodyListItemClickListener(new LeleDialog.OnDialogBodyListItemClickListener() {
					@Override
					public void dialogBodyListItemClickListener(int postion) {
						// Positions follow the order of R.array.look_picture_operation; any other
						// position only closes the dialog.
						switch(postion){
							// 转发
							case 0: {
								Intent intent_pic = new Intent(ShowImageActivity.this, RecentChatActivity.class);
								startActivityForResult(intent_pic, INTENT_TO_RETRANSMISSION_MESSAGE);
								break;
							}
							// 保存到本地
							case 1: {
								File saveFile = new File(mDownChildPath);
								try {
									// An existing file, from an earlier download or save, is not
									// rewritten, but the success toast is still shown.
									if(!saveFile.exists()){
										FileOutputStream fos = new FileOutputStream(saveFile);
										try {
											if (mFile != null && mFile.exists()){
												byte[] pictureData = getPictureByte(mLocalPath);
												fos.write(pictureData, 0, pictureData.length);
											}else{
												fos.write(mImageData, 0, mImageData.length);
											}
											fos.flush();
										} finally {
											fos.close();
										}
									}
									RuyiToast.show(ShowImageActivity.this,getString(R.string.save_picture_success,mDownChildPath));
								} catch (Exception e) {
									// Deletes a partly written file so that later exists checks,
									// here and in onCreate, don't take it for a complete image.
									if(saveFile.exists()){
										saveFile.delete();
									}
									RuyiToast.show(ShowImageActivity.this,R.string.save_picture_fail);
								}
								break;
							}
						}
						mDeleteMsgDialog.dialogHide();
					}
				});
				return true;
			}
		});
	}
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling frees the pixel memory, because the activity no longer draws the bitmap after
        // it is destroyed.
        if (null != mBitmap) {
            mBitmap.recycle();
    		System.gc();
        }
    }
	
	private String makeDir(Context mContext) {
		// The parent "ruyiui" directory is created before the child directory, because mkdir
		// creates only one level at a time.
		String path = DownloadUtils.getSDcardPath(mContext) + "/ruyiui/";
		File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
		String childPath = path+ChildendConstant.PICTURE_PATH;
		File file =new File(childPath);
        if (!file.exists()) {
            file.mkdir();
        }
        return childPath;
	}

	/**
	 * 图片下载
	 * 
	 * @param api
	 * @param url
	 */
	public void downloadImage(GotyeAPI api, String url) {
		// Makes the progress bar and the "0%" text visible before the request starts.
		mMyHandler.sendEmptyMessage(HANDLER_DOWNLOAD_START);
		// A fresh buffer for each download keeps bytes from another download out of the buffer.
		mDownloadBout = new ByteArrayOutputStream();
		try {
			api.downloadRes(url, null, new GotyeProgressListener() {
				@Override
				public void onDownloadRes(String appKey, String userName,
						String resID, String path, int errorCode) {
					// 下载成功
					if (errorCode == 0) {
						// 更新数据库
						Uri mUri = MessageProvider
								.getMessageUri(ShowImageActivity.this);
						if (mUri != null) {
							// Stores the downloaded bytes in the message row whose Gotye message
							// ID matches, so the database holds the full image.
							final String arg = MessageColumnDef.C_MSG_GOTYE_MSG_ID
									+ "=?";
							final String[] args = { imageMessage.getMessageID() };
							ContentValues values = new ContentValues();
							values.put(MessageColumnDef.C_MSG_BLOB_IMAGE_DATA,
									mDownloadBout.toByteArray());
							getContentResolver().update(mUri, values, arg, args);
						}
					} else {
						// On an error code this only hides the progress views, so the thumbnail
						// stays on screen.
						mMyHandler.sendEmptyMessage(HANDLER_SHOW_IMAGE);
					}
				}

				@Override
				public void onProgressUpdate(String appKey, String userName,
						String resID, String path, long totalBytes,
						long downloadedBytes, byte[] data, int pos, int len) {
					mDownloadBout.write(data, pos, len);
					// For example, 5120 of 20480 bytes gives 25.0, which shows as "25%". The value
					// reaches 100 only when downloadedBytes equals totalBytes.
					downloadProcess = downloadedBytes * 1.0f / totalBytes
							* 100.0f;
					if (downloadProcess < 100.0) {
						Message message = new Message();
						message.what = HANDLER_CHANGE_PROGRESS;
						message.arg1 = (int) downloadProcess;
						mMyHandler.sendMessage(message);
					} else {
						// At 100% the whole buffer is decoded, written to mDownChildPath and then
						// shown.
						byte[] mPicData = mDownloadBout.toByteArray();
						mBitmap = BitmapFactory.decodeByteArray(mPicData, 0,
								mPicData.length,mOptions);
						savePictureToLocal(mPicData);
						mMyHandler.sendEmptyMessage(HANDLER_SHOW_IMAGE);
					}
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			// If the request can't start, the progress views are hidden and the thumbnail remains.
			mMyHandler.sendEmptyMessage(HANDLER_SHOW_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		if (requestCode == INTENT_TO_RETRANSMISSION_MESSAGE
				&& resultCode == RESULT_OK && data != null) {
			// Passes the chat picked in RecentChatActivity back to this activity's caller and
			// closes the viewer.
			setResult(RESULT_OK, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/* 返回图片数据 */
	private byte[] getPictureByte(String pathUri) {
		// Reads the whole file into memory in 1 KiB chunks and returns null on any exception.
		File file = new File(pathUri);
		try {
			FileInputStream fis = new FileInputStream(file);
			// 建立一个内存输出流
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);

			// 定义存储数据的变量，并初始化为0，是存储从输入流读取到的字节数
			int n = 0;
			// 定义存储数据的变量
			byte[] b = new byte[1024];
			// 循环的从输入文件中读取数据
			while ((n = fis.read(b)) != -1) {
				// 说明读取到了文件中的数据
				// 把n个字节，开始到0索引的位置，写入到bos缓冲数组中
				bos.write(b, 0, n);
			}
			if (fis != null) {
				fis.close();// 关闭输入流
			}
			if (bos != null) {
				bos.close();// 关闭输出流
			}
			// 获取内存输出流中的字节数据
			return bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void savePictureToLocal(byte[] imageData) {
		try {
			// Writes the downloaded bytes to mDownChildPath, replacing any existing file; errors
			// are only logged.
			File saveFile = new File(mDownChildPath);
			// 创建流对象
			ByteArrayInputStream bais = new ByteArrayInputStream(imageData);
			FileOutputStream fos = new FileOutputStream(saveFile);
			try {
				byte[] buf = new byte[1024];
				int len = -1;
				while ((len = bais.read(buf)) != -1) {
					fos.write(buf, 0, len);
				}
			} finally {
				// 关闭流
				bais.close();
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Runs on the looper it is given, which here is the main looper, and applies UI changes for
	 * the three HANDLER_ codes.
	 */
	public class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_DOWNLOAD_START:
				mDownloadProgress.setVisibility(View.VISIBLE);
				mDownloadText.setVisibility(View.VISIBLE);
				mDownloadText.setText("0%");
				break;
			case HANDLER_CHANGE_PROGRESS:
				// Reads the downloadProcess field rather than msg.arg1, so the text shows the
				// latest percentage when the message is handled.
				mDownloadText.setText((int) downloadProcess + "%");
				break;
			case HANDLER_SHOW_IMAGE:
				ViewGroup.LayoutParams params = mImageView.getLayoutParams();
				// Stretches the view to fill its parent before the bitmap is set, so full images
				// and thumbnails take the whole screen.
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				mImageView.setLayoutParams(params);
				mImageView.setImageBitmap(mBitmap);
				// 隐藏
				mDownloadText.setVisibility(View.GONE);
				mDownloadProgress.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		}

	};

	private BitmapFactory.Options getBitmapOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Gives the decoder a 51,200-byte scratch buffer (100 × 512) and asks for 32-bit ARGB_8888
		// pixels; these options are shared by every decode in this activity.
		options.inTempStorage = new byte[100 * 512];
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;
		return options;
	}
}
