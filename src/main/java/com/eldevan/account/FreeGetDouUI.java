/*
 * Shows a two-row list of free bean rewards, a daily sign-in row and a share row, and lets the
 * user claim each one. Row state lives in mListData, and displayState marks a row done when the
 * matching consume record has a time that TimeUtil.isYeaterday classes as -1. A button click
 * starts a background thread that holds the df lock, calls ruyidouOperation, refreshes the consume
 * list and posts to mHandler. mHandler then updates the row and redraws it on the UI thread. A
 * back press returns result code 2.
 */
package com.eldevan.account;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.ConsumeModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FreeGetDouUI extends BaseActivity {
	private List<FreeGet> mListData = new ArrayList<FreeGet>();
	private TopBarView mTitleLayoutView;
	private LocalAdapter mLocalAdapter = null;
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Uri accountUri;
	/**
	 * Message codes handled by mHandler, and sent only from the worker threads in this class.
	 */
	private static final int REFREASH_STATE = 0;
	private static final int SERVER_SUCCESS = 1;
	private static final int SERVER_FAIL = 2;
	/**
	 * Result code set in onBackPressed for the activity that started this screen.
	 */
	private final int RUYIDOURESULTCODE = 2;
	private AccountController mAccountCtrl;
	private AccountModel mAccountModel;
	private HappyTopBarView mFreeHappyTopbar;

	/**
	 * type, content and strtext hold string resource ids, not text. ruyidouNum is both shown as
	 * "+20" and sent as the amount. state true means the row is claimed, and background threads
	 * write it through displayState.
	 */
	class FreeGet {
		public int type;
		public int content;
		int ruyidouNum;
		public volatile int strtext;
		volatile boolean state = false;
	}

	/**
	 * Built during field initialisation on the main thread, so handleMessage runs there and is the
	 * only place worker results touch the adapter.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFREASH_STATE:
				mLocalAdapter.notifyDataSetChanged();
				break;
			case SERVER_SUCCESS:
				// arg1 carries the list position set in sendRuyiDouToServer. Only positions 0 and
				// 1 get a new label; any other position would only have its state flipped.
				int position = msg.arg1;
				mListData.get(position).state = true;
				if (position == 0) {
					mListData.get(position).strtext = R.string.completesign;
				} else if (position == 1) {
					mListData.get(position).strtext = R.string.completeshared;
				}
				mLocalAdapter.notifyDataSetChanged();
				break;
			case SERVER_FAIL:
				RuyiToast.show(FreeGetDouUI.this,
						getString(R.string.get_ruyidou_fail));
				mLocalAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.freegetdouui);
		mAccountModel = AccountController.getInstance(this).getAccountInfo(this,
				true);
		// Only the com.eldevan.lele package gets the HappyTopBarView header. Every other package
		// uses the TopBarView, whose cancel button finishes the activity.
		if (getPackageName().equals("com.eldevan.lele")) {
			initHappyTitleLayout();
		} else {
			initTitleLayout();
		}
		// The rows must exist before the adapter is attached, because getCount reads
		// mListData.size().
		initListViewDataArray();
		ListView lv = (ListView) this.findViewById(R.id.freedouList);
		mLocalAdapter = new LocalAdapter();
		lv.setAdapter(mLocalAdapter);
		mAccountCtrl = AccountController.getInstance(this);
		// initConsum uses mAccountCtrl, so it must run after mAccountCtrl is assigned on the line
		// above.
		initConsum(mAccountModel.user_jid);

	}

	/**
	 * Goes to the server only when the local query returns null or an empty list. REFREASH_STATE
	 * then redraws the rows, so getView runs displayState again against the fresh records.
	 */
	private void initConsum(final String userJid) {
		ArrayList<ConsumeModel> models = mAccountCtrl.getConsumeListFromDb(this,
				1, 1);
		if (null == models || models.size() == 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// df doubles as the lock that serialises these background jobs.
					synchronized (df) {
						AccountController acc = AccountController.getInstance(FreeGetDouUI.this);
						acc.getConsumeListFromServer(FreeGetDouUI.this, userJid);
						mHandler.sendEmptyMessage(REFREASH_STATE);
					}
				}
			}).start();
		}
	}

	/**
	 * The order matters: position 0 is sign-in and position 1 is share, and the click handler,
	 * mHandler and displayState all branch on these indices.
	 */
	private void initListViewDataArray() {// 装载数组
		FreeGet fg1 = new FreeGet();
		fg1.type = R.string.frieeget_day;
		fg1.content = R.string.frieeget_logotext;
		fg1.ruyidouNum = 20;
		fg1.strtext = R.string.sign;
		FreeGet fg2 = new FreeGet();
		fg2.type = R.string.frieeget_software;
		fg2.content = R.string.frieeget_softwaretext;
		fg2.ruyidouNum = 20;
		fg2.strtext = R.string.shared;
		mListData.add(fg1);
		mListData.add(fg2);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	private void initHappyTitleLayout() {
		mFreeHappyTopbar = (HappyTopBarView) this.findViewById(R.id.free_happy_topbar);
		mFreeHappyTopbar.setVisibility(View.VISIBLE);
		mFreeHappyTopbar.setLeftText(R.string.membership_free_dou);
		mFreeHappyTopbar.setRightAddRelaVisible(false);
		mFreeHappyTopbar.setRightSearchRelaVisible(false);
	}
	private void initTitleLayout() {
		mTitleLayoutView = (TopBarView) this.findViewById(R.id.freeGet_titleView);
		mTitleLayoutView.setVisibility(View.VISIBLE);
		mTitleLayoutView.setOptionLayoutVisible(false);	    
		mTitleLayoutView.setTitle(R.string.membership_free_dou);
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {
			@Override
			public void onCancelClickListener() {
				FreeGetDouUI.this.finish();
			}
		});
	}

	private class LocalAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final FreeGet item = mListData.get(position);
			HolderView holder;
			// The click listener is installed once per inflated view and reads holder.position and
			// holder.item at click time. A recycled view therefore acts on whichever row it
			// currently shows.
			if (convertView == null) {
				holder = new HolderView();
				LayoutInflater inflater = (LayoutInflater) FreeGetDouUI.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.freegetdou_item, null);
				holder.mLeftTitle = (TextView) convertView
						.findViewById(R.id.lefttitle);
				holder.mDou = (TextView) convertView
						.findViewById(R.id.dou_amount);
				holder.mContent = (TextView) convertView
						.findViewById(R.id.content);
				holder.mGetbtn = (Button) convertView.findViewById(R.id.doubtn);
				convertView.setTag(holder);
				final HolderView view = holder;
				holder.mGetbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						final int curPos = view.position;
						final FreeGet curItem = view.item;
						// When offline, only a toast appears and the button stays enabled.
						if(!HttpUtilities.isNetworkConnected(getApplicationContext())){
							RuyiToast.show(FreeGetDouUI.this,getString(R.string.no_network));
						}else {
							// The button is disabled before the request thread starts, so repeated
							// taps are blocked. If the claim fails, the SERVER_FAIL redraw
							// re-enables it because state is still false.
							view.mGetbtn.setEnabled(false);
							if (curPos == 0) {
								view.mGetbtn.setText(R.string.signing);
							} else if (curPos == 1) {
								view.mGetbtn.setText(R.string.sharing);
							}

							if (curPos == 0) {
								sendRuyiDouToServer(curPos, 2, curItem.ruyidouNum,
										curItem);
							} else if (curPos == 1) {
								// The share chooser opens and the reward request (product id 3) is
								// sent straight away, without waiting for any result from the
								// share.
								Intent intent = new Intent(Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_TEXT,
										getString(R.string.share_content));
								startActivity(Intent.createChooser(intent,
										getString(R.string.share)));
								sendRuyiDouToServer(curPos, 3, curItem.ruyidouNum,
										curItem);
							}
						}
						
					}
				});
			} else {
				holder = (HolderView) convertView.getTag();
			}
			holder.position = position;
			holder.item = item;
			// This runs before the label and colours are set, because it may switch item.state and
			// item.strtext to the completed values.
			displayState(position, item);

			holder.mLeftTitle.setText(item.type);
			holder.mDou.setText("+" + item.ruyidouNum);
			holder.mContent.setText(item.content);
			holder.mGetbtn.setText(item.strtext);

			Resources mResources = getResources();
			// An unclaimed row gets an enabled, coloured button. A claimed row gets a grey,
			// disabled one.
			if (!item.state) {
				holder.mGetbtn.setEnabled(true);
				holder.mGetbtn.setBackgroundResource(R.drawable.bg_share);
				holder.mGetbtn.setTextColor(mResources.getColor(R.color.freegetdou));
			} else {
				holder.mGetbtn.setBackgroundResource(R.drawable.icon_square_farme_gray);
				holder.mGetbtn.setTextColor(mResources.getColor(R.color.freegettext));
				holder.mGetbtn.setEnabled(false);
			}
			return convertView;
		}

		/**
		 * Holding the df lock, the thread first checks the local records through displayState. An
		 * already-claimed row posts SERVER_FAIL without contacting the server. Otherwise the
		 * thread calls ruyidouOperation with a count of 1. A result of -2 posts SERVER_FAIL; any
		 * other result reloads the consume list and posts SERVER_SUCCESS with the position.
		 */
		public void sendRuyiDouToServer(final int pos,
				final int virtual_product_id, final int dou, final FreeGet item) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					synchronized (df) {
						FreeGet gf = displayState(pos, item);
						if (gf.state) {
							Message msg = mHandler.obtainMessage(SERVER_FAIL);
							mHandler.sendMessage(msg);
						} else {
							int errorCode = mAccountCtrl.ruyidouOperation(
									FreeGetDouUI.this,mAccountModel.user_jid,
									virtual_product_id, 1, dou);
							if (errorCode == -2) {
								Message msg = mHandler.obtainMessage(SERVER_FAIL);
								mHandler.sendMessage(msg);
							} else {
								synchronized (df) {
									mAccountCtrl.getConsumeListFromServer(FreeGetDouUI.this,
											mAccountModel.user_jid);
								}
								Message msg = mHandler.obtainMessage(SERVER_SUCCESS);
								msg.arg1 = pos;
								mHandler.sendMessage(msg);
							}
						}
					}
				}
			}).start();
		}
		class HolderView {
			public TextView mLeftTitle;
			public TextView mDou;
			public TextView mContent;
			public Button mGetbtn;
			public int position;
			public FreeGet item;
		}
	}

	/**
	 * Position 0 looks up product id 2 and position 1 looks up product id 3. Any other position, a
	 * null record or an empty time leaves the item as it is. The method can only set state to true
	 * and never resets it. It returns the same item it was given.
	 */
	public FreeGet displayState(int position, FreeGet item) {
		ConsumeModel consume = null;
		if (position == 0) {
			consume = mAccountCtrl.queryConsumeByPID(this, 2, 1);
		} else if (position == 1) {
			consume = mAccountCtrl.queryConsumeByPID(this, 3, 1);
		}
		Date tm;
		try {
			if (null != consume&&consume.time.length()>0) {
				Log.v("TAG", "时间："+consume.time);
				// A new formatter is created on each call, so no formatter is shared between the
				// UI thread and the worker threads that call this method.
				tm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(consume.time);
				int isTime = TimeUtil.isYeaterday(tm, new Date());
				// Only a result of -1 marks the row done; any other result leaves it claimable.
				if (isTime == -1) {
					item.state = true;
					if (position == 0) {
						item.strtext = R.string.completesign;
					} else if (position == 1) {
						item.strtext = R.string.completeshared;
					}
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return item;
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives it.
		setResult(RUYIDOURESULTCODE);
		super.onBackPressed();
	}
}
