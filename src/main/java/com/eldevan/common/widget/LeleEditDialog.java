/*
 * Builds and drives a modal input dialog: a title bar, a body that holds either a text field or a
 * plain message, an optional hint line, and a cancel/confirm button row. Construction runs
 * initDialog and then initView. initDialog creates the Dialog, shows it at once, and works out the
 * screen width, a row height and a font size. initView uses those three values to size the root,
 * the header, the button row and the text. Callers then fill in text through the setters, most of
 * which also make their section visible. Button taps go to the registered listeners, or, when none
 * is set, clear the field's focus and dismiss.
 */
package com.eldevan.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.ui.HeightManager.LELE_MODE;

public class LeleEditDialog {
	private Dialog mDialog;
	private Context mContext;

	/**
	 * Pixel width of the display, read once at construction; the root is sized to 80% of it.
	 */
	private int mScreenWidth;

	private LELE_MODE mLeleMode;

	private Window mWindow;
	private LinearLayout mDialogBottomLayout, mDialogRoot;
	private RelativeLayout mDialogHeadLayout;
	private TextView mDialogHeadTitle, mDialogBodyMessage,
			mDialogBodyMessageHint;
	private TextView mDialogCancel, mDialogConfirm;
	private SearchEditText mEditText;

	private View mDialogHorizontalDivide, mDialogVerticalDivide;

	/**
	 * Pixel row height and base text size shared by every section; both are fixed in initDialog
	 * and only read afterwards.
	 */
	private int mHeight, mFontSize;

	public interface OnConfirmClickListener {
		void dialogConfirmClickListener();
	}

	/**
	 * When null, the confirm button closes the dialog itself; when set, only the listener runs, so
	 * it must call dialogHide to close.
	 */
	private OnConfirmClickListener mConfirmListener;

	public interface OnCancelClickListener {
		void dialogCancelClickListener();
	}

	private OnCancelClickListener mCancelListener;

	public LeleEditDialog(Context context) {
		this.mContext = context;
		initDialog(mContext, false);
		initView();
	}

	/**
	 * isSystemDialog true gives the window the system-alert type so it can appear above other
	 * apps; Android requires the system-alert-window permission for that type.
	 */
	public LeleEditDialog(Context context, boolean isSystemDialog) {
		this.mContext = context;
		initDialog(mContext, isSystemDialog);
		initView();
	}

	private void initDialog(Context context, boolean isSystemDialog) {
		mDialog = new Dialog(mContext);
		// The window type is set before show(), because show() adds the window to the window
		// manager with whatever type it has at that moment.
		if (isSystemDialog) {
			mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		// No-title must be requested before any content is set; the framework throws if it comes
		// after.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog becomes visible here, during construction, so callers see it without calling
		// dialogShow.
		mDialog.show();
		mDialog.setContentView(R.layout.lele_edit_dialog_layout);
		mWindow = this.mDialog.getWindow();
		mWindow.setContentView(R.layout.lele_edit_dialog_layout);
		mWindow.setWindowAnimations(R.style.activityAnimation);
		// A tap outside dismisses without running either click listener.
		mDialog.setCanceledOnTouchOutside(true);

		// The mode only steers the font size below; the row height is always taken for the
		// Children mode.
		if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
			mLeleMode = LELE_MODE.Children;
		} else {
			mLeleMode = LELE_MODE.Parent;
		}
		mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		mHeight = (int) HeightManager.getInstance(mContext).
				getLeleMsgListHeight(LELE_MODE.Children);
		// Five pixels above the list title size, e.g. a list title size of 30 gives 35 here and 40
		// for the header title.
		mFontSize = FontManagerImpl.getInstance(mContext).
				getLeleListTitleSize(mLeleMode) + 5;
	}

	private void initView() {
		mDialogRoot = (LinearLayout) mWindow.findViewById(R.id.dialog_root);

		mDialogHeadLayout = (RelativeLayout) mWindow.findViewById(R.id.dialog_head_layout);
		mDialogHeadTitle = (TextView) mWindow.findViewById(R.id.dialog_head_title);

		mDialogBodyMessage = (TextView) mWindow.findViewById(R.id.dialog_body_message);
		mDialogBodyMessageHint = (TextView) mWindow.findViewById(R.id.dialog_body_message_hint);
		mEditText = (SearchEditText) mWindow.findViewById(R.id.dialog_body_edit);
		// The field is 80% of the row height, e.g. a 100 px row gives an 80 px field.
		mEditText.setSearchEditTextHeiht((int) (mHeight * .8), true);
		mEditText.setEditTextSize(mFontSize);
		mEditText.setRightBackground(R.drawable.search_edit_delete_black_selector);
		mEditText.setLeftBackgroundVisibility(View.GONE);
		mEditText.setEditTextColor(mContext.getResources().getColor(R.color.black));

		mDialogBottomLayout = (LinearLayout) mWindow.findViewById(R.id.dialog_bottom_layout);
		mDialogCancel = (TextView) mWindow.findViewById(R.id.dialog_cancel);
		mDialogConfirm = (TextView) mWindow.findViewById(R.id.dialog_confirm);

		mDialogHorizontalDivide = mWindow.findViewById(R.id.dialog_horizontal_divide);
		mDialogVerticalDivide = mWindow.findViewById(R.id.dialog_vertical_divide);

		// E.g. a 1080 px wide screen gives an 864 px wide dialog.
		mDialogRoot.getLayoutParams().width = (int) (mScreenWidth * .8);

		// The header is 5 px taller than the button row, e.g. 105 against 100.
		mDialogHeadLayout.getLayoutParams().height = mHeight + 5;
		mDialogHeadTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize + 5);

		mDialogBodyMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

		mDialogBottomLayout.getLayoutParams().height = mHeight;
		mDialogCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mDialogConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

		mDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Default handling clears the field's focus before dismissing.
				if (mCancelListener == null) {
					removeFocus();
					dialogHide();
				} else {
					mCancelListener.dialogCancelClickListener();
				}
			}
		});

		mDialogConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mConfirmListener == null) {
					removeFocus();
					dialogHide();
				} else {
					mConfirmListener.dialogConfirmClickListener();
				}
			}
		});
	}

	public void setDialogHorizontalDivideVisibility(int visibility) {
		mDialogHorizontalDivide.setVisibility(visibility);
	}

	public void setDialogVerticalDivideVisibility(int visibility) {
		mDialogVerticalDivide.setVisibility(visibility);
	}

	/**
	 * Each title setter also makes the header layout visible.
	 */
	public void setDialogHeadTitle(String text) {
		mDialogHeadLayout.setVisibility(View.VISIBLE);
		mDialogHeadTitle.setText(text);
	}

	public void setDialogHeadTitle(int strID) {
		mDialogHeadLayout.setVisibility(View.VISIBLE);
		mDialogHeadTitle.setText(strID);
	}

	/**
	 * Takes a color value, unlike the cancel and confirm color setters, which take a color
	 * resource id.
	 */
	public void setDialogHeadTitleTextColor(int color) {
		mDialogHeadTitle.setTextColor(color);
	}

	public void setDialogHeadTitleTextSize(int textSize) {
		mDialogHeadTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	public void setDialoggCancelText(String text) {
		mDialogBottomLayout.setVisibility(View.VISIBLE);
		mDialogCancel.setText(text);
	}

	public void setDialoggCancelText(int strID) {
		mDialogBottomLayout.setVisibility(View.VISIBLE);
		mDialogCancel.setText(strID);
	}

	/**
	 * id is a color resource id, resolved through the context's resources; it also shows the
	 * button row.
	 */
	public void setDialoggCancelTextColor(int id) {
		mDialogBottomLayout.setVisibility(View.VISIBLE);
		mDialogCancel.setTextColor(mContext.getResources().getColor(id));
	}

	public void setDialogConfirmText(String text) {
		mDialogBottomLayout.setVisibility(View.VISIBLE);
		mDialogConfirm.setText(text);

	}

	public void setDialogConfirmTextColor(int id) {
		mDialogBottomLayout.setVisibility(View.VISIBLE);
		mDialogConfirm.setTextColor(mContext.getResources().getColor(id));
	}

	public void setDialogConfirmText(int strID) {
		mDialogBottomLayout.setVisibility(View.VISIBLE);
		mDialogConfirm.setText(strID);
	}

	/**
	 * Showing a message hides the text field, turning the dialog from an input prompt into a plain
	 * notice; nothing in this class shows the field again.
	 */
	public void setDialogBodyMessage(String text) {
		mDialogBodyMessage.setVisibility(View.VISIBLE);
		mEditText.setVisibility(View.GONE);

		mDialogBodyMessage.setText(text);
	}

	public void setDialogBodyMessage(int strID) {
		mDialogBodyMessage.setVisibility(View.VISIBLE);
		mEditText.setVisibility(View.GONE);
		mDialogBodyMessage.setText(strID);
	}

	public void setDialogBodyMessageTextSize(int textSize) {
		mDialogBodyMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	public void setDialogBodyMessageTextcolor(int color) {
		mDialogBodyMessage.setTextColor(color);
	}

	public void setDialogBodyHintMessage(String text) {
		mDialogBodyMessageHint.setVisibility(View.VISIBLE);
		mDialogBodyMessageHint.setText(text);
	}

	public void setDialogBodyHintMessage(int strID) {
		mDialogBodyMessageHint.setVisibility(View.VISIBLE);
		mDialogBodyMessageHint.setText(strID);
	}

	public void setDialogBodyHintMessageTextSize(int textSize) {
		mDialogBodyMessageHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	public void setDialogBodyHintMessageTextcolor(int color) {
		mDialogBodyMessageHint.setTextColor(color);
	}

	/**
	 * Re-shows the same dialog after dialogHide; the views and listeners set earlier are kept.
	 */
	public void dialogShow() {
		mDialog.show();
	}

	public void dialogHide() {
		mDialog.dismiss();
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener l) {
		mDialog.setOnDismissListener(l);
	}

	public void setOnConfirmClickListener(OnConfirmClickListener l) {
		mConfirmListener = l;
	}

	public void setOnCancelClickListener(OnCancelClickListener l) {
		mCancelListener = l;
	}

	public void getFocus() {
		if (mEditText != null)
			mEditText.getFocus();
	}

	public void removeFocus() {
		if (mEditText != null)
			mEditText.removeFocus();
	}

	public void setHint(int resId) {
		if (mEditText != null)
			mEditText.setHint(resId);
	}

	public void setEditText(int strID) {
		mEditText.setEditText(strID);
	}

	public void setEditText(String strID) {
		mEditText.setEditText(strID);
	}

	/**
	 * Returns an empty string when there is no field, otherwise the field's current text.
	 */
	public String getEditText() {
		return mEditText != null ? mEditText.getEditText().toString() : "";
	}

	public void setOnAfterTextChangedListener(SearchEditText.OnTextChangedListener l) {
		mEditText.setOnAfterTextChangedListener(l);
	}

	public void setEditInputType(int inputType) {
		mEditText.setEditInputType(inputType);
	}

}
