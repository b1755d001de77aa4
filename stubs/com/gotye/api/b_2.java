/* Stand-in for the Gotye IM SDK (not available): the older name of the API engine; GotyeAPI is one. */
package com.gotye.api;

import android.graphics.Bitmap;

import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeUser;

import java.io.IOException;

public interface b_2 {
	boolean isOnline();

	void login(String password);

	void downloadRes(String url, String savePath, GotyeProgressListener listener) throws IOException;

	void modifyUserInfo(GotyeUser user, Bitmap icon);

	void addUserListener(j listener);

	void removeAllUserListener();

	void removeLoginListener(f listener);

	void removeRoomListener(h listener);

	void removeServerListener(c_2 listener);

	void sendMessageToTarget(GotyeMessage message);
}
