/*
 * A reusable dialog with a title, a body that can hold a message, an icon-like text view or a
 * list, and cancel and confirm buttons at the bottom. The constructor does four things. It picks
 * Children or Parent mode from the stored default mode. It sizes all text in pixels from
 * FontManagerImpl for that mode. It wires the three click handlers to the listener fields. Then it
 * shows the dialog at once. Setters only fill in and reveal body parts, so a part that is never
 * set keeps the visibility the layout gives it.
 */
package com.eldevan.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

/**
 * 乐乐通用对话框：标题、正文(文字、图标或列表)，底部取消和确认按钮。
 * 取消按钮关闭对话框；确认按钮和列表项交给监听者处理，由监听者决定何时 dialogHide()。
 * layout : lele_dialog_layout.xml, lele_dialog_item_layout.xml
 */
public class LeleDialog extends Dialog {
	private Context mContext;
	private TextView mHeadTitle;
	private TextView mBodyImage;
	private TextView mBodyMessage;
	private ListView mBodyList;
	private View mBottomVerticalDivide;
	private TextView mBottomCancel;
	private TextView mBottomConfirm;

	/**
	 * Children when the stored default mode is MODE_YOUNG, Parent otherwise. It is chosen once in
	 * the constructor, so a later mode change does not resize text in an open dialog.
	 */
	private HeightManager.LELE_MODE mLeleMode;
	/**
	 * Pixel size shared by the body message and every list row, so both read the same for the
	 * mode.
	 */
	private int mListTitleSize;

	private OnDialogBottomClickListener mOnDialogBottomClickListener;
	private OnDialogBodyListItemClickListener mOnDialogBodyListItemClickListener;

	public LeleDialog(Context context) {
		super(context, R.style.MyDialog);
		mContext = context;
		if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lele_dialog_layout);
		FontManagerImpl fontManager = FontManagerImpl.getInstance(mContext);
		mListTitleSize = fontManager.getLeleListTitleSize(mLeleMode);

