/*
 * Shows the shared alarms that AlarmDBHelper.getShareAlarm returns with its flag set to false for
 * the signed-in account. _doRefresh runs the query on a new worker thread. The result goes as
 * MSG_REFRESH_LIST_END to mHandler on the main looper, which stores the list and passes it to the
 * adapter. Tapping a row with a positive id sets up a delete confirmation whose OK button calls
 * AlarmDBHelper.deleteAlarm with mHandler, so the outcome comes back as AlarmUtil message codes; a
 * successful delete starts another refresh.
 */
package com.eldevan.lele.remind.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.Event;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.remind.AllEditNewActivity;
import com.eldevan.lele.remind.adapter.RemindsAdapter;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.AlarmUtil;

import java.util.List;

public class RemindSendShareListFargment extends Fragment{
    private String TAG = "RemindShareListFragment";
	private Context mContext;
	/**
	 * Stays null until the first refresh message arrives, so the adapter is first built with null.
	 * Each message then replaces the reference with the newly queried list.
	 */
	private List<Alarm> mListDatas;

	private TextView mEmptyRemind;
	private ListView mAllListView;
	private RemindsAdapter mAllAdapter;
	
	private AccountController maAccountController;
	
	 /**
	  * The same request code 0 launches the editor and is matched in onActivityResult.
	  */
	 private int REQUEST_INTENT_NEW = 0;
     private HeightManager mHeightManager;
     private FontManagerImpl mFontManager;
     private AccountModel mAccountModel;
     public static final int MSG_REFRESH_LIST_END = 1;
     private int mHintGeneralSize;
     private HeightManager.LELE_MODE mLeleMode;
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	      
	     // This is the host activity, which is why onActivityResult can cast it to Activity.
	     mContext = getActivity();
	    
