/*
 * Menu dialog that shows itself on construction with a title, a list of item buttons and a cancel
 * button. Rows come from DialogItemData entries drawn by the inner MenuAdapter, which reads mItems
 * directly, so setArrayList swaps the list and refreshes the rows. Item clicks and the cancel
 * button do only what the caller's listeners do; nothing in this class dismisses the dialog.
 */
package com.eldevan.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.HeightManager;

import java.util.ArrayList;

/**
 * 菜单对话框：标题、一列按钮和取消按钮。创建即显示，按钮和取消的处理由调用者设置。
 * layout : common_menu_dialog.xml, common_menu_dialog_listitem.xml
 */
public class CommonMenuDialog extends Dialog {
	private Context mContext;
	private TextView mTitle;
	private ListView mList;
	private TextView mCancel;
	/**
	 * Starts empty so the adapter reports zero rows until setArrayList is called.
	 */
	private ArrayList<DialogItemData> mItems = new ArrayList<DialogItemData>();
	private MenuAdapter mAdapter;

	public CommonMenuDialog(Context context) {
		super(context, R.style.MyDialog);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_menu_dialog);
		mTitle = (TextView) findViewById(R.id.commondialog_title);
		mList = (ListView) findViewById(R.id.commondialog_list);
		mCancel = (TextView) findViewById(R.id.commondialog_cancel);
		mAdapter = new MenuAdapter();
		mList.setAdapter(mAdapter);
		show();
		getWindow().setLayout((int) (HeightManager.getInstance(mContext).getScreenWidth() * 0.85),
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void setTitle(int titleId) {
		mTitle.setText(titleId);
	}

	public void setArrayList(ArrayList<DialogItemData> items) {
		// Keeps the caller's list itself, so later edits to that list show up only after another
		// refresh; a null list makes getCount throw.
		mItems = items;
		mAdapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mList.setOnItemClickListener(listener);
	}

	public void setOnCancelClickListener(View.OnClickListener listener) {
		mCancel.setOnClickListener(listener);
	}

	private class MenuAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when the list offers no recycled view, then rebinds text and
			// background every time so a reused row never keeps another item's content.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.common_menu_dialog_listitem, parent, false);
			}
			DialogItemData data = mItems.get(position);
			TextView info = (TextView) convertView.findViewById(R.id.daolog_idtem_info);
			// textId is a string resource id, and setText(int) resolves it to the text.
			info.setText(data.textId);
			info.setBackgroundResource(data.backgroundId);
			return convertView;
		}
	}
}
