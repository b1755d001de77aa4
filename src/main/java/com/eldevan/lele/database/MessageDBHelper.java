/*
 * Reads and writes chat data through the app's content provider, working on two tables: message
 * rows reached through MessageProvider.getMessageUri or MessageProvider.URI_MSG_CHILDEND, and
 * recent-conversation rows reached through MessageProvider.URI_RECENT_MSG_CHILDEND. Read paths
 * turn message rows into conversation summaries (BindshipModel), into Gotye message objects for a
 * chat screen, or into RecentMsgModel entries. Write paths flip per-message flags (read status,
 * voice-played status, send status), replace voice blobs, and delete rows. Recent-conversation
 * rows are addressed by friendType plus mySelf plus either groupId (group chats) or friendId
 * (everything else), and every recent-table method rebuilds that same three-part selection. Most
 * message-table methods resolve the message Uri first and, when it is null, log and return early
 * with a default value.
 */
package com.eldevan.lele.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.database.msg.MessageColumnDef;
import com.eldevan.lele.database.msg.MessageProvider;
import com.eldevan.lele.group.GroupInfo;
import com.eldevan.lele.msg.extras.MsgModel;
import com.eldevan.lele.msg.extras.RecentMsgModel;
import com.eldevan.lele.qinjia_im.GotyeNotify;
import com.eldevan.lele.utils.LogUtil;
import com.google.gson.Gson;
import com.gotye.api.bean.GotyeGroup;
import com.gotye.api.bean.GotyeImageMessage;
import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeTargetable;
import com.gotye.api.bean.GotyeTextMessage;
import com.gotye.api.bean.GotyeUser;
import com.gotye.api.bean.GotyeVoiceMessage;
import com.gotye.api.bean.GroupNotifyType;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no instance state; the methods marked synchronized share the class
 * lock, so getMessageByChatType, queryMsgSendStatus, getUnreadMsgCount and checkRecentMsgExist
 * never run at the same time as one another.
 */
public class MessageDBHelper {

    /**
     * Page size for getMessageByChatType: each call loads at most this many older rows once the
     * conversation holds more than this many.
     */
    private static final int EVERY_TIME_LOAD_COUNT = 20;

    private static final String TAG = MessageDBHelper.class.getSimpleName();


