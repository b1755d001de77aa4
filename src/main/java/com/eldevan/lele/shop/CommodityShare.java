/*
 * Lists bound family members with a checkbox each, and runs in one of two modes chosen by the
 * EXTRA_ACTION_SELECT_MEMBER extra. In share mode it fills editable text from a CommodityBean
 * extra and offers a system share chooser. Its share button then sends one action-3001 message to
 * each checked member through MsgController. In select mode the text and the other-share option
 * are hidden, and the same button returns the checked members' IMEIs as the activity result.
 * Checked state lives in each BindshipModel's isChoice, with choice_count tracking it, and only
 * the item click listener changes either one.
 */
package com.eldevan.lele.shop;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.msg.extras.MsgController;
import com.eldevan.lele.msg.extras.MsgModel;

import java.util.List;

public class CommodityShare extends BaseActivity implements View.OnClickListener {

	public static final String EXTRA_ACTION_SELECT_MEMBER = "just_select_member";
	public static final String EXTRA_ACTION_SELECT_MEMBER_RESULT = "select_result";

	private CommodityBean commodityBean;

	private TopBarView mTitleLayoutView;
	private ListView mFamily_list;
	private HolderView mHolder;
	private RelativeLayout mCommodity_share;
	private RelativeLayout mCommodity_cancel;
	private EditText mShare_content;
	private TextView mShare_other;
	private TextView bind_empty_view;

	private FamilyAdapter mFamilyAdapter;
	/**
	 * Number of rows checked by the user; doShare and doSelect refuse to proceed while it is zero
	 * or less.
	 */
	private int choice_count = 0;
	/**
	 * May be null, in which case the adapter reports zero rows and the empty view is shown.
	 */
	private List<BindshipModel> mBindshipModels;

	private boolean mJustSelectMember = false;

	public static final int REQUEST_CODE_GET_MEMBER = 1;

