/*
 * Shows a list of preset reminder titles chosen by the "choose_contact_type" extra, followed by a
 * user-defined entry, and returns the tapped choice to the caller. onCreate resolves the young or
 * parent mode to a font size and fills mAlarmContent from a string array. initView then hands that
 * list to the inner adapter, which appends the user-defined label. A tap sets result code
 * RESULT_CODE_ALARM_TITLE with the chosen title, or null for the last row, and finishes the
 * activity.
 */
package com.eldevan.lele.remind;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.remind.alarm.MemorialDayEditNewFragment;

import java.util.ArrayList;
import java.util.List;

public class MemoryDayActivity extends BaseActivity{

	/**
	 * Result extra key holding the chosen title; its value is null when the user-defined row was
	 * picked.
	 */
	public static final String EXTRA_ALARM_TITLE	= "alarm_name";
	private Context mContext;
	private List<String> mAlarmContent;
	private RemindTitleAdapter mRemindTitleAdapter;
	private HeightManager.LELE_MODE mLeleMode;
	private int mFontSize;
	private int mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memoryday);

		mContext = this;

		// Type 1 selects the memorial-day titles and type 2 the last-day titles. The value is -1
		// when the extra is missing, and any value other than 1 or 2 leaves the list empty, so
		// only the user-defined row shows.
		mType = this.getIntent().getIntExtra("choose_contact_type", -1);

		if(StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG){
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		
		// Pixel size applied to each row's text in getView, so it must be set before initView
		// builds the adapter.
		mFontSize	= TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);

		mAlarmContent = new ArrayList<String>();
		switch (mType){
			case 1:
				String[] memoryDays = mContext.getResources().getStringArray(R.array.alarm_memoryday_title);
				for (String string : memoryDays){
					mAlarmContent.add(string);
				}
				break;
			case 2:
				String[] lastDays = mContext.getResources().getStringArray(R.array.alarm_lastday_title);
				for (String string : lastDays){
					mAlarmContent.add(string);
				}
				break;
		}
		initView();
	}


	private void initView(){
		initTitle();
		
		ListView remindTitleListView = (ListView) findViewById(R.id.listview_remind_title);
		mRemindTitleAdapter = new RemindTitleAdapter();
		remindTitleListView.setAdapter(mRemindTitleAdapter);
		// updateAdapter copies the list and appends the user-defined label, so three preset titles
		// give the adapter four rows.
		mRemindTitleAdapter.updateAdapter(mAlarmContent);
		remindTitleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // the last entry is the user-defined item and returns no title
                String content = null;
                // The check compares against the adapter count because the user-defined label is
                // always appended last; with four rows, position 3 yields a null title.
                if(position != mRemindTitleAdapter.getCount()-1){
                    content = mRemindTitleAdapter.getItem(position);
                }

				Intent intent = new Intent();
				intent.putExtra(EXTRA_ALARM_TITLE, content);
				// The caller reads EXTRA_ALARM_TITLE from the intent returned under this result
				// code.
				MemoryDayActivity.this.setResult(MemorialDayEditNewFragment.RESULT_CODE_ALARM_TITLE, intent);
				finish();
			}
		});
	}
	
	private void initTitle(){
		HappyTopBarView titleBar = (HappyTopBarView) findViewById(R.id.happytitle);
		titleBar.setRightConfirmBtnVisible(true);
		titleBar.setRightConfirmBtnVisible(View.GONE);
		titleBar.setLeftText(getString(R.string.add_content));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode){
			case 1:
				// Only result code 2 for request code 1 is passed on; the activity then closes
				// with that code and no data.
				if(resultCode == 2){
					MemoryDayActivity.this.setResult(resultCode);
					finish();
				}
				break;
		}
	}


	private class RemindTitleAdapter extends BaseAdapter{

		private List<String> mRemindTitles;
		private LayoutInflater mInflater;
		private ViewHolder mHolder;
		private String[] mColors;

		public RemindTitleAdapter(){
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mRemindTitles = new ArrayList<String>();
            mColors = new String[]{"#ffa74d", "#f16161", "#fd59b8", "#42ccd9", "#66dca0", "#ff5555"};
		}

		/**
		 * The list is cleared before refilling so repeated calls don't duplicate titles; a null
		 * list still yields the single user-defined row.
		 */
		public synchronized void updateAdapter(List<String> remindTitls){
			mRemindTitles.clear();
			if (remindTitls != null) {
				mRemindTitles.addAll(remindTitls);
			}
			mRemindTitles.add(getString(R.string.user_defined));
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return mRemindTitles.size();
		}

		@Override
		public String getItem(int position) {
			return mRemindTitles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.memoryday_activity_listview_item, null);
				mHolder = new ViewHolder();
				mHolder.mRootRelative = (RelativeLayout) convertView.findViewById(R.id.relative_root);
				mHolder.mRemindTitle = (TextView) convertView.findViewById(R.id.textview_remind_title);
				mHolder.mRemindTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
				// List-level layout params are set here because the row was inflated without a
				// parent.
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
            // The row colour is picked by position from the six-entry palette: position 0 takes
            // the first entry and position 5 the last. The same colour is then used for both the
            // text and the row background.
            int color = Color.parseColor(mColors[position]);
			mHolder.mRemindTitle.setText(mRemindTitles.get(position));
			mHolder.mRemindTitle.setTextColor(color);
			mHolder.mRootRelative.setBackgroundColor(color);
			return convertView;
		}
		
		private class ViewHolder{
			public RelativeLayout mRootRelative;
			public TextView mRemindTitle;
		}
	}
}
