/*
 * Lets the user type a gift property name, shows matching names fetched in the background, and
 * hands the chosen or typed name back to the calling screen. Each edit with non-empty trimmed text
 * starts an InputSearchTask unless one is still running. The task's result replaces mModelList,
 * which PropertyAdapter draws and the row click reads. Picking a row, tapping search, or pressing
 * the keyboard's search action hides the soft keyboard, then 400 ms later on the main-looper
 * handler returns the name with RESULT_OK and finishes. Title-bar sizes come from the shared
 * HeightManager for the mode stored by StorageUtils.
 */
package com.eldevan.lele.gift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.PropertyModel;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class GiftInputPropertyActivity extends BaseActivity implements OnClickListener{

	private HeightManager mHeightManager;
	private HeightManager.LELE_MODE mLeLeMode;

	private int mLayoutHeight; // 标题部分高度
	private int mBackHeight;  //后退部分的高度（和标题大小相同）
	private int mIconHeight; // 标题中图标（搜索和删除）的高度

	private int mViewHeight10;
	private int mViewHeight20;

	// 标题部分（包含后退和其他部分）
	private LinearLayout mTitleLayout;

	// 后退部分
	private LinearLayout mBackLayout;
	private ImageView mBackImage;

	// 搜索部分
	private LinearLayout mPropertyLayout;
	private LinearLayout mSearchClickLayout; // 搜索按钮的padding
	private ImageView mTitleSarch;
	private LinearLayout mSearchDeleteLayout; // 删除按钮的padding
	private ImageView mTitleDelete;
	private EditText mTitleEdit;
	private TextView mTitleSearchText;

	private TextView mNoContent; //搜索无数据提示
	private List<PropertyModel> mModelList = new ArrayList<PropertyModel>(); // 用户显示的list

	private ListView mPropertyListView;
	private PropertyAdapter mAdapter; // 用于显示搜索结果列表 （适配器）

	private InputSearchTask  mInputTask;  // 查询的线程
	private Handler mMyHandler =  new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_input_property_activity);

		if(StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG){
			mLeLeMode = HeightManager.LELE_MODE.Children;
		}else{
			mLeLeMode = HeightManager.LELE_MODE.Parent;
		}
		mHeightManager = TheApplication.mHeightManager;
		mLayoutHeight = (int) mHeightManager.getLeleTopbarHeight(mLeLeMode); // 整个标题栏的高度
		// Multiply before dividing so integer division keeps precision: 7 * 3 / 5 gives 4, while 7
		// / 5 * 3 would give 3.
		mIconHeight = mLayoutHeight * 3 / 5;
		mBackHeight = mLayoutHeight / 2;
		mViewHeight20 = mHeightManager.getLeleViewHeight20();
		mViewHeight10 = mViewHeight20 / 2;
		//--------------------------------------------------------------------------------
		mTitleLayout = (LinearLayout)findViewById(R.id.gift_input_property_title);
		LinearLayout.LayoutParams mTitleParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mLayoutHeight);
		mTitleLayout.setLayoutParams(mTitleParams);
		
		//--------------------------------------------------------------------------------
		mBackLayout = (LinearLayout)findViewById(R.id.gift_input_property_back_layout);
		LinearLayout.LayoutParams mBackLayoutParams = new LinearLayout.LayoutParams(
				mLayoutHeight, ViewGroup.LayoutParams.MATCH_PARENT);
		mBackLayout.setLayoutParams(mBackLayoutParams);                  //  将布局改变一下，使得点击区域大一点
		mBackLayout.setOnClickListener(this);
		
		mBackImage = (ImageView)findViewById(R.id.gift_input_property_back);
		LinearLayout.LayoutParams mBackParams = new LinearLayout.LayoutParams(
				mBackHeight, mBackHeight);
		mBackImage.setLayoutParams(mBackParams);
		
		//--------------------------------------------------------------------------------
		mPropertyLayout = (LinearLayout)findViewById(R.id.gift_input_property_layout);
		// Width 0 with weight 1 makes the search box take whatever width is left beside the back
		// area and the search text.
		LinearLayout.LayoutParams mRightLayoutParams = new LinearLayout.LayoutParams(
				0, mLayoutHeight * 4/5);
		mRightLayoutParams.weight = 1;
		mPropertyLayout.setLayoutParams(mRightLayoutParams);
		
		mSearchClickLayout = (LinearLayout)findViewById(R.id.gift_input_property_click_layout);
		mSearchClickLayout.setPadding(mViewHeight10, 0, mViewHeight10, 0);
		mSearchClickLayout.setOnClickListener(this);
		
		mTitleSarch = (ImageView)findViewById(R.id.gift_input_property_click);
		LinearLayout.LayoutParams mTitleSarchParams = new LinearLayout.LayoutParams(
				mIconHeight, mIconHeight);
		mTitleSarch.setLayoutParams(mTitleSarchParams);
		
		mTitleEdit = (EditText)findViewById(R.id.gift_input_property_edit);
		mTitleEdit.addTextChangedListener(mTextWatcher);                 //  添加输入监听
		mTitleEdit.setOnEditorActionListener(mOnEditorActionListener);   //  添加搜索监听
		
		mSearchDeleteLayout = (LinearLayout)findViewById(R.id.gift_input_property_delete_layout);
		mSearchDeleteLayout.setPadding(mViewHeight10, 0, mViewHeight10, 0);
		mSearchDeleteLayout.setOnClickListener(this);
		
		mTitleDelete = (ImageView)findViewById(R.id.gift_input_property_delete);
		LinearLayout.LayoutParams mTitleDeleteParams = new LinearLayout.LayoutParams(
				mIconHeight, mIconHeight);
		mTitleDelete.setLayoutParams(mTitleDeleteParams);
		
		mTitleSearchText = (TextView)findViewById(R.id.gift_input_search_text);
		LinearLayout.LayoutParams mTitleCancelParams = new LinearLayout.LayoutParams(
				mLayoutHeight, LinearLayout.LayoutParams.MATCH_PARENT);
		mTitleSearchText.setLayoutParams(mTitleCancelParams);
		mTitleSearchText.setOnClickListener(this);
		
		//--------------------------------------------------------------------------------
		mNoContent = (TextView)findViewById(R.id.gift_input_search_no_content);
		mNoContent.setVisibility(View.GONE);
		
		mPropertyListView = (ListView)findViewById(R.id.gift_input_search_listview);
		mAdapter = new PropertyAdapter(this);
		mPropertyListView.setAdapter(mAdapter);
		mPropertyListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CommonUtil.hideSoftInput(GiftInputPropertyActivity.this, mTitleEdit.getWindowToken());
				// The model is taken now, so a search finishing during the delay cannot change
				// which name is returned.
				final PropertyModel model = mModelList.get(position);     // 只能使用final的修饰，否则内部类调用错误
				// Deferred 400 ms on the main looper after the keyboard hide call; the result is
				// set and the activity finished only then.
				mMyHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						final String name = model.getPropertyName();
						// Setting the text fires afterTextChanged, which may start one more search
						// just before finish() runs.
						setEditContent(name);
						setIntentResult(name);
					}
				}, 400);
			}
		});
	}

	/**
	 * 设置传回的intent结果
	 */
	private void setIntentResult(String name) {
		Intent intent = new Intent();
		// The caller reads the name under this extra key, so both sides must use the same string.
		intent.putExtra("PropertyModelName", name);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 获取编辑框中的信息
	public String getEditContent() {
		// Trimmed, so whitespace-only input counts as empty everywhere this is checked.
		return mTitleEdit.getText().toString().trim();
	}

	/**
	 * 设置编辑框中信息
	 */
	public void setEditContent(String content) {
		mTitleEdit.setText(content);
	}

	/**
	 * 根据输入，加载列表
	 */
	public void loadInputPropertyList(String content) {
		// Only one search runs at a time. Text typed while a task is running is not queued, so the
		// list shows results for the text at task start until the next edit.
		if(mInputTask == null){
			mInputTask = new InputSearchTask();
			mInputTask.execute(content);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Back hides the keyboard first, then finishes after the same 400 ms delay without setting
		// a result.
		case R.id.gift_input_property_back_layout:
			CommonUtil.hideSoftInput(this, mTitleEdit.getWindowToken());
			mMyHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 400);
			break;
		case R.id.gift_input_property_click_layout:
		case R.id.gift_input_search_text:
			inputSearchGift();
			break;
		// Clearing fires the watcher, which skips the search for empty text, so the previous
		// suggestions stay on screen.
		case R.id.gift_input_property_delete_layout:
			setEditContent("");
			break;
		}
	}

	private void inputSearchGift() {
		final String name = getEditContent();
		// Empty input does nothing. Otherwise the typed text itself is returned, whether or not it
		// matches a suggestion.
		if(name != null && name.length() > 0){
			CommonUtil.hideSoftInput(this, mTitleEdit.getWindowToken());
			mMyHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setIntentResult(name);
				}
			}, 400);
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {//只有在用户输入显示的时候才查询
			// Reads the trimmed field text rather than s, so leading or trailing spaces alone
			// never start a search.
			String content = getEditContent();                    
			if(content != null && content.length() > 0){
				loadInputPropertyList(content);	
			}
		}
	};
	
	private OnEditorActionListener mOnEditorActionListener = new OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean result = false;
			// Only the search action is consumed; returning false for other actions leaves them to
			// the default handling.
			if(actionId == EditorInfo.IME_ACTION_SEARCH){
				inputSearchGift();
				result = true;
			}
			return result;
		}
	};

	/**
	 * 查询输入的线程，由于线程时间比较短，因此需要头控制，没有执行完，就不能开启后面的线程 （直接结束，节省时间，不然会积压比较多的线程，从而影响效率）
	 */
	public class InputSearchTask extends AsyncTask<String, Void, List<PropertyModel>>{
		
		@Override
		protected void onPostExecute(List<PropertyModel> tempList) {
			super.onPostExecute(tempList);
			// A non-empty result replaces the list reference. A null or empty result clears the
			// current list in place and shows the no-content hint.
			if(tempList != null && tempList.size() >0){
				mModelList = tempList;
				mNoContent.setVisibility(View.GONE);
			}else{
				mModelList.clear();
				mNoContent.setVisibility(View.VISIBLE);
			}
			// Runs on the main thread. Clearing the reference here lets the next text change start
			// a new search.
			mInputTask = null;
			mAdapter.notifyDataSetChanged();
		}

		@Override
		protected List<PropertyModel> doInBackground(String... params) {
			// Runs off the main thread, with params[0] being the text passed to execute().
			return ChildendUtils.getGiftInputProperty(GiftInputPropertyActivity.this, params[0]);
		}
	}
	
	/**
	 * Holds a row's TextView in the view's tag, so recycled rows skip findViewById.
	 */
	public class ViewHodel{
		public TextView mTextView;
	}
	
	private class PropertyAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		public PropertyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// The null guard keeps the list empty rather than failing if mModelList is ever unset.
			return mModelList == null ? 0 : mModelList.size();
		}
		@Override
		public Object getItem(int position) {
			return mModelList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodel hodel;
			// A row is inflated only when no recycled view is offered; otherwise its stored holder
			// is reused.
			if(convertView == null){
				hodel = new ViewHodel();
				convertView = mInflater.inflate(R.layout.gift_input_search_list_item, null);
				hodel.mTextView = (TextView)convertView.findViewById(R.id.gift_input_search_list_item_text);
				convertView.setTag(hodel);
			}else{
				hodel = (ViewHodel) convertView.getTag();
			}
			// Reads mModelList directly, so notifyDataSetChanged() must follow any change to that
			// list, as onPostExecute does.
			PropertyModel model = mModelList.get(position);
			hodel.mTextView.setText(model.getPropertyName());
			return convertView;
		}
	}
}
