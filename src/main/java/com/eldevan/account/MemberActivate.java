/*
 * Lets a logged-in user redeem a membership code. A click checks the network, then a worker thread
 * reloads the account and sends jid, IMEI, code and session id to the activation endpoint. It maps
 * the response's head.result to a message for mEventHandler. On success the handler reads the
 * granted dou from the response body and shows the new level and total recharge. It then writes
 * the new totals to the account provider row and refreshes the consume list on another thread.
 * activate_result and accountModel are shared, so the success branch depends on the worker having
 * set both first.
 */
package com.eldevan.account;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.account.AccountColumnDef;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountHttp;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.tool.DeviceInfoUtil;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.common.widget.CommonWaittingView;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberActivate extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Ids given to the two buttons at runtime with setId, so onClick can switch on these constants
	 * instead of layout ids.
	 */
	private static final int MEMBER_CODE_BTN = 0;
	private static final int MEMBER_CLOSE_BTN = 1;
	
	/**
	 * Message what codes for mEventHandler; 0 to 2 match head.result from the server, while 4 only
	 * shows the waiting view.
	 */
	public static final int ACTIVATE_FAIL = 0;
	public static final int ACTIVATE_SUCCESS = 1;
	public static final int ACTIVATE_REFUSE = 2;
	public static final int ACTIVATE_START = 4;

	private AccountController mAccountCtrl;
	
	private TopBarView mTitleLayoutView;
	private EditText member_code_edt;
	private TextView member_code_btn;
	private TextView phone_imei;
	private TextView phone_mac;
	private LinearLayout member_activate;
	private LinearLayout member_activate_success;
	private TextView activate_success_text;
	private TextView current_member_level;
	private TextView current_total_recharge;
	
    private CommonWaittingView mLoadingLayout;
	
    private AccountModel accountModel;
    private Uri accountUri;
    /**
     * Written by the worker before it posts a result and read by the SUCCESS branch to get the dou
     * amount.
     */
    private ResponseJson activate_result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ruyi_member_activate);	
		mAccountCtrl = AccountController.getInstance(this);
		// Loaded once for the screen; the worker loads it again before each request, so the
		// request uses the current session id.
		accountModel=mAccountCtrl.getAccountInfo(this, false);
		initLayout();
		accountUri = AccountDB.getAccountUri(MemberActivate.this);
	}

	private void initLayout(){
		mTitleLayoutView = (TopBarView)findViewById(R.id.member_code_title);
		mTitleLayoutView.setOptionLayoutVisible(false);
		mTitleLayoutView.setTitle(R.string.member_code);
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener(){
			@Override
			public void onCancelClickListener() {
				finish();
			}		
		});
		member_activate = (LinearLayout) findViewById(R.id.member_activate);
		member_code_btn = (TextView) findViewById(R.id.member_code_btn);
		// Replacing the layout id makes this view match MEMBER_CODE_BTN in onClick.
		member_code_btn.setId(MEMBER_CODE_BTN);
		member_code_btn.setOnClickListener(this);
		member_code_edt = (EditText) findViewById(R.id.member_code_edt);
		phone_imei = (TextView) findViewById(R.id.phone_imei);
		phone_mac = (TextView) findViewById(R.id.phone_mac);
		// Shows the device IMEI and MAC; the IMEI is the same value sent with the code.
		phone_imei.setText(getString(R.string.phone_imei,DeviceInfoUtil.getImei(this)));
		phone_mac.setText(getString(R.string.phone_mac,DeviceInfoUtil.getMacAddress(this)));
		member_activate_success = (LinearLayout) findViewById(R.id.member_activate_success);
		activate_success_text = (TextView) findViewById(R.id.activate_success_text);
		current_member_level = (TextView) findViewById(R.id.current_member_level);
		current_total_recharge = (TextView) findViewById(R.id.current_total_recharge);
		member_code_btn = (TextView) findViewById(R.id.member_close_btn);
		member_code_btn.setId(MEMBER_CLOSE_BTN);
		member_code_btn.setOnClickListener(this);
        mLoadingLayout = (CommonWaittingView)findViewById(R.id.ruyimember_waitingView);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case MEMBER_CODE_BTN:
			
			if(!HttpUtilities.isNetworkConnected(getApplicationContext())){
    			RuyiToast.show(this, getString(R.string.no_network));
    			return;
    		}
			// Read on the main thread and captured as finals for the worker; the code is trimmed,
			// and an empty one is still sent.
			final String acode = member_code_edt.getText().toString().trim();
			final String imei = DeviceInfoUtil.getImei(this);
			mEventHandler.sendEmptyMessage(ACTIVATE_START);
			new Thread() {
				public void run() {
					//get dou amount
					accountModel = mAccountCtrl.getAccountInfo(MemberActivate.this, false);
					activate_result = AccountHttp.memberActivate(MemberActivate.this,
							accountModel.user_jid,imei,acode,accountModel.sessionId);
					// A null response counts as failure. Result 0 fails, 1 succeeds, 2 is a
					// refusal, and any other value posts no message.
					if(activate_result!=null){
						int state = activate_result.head.result;
						if(state == 0){
							mEventHandler.sendEmptyMessage(ACTIVATE_FAIL);
						}
						if(state == 1){
							mEventHandler.sendEmptyMessage(ACTIVATE_SUCCESS);
						}
						if(state == 2){
							mEventHandler.sendEmptyMessage(ACTIVATE_REFUSE);
						}
					}else{
						mEventHandler.sendEmptyMessage(ACTIVATE_FAIL);
					}
				}
			}.start();
			break;
		case MEMBER_CLOSE_BTN:
			// Closing returns RESULT_OK whether or not a code was activated.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	/**
	 * Bound to the creating thread's looper so that worker results update views on that thread.
	 */
	private MyEventHandler mEventHandler = new MyEventHandler(Looper.myLooper());
	
	private class MyEventHandler extends Handler{
		
		public MyEventHandler(Looper lopper) {
			super(lopper);
		}
	
		public void handleMessage(Message msg){	
			switch (msg.what){
				case ACTIVATE_START:
					// Made visible only here; each result case hides it again.
					mLoadingLayout.setVisibility(View.VISIBLE);
					break;
				case ACTIVATE_FAIL:
					mLoadingLayout.setVisibility(View.GONE);
					RuyiToast.show(MemberActivate.this, getString(R.string.activate_fail));
					break;
				case ACTIVATE_SUCCESS:
					mLoadingLayout.setVisibility(View.GONE);
					RuyiToast.show(MemberActivate.this, getString(R.string.activate_success));
					member_activate.setVisibility(View.GONE);
					member_activate_success.setVisibility(View.VISIBLE);
					try {
						//get obtained dou amount
						int dou = ((JSONObject)activate_result.body).getInt("dou");
						//calculate total recharge amount
						int total_recharge = accountModel.expendamount + dou/100;
						//calculate current member level
						int level = accountModel.setLevel(total_recharge);
						// Example: expendamount 50 and dou 2500 give 50 + 2500/100 = 75; integer
						// division drops remainders, so dou 150 adds only 1.
						activate_success_text.setText(getString(R.string.activate_success_text, dou, total_recharge));
						current_total_recharge.setText(getString(R.string.current_total_recharge, total_recharge));
						// level 1 = platinum, 2 = gold, 3 = diamond
						if(level == 1){
							// A level other than 1, 2 or 3 leaves the level text unchanged.
							current_member_level.setText(R.string.platinum_member);
						}else if(level == 2){
							current_member_level.setText(R.string.gold_member);
						}else if(level == 3){
							current_member_level.setText(R.string.diamond_member);
						}
						// The provider row matching this jid gets its dou raised by the grant,
						// plus the new level and the recomputed total, so screens that read the
						// account see the change.
						ContentValues values = new ContentValues();
						values.put(AccountColumnDef.C_ACCOUNT_DOU_AMOUNT,accountModel.dou_amount + dou);
						values.put(AccountColumnDef.C_ACCOUNT_MEMBERSHIPLEV,level);
						values.put(AccountColumnDef.C_ACCOUNT_EXPENDAMOUNT, total_recharge);
						getContentResolver().update(accountUri, values, AccountColumnDef.C_ACCOUNT_USERJID+" = ?", new String[]{accountModel.user_jid});
						// The consume list comes from the server, so it is fetched on its own
						// thread rather than in the handler.
						new Thread(){
							public void run(){
								AccountController.getInstance(MemberActivate.this).getConsumeListFromServer(MemberActivate.this, accountModel.user_jid);
							};
						}.start();
					} catch (JSONException e) {
						// If the body lacks an integer dou, the success toast and panel still
						// show, but no text or stored total is updated.
						e.printStackTrace();
					}
					break;
				case ACTIVATE_REFUSE:
					mLoadingLayout.setVisibility(View.GONE);
					RuyiToast.show(MemberActivate.this, getString(R.string.activate_refuse));
					break;
			}
		}
	}
}
