/*
 * Binds a list of Gotye chat messages to list rows, giving each message one of nine row types:
 * sent or received text, image, voice or red-envelope gift, or a system notice. getItemViewType
 * sorts a message by comparing its sender id with the signed-in user and by reading its decoded
 * extra data. getView then inflates or reuses the matching holder, reads send and unread status
 * from the message database, and resolves avatars and group nicknames through weak caches. Clicks
 * for resend, forward, alarm details and profile go to the host context through one static
 * listener. Sends still in progress after 20 seconds are sent again, and voice clips play through
 * GotyeAPI with a three-frame icon animation.
 */
package com.eldevan.lele.qinjia_im;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.contacts.SendVerification;
import com.eldevan.lele.database.GroupDBHelper;
import com.eldevan.lele.database.MessageDBHelper;
import com.eldevan.lele.database.msg.MessageProvider;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.redenvelope.RedEnvepleDetielActivity;
import com.eldevan.lele.msg.extras.MsgModel;
import com.eldevan.lele.qinjia_im.activity.RoomChatActivity;
import com.eldevan.lele.remind.alarm.RemindDetails;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeProgressListener;
import com.gotye.api.GotyeStreamPlayListener;
import com.gotye.api.bean.GotyeGroup;
import com.gotye.api.bean.GotyeImageMessage;
import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeTargetable;
import com.gotye.api.bean.GotyeTextMessage;
import com.gotye.api.bean.GotyeUser;
import com.gotye.api.bean.GotyeVoiceMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatAdapter extends BaseAdapter {
	
	private String TAG = "ChatAdapter";
	
	private Context mContext = null;
	private GotyeAPI mGotyeApi = null;
	/**
	 * Backing list. The constructor and updataMsgList keep the caller's reference rather than a
	 * copy, so the delete action in operationMsgDialog removes the entry from the caller's list as
	 * well.
	 */
	private List<GotyeMessage> mMsgList = new ArrayList<GotyeMessage>();

	/**
	 * Set once by the constructor and used only to decide whether received rows show a nickname.
	 * Row classification instead looks at each message's own target type.
	 */
	private boolean isGroup = false;
	//用户头像、昵称
    private HashMap<String, WeakReference<Bitmap>> iconMap = new HashMap<String, WeakReference<Bitmap>>();
    /**
     * Display-name cache keyed by user id, filled by getGroupMemberNickName and by its background
     * search. A collected entry just causes the lookup chain to run again.
     */
    private HashMap<String, WeakReference<String>> mNameMap = new HashMap<String, WeakReference<String>>();

	/**
	 * Built again on every long-press. The item-click listener hides the dialog through this
	 * field, so the field always points at the dialog built most recently.
	 */
	private LeleDialog mDeleteMsgDialog;

	/**
	 * Static, so each new adapter overwrites it. Holder callbacks from every adapter instance go
	 * to the context of the adapter constructed last.
	 */
	private static OnResendAndRetransmissionListener mOnResendAndRetransmissionListener;

    /**
     * Written by every constructor and read by the static helpers getVoiceImageWidth and
     * ImageHolder.setImage. They stay 0 until the first adapter is built.
     */
    private static int mScreenWidth, mScreenHeight;	//屏幕的宽、高
	private static FontManagerImpl mFontManager; //字体管理类		
	/**
	 * List position of the clip now playing, or -1 when nothing plays. It is set in onPlayStart
	 * and cleared when playback stops or when the same row is tapped again. It is static, so all
	 * adapters share it, and it compares positions rather than message ids.
	 */
	private static int curPlayPos = -1;
	/**
	 * Pixel text sizes for message text and for time and nickname labels. The constructor
	 * recomputes them from the age mode stored in preferences.
	 */
	private static int hintSize, timeAndNickSize;
    /**
     * Main-thread handler. Download callbacks, the name-search thread and delayed send checks post
     * UI work through it.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Ids that already have a 20-second send check queued. getView runs again for the same row
     * whenever it scrolls into view, and this list stops a second timer being queued for one
     * message.
     */
    private static List<String> mMsgIdList = new ArrayList<String>();   //待检查发送状态的消息ID
	
	/**
	 * Counter that drives the voice animation frames, taken modulo 3 on each tick. It starts at 1
	 * so the first tick shows frame 1, and onPlayStop resets it to 1. It is static, so two clips
	 * playing at once would share it.
	 */
	private static int imageChangeTime = 1;   	//播放图像改变时间

	/**
	 * mMyImei is the account's user_jid. It is compared with each sender's username to decide
	 * whether a row was sent by this user.
	 */
	private String mMyImei, mMyName;

	/**
	 * Tags that may travel in a message's extra data. getExtraData decodes the bytes so they can
	 * be compared with these strings. Within this adapter only REMOTE_GIFT and REMOTE_ALARM are
	 * compared.
	 */
	public static final String ENTER_OR_EXIT = "EnterOrExit";
	public static final String GROUP_CREATE = "GroupCreate";
	public static final String GROUP_INVITE = "GroupInvite";
	public static final String CUSTOMIZED = "customized";
	public static final String REMOTE_ALARM = "remote_alarm";
	public static final String REMOTE_ALARM_FEEDBACK = "remote_alarm_feedback";
	public static final String FRIEND_VERITY = "friend_verity";
    public static final String REMOTE_GIFT = "remote_gift";     //红包礼物

	public static final int MSG_TIME_INTERVAL = 300;

	/**
	 * View-type ids returned by getItemViewType. They must stay the whole range 0..8, below
	 * getViewTypeCount. The sent and received variants are separate types because they inflate the
	 * right and left layouts, and ListView only hands back a recycled view of the same type.
	 */
	public interface MsgType {
		int COME_TEXT_MSG = 0;
		int COME_IMAGE_MSG = 1;
		int COME_VOICE_MSG = 2;
		int TO_TEXT_MSG = 3;
		int TO_IMAGE_MSG = 4;
		int TO_VOICE_MSG = 5;
		int ENTER_AND_EXIT = 6;
        int COME_REMOTE_GIFT = 7;
        int TO_REMOTE_GIFT = 8;
	}

	/**
	 * The context must be an Activity, because the holder factories cast it to inflate layouts. It
	 * must also implement OnResendAndRetransmissionListener, or the cast at the end throws
	 * ClassCastException.
	 */
	public ChatAdapter(Context context, GotyeAPI api, List<GotyeMessage> msgList, GotyeTargetable targetable, 
			AccountModel accModel, HeightManager.LELE_MODE mode, boolean isGroup) {
		this.mContext = context;
		this.mGotyeApi = api;
		this.mMsgList = msgList;
		this.isGroup = isGroup;
		this.mMyName = accModel.getDisplayName(); 
		this.mMyImei = accModel.user_jid;

		//屏幕的宽、高
		mScreenWidth = TheApplication.mHeightManager.getScreenWidth();       
		mScreenHeight = TheApplication.mHeightManager.getScreenHeight();
		//字体管理类
		mFontManager = TheApplication.mFontManager;
		
		ChildSharedPreference mSharedPreference = TheApplication.mSharedPreference;
		int modeAge = mSharedPreference.getModelAge();
		hintSize = mFontManager.getMessageSizeLele(modeAge);
		// Integer arithmetic keeps four fifths, rounded down. For example, a hint size of 30 px
		// gives 24 px, and 32 px gives 128 / 5 = 25 px.
		timeAndNickSize = hintSize * 4 / 5;
		
		mOnResendAndRetransmissionListener = (OnResendAndRetransmissionListener) context;
	}

	/**
	 * Replaces the backing list and rebinds. A null or empty list is stored as null, which
	 * getCount reports as 0 rows.
	 */
	public synchronized void updataMsgList(List<GotyeMessage> msgList) {
		if(msgList != null && msgList.size() > 0) {
			this.mMsgList = msgList;
		} else {
			this.mMsgList = null;
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mMsgList == null ? 0 : mMsgList.size();
	}

	@Override
	public GotyeMessage getItem(int position) {
		// No bounds or null check is made here. Callers rely on getCount, which returns 0 when the
		// list is null.
		return mMsgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list position is used as the id, so ids move when a message above is deleted.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of MsgType ids, 0 through 8. ListView throws if getItemViewType
		// returns a value at or above this count.
		return 9;
	}

	@Override
	public int getItemViewType(int position) {
		// Kept when the message has no sender or the sender has no username. getView renders such
		// rows as centred notice text.
		int msgType = MsgType.ENTER_AND_EXIT;	//无发送者时为系统提示消息
		GotyeMessage gotyeMessage = getItem(position);
		GotyeUser gotyeUser = gotyeMessage.getSender();
		GotyeTargetable targetable = gotyeMessage.getTarget();
		byte[] extraData = gotyeMessage.getExtraData();
		if(gotyeUser != null) {
			String sendName = gotyeUser.getUsername();
			if(sendName != null) {
				// Fallback when a sender exists but the message is none of text, image or voice.
				// getView then casts it as a text message.
				msgType = MsgType.COME_TEXT_MSG;	//默认为文字消息
				if(mMyImei.equals(sendName)) {	//自己发的消息
					if(gotyeMessage instanceof GotyeTextMessage) {
						// The gift check runs before the group-notice check. A text sent to a
						// group with extra data "remote_gift" therefore becomes a gift row, not a
						// notice.
						if(REMOTE_GIFT.equals(getExtraData(gotyeMessage))) {
						    msgType = MsgType.TO_REMOTE_GIFT;
						    return msgType;
						}
						// Only texts whose target is a GotyeGroup and that carry non-empty extra
						// data become notices. Text with extra data in a one-to-one chat stays a
						// text row and is handled by the extra-data branch in getView.
						if(targetable instanceof GotyeGroup && extraData != null && extraData.length > 0) {
							msgType = MsgType.ENTER_AND_EXIT;
							return msgType;
						}
						msgType = MsgType.TO_TEXT_MSG;
					} else if(gotyeMessage instanceof GotyeImageMessage) {
						msgType = MsgType.TO_IMAGE_MSG;
					} else if(gotyeMessage instanceof GotyeVoiceMessage) {
						msgType = MsgType.TO_VOICE_MSG;
					}
				} else {	//收到别人发的消息
					if(gotyeMessage instanceof GotyeTextMessage) {
					    if(REMOTE_GIFT.equals(getExtraData(gotyeMessage))) {
	                        msgType = MsgType.COME_REMOTE_GIFT;
	                        return msgType;
						}
						if(targetable instanceof GotyeGroup && extraData != null && extraData.length > 0) {
							msgType = MsgType.ENTER_AND_EXIT;
							return msgType;
						}

						msgType = MsgType.COME_TEXT_MSG;
					} else if(gotyeMessage instanceof GotyeImageMessage) {
						msgType = MsgType.COME_IMAGE_MSG;
					} else if(gotyeMessage instanceof GotyeVoiceMessage) {
						msgType = MsgType.COME_VOICE_MSG;
					}
				}
			}
		}
		
		return msgType;
	}
	
	public static String getExtraData(GotyeMessage gotyeMessage) {
		// Decodes the raw extra-data bytes with the platform default charset and returns null when
		// the message carries none. This lets callers test a tag with constant.equals(...) without
		// a null check.
		String content = null;
		byte[]  extdatab = gotyeMessage.getExtraData();
		if(extdatab != null){
			content = new String(extdatab);
		}else{
			content = null;
		}
		return content;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.e(TAG, "***getView ");
		// Builds a row by view type. Each branch creates or reuses its holder, shows the send
		// state for own messages, sets avatar, content, time and nickname, and attaches click and
		// long-press handlers. Handlers capture the position at bind time.
		final GotyeMessage gotyeMessage = getItem(position);
		GotyeUser gotyeUser = gotyeMessage.getSender();
		int msgType = getItemViewType(position);
		// Gotye creation time is in seconds and is converted to milliseconds for TimeUtil. For
		// example, 1,500 s becomes 1,500,000 ms. A value of 0 hides the time label further down.
		final long msgTime = gotyeMessage.getCreateTime() * 1000L;
		final String msgId = gotyeMessage.getMessageID();

		// Rows classified as ENTER_AND_EXIT, or lacking a sender name, skip the switch and go to
		// the notice branch at the end.
		if(gotyeUser != null && gotyeUser.getUsername() != null && msgType != MsgType.ENTER_AND_EXIT) {	//正常的消息类型
			Log.e(TAG, "***gotyeUser msgType=" + msgType);
			final String sendName = gotyeUser.getUsername();
			final boolean isMe = sendName.equals(this.mMyImei);

			switch (msgType) {
			case MsgType.COME_TEXT_MSG:
			case MsgType.TO_TEXT_MSG:
				final GotyeTextMessage txtMsg = (GotyeTextMessage) gotyeMessage; 
				final String text = txtMsg.getText();
				TextHolder textHolder;
				
				// The tag cast holds because each view type uses exactly one holder class, and
				// ListView recycles views only within the same type.
				if (convertView == null) {
					textHolder = TextHolder.createTextLayout(
							mContext, isMe);
					convertView = textHolder.getMainView();
					convertView.setTag(textHolder);
				} else {
					textHolder = (TextHolder) convertView.getTag();
				}

				if (isMe) { // 自己发送的消息，伴有发送状态
					// Send status is read from the local database on every bind. SEND_ING also
					// queues the 20-second recheck. Any other value leaves the send area as the
					// recycled view last had it.
					int sendMsgStatus = MessageDBHelper.queryMsgSendStatus(
							mContext, msgId);
					switch (sendMsgStatus) {
					case MsgModel.SEND_FAIL: // 0为发送失败
						textHolder.setSendStatusShow(mContext, gotyeMessage,
								position);
						break;
					case MsgModel.SEND_SUCCESS: // 1为发送成功
						textHolder.setSendLayoutGone();
						break;
					case MsgModel.SEND_ING: // 2为发送进行中
						textHolder.setSendProgressShow();
						checkMsgIsSendSuccess(mContext, mHandler, msgId,
								gotyeMessage);
						break;
					}
				} else {
					textHolder.setSendLayoutGone();
				}
				
				// setIcon makes the avatar visible, and setExit below hides it again for
				// extra-data rows. The two calls must stay in this order.
				textHolder.setIcon(getIconBitmap(sendName), sendName, isMe);
				byte[] textEatraData = ((GotyeTextMessage)gotyeMessage).getExtraData();
				// Non-empty extra data here means a message whose target is not a group, because
				// group ones were turned into notices. Such text is shown through the time label
				// instead of the bubble.
				if (textEatraData != null && textEatraData.length > 0) {
					textHolder.setExit(mContext, text, null, false);
					// 分享的提醒：点击查看详情
					if (REMOTE_ALARM.equals(getExtraData(gotyeMessage))) {
						// The listener is attached after setExit because setTime with isVerity
						// false clears the time label's click listener. That clearing also removes
						// a listener left behind by a recycled row.
						textHolder.mTimeView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								mOnResendAndRetransmissionListener.alarmDetailsMessage(text,
										RemindDetails.FRIEND_LEVEL_NOT_STAR, msgId);
							}
						});
					}
				} else {
					textHolder.setText(text);
					// Nicknames appear only on received rows in a group adapter. Own messages and
					// one-to-one chats leave the name view as inflated.
					if (isGroup && !isMe) {
						String displayName = getGroupMemberNickName(sendName);
						textHolder.setNickName(displayName);
					}
					// Long-press opens the text menu, where isTextMsg true gives copy, forward and
					// delete. The dialog title is this user's name or the sender's resolved
					// nickname.
					textHolder.mTextView
							.setOnLongClickListener(new OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									String dialogTitle = null;
									if (isMe) {
										dialogTitle = mMyName;
									} else {
										dialogTitle = getGroupMemberNickName(sendName);
									}
									operationMsgDialog(mContext, txtMsg,
											position, dialogTitle, true);
									return true;
								}
							});

					// A creation time of 0 hides the label instead of formatting the epoch.
					if (msgTime > 0) {
						String chatTime = TimeUtil.getChatTime(mContext, msgTime);
						textHolder.setTime(mContext, chatTime, null, false);
					} else {
						textHolder.setTimeViewGone();
					}
				}
				
				break;
			case MsgType.TO_REMOTE_GIFT:
		    case MsgType.COME_REMOTE_GIFT:
                // The gift message text is JSON. It is parsed into a GiftModel only when the card
                // is clicked.
                final GotyeTextMessage redenvelopMsg = (GotyeTextMessage) gotyeMessage; 
                final String redenvelopText = redenvelopMsg.getText();
                RedenvelopeHolder redenvelopeHolder;

                if (convertView == null) {
                    redenvelopeHolder = RedenvelopeHolder.createRedenvelopeLayout(
                            mContext, isMe);
                    convertView = redenvelopeHolder.getMainView();
                    convertView.setTag(redenvelopeHolder);
                } else {
                    redenvelopeHolder = (RedenvelopeHolder) convertView.getTag();
                }

                if (isMe) { // 自己发送的消息，伴有发送状态
                    int sendMsgStatus = MessageDBHelper.queryMsgSendStatus(
                            mContext, msgId);
                    switch (sendMsgStatus) {
                    case MsgModel.SEND_FAIL: // 0为发送失败
                        redenvelopeHolder.setSendStatusShow(mContext, gotyeMessage,
                                position);
                        break;
                    case MsgModel.SEND_SUCCESS: // 1为发送成功
                        redenvelopeHolder.setSendLayoutGone();
                        break;
                    case MsgModel.SEND_ING: // 2为发送进行中
                        redenvelopeHolder.setSendProgressShow();
                        checkMsgIsSendSuccess(mContext, mHandler, msgId,
                                gotyeMessage);
                        break;
                    }
                } else {
                    redenvelopeHolder.setSendLayoutGone();
                }
                // The sender's name is resolved for both sides and in one-to-one chats too. It
                // fills the from_redenvelope string shown on the card.
                String displayName = getGroupMemberNickName(sendName);
                redenvelopeHolder.setText(mContext.getString(R.string.from_redenvelope, displayName));
                redenvelopeHolder.mRedenvelope.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the gift detail screen, passing the parsed model under the
                        // "GiftModel" extra.
                        Intent intent = new Intent(mContext, RedEnvepleDetielActivity.class);
                        intent.putExtra("GiftModel", getRedenvelopeInfo());
                        mContext.startActivity(intent);
                    }

                    private GiftModel getRedenvelopeInfo() {
                        return GiftModel.RedenvelopeJson(redenvelopText);
                    }
                });
                redenvelopeHolder.mRedenvelope.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        String dialogTitle = null;
                        if (isMe) {
                            dialogTitle = mMyName;
                        } else {
                            dialogTitle = getGroupMemberNickName(sendName);
                        }
                        operationMsgDialog(mContext, redenvelopMsg,
                                position, dialogTitle, true);
                        return true;
                    }
                });

                // Same rule as text rows: a creation time of 0 hides the time label.
                if (msgTime > 0) {
                    String chatTime = TimeUtil.getChatTime(mContext, msgTime);
                    redenvelopeHolder.setTime(mContext, chatTime, null, false);
                } else {
                    redenvelopeHolder.setTimeViewGone();
                }

                redenvelopeHolder.setIcon(getIconBitmap(sendName), sendName, isMe);
                break;
			case MsgType.TO_IMAGE_MSG:
			case MsgType.COME_IMAGE_MSG:
				final GotyeImageMessage imageMsg = (GotyeImageMessage) gotyeMessage;
				ImageHolder imageHolder;
				
				if (convertView == null) {
					imageHolder = ImageHolder.createTextLayout(mContext, isMe);
					convertView = imageHolder.getMainView();
					convertView.setTag(imageHolder);
				} else {
					imageHolder = (ImageHolder) convertView.getTag();
				}
				
				imageHolder.setIcon(getIconBitmap(sendName), sendName, isMe);
				// A missing thumbnail becomes an empty array. Decoding it yields a null bitmap, so
				// setImage falls back to the portrait size and an empty background.
				byte[] thumbnailData = imageMsg.getThumbnailData();
				if (thumbnailData == null) {
					thumbnailData = new byte[0];
				}
				
				// The bubble frame is set as the ImageView's foreground image while the thumbnail
				// sits in its background. The frame on the right is for own messages and the one
				// on the left for received ones.
				int bgId;
				if (isMe) {
					bgId = R.drawable.chat_to_bg_pic_right;
				} else {
					bgId = R.drawable.chat_to_bg_pic_left;
				}
				
				Bitmap bitmap = getIconBitmap(sendName);
				imageHolder.setIcon(bitmap, sendName, isMe);
				
				if (isMe) { // 自己发送的消息，伴有发送状态
					int sendMsgStatus = MessageDBHelper.queryMsgSendStatus(
							mContext, msgId);
					switch (sendMsgStatus) {
					case MsgModel.SEND_FAIL: // 0为发送失败
						imageHolder.setSendStatusShow(mContext, gotyeMessage,
								position);
						break;
					case MsgModel.SEND_SUCCESS: // 1为发送成功
						imageHolder.setSendLayoutGone();
						break;
					case MsgModel.SEND_ING: // 2为发送进行中
						imageHolder.setSendProgressShow();
						checkMsgIsSendSuccess(mContext, mHandler, msgId,
								gotyeMessage);
						break;
					}
				} else {
					imageHolder.setSendLayoutGone();
				}
				
				imageHolder.setImage(mContext, thumbnailData,
						imageMsg.getImageData(), imageMsg, bgId); 
				
				if (isGroup && !isMe) {
					String displayNames = getGroupMemberNickName(sendName);
					imageHolder.setNickName(displayNames);
				}
				
				imageHolder.mImageView
						.setOnLongClickListener(new OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								String dialogTitle = null;
								if (isMe) {
									dialogTitle = mMyName;
								} else {
									dialogTitle = getGroupMemberNickName(sendName);
								}
								// isTextMsg false gives the other menu: position 0 forwards and
								// position 1 deletes.
								operationMsgDialog(mContext, gotyeMessage,
										position, dialogTitle, false);
								return true;
							}
						});
				
				if (msgTime > 0) { 
					String chatTime = TimeUtil.getChatTime(mContext, msgTime);
					imageHolder.setTime(chatTime);
				} else {
					imageHolder.setTimeViewGone();
				}
				break;
			case MsgType.COME_VOICE_MSG:
			case MsgType.TO_VOICE_MSG:
				final GotyeVoiceMessage voiceMsg = (GotyeVoiceMessage) gotyeMessage;
				// Integer division of the millisecond duration. For example, 2,500 ms becomes 2 s,
				// and any clip under 1,000 ms becomes 0 s, which getVoiceImageWidth turns into
				// width 0.
				long durationSeconds = voiceMsg.getDuration() / 1000;
				// The full millisecond duration drives the playback animation timer.
				final long durationMillis = voiceMsg.getDuration();
				final VoiceHolder voiceHolder;
				
				if (convertView == null) {
					voiceHolder = VoiceHolder.createTextLayout(mContext, isMe);
					convertView = voiceHolder.getMainView();
					convertView.setTag(voiceHolder);
				} else {
					voiceHolder = (VoiceHolder) convertView.getTag();
				}
				
				voiceHolder.setVoiceImageWidth(durationSeconds);
				
				if (isMe) { // 自己发送的消息，伴有发送状态
					int sendMsgStatus = MessageDBHelper.queryMsgSendStatus(
							mContext, msgId);
					switch (sendMsgStatus) {
					case MsgModel.SEND_FAIL: // 0为发送失败
						voiceHolder.setSendStatusShow(mContext, gotyeMessage,
								position);
						break;
					case MsgModel.SEND_SUCCESS: // 1为发送成功
						voiceHolder.setSendLayoutGone();
						break;
					case MsgModel.SEND_ING: // 2为发送进行中
						voiceHolder.setSendProgressShow();
						checkMsgIsSendSuccess(mContext, mHandler, msgId,
								gotyeMessage);
						break;
					}
				} else {
					voiceHolder.setSendLayoutGone();
				}

			    // Operation status 0 means not yet played and shows the red dot. Tapping play
			    // writes a new status through updateMsgOperationStatus and hides the dot.
			    int operationMsgStatus = MessageDBHelper.queryMsgOperationStatus(mContext, msgId);
			    voiceHolder.setVoice(mContext.getString(R.string.voice_msg_time, durationSeconds), operationMsgStatus);
			    // Wires the tap-to-play handler for this row. The position is captured so the
			    // handler can tell whether this row is the one playing.
			    voiceHolder.setVoice(mContext, mGotyeApi, voiceMsg, position,
                        voiceMsg.getVoiceData(), isMe, durationMillis);

				voiceHolder.setIcon(getIconBitmap(sendName), sendName, isMe);
				
				if (isGroup && !isMe) {
					String name = getGroupMemberNickName(sendName);
					voiceHolder.setNickName(name);
				}
				
				voiceHolder.mVoiceMsgView.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						String dialogTitle = null;
						if (isMe) {
							dialogTitle = mMyName;
						} else {
							dialogTitle = getGroupMemberNickName(sendName);
						}
						operationMsgDialog(mContext, gotyeMessage, position, dialogTitle, false);
						return true;
					}
				});
				
				if (msgTime > 0) {
					String chatTime = TimeUtil.getChatTime(mContext, msgTime);
					voiceHolder.setTime(chatTime);
				} else {
					voiceHolder.setTimeViewGone();
				}
				break;
			}
		} else {
		    Log.e(TAG, "***else");
		    TextHolder textHolder;
            // Notice rows always use the left-hand text layout, so they share recycling with
            // nothing else, because ENTER_AND_EXIT is its own type.
            if (convertView == null) {
                textHolder = TextHolder.createTextLayout(mContext, false);
                convertView = textHolder.getMainView();
                convertView.setTag(textHolder);
            } else {
                textHolder = (TextHolder) convertView.getTag();
            }
            
            // Assumes every notice row is a text message. Any other message type reaching this
            // branch would fail the cast.
            GotyeTextMessage txtMsg = (GotyeTextMessage) gotyeMessage; 
            String text = txtMsg.getText();
            // The notice text goes into the time label with the avatar and bubble hidden, and the
            // send area is hidden as well.
            textHolder.setExit(mContext, text, null, false);
            textHolder.setSendLayoutGone();
		}
		
		return convertView;
	}
	
	/**
	 * Builds the long-press menu for one message. Item positions are fixed by index: text messages
	 * get copy, forward and delete, while other messages get forward and delete, as the case
	 * comments map them.
	 */
	private void operationMsgDialog(final Context context, final GotyeMessage gotyeMessage, final int listPosition, String dialogTitle, final boolean isTextMsg) {
		mDeleteMsgDialog = new LeleDialog(context);
		// dialogTitle must not be null, because equals is called on it. One fixed account id is
		// shown under the system_message title instead of its raw id.
		if (dialogTitle.equals("ruyi_official_team_20150409")) {
			mDeleteMsgDialog.setDialogHeadTitle(R.string.system_message);
		} else {
			mDeleteMsgDialog.setDialogHeadTitle(dialogTitle);
		}
		if (isTextMsg) {
			mDeleteMsgDialog.setDialogBodyList(R.array.text_msg_operation);
		} else {
			mDeleteMsgDialog.setDialogBodyList(R.array.other_msg_operation);
		}
		mDeleteMsgDialog.setOnDialogBodyListItemClickListener(new LeleDialog.OnDialogBodyListItemClickListener() {
			@Override
			public void dialogBodyListItemClickListener(int postion) {
				switch (postion) {
				// For text the item copies the plain text to the clipboard. For other types
				// position 0 is forward, so it sends the same forward request as case 1.
				case 0:	// 复制
                    if(isTextMsg) {
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText(null, ((GotyeTextMessage)gotyeMessage).getText()));
                        RuyiToast.show(context, R.string.already_copy);
                    } else {
                    	mOnResendAndRetransmissionListener.retransmissionMessage(gotyeMessage, RoomChatActivity.REQUEST_CODE_RETRANSMISSION_MESSAGE);
                    }
					break;
				case 1:	// 转发
					// Forwarding text hides the dialog and returns early. A non-text message falls
					// through into case 2, because its second item is delete.
					if(isTextMsg) {
						mOnResendAndRetransmissionListener.retransmissionMessage(gotyeMessage, RoomChatActivity.REQUEST_CODE_RETRANSMISSION_MESSAGE);
                        mDeleteMsgDialog.dialogHide();
                        return;
					}
					//非文字消息，执行删除操作
				case 2:	// 删除
                    // The entry is removed from the in-memory list first so the row vanishes on
                    // notify. The stored copy is then deleted by its Gotye message id. Both steps
                    // use the position captured when the row was bound.
                    mMsgList.remove(listPosition);
                    notifyDataSetChanged();
                    MessageProvider.deleteMessageByGotyeMsgId(context, gotyeMessage.getMessageID()); 
					break;

				default:
					break;
				}
				
				// Reached after every case except the text-forward return, which hides the dialog
				// itself.
				mDeleteMsgDialog.dialogHide();
			}
		});
	}
	
    public DataCenter getDataCenter() {
        // Returns null when no user is signed in, so callers must check the result.
        if (TheApplication.curUsername == null) {
            return null;
        } else {
            return TheApplication.curUsername.getDataCenter();
        }
    }
	
	/**
	 * 根据语音时长，设置语音框长度
	 * <p>每秒增加：0.012（t in [1, 10]）</p>
	 * <p>每秒增加：0.0025（t in [11, 50]）</p>
	 * <p>每秒增加：0.004（t in [51, 60]）</p>
	 * @param voiceTimeLong  语音总时长
	 * @return 语音框宽度
	 */
	private static int getVoiceImageWidth(long voiceTimeLong) {
		// Width is a fraction of the screen width, set piecewise by whole seconds. Durations of 0
		// or above 60 return 0. On a 720 px screen: 5 s gives 720 × 0.24 = 172 px, 10 s gives 216,
		// 11 s gives 235, 30 s gives 720 × 0.375 = 270, 50 s gives 306, 51 s gives 434, and 60 s
		// gives 720 × 0.64 = 460. The width grows with each band, but steps up between 50 and 51
		// s.
		int imageWidth = 0;
		if(voiceTimeLong >= 1 && voiceTimeLong <= 10) {
			imageWidth = (int)(mScreenWidth * ((1800.0 + 120.0 * voiceTimeLong) / 10000.0));
		}
		if(voiceTimeLong >= 11 && voiceTimeLong <= 50) {
			imageWidth = (int)(mScreenWidth * ((3000.0 + 25.0 * voiceTimeLong) / 10000.0));
		}
		if(voiceTimeLong >= 51 && voiceTimeLong <= 60) {
			imageWidth = (int)(mScreenWidth * ((4000.0 + 40.0 * voiceTimeLong) / 10000.0));
		}
		
		return imageWidth;
	}
	
	private Bitmap getIconBitmap(String sendName) {
		// Resolves an avatar. One fixed account id always decodes a bundled resource. Other ids
		// try the weak cache first, then load from the SD card. The result, even null, is written
		// back to the cache.
		Bitmap bitmap = null;
		Log.e(TAG, "***getIconBitmap sendName=" + sendName);
		if("ruyi_official_team_20150409".equals(sendName)) {
			bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ruyi_child_small_icon);
		}else {
			WeakReference<Bitmap> weakBitmap = iconMap.get(sendName);
			if(weakBitmap != null) {
				bitmap = weakBitmap.get();
			}
			if(bitmap == null) {
				bitmap = BitmapUtil.GetBitmapFromSdCard(mContext, sendName);
			}
		}
		
		iconMap.put(sendName, new WeakReference<Bitmap>(bitmap));
		return bitmap;
	}
	
	/**
	 * 重新发送消息
	 */
	private static void showUseDialog(final Context context, final GotyeMessage msg,
			final View progressView, final View sendFailView, final int position) {
		// Builds a confirm dialog for resending a failed message. On confirm, the progress spinner
		// replaces the failure icon on the main thread, and the host is asked to resend the
		// message at the position captured when the row was bound.
		LeleDialog resendDialog = new LeleDialog(context);
		resendDialog.setDialogHeadTitle(R.string.option_title);
		resendDialog.setDialogBodyMessage(context.getString(R.string.resend_this_msg));
		resendDialog.setDialogBottomTitle(R.string.title_comfirm);
		resendDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
			@Override
			public void dialogBottomClickListener() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						progressView.setVisibility(View.VISIBLE);
						sendFailView.setVisibility(View.INVISIBLE);
					}
				});
				
				mOnResendAndRetransmissionListener.resendMessage(msg, position);
			}
		});
	}

	/**
	 * 获取群内成员昵称
	 * 
	 * @param userName  成员ID
	 * @return displayName 成员昵称
	 */
    private String getGroupMemberNickName(String userName) {
        // Looks up a display name in steps: the weak cache, then the account database, then the
        // group member table. Each database call returns the id itself when it finds nothing. On a
        // full miss a background search starts and the raw id is returned for now.
        WeakReference<String> weak = mNameMap.get(userName);
        if (weak != null && weak.get() != null) {
            userName = weak.get();
        } else {
            // userName is passed as the default value, so a result equal to the id means the
            // account database had no name.
            String displayName = AccountDB.getDisplayName(mContext, userName,
                    userName);
            if (displayName.equals(userName)) {
                displayName = GroupDBHelper.getMemberNameByUserId(mContext, userName);
                if (displayName.equals(userName)) {
                    final String userName_ = userName;
                    // The search runs off the main thread, and its result is posted back to the
                    // main thread so the cache and the list are only touched there.
                    // notifyDataSetChanged rebinds the rows, so the next call finds the name in
                    // the cache. A failed search caches the id itself, which stops further
                    // searches while the entry lives.
                    new Thread() {
                        public void run() {
                            final BindshipModel model = TheApplication.mAccountController
                                    .searchUser(mContext, userName_);

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (model != null) {
                                        mNameMap.put(userName_,
                                                new WeakReference<String>(model.getDisplayName()));
                                    } else {
                                        mNameMap.put(userName_, new WeakReference<String>(userName_));
                                    }
                                    notifyDataSetChanged();
                                }
                            });
                        };
                    }.start();
                } else {
                    mNameMap.put(userName, new WeakReference<String>(displayName));
                    userName = displayName;
                }
            } else {
                mNameMap.put(userName, new WeakReference<String>(displayName));
                userName = displayName;
            }
        }

        return userName;
    }

	/**
	 * Sets the avatar's click handler on every bind, replacing any handler a recycled row left.
	 * The tap is forwarded to the host with the row's user id and side.
	 */
	private static void intentToUserInfo(ImageView view, final String userId, final boolean isMe) {
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnResendAndRetransmissionListener.intentToUserInfo(userId, isMe);
			}
		});
	}

	/**
	 * 20秒后消息仍处于发送中状态，则重新发送
	 */
	private static void checkMsgIsSendSuccess(final Context context,
			Handler handler, final String msgId, final GotyeMessage message) {
		// Queues at most one pending check per message id. After 20,000 ms the status is read
		// again and, if it is still SEND_ING, the message is handed to RoomChatActivity to send.
		// The id is removed either way, so a later bind that still sees SEND_ING queues another
		// check.
		if (!mMsgIdList.contains(msgId)) {
			mMsgIdList.add(msgId);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					int sendMsgStatus = MessageDBHelper.queryMsgSendStatus(context, msgId);
					if (sendMsgStatus == MsgModel.SEND_ING) {	// 2为发送进行中
						RoomChatActivity.sendMessageToTarget(message);
					}
					mMsgIdList.remove(msgId);
				}
			}, 20 * 1000);
		}
	}

	/**
	 * Implemented by the host context that the constructor casts. retransmissionMessage's second
	 * argument is a request code that separates forwarding from viewing a full image.
	 */
	public interface OnResendAndRetransmissionListener {
		void alarmDetailsMessage(String alarmMsgText, int friendLevel, String msgId);
		void resendMessage(GotyeMessage msg, int position);
		void intentToUserInfo(String userId, boolean isMe);
		void retransmissionMessage(GotyeMessage msg, int which);
	}

    /**
     * Holds the views of one voice row. The playback handler wired in setVoice shares the static
     * curPlayPos and imageChangeTime with every other voice row.
     */
    static class VoiceHolder {
        private View mainView;
        private ImageView mIconView;
        private TextView mTimeView, mNameView;
        private TextView mVoiceTimeView;
        private ImageView mVoiceMsgView, mVoiceMsgRedPointView;
        private ImageView mVoiceMsgSendStatus;
        private FrameLayout mVoiceMsgSendLayout;
        private ProgressBar mVoiceMsgSendProgress;

        public VoiceHolder(View mainView, ImageView iconView,
                TextView nameView, TextView timeView, TextView voiceTimeView,
                ImageView voiceMsgView, ImageView voiceMsgRedPointView,
                ImageView voiceMsgSendStatus,
                FrameLayout voiceMsgSendLayout, ProgressBar voiceMsgSendProgress) {
            this.mainView = mainView;
            this.mIconView = iconView;
            this.mTimeView = timeView;
            this.mNameView = nameView;
            this.mVoiceTimeView = voiceTimeView;
            this.mVoiceMsgView = voiceMsgView;
            this.mVoiceMsgRedPointView = voiceMsgRedPointView;
            this.mVoiceMsgSendStatus = voiceMsgSendStatus;
            this.mVoiceMsgSendLayout = voiceMsgSendLayout;
            this.mVoiceMsgSendProgress = voiceMsgSendProgress;
        }

        /**
         * The label shows the formatted seconds. readStatus 0 means the clip is unplayed and shows
         * the red dot; any other value hides it.
         */
        public void setVoice(String voiceTimeLong, int readStatus) {
            mVoiceTimeView.setText(voiceTimeLong);
            mVoiceTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeAndNickSize);
            if(readStatus == 0) {
            	mVoiceMsgRedPointView.setVisibility(View.VISIBLE);
            } else {
            	mVoiceMsgRedPointView.setVisibility(View.GONE);
            }
        }

        /**
         * The send area has three states. It is gone for sent or received rows, shows a spinner
         * while sending, and shows a tappable failure icon when sending failed.
         */
        public void setSendLayoutGone() {
            mVoiceMsgSendLayout.setVisibility(View.GONE);
            mVoiceMsgSendStatus.setVisibility(View.GONE);
            mVoiceMsgSendProgress.setVisibility(View.GONE);
        }

        public void setSendProgressShow() {
            mVoiceMsgSendLayout.setVisibility(View.VISIBLE);
            mVoiceMsgSendProgress.setVisibility(View.VISIBLE);
            mVoiceMsgSendStatus.setVisibility(View.GONE);
        }

        /**
         * The failure icon opens the resend dialog, passing the spinner and icon so that
         * confirming can swap them. The listener is set again on every bind so it captures the
         * current message.
         */
        public void setSendStatusShow(final Context context, final GotyeMessage msg, final int position) {
            mVoiceMsgSendLayout.setVisibility(View.VISIBLE);
            mVoiceMsgSendProgress.setVisibility(View.GONE);
            mVoiceMsgSendStatus.setVisibility(View.VISIBLE);
            mVoiceMsgSendStatus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUseDialog(context, msg, mVoiceMsgSendProgress, mVoiceMsgSendStatus, position);
                }
            });
        }

        /**
         * Changes the width on the existing LayoutParams object in place rather than calling
         * setLayoutParams. The height is left as inflated.
         */
        public void setVoiceImageWidth(long durationSeconds) {
            LayoutParams params = mVoiceMsgView.getLayoutParams();
            params.width = getVoiceImageWidth(durationSeconds);
        }

        public void setTime(String time) {
            mTimeView.setVisibility(View.VISIBLE);
            mTimeView.setText(time);
            mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeAndNickSize);
        }

        public void setTimeViewGone() {
            mTimeView.setVisibility(View.GONE);
        }
        
        public void setNickName(String name) {
        	mNameView.setVisibility(View.VISIBLE);
        	mNameView.setText(name);
        	mNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeAndNickSize);
        }

        public void setIcon(Bitmap bitmap, String sendName, boolean isMe) {
            mIconView.setImageBitmap(bitmap);
            intentToUserInfo(mIconView, sendName, isMe);
        }

        /**
         * The image change is posted to the main handler so the timer and the player's stop
         * callback can call it from any thread.
         */
        public void changePlayImage(final int imageId) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mVoiceMsgView.setImageResource(imageId);
                }
            });
        }

        /**
         * Wires the play toggle. A tap first stops any stream playing. If this row was the one
         * playing, the tap only clears curPlayPos. Otherwise it marks the clip as played and plays
         * it, from local storage when cached or else after downloading it.
         */
        public void setVoice(final Context context, final GotyeAPI gotyeApi,
                final GotyeVoiceMessage msg, final int position,
                final ByteArrayOutputStream bout, final boolean isMyMsg,
                final long msgTime) {
            mVoiceMsgView.setClickable(true);
            mVoiceMsgView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isCurrent = curPlayPos == position;
                    gotyeApi.stopPlayStream();
                    if (isCurrent) {
                        curPlayPos = -1;
                    } else {
                    	MessageDBHelper.updateMsgOperationStatus(context, msg.getMessageID());
                    	mVoiceMsgRedPointView.setVisibility(View.GONE);
                        // Voice data stored earlier by updataVoiceMsgData is played straight away.
                        // A null or empty result triggers a download from the message URL.
                        ByteArrayOutputStream baos = MessageProvider.getVoiceByGotyeMsgId(context, msg.getMessageID(), true);
                        if (baos != null && baos.size() > 0) {
                            playVoice(isMyMsg, baos, msgTime, position);
                        } else {
                            try {
                                gotyeApi.downloadRes(msg.getDownloadUrl(), null, new GotyeProgressListener() {
                                    // Each download fills its own buffer chunk by chunk through
                                    // onProgressUpdate. The whole clip is available only when
                                    // onDownloadRes reports completion.
                                    ByteArrayOutputStream bout = new ByteArrayOutputStream();
                                    @Override
                                    public void onProgressUpdate(String appKey,
                                            String username, String resID,
                                            String path, long totalByte,
                                            long downloadByte, byte[] data,
                                            int offset, int len) {
                                        bout.write(data, offset, len);
                                    }

                                    @Override
                                    public void onDownloadRes(String appKey,
                                            String username,
                                            String dowrlnloadUrl, String path,
                                            int code) {
                                        // Code 0 means success: the buffer plays and is stored for
                                        // later taps. Any other code drops the download silently.
                                        if (code == 0) {
                                            playVoice(isMyMsg, bout, msgTime,
                                                    position);
                                            MessageDBHelper
                                                    .updataVoiceMsgData(
                                                            context,
                                                            msg.getMessageID(),
                                                            bout);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                private void playVoice(final boolean isMyMsg,
                        ByteArrayOutputStream baos, long msgTime, final int position) {
                    // The timer runs for the clip length in milliseconds and ticks every 500 ms.
                    // For example, a 3,000 ms clip gives about six frame changes.
                    final CountDownTimer timeDown = new CountDownTimer(msgTime, 500) {
                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The counter selects one frame per tick in the order image 1, image
                            // 2, image 3. Counter values 1, 2, 3, 4 give frames 1, 2, 0, 1.
                            int frame = imageChangeTime % 3;
                            imageChangeTime++;
                            int imageId;
                            switch (frame) {
                            case 0: // 播放动画第1帧
                                if (isMyMsg) {
                                    imageId = R.drawable.trumpet_white3;
                                } else {
                                    imageId = R.drawable.trumpet_gray3;
                                }
                                changePlayImage(imageId);
                                break;
                            case 1: // 播放动画第2帧
                                if (isMyMsg) {
                                    imageId = R.drawable.trumpet_white1;
                                } else {
                                    imageId = R.drawable.trumpet_gray1;
                                }
                                changePlayImage(imageId);
                                break;
                            case 2: // 播放动画第3帧
                                if (isMyMsg) {
                                    imageId = R.drawable.trumpet_white2;
                                } else {
                                    imageId = R.drawable.trumpet_gray2;
                                }
                                changePlayImage(imageId);
                                break;
                            }
                        }
                    };

                    gotyeApi.startPlayStream(
                            new ByteArrayInputStream(baos.toByteArray()),
                            new GotyeStreamPlayListener() {
                                @Override
                                public void onPlaying(float timePercent) {
                                }

                                @Override
                                public void onPlayStop() {
                                    // On stop the animation is cancelled and the counter reset.
                                    // curPlayPos is cleared only if it still names this row, so a
                                    // stop caused by starting another clip does not wipe the new
                                    // position. The icon returns to its resting image.
                                    timeDown.cancel();
                                    imageChangeTime = 1;
                                    if (curPlayPos == position) {
                                        curPlayPos = -1;
                                    }
                                    if (isMyMsg) {
                                        changePlayImage(R.drawable.trumpet_green3);
                                    } else {
                                        changePlayImage(R.drawable.trumpet_gray3);
                                    }
                                }

                                @Override
                                public void onPlayStart() {
                                    // Playback start records this row as playing and only then
                                    // starts the animation timer.
                                    curPlayPos = position;
                                    timeDown.start();
                                }
                            });
                }
            });
        }

        /**
         * All row types inflate the same right or left bubble layout. Each factory shows its own
         * section and hides the rest, and the context must be an Activity.
         */
        public static VoiceHolder createTextLayout(final Context context, boolean isMy) {
            View convertView = null;
            if (isMy) {
                convertView = ((Activity) context).getLayoutInflater().inflate(
                        R.layout.bubblemessage_item_right, null);
            } else {
                convertView = ((Activity) context).getLayoutInflater().inflate(
                        R.layout.bubblemessage_item_left, null);
            }
            ImageView iconView = (ImageView) convertView
                    .findViewById(R.id.friend_avatar);
            TextView msgTimeView = (TextView) convertView
                    .findViewById(R.id.message_time);
            TextView nameView = (TextView) convertView
                    .findViewById(R.id.friend_nickname);
            TextView textView = (TextView) convertView
                    .findViewById(R.id.text_message);
            textView.setVisibility(View.GONE);
            LinearLayout voiceMsgLayout = (LinearLayout) convertView
                    .findViewById(R.id.voice_message_layout);
            voiceMsgLayout.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) convertView
                    .findViewById(R.id.image_message);
            imageView.setVisibility(View.GONE);
            LinearLayout msgAlarmDetailsLayout = (LinearLayout) convertView.findViewById(R.id.alarm_message);
            msgAlarmDetailsLayout.setVisibility(View.GONE);
            RelativeLayout redenvelopeLayout = (RelativeLayout) convertView.findViewById(R.id.redenvelope_message);
            redenvelopeLayout.setVisibility(View.GONE);
            TextView voiceTimeView = (TextView) convertView
                    .findViewById(R.id.voice_time);
            ImageView voiceMsgView = (ImageView) convertView
                    .findViewById(R.id.voice_message);
            ImageView voiceMsgRedPointView = (ImageView) convertView
                    .findViewById(R.id.voice_unread_red_point);
            ImageView voiceMsgSendStatus = (ImageView) convertView
                    .findViewById(R.id.msg_send_status);
            FrameLayout voiceMsgSendLayout = (FrameLayout) convertView
                    .findViewById(R.id.msg_send_layout);
            ProgressBar voiceMsgSendProgress = (ProgressBar) convertView
                    .findViewById(R.id.msg_send_progress);

            return new VoiceHolder(convertView, iconView, nameView, msgTimeView,
                    voiceTimeView, voiceMsgView, voiceMsgRedPointView,
                    voiceMsgSendStatus, voiceMsgSendLayout,
                    voiceMsgSendProgress);
        }

        public View getMainView() {
            return mainView;
        }

        public void setMainView(View mainView) {
            this.mainView = mainView;
        }
    }

    /**
     * Holds the views of one image row. A tap on the image asks the host to show it in full, and
     * the send-area methods behave as in VoiceHolder.
     */
    static class ImageHolder {
        private View mainView;
        private TextView mTimeView, mNameView;
        private ImageView mImageView;
        private ImageView mIconView;
        private ImageView mSendStatus;
        private FrameLayout mSendLayout;
        private ProgressBar mSendProgress;

        public ImageHolder(View mainView, TextView timeView, TextView nameView,
                ImageView iconView, ImageView imageView, ImageView sendStatus,
                FrameLayout sendLayout, ProgressBar sendProgress) {
            this.mainView = mainView;
            this.mTimeView = timeView;
            this.mNameView = nameView;
            this.mImageView = imageView;
            this.mIconView = iconView;
            this.mSendStatus = sendStatus;
            this.mSendLayout = sendLayout;
            this.mSendProgress = sendProgress;
        }

        public void setImage(Context context, byte[] thumbnailData, byte[] imageData, final GotyeImageMessage message, int bgId) {
            // Decoding an empty or invalid array returns null, and the size checks below handle
            // that case.
            Bitmap mThumbImg = BitmapFactory.decodeByteArray(thumbnailData, 0, thumbnailData.length);
            int width, height;
            // A wide thumbnail gets a wide, short box; a tall, square or missing one gets a
            // narrow, tall box. On a 720 × 1280 screen that is 237 × 166 px against 158 × 256 px.
            if(mThumbImg != null && mThumbImg.getWidth() > mThumbImg.getHeight()) {	//宽大于高
	        	width = (int)(mScreenWidth * 0.33);
		        height = (int)(mScreenHeight * 0.13);
            } else {	//宽小于等于高，或无缩略图
		        width = (int)(mScreenWidth * 0.22);
	    		height = (int)(mScreenHeight * 0.2);
            }
            
            LayoutParams lp = mImageView.getLayoutParams();
	        lp.height = height;
	        lp.width = width;
	        mImageView.setLayoutParams(lp);
            // The thumbnail is drawn as the background. setImageBg then puts the bubble frame on
            // top as the image.
            mImageView.setBackgroundDrawable(new BitmapDrawable(mThumbImg));
            setImageBg(bgId);

            mImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The image code here and the forwarding code from the menu let the listener
					// tell the two requests apart.
					mOnResendAndRetransmissionListener.retransmissionMessage(message, RoomChatActivity.REQUEST_CODE_RETRANSMISSION_MESSAGE_IMAGE);	// 查看图片详情
				}
			});
		}

        public void setTime(String time) {
            mTimeView.setVisibility(View.VISIBLE);
            mTimeView.setText(time);
            mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeAndNickSize);
        }

        public void setTimeViewGone() {
            mTimeView.setVisibility(View.GONE);
        }
        
        public void setNickName(String name) {
        	mNameView.setVisibility(View.VISIBLE);
        	mNameView.setText(name);
        	mNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeAndNickSize);
        }

        public void setIcon(Bitmap bitmap, String sendName, boolean isMe) {
            mIconView.setImageBitmap(bitmap);
            intentToUserInfo(mIconView, sendName, isMe);
        }

        public void setImageBg(int bgId) {
            mImageView.setImageResource(bgId);
        }

        public void setSendLayoutGone() {
            mSendLayout.setVisibility(View.GONE);
            mSendStatus.setVisibility(View.GONE);
            mSendProgress.setVisibility(View.GONE);
        }

        public void setSendProgressShow() {
            mSendLayout.setVisibility(View.VISIBLE);
            mSendProgress.setVisibility(View.VISIBLE);
            mSendStatus.setVisibility(View.GONE);
        }

        public void setSendStatusShow(final Context context, final GotyeMessage msg, final int position) {
            mSendLayout.setVisibility(View.VISIBLE);
            mSendProgress.setVisibility(View.GONE);
            mSendStatus.setVisibility(View.VISIBLE);
            mSendStatus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUseDialog(context, msg, mSendProgress, mSendStatus, position);
                }
            });
        }

        public static ImageHolder createTextLayout(Context context, boolean isMy) {
            View convertView = null;
            if (isMy) {
                convertView = ((Activity) context).getLayoutInflater().inflate(
                        R.layout.bubblemessage_item_right, null);
            } else {
                convertView = ((Activity) context).getLayoutInflater().inflate(
                        R.layout.bubblemessage_item_left, null);
            }
            ImageView iconView = (ImageView) convertView
                    .findViewById(R.id.friend_avatar);
            TextView timeView = (TextView) convertView
                    .findViewById(R.id.message_time);
            TextView textView = (TextView) convertView
                    .findViewById(R.id.text_message);
            textView.setVisibility(View.GONE);
            ImageView imageView = (ImageView) convertView
                    .findViewById(R.id.image_message);
            imageView.setVisibility(View.VISIBLE);
            LinearLayout voiceMsgLayout = (LinearLayout) convertView
                    .findViewById(R.id.voice_message_layout);
            voiceMsgLayout.setVisibility(View.GONE);
            LinearLayout msgAlarmDetailsLayout = (LinearLayout) convertView.findViewById(R.id.alarm_message);
            msgAlarmDetailsLayout.setVisibility(View.GONE);
            RelativeLayout redenvelopeLayout = (RelativeLayout) convertView.findViewById(R.id.redenvelope_message);
            redenvelopeLayout.setVisibility(View.GONE);
            TextView nameView = (TextView) convertView
                    .findViewById(R.id.friend_nickname);
            ImageView imageSendStatus = (ImageView) convertView
                    .findViewById(R.id.msg_send_status);
            FrameLayout imageSendLayout = (FrameLayout) convertView
                    .findViewById(R.id.msg_send_layout);
            ProgressBar imageSendProgress = (ProgressBar) convertView
                    .findViewById(R.id.msg_send_progress);

            return new ImageHolder(convertView, timeView, nameView, iconView,
                    imageView, imageSendStatus, imageSendLayout,
                    imageSendProgress);
        }

        public View getMainView() {
            return mainView;
        }

        public void setMainView(View mainView) {
            this.mainView = mainView;
        }
    }

    /**
     * Holds the views of one text row. Notice rows reuse it through setExit, which routes their
     * text into the time label.
     */
    static class TextHolder {
        private View mainView;
        private TextView mTimeView, mNameView;
        private TextView mTextView;
        private ImageView mIconView;
        private ImageView mSendStatus;
        private FrameLayout mSendLayout;
        private ProgressBar mSendProgress;

        public TextHolder(View mainView, TextView timeView,
                TextView nameView, TextView textView, ImageView iconView,
                ImageView sendStatus, FrameLayout sendLayout,
                ProgressBar sendProgress) {
            this.mainView = mainView;
            this.mTimeView = timeView;
            this.mTextView = textView;
            this.mIconView = iconView;
            this.mNameView = nameView;
            this.mSendStatus = sendStatus;
            this.mSendLayout = sendLayout;
            this.mSendProgress = sendProgress;
        }

        /**
         * Hides the bubble and avatar and shows the text in the time label as plain white text.
         * Any later setIcon call makes the avatar visible again.
         */
        public void setExit(Context context, String text, String userId, boolean isVerity) {
            mTextView.setVisibility(View.GONE);
            mIconView.setVisibility(View.GONE);
            setTime(context, text, userId, isVerity);
        }

        public void setText(String text) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(text);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
        }

        /**
         * With isVerity true, the last six characters turn blue and a tap opens SendVerification
         * for userId. The text must then be at least 6 characters long, or setSpan throws. For
         * example, a 20-character text colours characters 14 to 19.
         */
        public void setTime(final Context context, String time, final String userId, final boolean isVerity) {
            mTimeView.setVisibility(View.VISIBLE);
            if(isVerity) {
                SpannableStringBuilder build = new SpannableStringBuilder(time);  
                build.setSpan(new ForegroundColorSpan(Color.BLUE), time.length() - 6, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTimeView.setText(build);
                mTimeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SendVerification.class);
                        intent.putExtra(SendVerification.EXTRA_USERJID, userId);
                        context.startActivity(intent);
                    }
                });
            } else {
                // The plain path sets the colour back to white and clears the click listener, so a
                // recycled label loses styling and listeners from its previous row.
                mTimeView.setTextColor(Color.WHITE);
                mTimeView.setText(time);
                mTimeView.setOnClickListener(null);
            }
            mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeAndNickSize);
        }

        public void setTimeViewGone() {
            mTimeView.setVisibility(View.GONE);
        }
        
        public void setNickName(String name) {
        	mNameView.setVisibility(View.VISIBLE);
        	mNameView.setText(name);
        	mNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeAndNickSize);
        }

        public void setIcon(Bitmap bitmap, String sendName, boolean isMe) {
            mIconView.setVisibility(View.VISIBLE);
            mIconView.setImageBitmap(bitmap);
            intentToUserInfo(mIconView, sendName, isMe);
        }

        public void setSendLayoutGone() {
            mSendLayout.setVisibility(View.GONE);
            mSendStatus.setVisibility(View.GONE);
            mSendProgress.setVisibility(View.GONE);
        }

        public void setSendProgressShow() {
            mSendLayout.setVisibility(View.VISIBLE);
            mSendProgress.setVisibility(View.VISIBLE);
            mSendStatus.setVisibility(View.GONE);
        }

        public void setSendStatusShow(final Context context, final GotyeMessage msg, final int position) {
            mSendLayout.setVisibility(View.VISIBLE);
            mSendProgress.setVisibility(View.GONE);
            mSendStatus.setVisibility(View.VISIBLE);
            mSendStatus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUseDialog(context, msg, mSendProgress, mSendStatus, position);
                }
            });
        }

        /**
         * Shows only the text bubble, hiding the image, voice, alarm and red-envelope sections of
         * the shared bubble layout.
         */
        public static TextHolder createTextLayout(Context context, boolean isMy) {
            View convertView = null;
            if (isMy) {
                convertView = ((Activity) context).getLayoutInflater().inflate(
                        R.layout.bubblemessage_item_right, null);
            } else {
                convertView = ((Activity) context).getLayoutInflater().inflate(
                        R.layout.bubblemessage_item_left, null);
            }
            ImageView iconView = (ImageView) convertView
                    .findViewById(R.id.friend_avatar);
            TextView timeView = (TextView) convertView
                    .findViewById(R.id.message_time);
            TextView nameView = (TextView) convertView
                    .findViewById(R.id.friend_nickname);
            ImageView sendStatus = (ImageView) convertView
                    .findViewById(R.id.msg_send_status);
            FrameLayout sendLayout = (FrameLayout) convertView
                    .findViewById(R.id.msg_send_layout);
            ProgressBar sendProgress = (ProgressBar) convertView
                    .findViewById(R.id.msg_send_progress);
            TextView textView = (TextView) convertView
                    .findViewById(R.id.text_message);
            textView.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) convertView
                    .findViewById(R.id.image_message);
            imageView.setVisibility(View.GONE);
            LinearLayout voiceMsgLayout = (LinearLayout) convertView
                    .findViewById(R.id.voice_message_layout);
            voiceMsgLayout.setVisibility(View.GONE);
            LinearLayout msgAlarmDetailsLayout = (LinearLayout) convertView.findViewById(R.id.alarm_message);
            msgAlarmDetailsLayout.setVisibility(View.GONE);
            RelativeLayout redenvelopeLayout = (RelativeLayout) convertView.findViewById(R.id.redenvelope_message);
            redenvelopeLayout.setVisibility(View.GONE);

            return new TextHolder(convertView, timeView, nameView, textView,
                    iconView, sendStatus, sendLayout, sendProgress);
        }

        public View getMainView() {
            return mainView;
        }

        public void setMainView(View mainView) {
            this.mainView = mainView;
        }
    }
    
    /**
     * Holds the views of one gift card row. getView sets its title text, time, avatar and the
     * card's click and long-press handlers.
     */
    static class RedenvelopeHolder {
        private View mainView;
        private TextView mTimeView, mNameView, mRedenvelopeTitle;
        private RelativeLayout mRedenvelope;
        private ImageView mIconView;
        private ImageView mSendStatus;
        private FrameLayout mSendLayout;
        private ProgressBar mSendProgress;

        public RedenvelopeHolder(View mainView, TextView timeView,
                TextView nameView, RelativeLayout redenvelope, TextView redenvelopeTitle, ImageView iconView,
                ImageView sendStatus, FrameLayout sendLayout,
                ProgressBar sendProgress) {
            this.mainView = mainView;
            this.mTimeView = timeView;
            this.mRedenvelope = redenvelope;
            this.mRedenvelopeTitle = redenvelopeTitle; 
            this.mIconView = iconView;
            this.mNameView = nameView;
            this.mSendStatus = sendStatus;
            this.mSendLayout = sendLayout;
            this.mSendProgress = sendProgress;
        }

        public void setExit(Context context, String text, String userId, boolean isVerity) {
            mIconView.setVisibility(View.GONE);
            setTime(context, text, userId, isVerity);
        }

        public void setText(String text) {
            mRedenvelopeTitle.setText(text);
        }

        /**
         * Same rules as TextHolder.setTime: the blue highlight needs at least six characters, and
         * the plain path clears the colour and listener left by a recycled row.
         */
        public void setTime(final Context context, String time, final String userId, final boolean isVerity) {
            mTimeView.setVisibility(View.VISIBLE);
            if(isVerity) {
                SpannableStringBuilder build = new SpannableStringBuilder(time);  
                build.setSpan(new ForegroundColorSpan(Color.BLUE), time.length() - 6, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTimeView.setText(build);
                mTimeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SendVerification.class);
                        intent.putExtra(SendVerification.EXTRA_USERJID, userId);
                        context.startActivity(intent);
                    }
                });
            } else {
                mTimeView.setTextColor(Color.WHITE);
                mTimeView.setText(time);
                mTimeView.setOnClickListener(null);
            }
            mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeAndNickSize);
        }

        public void setTimeViewGone() {
            mTimeView.setVisibility(View.GONE);
        }
        
        public void setNickName(String name) {
            mNameView.setVisibility(View.VISIBLE);
            mNameView.setText(name);
            mNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeAndNickSize);
        }

        public void setIcon(Bitmap bitmap, String sendName, boolean isMe) {
            mIconView.setVisibility(View.VISIBLE);
            mIconView.setImageBitmap(bitmap);
            intentToUserInfo(mIconView, sendName, isMe);
        }

        public void setSendLayoutGone() {
            mSendLayout.setVisibility(View.GONE);
            mSendStatus.setVisibility(View.GONE);
            mSendProgress.setVisibility(View.GONE);
        }

        public void setSendProgressShow() {
            mSendLayout.setVisibility(View.VISIBLE);
            mSendProgress.setVisibility(View.VISIBLE);
            mSendStatus.setVisibility(View.GONE);
        }

        public void setSendStatusShow(final Context context, final GotyeMessage msg, final int position) {
            mSendLayout.setVisibility(View.VISIBLE);
            mSendProgress.setVisibility(View.GONE);
            mSendStatus.setVisibility(View.VISIBLE);
            mSendStatus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUseDialog(context, msg, mSendProgress, mSendStatus, position);
                }
            });
        }

        /**
         * Shows the red-envelope card and sizes its title and info text from FontManager levels.
         * It hides the other sections of the shared bubble layout, and the context must be an
         * Activity.
         */
        public static RedenvelopeHolder createRedenvelopeLayout(Context context, boolean isMy) {
            View convertView = null;
            if (isMy) {
                convertView = ((Activity) context).getLayoutInflater().inflate(
                        R.layout.bubblemessage_item_right, null);
            } else {
                convertView = ((Activity) context).getLayoutInflater().inflate(
                        R.layout.bubblemessage_item_left, null);
            }
            ImageView iconView = (ImageView) convertView
                    .findViewById(R.id.friend_avatar);
            TextView timeView = (TextView) convertView
                    .findViewById(R.id.message_time);
            TextView nameView = (TextView) convertView
                    .findViewById(R.id.friend_nickname);
            ImageView sendStatus = (ImageView) convertView
                    .findViewById(R.id.msg_send_status);
            FrameLayout sendLayout = (FrameLayout) convertView
                    .findViewById(R.id.msg_send_layout);
            ProgressBar sendProgress = (ProgressBar) convertView
                    .findViewById(R.id.msg_send_progress);
            RelativeLayout redenvelope = (RelativeLayout) convertView
                    .findViewById(R.id.redenvelope_message);
            redenvelope.setVisibility(View.VISIBLE);
            TextView redenvelopeTitle = (TextView) convertView
                    .findViewById(R.id.redenvelope_title);
            redenvelopeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager
                    .getFontSize(FontManagerImpl.TEXT_LEVEL_2, false));
            TextView redenvelopeInfo = (TextView) convertView
                    .findViewById(R.id.redenvelope_info);
            redenvelopeInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager
                    .getFontSize(FontManagerImpl.TEXT_LEVEL_0_5, false));
            TextView textView = (TextView) convertView
                    .findViewById(R.id.text_message);
            textView.setVisibility(View.GONE);
            ImageView imageView = (ImageView) convertView
                    .findViewById(R.id.image_message);
            imageView.setVisibility(View.GONE);
            LinearLayout voiceMsgLayout = (LinearLayout) convertView
                    .findViewById(R.id.voice_message_layout);
            voiceMsgLayout.setVisibility(View.GONE);
            LinearLayout msgAlarmDetailsLayout = (LinearLayout) convertView.findViewById(R.id.alarm_message);
            msgAlarmDetailsLayout.setVisibility(View.GONE);

            return new RedenvelopeHolder(convertView, timeView, nameView, redenvelope, redenvelopeTitle, iconView,
                    sendStatus, sendLayout, sendProgress);
        }

        public View getMainView() {
            return mainView;
        }

        public void setMainView(View mainView) {
            this.mainView = mainView;
        }
    }

}
