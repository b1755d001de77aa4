/*
 * A compound input field: the layout is inflated into this LinearLayout, and the inner EditText
 * does the editing. A search icon or text label sits on the left and a clear button on the right.
 * One TextWatcher keeps the clear button in step with the text and forwards changes to the two
 * optional listeners. Each setter acts on one inner view, and several are aliases of another
 * setter. The focus helpers also open or close the soft keyboard through InputMethodManager.
 */
package com.eldevan.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.R;

/**
 * 带左边搜索图标(或文字标签)和右边清除按钮的输入框。
 * 有文字时显示清除按钮，点击清除输入。
 * layout : search_edit_text.xml
 */
public class SearchEditText extends LinearLayout {
	private Context mContext;
	private LinearLayout mSearchLayout;
	private ImageView mLeftImage;
	private TextView mLeftText;
	private EditText mEditText;
	private ImageView mRightImage;
	/** 清除按钮是否可以显示(setRightVisibility 可以关掉它) */
	private boolean mRightEnabled = true;

	private OnTextChangedListener mOnTextChangedListener;
	private EditTextChangeListener mEditTextChangeListener;

	public SearchEditText(Context context) {
		super(context);
		initView(context);
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		// Inflating with this as root attaches the layout's views to this LinearLayout, so the
		// lookups below search those children.
		View view = LayoutInflater.from(mContext).inflate(R.layout.search_edit_text, this);
		mSearchLayout = (LinearLayout) view.findViewById(R.id.search_layout);
		mLeftImage = (ImageView) view.findViewById(R.id.edit_search_image);
		mLeftText = (TextView) view.findViewById(com.eldevan.lele.R.id.search_left_text);
		mEditText = (EditText) view.findViewById(R.id.edit_search);
		mRightImage = (ImageView) view.findViewById(R.id.edit_cancel_image);

		mRightImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing goes through setText, so the watcher below fires, hides this button and
				// passes the empty text to both listeners.
				mEditText.setText("");
			}
		});
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (mOnTextChangedListener != null) {
					mOnTextChangedListener.beforeTextChanged(s);
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Order on each change: the clear button first, then
				// OnTextChangedListener.afterTextChanged, then
				// EditTextChangeListener.onInputChanged.
				updateRightImage();
				if (mOnTextChangedListener != null) {
					mOnTextChangedListener.afterTextChanged(s);
				}
				if (mEditTextChangeListener != null) {
					mEditTextChangeListener.onInputChanged(s);
				}
			}
		});
		// Run once after wiring, so the clear button starts hidden when the field begins empty.
		updateRightImage();
	}

	private void updateRightImage() {
		// The button is shown only while enabled and holding at least one character. For example,
		// enabled with text "a" gives VISIBLE; disabled or empty gives GONE.
		mRightImage.setVisibility(mRightEnabled && mEditText.length() > 0 ? View.VISIBLE : View.GONE);
	}

	/* ---------------- 文字 ---------------- */

	public String getEditText() {
		return mEditText.getText().toString();
	}

	public Editable getInputText() {
		return mEditText.getText();
	}

	public void setEditText(String text) {
		mEditText.setText(text);
		// Moves the cursor to the end of the new text. Setting text also fires the watcher and its
		// listeners.
		mEditText.setSelection(mEditText.length());
	}

	public void setEditText(int resId) {
		setEditText(mContext.getString(resId));
	}

	public void setInputText(String text) {
		setEditText(text);
	}

	public void setHint(int resId) {
		mEditText.setHint(resId);
	}

	public void setHint(String hint) {
		mEditText.setHint(hint);
	}

	public void setHintText(int resId) {
		setHint(resId);
	}

	public void setEditTextColor(int color) {
		mEditText.setTextColor(color);
	}

	public void setInputTextColor(int color) {
		setEditTextColor(color);
	}

	/** 字号为像素值 */
	public void setEditTextSize(int size) {
		mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		// The left label gets the same pixel size, so label and input text match.
		mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	public void setInputTextSize(int size) {
		setEditTextSize(size);
	}

	public void setEditInputType(int inputType) {
		mEditText.setInputType(inputType);
	}

	public void setTransformationMethod(TransformationMethod method) {
		mEditText.setTransformationMethod(method);
		// Puts the cursor back at the end after switching, for example between hidden and plain
		// password text.
		mEditText.setSelection(mEditText.length());
	}

	/** 标题输入：单行，输入法显示"下一项" */
	public void useTitleStyle() {
		mEditText.setSingleLine(true);
		mEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
	}

	/** 内容输入：单行，输入法显示"完成" */
	public void useContentStyle() {
		mEditText.setSingleLine(true);
		mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
	}

	/* ---------------- 尺寸和背景 ---------------- */

	/**
	 * 输入框高度(像素)，resizeIcon 为 true 时左右图标取高度的一半。
	 */
	public void setSearchEditTextHeiht(int height, boolean resizeIcon) {
		// Writes into the existing LayoutParams in place; the requestLayout() below is what makes
		// the new sizes take effect. Example: height 96 with resizeIcon gives both icons 48 by 48
		// px.
		mSearchLayout.getLayoutParams().height = height;
		if (resizeIcon) {
			mLeftImage.getLayoutParams().width = mLeftImage.getLayoutParams().height = height / 2;
			mRightImage.getLayoutParams().width = mRightImage.getLayoutParams().height = height / 2;
		}
		mSearchLayout.requestLayout();
	}

	public void setInputHeight(int height, boolean resizeIcon) {
		setSearchEditTextHeiht(height, resizeIcon);
	}

	public void setSearchLayoutBackground(int resId) {
		mSearchLayout.setBackgroundResource(resId);
	}

	public void setLeftBackground(int resId) {
		mLeftImage.setBackgroundResource(resId);
		mLeftImage.setVisibility(View.VISIBLE);
	}

	public void setLeftBackgroundVisibility(int visibility) {
		mLeftImage.setVisibility(visibility);
	}

	public void hideSearchIcon() {
		mLeftImage.setVisibility(View.GONE);
	}

	/** 左边的文字标签(代替搜索图标) */
	public void setLeftText(int resId) {
		mLeftText.setText(resId);
		mLeftText.setVisibility(View.VISIBLE);
		// The label takes the place of the search icon, which is hidden.
		mLeftImage.setVisibility(View.GONE);
	}

	public void setLeftTextColor(int color) {
		mLeftText.setTextColor(color);
	}

	public void setRightBackground(int resId) {
		mRightImage.setBackgroundResource(resId);
	}

	public void setDeleteIcon(int resId) {
		setRightBackground(resId);
	}

	public void setRightVisibility(int visibility) {
		// Any value other than VISIBLE disables the button. VISIBLE re-enables it, but it still
		// shows only when there is text.
		mRightEnabled = visibility == View.VISIBLE;
		updateRightImage();
	}

	/* ---------------- 焦点和监听 ---------------- */

	/** 输入框取得焦点并弹出输入法 */
	public void getFocus() {
		mEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// SHOW_IMPLICIT asks for the keyboard without forcing it.
			imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** 输入框失去焦点并收起输入法 */
	public void removeFocus() {
		mEditText.clearFocus();
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// The input's window token is needed to close the keyboard opened for it.
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
	}

	/** 按键交给输入框 */
	@Override
	public void setOnKeyListener(OnKeyListener l) {
		// Overrides the container's own key listener, so keys are seen by the inner EditText and
		// this LinearLayout gets none.
		mEditText.setOnKeyListener(l);
	}

	public void setOnAfterTextChangedListener(OnTextChangedListener l) {
		mOnTextChangedListener = l;
	}

	public void setTextChangeListener(EditTextChangeListener l) {
		mEditTextChangeListener = l;
	}

	public interface OnTextChangedListener {
		void beforeTextChanged(CharSequence s);

		void afterTextChanged(Editable s);
	}
}
