package com.eldevan.lele.remind.adapter;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.ui.HeightManager.LELE_MODE;
import com.eldevan.common.widget.SearchEditText;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.remind.alarm.Todo;

import java.util.List;

public class TodoListDetailsAdapter extends BaseAdapter {

	private List<Todo>  mList;
	private Context mContext;
	private ViewHolder viewHolder;
	private String tag = "TodoAdapter";
	private int mViewHeight;
	private int mIconHeight;
	private int mTtitleFontSize;
	private int mViewMargin;
	private LELE_MODE mLeleMode;
	private HeightManager  mHeightManager;
	
	public class ViewHolder {
		CheckBox mItemTodoCbx;
		TextView mItemTodoCon = null;
		ImageView mItemTodoDel = null;
	}
	
	/**
	 * The pixel sizes are read once here, so a different mode needs a new adapter.
	 */
	public TodoListDetailsAdapter(Context context, List<Todo> list, LELE_MODE leleMode) {
		mContext = context;
		mList = list;
		mLeleMode = leleMode;
		mHeightManager = TheApplication.mHeightManager;
		mViewHeight = (int)mHeightManager.getLeleMsgListHeight(mLeleMode);
		mIconHeight = mHeightManager.getLeleIconHeight(mLeleMode);
		mTtitleFontSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);
		mViewMargin = mHeightManager.getLeleLeftMargin(mLeleMode);
	}
	
	public void updateTodo(List<Todo> list) {
		mList = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Needs a non-null, modifiable list.
	 */
	public void addTodo(Todo todo) {
		mList.add(todo);
		notifyDataSetChanged();
	}
	
	public void removeTodo(Todo todo) {
		mList.remove(todo);
		notifyDataSetChanged();
	}
	
	/**
	 * Later items shift down one index.
	 */
	public void removeTodo(int position) {
		mList.remove(position);
		notifyDataSetChanged();
	}
	
	public List<Todo> getTodoList() {
		return mList;
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Todo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Todo todo = mList.get(position);
		// The one-time setup applies to freshly inflated rows only; recycled rows keep it, since
		// the sizes never change per adapter.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.todo_list_details_item, null);
			viewHolder.mItemTodoCbx = (CheckBox)convertView.findViewById(R.id.todo_details_item_cbx);
			int checkbg = R.drawable.ruyicommon_checkbox_selector;
			// Parent mode gets the larger checkbox drawable.
			if (mLeleMode == LELE_MODE.Parent) {
				checkbg = R.drawable.ruyicommon_big_checkbox_selector;
			} 
			viewHolder.mItemTodoCbx.setButtonDrawable(checkbg);
			viewHolder.mItemTodoCon=(TextView)convertView.findViewById(R.id.todo_details_item_contnet); 
			viewHolder.mItemTodoDel = (ImageView)convertView.findViewById(R.id.todo_details_item_delete_content); 
			// The row was inflated without a parent, so it is given list-compatible params here.
			AbsListView.LayoutParams groupLayoutLP = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(groupLayoutLP);
			convertView.setMinimumHeight(mViewHeight);
			convertView.setPadding(mViewMargin, 0, 0, 0);
			
			// The font manager's size is taken as pixels.
			viewHolder.mItemTodoCon.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTtitleFontSize);
			viewHolder.mItemTodoDel.setLayoutParams(mHeightManager.getLeleCancelIconParams());
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.mItemTodoCbx.setChecked(todo.ismChecked());
		viewHolder.mItemTodoCon.setText(todo.getmContent());
		// Listeners are set again on every bind so a recycled row acts on its current position.
		viewHolder.mItemTodoCon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showEditDialog(position);
			}
		});
		viewHolder.mItemTodoCbx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes the state straight into the list; no refresh is needed because the
				// checkbox already shows it.
				mList.get(position).setmChecked(((CheckBox)v).isChecked());
			}
		});
		
		viewHolder.mItemTodoDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes by object, so the right item goes even if positions shifted since
				// binding.
				removeTodo(todo);
			}
		});
		return convertView;
	}
	
	/**
	 * position is captured when the dialog opens, so the list must not reorder while it is shown.
	 */
	private void showEditDialog(final int position) {
		final Dialog mDialog= new Dialog(mContext,R.style.MyDialog);
		Todo dialogTodo = mList.get(position);
		View myView =  LayoutInflater.from(mContext).inflate(R.layout.todo_list_details_item, null);
		mDialog.setContentView(myView);
		
		// Done after setContentView, which gives the view its layout params.
		myView.getLayoutParams().height = mViewHeight;
		CheckBox cbx = (CheckBox)myView.findViewById(R.id.todo_details_item_cbx);
		int checkbg = R.drawable.ruyicommon_checkbox_selector;
		if (mLeleMode == LELE_MODE.Parent) {
			checkbg = R.drawable.ruyicommon_big_checkbox_selector;
		} 
		cbx.setButtonDrawable(checkbg);
		cbx.setChecked(dialogTodo.ismChecked());
		TextView conText = (TextView)myView.findViewById(R.id.todo_details_item_contnet);
		// The edit field takes the place of the plain text inside the dialog.
		conText.setVisibility(View.GONE);
		ImageView delText = (ImageView)myView.findViewById(R.id.todo_details_item_delete_content);
		final SearchEditText conEdtd = (SearchEditText)myView.findViewById(R.id.todo_details_item_contnet_edit); 
		conEdtd.setSearchEditTextHeiht((int)(mViewHeight * 0.8), false);
		conEdtd.setEditTextSize(mTtitleFontSize);
		conEdtd.setRightVisibility(View.GONE);
		conEdtd.setHint(R.string.string_add_son_todo_hint);
		conEdtd.setRightVisibility(View.VISIBLE);
		conEdtd.setLeftBackgroundVisibility(View.GONE);
		conEdtd.getFocus();
		conEdtd.setEditTextColor(mContext.getResources().getColor(R.color.black));
		conEdtd.setEditText(dialogTodo.getmContent());
		conEdtd.setVisibility(View.VISIBLE);
		cbx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mList.get(position).setmChecked(((CheckBox)v).isChecked());
				// Refreshes the list behind the dialog to show the new checked state.
				notifyDataSetChanged();
			}
		});
		
		delText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeTodo(position);
				conEdtd.removeFocus();
				mDialog.dismiss();
			}
		});
		
		conEdtd.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					switch (keyCode) {
					// Handled only on key down; for example, "  milk " is saved as "milk", while
					// blank text leaves the dialog open and returns false.
					case KeyEvent.KEYCODE_ENTER: {
						String texts = conEdtd.getEditText().toString().trim();
						if (texts != null && texts.length() > 0) {
							mList.get(position).setmContent((texts));
							conEdtd.removeFocus();
							mDialog.dismiss();
							notifyDataSetChanged();
							ret = true;
						}
						break;
					}
					default:
						break;
					}
				}
				return ret;
			}
		});
		
		mDialog.show();
	}

}
