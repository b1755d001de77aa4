/*
 * Bottom sheet for sharing that shows itself on construction and offers SMS, a WeChat friend,
 * WeChat moments and a general share. Each tap dismisses the sheet, then takes the title,
 * description and link for that channel through get and hands them to ShareUtil. For the two
 * WeChat channels a false result shows a toast asking the user to install WeChat.
 */
package com.eldevan.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.eldevan.common.R;
import com.eldevan.common.tool.ShareUtil;

/**
 * 分享对话框(创建即显示)：短信、微信好友、微信朋友圈、更多。
 * 标题、描述和链接数组按 0 短信/更多、1 微信好友、2 朋友圈 取用，数组较短时取最后一项。
 * layout : common_share_dialog.xml
 */
public class CommonShareDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private String[] mTitles;
	private String[] mDescs;
	private String[] mUrls;
	private Bitmap mIcon;

	public CommonShareDialog(Context context, String[] titles, String packageName, String[] descs,
			String[] urls, Bitmap icon, int type) {
		super(context, R.style.MyDialog);
		mContext = context;
		mTitles = titles;
		mDescs = descs;
		mUrls = urls;
		mIcon = icon;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_share_dialog);
		findViewById(R.id.shareMessage).setOnClickListener(this);
		findViewById(R.id.shareWechatFriends).setOnClickListener(this);
		findViewById(R.id.shareWechatMoments).setOnClickListener(this);
		findViewById(R.id.shareMore).setOnClickListener(this);
		// Gravity is set before show so the sheet opens at the bottom; after show it is stretched
		// to full width with wrapped height.
		getWindow().setGravity(Gravity.BOTTOM);
		show();
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Clamps the index to the last element, so a one-element array serves all three channels; a
	 * null or empty array yields an empty string.
	 */
	private static String get(String[] values, int index) {
		if (values == null || values.length == 0) {
			return "";
		}
		return values[Math.min(index, values.length - 1)];
	}

	@Override
	public void onClick(View v) {
		dismiss();
		int id = v.getId();
		if (id == R.id.shareMessage) {
			// The SMS text is the title followed straight by the link, with no separator.
			ShareUtil.shareTOSMS(mContext, null, get(mTitles, 0) + get(mUrls, 0));
		} else if (id == R.id.shareMore) {
			ShareUtil.shareToOther(mContext, get(mTitles, 0), get(mDescs, 0) + get(mUrls, 0));
		} else {
			boolean sent;
			if (id == R.id.shareWechatFriends) {
				sent = ShareUtil.getInstance(mContext).shareToWXFriend(mIcon, get(mTitles, 1), get(mDescs, 1),
						get(mUrls, 1));
			} else {
				sent = ShareUtil.getInstance(mContext).shareToCircleOfFriend(mIcon, get(mDescs, 2),
						get(mTitles, 2), get(mUrls, 2));
			}
			if (!sent) {
				RuyiToast.show(mContext, R.string.Please_install_WeChat_first);
			}
		}
	}
}