	     Log.e(TAG, "****onCreate");
	 }
	 @Override  
     public View onCreateView(LayoutInflater inflater, ViewGroup container,  
       Bundle savedInstanceState) {  
		  View view = inflater.inflate(R.layout.fragment_send_share_remind, null); 
		  mHeightManager = TheApplication.mHeightManager;
	      mFontManager = TheApplication.mFontManager;
		  maAccountController = TheApplication.mAccountController;
		  // The account is read once per view creation. If it is null, every refresh does nothing
		  // and the list keeps whatever it last showed.
		  mAccountModel = maAccountController.getAccountInfo(mContext, false);    
	      if(StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG){
	    	  mLeleMode = HeightManager.LELE_MODE.Children;
	      }else {
			  mLeleMode = HeightManager.LELE_MODE.Parent;
		  }
		  mHintGeneralSize = mFontManager.getLeleListTitleSize(mLeleMode);
		  initViews(view); 
	      initListView(view);
		  // The adapter already exists at this point, so the first handler message can update it.
		  _doRefresh();
	      return view;  
	 }  
	 /**
	  * Refreshes only when the event's isrefreshFeedback flag is set; any other event is ignored.
	  */
	 public void onEventMainThread(Event.RemindShareEvent event){
		if(event.isrefreshFeedback) {
			_doRefresh();
		}
	 } 
	 
	 private void initViews(View  view){ 
		 mEmptyRemind = (TextView)view.findViewById(R.id.remind_share_empty_text);
		 mEmptyRemind.setVisibility(View.GONE);
		 mEmptyRemind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent intentRemind = new Intent(mContext, AllEditNewActivity.class);
					startActivityForResult(intentRemind, REQUEST_INTENT_NEW);
			}
		}); 
		 mEmptyRemind.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHintGeneralSize);
	 }
	 private void initListView(View view){
	     mAllListView = (ListView) view.findViewById(R.id.remind_share_all_list);
	     // The ListView shows mEmptyRemind whenever the adapter reports zero rows, which makes the
	     // empty text the entry point for creating an alarm.
	     mAllListView.setEmptyView(mEmptyRemind);
	     mAllAdapter = new RemindsAdapter(mContext, mListDatas, false, mLeleMode);
	     mAllListView.setAdapter(mAllAdapter);
	     mAllListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				 
				 // Guards against taps before any data has arrived. The position then indexes
				 // mListDatas directly.
				 if(mListDatas != null && mListDatas.size() > 0) {
					 	    final Alarm alarm = mListDatas.get(position);
						   // Rows with a zero or negative id get no delete prompt.
						   if (alarm.id > 0) {
			                    initDeleteAlarmDialog(mContext, alarm);
			                }
				 }
					
			}
	     });
	 }
     @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
			 // All three conditions must hold. A cancelled editor, or one that returns no data,
			 // leaves both the list and the host's result unchanged.
			 if (requestCode == REQUEST_INTENT_NEW &&
					 resultCode == Activity.RESULT_OK && data != null) {
				 _doRefresh();
				 ((Activity)mContext).setResult(Activity.RESULT_OK, data);
			 }
	 }
     
     private void initDeleteAlarmDialog(final Context mContext, final Alarm alarm) {//删除提示框
         final LeleDialog mDeleteDialog = new LeleDialog(mContext);

         mDeleteDialog.setDialogHeadTitle(R.string.delete);
         mDeleteDialog.setDialogBodyMessage(R.string.deleteAlarm);

         mDeleteDialog.setDialogBottomTitle(R.string.OK);// 确定
         mDeleteDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
             @Override
             public void dialogBottomClickListener() {
                 // Passing mHandler makes the delete outcome arrive as MSG_DELETE_ALARM_*
                 // messages, which are handled below.
                 AlarmDBHelper.deleteAlarm(mContext, alarm.id, alarm.alertTime, mHandler);
                 mDeleteDialog.dialogHide();
             }
         });
     }
     
     @Override
    	public void onDestroyView() {
     		super.onDestroyView();
     		// Clearing the adapter makes refresh messages that arrive after the view is gone skip
     		// the adapter update, because of the null check in handleMessage.
     		mAllAdapter = null;
     		mIsReceive = false;
 			Log.d("temp", "life cycle: onDestroyView");
     	}
      @Override  
	 public void onResume() {  
	  super.onResume();  
	  Log.i("///////////////onResum", "------------------");
	  if (mAccountModel == null){
	  }
	 }
     
     /**
      * Every call starts a separate thread. Overlapping refreshes each post their own message, and
      * the last one delivered decides the list.
      */
     public  void _doRefresh(){
    	 new Thread() {
 			@Override
 			public void run() {
 				super.run();

 				initAlarmListData();
 			}
 		}.start();
     }
     
     private boolean mIsReceive = false;
     private void initAlarmListData() {
    	 if(mAccountModel != null)	{
	    	List<Alarm> listDatas = AlarmDBHelper.getShareAlarm(mContext, false, mAccountModel.user_jid);
	    	// The list travels to the main thread as msg.obj, so the worker thread never touches
	    	// views.
	    	mHandler.obtainMessage(MSG_REFRESH_LIST_END, listDatas).sendToTarget();
    	 }
     }
    @Override
    public void onStop() {
            super.onStop();
    }
    @Override
    public void onDestroy() {
            super.onDestroy();
    }
    
    /**
     * Bound to the main looper, so handleMessage always runs on the UI thread, whichever thread
     * sent the message.
     */
    public  MyHandler mHandler = new MyHandler(Looper.getMainLooper());
    
    public class MyHandler extends Handler{
    	public MyHandler (Looper looper){
    		super(looper);
    	}
    	
    	@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_LIST_END:
                	// The list is stored even when no adapter exists, so later taps use the newest
                	// data.
                	mListDatas = (List<Alarm>) msg.obj;
                	if (mAllAdapter != null) {
                		mAllAdapter.updateListData(mListDatas);
                	}
                    break;
                case AlarmUtil.MSG_DELETE_ALARM_NOT_NETWORK:
                	RuyiToast.show(mContext,R.string.no_network);	
                	break;
                case AlarmUtil.MSG_DELETE_ALARM_SUCCESS:
                	RuyiToast.show(mContext,R.string.alarmDeleteTip);
                	// Querying again after a successful delete removes the deleted row from the
                	// list.
                	_doRefresh();
                	break;
                case AlarmUtil.MSG_DELETE_ALARM_FAIL:
                	RuyiToast.show(mContext,R.string.alarmDeleteFail);
                	break;
                    
            }
            super.handleMessage(msg);
        }
    };
}
