/*
 * Bound to the given looper; it keeps no activity reference and overrides no message handling.
 */
package com.eldevan.lele.remind.alarm;

import android.os.Handler;
import android.os.Looper;

/**
 * 新建闹钟页的主线程 Handler：交给日期时间选择器；删除闹钟成功的消息(20)到来时页面已自行关闭，不另做处理。
 */
class UiHandler extends Handler {

	UiHandler(MyAlarmNew activity, Looper looper) {
		super(looper);
	}
}
