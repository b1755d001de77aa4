/*
 * Converts Gotye SDK messages and group notifications into the app's MsgModel records. setMessage
 * copies the sender, time, id and send status. It then fills the receiver fields according to the
 * target's type and the payload fields according to the message's type, using copy2blob for
 * outgoing voice data. setNotify addresses a model to the current account, maps the notification
 * type to an action_type code, and stores the whole notification as JSON in rawData.
 */
package com.eldevan.lele.utils;

import android.content.Context;

import com.eldevan.common.account.AccountModel;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.msg.extras.MsgModel;
import com.eldevan.lele.msg.extras.MsgParser;
import com.eldevan.lele.qinjia_im.GotyeNotify;
import com.google.gson.Gson;
import com.gotye.api.bean.GotyeGroup;
import com.gotye.api.bean.GotyeImageMessage;
import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeRichTextMessage;
import com.gotye.api.bean.GotyeRoom;
import com.gotye.api.bean.GotyeTargetable;
import com.gotye.api.bean.GotyeTextMessage;
import com.gotye.api.bean.GotyeUser;
import com.gotye.api.bean.GotyeVoiceMessage;
import com.gotye.api.bean.GroupNotifyType;

import java.io.ByteArrayOutputStream;

public class GotyeMessageToMsgModel {

	/**
	 * sendStatus goes straight into isSendSuccess, and _action into action unless the target is a
	 * room.
	 */
	public static MsgModel setMessage(Context context, GotyeMessage message, boolean isChatSend, int sendStatus, int _action) {
		GotyeUser sender;
		// A null sender leaves sender and sender_nickname unset.
		sender = message.getSender();
		MsgModel msgModel = new MsgModel();
		if (sender != null) {
			msgModel.sender = sender.getUsername();
			msgModel.sender_nickname = sender.getNickName();
		}
		msgModel.date = String.valueOf(message.getCreateTime());
		msgModel.gotye_msgid = message.getMessageID();
		msgModel.isSendSuccess = sendStatus;
		if (isChatSend) {
			msgModel.status = 1;
			msgModel.voice_status = 1;
		}

		msgModel.action = _action;
		GotyeTargetable target = message.getTarget();
		if (target instanceof GotyeUser) {
			// This one username takes the localized system_message string as its nickname.
			if ((((GotyeUser) target).getUsername()).equals("ruyi_official_team_20150409")) {
				msgModel.receiver = "ruyi_official_team_20150409";
				msgModel.receiver_nickname = context.getString(R.string.system_message);
			} else {
				msgModel.receiver = ((GotyeUser) message.getTarget())
						.getUsername();
				msgModel.receiver_nickname = ((GotyeUser) message.getTarget())
						.getNickName();
			}
		} else if (target instanceof GotyeGroup) {
			// Both receiver and receiver_nickname hold the group id, which is also copied to
			// gotye_groupid.
			msgModel.receiver = ((GotyeGroup) message.getTarget()).getGroupId();
			msgModel.receiver_nickname = ((GotyeGroup) message.getTarget()).getGroupId();
			msgModel.gotye_groupid = ((GotyeGroup) target).getGroupId();
		} else if (target instanceof GotyeRoom) {
			// Room messages replace the caller's _action with 8000 and leave the receiver fields
			// unset.
			msgModel.action = 8000;
			msgModel.gotye_groupid = String.valueOf(((GotyeRoom) target).getRoomID());
		}

		if (message instanceof GotyeTextMessage) {
			msgModel.rawData = ((GotyeTextMessage) message).getText();
			msgModel.action_type = MsgModel.MSG_TYPE_TEXT;
			msgModel.blob = ((GotyeTextMessage) message).getExtraData();
		} else if (message instanceof GotyeRichTextMessage) {
			byte[] data = ((GotyeRichTextMessage) message).getRichText();
			String strData = null;
			// The bytes are decoded with the platform default charset, and MsgParser fills
			// msgModel from the result; null data skips parsing but still marks the message as
			// rich text.
			if (data != null) {
				strData = new String(data);
				MsgParser.parseData2MsgModel(context, msgModel, strData);
			}
			msgModel.action_type = MsgModel.MSG_TYPE_RICHTEXT;
		} else if (message instanceof GotyeImageMessage) {
			byte[] data = ((GotyeImageMessage) message).getThumbnailData();
			msgModel.blob = data;
			byte[] image_data = ((GotyeImageMessage) message).getImageData();
			// Without full image data, image_blob falls back to the thumbnail bytes.
			if (image_data != null) {
				msgModel.image_blob = image_data;
			} else {
				msgModel.image_blob = data;
			}
			
			if(message.getExtraData() != null){
				String url = new String(message.getExtraData());
				msgModel.localFilepath = url;
			}
			msgModel.action_type = MsgModel.MSG_TYPE_IMAGE;
			msgModel.url = ((GotyeImageMessage) message).getDownloadUrl();
		} else if (message instanceof GotyeVoiceMessage) {
			// Outgoing voice keeps its recorded bytes in blob; incoming voice keeps only the
			// download URL.
			if (isChatSend) {
				ByteArrayOutputStream data = ((GotyeVoiceMessage) message)
						.getVoiceData();
				copy2blob(msgModel, data.toByteArray());
				msgModel.status = 1;
				msgModel.voice_status = 1;
			} else {
				msgModel.url = ((GotyeVoiceMessage) message).getDownloadUrl();
			}
			msgModel.action_type = MsgModel.MSG_TYPE_VOICE;
			msgModel.duration = ((GotyeVoiceMessage) message).getDuration();
		}
		return msgModel;
	}

	/**
	 * Stores a fresh copy of the array together with its length, so later writes to the caller's
	 * array do not reach the model. Null data leaves both fields unchanged.
	 */
	private static void copy2blob(MsgModel msgModel, byte[] data) {
		if (data != null) {
			msgModel.blob_size = data.length;
			msgModel.blob = new byte[msgModel.blob_size];
			System.arraycopy(data, 0, msgModel.blob, 0, msgModel.blob_size);
		}
	}
	
	public static MsgModel setNotify(Context context, GotyeNotify notify){
		AccountModel accountModel = TheApplication.mAccountController.getAccountInfo(context, false);
		MsgModel msgModel = new MsgModel();
		msgModel.sender = notify.getSender().getUsername();
		msgModel.sender_nickname = notify.getSender().getNickName();
		
		msgModel.receiver = accountModel.user_jid;
		msgModel.receiver_nickname = accountModel.nickname;
		
		// The date is the local time at which the model is built, not a time taken from the
		// notification.
		msgModel.date = String.valueOf(System.currentTimeMillis());
		msgModel.action = 9000;
		// A type not listed leaves action_type at MsgModel's default.
		GroupNotifyType type = notify.getType();
		if(GroupNotifyType.NONE == type){
			msgModel.action_type = 9001;
		} else if(type == GroupNotifyType.APPLY){
			msgModel.action_type = 9007;
		} else if(type == GroupNotifyType.DISMISS){
			msgModel.action_type = 9005;
		} else if(type == GroupNotifyType.INVITE){
			msgModel.action_type = 9006;
		} else if(type == GroupNotifyType.JOIN){
			msgModel.action_type = 9002;
		} else if(type == GroupNotifyType.KICKED){
			msgModel.action_type = 9004;
		} else if(type == GroupNotifyType.LEAVE){
			msgModel.action_type = 9003;
		} else if(type == GroupNotifyType.RESPAPPLY){
			msgModel.action_type = 9008;
		}
		msgModel.rawData = new Gson().toJson(notify);
		return msgModel;
	}
}
