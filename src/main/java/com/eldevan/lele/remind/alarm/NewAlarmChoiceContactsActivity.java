/*
 * Lets the user pick one bound contact from a pinyin-sorted list and returns it to the calling
 * activity. onCreate first requires a logged-in account. It then wires the title bar, the letter
 * side bar and the single-choice list, and loads contacts through updateFriendshipList. Tapping a
 * row enables the confirm button. Confirming runs doSelect, which puts the checked BindshipModel
 * under CHOICE_ONE_CONTACTS in a RESULT_OK intent and closes the screen.
 */
package com.eldevan.lele.remind.alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.contacts.CharacterParser;
import com.eldevan.lele.contacts.ContactsAdapter;
import com.eldevan.lele.contacts.PinyinComparator;
import com.eldevan.lele.qinjia_im.activity.GotyeApiActivity;
import com.eldevan.lele.widget.SideslipBar;

import java.util.Collections;
import java.util.List;

public class NewAlarmChoiceContactsActivity extends GotyeApiActivity {
    /**
     * Extra key under which the chosen BindshipModel is returned; the caller reads the result with
     * the same key.
     */
    public static final String CHOICE_ONE_CONTACTS = "choice_one_contacts";
	private ListView mSortListView;
	private HappyTopBarView mHappyTitle;
	private ContactsAdapter mContactsAdapter;
	private Context mContext;
	private SideslipBar sideBar;  
    private TextView dialog;
    private List<BindshipModel> mBindList;
	private PinyinComparator pinyinComparator;
	private final String TAG = "NewAlarmChoiceContactsActivity";
	AccountModel mAccountModel = null;
	
	private BindshipModel mBindModel;
	private HeightManager.LELE_MODE mLeleMode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_groupchat);
		
		mContext = this;
			
		// Young mode selects the Children layout mode that the adapter rows use; any other stored
		// mode selects Parent.
		if(StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG){
			mLeleMode = HeightManager.LELE_MODE.Children;
		}else{
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		mAccountModel = TheApplication.mAccountController.getAccountInfo(this, false);
		// Without an account the screen shows a login hint and closes without building its views
		// or attaching any listener.
		if(mAccountModel == null){
			RuyiToast.show(this, R.string.please_login);
			finish();
		}else{
			initTitle();
			pinyinComparator = new PinyinComparator();
			
			sideBar = (SideslipBar) findViewById(R.id.sidrbar);
			dialog = (TextView) findViewById(R.id.dialog);
			sideBar.setTextView(dialog);
			
			sideBar.setOnTouchingLetterChangedListener(new SideslipBar.OnTouchingLetterChangedListener() {
				@Override
				public void onTouchingLetterChanged(String s) {
					if(mContactsAdapter != null){
    					// Maps the touched letter to the first list row of that section; -1 means
    					// no contact falls under that letter, so the list does not move.
    					int position = mContactsAdapter.getPositionForSection(s.charAt(0));
    					if(position != -1){
    						mSortListView.setSelection(position);
    					}
					}
				}
			});
			
			mSortListView = (ListView) findViewById(R.id.country_lvcountry);
			mSortListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// In single-choice mode the tapped row becomes checked, so this normally
					// enables confirm; ListView reports -1 when nothing is checked.
					if(mSortListView.getCheckedItemPosition() >=0){
						mHappyTitle.setRightConfirmBtnEnabled(true);
					}else{
						mHappyTitle.setRightConfirmBtnEnabled(false);
					}
				}
			});
			
			mSortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
					
				}
			});
			
			// Runs last because it needs mSortListView and pinyinComparator to be set already.
			updateFriendshipList();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 返回选中的联系人
	 */
	private void doSelect(){
		try {
			// Any exception here is only printed and finally still closes the screen; if the throw
			// comes before setResult, the caller gets no result from this call.
			mBindModel = (BindshipModel) mContactsAdapter.getItem(mSortListView.getCheckedItemPosition());
			Intent intent = new Intent();
			intent.putExtra(CHOICE_ONE_CONTACTS, mBindModel);
			setResult(RESULT_OK, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			finish();
		}
	}

	private void initTitle() {
		mHappyTitle = (HappyTopBarView) findViewById(R.id.start_groupchat_title);
		mHappyTitle.setRightConfirmBtnVisible(true);
		// Confirm starts disabled and stays so until the list reports a checked row.
		mHappyTitle.setRightConfirmBtnEnabled(false);
		mHappyTitle.setRightConfirmTextSize();
		mHappyTitle.setRightConfirmText(R.string.sure);
		mHappyTitle.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
			@Override
			public void onLeftImageClickListener() {
				finish();
			}
		});
		mHappyTitle.setOnRightConfirmBtnClickListener(new HappyTopBarView.OnRightConfirmBtnClickListener() {
			@Override
			public void onRightConfirmBtnClickListener() {
				doSelect();
			}
		});
		
		mHappyTitle.setLeftText(R.string.please_choice_contacts);
		mHappyTitle.setRightConfirmText(R.string.sure);
		mHappyTitle.setRightConfirmBtnEnabled(false);
	}
	
	/**
	 * 刷新数据
	 */
	private void updateFriendshipList(){
		// A null or empty list leaves the adapter unset and the list blank, so no row can be
		// checked and confirm stays disabled.
		List<BindshipModel> bindList = AccountDB.getAllshipList(mContext, null, false);
		if(bindList != null && bindList.size() > 0){
			mBindList = CharacterParser.filledBindShipData(bindList);
			Collections.sort(mBindList, pinyinComparator);
			// The adapter is created once, on the first non-empty load; later refreshes only hand
			// it the newly sorted list.
			if (mContactsAdapter != null) {
				mContactsAdapter.updateListView(mBindList);
			} else {
				mContactsAdapter = new ContactsAdapter(mContext, null, true, mLeleMode);
				mSortListView.setAdapter(mContactsAdapter);
				mContactsAdapter.updateListView(mBindList);
			}
		}
	}
}
