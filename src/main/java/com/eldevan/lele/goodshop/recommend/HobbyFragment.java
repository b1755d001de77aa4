/*
 * Shows a four-column grid of hobby tags fetched for the stored gender, occasion and account id,
 * and lets the user switch tags on and off. saveData, called from outside, posts the chosen tag
 * ids. onCreate reads the account and the preferences, and onCreateView builds the grid around an
 * empty list. The fetch callback then swaps in the list that comes back. A selected tag cannot be
 * switched off while five or fewer tags are selected, and pending fetch and save requests are
 * cancelled in onDestroy.
 */
package com.eldevan.lele.goodshop.recommend;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.account.UserMode;
import com.eldevan.account.tool.LocalSharedPreference;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.group.create.BaseFragment;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.widget.HobboyModeAdapter;

import java.util.ArrayList;
import java.util.List;

public class HobbyFragment extends BaseFragment implements AdapterView.OnItemClickListener{
private FragmentActivity mContext;
private LocalSharedPreference mSharedPreference;
private String userJid;
private String occationId;
private String sexId;
private View mHobbyView;
private TextView mNote;
private GridView relationGridview;
private List<UserMode> mList;
private HobboyModeAdapter mRelationAdapter;
private FontManagerImpl mFontManager;
private HeightManager mHeightManager;
private int mFontSize52;
private int margin20;
private int margin30;
private int margin100;
private int margin150;
private LinearLayout.LayoutParams sizeGridP;
AccountModel mAccountModel;
AccountController mAccountCtrl;

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mContext = getActivity();
    mSharedPreference = new LocalSharedPreference(mContext);
    mAccountCtrl = TheApplication.mAccountController;
    // If no account info comes back, userJid stays null and is sent as null in both requests.
    mAccountModel = mAccountCtrl.getAccountInfo(mContext, false);
    if (mAccountModel != null) {
        userJid = mAccountModel.user_jid;
    }
	// Occasion and gender are read only once, here, so later preference changes reach the requests
	// only after the fragment is recreated.
	occationId = mSharedPreference.getMyOccationId();
	sexId = mSharedPreference.getMyGenderId();
	mFontManager = TheApplication.mFontManager;
	mHeightManager = TheApplication.mHeightManager; 
	mFontSize52 = mFontManager.getFontSize(FontManagerImpl.TEXT_LEVEL_1, false);
	margin20 = mHeightManager.getLeleViewHeight20();
	margin30 = mHeightManager.getLeleViewHeight30();
	margin100 = mHeightManager.getLeleViewHeight100();
	margin150 = mHeightManager.getLeleViewHeight150();
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	mHobbyView = inflater.inflate(R.layout.hobby_layout, null);
	mList = new ArrayList<UserMode>();
	// Order matters: initData must follow getView, because the fetch callback calls
	// mRelationAdapter, which getView creates.
	getView(mHobbyView);
	initData();
	return mHobbyView;
}

private void getView(View mHobbyView) {
	mNote = (TextView) mHobbyView.findViewById(R.id.note);
	LinearLayout.LayoutParams mNoteP = (LinearLayout.LayoutParams) mNote.getLayoutParams();
	// The layout params are changed before the view is attached, so the new height and margins
	// take effect at the first layout.
	mNoteP.height = margin150;
	mNote.setText("勾选后，会推选适合您的内容");
	mNote.setPadding(margin20, 0, 0, 0);
	// The font manager gives a pixel size, hence COMPLEX_UNIT_PX.
	mNote.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize52);
	mNote.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk_black_text));
	mNote.setBackgroundColor(mContext.getResources().getColor(R.color.white));;
	relationGridview = (GridView)mHobbyView.findViewById(R.id.gridview_relation_arrays);
	relationGridview.setOnItemClickListener(this);
	relationGridview.setNumColumns(4);
	sizeGridP = (LinearLayout.LayoutParams) relationGridview.getLayoutParams();
	sizeGridP.rightMargin =  margin20;
	sizeGridP.leftMargin =  margin20;
	relationGridview.setHorizontalSpacing(margin100/2);
	relationGridview.setVerticalSpacing(margin30);
	mRelationAdapter = new HobboyModeAdapter(mContext, mList, mFontSize52);
	relationGridview.setAdapter(mRelationAdapter);
}

@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	 // Position 0 is never toggled, so a tap on it does nothing.
	 if (position != 0) {
	        UserMode onuserMode = mList.get(position);
	        // Deselection is blocked while five or fewer tags are selected. With 5 selected,
	        // tapping a selected tag shows the toast and the tag stays on. With 6, the check
	        // returns false and the tag is switched off, leaving 5. Selecting a tag that is off is
	        // never limited.
	        if(onuserMode.isSelect && checkChooseLeast()){
	        	RuyiToast.show(mContext, R.string.Choose_at_least_five);
	        }else{
	        		onuserMode.setSelect(!onuserMode.isSelect);
	        		mRelationAdapter.notifyDataSetChanged();
	        }
	 }
}

/**
 * Returns true for a null or empty list and whenever five or fewer items are selected. It returns
 * false as soon as it counts a sixth selected item, without scanning the rest.
 */
private boolean checkChooseLeast() {
	if (mList != null && mList.size() > 0) {
		int j = 0;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).isSelect ) {
				j++;
				if (j > 5) {
					return false;
				}
			}
		}
	}
	return true;
}

private void initData(){
	initGessYouLikeData1();
}
protected void initGessYouLikeData1() {
    ChildendUtils.OnResultListener<UserMode> onResultListener = new ChildendUtils.OnResultListener<UserMode>() {
        @Override
        public int onResult(final List<UserMode> objectList, UserMode object) {
        	if(null != objectList && objectList.size()>0){
        		// The returned list replaces mList, so onItemClick indexes the same list that was
        		// handed to the adapter. A null or empty result leaves the grid as it was.
        		mList = objectList;
        		mRelationAdapter.updateRelation(mList);
        	}
        	return 0;
        }
    };
    ChildendUtils.getGessYourLike1(mContext, onResultListener,sexId,occationId,userJid);
}
public void saveData(){
	// Needs onCreateView to have run first, since mRelationAdapter is only created in getView.
	String choosId = mRelationAdapter.getChooseIds();
	chooseOk(choosId);
}
private void chooseOk(String chooseIds){
	if (mRelationAdapter != null){
		ChildendUtils.OnResultListener<UserMode> onResultListener = new ChildendUtils.OnResultListener<UserMode>() {
			@Override
			public int onResult(List<UserMode> objectList, UserMode object) {
					return 0;
			}
		};
		// The response is ignored: the listener returns 0 and changes no state.
		ChildendUtils.saveLikeTagIds(mContext, onResultListener, sexId, null, null, userJid, chooseIds);
	}
}

@Override
public void onResume() {
	super.onResume();
}
@Override
public void onDestroy() {
	// Cancels the requests queued under these two tag strings when the fragment is destroyed.
	TheApplication.getInstance().cancelPendingRequests("getGessYourLike1");
	TheApplication.getInstance().cancelPendingRequests("saveLikeTagIds");
	super.onDestroy();
}

}