		mHeadTitle = (TextView) findViewById(R.id.dialog_head_title);
		mHeadTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontManager.getLeleDialogTitleSize(mLeleMode));
		mBodyImage = (TextView) findViewById(R.id.dialog_body_image);
		mBodyMessage = (TextView) findViewById(R.id.dialog_body_message);
		mBodyMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, mListTitleSize);
		mBodyList = (ListView) findViewById(R.id.dialog_body_list);
		mBottomVerticalDivide = findViewById(R.id.dialog_vertical_divide);
		mBottomCancel = (TextView) findViewById(R.id.dialog_cancel);
		mBottomConfirm = (TextView) findViewById(R.id.dialog_confirm);
		mBottomCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontManager.getLeleButtonSize(mLeleMode));
		mBottomConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontManager.getLeleButtonSize(mLeleMode));

		// Cancel has no callback; it only closes the dialog.
		mBottomCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogHide();
			}
		});
		mBottomConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a bottom listener set, closing is left to that listener; without one,
				// confirm acts like cancel.
				if (mOnDialogBottomClickListener != null) {
					mOnDialogBottomClickListener.dialogBottomClickListener();
				} else {
					dialogHide();
				}
			}
		});
		mBodyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List clicks never close the dialog, and with no listener set they do nothing.
				// setDialogBodyListOnItemClickListener replaces this whole handler.
				if (mOnDialogBodyListItemClickListener != null) {
					mOnDialogBodyListItemClickListener.dialogBodyListItemClickListener(position);
				}
			}
		});
		// Like LeleEditDialog, a new dialog shows itself at once; dialogShow() is for after dialogHide().
		dialogShow();
	}

	public void dialogShow() {
		// The width is set after show() on every call, so a dialog shown again after dialogHide()
		// gets the same width. For example, a 1080 px wide screen gives 918 px, and the height
		// wraps the content.
		show();
		// 对话框宽度为屏幕宽度的 85%
		getWindow().setLayout((int) (HeightManager.getInstance(mContext).getScreenWidth() * 0.85),
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void dialogHide() {
		// The isShowing() check means a second call after the dialog has closed does nothing.
		if (isShowing()) {
			dismiss();
		}
	}

	public void setDialogHeadTitle(int resId) {
		mHeadTitle.setText(resId);
	}

	public void setDialogHeadTitle(String title) {
		mHeadTitle.setText(title);
	}

	public void setDialogBodyMessage(int resId) {
		setDialogBodyMessage(mContext.getString(resId));
	}

	/**
	 * The message view stays as the layout defines it until a message is set here.
	 */
	public void setDialogBodyMessage(String message) {
		mBodyMessage.setText(message);
		mBodyMessage.setVisibility(View.VISIBLE);
	}

	/** 正文图标上的文字(如群名的首字) */
	public void setBodyImageText(String text) {
		// The body image is a TextView, so it can carry text over a color or drawable background.
		// Each of the three image setters reveals it.
		mBodyImage.setText(text);
		mBodyImage.setVisibility(View.VISIBLE);
	}

	public void setBodyImageColor(int color) {
		mBodyImage.setBackgroundColor(color);
		mBodyImage.setVisibility(View.VISIBLE);
	}

	public void setBodyImageRes(int resId) {
		mBodyImage.setBackgroundResource(resId);
		mBodyImage.setVisibility(View.VISIBLE);
	}

	/** 确认按钮的文字 */
	public void setDialogBottomTitle(int resId) {
		mBottomConfirm.setText(resId);
		showConfirm();
	}

	public void setDialogBottomTitle(String title) {
		mBottomConfirm.setText(title);
		showConfirm();
	}

	/**
	 * The vertical divider appears together with the confirm button. Both title setters and
	 * setOnDialogBottomClickListener call this, and nothing here hides them again.
	 */
	private void showConfirm() {
		mBottomConfirm.setVisibility(View.VISIBLE);
		mBottomVerticalDivide.setVisibility(View.VISIBLE);
	}

	public void setDialogBodyList(int arrayId) {
		// No checked row: the position is -1, no check icon is shown, and the list uses
		// CHOICE_MODE_NONE.
		setDialogBodyList(mContext.getResources().getStringArray(arrayId), -1, false);
	}

	public void setDialogBodyList(int arrayId, int checkedPosition) {
		// Check icons are on, so the list also becomes single choice through
		// setDialogBodyListAdapter.
		setDialogBodyList(mContext.getResources().getStringArray(arrayId), checkedPosition, true);
	}

	/**
	 * 正文列表
	 * @param checkedPosition 选中的一项，-1 为没有
	 * @param isShowCheck 是否在选中项后显示勾选图标
	 */
	public void setDialogBodyList(String[] items, int checkedPosition, boolean isShowCheck) {
		// isShowCheck doubles as the single-choice flag, so for string lists, showing checks and
		// single-choice mode always go together.
		setDialogBodyListAdapter(new ItemAdapter(items, checkedPosition, isShowCheck), isShowCheck);
	}

	/**
	 * @param isSingleChoice 列表是否为单选
	 */
	public void setDialogBodyListAdapter(ListAdapter adapter, boolean isSingleChoice) {
		// Calling this again swaps the adapter and the choice mode; the item click handler stays
		// the same.
		mBodyList.setChoiceMode(isSingleChoice ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
		mBodyList.setAdapter(adapter);
		mBodyList.setVisibility(View.VISIBLE);
	}

	/** 替换列表的点击处理(不再回调 OnDialogBodyListItemClickListener) */
	public void setDialogBodyListOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mBodyList.setOnItemClickListener(listener);
	}

	public void setOnDialogBottomClickListener(OnDialogBottomClickListener listener) {
		// Setting a listener also reveals the confirm button, even when no title was set for it.
		mOnDialogBottomClickListener = listener;
		showConfirm();
	}

	public void setOnDialogBodyListItemClickListener(OnDialogBodyListItemClickListener listener) {
		mOnDialogBodyListItemClickListener = listener;
	}

	/**
	 * Rows built from a string array. Unchecked rows make the check icon INVISIBLE rather than
	 * GONE, so it keeps its space and titles line up whether checked or not.
	 */
	private class ItemAdapter extends BaseAdapter {
		private String[] mItems;
		private int mChecked;
		private boolean mShowCheck;

		ItemAdapter(String[] items, int checked, boolean showCheck) {
			mItems = items;
			mChecked = checked;
			mShowCheck = showCheck;
		}

		@Override
		public int getCount() {
			// A null array gives an empty list.
			return mItems == null ? 0 : mItems.length;
		}

		@Override
		public Object getItem(int position) {
			return mItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so every field, including the check icon, is set again on
			// each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.lele_dialog_item_layout, parent, false);
			}
			TextView title = (TextView) convertView.findViewById(R.id.dialog_item_title);
			ImageView check = (ImageView) convertView.findViewById(R.id.dialog_item_image);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mListTitleSize);
			title.setText(mItems[position]);
			// Example: checked 2 with showCheck true shows the icon only on row 2. Checked -1, or
			// showCheck false, shows it on no row.
			check.setVisibility(mShowCheck && position == mChecked ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}

	public interface OnDialogBottomClickListener {
		void dialogBottomClickListener();
	}

	public interface OnDialogBodyListItemClickListener {
		void dialogBodyListItemClickListener(int position);
	}
}
