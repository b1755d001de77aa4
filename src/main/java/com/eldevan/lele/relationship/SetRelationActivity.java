/*
 * Lets the user pick a relationship from a grid of man or woman relationships and returns it to
 * the caller. onCreate loads the man list and looks for the incoming relationship id there, or
 * else in the woman id array. It preselects that entry, switching to the woman tab when the id is
 * found there. The sex radio group swaps the adapter between the two lists, and the show-all text
 * toggles how many entries the adapter shows. The done button in the title bar returns the entry
 * at mChoicePosition as a parcelable result.
 */
package com.eldevan.lele.relationship;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.lele.R;
import com.eldevan.lele.remind.util.Util;
import com.eldevan.lele.utils.LogUtil;
import com.eldevan.lele.widget.GroupDetailGridView;

import java.util.ArrayList;
import java.util.List;

public class SetRelationActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{

	public static final String EXTRA_RELATION = "extra_relation";
	public static final String RELATIONSHIP = "relationship";
	private Context mContext;
	private HappyTopBarView  mTitleBar;
	private int mFontSize;
	private int mHeight;
	private String[] mManRelations ;
	private int[] mManRelationsId;
	private RelationAdapter mRelationAdapter;
	private TextView mShowRelationTextView;
	private HeightManager.LELE_MODE mLeleMode;
	private boolean mIsShowAllRelation = false;
	private boolean mIsMan = true;
	private String[] mWomanRelations;
	private int[] mWomanRelationsId;
	
