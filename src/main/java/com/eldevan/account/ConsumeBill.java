/*
 * Shows the signed-in member's consume records in a list and lets the user pick records to delete
 * on the server. Loading and deleting run on worker threads. Those threads post MSG_SERVER_START,
 * MSG_SERVER_END, DELETE_SUCCESS or DELETE_FAIL to a handler on the thread that ran onCreate, and
 * the handler updates the views. The ChoiceAll field is shared by the adapter, the top-bar
 * listeners and the handler: the adapter reads it to decide which row views to bind, and the
 * listeners move it between normal, none-or-some selected and all selected. Selection is kept in
 * choice_list, one map per row, aligned with mList by index, and checkNum counts the rows flagged
 * true.
 */
package com.eldevan.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eldevan.common.account.AccountColumnDef;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.ConsumeModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.widget.CommonConfirmDialog;
import com.eldevan.common.widget.CommonMenuDialog;
import com.eldevan.common.widget.CommonWaittingView;
import com.eldevan.common.widget.DialogItemData;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConsumeBill extends BaseActivity {

	private HappyTopBarView mConsumeHappyTopbar;
	private TopBarView mTitleLayoutView;
	private TextView mLoadingInfoText;
	private ListView mListView;
	private TextView mNodataInfoText;
	private ConsumeListAdapter mAdapter;
	private CommonWaittingView mLoadingLayout;

	/**
	 * Records shown in the list. The loader thread replaces this list wholesale, so the adapter
	 * only sees the new list once MSG_SERVER_END leads to mListIsNull.
	 */
	private List<ConsumeModel> mList;
	private AccountController mAccountCtrl;
	/**
	 * True while delete-selection mode is active; the cancel button uses it to choose between
	 * leaving that mode and leaving the screen.
	 */
	private boolean isChoice;
	private LinearLayout choice_delete_perform;
	private TextView choice_delete_perform_text;

	/**
	 * Number of entries in choice_list whose flag is "true". Row clicks add or subtract one,
	 * select-all sets it to the list size, and the delete button refuses to act while it is zero.
	 */
	private int checkNum = 0;
	/**
	 * Index-aligned with mList. Each map holds "flag" ("true" or "false") and "consume_id", which
	 * is the row's serverpk as text once the row is selected and null after init or unselect.
	 */
	private ArrayList<HashMap<String, String>> choice_list;

	private String mMemberJid;
	private static final String TAG = "AccountConsumeList";

	private static final int MSG_SERVER_START = 1;
	private static final int MSG_SERVER_END = 2;
	private static final int DELETE_SUCCESS = 3;
	private static final int DELETE_FAIL = 4;

	/**
	 * Built on the looper of onCreate so that messages from worker threads touch views only on
	 * that thread.
	 */
	private MyEventHandler mEventHandler;
	/**
	 * Row view cache kept as the row's tag. Which fields are filled depends on the mode when the
	 * row was inflated: balance and image stay null for rows made in choice mode, and toggleButton
	 * stays null for rows made in normal mode.
	 */
	class ViewHolder {
		TextView time;
		TextView info;
		TextView balance;
		LinearLayout balanceLayout;
		ImageView icon;
		ImageView image;
		LinearLayout toggleButtonLayout;
		ToggleButton toggleButton;
	}

	// 1: normal mode, 2: choice mode (none all selected), 3: choice mode (all selected)
	private int ChoiceAll;

	/**
	 * Consume List Adapter
	 * */
	public class ConsumeListAdapter extends BaseAdapter {

		private List<ConsumeModel> infos = null;
		private LayoutInflater layoutInflater;

		public ConsumeListAdapter(Context context) {

			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Keeps the reference rather than a copy; callers follow with notifyDataSetChanged or
		 * setAdapter to redraw.
		 */
		public void setData(List<ConsumeModel> list) {
			infos = list;
		}

		public int getCount() {
			// A null list counts as empty, so the ListView can be bound before the first load.
			return infos == null ? 0 : infos.size();
		}

		public Object getItem(int position) {
			return infos.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Mode-specific views are looked up only when a row is first inflated. Mode switches
			// call setAdapter again, which drops recycled rows, so a row built for one mode is not
			// reused in the other.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.consuem_list_item, null);
				holder = new ViewHolder();

				holder.icon = (ImageView) convertView
						.findViewById(R.id.c_iconImg);
				holder.time = (TextView) convertView
						.findViewById(R.id.consume_time);
				holder.info = (TextView) convertView
						.findViewById(R.id.consume_info);

				if (ChoiceAll == 1) {
					holder.balance = (TextView) convertView
							.findViewById(R.id.balanceText);
					holder.image = (ImageView) convertView
							.findViewById(R.id.consume_image);
				}

				if (ChoiceAll == 2 || ChoiceAll == 3) {
					holder.balanceLayout = (LinearLayout) convertView
							.findViewById(R.id.balanceLayout);
					holder.toggleButtonLayout = (LinearLayout) convertView
							.findViewById(R.id.toggleButtonLayout);
					holder.toggleButton = (ToggleButton) convertView
							.findViewById(R.id.toggleButton);

					holder.balanceLayout.setVisibility(View.GONE);
					holder.toggleButtonLayout.setVisibility(View.VISIBLE);
				}

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// time must contain a space; only the text before the first space is shown, so "a b"
			// displays as "a".
			final ConsumeModel oneConsumeLog = infos.get(position);
			String time = oneConsumeLog.time;
			int dnum = time.indexOf(" ");
			String mTime = time.substring(0, dnum);

			holder.time.setText(mTime);

			holder.info.setText(AccountCommon.getInfo(oneConsumeLog.product_type,
					oneConsumeLog.product_id));
			holder.icon.setImageResource(AccountCommon.getIcon(
					oneConsumeLog.product_type, oneConsumeLog.product_id));

			// The toggle is set from choice_list on every bind, so a recycled row never keeps
			// another position's check state.
			if (ChoiceAll == 2 || ChoiceAll == 3) {
				holder.toggleButton
						.setChecked((choice_list.get(position).get("flag"))
								.equals("true") ? true : false);
			}

			if (ChoiceAll == 1) {

				// Type 1 entries get a leading plus sign; other types print the price as stored.
				if (oneConsumeLog.product_type == 1) {
					holder.balance.setText("+" + oneConsumeLog.productPrice);

				} else {
					holder.balance.setText(String
							.valueOf(oneConsumeLog.productPrice));

				}

				int mProductType = oneConsumeLog.product_type;
				// product_id is parsed only for type 1; other types use -1, so they never match
				// the pid == 1 branch. Example: type 1 with id "1" opens the pay result, while
				// type 1 with id "2" falls through to the disabled branch.
				int pid = mProductType == 1 ? Integer
						.valueOf(oneConsumeLog.product_id) : -1;
				
				if(pid == 1){
					holder.image.setVisibility(View.VISIBLE);
					convertView.setBackgroundResource(R.drawable.bg_selector_one);
					convertView.setEnabled(true);
					// The listener captures oneConsumeLog, which is why that local is final.
					convertView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							Intent intent = new Intent(ConsumeBill.this, PayResultActivity.class);
							intent.putExtra("time", oneConsumeLog.time);
							intent.putExtra("money", oneConsumeLog.productPrice);
							startActivity(intent);
						}
					});
				}else if(mProductType == 4 || mProductType == 3){
					holder.image.setVisibility(View.VISIBLE);
					convertView.setBackgroundResource(R.drawable.bg_selector_one);
					
					convertView.setEnabled(true);

					// Types 3 and 4 pass the whole record as a Serializable extra under
					// "ConsumeInfo".
					convertView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							Intent intent = new Intent(ConsumeBill.this,
									BuyResultActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("ConsumeInfo",
									oneConsumeLog);

							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					
				}else{
					// setEnabled(false) stops a click listener left on a recycled row from firing.
					holder.image.setVisibility(View.INVISIBLE);
					convertView.setBackgroundResource(R.drawable.button_white);
					convertView.setEnabled(false);
				}

				

			}

			return convertView;
		}
	}

	private class MyEventHandler extends Handler {
		public MyEventHandler(Looper lopper) {
			super(lopper);
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_SERVER_START:
				mLoadingLayout.setVisibility(View.VISIBLE);
				break;
			case MSG_SERVER_END:
				mLoadingLayout.setVisibility(View.GONE);
				// The loader always sets arg1 to 1, so the list or the no-data text is refreshed
				// after every fetch, including a null result.
				if (msg.arg1 == 1) {// success
					mListIsNull();
				}
				break;
			// Leaves choice mode the same way the cancel button does, then refetches. The setData
			// here still hands over the old list; the refreshed list reaches the adapter when
			// MSG_SERVER_END arrives.
			case DELETE_SUCCESS:
				RuyiToast.show(ConsumeBill.this, getString(R.string.delete_success));
				ChoiceAll = 1;
				checkNum = 0;
				isChoice = false;
				choice_list = null;
				choice_delete_perform.setVisibility(View.GONE);
				// mTitleLayoutView is null when onCreate set up the other top bar.
				if (mTitleLayoutView != null) {
					mTitleLayoutView.setSelectLayoutVisible(false);
					mTitleLayoutView.setOptionLayoutVisible(false);
					mTitleLayoutView.setTitle(R.string.account_billrecord);
				}
				getConsumeListFromServer();
				mAdapter.setData(mList);
				mListView.setAdapter(mAdapter);

				break;
			case DELETE_FAIL:
				RuyiToast.show(ConsumeBill.this, getString(R.string.delete_fail));

				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		isChoice = false;
		// Normal mode must be set before the first getView call reads it.
		ChoiceAll = 1;
		mEventHandler = new MyEventHandler(Looper.myLooper());
		setContentView(R.layout.consume_main);
		// The package name picks one of the two top bars; only initTitleLayout installs the
		// listeners that lead into delete mode.
		if(getPackageName().equals("com.eldevan.lele")){
			initTitleHappyTitle();
		}else{
			initTitleLayout();
		}
		
		mList = new ArrayList<ConsumeModel>();
		mAccountCtrl = AccountController.getInstance(getApplicationContext());
		mMemberJid = mAccountCtrl.getDataFromC(this,
				AccountColumnDef.C_ACCOUNT_USERJID);
		mNodataInfoText = (TextView) findViewById(R.id.noDataText);
		mListView = (ListView) findViewById(R.id.consumeList);
		mAdapter = new ConsumeListAdapter(this);
		mAdapter.setData(mList);
		mListView.setAdapter(mAdapter);

		mLoadingLayout = (CommonWaittingView) findViewById(R.id.consume_waitingView);
		mLoadingLayout.setMessageText(getString(R.string.loading));
		mLoadingLayout.setVisibility(View.GONE);
		getConsumeListFromServer();
	}

	// Shows the list, or the no-data text when the consume list is empty
	private void mListIsNull() {

		// When the list is empty, the no-data text takes the ListView's place.
		if (mList == null || mList.size() <= 0) {
			mListView.setVisibility(View.GONE);
			mNodataInfoText.setVisibility(View.VISIBLE);
			mNodataInfoText.setText(R.string.consuem_nodata);

		} else {
			mListView.setVisibility(View.VISIBLE);
			mNodataInfoText.setVisibility(View.GONE);
			mAdapter.setData(mList);
			mAdapter.notifyDataSetChanged();
		}

		if (mTitleLayoutView != null) {
			mTitleLayoutView.setOptionLayoutVisible(false);
		}
	}

	/**
	 * get consume list from server
	 */
	private void getConsumeListFromServer() {

		// With no connection nothing is fetched, and the no-network text is shown instead of the
		// loading view.
		if (HttpUtilities.isNetworkConnected(getApplicationContext())) {
			new Thread(new Runnable() {
				public void run() {

					mEventHandler.sendEmptyMessage(MSG_SERVER_START);
					// This blocking server call runs off the UI thread; its result replaces mList
					// before the end message is posted.
					mList = mAccountCtrl.getConsumeListFromServer(
							ConsumeBill.this, mMemberJid);
					Log.v(TAG, "ConsumBill=size=" + ((mList == null) ? 0 : mList.size()));

					Message msg = mEventHandler.obtainMessage(MSG_SERVER_END);
					msg.arg1 = 1;
					mEventHandler.sendMessage(msg);
				}
			}).start();
		} else {
			Log.e(TAG, "isnetnonono");
			mListView.setVisibility(View.GONE);
			mNodataInfoText.setVisibility(View.VISIBLE);
			mNodataInfoText.setText(R.string.no_network);
		}
	}

	private void initTitleHappyTitle(){
		mConsumeHappyTopbar = (HappyTopBarView) findViewById(R.id.consume_happy_topbar);
		mConsumeHappyTopbar.setLeftText(R.string.account_billrecord);
		mConsumeHappyTopbar.setVisibility(View.VISIBLE);
		mConsumeHappyTopbar.setRightSearchRelaVisible(false);
		mConsumeHappyTopbar.setRightAddRelaVisible(false);
	}

	private void initTitleLayout() {
		mTitleLayoutView = (TopBarView) findViewById(R.id.consumeBillTitleView);
		mTitleLayoutView.setVisibility(View.VISIBLE);

		mTitleLayoutView.setOptionLayoutVisible(false);
		mTitleLayoutView.setTitle(R.string.account_billrecord);
		mTitleLayoutView.setTitleSize();
		
		mTitleLayoutView
				.setOnCancelListener(new TopBarView.OnCancelClickListener() {
					public void onCancelClickListener() {
						// In choice mode cancel resets every selection field and rebinds the
						// adapter so rows are inflated again in normal mode. Outside choice mode
						// it opens RuyidouActivity and finishes this screen.
						if (isChoice) {
							ChoiceAll = 1;
							checkNum = 0;
							isChoice = false;
							choice_list = null;
							choice_delete_perform.setVisibility(View.GONE);
							mTitleLayoutView.setSelectLayoutVisible(false);
							mTitleLayoutView.setOptionLayoutVisible(false);
							mTitleLayoutView.setTitle(R.string.account_billrecord);
							mAdapter.setData(mList);
							mListView.setAdapter(mAdapter);
							// Rebuilds choice_list with all flags false, sized to the current
							// list.
							initChoiceList();

						} else {
							Intent intent = new Intent(ConsumeBill.this,
									RuyidouActivity.class);
							startActivity(intent);
							finish();
						}
					}
				});

		mTitleLayoutView.setOnOptionListener(new TopBarView.OnOptionClickListener() {
			public void onOptionClickListener() {
				// In normal mode the option button opens the delete menu; in mode 2 it selects
				// every row; in mode 3 it clears every row.
				switch (ChoiceAll) {
				case 1:
					choiceDeleteDialog();

					break;
				case 2:
					// 全选
					for (int i = 0; i < choice_list.size(); i++) {
						choice_list.get(i).put("flag", "true");
						choice_list.get(i).put("consume_id",
								"" + mList.get(i).serverpk);
					}
					Log.d(TAG, "choice_list=" + String.valueOf(choice_list));
					checkNum = choice_list.size();
					dataChanged();
					ChoiceAll = 3;
					mTitleLayoutView.setSelectText(getString(R.string.select_all_no));
					break;
				case 3:
					// 全不选
					for (int i = 0; i < choice_list.size(); i++) {
						choice_list.get(i).put("flag", "false");
						choice_list.get(i).put("consume_id",
								"" + mList.get(i).serverpk);
					}
					Log.d(TAG, "choice_list=" + String.valueOf(choice_list));
					checkNum = 0;
					dataChanged();
					ChoiceAll = 2;
					mTitleLayoutView.setSelectText(getString(R.string.select_all));
					break;
				}
			}
		});

	}

	private void dataChanged() {
		// Redraws rows so each toggle picks up its flag.
		mAdapter.notifyDataSetChanged();// getView
		// Example: with 3 rows selected, the button shows the delete_consume text formatted with
		// 3.
		if (checkNum != 0) {
			choice_delete_perform_text.setText(getString(
					R.string.delete_consume, checkNum));
		} else {
			choice_delete_perform_text.setText(R.string.no_choice);
		}
	}

	// 初始化要删除的消费记录集合
	private void initChoiceList() {
		// One map per current row; it must be rebuilt whenever mList changes size before selection
		// is used.
		choice_list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < mList.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("consume_id", null);
			map.put("flag", "false");
			choice_list.add(map);

		}

	}

	// 获得选中消费记录的id，以逗号分隔
	private String getConsumeId() {
		// Example: flags true on rows with serverpk 7 and 9 build "7,9,", and the final substring
		// drops the trailing comma to give "7,9". This is reached only when checkNum is above
		// zero, so at least one id is present.
		String consume_id = "";

		String mId = "";

		for (int i = 0; i < choice_list.size(); i++) {
			if (choice_list.get(i).get("flag").equals("true")) {
				mId = choice_list.get(i).get("consume_id");

				consume_id = consume_id + mId + ",";
			}
		}
		consume_id = consume_id.substring(0, consume_id.length() - 1);
		return consume_id;
	}

	private void choiceDeleteDialog() {
		final CommonMenuDialog mDialog = new CommonMenuDialog(this);
		mDialog.setTitle(R.string.menu_options);
		ArrayList<DialogItemData> aList = new ArrayList<DialogItemData>();
		DialogItemData mData = new DialogItemData(R.string.choice_delete,
				R.drawable.dialog_warning_selector);
		aList.add(mData);
		mDialog.setArrayList(aList);
		// Choosing the menu item enters delete mode: a fresh selection list, an updated title and
		// select-all text, and the bottom delete bar shown and wired.
		mDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				initChoiceList();
				Log.d(TAG, "choice_list=" + String.valueOf(choice_list));
				isChoice = true;
				ChoiceAll = 2;
				mTitleLayoutView.setSelectLayoutVisible(true);
				mTitleLayoutView.setTitle(R.string.choice_delete);
				mTitleLayoutView.setOptionLayoutVisible(false);
				mTitleLayoutView.setSelectText(getString(R.string.select_all));
				choice_delete_perform = (LinearLayout) findViewById(R.id.choice_delete_perform);
				choice_delete_perform.setVisibility(View.VISIBLE);
				choice_delete_perform_text = (TextView) findViewById(R.id.choice_delete_perform_text);
				choice_delete_perform_text.setText(R.string.no_choice);
				choice_delete_perform_text
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// With zero rows selected only a toast appears; otherwise the
								// confirm dialog opens.
								if (checkNum == 0) {
									RuyiToast.show(ConsumeBill.this, getString(R.string.no_choice));
									
								} else {
									sureDeleteDialog();

								}
							}
						});
				// setAdapter makes rows inflate again with toggle buttons for choice mode.
				chooseDeleteAdapter();
				mDialog.dismiss();
			}

		});

		mDialog.setOnCancelClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	private void chooseDeleteAdapter() {
		mAdapter.setData(mList);
		mListView.setAdapter(mAdapter);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Clicks are handled only in choice modes; in normal mode rows use the
						// click listeners set in getView.
						if (ChoiceAll == 3 || ChoiceAll == 2) {
							ViewHolder holder = (ViewHolder) view.getTag();
							ConsumeModel item = (ConsumeModel) mListView
									.getAdapter().getItem(position);
							Log.d(TAG,
									"item.serverpk=" + String.valueOf(item.serverpk));
							// The toggle's new state decides whether the row is added or removed,
							// and checkNum moves by one to match.
							holder.toggleButton.toggle();
							if (holder.toggleButton.isChecked()) {
								choice_list.get(position).put("consume_id",
										"" + item.serverpk);
								choice_list.get(position).put("flag", "true");
								checkNum++;
							} else {
								choice_list.get(position)
										.put("consume_id", null);
								choice_list.get(position).put("flag", "false");
								checkNum--;
							}

							// The mode follows the count: 0 goes back to mode 2, the full list
							// size goes to mode 3 with the select text switched, and anything in
							// between only updates the count. Example: with 3 rows, checkNum going
							// from 2 to 3 moves to mode 3.
							if (checkNum == 0) {
								// 全不选
								choice_delete_perform_text
										.setText(R.string.no_choice);
								mTitleLayoutView
										.setSelectText(getString(R.string.select_all));
								ChoiceAll = 2;
							} else if (checkNum == mList.size()) {

								// 全选
								mTitleLayoutView
										.setSelectText(getString(R.string.select_all_no));
								choice_delete_perform_text.setText(getString(
										R.string.delete_consume, checkNum));
								ChoiceAll = 3;
							} else {
								choice_delete_perform_text.setText(getString(
										R.string.delete_consume, checkNum));
							}

						}

					}
				});

	}

	private void sureDeleteDialog() {

		final CommonConfirmDialog menuDialog = new CommonConfirmDialog(this);
		menuDialog.setTitleTip(R.string.delete_action);
		menuDialog.setContent(R.string.sure_delete_choice);
		menuDialog.setBtnStr(R.string.dialog_yes);
		menuDialog.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {
			public void onConfirm() {
				menuDialog.dismiss();
				// The id string is built on the UI thread before the worker starts, so the worker
				// never reads choice_list.
				final String consume_id = getConsumeId();
				new Thread() {
					public void run() {
						// A return of -1 is treated as success; any other value posts DELETE_FAIL.
						if (mAccountCtrl.deleteConsume(ConsumeBill.this,
								mMemberJid, consume_id) == -1) {
							mEventHandler.sendEmptyMessage(DELETE_SUCCESS);

						} else {
							mEventHandler.sendEmptyMessage(DELETE_FAIL);

						}

					}
				}
				.start();
			}
		});

		menuDialog.setOnCancelListener(new CommonConfirmDialog.OnCancelListener() {
			public void onCancel() {
				menuDialog.dismiss();
			}
		});
		menuDialog.display();
	}
}
