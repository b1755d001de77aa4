/* Stand-in for the Gotye IM SDK (not available). */
package com.gotye.api;

import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeTargetable;
import com.gotye.api.bean.GotyeVoiceMessage;
import com.gotye.api.media.WhineMode;

import java.util.List;

public interface GotyeChatListener {
	void onSendMessage(String appKey, String username, GotyeMessage message, int code);

	void onReceiveMessage(String appKey, String username, GotyeMessage message);

	void onGetHistoryMessages(String appKey, String username, GotyeTargetable target, String lastMessageId,
			List<GotyeMessage> msgs, boolean ended, int code);

	void onGetOfflineMessage(String appKey, String username, List<GotyeMessage> msgs, int code);

	void onReceiveVoiceMessage(String appKey, String username, GotyeTargetable sender, GotyeTargetable target);

	void onVoiceMessageEnd(String appKey, String username, GotyeTargetable sender, GotyeTargetable target);

	void onStartTalkTo(String appKey, String username, GotyeTargetable target, WhineMode mode, boolean realtime);

	void onStopTalkTo(String appKey, String username, GotyeTargetable target, WhineMode mode, boolean realtime,
			GotyeVoiceMessage voiceMessage, long duration, int code);
}