	private AccountModel mAccountModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.commodity_share_dialog);

		// Members are loaded once here and are not reloaded while the activity lives.
		mBindshipModels = AccountDB.getBindshipListByGroup(this, 2);

		mJustSelectMember = getIntent().getBooleanExtra(EXTRA_ACTION_SELECT_MEMBER, false);

		// Supplies the sender jid for messages built in doShare.
		mAccountModel = TheApplication.mAccountController.getAccountInfo(this, false);

		/** 初始化标题布局 */
		mTitleLayoutView = (TopBarView) findViewById(R.id.commodity_share_title);
		mTitleLayoutView.setOptionLayoutVisible(false);
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {

			@Override
			public void onCancelClickListener() {
				finish();
			}
		});

		mFamily_list = (ListView) findViewById(R.id.dialog_family_list);
		mFamilyAdapter = new FamilyAdapter();
		mFamily_list.setAdapter(mFamilyAdapter);
		mFamily_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The checkbox is toggled first so the branch below sees its new state. For
				// example, clicking an unchecked row checks it, sets isChoice to true and raises
				// choice_count from 0 to 1. Mirroring the state into the model lets getView redraw
				// recycled rows correctly.
				HolderView holder = (HolderView) view.getTag();
				holder.share_cb.toggle();
				if (holder.share_cb.isChecked()) {
					mBindshipModels.get(position).isChoice = true;
					choice_count++;
				} else {
					mBindshipModels.get(position).isChoice = false;
					choice_count--;
				}
				Log.d("choice_count", "choice_count=" + choice_count);
			}
		});
		bind_empty_view = (TextView)findViewById(R.id.bind_empty_view);
	    mFamily_list.setEmptyView(bind_empty_view);
		mShare_content = (EditText) findViewById(R.id.dialog_share_content);

		mShare_other = (TextView) findViewById(R.id.dialog_share_other);
		if (!mJustSelectMember) {
			// Share mode needs the bean extra; if it is absent, commodityBean is null and the next
			// statement throws.
			commodityBean = (CommodityBean) getIntent().getSerializableExtra(CommodityBean.EXTRA_COMMODITY_BEAN);
			mShare_content.setText(getString(R.string.share_send_msg_details, commodityBean.commodity_name, commodityBean.commodity_price,
					commodityBean.commodity_tbUrl));
			mShare_other.setOnClickListener(this);
			mTitleLayoutView.setTitle(R.string.recommend);
		} else {
			mShare_content.setVisibility(View.GONE);
			mShare_other.setVisibility(View.GONE);
			mTitleLayoutView.setTitle(R.string.choice_recommend_family);
		}

		mCommodity_share = (RelativeLayout) findViewById(R.id.dialog_commodity_share);
		mCommodity_share.setOnClickListener(this);

		mCommodity_cancel = (RelativeLayout) findViewById(R.id.dialog_commodity_cancel);
		mCommodity_cancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_share_other:
			// Sends the text as the user has edited it, trimmed, not the original prefilled
			// string.
			Intent intent_share = new Intent(Intent.ACTION_SEND);
			intent_share.setType("text/plain");// 纯文本
			intent_share.putExtra(Intent.EXTRA_TEXT, mShare_content.getText().toString().trim());
			startActivity(Intent.createChooser(intent_share, getResources().getString(R.string.shared)));
			break;

		// The same button shares or returns a selection, depending on the mode read in onCreate.
		case R.id.dialog_commodity_share:
			if (!mJustSelectMember)
				doShare();
			else
				doSelect();
			break;
		case R.id.dialog_commodity_cancel:
			finish();
			break;
		}
	}

	/**
	 * Joins the IMEI of each checked member, each followed by ";". Two checked members with IMEIs
	 * A and B give "A;B;". The string goes back with RESULT_OK under
	 * EXTRA_ACTION_SELECT_MEMBER_RESULT.
	 */
	private void doSelect() {
		if (choice_count <= 0) {
			RuyiToast.show(this, R.string.no_choice_recommend_family);
		} else {
			StringBuffer sb = new StringBuffer();
			for (BindshipModel bind : mBindshipModels) {
				if (bind.isChoice) {
					sb.append(bind.getImei()).append(";");
				}
			}

			Intent intent = new Intent();
			intent.putExtra(EXTRA_ACTION_SELECT_MEMBER_RESULT, sb.toString());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Builds one payload, "name=...;price=...;image_url=...;tb_url=...;", and sends a separate
	 * message to each checked member with that member's bindUserJidOrWexinId as receiver. The
	 * success toast appears and the activity closes after the loop, whatever generateMessage does.
	 */
	private void doShare() {
		if (choice_count <= 0) {
			RuyiToast.show(this, R.string.no_choice_recommend_family);
		} else {
			MsgController msgControl = MsgController.getInstance(getApplicationContext());
			String receiver = "";
			String content = "name=" + commodityBean.commodity_name + ";" + "price=" + commodityBean.commodity_price + ";" + "image_url="
					+ commodityBean.commodity_descPic + ";" + "tb_url=" + commodityBean.commodity_tbUrl + ";";

			for (BindshipModel bind : mBindshipModels) {
				if (bind.isChoice) {
					receiver += bind.bindUserJidOrWexinId;
					Log.d("receiver", "receiver=" + receiver);
					MsgModel msgModel = new MsgModel();

					// 商品推荐消息
					msgModel.action = 3001;
					msgModel.sender = mAccountModel.user_jid;
					msgModel.receiver = receiver;
					msgModel.rawData = content;
					msgControl.generateMessage(msgModel);
					// Clearing receiver after each message keeps every message addressed to a
					// single member.
					receiver = "";
				}
			}
			RuyiToast.show(this, R.string.recommend_success);
			finish();
		}
	}

	/**
	 * Row views cached in each row's tag so getView does not look them up again.
	 */
	private class HolderView {
		private CheckBox share_cb;
		private TextView share_family;
	}

	private class FamilyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mBindshipModels == null ? 0 : mBindshipModels.size();
		}

		@Override
		public Object getItem(int position) {
			return mBindshipModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled, so the checkbox is always set from isChoice below rather than
				// left with a previous row's state.
				mHolder = new HolderView();

				convertView = getLayoutInflater().inflate(R.layout.commodity_share_dialog_item, null);
				mHolder.share_cb = (CheckBox) convertView.findViewById(R.id.share_cb);
				mHolder.share_family = (TextView) convertView.findViewById(R.id.share_family);
				convertView.setTag(mHolder);
			} else {
				mHolder = (HolderView) convertView.getTag();
			}
			BindshipModel item = mBindshipModels.get(position);
			mHolder.share_cb.setChecked(item.isChoice);
			mHolder.share_family.setText(item.getDisplayName());
			return convertView;
		}
	}

}