    /**
     * Builds one summary per row of a grouped raw query, choosing the other party's jid and
     * nickname relative to myUserJid and turning the stored content into preview text by action
     * and type. Returns null, not an empty list, when the Uri is missing or the query yields no
     * rows.
     */
    public static List<BindshipModel> getLatestMsg(Context context, String myUserJid) {
        List<BindshipModel> bindshipModelList = null;
        Uri msgUri = MessageProvider.getMessageUri(context);
        if (msgUri == null) {
            Log.e(TAG, "getLatestMsg-->msgUri == null");
            return null;
        }
        // The "rawQuery" path plus a sort text that carries a GROUP BY on the action column yields
        // one row per distinct action value; the "unread_msg_count" column read further down has
        // to be produced by this raw query.
        Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(msgUri, "rawQuery"), null, null, null, " _id desc group by " + MessageColumnDef.C_MSG_ACTION);
        if (cursor != null && cursor.getCount() > 0) {
            bindshipModelList = new ArrayList<>();
            while (cursor.moveToNext()) {
                BindshipModel bindModel = new BindshipModel();
                int action = cursor.getInt(cursor.getColumnIndex(MessageColumnDef.C_MSG_ACTION));
                int action_type = cursor.getInt(cursor.getColumnIndex(MessageColumnDef.C_MSG_ACTION_TYPE));
                String rawData = cursor.getString(cursor.getColumnIndex(MessageColumnDef.C_MSG_ACTION_CONTENT));
                Log.i("temp", "getLatestMsg. action=" + action);
                String senderUserJid = cursor.getString(cursor.getColumnIndex(MessageColumnDef.C_MSG_SENDER));
                String recvUserJid = cursor.getString(cursor.getColumnIndex(MessageColumnDef.C_MSG_RECEIVER));

                bindModel.action = action;
                // Whichever side is not the current user becomes the peer; if neither sender nor
                // receiver equals myUserJid, userJid and remark stay null.
                if (senderUserJid.equals(myUserJid)) {
                    bindModel.userJid = recvUserJid;
                    bindModel.remark = cursor.getString(cursor.getColumnIndex(MessageColumnDef.C_MSG_RECEIVER_NICKNAME));
                } else if (recvUserJid.equals(myUserJid)) {
                    bindModel.userJid = senderUserJid;
                    bindModel.remark = cursor.getString(cursor.getColumnIndex(MessageColumnDef.C_MSG_SENDER_NICKNAME));
                }
                // With no peer jid, the icon and display-name lookups are skipped and the model
                // keeps their defaults.
                if (bindModel.userJid == null) {
                    Log.e("temp", "userjid=null. action=" + action);
                } else {
                    bindModel.setImei(bindModel.userJid);
                    bindModel.iconResLocal = AccountDB.getIconIdByUserId(context, bindModel.userJid);
                    bindModel.peer_nickname = AccountDB.getDisplayName(context, bindModel.remark, bindModel.userJid);
                }
                // Chat rows get a text preview: text and rich text show the stored content, while
                // image and voice rows show a fixed bracketed label. Any other type leaves
                // latestMsgContent unset.
                if (action == MsgModel.ACTION_GOTYE_CHAT_USER || action == MsgModel.ACTION_GOTYE_CHAT_ROOM || action == MsgModel.ACTION_GOTYE_CHAT_GROUP) {


                    if (action_type == MsgModel.MSG_TYPE_TEXT || action_type == MsgModel.MSG_TYPE_RICHTEXT) {
                        bindModel.latestMsgContent = rawData;
                    } else if (action_type == MsgModel.MSG_TYPE_IMAGE) {
                        bindModel.latestMsgContent = "[图片]";
                    } else if (action_type == MsgModel.MSG_TYPE_VOICE) {
                        bindModel.latestMsgContent = "[语音]";
                    }
                    // For room and group chats the remark is replaced with a prefixed group name,
                    // falling back to the raw group id when GroupDBHelper finds no group.
                    if (action == MsgModel.ACTION_GOTYE_CHAT_ROOM || action == MsgModel.ACTION_GOTYE_CHAT_GROUP) {
                        String groupid = cursor.getString(cursor.getColumnIndex(MessageColumnDef.C_MSG_GOTYE_GROUP_ID));
                        GroupInfo info = GroupDBHelper.getRandomGroupByGroupId(context, groupid);
                        bindModel.remark = "聊天群：" + (info != null ? info.getmGroupName() : groupid);
                    }
                } else if (action == MsgModel.ACTION_GOTYE_NOTIFY) {
                    // Notify rows store a JSON-serialised GotyeNotify; the preview sentence
                    // depends on its type (invite, apply, or an apply response split on agree
                    // versus refuse), and any other type leaves the preview empty.
                    GotyeNotify notify = new Gson().fromJson(rawData,
                            GotyeNotify.class);

                    GotyeUser sender = notify.getSender();
                    String nickname = AccountDB.getDisplayName(context, sender.getNickName(),
                            sender.getUsername());

                    if (notify.getType() == GroupNotifyType.INVITE) {
                        bindModel.latestMsgContent = nickname + "邀请您加入群[" + notify.getGroup().getGroupName() + "] 邀请信息：" + notify.getInviteStr();

                    } else if (notify.getType() == GroupNotifyType.APPLY) {
                        bindModel.latestMsgContent = nickname + "申请加入群[" + notify.getGroup().getGroupName() + "] 申请信息：" + notify.getInviteStr();


                    } else if (notify.getType() == GroupNotifyType.RESPAPPLY) {
                        if (notify.isApplyJoinGroupAgree()) {
                            bindModel.latestMsgContent = nickname + "同意您的申请加入群[" + notify.getGroup().getGroupName() + "] 并回复信息：" + notify.getInviteStr();
                        } else {
                            bindModel.latestMsgContent = nickname + "拒绝了您的申请加入群[" + notify.getGroup().getGroupName() + "] 并回复信息：" + notify.getInviteStr();
                        }
                    }
                    // Notify summaries always override the remark and icon set earlier from the
                    // peer lookup.
                    bindModel.remark = "群聊邀请";
                    bindModel.iconResLocal = R.drawable.icon_group_chat;
                } else {
                    bindModel.latestMsgContent = rawData;
                }
                bindModel.unreadMsgCount = cursor.getInt(cursor.getColumnIndex("unread_msg_count"));
                try {
                    // The stored date is scaled by 1000 to match the System.currentTimeMillis
                    // scale of the fallback; for example a stored "1600000000" becomes
                    // "1600000000000". A missing or non-numeric date falls back to the current
                    // time instead of failing the row.
                    long data = Long.valueOf(cursor.getString(cursor.getColumnIndex(MessageColumnDef.C_MSG_DATE)));
                    bindModel.latestMsgDate = String.valueOf(1000 * data);
                } catch (Exception e) {
                    bindModel.latestMsgDate = String.valueOf(System.currentTimeMillis());

                }
                bindshipModelList.add(bindModel);
            }

        }
        if (cursor != null) {
            cursor.close();
        }
        return bindshipModelList;
    }


    /**
     * Loads one page of a conversation as Gotye message objects, oldest first within the page,
     * where size is how many messages the caller already holds. Returns null when the Uri is
     * missing or when the row count equals size, which signals that nothing older remains.
     */
    public static synchronized List<GotyeMessage> getMessageByChatType(Context context, int mAction, String targetId, int lessThanId1, int size) {
        String selection = null;
        String[] where = null;
        String[] projection = new String[]{"_id"};
        List<GotyeMessage> newsList;
        Uri msgUri = MessageProvider.getMessageUri(context);
        if (msgUri == null) {
            Log.e(TAG, "no msg uri exist, pls check if install apk");
            return null;
        }
        int msgCount = 0;

        String orderAndLimit = null;
        // Action 1000 is matched the same way as ACTION_GOTYE_CHAT_USER: the action must match and
        // the target may be on either side. For an action in neither branch, selection stays null
        // and every message row is counted and read.
        if (mAction == MsgModel.ACTION_GOTYE_CHAT_USER || mAction == 1000) {
            //单聊
            selection = MessageColumnDef.C_MSG_ACTION + "=? AND (" + MessageColumnDef.C_MSG_RECEIVER + "=?" + " or " + MessageColumnDef.C_MSG_SENDER + "=?)";
            where = new String[]{String.valueOf(mAction), targetId, targetId};
        } else if (mAction == MsgModel.ACTION_GOTYE_CHAT_GROUP || mAction == MsgModel.ACTION_GOTYE_CHAT_ROOM) {
            selection = MessageColumnDef.C_MSG_ACTION + "=? AND " + MessageColumnDef.C_MSG_GOTYE_GROUP_ID + "=?";
            where = new String[]{String.valueOf(mAction), targetId};
        }

        // A first query with only the _id projection gives the total row count for this
        // conversation, which drives the paging window below.
        Cursor countCursor = context.getContentResolver().query(msgUri, projection, selection, where, null);
        if (countCursor != null) {
            msgCount = countCursor.getCount();
            countCursor.close();
        }

        // Equal counts mean the caller already has every row, so null is returned instead of an
        // empty list.
        if (msgCount == size) {
            return null;
        }
        // The window is placed just before the rows already loaded, in ascending _id order. For
        // example, 100 rows with size 20 gives "limit 20 offset 60" (rows 61 to 80). 30 rows with
        // size 20 gives "limit 0,10" (rows 1 to 10). With 20 rows or fewer no limit is added and
        // every row is read.
        if (msgCount > EVERY_TIME_LOAD_COUNT) {
            if (msgCount > size + EVERY_TIME_LOAD_COUNT) {
                orderAndLimit = "_id limit " + EVERY_TIME_LOAD_COUNT + " offset " + (msgCount - size - EVERY_TIME_LOAD_COUNT);
            } else {
                orderAndLimit = "_id limit " + "0," + (msgCount - size);
            }
        }
        Log.d("temp", "getMessageByChatType. selection=" + selection);
        newsList = new ArrayList<GotyeMessage>();
        // The paging text travels in the sortOrder argument, so it depends on the provider placing
        // it right after ORDER BY, giving "ORDER BY _id limit …".
        Cursor cursor = context.getContentResolver().query(msgUri, null, selection, where, orderAndLimit);
        long lastTime = 0;
        long thisTime = 0;
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        GotyeMessage info = null;
                        int action = cursor.getInt(cursor.getColumnIndex(MessageColumnDef.C_MSG_ACTION));
                        int action_type = cursor.getInt(cursor.getColumnIndex(MessageColumnDef.C_MSG_ACTION_TYPE));
                        String gotye_msgid = cursor.getString(cursor.getColumnIndex(MessageColumnDef.C_MSG_GOTYE_MSG_ID));
                        String gotye_groupid = cursor.getString(cursor.getColumnIndex(MessageColumnDef.C_MSG_GOTYE_GROUP_ID));
                        String sender = cursor.getString(cursor.getColumnIndex(MessageColumnDef.C_MSG_SENDER));
                        String receiver = cursor.getString(cursor.getColumnIndex(MessageColumnDef.C_MSG_RECEIVER));
                        String sender_nickname = cursor.getString(cursor.getColumnIndex(MessageColumnDef.C_MSG_SENDER_NICKNAME));
                        String receiver_nickname = cursor.getString(cursor.getColumnIndex(MessageColumnDef.C_MSG_RECEIVER_NICKNAME));
                        String rawData = cursor.getString(cursor.getColumnIndex(MessageColumnDef.C_MSG_ACTION_CONTENT));
                        long duration = cursor.getLong(cursor.getColumnIndex(MessageColumnDef.C_MSG_BLOB_DURATION));
                        String url = cursor.getString(cursor.getColumnIndex(MessageColumnDef.C_MSG_BLOB_URL));
                        byte[] image_blob = cursor.getBlob(cursor.getColumnIndex(MessageColumnDef.C_MSG_BLOB_IMAGE_DATA));
                        byte[] blob = cursor.getBlob(cursor.getColumnIndex(MessageColumnDef.C_MSG_BLOB_DATA));
                        String localFilepath = cursor.getString(cursor.getColumnIndex(MessageColumnDef.C_MSG_BLOB_LOCAL_URI));
                        // Rows less than 300 date units after the previous row get a time of -1 in
                        // the built message, while lastTime keeps the real value. For example,
                        // dates 1000, 1100 and 1500 come out as 1000, -1 and 1500. A non-numeric
                        // date throws, the outer catch ends the loop, and the rows built so far
                        // are returned.
                        thisTime = Long.parseLong(cursor.getString(cursor.getColumnIndex(MessageColumnDef.C_MSG_DATE)));
                        if ((thisTime - lastTime) < 300) {
                            lastTime = thisTime;
                            thisTime = -1;
                        } else {
                            lastTime = thisTime;
                        }
                        // Only ACTION_GOTYE_CHAT_GROUP rows are built with a GotyeGroup target;
                        // ACTION_GOTYE_CHAT_ROOM rows fall through to the final else and are
                        // skipped.
                        if (action == MsgModel.ACTION_GOTYE_CHAT_GROUP) {
                            GotyeTargetable targetable = new GotyeGroup(gotye_groupid);
                            GotyeUser user = null;
                            // An empty or null sender leaves the message's sender user null.
                            if (sender != null && sender.length() > 0) {
                                user = new GotyeUser(sender);
                                user.setNickName(sender_nickname);
                            }
                            if (action_type == MsgModel.MSG_TYPE_IMAGE) {
                                info = new GotyeImageMessage(gotye_msgid, thisTime, targetable, user);
                                ((GotyeImageMessage) info).setImageData(image_blob);
                                ((GotyeImageMessage) info).setThumbnailData(blob);
                                // The local file path, when present, is carried as bytes in the
                                // message's extra data, while the main blob column becomes the
                                // thumbnail.
                                if (localFilepath != null && localFilepath.length() > 0) {
                                    info.setExtraData(localFilepath.getBytes());
                                }
                                ((GotyeImageMessage) info).setDownloadUrl(url);
                            } else if (action_type == MsgModel.MSG_TYPE_TEXT || action_type == MsgModel.MSG_TYPE_RICHTEXT) {
                                info = new GotyeTextMessage(gotye_msgid, thisTime, targetable, user);
                                ((GotyeTextMessage) info).setText(rawData);
                                ((GotyeTextMessage) info).setExtraData(blob);
                            } else if (action_type == MsgModel.MSG_TYPE_VOICE) {
                                info = new GotyeVoiceMessage(gotye_msgid, thisTime, targetable, user);
                                ((GotyeVoiceMessage) info).setDuration(duration);
                                // Group voice rows attach voice data only for a non-empty blob and
                                // get no download URL, unlike the one-to-one branch below.
                                if (blob != null && blob.length > 0) {
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    baos.write(blob, 0, blob.length);
                                    ((GotyeVoiceMessage) info).setVoiceData(baos);
                                }
                            }
                        } else if (action == MsgModel.ACTION_GOTYE_CHAT_USER || action == 1000) {
                            GotyeUser user = new GotyeUser(sender);
                            user.setNickName(sender_nickname);
                            GotyeTargetable targetable = new GotyeUser(receiver);
                            ((GotyeUser) targetable).setNickName(receiver_nickname);
                            if (action_type == MsgModel.MSG_TYPE_IMAGE) {
                                info = new GotyeImageMessage(gotye_msgid, thisTime, targetable, user);
                                ((GotyeImageMessage) info).setImageData(image_blob);
                                ((GotyeImageMessage) info).setThumbnailData(blob);
                                if (localFilepath != null && localFilepath.length() > 0) {
                                    info.setExtraData(localFilepath.getBytes());
                                }
                                ((GotyeImageMessage) info).setDownloadUrl(url);
                            } else if (action_type == MsgModel.MSG_TYPE_TEXT) {
                                info = new GotyeTextMessage(gotye_msgid, thisTime, targetable, user);
                                ((GotyeTextMessage) info).setText(rawData);
                                ((GotyeTextMessage) info).setExtraData(blob);
                            } else if (action_type == MsgModel.MSG_TYPE_RICHTEXT) {
                                // 单聊富文本消息不生成消息对象
                            } else if (action_type == MsgModel.MSG_TYPE_VOICE) {
                                info = new GotyeVoiceMessage(gotye_msgid, thisTime, targetable, user);
                                ((GotyeVoiceMessage) info).setDuration(duration);
                                // A zero-length blob still gets wrapped and set as empty voice
                                // data; only a null blob leaves the voice data unset.
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                if (blob != null) {
                                    baos.write(blob, 0, blob.length);
                                    ((GotyeVoiceMessage) info).setVoiceData(baos);
                                }
                                ((GotyeVoiceMessage) info).setDownloadUrl(url);
                            }
                        } else {
                            // Rows whose action matches neither branch produce no message and are
                            // left out of the list.
                            continue;
                        }
                        if (info != null) {
                            newsList.add(info);
                        }
                    }
                }

            } catch (Exception e) {
                // Any failure while reading rows stops the loop; the cursor is still closed and
                // the partial list is returned.
                e.printStackTrace();
            }
            cursor.close();
        }

        return newsList;
    }


    /**
     * Deletes every message row whose group-id column equals the argument; zero deletions are
     * logged and not reported to the caller.
     */
    public static void deleteMessageByGotyeGroupId(Context context, String gotyeMsgId) {
        Uri msgUri = MessageProvider.getMessageUri(context);
        if (msgUri == null) {
            Log.e(TAG, "no msg uri exist 3, pls check if install launcher or childend");
            return;
        }
        String arg = MessageColumnDef.C_MSG_GOTYE_GROUP_ID + "=?";
        String[] args = new String[]{gotyeMsgId};
        int d = context.getContentResolver().delete(msgUri, arg, args);
        if (d <= 0) {
            Log.e(TAG, "deleteMessage failed");
        }
    }

    /**
     * Stores the stream's bytes and their length into the blob data and blob size columns of the
     * rows matching the Gotye message id. A null Uri makes this a silent no-op.
     */
    public static void updataVoiceMsgData(Context context, String msgId, ByteArrayOutputStream bout) {
        Uri mUri = MessageProvider.getMessageUri(context);
        if (mUri != null) {
            String arg = MessageColumnDef.C_MSG_GOTYE_MSG_ID + "=?";
            String[] args = new String[]{msgId};

            // Each toByteArray call produces a fresh array; the size comes from the first call and
            // the copy is taken from the second.
            int size = bout.toByteArray().length;
            byte[] blob = new byte[size];
            System.arraycopy(bout.toByteArray(), 0, blob, 0, size);

            ContentValues values = new ContentValues();
            values.put(MessageColumnDef.C_MSG_BLOB_SIZE, size);
            values.put(MessageColumnDef.C_MSG_BLOB_DATA, blob);
            context.getContentResolver().update(mUri, values, arg, args);
        }
    }

    /**
     * Sets the status column to 1 on every row of this action. getUnreadMsgCount counts rows with
     * status 0, so this clears the unread count for the whole action.
     */
    public static void updateUnreadMessageByAction(Context context, int action) {
        Uri msgUri = MessageProvider.getMessageUri(context);

        if (msgUri == null) {
            Log.e(TAG, "no msg uri exist 1, pls check if install launcher or childend");
            return;
        }

        String selection = MessageColumnDef.C_MSG_ACTION + "=?";
        String[] where = new String[]{String.valueOf(action)};


        ContentValues cv = new ContentValues();
        cv.put(MessageColumnDef.C_MSG_STATUS, 1);
        int uR = context.getContentResolver().update(msgUri, cv, selection, where);
        if (uR <= 0) {
            Log.e(TAG, "updateUnreadMessage");
        }
    }


    /**
     * Same status-to-1 update as updateUnreadMessageByAction, limited to the rows carrying this
     * Gotye message id.
     */
    public static void updateUnreadMessageByMsgId(Context context, String gotyeMsgIg) {
        Uri msgUri = MessageProvider.getMessageUri(context);

        if (msgUri == null) {
            Log.e(TAG, "no msg uri exist 1, pls check if install launcher or childend");
            return;
        }

        String selection = MessageColumnDef.C_MSG_GOTYE_MSG_ID + "=?";
        String[] where = new String[]{gotyeMsgIg};


        ContentValues cv = new ContentValues();
        cv.put(MessageColumnDef.C_MSG_STATUS, 1);
        int uR = context.getContentResolver().update(msgUri, cv, selection, where);
        if (uR <= 0) {
            Log.e(TAG, "updateUnreadMessageByMsgId");
        }
    }


    /**
     * Collects image messages for one chat as bare GotyeImageMessage shells holding only the
     * message id, with time 0 and null target and sender. Returns null when the Uri is missing and
     * an empty list when nothing matches.
     */
    public static List<GotyeImageMessage> getChatPicture(Context context, String sender, String groupId, boolean userOrGroup) {
        List<GotyeImageMessage> imageMsgList = new ArrayList<GotyeImageMessage>();
        Uri msgUri = MessageProvider.getMessageUri(context);
        if (msgUri == null) {
            Log.e(TAG, "no msg uri exist 1, pls check if install launcher or childend");
            return null;
        }

        String arg = null;
        String[] args = null;
        String[] projection = new String[]{MessageColumnDef.C_MSG_GOTYE_MSG_ID, MessageColumnDef.C_MSG_BLOB_DATA};

        // true selects one-to-one image rows where the given id is on either side. false selects
        // image rows by group id without any action filter.
        if (userOrGroup) {
            arg = "(" + MessageColumnDef.C_MSG_SENDER + "=? or " + MessageColumnDef.C_MSG_RECEIVER + "=?)" +
                    " and " + MessageColumnDef.C_MSG_ACTION + "=? and " + MessageColumnDef.C_MSG_ACTION_TYPE + "=?";
            args = new String[]{sender, sender, String.valueOf(MsgModel.ACTION_GOTYE_CHAT_USER), String.valueOf(MsgModel.MSG_TYPE_IMAGE)};
        } else {
            arg = MessageColumnDef.C_MSG_GOTYE_GROUP_ID + "=? and " + MessageColumnDef.C_MSG_ACTION_TYPE + "=?";
            args = new String[]{groupId, String.valueOf(MsgModel.MSG_TYPE_IMAGE)};
        }


        Cursor cursor = context.getContentResolver().query(msgUri, projection, arg, args, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String msgId = cursor.getString(cursor.getColumnIndex(MessageColumnDef.C_MSG_GOTYE_MSG_ID));
                GotyeImageMessage imageMsg = new GotyeImageMessage(msgId, 0, null, null);
                imageMsgList.add(imageMsg);
            }
            cursor.close();
        }
        return imageMsgList;
    }

    /**
     * The action arrives as a string and is bound directly as the selection argument for the
     * action column.
     */
    public static void deleteMessageByMsgAction(Context context, String action) {
        Uri msgUri = MessageProvider.getMessageUri(context);
        if (msgUri == null) {
            Log.e(TAG, "no msg uri exist 3, pls check if install launcher or childend");
            return;
        }
        String arg = MessageColumnDef.C_MSG_ACTION + "=?";
        String[] args = new String[]{action};
        int d = context.getContentResolver().delete(msgUri, arg, args);
        if (d <= 0) {
            Log.e(TAG, "deleteMessage failed");
        }
    }

    /**
     * 查询该条消息的语音播放状态，来显示未读
     */
    public static int queryMsgOperationStatus(Context context, String msgId) {
        // Reads the voice status column for one message, defaulting to 1 when the Uri is missing
        // or no row matches. A missing row therefore reads the same as one already marked by
        // updateMsgOperationStatus.
        int status = 1;
        Uri msgUri = MessageProvider.getMessageUri(context);
        if (msgUri == null) {
            Log.e(TAG, "no msg uri exist 3, pls check if install launcher or childend");
            return status;
        }
        String[] projection = new String[]{MessageColumnDef.C_MSG_VOICE_STATUS};
        String arg = MessageColumnDef.C_MSG_GOTYE_MSG_ID + "=?";
        String[] args = new String[]{msgId};
        Cursor cursor = context.getContentResolver().query(msgUri, projection, arg, args, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                status = cursor.getInt(cursor.getColumnIndex(MessageColumnDef.C_MSG_VOICE_STATUS));
            }
        } else {
            Log.e(TAG, "queryMessageIsUnread failed");
        }
        if (cursor != null) {
            cursor.close();
        }
        return status;
    }

    /**
     * Writes voice status 1 for the message id, the value queryMsgOperationStatus returns once a
     * message has been handled.
     */
    public static void updateMsgOperationStatus(Context context, String gotyeMsgIg) {
        Uri msgUri = MessageProvider.getMessageUri(context);
        if (msgUri == null) {
            Log.e(TAG, "no msg uri exist 1, pls check if install launcher or childend");
            return;
        }
        String selection = MessageColumnDef.C_MSG_GOTYE_MSG_ID + "=?";
        String[] where = new String[]{gotyeMsgIg};
        ContentValues cv = new ContentValues();
        cv.put(MessageColumnDef.C_MSG_VOICE_STATUS, 1);
        int uR = context.getContentResolver().update(msgUri, cv, selection, where);
        if (uR <= 0) {
            Log.e(TAG, "updateVocieMessageByMsgId");
        }
    }

    /**
     * Reads the send status column for one message. The defaults differ by case: 0 when the Uri is
     * missing, 1 when no row matches.
     */
    public static synchronized int queryMsgSendStatus(Context context, String msgId) {
        int status = 1;
        Uri msgUri = MessageProvider.getMessageUri(context);
        if (msgUri == null) {
            Log.e(TAG, "no msg uri exist 3, pls check if install launcher or childend");
            return 0;
        }
        String[] projection = new String[]{MessageColumnDef.C_MSG_SEND_STATUS};
        String arg = MessageColumnDef.C_MSG_GOTYE_MSG_ID + "=?";
        String[] args = new String[]{msgId};
        Cursor cursor = context.getContentResolver().query(msgUri, projection, arg, args, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                status = cursor.getInt(cursor.getColumnIndex(MessageColumnDef.C_MSG_SEND_STATUS));
            }
        } else {
            Log.e("temp", "queryMsgSendStatus failed");
        }
        if (cursor != null) {
            cursor.close();
        }
        return status;
    }

    /**
     * Overwrites the send status column with the caller's value for every row carrying this Gotye
     * message id.
     */
    public static void updateMessageSendStatus(Context context, String gotyeMsgIg, int status) {
        Uri msgUri = MessageProvider.getMessageUri(context);
        if (msgUri == null) {
            Log.e(TAG, "no msg uri exist 1, pls check if install launcher or childend");
            return;
        }
        String selection = MessageColumnDef.C_MSG_GOTYE_MSG_ID + "=?";
        String[] where = new String[]{gotyeMsgIg};
        ContentValues cv = new ContentValues();
        cv.put(MessageColumnDef.C_MSG_SEND_STATUS, status);
        int uR = context.getContentResolver().update(msgUri, cv, selection, where);
        if (uR <= 0) {
            Log.e(TAG, "updateMessageSendStatus");
        }
    }


    /**
     * A null selection deletes every message row; the recent-conversation table is not touched
     * here.
     */
    public static void clearOnLogout(Context context) {
        Uri msgUri = MessageProvider.getMessageUri(context);
        if (msgUri == null) {
            Log.e(TAG, "no msg uri exist 1, pls check if install launcher or childend");
            return;
        }
        context.getContentResolver().delete(msgUri, null, null);
    }

    /**
     * Returns null when the Uri is missing, an empty string when no row matches, and otherwise the
     * sender column of the first matching row.
     */
    public static String getMsgSenderByMsgId(Context context, String msgIg) {
        String sender = "";
        Uri msgUri = MessageProvider.getMessageUri(context);
        if (msgUri == null) {
            Log.e(TAG, "no msg uri exist 1, pls check if install launcher or childend");
            return null;
        }
        String[] projection = new String[]{MessageColumnDef.C_MSG_SENDER};
        String selection = MessageColumnDef.C_MSG_GOTYE_MSG_ID + "=?";
        String[] where = new String[]{msgIg};
        Cursor cursor = context.getContentResolver().query(msgUri, projection, selection, where, null);
        if (cursor != null && cursor.moveToNext()) {
            sender = cursor.getString(cursor.getColumnIndex(MessageColumnDef.C_MSG_SENDER));
            cursor.close();
        } else {
            Log.e(TAG, "getMsgSenderByMsgId");
            if (cursor != null) {
                cursor.close();
            }
        }

        return sender;
    }

    /**
     * Reports whether any message row exists with this sender and action 1903, reading only the
     * first _id.
     */
    public static boolean checkIsHaveVerificationMsg(Context context, String sendId) {
        Uri msgUri = MessageProvider.getMessageUri(context);
        if (msgUri == null) {
            Log.e(TAG, "no msg uri exist 1, pls check if install launcher or childend");
            return false;
        }
        String[] projection = new String[]{"_id"};
        String arg = MessageColumnDef.C_MSG_SENDER + "=? and " + MessageColumnDef.C_MSG_ACTION + "=?";
        String[] args = new String[]{sendId, String.valueOf(1903)};
        Cursor cursor = context.getContentResolver().query(msgUri, projection, arg, args, null);
        if (cursor != null && cursor.moveToNext()) {
            cursor.close();
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        Log.e(TAG, "checkIsHaveVerificationMsg query nohave");
        return false;
    }

    /**
     * Rewrites the existing action-1903 row(s) for msg.sender with every other field of the model;
     * sender and action are the selection key and are not changed. It only updates, so if no such
     * row exists nothing is written and only a log line results.
     */
    public static void updataVerificationMessage(Context context, MsgModel msg) {
        Uri msgUri = MessageProvider.getMessageUri(context);
        if (msgUri == null) {
            Log.e(TAG, "no msg uri exist 4, pls check if install launcher or childend");
            return;
        } else {
            Log.d(TAG, "insertMessage msg._msgid=" + msg.gotye_msgid);
        }

        // Uses the same sender-plus-1903 selection as checkIsHaveVerificationMsg, so a true result
        // there means this update has a row to hit.
        String arg = MessageColumnDef.C_MSG_SENDER + "=? and " + MessageColumnDef.C_MSG_ACTION + "=?";
        String[] args = new String[]{msg.sender, String.valueOf(1903)};
        ContentValues cv = new ContentValues();
        cv.put(MessageColumnDef.C_MSG_RECEIVER, msg.receiver);
        cv.put(MessageColumnDef.C_MSG_RECEIVER_NICKNAME, msg.receiver_nickname);
        cv.put(MessageColumnDef.C_MSG_SENDER_NICKNAME, msg.sender_nickname);
        cv.put(MessageColumnDef.C_MSG_ACTION_TYPE, msg.action_type);
        cv.put(MessageColumnDef.C_MSG_STATUS, msg.status);
        cv.put(MessageColumnDef.C_MSG_VOICE_STATUS, msg.voice_status);
        cv.put(MessageColumnDef.C_MSG_SEND_STATUS, msg.isSendSuccess);
        cv.put(MessageColumnDef.C_MSG_ACTION_CONTENT, msg.rawData);
        cv.put(MessageColumnDef.C_MSG_DATE, msg.date);
        cv.put(MessageColumnDef.C_MSG_GOTYE_MSG_ID, msg.gotye_msgid);
        cv.put(MessageColumnDef.C_MSG_GOTYE_GROUP_ID, msg.gotye_groupid);
        cv.put(MessageColumnDef.C_MSG_BLOB_SIZE, msg.blob_size);
        cv.put(MessageColumnDef.C_MSG_BLOB_URL, msg.url);
        cv.put(MessageColumnDef.C_MSG_BLOB_DURATION, msg.duration);
        cv.put(MessageColumnDef.C_MSG_BLOB_DATA, msg.blob);
        cv.put(MessageColumnDef.C_MSG_BLOB_IMAGE_DATA, msg.image_blob);
        cv.put(MessageColumnDef.C_MSG_BLOB_LOCAL_URI, msg.localFilepath);
        // Provider exceptions are caught and printed, so a failed update never reaches the caller.
        try {
            int count = context.getContentResolver().update(msgUri, cv, arg, args);
            if (count <= 0) {
                Log.e(TAG, "insert message failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取action未读消息数
     */
    public synchronized static int getUnreadMsgCount(Context context, String userId, String groupId, int action) {
        // Counts message rows with status 0 for the given scope. The user scope matches either
        // side plus the action, the group scope matches only the group id, and any other action
        // matches only the action column.
        String selection = null;
        String[] where = null;
        int unreadCount = 0;
        Cursor cursor = null;
        try {

            selection = MessageColumnDef.C_MSG_STATUS + "=0";
            if (action == MsgModel.ACTION_GOTYE_CHAT_USER) {
                selection += " and (" + MessageColumnDef.C_MSG_RECEIVER + "=?" + " or " + MessageColumnDef.C_MSG_SENDER + "=?) and " + MessageColumnDef.C_MSG_ACTION + "=?";
                where = new String[]{userId, userId, String.valueOf(action)};
            } else if (action == MsgModel.ACTION_GOTYE_CHAT_GROUP) {
                // The group scope binds only groupId, so unread rows of any action that share the
                // group id are counted together.
                selection += " and " + MessageColumnDef.C_MSG_GOTYE_GROUP_ID + "=?";
                where = new String[]{groupId};
            } else {
                selection += " and " + MessageColumnDef.C_MSG_ACTION + "=?";
                where = new String[]{String.valueOf(action)};
            }
            // Queries the fixed URI_MSG_CHILDEND constant directly instead of going through
            // getMessageUri.
            cursor = context.getContentResolver().query(MessageProvider.URI_MSG_CHILDEND, null, selection, where, null);
            if (cursor != null) {
                unreadCount = cursor.getCount();
                cursor.close();
            }
        } catch (Exception e) {
            // If the query or counting throws, a cursor that was already assigned is counted and
            // closed here, so a partial count can still be returned.
            e.printStackTrace();
            if (cursor != null) {
                unreadCount = cursor.getCount();
                cursor.close();
            }
        }
        return unreadCount;
    }

    /**
     * Lists every recent-conversation row owned by myId, newest sendTime first, mapping each
     * column onto a RecentMsgModel. Exceptions are printed and whatever was collected before them
     * is returned.
     */
    public static List<RecentMsgModel> queryRecentMsgList(Context context, String myId) {
        List<RecentMsgModel> tempList = new ArrayList<RecentMsgModel>();
        String arg = "mySelf" + "=?";
        String[] args = new String[]{myId};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MessageProvider.URI_RECENT_MSG_CHILDEND, null, arg, args, "sendTime" + " desc ");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        RecentMsgModel model = new RecentMsgModel();
                        model.setMySelf(cursor.getString(cursor.getColumnIndex("mySelf")));
                        model.setFriendId(cursor.getString(cursor.getColumnIndex("friendId")));
                        model.setFriendName(cursor.getString(cursor.getColumnIndex("friendName")));
                        // The friendIconUrl column is read as an int and stored as an icon
                        // resource id, matching how insertOneRecentMsg writes getFriendIconRes
                        // into it.
                        model.setFriendIconRes(cursor.getInt(cursor.getColumnIndex("friendIconUrl")));
                        model.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
                        model.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
                        model.setGroupIconUrl(cursor.getString(cursor.getColumnIndex("groupIcon")));
                        model.setGroupType(cursor.getInt(cursor.getColumnIndex("groupType")));
                        model.setFriendType(cursor.getInt(cursor.getColumnIndex("friendType")));
                        model.setSendState(cursor.getInt(cursor.getColumnIndex("sendState")));
                        model.setSendTime(cursor.getLong(cursor.getColumnIndex("sendTime")));
                        model.setMsgContent(cursor.getString(cursor.getColumnIndex("msgContent")));
                        model.setMsgDraftContent(cursor.getString(cursor.getColumnIndex("msgDraftContent")));
                        tempList.add(model);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempList;
    }

    //判断最近聊天消息是否存在，存在返回true，不存在返回false
    public static synchronized boolean checkRecentMsgExist(Context context, String userId, String groupId, int action, String myId) {
        // The key is friendType equal to the action, mySelf equal to myId, and then groupId for
        // group chats or friendId for everything else; every recent-table method below builds this
        // same selection.
        boolean isExist = false;
        String arg = "friendType" + "=? and " + "mySelf" + "=? and ";
        String[] projection = {"_id"};
        // "limit 1" rides in the sort text, so the cursor holds at most one row and only its
        // presence matters.
        String sortOrder = "_id" + " desc limit 1";
        String[] args = null;
        if (action == MsgModel.ACTION_GOTYE_CHAT_GROUP) {
            arg += "groupId" + "=?";
            args = new String[]{String.valueOf(action), myId, groupId};
        } else {
            arg += "friendId" + "=?";
            args = new String[]{String.valueOf(action), myId, userId};
        }
        Cursor cursor = context.getContentResolver().query(MessageProvider.URI_RECENT_MSG_CHILDEND, projection, arg, args, sortOrder);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                isExist = true;
            }
            cursor.close();
        }
        return isExist;
    }

    //插入最近聊天，已存在则更新；myId为空时使用当前登录账号
    public static void insertOneRecentMsg(Context context, RecentMsgModel model) {

        // Upserts one recent-conversation row: it checks for the key with checkRecentMsgExist and
        // then updates the display fields, or inserts them together with the key columns. For
        // example, a model with an empty mySelf is stored under the logged-in account's user_jid.
        int action = model.getFriendType();
        String userId = model.getFriendId();
        String groupId = model.getGroupId();
        String myId = model.getMySelf();
        // A null or empty mySelf is replaced by the current account's jid before both the
        // existence check and the write, so the row lands under the logged-in user.
        if (myId == null || myId.length() <= 0) {
            AccountModel accountModel = TheApplication.mAccountController.getAccountInfo(context, false);
            myId = accountModel.user_jid;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("friendName", model.getFriendName());
        values.put("friendIconUrl", model.getFriendIconRes());
        values.put("groupName", model.getGroupName());
        values.put("groupIcon", model.getGroupIconUrl());
        values.put("groupType", model.getGroupType());
        values.put("sendState", model.getSendState());
        values.put("sendTime", model.getSendTime());
        values.put("msgContent", model.getMsgContent());
        values.put("msgDraftContent", model.getMsgDraftContent());
        values.put("mySelf", myId);

        // The existence check uses the resolved myId instead of model.getMySelf(), so it searches
        // under the same owner the write will use.
        boolean isExist = checkRecentMsgExist(context, model.getFriendId(), model.getGroupId(), action, myId);
        if (isExist) {
            //update
            String arg = "friendType" + "=? and " + "mySelf" + "=? and ";
            String[] args;
            // For group rows, friendId is not part of the key and is refreshed as a plain value;
            // for other rows it is the key and stays unchanged.
            if (action == MsgModel.ACTION_GOTYE_CHAT_GROUP) {
                values.put("friendId", userId);
                arg += "groupId" + "=?";
                args = new String[]{String.valueOf(action), myId, groupId};
            } else {
                arg += "friendId" + "=?";
                args = new String[]{String.valueOf(action), myId, userId};
            }
            int count = resolver.update(MessageProvider.URI_RECENT_MSG_CHILDEND, values, arg, args);
            LogUtil.e("insertOneRecentMsg", count + "");
        } else {
            //insert
            values.put("friendType", action);
            // A new row receives its key columns (friendType, groupId, friendId) only here; the
            // update path never changes friendType, and changes groupId or friendId only where
            // they are not part of the key.
            values.put("groupId", groupId);
            values.put("friendId", userId);
            values.put("mySelf", myId);
            resolver.insert(MessageProvider.URI_RECENT_MSG_CHILDEND, values);
        }
    }

    //清空最近聊天的消息内容和草稿
    public static void deleteRecentMsgContent(Context context, String userId, String groupId, int action, String myId) {
        // Blanks both the last message text and the draft but keeps the row, so the conversation
        // stays in the recent list; deleteOneRecentMsg is the call that removes it.
        String arg = "friendType" + "=? and " + "mySelf" + "=? and ";
        String[] args = null;
        if (action == MsgModel.ACTION_GOTYE_CHAT_GROUP) {
            arg += "groupId" + "=?";
            args = new String[]{String.valueOf(action), myId, groupId};
        } else {
            arg += "friendId" + "=?";
            args = new String[]{String.valueOf(action), myId, userId};
        }
        ContentValues values = new ContentValues();
        values.put("msgContent", "");
        values.put("msgDraftContent", "");
        int count = context.getContentResolver().update(MessageProvider.URI_RECENT_MSG_CHILDEND, values, arg, args);
        LogUtil.e("deleteRecentMsgContent", count + "");
    }

    /**
     * Deletes the matching recent-conversation row; no message rows are touched.
     */
    public static void deleteOneRecentMsg(Context context, String userId, String groupId, int action, String myId) {
        String arg = "friendType" + "=? and " + "mySelf" + "=? and ";
        String[] args = null;
        if (action == MsgModel.ACTION_GOTYE_CHAT_GROUP) {
            arg += "groupId" + "=?";
            args = new String[]{String.valueOf(action), myId, groupId};
        } else {
            arg += "friendId" + "=?";
            args = new String[]{String.valueOf(action), myId, userId};
        }
        int count = context.getContentResolver().delete(MessageProvider.URI_RECENT_MSG_CHILDEND, arg, args);
        LogUtil.e("deleteOneRecentMsg", count + "");
    }

    //更新最近聊天消息草稿内容
    public static void updataRecentMsgDraftContent(Context context, String userId, String userName, String groupId, String groupName, int groupType, int action, String myId, String draftContent) {
        // Saves a draft on an existing recent row, refreshing the group or friend name only when a
        // non-empty one is given. With no row, it inserts a fresh one only for a non-empty draft,
        // stamped with the current time.
        ContentValues contentValues = new ContentValues();
        contentValues.put("msgDraftContent", draftContent);
        boolean isExist = checkRecentMsgExist(context, userId, groupId, action, myId);
        if (isExist) {
            //update
            String arg = "friendType" + "=? and " + "mySelf" + "=? and ";
            String[] args;
            if (action == MsgModel.ACTION_GOTYE_CHAT_GROUP) {
                arg += "groupId" + "=?";
                args = new String[]{String.valueOf(action), myId, groupId};
                // An empty or null name leaves the stored name as it is, so callers can save a
                // draft without knowing the display name.
                if (groupName != null && groupName.length() > 0) {
                    contentValues.put("groupName", groupName);
                }
            } else {
                arg += "friendId" + "=?";
                args = new String[]{String.valueOf(action), myId, userId};
                if (userName != null && userName.length() > 0) {
                    contentValues.put("friendName", userName);
                }
            }
            int count = context.getContentResolver().update(MessageProvider.URI_RECENT_MSG_CHILDEND, contentValues, arg, args);
            LogUtil.e("updataRecentMsgDraftContent", count + "");
        } else {
            //若最近联系人聊天中已经删除，此时储存聊天草稿，则需要insert数据
            if (draftContent != null && draftContent.length() > 0) {
                // The inserted row sets no msgContent, so for example saving draft "hi" for a
                // deleted conversation brings it back with only the draft and sendTime set to now.
                contentValues.put("mySelf", myId);
                contentValues.put("friendId", userId);
                contentValues.put("friendName", userName);
                contentValues.put("friendType", action);
                contentValues.put("groupId", groupId);
                contentValues.put("groupName", groupName);
                contentValues.put("groupType", groupType);
                contentValues.put("sendTime", System.currentTimeMillis());
                Uri uri = context.getContentResolver().insert(MessageProvider.URI_RECENT_MSG_CHILDEND, contentValues);
                LogUtil.e("updataRecentMsgDraftContent", uri + "");
            }
        }
    }

    //更新最近聊天消息发送状态
    public static void updataRecentMsgSendState(Context context, String userId, String groupId, int action, String myId, int sendState) {
        // Updates only the sendState column on the keyed row; nothing is inserted when the row is
        // missing.
        String arg = "friendType" + "=? and " + "mySelf" + "=? and ";
        String[] args;
        if (action == MsgModel.ACTION_GOTYE_CHAT_GROUP) {
            arg += "groupId" + "=?";
            args = new String[]{String.valueOf(action), myId, groupId};
        } else {
            arg += "friendId" + "=?";
            args = new String[]{String.valueOf(action), myId, userId};
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("sendState", sendState);
        int count = context.getContentResolver().update(MessageProvider.URI_RECENT_MSG_CHILDEND, contentValues,
                arg, args);
        // Only a zero-row update is logged; successful updates stay silent.
        if (count <= 0) {
            LogUtil.e("updataRecentMsgSendState", count + "");
        }
    }

    /**
     * Returns the stored draft of the newest matching recent row, an empty string when no row
     * matches, and whatever the column holds (possibly null) when one does.
     */
    public static String getMsgDraftContent(Context context, String userId, String groupId, int action, String myId) {
        String draftContent = "";
        String[] projection = {"msgDraftContent"};
        String sortOrder = "_id" + " desc limit 1";
        String arg = "friendType" + "=? and " + "mySelf" + "=? and ";
        String[] args = null;
        if (action == MsgModel.ACTION_GOTYE_CHAT_GROUP) {
            arg += "groupId" + "=?";
            args = new String[]{String.valueOf(action), myId, groupId};
        } else {
            arg += "friendId" + "=?";
            args = new String[]{String.valueOf(action), myId, userId};
        }
        Cursor cursor = context.getContentResolver().query(MessageProvider.URI_RECENT_MSG_CHILDEND, projection, arg,
                args, sortOrder);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                draftContent = cursor.getString(cursor.getColumnIndex("msgDraftContent"));
            }
            cursor.close();
        }
        return draftContent;
    }
}
