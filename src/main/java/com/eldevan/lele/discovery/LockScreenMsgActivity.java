/*
 * Shows a list of chat entries over the lock screen. onCreate sets window flags that wake the
 * device and show the activity above the keyguard. initView then finds the views, attaches
 * MsgListAdpter and hands it mList, filled with two fixed BindshipModel entries. The adapter keeps
 * a reference to that list and draws each entry as a row. Row height, padding and text sizes come
 * from the app-wide font and height managers for the current child or parent mode. When the
 * running activity is brought forward again, onCreate is not repeated, so onNewIntent wakes the
 * screen itself.
 */
package com.eldevan.lele.discovery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;

import java.util.ArrayList;
import java.util.List;

public class LockScreenMsgActivity extends Activity {
	private RelativeLayout mTitleRl;
	private ImageView mTitleIcon;
	private TextView mTitle;
	private ImageView mTitleClose;
	private ListView mListView;
	private MsgListAdpter mAdpter;
	/**
	 * Shared with the adapter by reference through updateMessages, so entries added here appear
	 * once the adapter is notified.
	 */
	public List<BindshipModel> mList = new ArrayList<BindshipModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_screen_msg);
		// 锁屏后显示该Activity，需要添加
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		// initView needs the content view set above, since every findViewById in it reads that
		// layout.
		initView();
	}

	private void initView() {
		mTitleRl = (RelativeLayout) findViewById(R.id.lock_screen_msg_title_rl);
		mTitleIcon = (ImageView) findViewById(R.id.lock_screen_msg_icon);
		mTitle = (TextView) findViewById(R.id.lock_screen_msg_title);
		mTitleClose = (ImageView) findViewById(R.id.lock_screen_msg_close);
		mTitleClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView = (ListView) findViewById(R.id.lock_screen_msg_list);
		mAdpter = new MsgListAdpter(this);
		mListView.setAdapter(mAdpter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		
		// The two rows are built in code here; unreadMsgCount reaches the count badge as text,
		// e.g. 12 shows as "12".
		BindshipModel mBindshipModel=new BindshipModel();
		mBindshipModel.userJid="我是小明";
		mBindshipModel.latestMsgContent="在干什么呢";
		mBindshipModel.unreadMsgCount=12;
		mBindshipModel.latestMsgDate="10:00";
		
		BindshipModel mBindshipModel1=new BindshipModel();
		mBindshipModel1.userJid="我是小红";
		mBindshipModel1.latestMsgContent="在干什么呢大时代";
		mBindshipModel1.unreadMsgCount=10;
		mBindshipModel1.latestMsgDate="10:00";

		
		mList.add(mBindshipModel);
		mList.add(mBindshipModel1);
		// updateMessages stores mList itself and calls notifyDataSetChanged, so the ListView asks
		// getCount (2 here) and draws both rows.
		mAdpter.updateMessages(mList);
		
	}

	/**
	 * 当之前已经打开过这个Activity，而现在锁屏又被其他的推送消息打开了，这个Activity可能还会起来，
	 * 但是不是重新走一遍oncreat，而是在onNewIntent里，所以需要加一个申请屏幕唤醒的代码的实现如下
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PowerManager ptm = (PowerManager) getSystemService(Context.POWER_SERVICE);  
		if(!ptm.isScreenOn()){  
		    // The lock is taken only for the wakeup that ACQUIRE_CAUSES_WAKEUP triggers and is
		    // released at once; the FLAG_KEEP_SCREEN_ON set in onCreate holds the screen on while
		    // this window is visible.
		    PowerManager.WakeLock wl = ptm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK 
		            | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");  
		    wl.acquire();  
		    wl.release();  
		}
	}

	/**
	 * Text sizes, padding and row height are worked out once in the constructor and applied only
	 * when a row view is first inflated.
	 */
	public class MsgListAdpter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater layoutInflater;
		private int generalSize;
		private int mPadding;
		private int hintSize;
		public List<BindshipModel> mMsgList = null;
		private FontManagerImpl mFontManager;
		private HeightManager.LELE_MODE mMode;
		private int listHeight;

		public class ViewHolder {
			LinearLayout mMsgLy;
			TextView mMsgSender;
			TextView mMsgSenderTime;
			TextView mMsgSenderContent;
			TextView mMsgSenderCount;
		}

		/**
		 * Reads the shared font and height managers from TheApplication, so they must exist before
		 * this adapter is built.
		 */
		public MsgListAdpter(Context context) {
			mContext = context;
			layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mFontManager = TheApplication.mFontManager;
			generalSize = mFontManager
					.getGeneralSize(FontManagerImpl.TEXT_LEVEL_2);
			hintSize = mFontManager
					.getGeneralHintSize(FontManagerImpl.TEXT_LEVEL_1);

			if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
				mMode = HeightManager.LELE_MODE.Children;
			} else {
				mMode = HeightManager.LELE_MODE.Parent;
			}

			// Parent mode enlarges both sizes by a third with integer division, e.g. a general
			// size of 30 px becomes 40, and a hint size of 31 becomes 124 / 3 = 41.
			if (mMode == HeightManager.LELE_MODE.Parent) {
				generalSize = generalSize * 4 / 3;
				hintSize = hintSize * 4 / 3;
			}

			mPadding = TheApplication.mHeightManager.getLeleLeftMargin(mMode);
			listHeight = (int) TheApplication.mHeightManager
					.getLeleMsgListHeight(mMode);
		}

		/**
		 * Keeps the caller's list rather than a copy; passing null empties the view because
		 * getCount then returns 0.
		 */
		public void updateMessages(List<BindshipModel> msgs) {
			mMsgList = msgs;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mMsgList != null ? mMsgList.size() : 0;
		}

		@Override
		public BindshipModel getItem(int position) {
			// Returns null while no list is set; with a list, an out-of-range position throws from
			// List.get.
			return mMsgList != null ? mMsgList.get(position) : null;
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {

			ViewHolder holder = new ViewHolder();
			// Size and padding setup happens only for a newly inflated view, since it is the same
			// for every row; a recycled view keeps it and just gets its holder back from the tag.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.lock_screen_msg_list_item, null);
				holder.mMsgLy = (LinearLayout) convertView
						.findViewById(R.id.lock_screen_msg_item_ly);
				holder.mMsgSender = (TextView) convertView
						.findViewById(R.id.lock_screen_msg_sender);
				holder.mMsgSenderTime = (TextView) convertView
						.findViewById(R.id.lock_screen_msg_sender_time);
				holder.mMsgSenderContent = (TextView) convertView
						.findViewById(R.id.lock_screen_msg_content);
				holder.mMsgSenderCount = (TextView) convertView
						.findViewById(R.id.lock_screen_msg_count);

				// Inflating with a null parent drops the layout's own root size, so the row height
				// is set here explicitly to listHeight pixels.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, listHeight);
				convertView.setLayoutParams(params);

				holder.mMsgLy.setPadding(mPadding, 0, mPadding, 0);

				holder.mMsgSender.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						generalSize);
				holder.mMsgSenderContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						hintSize);
				// Time and unread count use four fifths of the hint size, e.g. 24 px gives 96 / 5
				// = 19 px.
				holder.mMsgSenderTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						hintSize * 4 / 5);
				holder.mMsgSenderCount.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						hintSize * 4 / 5);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// No null check here: getCount returns 0 while mMsgList is null, so the ListView
			// requests no rows then.
			BindshipModel msg = mMsgList.get(position);
			holder.mMsgSender.setText(msg.getUserJid());
			holder.mMsgSenderContent.setText(msg.latestMsgContent);
			holder.mMsgSenderTime.setText(msg.latestMsgDate);
			holder.mMsgSenderCount
					.setText(String.valueOf(msg.unreadMsgCount));

			return convertView;
		}

	}
}