	private List<RelationshipModel> mManRelationList = new ArrayList<RelationshipModel>();
	private List<RelationshipModel> mWomanRelationList = new ArrayList<RelationshipModel>();
	/**
	 * Index into the list the adapter currently shows; confirm returns the entry at this index.
	 */
	private int mChoicePosition = 0;
	private static final String TAG = "SetRelationActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_relation);
		mContext = this;
		if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		mFontSize = FontManagerImpl.getInstance(mContext).getLeleListTitleSize(mLeleMode);
		mHeight = (int) HeightManager.getInstance(mContext).getLeleMsgListHeight(mLeleMode);
		// The extra is the current relationship id. Its place in the man list, or else in the
		// woman list, is the initial choice (0 of the man list when absent or in neither), and it
		// is what confirm returns if the user taps nothing.
		int relationId = getIntent().getIntExtra(EXTRA_RELATION, -1);
		LogUtil.e(TAG, "onCreate--labelName:"+Util.getRelation(mContext, relationId)+"label_ID:"+relationId);
		initManRelationList();
		boolean isMan = false;
		// No break, so if the id appears more than once the last match wins; isMan records whether
		// the man list had it.
		for (int i = 0; i < mManRelationList.size(); i++) {
			if (mManRelationList.get(i).mId == relationId) {
				mChoicePosition = i;
				isMan = true;
			}
		}
		// The views must exist before the woman search below, because that search checks a radio
		// button and moves the adapter's selection.
		initView();
		int[] womanRelationsId = mContext.getResources().getIntArray(R.array.woman_relation_id);
		// Runs only when the man list had no match. Checking the woman button fires
		// onCheckedChanged, which loads the woman list and resets mChoicePosition to 0, so the
		// index is assigned after it. For example, an id at woman index 3 ends with the woman list
		// shown and entry 3 selected.
		for (int i = 0; !isMan && i < womanRelationsId.length; i++) {
			if (womanRelationsId[i] == relationId) {
				((RadioButton) findViewById(R.id.radiobutton_sex_woman)).setChecked(true);
				mChoicePosition = i;
				mRelationAdapter.setSelectPostion(mChoicePosition);
			}
		}
	}

	/**
	 * Builds models by pairing each name with the id at the same index, so the id array must be at
	 * least as long as the name array.
	 */
	private void initManRelationList() {
		mManRelations = mContext.getResources().getStringArray(R.array.man_relation);
		mManRelationsId = mContext.getResources().getIntArray(R.array.man_relation_id);
		clear();
		if(null != mManRelations && mManRelations.length > 0 &&
				null != mManRelationsId && mManRelationsId.length > 0){
			for(int i = 0; i < mManRelations.length; i++){
				RelationshipModel one = new RelationshipModel();
				one.mName = mManRelations[i];
				one.mId = mManRelationsId[i];
				mManRelationList.add(one);
			}
		}
	}
	
	/**
	 * Empties the man list whenever it has entries, and the woman list under that same test;
	 * loading either list therefore also drops the man entries.
	 */
	private void clear() {
		if (null != mManRelationList && mManRelationList.size() > 0) {
			mManRelationList.clear();
		}
		if (null != mWomanRelationList && mManRelationList.size() > 0) {
			mWomanRelationList.clear();
		}
	}

	/**
	 * Same pairing as the man list, built from the woman name and id arrays.
	 */
	private void initWomanRelationList() {
		mWomanRelations = mContext.getResources().getStringArray(R.array.woman_relation);
		mWomanRelationsId = mContext.getResources().getIntArray(R.array.woman_relation_id);
		clear();
		if (null != mWomanRelations && mWomanRelations.length > 0 && 
				null != mWomanRelationsId && mWomanRelationsId.length > 0) {
			for (int i = 0; i < mWomanRelations.length; i++) {
				RelationshipModel one = new RelationshipModel();
				one.mName = mWomanRelations[i];
				one.mId = mWomanRelationsId[i];
				mWomanRelationList.add(one);
			}
		}
	}

	private void initView() {
		initTitle();
		RelativeLayout setRelative = (RelativeLayout) findViewById(R.id.relative_sex);
		TextView sexTextView = (TextView) findViewById(R.id.textview_sex_name);
		RadioGroup setRadioGroup = (RadioGroup) findViewById(R.id.radiogroup_sex);
		RadioButton manSexRadioButton = (RadioButton) findViewById(R.id.radiobutton_sex_man);
		RadioButton womanSexRadioButton = (RadioButton) findViewById(R.id.radiobutton_sex_woman);

		GroupDetailGridView relationGridview = (GroupDetailGridView) findViewById(R.id.gridview_relation_arrays);
		mShowRelationTextView = (TextView) findViewById(R.id.textview_show_number);
		// Radio buttons are square at half the row height: a row of 120 px gives 60 by 60.
		int readioButtonScale = mHeight/2;
		manSexRadioButton.getLayoutParams().height = readioButtonScale;
		manSexRadioButton.getLayoutParams().width = readioButtonScale;
		womanSexRadioButton.getLayoutParams().height = readioButtonScale;
		womanSexRadioButton.getLayoutParams().width = readioButtonScale;
		setRelative.getLayoutParams().height = mHeight;
		
		manSexRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		womanSexRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		sexTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mShowRelationTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		
		
		setRadioGroup.setOnCheckedChangeListener(this);
		mShowRelationTextView.setOnClickListener(this);
		
		// The adapter starts on the man list, and its boolean argument marks it as the man list,
		// matching mIsMan.
		mRelationAdapter = new RelationAdapter(mContext, mManRelationList, true, mFontSize);
		relationGridview.setAdapter(mRelationAdapter);
		mRelationAdapter.setSelectPostion(mChoicePosition);
		relationGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap only moves the selection; the result is sent when the done button is
				// pressed.
				mChoicePosition = position;
				mRelationAdapter.setSelectPostion(mChoicePosition);
				
			}
		});
		
	}

	private void initTitle() {
		mTitleBar = (HappyTopBarView) findViewById(R.id.happytitle);
		mTitleBar.setRightAddRelaVisible(true);
		mTitleBar.setRightSearchRelaVisible(false);
		mTitleBar.setRightAddBackground(R.drawable.icon_done);
		mTitleBar.setLeftText(R.string.label_relation);
		// Returns the model at mChoicePosition in the adapter's current list under RELATIONSHIP
		// with RESULT_OK, then closes.
		mTitleBar.setOnRightAddClickListener(new HappyTopBarView.OnRightAddClickListener() {

			@Override
			public void onRightAddClickListener() {
				Intent data = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putParcelable(RELATIONSHIP, mRelationAdapter.getItem(mChoicePosition));
				RelationshipModel mmModel = mRelationAdapter.getItem(mChoicePosition);
				LogUtil.e(TAG, "onCreate--labelName:"+Util.getRelation(mContext, mmModel.mId)+"label_ID:"+mmModel.mId+"---name--"+mmModel.mName);
				data.putExtras(mBundle);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the show-all text view is registered for clicks, so v is that view. Each tap flips
		// between the full and the short list and sets the label to offer the other state.
		mIsShowAllRelation = !mIsShowAllRelation;
		mRelationAdapter.setShowAllRelation(mIsShowAllRelation);
		mRelationAdapter.notifyDataSetChanged();
		((TextView)v).setText(mIsShowAllRelation?R.string.show_some_relation:R.string.show_all_relation);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch acts only on a real change of sex. It resets the choice and the show-all
		// toggle, then hands the matching list to the adapter.
		switch (checkedId) {

		case R.id.radiobutton_sex_man:
			if (!mIsMan) {
				mIsMan = true;
				// The adapter highlights the first entry of the new list; the choice follows it.
				mChoicePosition = 0;
				// The man list is emptied whenever the woman list is loaded, so it is rebuilt here
				// when found empty.
				if (null == mManRelationList || mManRelationList.size() <= 0) {
					initManRelationList();
				}
				mShowRelationTextView.setText(R.string.show_all_relation);
				mIsShowAllRelation = false;
				mRelationAdapter.updateRelation(mManRelationList, mIsMan);
			}
			break;
		case R.id.radiobutton_sex_woman:
			if (mIsMan) {
				mIsMan = false;
				mChoicePosition = 0;
				if (null == mWomanRelationList || mWomanRelationList.size() <= 0) {
					initWomanRelationList();
				}
				mShowRelationTextView.setText(R.string.show_all_relation);
				mIsShowAllRelation = false;
				mRelationAdapter.updateRelation(mWomanRelationList, mIsMan);
			}
			break;
		default:
			break;
		}
		
	}
	
}
