// Stand-in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent): there is no feedback
// service here, so opening the feedback screen only says so.
package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

public class FeedbackAgent {
	private final Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	public void startFeedbackActivity() {
		Toast.makeText(mContext, "反馈服务暂不可用", Toast.LENGTH_SHORT).show();
	}
}
