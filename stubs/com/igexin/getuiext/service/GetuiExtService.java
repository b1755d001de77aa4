// Stand-in for the Getui push SDK's download service (com.igexin.getuiext.service.GetuiExtService):
// it holds the pushed downloads by id (none arrive here) and takes the receiver's messages.
package com.igexin.getuiext.service;

import android.os.Message;
import android.util.SparseArray;

import com.igexin.getuiext.data.UpdateInfo;

public class GetuiExtService {
	public static final SparseArray<UpdateInfo> downloadTasks = new SparseArray<UpdateInfo>();

	public static void sendMessage(Message message) {
		message.recycle();
	}
}
