/*
 * Top bar with a back button and a SearchEditText. It inflates its layout into itself and forwards
 * focus, text and listener calls to the inner field. The back button calls OnSearchBackListener
 * when one is set and does nothing otherwise.
 */
package com.eldevan.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;

/**
 * 搜索标题栏：左边返回按钮，右边搜索输入框。
 * layout : search_topbar.xml
 */
public class SearchTopBar extends RelativeLayout {
	private SearchEditText mSearchEdit;
	private OnSearchBackListener mOnSearchBackListener;

	public SearchTopBar(Context context) {
		super(context);
		initView(context);
	}

	public SearchTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.search_topbar, this);
		mSearchEdit = (SearchEditText) view.findViewById(R.id.search_edit);
		view.findViewById(R.id.search_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnSearchBackListener != null) {
					mOnSearchBackListener.onSearchBack();
				}
			}
		});
	}

	/** 清空输入 */
	public void resetLayout() {
		// Setting empty text fires the field's watcher, so text listeners see the reset and the
		// clear button hides.
		mSearchEdit.setEditText("");
	}

	public void getFocus() {
		mSearchEdit.getFocus();
	}

	public void focusInput() {
		getFocus();
	}

	public void removeFocus() {
		mSearchEdit.removeFocus();
	}

	public void setSearchEditTextChangedListener(SearchEditText.OnTextChangedListener listener) {
		// Only the field's OnTextChangedListener slot is set; setTextListener makes the same call.
		mSearchEdit.setOnAfterTextChangedListener(listener);
	}

	public void setTextListener(SearchEditText.OnTextChangedListener listener) {
		setSearchEditTextChangedListener(listener);
	}

	/** 输入法的搜索键 */
	public void setActionListener(TextView.OnEditorActionListener listener) {
		((EditText) mSearchEdit.findViewById(R.id.edit_search)).setOnEditorActionListener(listener);
	}

	public void setSearchBackListener(OnSearchBackListener listener) {
		mOnSearchBackListener = listener;
	}

	public interface OnSearchBackListener {
		void onSearchBack();
	}
}
